/*
 * Carries an array of SimpleConfig entries, with a toString that prints each entry in turn.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.SimpleConfig;

import java.util.ResourceBundle;

public class UpdateSystemConfigsRequest extends BaseRequest
{
    /**
     * Loaded once when the class initializes; a missing bundle makes getBundle throw
     * MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private SimpleConfig [] configs;

    public UpdateSystemConfigsRequest()
    {

    }

    public void setConfigs(SimpleConfig [] configs)
    {
        this.configs = configs;
    }

    public SimpleConfig [] getConfigs()
    {
        return configs;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nconfigs=");
        // A null array prints as null. Otherwise each entry is followed by a semicolon and a
        // space, and an empty array prints nothing after configs=.
        if (this.configs == null)
        {
            sb.append(this.configs);
        }else
        {
            for (int i = 0; i < this.configs.length; i++)
            {
                sb.append(this.configs[i]).append("; ");
            }
        }
        sb.append("----------------------\n");
        return sb.toString();
    }
}

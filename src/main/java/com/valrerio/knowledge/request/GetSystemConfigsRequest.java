/*
 * Carries a config name and a volume as two strings, printed by toString with the name first.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class GetSystemConfigsRequest extends BaseRequest
{
    /**
     * Loaded once when the class initializes; a missing bundle makes getBundle throw
     * MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String volume;
    private String name;

    public GetSystemConfigsRequest()
    {
    }

    public String getName()
    {
        return name;
    }

    public void setVolume(String volume)
    {
        this.volume = volume;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVolume()
    {
        return volume;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Each value goes on its own line, and a null shows as the text null.
        sb.append("\nname=").append(this.name);
        sb.append("\nvolume=").append(this.volume);
        sb.append("----------------------\n");
        return sb.toString();
    }
}

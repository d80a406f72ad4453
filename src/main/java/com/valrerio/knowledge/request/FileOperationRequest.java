/*
 * Extends the object-selection request with a target and a replace-existing flag, and adds both to
 * the parent's toString text.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class FileOperationRequest extends SelectDNObjectsRequest
{
    /**
     * Loaded once when the class initializes; if the bundle cannot be found, getBundle throws
     * MissingResourceException and the class fails to initialize.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    /**
     * Starts false until setReplaceExisting is called.
     */
    private boolean replaceExisting;
    private String target;

    public FileOperationRequest()
    {
    }

    public boolean isReplaceExisting()
    {
        return replaceExisting;
    }

    public void setTarget(String target)
    {
        this.target = target;
    }

    public void setReplaceExisting(boolean replaceExisting)
    {
        this.replaceExisting = replaceExisting;
    }

    public String getTarget()
    {
        return this.target;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Begins with the parent's text, so the selected objects come before target and
        // replaceExisting; the dashed line follows replaceExisting with no newline between them.
        sb.append(super.toString());
        sb.append("\ntarget=").append(this.target);

        sb.append("\nreplaceExisting=").append(this.replaceExisting);
        sb.append("----------------------\n");
        return sb.toString();
    }
}

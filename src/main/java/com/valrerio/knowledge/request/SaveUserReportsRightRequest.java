/*
 * Carries a user name, a password and an array of BusinessUserReports, each null until set and
 * returned as stored.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.BusinessUserReports;

import java.util.ResourceBundle;

public class SaveUserReportsRightRequest extends BaseRequest
{
    /**
     * Loaded once when the class initializes; a missing bundle makes getBundle throw
     * MissingResourceException.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private BusinessUserReports[] businessUserReports = null;

    private String userName     = null;

    private String password     = null;

    public SaveUserReportsRightRequest()
    {
    }

    public void setUserName(String sUserName)
    {
        this.userName = sUserName;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setPassword(String sPassword)
    {
        this.password = sPassword;
    }

    public String getPassword()
    {
        return this.password;
    }

    public void setBusinessUserReports(BusinessUserReports[] burArray)
    {
        // Keeps the caller's array itself, so edits to that array after this call change what the
        // request holds.
        this.businessUserReports =  burArray;
    }

    public BusinessUserReports[] getBusinessUserReports()
    {
        return this.businessUserReports;
    }
}

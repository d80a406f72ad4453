/*
 * Response carrying a login GUID string alongside the BaseResponse state; it stays null until
 * setLoginGUID is called.
 */
package com.valrerio.knowledge.response;

import java.util.ResourceBundle;

public class SaveUserReportsRightResponse extends BaseResponse {

    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String loginGUID = null;
    
    public void setLoginGUID(String sGUID){
        loginGUID = sGUID;
    }
    
    public String getLoginGUID(){
        return loginGUID;
    }
}

/*
 * Response holding two arrays alongside the BaseResponse state: one of FileProperty entries and
 * one of BusinessUserReports.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.BusinessUserReports;
import com.valrerio.knowledge.object.FileProperty;

import java.util.ResourceBundle;

public class LoadReportsResponse extends BaseResponse {

    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    
    /**
     * Both arrays stay null until set. Each setter keeps the passed reference rather than a copy,
     * so later changes to the caller's array show here.
     */
    private FileProperty[] reports4Self = null;
    
    private BusinessUserReports[] businessUserReports = null;
    
    public void setBusinessUserReports(BusinessUserReports[] bur){
        businessUserReports = bur;
    }
    
    public BusinessUserReports[] getBusinessUserReports(){
        return businessUserReports;
    }
    
    public void setReports4Self(FileProperty[] reports)
    {
        reports4Self = reports;   
    }
    
    public FileProperty[] getReports4Self()
    {
        return reports4Self;
    }
    

}

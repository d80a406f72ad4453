/*
 * Plain bean, not a BaseResponse subclass, reporting a publish result: the report and bdo file
 * names, a success flag and an error message.
 */
package com.valrerio.knowledge.response;

public class PublishResponse  {

    
    
    private String reportFileName;
    private String bdoFileName;
    
    /**
     * isSucess returns false until setSucess(true) is called, and the strings start as null.
     */
    private boolean sucess;
    private String errormsg;
    public String getReportFileName() {
        return reportFileName;
    }
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }
    public String getBdoFileName() {
        return bdoFileName;
    }
    public void setBdoFileName(String bdoFileName) {
        this.bdoFileName = bdoFileName;
    }
    public boolean isSucess() {
        return sucess;
    }
    public void setSucess(boolean sucess) {
        this.sucess = sucess;
    }
    public String getErrormsg() {
        return errormsg;
    }
    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

  
}

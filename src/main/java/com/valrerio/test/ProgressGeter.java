/*
 * A background thread that polls batch-creation progress about once a second and mirrors it onto
 * the applet's progress bar. It keeps the applet's button disabled until the bar reaches its
 * maximum. It reads and writes the applet's package-visible fields directly, so it must be
 * constructed with the applet before start is called.
 */
package com.valrerio.test;

import com.valrerio.batch.BatchPrintOperation;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetFileCreationProgressRequest;
import com.valrerio.knowledge.response.GetFileCreationProgressResponse;
import com.valrerio.knowledge.Const;

class ProgressGeter extends Thread {
  Applet4TestBatchPrint applet = null;
  Header header = null;
  GetFileCreationProgressResponse response = null;
  public void run() {
    header = new Header();
    header.setTargetVolume("sxjh");

    GetFileCreationProgressRequest request = new GetFileCreationProgressRequest();
    request.setUserId("1");
    request.setFetchProgressType(0);
    applet.jButton1.setEnabled(false);
    // Stops once the value is no longer below the maximum; for example, a poll reporting 60 of 60
    // ends the loop, while a failed poll leaves the bar unchanged so polling continues.
    while(applet.jProgressBar1.getValue()<applet.jProgressBar1.getMaximum()){
      try{
        this.sleep(1000);
      }
      catch(Exception ex){
      }
      getProgress(request);
    }
    applet.jProgressBar1.setValue(applet.jProgressBar1.getMaximum());
    applet.jButton1.setEnabled(true);
  }

  private void getProgress(GetFileCreationProgressRequest request) {
    try{
      response = BatchPrintOperation.getReportResultFileCreationProgress(header,request);
      if(response.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
        int total = response.getProgressWitinUser().getTotal();
        int curProgress = response.getProgressWitinUser().getCurProgress();
        System.out.println("curProgress=" + curProgress + ",total=" + total);
        // The maximum is set before the value because the bar's model clamps the value to the
        // current maximum; with total 200 and progress 150, setting the value first against the
        // default maximum 100 would store 100.
        applet.jProgressBar1.setMaximum(total);
        applet.jProgressBar1.setValue(curProgress);
      }
      else{
        System.out.println("sorry to getProgress:" + response.getError().getErrorInfo());
      }
    }
    catch(Exception e){
      System.out.println("sorry to getProgress:" + e.getMessage());
    }
  }

  public ProgressGeter(Applet4TestBatchPrint applet) {
    this.applet  = applet;
  }
}

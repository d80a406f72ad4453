/*
 * A Swing and AWT test harness that sends one batch file-creation request for two reports when its
 * button is pressed, with 30 result files per report. It starts a progress-polling thread before
 * sending that request. The button's action adapter forwards the click to
 * jButton1_actionPerformed. ProgressGeter reads and updates the button and progress bar fields
 * directly. main wraps the applet in a Frame so it can run without a browser.
 */
package com.valrerio.test;

import com.valrerio.batch.BatchPrintOperation;
import com.valrerio.batch.dnp.DataStructure4BatchPrint;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BatchCreateDNPRequest;
import com.valrerio.knowledge.response.BatchReportsResponse;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JProgressBar;
import com.valrerio.knowledge.Const;

public class Applet4TestBatchPrint extends Applet {
  /**
   * Set only by main; when true, getParameter reads JVM system properties instead of applet
   * parameters.
   */
  private boolean isStandalone = false;
  JButton jButton1 = new JButton();
  public JProgressBar jProgressBar1 = new JProgressBar();
  //Get a parameter value
  public String getParameter(String key, String def) {
    // Falls back to def when the chosen source has no value for key; in applet mode
    // getParameter(key) is called twice.
    return isStandalone ? System.getProperty(key, def) :
      (getParameter(key) != null ? getParameter(key) : def);
  }

  //Construct the applet
  public Applet4TestBatchPrint() {
  }

  //Initialize the applet
  public void init() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception  {
    jButton1.setBounds(new Rectangle(20, 21, 368, 36));
    jButton1.setFont(new Font("Dialog", Font.BOLD, 15));
    jButton1.setText("BatchPrint Tester");
    jButton1.addActionListener(new Applet4TestBatchPrint_jButton1_actionAdapter(this));
    // With a null layout the rectangles set here are the only positioning, so each added component
    // needs explicit bounds.
    this.setLayout(null);
    jProgressBar1.setBounds(new Rectangle(19, 66, 368, 35));
    this.add(jButton1, null);
    this.add(jProgressBar1, null);
  }
  //Get Applet information
  public String getAppletInfo() {
    return "Applet Information";
  }

  //Get parameter info
  public String[][] getParameterInfo() {
    return null;
  }

  //Main method
  public static void main(String[] args) {

    // Follows the browser lifecycle: init builds the components and start follows. The frame is
    // sized before centering so getSize returns 400x320; on a 1920x1080 screen the frame lands at
    // (760, 380).
    Applet4TestBatchPrint applet = new Applet4TestBatchPrint();
    applet.isStandalone = true;
    Frame frame = new Frame();
    frame.setTitle("Applet Frame");
    frame.add(applet, BorderLayout.CENTER);
    applet.init();
    applet.start();
    frame.setSize(400,320);
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
    frame.setVisible(true);
  }

  void jButton1_actionPerformed(ActionEvent e) {
      try {
        // The poller starts before the request is sent so it can track progress while the
        // non-synchronous request runs; it disables the button until the bar reaches its maximum.
        final ProgressGeter geter = new ProgressGeter(this);
        geter.start();
        StringBuffer params = new StringBuffer();
        StringBuffer fileNames = new StringBuffer();
        StringBuffer parentFolderIds = new StringBuffer();
        StringBuffer widths = new StringBuffer();
        StringBuffer heights = new StringBuffer();

        Header header = new Header();
        header.setTargetVolume("sxjh");

        BatchCreateDNPRequest request = new BatchCreateDNPRequest();
        request.setUserId("1");
        request.setAllowErrorInJobList(true);
        request.setSynchronous(false);//是否同步请求

        DataStructure4BatchPrint[] creations = new DataStructure4BatchPrint[2];

        creations[0] = new DataStructure4BatchPrint();
        creations[0].setReportId("64");
        creations[0].setReportType(0);

        final int count = 30;
        // Builds parallel lists with one entry per result file, each entry ending in its
        // delimiter: params as paNo=1|||paNo=2|||..., file names as hzy1;hzy2;..., and fixed
        // folder, width and height values.
        for(int i=0;i<count;i++){
          params.append("paNo=").append(i+1).append("|||");
          fileNames.append("hzy").append(i+1).append(";");
          parentFolderIds.append("63").append(";");
          widths.append("21").append(";");
          heights.append("30").append(";");
        }

        creations[0].setReportParamList(params.toString());
        creations[0].setResultFileNameList(fileNames.toString());
        creations[0].setResultFileParentFolderIdList(parentFolderIds.toString());
        creations[0].setResultFilePageWidthList(widths.toString());
        creations[0].setResultFilePageHeightList(heights.toString());


        // Clearing the buffers keeps the first report's 30 entries out of the second report's
        // lists.
        params.setLength(0);
        fileNames.setLength(0);
        parentFolderIds.setLength(0);
        widths.setLength(0);
        heights.setLength(0);

        creations[1] = new DataStructure4BatchPrint();
        creations[1].setReportId("65");
        creations[1].setReportType(0);

        for(int i=0;i<count;i++){
          params.append("paNo=").append(i+1).append("|||");
          fileNames.append("cyh").append(i+1).append(";");
          parentFolderIds.append("63").append(";");
          widths.append("21").append(";");
          heights.append("30").append(";");
        }

        creations[1].setReportParamList(params.toString());
        creations[1].setResultFileNameList(fileNames.toString());
        creations[1].setResultFileParentFolderIdList(parentFolderIds.toString());
        creations[1].setResultFilePageWidthList(widths.toString());
        creations[1].setResultFilePageHeightList(heights.toString());


        request.setFileCreationStructures(creations);

        final BatchReportsResponse response = BatchPrintOperation.createFiles4BatchPrint(header,request);
        // Only the error type decides success, and the outcome is printed to the console, not
        // shown in the applet.
        if( response.getError().getErrorType() == Const.ERRORTYPE_NOERROR ) {
          System.out.println("done well!!!" );
        }
        else{
          System.out.println("sorry:" + response.getError().getErrorInfo());
        }
      }
      catch (Throwable ex) {
        throw ex;
      }
    }
}

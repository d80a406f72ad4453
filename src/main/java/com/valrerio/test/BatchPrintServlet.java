/*
 * An HTTP endpoint that turns request parameters into a batch file-creation request for one or two
 * reports and submits it to the server service. doGet fills in defaults, parses the count and the
 * on/off flags, then calls batchprint. batchprint builds one DataStructure4BatchPrint per report,
 * sends the request, and throws when the response reports an error. The page body is 0 on success
 * and the exception message otherwise; doPost simply delegates to doGet.
 */
package com.valrerio.test;

import com.valrerio.batch.dnp.DataStructure4BatchPrint;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BatchCreateDNPRequest;
import com.valrerio.knowledge.response.BatchReportsResponse;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import com.valrerio.knowledge.Const;

public class BatchPrintServlet extends HttpServlet {

  private static final String CONTENT_TYPE = "text/html; charset=GBK";

  public void init() throws ServletException {
  }

  public void batchprint(String volumeName, String reportId1, String reportId2,
                      int resultFileCountPerReport, boolean isSynchronous, boolean isMultiThreadMode ) {
    StringBuffer params = new StringBuffer();
    StringBuffer fileNames = new StringBuffer();
    StringBuffer parentFolderIds = new StringBuffer();
    StringBuffer widths = new StringBuffer();
    StringBuffer heights = new StringBuffer();

    Header header = new Header();
    header.setTargetVolume(volumeName);
    // The auth id is derived from the volume; for example, volume test gives anonymous_test.
    header.setAuthId("anonymous_" + header.getTargetVolume());

    BatchCreateDNPRequest request = new BatchCreateDNPRequest();
    request.setUserId("2");
    request.setAllowErrorInJobList(true);
    request.setSynchronous(isSynchronous);//是否同步请求
    request.setMultiThreadMode(isMultiThreadMode);//是否多线程模式

    // One slot when reportId2 is null or blank, otherwise two; the same test before the
    // second-report block decides whether slot 1 is filled.
    DataStructure4BatchPrint[] creations = new DataStructure4BatchPrint[(reportId2 == null || reportId2.trim().length() <= 0 ) ? 1 : 2];

    creations[0] = new DataStructure4BatchPrint();
    creations[0].setReportId(reportId1);
    creations[0].setReportType(0);

    final int count = resultFileCountPerReport;
    // Each report gets count entries in every list; for example, count 2 gives paNo=1|||paNo=2|||
    // and hzy1;hzy2;, while a count of zero or less leaves all lists empty.
    for( int i=0;i<count;i++ ) {
      params.append("paNo=").append(i + 1).append("|||");
      fileNames.append("hzy").append(i + 1).append(";");
      parentFolderIds.append("0").append(";");
      widths.append("21").append(";");
      heights.append("29.7").append(";");
    }

    creations[0].setReportParamList(params.toString());
    creations[0].setResultFileNameList(fileNames.toString());
    creations[0].setResultFileParentFolderIdList(parentFolderIds.toString());
    creations[0].setResultFilePageWidthList(widths.toString());
    creations[0].setResultFilePageHeightList(heights.toString());


    if (reportId2 != null && reportId2.trim().length() > 0) {
      // The buffers are emptied so the second report's lists hold only its own entries, which use
      // the paNo1 and cyh1 prefixes and height 30 instead of 29.7.
      params.setLength(0);
      fileNames.setLength(0);
      parentFolderIds.setLength(0);
      widths.setLength(0);
      heights.setLength(0);

      creations[1] = new DataStructure4BatchPrint();
      creations[1].setReportId(reportId2);
      creations[1].setReportType(0);

      for( int i=0;i<count;i++ ) {
        params.append("paNo1=").append(i + 1).append("|||");
        fileNames.append("cyh1").append(i + 1).append(";");
        parentFolderIds.append("0").append(";");
        widths.append("21").append(";");
        heights.append("30").append(";");
      }

      creations[1].setReportParamList(params.toString());
      creations[1].setResultFileNameList(fileNames.toString());
      creations[1].setResultFileParentFolderIdList(parentFolderIds.toString());
      creations[1].setResultFilePageWidthList(widths.toString());
      creations[1].setResultFilePageHeightList(heights.toString());
    }

    request.setFileCreationStructures(creations);

  final BatchReportsResponse response = DNServer.getService().batchCreateFile(header,request);
    if( response.getError().getErrorType() == Const.ERRORTYPE_NOERROR ) {
      System.out.println("done well!!!" );
    }
    else{
      System.out.println("sorry:" + response.getError().getErrorInfo());
      // The exception carries the error text back to the caller of batchprint, so doGet writes it
      // instead of the success flag.
      throw new RuntimeException("sorry:" + response.getError().getErrorInfo());
    }
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    response.setContentType(CONTENT_TYPE);
    PrintWriter out = response.getWriter();
    int SUCCESS_FLAG = 0;

    String volumeName = request.getParameter("volumeName");
    String reportId1 = request.getParameter("reportId1");
    String reportId2 = request.getParameter("reportId2");
    String sResultFileCountPerReport = request.getParameter("resultFileCountPerReport");
    String sSynchronous = request.getParameter("isSynchronous");
    String sMultiThreadMode = request.getParameter("isMultiThreadMode");

    volumeName = volumeName != null && volumeName.trim().length() > 0 ? volumeName : "test";
    reportId1 = reportId1 != null && reportId1.trim().length() > 0 ? reportId1 : "2";
    // Because a blank reportId2 also defaults to 2, requests through doGet always build two report
    // structures.
    reportId2 = reportId2 != null && reportId2.trim().length() > 0 ? reportId2 : "2";
    sResultFileCountPerReport = sResultFileCountPerReport != null && sResultFileCountPerReport.trim().length() > 0 ? sResultFileCountPerReport : "100";
    sSynchronous = sSynchronous == null ? "" : sSynchronous;
    sMultiThreadMode = sMultiThreadMode == null ? "" : sMultiThreadMode;

    // Stays at 100 when the text is not an integer, such as abc, because the empty catch swallows
    // the parse failure.
    int resultFileCountPerReport = 100;
    try{
      resultFileCountPerReport = Integer.parseInt(sResultFileCountPerReport);
    }
    catch(Exception ex){
    }
    // Matches checkbox-style values case-insensitively: on or ON gives true, while a missing
    // parameter or any other value gives false.
    boolean isSynchronous = sSynchronous.trim().equalsIgnoreCase("on");
    boolean isMultiThreadMode = sMultiThreadMode.trim().equalsIgnoreCase("on");

    try{
      batchprint(volumeName,reportId1,reportId2,
                 resultFileCountPerReport,isSynchronous,isMultiThreadMode);
      out.println(SUCCESS_FLAG);
    }
    catch(Exception ex){
      // Any exception from batchprint, including the one thrown for an error response, is written
      // as the page body instead of the 0 success flag.
      out.println(ex.getMessage());
    }
  }

  public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    doGet(request, response);
  }

  public void destroy() {
  }
}

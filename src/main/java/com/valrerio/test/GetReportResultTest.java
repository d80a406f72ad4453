package com.valrerio.test;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.http.HttpUtils;
import com.valrerio.midway.MetaStructImpl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class GetReportResultTest extends HttpServlet {

  
  /**
   * Destruction of the servlet. <br>
   */
  public void destroy() {
    super.destroy();
  }

  /**
   * The doGet method of the servlet. <br>
   *
   * This method is called when a form has its tag value method equals to get.
   *
   * @param request the request send by the client to the server
   * @param response the response send by the server to the client
   * @throws ServletException if an error occurred
   * @throws IOException if an error occurred
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    // The response writer is never written to, so the reply body stays empty.
    response.setContentType("text/html;charset=UTF-8");
    request.setCharacterEncoding("GBK");
    response.getWriter();

    //中心缓存
    ReportCacheManager cacheMgr = ReportCacheManager.getInstance("");

       MetaStructImpl ms = null;
       Object obj = cacheMgr.getCacheObject("1");
       if(obj!=null)
       {
         ms = (MetaStructImpl)obj;
         System.out.println("obj != null4");
       }
       
       // Three passes; each registers a fresh cacheId and caches the same object under it.
       for(int i =0 ;i< 3;i++)
       {
         String cacheId = "";
         // 注册与获取注册路径顺序执行
         synchronized (cacheMgr) {
           cacheId = cacheMgr.register();
         }
         // ms is still null here when cache key "1" holds nothing.
         long count = cacheMgr.cacheObject(cacheId,ms);
         System.out.println("Count:"+count);
       }
  }

  /**
   * The doPost method of the servlet. <br>
   *
   * This method is called when a form has its tag value method equals to post.
   *
   * @param request the request send by the client to the server
   * @param response the response send by the server to the client
   * @throws ServletException if an error occurred
   * @throws IOException if an error occurred
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    
      // POST is handled exactly like GET.
      doGet(request,response);
  }

  /**
   * Initialization of the servlet. <br>
   *
   * @throws ServletException if an error occurs
   */
  public void init() throws ServletException {
  }

  public static void main(String[] args)
  { 
    String httpResponse = "";
    Document doc = HttpUtils.createDoc();
    Element root = doc.getRootElement();   
    try {  
      File file = new File("C:\\data_test\\订单实例\\htm_130813152646156.dat");
      long len = file.length();
      byte[] bytes = new byte[(int) len];
      BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
      
      // A single read may return fewer bytes than requested; the length check turns a short read
      // into an IOException, which is reported in the XML instead of RptResult.
      int r = bufferedInputStream.read( bytes );
      if (r != len) 
            throw new IOException("读取文件不正确");
      bufferedInputStream.close();
      // new String(bytes) decodes with the platform default charset.
      root.addElement("RptResult").addCDATA(new String(bytes));
    } catch (Exception ex) {   
      HttpUtils.addError(root, "接口调用失败，错误原因：" + ex.getMessage());   
    } finally {   
      // Runs on success and failure alike, so the printed XML carries either RptResult or the
      // error element.
      httpResponse = doc.asXML();
      System.out.println(httpResponse);   
    }
    try{
      SAXReader reader = new SAXReader();
      // A CDATA section ends at the first "]]>". Rewriting "]]></D>" as "]]" + "]]><![CDATA[" +
      // "></D>" closes one section and opens another, so those characters stay text.
      httpResponse = httpResponse.replaceAll("]]></D>", "]]]]><![CDATA[></D>");
      Document doc2 = reader.read(new StringReader(httpResponse));
      Element root2 = doc2.getRootElement(); 
      // getStringValue joins the text of every CDATA section, so the split content comes back as
      // one string.
      String reportResult = root2.element("RptResult").getStringValue();
      System.out.println("报表内容：");
      System.out.println(reportResult);
    }catch(Exception e){
      System.out.println("解析返回的xml出错!"+e.getMessage());
    }

  }
}

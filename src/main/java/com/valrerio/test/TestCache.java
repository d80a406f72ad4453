/*
 * A console experiment that reads a stored report file, parses its component XML into a
 * MetaStructImpl, and caches that object three times under fresh ids from the report cache
 * manager. It also exercises the private subList helper on a four-element list.
 */
package com.valrerio.test;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.http.HttpUtils;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.midway.MetaStructImpl;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class TestCache
{
  public TestCache()
  {
  }
  
  public static void main(String[] args)
  {
    
    
    List cols = new ArrayList();
    cols.add("col1");
    cols.add("col2");
    cols.add("col3");
    cols.add("col4");
    cols.subList(1, cols.size());
    // For col1 through col4 with from 1 and to 4, the helper yields col2, col3 and col4.
    subList(cols,1,cols.size());

    String mXML = null;

    byte[] bytes = KnowledgeUtil.readFromFile("C:\\data_test\\地税实例\\htm_130813165451765.dat");
    mXML = HttpUtils.getCompData(new String(bytes));
    
    SAXReader reader = new SAXReader();
    Document doc = null;
    try
    {
      doc = reader.read(new StringReader(mXML));
    }
    catch (DocumentException e)
    {
      e.printStackTrace();
    }
    
    Element root = doc.getRootElement();
       MetaStructImpl ms = new MetaStructImpl();
     ms.read(root);
    
    ReportCacheManager cacheMgr = ReportCacheManager.getInstance("");
    for(int i =0 ;i< 3;i++)
    {
      String cacheId = "";
      // 注册与获取注册路径顺序执行
      synchronized (cacheMgr) {
        cacheId = cacheMgr.register();
      }
      // All three ids point at the same ms instance; the returned count is only printed.
      long count = cacheMgr.cacheObject(cacheId,ms);
      System.out.println("Count:"+count);
    }
    
    
  }
  
  /**
   * Copies the elements whose position falls in [from, to) by walking the iterator, so
   * out-of-range bounds just give fewer elements instead of an exception. A null or empty list
   * returns null, not an empty list.
   */
  private static List subList(List list,int from,int to){
    List sList = null;
    if(CollectionUtils.isNotEmpty(list)){
      sList = new ArrayList();
      int index = 0;
      for(Iterator iter=list.iterator();iter.hasNext();){
        Object ele = iter.next();
        if(index>=from&&index<to){
          sList.add(ele);
        }
        ++index;
      }
    }
    return sList;
  }

}

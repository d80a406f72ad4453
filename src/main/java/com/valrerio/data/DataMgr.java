/*
 * Holds a report's list of data adapters and the joins between them, reads and writes both as XML,
 * and fills the adapters in parallel. fill submits one task per selected, not-yet-ready adapter to
 * a task pool, submitting the not-ready members of that adapter's union first. It then waits for
 * every task and returns the warnings and errors the tasks gathered. The header and the
 * large-query settings stored by the last fill are reused by the first two getDataSet overloads,
 * which fill a single adapter on demand when it is not ready. getAll hands out each filled data
 * set only once by marking its adapter as logged.
 */
package com.valrerio.data;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.exception.DataLimitException;
import com.valrerio.data.exception.ExecuteException;
import com.valrerio.data.exception.LargeQueryException;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.toolkit.concurrent.TaskHelperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>Title: DI数据集合</p>
 */
public class DataMgr
    implements Xmlable {
  private List adapters; //数据源列表
  private List joins; // 数据源关联列表
  private Header header; //权限
 
  /**
   * Set by fill and read back by the first two getDataSet overloads; until fill has run, the mode
   * is false and the page number and row count are 0.
   */
  private boolean largeQueryMode; //海量数据查询模式
  private int pageNo; //页码，在海量数据查询时有效
  private int pageRows; //仅返回行数，在海量数据查询时有效

  /**
   * Constructor
   */
  public DataMgr() {
  }

  /**
   * 获取数据源适配器
   * @return List
   */
  public List getAdapters() {
    return adapters;
  }

  /**
   * 设置
   * @param adapters List
   */
  public void setAdapters(List adapters) {
    this.adapters = adapters;
  }

  /**
   * 获取
   * @return List
   */
  public List getJoins() {
    return joins;
  }

  /**
   * 设置
   * @param joins List
   */
  public void setJoins(List joins) {
    this.joins = joins;
  }

  /**
   * fromXml
   *
   * @param node Element
   */
  public void fromXml(Element node) {
    // A null node leaves the manager unchanged.
    if (node == null) {
      return;
    }

    Element ele = null;

    //Adapters
    ele = node.element("Adapters");
    // Each list is replaced only when its element exists and has at least one child; otherwise the
    // earlier list, possibly null, is kept.
    if (ele != null) {
      List nodes = ele.elements("Adapter");
      if (nodes != null && !nodes.isEmpty()) {
        List list = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
          Element aNode = (Element) nodes.get(i);
          DataAdapter adapter = new DataAdapter();
          adapter.fromXml(aNode);
          // Each adapter gets a back-reference to this manager; joins get none.
          adapter.setDataMgr(this);
          list.add(adapter);
        }

        adapters = list;
      }
    }

    //Joins
    ele = node.element("Joins");
    if (ele != null) {
      List nodes = ele.elements("Join");
      if (nodes != null && !nodes.isEmpty()) {
        List list = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
          Element aNode = (Element) nodes.get(i);
          Join join = new Join();
          join.fromXml(aNode);
          list.add(join);
        }

        joins = list;
      }
    }
  }

  /**
   * toXml
   *
   * @return Element
   */
  public Element toXml() {
    // Both container elements are always written, empty when their list is null.
    Element dataMgrEle = DocumentHelper.createElement("DataMgr");

    //Adapters
    Element adaptersEle = DocumentHelper.createElement("Adapters");
    if (adapters != null) {
      Iterator it = adapters.iterator();
      while (it.hasNext()) {
        DataAdapter adapter = (DataAdapter) it.next();
        adaptersEle.add(adapter.toXml());
      }
    }
    dataMgrEle.add(adaptersEle);

    //Joins
    Element joinsEle = DocumentHelper.createElement("Joins");
    if (joins != null) {
      Iterator it = joins.iterator();
      while (it.hasNext()) {
        Join join = (Join) it.next();
        joinsEle.add(join.toXml());
      }
    }
    dataMgrEle.add(joinsEle);

    return dataMgrEle;
  }

  /**
   * 获取指定数据源
   *
   * @param name String
   * @return DataAdapter
   */
  public DataAdapter getAdapter(String name) {
    if (adapters == null || adapters.isEmpty()) {
      return null;
    }

    // Linear scan in list order: the first adapter with an equal name wins, null entries are
    // skipped, and an unknown name gives null.
    for (int i = 0; i < adapters.size(); i++) {
      DataAdapter adp = (DataAdapter) adapters.get(i);
      if (adp != null) {
        if (adp.getName().equals(name)) {
          return adp;
        }
      }
    }

    return null;
  }

  /**
   * getAdapter
   *
   * @param index int
   * @return DataAdapter
   */
  public DataAdapter getAdapter(int index) {
    // Only indices at or past the end are caught here; the entry itself may still be null, which
    // the callers below check.
    if (adapters == null || adapters.isEmpty() || index >= adapters.size()) {
      return null;
    }

    return (DataAdapter) adapters.get(index);
  }

  /**
   * fill
   *
   * @param params Map
   * @param cb Callback
   * @throws Exception
   * @return List
   */
  public List fill(Map params, Callback cb, boolean largeQueryMode, int pageNo,
                   int pageRows, List disAdpNames,String cacheId,List<String> dataStr) throws Exception {
    List exs = null;
    // With no adapters the result is null rather than an empty list, so callers must handle both.
    if (size() == 0) {
      return null;
    }
    this.largeQueryMode = largeQueryMode;
    this.pageNo = pageNo;
    this.pageRows = pageRows;
    // Synchronized because every fillRun task appends to this list from its own pool thread.
    exs = Collections.synchronizedList(new ArrayList());
    TaskHelperImpl taskHelper = new TaskHelperImpl(); //任务池
    int factCount = 0; //主数据集个数
    for (int i = 0; i < this.size(); i++) {
      DataAdapter adp = this.getAdapter(i);
      boolean findData = true;
      DataAdapter unnionAdp=null;
      // When dataStr is given, only adapters named in it are filled, and an entry of "all" selects
      // every adapter; a null dataStr selects all.
      if (dataStr != null) {
        boolean find = false;
        for (int j = 0; j < dataStr.size(); j++) {
          if ("all".equals(dataStr.get(j))) {
            find = true;
            break;
          }
          if (adp.getName().equals(dataStr.get(j))) {
            find = true;
            break;
          }
        }
        if (!find) {
          findData = false;
        }
      }

      if (!findData) {
        continue;
      }
      if (adp == null) {
        continue;
      }
      //判断是否禁用
      if (CollectionUtils.isNotEmpty(disAdpNames)) {
        if (disAdpNames.contains(adp.getName())) {
          continue;
        }
      }

      // factCount grows in list order, so large-query mode goes only to a fact adapter submitted
      // while the count is 1; e.g. with fact adapters F1 and F2 in order [F1, D, F2], F1 gets
      // largeQueryMode and F2, submitted at count 2, gets false.
      if (adp.getParent().equals("HAdapter_Fact")) {
        factCount++;
      }
      // Ready adapters are not refilled, and an adapter whose name the pool already reports as
      // running is not submitted a second time.
      if (!adp.isReady()) {
        if (!taskHelper.taskIsRun(adp.getName())) {
          DataUnion union=adp.getUnion();
          // Union members are submitted before the adapter itself; the adapter's own name, members
          // already running and members already ready are skipped, and each task gets its own copy
          // of params.
          if(union!=null){
            List unionAdps=union.getAdapters();
            if(unionAdps!=null&&unionAdps.size()>0){
              for(int j=0;j<unionAdps.size();j++){
                String unnionAdpStr=(String)unionAdps.get(j);
                 // getAdapter returns null for an unknown name; such names are skipped.
                 unnionAdp = this.getAdapter(unnionAdpStr);
                 if(unnionAdp==null){
                   continue;
                 }
                 if(adp.getName().equals(unnionAdp.getName())){
                   continue;
                 }
                 if(taskHelper.taskIsRun(unnionAdp.getName())||unnionAdp.isReady()){
                   continue;
                 }
                 taskHelper.run(unnionAdp.getName(),
                   new DataMgr.fillRun(unnionAdp, header,this.cloneMap(params),cb,exs,unnionAdp.getParent().equals("HAdapter_Fact")&&factCount==1?largeQueryMode:false,pageNo,pageRows,cacheId));
              }
            }
          }

          taskHelper.run(adp.getName(),
                         new DataMgr.fillRun(adp, header,this.cloneMap(params),cb,exs,adp.getParent().equals("HAdapter_Fact")&&factCount==1?largeQueryMode:false,pageNo,pageRows,cacheId));
        }
      }
    }

    //阻塞等待
    int count = taskHelper.taskCount();
     // Polls every 50 ms until the completed count equals the number of submitted tasks; fillRun
     // records its failures in exs instead of throwing.
     while (taskHelper.getCompletedTaskCount() != count) {
       Thread.sleep(50);
     }
    // Shut down only after every task has finished, so no fill is cut short.
    taskHelper.shutdown();

    //海量数据
    if (largeQueryMode) {
      if (factCount > 1) {
        exs.add(new LargeQueryException("当前报表启用了海量数据查询模式，只允许存在一个主数据集！"));
      }
      if (factCount < 1) {
        exs.add(new LargeQueryException("当前报表启用了海量数据查询模式，必须包含一个主数据集！"));
      }
    }
    return exs;
  }

  /**
   * Shallow copy: each task gets its own map, so key changes in one task do not reach another, but
   * the value objects are shared.
   */
  private Map cloneMap(Map src){
   Map target=new HashMap();
   Iterator keyIt=src.keySet().iterator();
   while(keyIt.hasNext()){
     Object key=keyIt.next();
     target.put(key,src.get(key));
   }
   return target;
 }

  /**
   * 进行fill操作方法的内部类
   */
  private class fillRun
      implements Runnable {
    /**
     * Runs one adapter's fill on a pool thread with the arguments fixed at submission; the data
     * stays in the adapter, and only messages go to the shared exs list.
     */
    private DataAdapter adp;
    private Header header;
    private Map params;
    private Callback cb;
    private List exs; //错误信息列表
    private boolean largeQueryMode; //海量数据查询模式
    private int pageNo; //页码，在海量数据查询时有效
    private int pageRows; //仅返回行数，在海量数据查询时有效
    private String cacheId;

    public fillRun(DataAdapter adp, Header header, Map params, Callback cb, List exs,boolean largeQueryMode,int pageNo,int pageRows,String cacheId) {
      this.adp = adp;
      this.header = header;
      this.params = params;
      this.cb = cb;
      this.exs = exs;
      this.largeQueryMode = largeQueryMode;
      this.pageNo = pageNo;
      this.pageRows = pageRows;
      this.cacheId=cacheId;
    }

    public void run() {
      try {
        List warns = new ArrayList();
        // Warnings go into a local list and are copied into exs with the adapter name prefixed; a
        // DataLimitException keeps its type and uses getOldMessage, while any other warning
        // becomes a plain Exception.
        adp.fill(header, params, cb, null, warns, largeQueryMode, pageNo, pageRows,cacheId);
        if (warns.size() > 0) {
          for (int i = 0; i < warns.size(); i++) {
            Exception warn = (Exception) warns.get(i);
            if (warn instanceof DataLimitException) {
              exs.add(new DataLimitException("数据源【" + adp.getName() + "】，" +
                                             ( (DataLimitException) warn).
                                             getOldMessage()));
            }
            else {
              exs.add(new Exception("数据源【" + adp.getName() + "】，" +
                                    warn.getMessage()));
            }
          }
          return;
        }
      }
      catch (Exception ex) {
        // Any exception from the fill becomes an ExecuteException in exs and is not rethrown, so
        // the caller sees it only through fill's returned list.
        exs.add(new ExecuteException("数据源【" + adp.getName() +
                                     "】填充失败，详细信息：" + ex.getMessage()));
      }
    }
  }

  /**
   * 获取指定数据集
   *
   * @param adapterName String
   * @param params Map
   * @throws Exception
   * @return DataSet
   */
  public DataSet getDataSet(String adapterName, Map params, List warns) throws
      Exception {
    DataSet ds = null;

    //获取指定数据源
    DataAdapter adp = this.getAdapter(adapterName);
    if (adp != null) {
      if (!adp.isReady()) {
        adp.fill(this.header, params, null, null, warns,
                 this.largeQueryMode, this.pageNo, this.pageRows,"-1");
      }
      ds = adp.getDataSet();
    }

    return ds;
  }

  /**
   * 获取指定数据集
   *
   * @param index int
   * @param params Map
   * @throws Exception
   * @return DataSet
   */
  public DataSet getDataSet(int index, Map params) throws
      Exception {
    DataSet ds = null;

    //获取指定数据源
    DataAdapter adp = this.getAdapter(index);
    if (adp != null) {
      if (!adp.isReady()) {
        List warns = new ArrayList();
        adp.fill(this.header, params, null, null, warns,
                 this.largeQueryMode, this.pageNo, this.pageRows,"-1");
      }
      ds = adp.getDataSet();
    }

    return ds;
  }

  /**
   * 获取指定数据集
   *
   * @param adapterName String
   * @param params Map
   * @throws Exception
   * @return DataSet
   */
  public DataSet getDataSet(String adapterName, Map params, Callback cb,
                            Condition[] conds, String[] addonsFields, List warns,
                            boolean largeQueryMode,
                            int pageNo, int pageRows) throws Exception {
    DataSet ds = null;
    //获取指定数据源
    DataAdapter adp = this.getAdapter(adapterName);
    if (adp != null) {
      if (!adp.isReady()) {
        adp.fill(this.header, params, cb, null, warns, conds, null, addonsFields,
                 largeQueryMode, pageNo, pageRows,"-1");
      }
      ds = adp.getDataSet();
    }
    return ds;
  }

  /**
   * getAll
   *
   * @return Map
   */
  public Map getAll() {
    // An adapter is marked inLog once its data set is added, so while that flag stays set a later
    // call skips it; adapters with no data set yet are not marked and are picked up once filled.
    Map map = new HashMap();

    for (int i = 0; i < this.size(); i++) {
      DataAdapter adp = this.getAdapter(i);
      if (adp == null || adp.isInLog()) {
        continue;
      }
      if (adp.getDataSet() == null) {
        continue;
      }

      map.put(adp.getName(), adp.getDataSet());
      adp.setInLog(true);
    }
    return map;
  }

  /**
   * 获取数据源数量
   * @return int
   */
  public int size() {
    // A null adapter list counts as 0, which makes fill return null and the index loops do
    // nothing.
    return (adapters == null ? 0 : adapters.size());
  }

  /**
   * getReadyAdapters
   *
   * @return List
   */
  public List getReadyAdapters() {
    // New list of the non-null adapters whose isReady is true, in list order.
    List list = new ArrayList();

    for (int i = 0; i < this.size(); i++) {
      DataAdapter adp = this.getAdapter(i);
      if (adp == null || !adp.isReady()) {
        continue;
      }

      list.add(adp);
    }

    return list;
  }

  /**
   * 获取权限信息
   * @return Header
   */
  public Header getHeader() {
    return this.header;
  }

  /**
   * 设置权限信息
   * @param header Header
   */
  public void setHeader(Header header) {
    this.header = header;
  }
}

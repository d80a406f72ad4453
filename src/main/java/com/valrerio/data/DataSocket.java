/*
 * Wraps one concrete data source, a BDO or an SDO source chosen from the XML, and forwards every
 * fill and read call to it with the arguments unchanged. The wrapped source must be set, by
 * fromXml or setDataSource, before toXml, fill or any read is called, since each of them
 * dereferences it.
 */
package com.valrerio.data;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.datasource.AbstDataSource;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.datasource.SdoDataSource;
import com.valrerio.knowledge.privilege.Header;

import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>Title: DI接口</p>
 * <p>Description: 本类是DI接口数据操作类</p>
 */
public class DataSocket
    extends AbstDataSource {
  private AbstDataSource dataSource; //数据源

  /**
   * Constructor
   */
  public DataSocket() {
  }

  /**
   * 获取数据源
   * @return AbstDataSource
   */
  public AbstDataSource getDataSource() {
    return dataSource;
  }

  /**
   * 设置数据源
   * @param dataSource AbstDataSource
   */
  public void setDataSource(AbstDataSource dataSource) {
    this.dataSource = dataSource;
  }

  /**
   * @param node Element
   */
  public void fromXml(Element node) {
    Element ele = null;

    //BDO数据源
    ele = node.element("BDODataSource");
    // The BDO child is checked first, so when both children exist only the BDO one is read; when
    // neither exists, dataSource keeps its earlier value, possibly null.
    if (ele != null) {
      dataSource = new BdoDataSource();
      dataSource.fromXml(ele);
      return;
    }

    //SDO数据源
    ele = node.element("SDODataSource");
    if (ele != null) {
      dataSource = new SdoDataSource();
      dataSource.fromXml(ele);
      return;
    }
  }

  /**
   * toXml
   *
   * @return Element
   */
  public Element toXml() {
    Element socketEle = DocumentHelper.createElement("Socket");
    // The wrapped source's own element is nested inside a Socket element.
    socketEle.add(dataSource.toXml());

    return socketEle;
  }

  /**
   * DataSocket的fill实现
   *
   * @param params Map
   * @param cb Callback
   * @param fields Field[]
   * @param warns List
   * @throws Exception
   */
  public void fill(Header header, Map params, Callback cb, Field[] fields,
                   List warns, boolean largeQueryMode,
                   int pageNo, int pageRows,String cacheId) throws Exception {
    // Both fill overloads pass every argument through, cacheId included.
    dataSource.fill(header, params, cb, fields, warns,
                    largeQueryMode, pageNo, pageRows,cacheId);
  }

  /** 实现DataSource接口 */
  public String get(int row, int col) {
    // Reads reflect whatever the wrapped source holds after its last fill.
    return dataSource.get(row, col);
  }

  public String[] getCol(int col) {
    return dataSource.getCol(col);
  }

  public int getColCount() {
    return dataSource.getColCount();
  }

  public String[] getRow(int row) {
    return dataSource.getRow(row);
  }

  public int getRowCount() {
    return dataSource.getRowCount();
  }

  public boolean isReady() {
    return dataSource.isReady();
  }
  
  public DataSet getDataSet(){
	  return dataSource.getDataSet();
  }

  public void fill(Header header, Map params, Callback cb, Field[] fields,
                   List warns, Condition[] conds, Order [] orders,String[] addonsFields, boolean largeQueryMode,int pageNo,
                  int pageRows,String cacheId
                  ) throws Exception {
    dataSource.fill(header, params, cb, fields, warns, conds,orders,addonsFields,
                    largeQueryMode, pageNo, pageRows,cacheId);
  }
}

package com.valrerio.data;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.datasource.AbstDataSource;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.datasource.StaticDataSource;
import com.valrerio.knowledge.privilege.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.dom4j.Element;

/**
 * <p>Title: DI静态数据池</p>
 * <p>Description: 本类是静态数据池数据操作类</p>
 */
public class DataPool
    extends AbstDataSource {
  private StaticDataSource data = new StaticDataSource(); //内存数据

  /**
   * Constructor
   */
  public DataPool() {
  }

  public StaticDataSource getData() {
    return data;
  }

  public void setData(StaticDataSource data) {
    this.data = data;
  }

  /**
   * fromXml
   *
   * @param node Element
   */
  public void fromXml(Element node) {
    Element dataNode = node.element("Data");
    if (dataNode != null) {
      data.fromXml(dataNode);
    }
  }

  /**
   * toXml
   *
   * @return Element
   */
  public Element toXml() {
    if (data != null) {
      return data.toXml();
    }
    return null;
  }

  /**
   * 刷新静态数据池
   *
   * @param header Header
   * @param params Map
   * @param cb Callback
   * @param fields Field[]
   * @param warns List
   * @param largeQueryMode boolean
   * @param pageNo int
   * @param pageRows int
   * @throws Exception
   */
  public void fill(Header header, Map params, Callback cb, Field[] fields,
                   List warns, boolean largeQueryMode,
                   int pageNo, int pageRows,String cacheId) throws Exception {

    // cacheId is dropped here and the static data always receives null.
    data.fill(header, params, cb, fields, warns,
              largeQueryMode, pageNo, pageRows,null);
  }

  /**
   * 获取内存数据表
   * @return DataSet
   */
  public DataSet getDataSet() {
		return data.getDataSet();
  }

  /**
   * 刷新静态数据池
   *
   * @param header Header
   * @param params Map
   * @param cb Callback
   * @param fields Field[]
   * @param warns List
   * @param conds Condition[]
   * @param largeQueryMode boolean
   * @param pageNo int
   * @param pageRows int
   * @param addonsFields String[]
   * @throws Exception
   */
  public void fill(Header header, Map params, Callback cb, Field[] fields,
                   List warns, Condition[] conds,
                   Order[] orders,String[] addonsFields, boolean largeQueryMode, int pageNo,
                   int pageRows,String cacheId)throws Exception {
    // The pool is refilled unfiltered first, and then narrowed in memory by the conditions.
    fill(header, params, cb, fields, warns,
         largeQueryMode, pageNo, pageRows,cacheId);

    if (ArrayUtils.isNotEmpty(conds)) {
      DataSet ds = this.getDataSet();
      if (ds == null) {
        return;
      }
      List<Object[]> rows = new ArrayList<Object[]>();
      int count = ds.getRowCount();
      for (int i = 0; i < count; i++) {
        boolean allMatch = true;
        for (int j = 0; j < conds.length; j++) {
          String fName = conds[j].getFieldName();
          String value = conds[j].getValue();
          // Any condition with a null value clears the dataset entirely instead of ignoring that
          // condition.
          if (value == null) {
            this.data.setDataSet(null);
            return;
          }

          //比较
          Object value2 = ds.getValue(i, fName);
          // Conditions combine with AND and compare by exact string equality against the cell's
          // toString().
          if (value2 == null || !value.equals(value2.toString())) {
            allMatch = false;
            break;
          }
        }

        if (allMatch) {
          Object[] row = ds.getRowValues(i);

          rows.add(row);
        }
      }
      // When no row matches, the dataset becomes null rather than empty.
      if (rows.size() == 0) {
        this.data.setDataSet(null);
        return;
      }

      //生成过滤后的数据集合
      Object[][] objs = rows.toArray(new Object[0][0]);
      if (objs != null) {
        // The filtered set is built with the fields argument as its columns. When fields is null
        // or in a different order than the source columns, they may not line up with the row
        // values.
        this.data.setDataSet(new DataSet(fields, objs));
      }
    }
  }

  /**
   * isReady
   *
   * @return boolean
   */
  public boolean isReady() {
    return data.isReady();
  }

}

/*
 * Portal-side data source that hands all data access to a DataSocket and translates portal field
 * names into socket field names through a list of FieldMap entries. fromXml builds the socket, the
 * field list and the map list. Both fill overloads rename the requested fields, and the
 * conditioned overload also the sort fields, before passing the call to the socket. Every
 * DataSource read goes straight through to the socket. A map's left field is the portal name and
 * its right field the socket name, and an empty right field keeps the name unchanged.
 */
package com.valrerio.data;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.datasource.DataSource;
import com.valrerio.knowledge.privilege.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * <p>Title: DI门户数据插件</p>
 * <p>Description: 本类是门户中的插件数据操作类</p>
 */
public class DataPlug
    implements Xmlable, DataSource {
  /**
   * Must be set, by fromXml or setSocket, before any fill or read, since every DataSource method
   * dereferences it.
   */
  private DataSocket socket; //DI接口
  /**
   * FieldMap entries: the left field is the portal-side name and the right field the socket-side
   * name.
   */
  private List maps; //字段映射列表
  private List fields; //字段列表

  /**
   * Constructor
   */
  public DataPlug() {
  }

  /**
   * getFields
   *
   * @return List
   */
  public List getFields() {
    return this.fields;
  }

  /**
   * setFields
   *
   * @param fields List
   */
  public void setFields(List fields) {
    this.fields = fields;
  }

  /**
   * 获取字段映射列表
   * @return List
   */
  public List getMaps() {
    return this.maps;
  }

  /**
   * 设置字段映射列表
   * @param maps List
   */
  public void setMaps(List maps) {
    this.maps = maps;
  }

  /**
   * 获取DI接口
   * @return DataSocket
   */
  public DataSocket getSocket() {
    return this.socket;
  }

  /**
   * 设置DI接口
   * @param socket DataSocket
   */
  public void setSocket(DataSocket socket) {
    this.socket = socket;
  }

  /**
   * @param node Element
   */
  public void fromXml(Element node) {
    // The socket is replaced only when a Socket child exists; the field and map lists only when
    // their element has at least one child.
    Element socketNode = node.element("Socket");
    if (socketNode != null) {
      socket = new DataSocket();
      socket.fromXml(socketNode);
    }

    //字段列表
    Element eleFields = node.element("Fields");
    if (eleFields != null) {
      List nodes = eleFields.elements("Field");
      if (nodes != null && !nodes.isEmpty()) {
        List list = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
          Element aNode = (Element) nodes.get(i);
          Field field = new Field();
          field.fromXml(aNode);
          list.add(field);
        }

        fields = list;
      }
    }

    //字段映射列表
    Element eleMaps = node.element("Maps");
    if (eleMaps != null) {
      List nodes = eleMaps.elements("Map");
      if (nodes != null && !nodes.isEmpty()) {
        List list = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
          Element aNode = (Element) nodes.get(i);
          FieldMap map = new FieldMap();
          map.fromXml(aNode);
          list.add(map);
        }

        maps = list;
      }
    }
  }

  /**
   * toXml
   *
   * @return Element
   */
  public Element toXml() {
    // The socket is written only when set, while Fields and Maps are always written, empty when
    // their lists are null.
    Element plugEle = DocumentHelper.createElement("Plug");

    if (socket != null) {
      plugEle.add(socket.toXml());
    }

    //字段列表
    Element fieldsEle = DocumentHelper.createElement("Fields");
    if (fields != null) {
      Iterator it = fields.iterator();
      while (it.hasNext()) {
        Field field = (Field) it.next();
        fieldsEle.add(field.toXml());
      }
    }
    plugEle.add(fieldsEle);

    //字段映射列表
    Element mapsEle = DocumentHelper.createElement("Maps");
    if (maps != null) {
      Iterator it = maps.iterator();
      while (it.hasNext()) {
        FieldMap map = (FieldMap) it.next();
        mapsEle.add(map.toXml());
      }
    }
    plugEle.add(mapsEle);

    return plugEle;
  }

  /**
   * DataPlug的fill实现
   *
   * @param params Map
   * @param cb Callback
   * @param fields Field[]
   * @param warns List
   * @throws Exception
   */
  public void fill(Header header, Map params, Callback cb, Field[] fields,
                   List warns, boolean largeQueryMode,
                   int pageNo, int pageRows,String cacheId) throws
      Exception {

    // The fields parameter, not the fields member, is translated; with no maps or no requested
    // fields the socket receives null.
    socket.fill(header, params, cb, this.transFieldMap(fields), warns,
                largeQueryMode, pageNo, pageRows,cacheId);
  }

  /**
   * transFieldMap
   *
   * @param fields Field[]
   * @return Field[]
   */
  private Field[] transFieldMap(Field[] fields) {
    // Null tells the socket there is no field list, and is returned when there are no maps or no
    // requested fields.
    if (maps == null || maps.isEmpty() || ArrayUtils.isEmpty(fields)) {
      return null;
    }

    // The output follows map order and keeps only requested fields with a map entry; e.g. maps
    // [A→X, B→empty] and fields [B, A, C] give [name X as A, name B as B], and C is dropped.
    List list = new ArrayList();
    for (int i = 0; i < maps.size(); i++) {
      FieldMap fm = (FieldMap) maps.get(i);
      String lf = fm.getLeftField();
      for (int j = 0; j < fields.length; j++) {
        if (fields[j].getName().equals(lf)) {
          String rf = fm.getRightField();
          Field f = new Field();
          f.setName(StringUtils.isEmpty(rf) ? lf : rf);

          //取数使用Socket字段名，别名保留门户字段名
          f.setAsName(lf);
          list.add(f);
          break;
        }
      }
    }

    return (Field[]) list.toArray(new Field[0]);
  }

  /**
   * 获取ADP中指定字段在Socket中的值
   * @param adpField String
   * @return String
   */
  public String getSocketField(String adpField) {
    // The input comes back unchanged when nothing maps it; the first map whose left field matches
    // decides, and an empty right field maps the name to itself.
    if (maps == null || maps.isEmpty() || adpField == null) {
      return adpField;
    }
    for (int i = 0; i < maps.size(); i++) {
      FieldMap fm = (FieldMap) maps.get(i);
      String lf = fm.getLeftField();
      if (lf.equals(adpField)) {
        String rf = fm.getRightField();
        return StringUtils.isEmpty(rf) ? lf : rf;
      }
    }

    return adpField;
  }

  /** 实现DataSource接口 */
  public String get(int row, int col) {
    // Each read goes to the socket, so callers see the socket's data from its last fill.
    return socket.get(row, col);
  }

  public String[] getCol(int col) {
    return socket.getCol(col);
  }

  public int getColCount() {
    return socket.getColCount();
  }

  public String getName() {
    return socket.getName();
  }

  public String[] getRow(int row) {
    return socket.getRow(row);
  }

  public int getRowCount() {
    return socket.getRowCount();
  }

  public boolean isReady() {
    return socket.isReady();
  }
  
  public DataSet getDataSet(){
	  return socket.getDataSet();
  }

  public void fill(Header header, Map params, Callback cb, Field[] fields,
                   List warns, Condition[] conds, Order[] orders,String[] addonsFields, boolean largeQueryMode,int pageNo,int pageRows,String cacheId
                   ) throws Exception {
    //按字段类型设置过滤条件的值类型

	  if(!ArrayUtils.isEmpty(conds) && !ArrayUtils.isEmpty(fields)){
		  // Each condition's value type comes from the requested field with the same portal name,
		  // before any renaming: type 1 gives 0, types 4, 5 and 6 give 3, and any other type gives
		  // 1; conditions with no matching field keep their value type.
		  for(int i = 0;i < conds.length;i ++){
			  String fieldName = conds[i].getFieldName();
			  
			 for(int j = 0;j < fields.length;j ++){
				 if(fields[j].getName().equals(fieldName)){
					 int valueType = 1;
					 int type = fields[j].getType();
					 if(type == 1){
						 valueType = 0 ;
					 }else if(type == 4 || type == 5 || type == 6){
						 valueType = 3;
					 }
					 conds[i].setValueType(valueType);
					 break;
				 }
			 }
		  }
	  }
	  // Sort fields are renamed in place, so the caller's Order objects are changed as well.
	  orders=transOrderFields(orders);
    // The cacheId argument is not forwarded here; the socket receives null.
    socket.fill(header, params, cb, this.transFieldMap(fields), warns, conds,
                orders,addonsFields, largeQueryMode, pageNo, pageRows,null);
  }

  private  Order[] transOrderFields(Order[] orders){
    // Null or empty orders become null; with no maps the array is returned unchanged.
    if(ArrayUtils.isEmpty(orders)){
      return null;
    }

    if (maps == null || maps.isEmpty() ) {
      return orders;
    }

    // For each map, only the first order whose field equals the left name is renamed, and only
    // when the right name is not empty.
    for (int i = 0; i < maps.size(); i++) {
      FieldMap fm = (FieldMap) maps.get(i);
      String lf = fm.getLeftField();
      for (int j = 0; j < orders.length; j++) {
        if (orders[j].getField().equals(lf)) {
          String rf = fm.getRightField();
          if (StringUtils.isNotEmpty(rf)) {
            orders[j].setField(rf);
          }
          break;
        }
      }
    }

    return orders;
  }

}

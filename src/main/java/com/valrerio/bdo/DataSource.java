/*
 * Describes one data source, which is a table, a view, a data dictionary object or another
 * business model, together with its layout box, display and minimize ids, table-mode key lists and
 * field list. readXML and writeXML map these fields to and from a JDOM element, joining each array
 * with "|". constructQuerySQL picks how to build SQL from dataViewType and, when filterMode is 0,
 * wraps that SQL in an outer query through constructFilterSql. fetchFieldPostfix gives the suffix
 * added to column aliases in constructSelectList and to filter field names, so the outer filter
 * can name the inner columns. The query methods read whatever readXML or the setters last stored,
 * so the fields must be filled before SQL is built.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.util.DNUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class DataSource implements Serializable, Cloneable
{
  private static final long serialVersionUID = -4478304277048872390L;

  /**
   * Loaded once, when the class is initialised; getBundle throws MissingResourceException if the
   * bundle cannot be found.
   */
  static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");

  /**
   * Only the value 1 turns on the TableMode section in readXML and writeXML; any other value skips
   * it.
   */
  private int type = 0;
  /**
   * Chooses the SQL path: 0 or 1 reads a table by name, 2 or 3 a pooled view, 4 a data dictionary
   * object, and any other value a business model. The initial value is 2, but readXML passes 0 as
   * its fallback for a missing DataViewType.
   */
  private int dataViewType = 2;
  /**
   * Used as it stands only for table types 0 and 1; getConnectionId(String) finds it elsewhere for
   * the other types.
   */
  private String connectionId = "";

  // 对应的表或视图Id和name
  private String dataViewId = "";
  /**
   * Holds the table name for types 0 and 1, and stands in for dataViewId in filter aliases and
   * postfixes when the id is blank.
   */
  private String dataViewName = "";

  // 字段信息
  private FieldInfo[] fieldInfos;

  // 位置信息
  private int startX = 0;
  /**
   * The four layout coordinates are written to XML and checked by equals, but mainCompare ignores
   * them.
   */
  private int startY = 0;
  private int endX = 0;
  private int endY = 0;

  // 表格模式的主键信息
  private String[] dbPrimaryKeys = null; // 数据库中的主键
  /**
   * Names listed here or in tableRowPrimaryKeys are left out of the result of
   * fetchExtraConditionField.
   */
  private String[] tablePrimaryKeys = null;
  private String[] tablePrimaryKeyValues = null;
  // 表格模式的主键和字段信息
  private String[] tableRowPrimaryKeys = null;
  private String[] tableColFields = null;
  /**
   * Starts at 1, and readXML also falls back to 1, though only when a TableMode child is present.
   */
  private int tableRowCount = 1;

  // 需要显示或者最小化的信息
  private String[] displayIds = null;
  /**
   * displayIds is passed to business-model SQL building; minimizeIds is only stored, compared by
   * equals and cloned.
   */
  private String[] minimizeIds = null;

  public String getDataViewName()
  {
    return dataViewName;
  }

  public int getEndX()
  {
    return endX;
  }

  public int getDataViewType()
  {
    return dataViewType;
  }

  public String getDataViewId()
  {
    return dataViewId;
  }

  public int getStartY()
  {
    return startY;
  }

  public int getEndY()
  {
    return endY;
  }

  public void setStartX(int startX)
  {
    this.startX = startX;
  }

  public void setDataViewName(String dataViewName)
  {
    this.dataViewName = dataViewName;
  }

  public void setEndX(int endX)
  {
    this.endX = endX;
  }

  public void setDataViewType(int dataViewType)
  {
    this.dataViewType = dataViewType;
  }

  public void setDataViewId(String dataViewId)
  {
    this.dataViewId = dataViewId;
  }

  public void setStartY(int startY)
  {
    this.startY = startY;
  }

  public void setEndY(int endY)
  {
    this.endY = endY;
  }

  public void setFieldInfos(FieldInfo[] fieldInfos)
  {
    this.fieldInfos = fieldInfos;
  }

  public void setConnectionId(String connectionId)
  {
    this.connectionId = connectionId;
  }

  public void setType(int type)
  {
    this.type = type;
  }

  /**
   * This and the other array setters keep the caller's array reference, so the caller's later
   * changes show here until clone copies them.
   */
  public void setDisplayIds(String[] displayIds)
  {
    this.displayIds = displayIds;
  }

  public void setTablePrimaryKeys(String[] tablePrimaryKeys)
  {
    this.tablePrimaryKeys = tablePrimaryKeys;
  }

  public void setTableRowPrimaryKeys(String[] tableRowPrimaryKeys)
  {
    this.tableRowPrimaryKeys = tableRowPrimaryKeys;
  }

  public void setTableColFields(String[] tableColFields)
  {
    this.tableColFields = tableColFields;
  }

  public void setTableRowCount(int tableRowCount)
  {
    this.tableRowCount = tableRowCount;
  }

  public void setDbPrimaryKeys(String[] dbPrimaryKeys)
  {
    this.dbPrimaryKeys = dbPrimaryKeys;
  }

  public void setTablePrimaryKeyValues(String[] tablePrimaryKeyValues)
  {
    this.tablePrimaryKeyValues = tablePrimaryKeyValues;
  }

  public void setMinimizeIds(String[] minimizeIds)
  {
    this.minimizeIds = minimizeIds;
  }

  public int getStartX()
  {
    return startX;
  }
  
  /**
   * Fills this object from a DataSource element written by writeXML. An absent or empty array
   * attribute leaves that field as it was, so reading into a used object can keep old arrays.
   */
  public void readXML(Element node)
  {
    setType(DNUtil.getIntValue(node, "Type", 0));
    setDataViewType(DNUtil.getIntValue(node, "DataViewType", 0));
    setConnectionId(DNUtil.getStringValue(node, "ConnectionId", ""));
    setDataViewId(DNUtil.getStringValue(node, "DataViewId", ""));
    setDataViewName(DNUtil.getStringValue(node, "DataViewName", ""));
    setStartX(DNUtil.getIntValue(node, "StartX", 0));
    setStartY(DNUtil.getIntValue(node, "StartY", 0));
    setEndX(DNUtil.getIntValue(node, "EndX", 0));
    setEndY(DNUtil.getIntValue(node, "EndY", 0));

    // split takes a regex, so the pipe is escaped. "a|b" gives [a, b], and trailing empty parts
    // are dropped, so "a||" gives [a].
    String ids = DNUtil.getStringValue(node, "DisplayIds", "");
    if (ids != null && ids.length() > 0)
    {
      setDisplayIds(ids.split("\\|"));
    }
    String mids = DNUtil.getStringValue(node, "MinimizeIds", "");
    if (mids != null && mids.length() > 0)
    {
      setMinimizeIds(mids.split("\\|"));
    }
    
    // Works only because type was set on the first line. TableMode data is read just when the type
    // is 1.
    if (getType() == 1)
    {
      Element tableNode = node.getChild("TableMode");
      if (tableNode != null)
      {
        String dbKeys = DNUtil.getStringValue(tableNode, "DbPrimaryKeys", "");
        if (dbKeys != null && dbKeys.length() > 0)
        {
          setDbPrimaryKeys(dbKeys.split("\\|"));
        }

        String tableKeys = DNUtil.getStringValue(tableNode, "TablePrimaryKeys", "");
        if (tableKeys != null && tableKeys.length() > 0)
        {
          setTablePrimaryKeys(tableKeys.split("\\|"));
        }

        String tableKeyValues = DNUtil.getStringValue(tableNode, "TablePrimaryKeyValues", "");
        if (tableKeyValues != null && tableKeyValues.length() > 0)
        {
          setTablePrimaryKeyValues(tableKeyValues.split("\\|"));
        }

        String rowKeys = DNUtil.getStringValue(tableNode, "TableRowPrimaryKeys", "");
        if (rowKeys != null && rowKeys.length() > 0)
        {
          setTableRowPrimaryKeys(rowKeys.split("\\|"));
        }

        String colFields = DNUtil.getStringValue(tableNode, "TableColFields", "");
        if (colFields != null && colFields.length() > 0)
        {
          setTableColFields(colFields.split("\\|"));
        }

        setTableRowCount(DNUtil.getIntValue(tableNode, "TableRowCount", 1));
      }
    }

    // Entries are read in document order and then reordered by FieldInfo.sort. If there is no
    // FieldInfos child, the existing fieldInfos are kept.
    Element subNode = node.getChild("FieldInfos");
    if (subNode != null)
    {
      List list = subNode.getChildren("FieldInfo");
      FieldInfo[] fieldInfos = new FieldInfo[list.size()];
      for (int i = 0; i < list.size(); i++)
      {
        Element fNode = (Element)list.get(i);
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.readXML(fNode);
        fieldInfos[i] = fieldInfo;
      }
      fieldInfos = FieldInfo.sort(fieldInfos);
      setFieldInfos(fieldInfos);
    }

  }

  /**
   * Builds the element that readXML reads back. Null or empty arrays are not written, so readXML
   * leaves them unset.
   */
  public Element writeXML()
  {
    Element node = new Element("DataSource");

    DNUtil.setIntValue(node, "Type", getType());
    DNUtil.setIntValue(node, "DataViewType", getDataViewType());
    DNUtil.setStringValue(node, "ConnectionId", getConnectionId());

    DNUtil.setStringValue(node, "DataViewId", getDataViewId());
    DNUtil.setStringValue(node, "DataViewName", getDataViewName());
    DNUtil.setIntValue(node, "StartX", getStartX());
    DNUtil.setIntValue(node, "StartY", getStartY());
    DNUtil.setIntValue(node, "EndX", getEndX());
    DNUtil.setIntValue(node, "EndY", getEndY());

    // Joins with "|" and puts no separator after the last item, so [a, b, c] becomes "a|b|c". An
    // item that itself holds "|" splits into more items when read back.
    if (displayIds != null && displayIds.length > 0)
    {
      String ids = "";
      for (int i = 0; i < displayIds.length; i++)
      {
        ids += displayIds[i];
        if (i != displayIds.length - 1) ids += "|";
      }
      DNUtil.setStringValue(node, "DisplayIds", ids);
    }
    if (minimizeIds != null && minimizeIds.length > 0)
    {
      String ids = "";
      for (int i = 0; i < minimizeIds.length; i++)
      {
        ids += minimizeIds[i];
        if (i != minimizeIds.length - 1) ids += "|";
      }
      DNUtil.setStringValue(node, "MinimizeIds", ids);
    }

    // TableMode is written only when the type is 1. TableRowCount is always written inside it,
    // even when every key array is empty.
    if (getType() == 1)
    {
      Element tableNode = new Element("TableMode");
      if (dbPrimaryKeys != null && dbPrimaryKeys.length > 0)
      {
        String dbKeys = "";
        for (int i = 0; i < dbPrimaryKeys.length; i++)
        {
          dbKeys += dbPrimaryKeys[i];
          if (i != dbPrimaryKeys.length - 1) dbKeys += "|";
        }
        DNUtil.setStringValue(tableNode, "DbPrimaryKeys", dbKeys);
      }

      if (tablePrimaryKeys != null && tablePrimaryKeys.length > 0)
      {
        String tableKeys = "";
        for (int i = 0; i < tablePrimaryKeys.length; i++)
        {
          tableKeys += tablePrimaryKeys[i];
          if (i != tablePrimaryKeys.length - 1) tableKeys += "|";
        }
        DNUtil.setStringValue(tableNode, "TablePrimaryKeys", tableKeys);
      }

      if (tablePrimaryKeyValues != null && tablePrimaryKeyValues.length > 0)
      {
        String tableKeyValues = "";
        for (int i = 0; i < tablePrimaryKeyValues.length; i++)
        {
          tableKeyValues += tablePrimaryKeyValues[i];
          if (i != tablePrimaryKeyValues.length - 1) tableKeyValues += "|";
        }
        DNUtil.setStringValue(tableNode, "TablePrimaryKeyValues", tableKeyValues);
      }

      if (tableRowPrimaryKeys != null && tableRowPrimaryKeys.length > 0)
      {
        String rowKeys = "";
        for (int i = 0; i < tableRowPrimaryKeys.length; i++)
        {
          rowKeys += tableRowPrimaryKeys[i];
          if (i != tableRowPrimaryKeys.length - 1) rowKeys += "|";
        }
        DNUtil.setStringValue(tableNode, "TableRowPrimaryKeys", rowKeys);
      }

      if (tableColFields != null && tableColFields.length > 0)
      {
        String colFields = "";
        for (int i = 0; i < tableColFields.length; i++)
        {
          colFields += tableColFields[i];
          if (i != tableColFields.length - 1) colFields += "|";
        }
        DNUtil.setStringValue(tableNode, "TableColFields", colFields);
      }
      DNUtil.setIntValue(tableNode, "TableRowCount", getTableRowCount());
      node.addContent(tableNode);
    }

    // Entries are written in their current order; a null entry in the array would throw a
    // NullPointerException here.
    if (getFieldInfos() != null)
    {
      Element subNode = new Element("FieldInfos");
      for (int i = 0; i < getFieldInfos().length; i++)
      {
        subNode.addContent(getFieldInfos()[i].writeXML('a'));
      } // for i
      node.addContent(subNode);
    } // if

    return node;
  }

  public FieldInfo[] getFieldInfos()
  {
    return fieldInfos;
  }

  public String getConnectionId()
  {
    return connectionId;
  }

  public int getType()
  {
    return type;
  }

  public String[] getDisplayIds()
  {
    return displayIds;
  }

  public String[] getTablePrimaryKeys()
  {
    return tablePrimaryKeys;
  }

  public String[] getTableRowPrimaryKeys()
  {
    return tableRowPrimaryKeys;
  }

  public String[] getTableColFields()
  {
    return tableColFields;
  }

  public int getTableRowCount()
  {
    return tableRowCount;
  }

  public String[] getDbPrimaryKeys()
  {
    return dbPrimaryKeys;
  }

  public String[] getTablePrimaryKeyValues()
  {
    return tablePrimaryKeyValues;
  }

  public String[] getMinimizeIds()
  {
    return minimizeIds;
  }

  /**
   * Returns SQL for this source, built by the branch dataViewType picks, then filtered by the
   * conditions when filterMode is 0. A lookup that finds nothing leaves sql as "", and that empty
   * string still goes to the filter step.
   */
  public String constructQuerySQL(Header header, String socketName, ProcessDefine[] defines, Parameter[] params, SearchCondition[] conds, boolean removeBDAParam, String schemeId, String postfix, int filterMode, Matrix matrix)
  {
    String sql = "";

    if (getDataViewType() == 2 || getDataViewType() == 3) // 视图
    {
      // This early return skips the filter step as well, so a view with no id yields "" for every
      // filterMode.
      if (getDataViewId() == null || getDataViewId().length() == 0) return "";
      BusinessDataObject bdo = BusinessDataObjectPool.getInstance().getBDVByName(header.getTargetVolume(), getDataViewId());
      if (bdo != null)
      {
        // Only the first data source definition of the view is used. Its SQL becomes a derived
        // table named BDV_T, and the aliased select list is chosen from it. With fields A and B it
        // gives "SELECT \r\n  A AS A<fp>,\r\n  B AS B<fp>\r\nFROM ( \r\n<inner> \r\n) BDV_T ",
        // where fp is the field postfix plus the caller's postfix.
        sql = bdo.getDataSourceDefs()[0].constructAndFillSql(null, true);

        StringBuffer buf = new StringBuffer();
        buf.append("SELECT \r\n");
        buf.append(constructSelectList(header, postfix));
        buf.append("FROM ( \r\n").append(sql);
        buf.append(" \r\n) BDV_T ");
        sql = buf.toString();
      }
    }
    else if (getDataViewType() == 0 || getDataViewType() == 1)
    {
      sql = constructQuerySQL2DB(header, postfix);
    }
    else if (getDataViewType() == 4)
    {
      DataDictionaryObject ddo = DataDictionaryObjectPool.getInstance().getBDDByName(header.getTargetVolume(), getDataViewId());
      if (ddo != null)
      {
        String bddName = getDataViewId();
        if(bddName != null) {
        	// The caller's postfix is replaced by the part of the id from "_DN_" onward:
        	// "ORDERS_DN_2" gives "_DN_2". Ids without "_DN_" keep the passed postfix.
        	int poi = bddName.indexOf("_DN_");
        	if(poi != -1) 
        	{
				  postfix = bddName.substring(poi);
			  }          	
        }
        sql = ddo.constructAndFillSql(header, socketName, null, params, schemeId, filterMode, matrix, false, postfix);
      }
    }
    else
    // 其它业务数据模型
    {
      // Any other type is looked up as a business model by name, and displayIds and conds are
      // passed through to it unchanged.
      OperationObject odo = BDOUtil.fetchBDMFromName(header.getTargetVolume(), getDataViewId());
      if (odo != null)
      {
        sql = odo.constructAndFillSql(header, socketName, defines, params, getDisplayIds(), conds, removeBDAParam, schemeId, filterMode, matrix);
      }
    }
    // Only mode 0 adds the outer filter; every other mode returns the SQL from the branch above
    // unchanged.
    if (filterMode == 0)
    {
      sql = constructFilterSql(header, sql, conds, params, removeBDAParam, schemeId);
    }
    return sql;
  }

  /**
   * Wraps originalSql in "SELECT * FROM (...) FILTER_<id>" with the conditions that belong to this
   * source. With no conditions, or none that match, it returns originalSql unchanged.
   */
  private String constructFilterSql(Header header, String originalSql, SearchCondition[] conds, Parameter[] params, boolean removeBDAParam, String schemeId)
  {
    if (conds == null || conds.length == 0)
    {
      return originalSql;
    }

    ArrayList list = new ArrayList();
    // The id matched against each condition's bdoId is dataViewId, or dataViewName when the id is
    // blank.
    String id = getDataViewId().trim().equals("") ? getDataViewName() : getDataViewId();
    for (int i = 0; i < conds.length; i++)
    {
      // A condition is taken when its bdoId matches and at least one of these holds: params is
      // null, schemeId is null, its scheme equals schemeId, or its scheme is blank. It is cloned
      // so the caller's array is not changed.
      if (conds[i].getBdoId().equals(id) && (params == null || schemeId == null || conds[i].getSchemeId().equals(schemeId) || conds[i].getSchemeId().trim().equals("")))
      {
        list.add(conds[i].clone());
      }
    }

    if (list.size() > 0)
    {
      ArrayList filters = new ArrayList();
      // In this mode parameter conditions are dropped and the rest are kept as they are, with no
      // parameter values filled in.
      if (removeBDAParam)
      {
        for (int i = 0; i < list.size(); i++)
        {
          SearchCondition cond = (SearchCondition)((SearchCondition)list.get(i)).clone();
          if (!cond.isParam())
          {
            filters.add(cond);
          }
        }
      }
      else
      {
        for (int i = 0; i < list.size(); i++)
        {
          SearchCondition cond = (SearchCondition)((SearchCondition)list.get(i)).clone();
          String matchValue = cond.getMatchValue();
          if (cond.isParam())
          {
            // The match value of a parameter condition becomes "{name}". If the parameter named by
            // createParamName is disabled in params, the whole condition is skipped.
            FieldInfo field = findFieldInfo(header, cond.getFieldName());
            String value = BDOUtil.createParamName(cond.getParamTitle(), field, cond.getSchemeName());
            matchValue = "{" + value + "}";
            if (BDOUtil.isDisableParam(params, value))
            {
              continue;
            }
            // 处理set参数的情况
            if (field != null && field.isUseSet())
            {
              Parameter param = getParamByTitle(cond.getParamTitle(), params);
              if (param != null)
              {
                if (param.getValueType() == 10)
                {
                  cond.setMatchType(1);
                }
                cond.setOperatorType("IN");
              }
              String setValue = BDOUtil.getParamValue(params, value);
              if (setValue != null)
              {
                BDOUtil.dealSetCondition(header, cond, setValue);
              }
            }
            // 集合的SQL不是输入的值, 原样写入(见SearchCondition.dealInValue)
            if (BDOUtil.isSetSqlParam(params, value))
            {
              cond.setParam(false);
            }

          } // if cond.isParam

          // Parameter values are filled into every condition here, parameter conditions and plain
          // ones alike.
          matchValue = BDOUtil.replaceParams(params, matchValue);
          cond.setMatchValue(matchValue);
          // A condition is dropped only when it is still a parameter, allows null and its value is
          // NULL in any letter case. A nullable parameter left as NULL therefore removes its
          // filter rather than testing for NULL.
          if (!cond.isParam() || !cond.isAllowNull() || !cond.getMatchValue().equalsIgnoreCase("NULL"))
          {
            filters.add(cond);
          }
        }
      }
      // Field names get the same suffix as the inner column aliases: "AMOUNT" with postfix "_F12"
      // becomes "AMOUNT_F12". Blank field names are left alone.
      for (int i = 0; i < filters.size(); i++)
      {
        SearchCondition cond = (SearchCondition)filters.get(i);
        if (cond.getFieldName() != null && cond.getFieldName().trim().length() > 0)
        {
          cond.setFieldName(cond.getFieldName() + fetchFieldPostfix(header));
        }
      }

      SelectField column = new SelectField();
      column.setFieldName("*");

      TableDefinition table = new TableDefinition();
      table.setTableName("( \r\n" + originalSql + " \r\n)");
      // Dots and spaces become underscores, so the id "sales.orders v" gives the alias
      // "FILTER_sales_orders_v".
      String tableAlias = "FILTER_" + id;
      tableAlias = tableAlias.replaceAll("[. ]", "_");
      table.setAlias(tableAlias);

      // The connection is resolved by view type through getConnectionId(String), not from the
      // stored connectionId field alone.
      ConnectionInfo connectionInfo = DBUtil.getConnectionInfo(header.getTargetVolume(), getConnectionId(header.getTargetVolume()), "0");

      QueryInfo bdaQuery = new QueryInfo();
      bdaQuery.setColumns(new SelectField[] { column });
      bdaQuery.setTables(new TableDefinition[] { table });
      bdaQuery.setConditions((SearchCondition[])filters.toArray(new SearchCondition[0]));

      return bdaQuery.constructQuerySQL(connectionInfo, null, true, null);
    }
    return originalSql;
  }

  /**
   * 根据参数标题获取该参数，有多个时返回最后一个
   * 
   * @param title
   *          参数标题
   * @param params
   *          参数列表
   * @return 参数
   */
  public static Parameter getParamByTitle(String title, Parameter[] params)
  {
    Parameter returnMe = null;
    if (params != null)
    {
      for (int i = 0; i < params.length; i++)
      {
        Parameter p = params[i];
        if (p != null && StringUtils.equals(p.getTitle(), title))
        {
          returnMe = p;
        }
      }
    }
    return returnMe;
  }

  // sql模式获取数据的sql
  public String constructQuerySQL2DB(Header header, String postfix)
  {
    if (getFieldInfos() == null || getFieldInfos().length == 0) return "";
    String tableName = dealName(0, getDataViewName());

    StringBuffer buf = new StringBuffer();
    buf.append("SELECT \r\n");
    buf.append(constructSelectList(header, postfix));
    buf.append("FROM \r\n").append("  ").append(tableName);
    return buf.toString();
  }

  /**
   * Finds the connection id for the given volume: from the first definition of a view for types 2
   * and 3, from the stored field for types 0 and 1, and from the dictionary object for type 4. Any
   * other type, or a failed lookup, gives "".
   */
  public String getConnectionId(String volumeName)
  {
    String connectionId = "";
    // 视图
    if (getDataViewType() == 3 || getDataViewType() == 2)
    {
      BusinessDataObject bdo = BusinessDataObjectPool.getInstance().getBDVByName(volumeName, getDataViewId());
      if (bdo != null && bdo.getDataSourceDefs() != null)
      {
        connectionId = bdo.getDataSourceDefs()[0].getConnectionInfoId();
      }
    }
    // 表
    else if (getDataViewType() == 0 || getDataViewType() == 1)
    {
      connectionId = getConnectionId();
    }
    else if (getDataViewType() == 4)
    {
      // Type 4 is looked up here through DDOXmlReaderWriter, while constructQuerySQL and
      // fetchDsFieldInfos look it up through DataDictionaryObjectPool.
      DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance().getDDOFromName(volumeName, getDataViewId());
      if (ddo != null)
      {
        connectionId = ddo.getConnectionId(volumeName);
      }
    }
    return connectionId;
  }

  /**
   * Builds one line per field in sorted order, "  NAME AS NAME<fieldPostfix><postfix>", with
   * commas between lines and a CRLF after each line, the last included, so the FROM clause that
   * follows starts on its own line. A null postfix adds nothing.
   */
  private String constructSelectList(Header header, String postfix)
  {
    FieldInfo[] fieldInfos = getFieldInfos();
    if (fieldInfos == null || fieldInfos.length == 0) return "";

    fieldInfos = FieldInfo.sort(fieldInfos);
    StringBuffer buf = new StringBuffer();

    // 产生sql查询语句的select部分
    for (int i = 0; i < fieldInfos.length; i++)
    {
      buf.append("  ").append(fieldInfos[i].getFieldName());
      buf.append(" AS " + fieldInfos[i].getFieldName() + fetchFieldPostfix(header) + (postfix != null ? postfix : ""));
      if (i != fieldInfos.length - 1) buf.append(",");
      buf.append("\r\n");
    }
    return buf.toString();
  }

  /**
   * For type 4 the dictionary object's own field list is used when it is found; otherwise this
   * source's fieldInfos are returned.
   */
  public FieldInfo[] fetchDsFieldInfos(Header header)
  {
    if (getDataViewType() == 4)
    {
      DataDictionaryObject ddo = DataDictionaryObjectPool.getInstance().getBDDByName(header.getTargetVolume(), getDataViewId());
      if (ddo != null)
      {
        return ddo.getDataSource().getFieldInfos();
      }
    }
    return getFieldInfos();
  }

  /**
   * For type 4 the suffix is the dictionary data source's own suffix followed by the "_DN_" tail
   * of the id, so "CUST_DN_3" gives <inner suffix>"_DN_3". Other types, or a dictionary object
   * that is not found, use fetchFieldPostfix_Inner.
   */
  public String fetchFieldPostfix(Header header)
  {
    if (getDataViewType() == 4)
    {
      DataDictionaryObject ddo = DDOXmlReaderWriter.getInstance().getDDOFromName(header.getTargetVolume(), getDataViewId());
      if (ddo != null)
      {
        String postfix = "";
        if (getDataViewId().indexOf("_DN_") > -1)
        {
          postfix = getDataViewId().substring(getDataViewId().indexOf("_DN_"));
        }
        return ddo.getDataSource().fetchFieldPostfix(header) + postfix;
      }
    }
    return fetchFieldPostfix_Inner(header);
  }

  /**
   * With a blank id the suffix is "_" plus the view name; otherwise it is the file id that
   * FilePropertyOperation gives for the name. Spaces and dots then become underscores: the name
   * "my.table x" gives "_my_table_x".
   */
  private String fetchFieldPostfix_Inner(Header header)
  {
    String postfix = getDataViewId().trim().equals("") ? "_" + getDataViewName() : FilePropertyOperation.getFileIdByName(header.getTargetVolume(), getDataViewId());
    if (postfix.indexOf(" ") != -1)
    {
      postfix = postfix.replaceAll(" ", "_");
    }
    postfix = postfix.replaceAll("\\.", "_");
    return postfix;
  }

  /**
   * Returns clones whose names carry the suffix and whose original name keeps the plain name. The
   * originals are not changed. When the suffix is empty no field is added, so the result is an
   * empty array, not the plain fields.
   */
  public FieldInfo[] getFieldInfosWithPostfix(Header header)
  {
    ArrayList list = new ArrayList();
    FieldInfo[] fields = getFieldInfos();
    String postfix = fetchFieldPostfix(header);
    for (int i = 0; fields != null && i < fields.length; i++)
    {
      if (postfix != null && postfix.length() > 0)
      {
        FieldInfo field = (FieldInfo)fields[i].clone();
        field.setOriginalName(field.getFieldName());
        field.setFieldName(field.getFieldName() + postfix);
        list.add(field);
      }
    }
    return (FieldInfo[])list.toArray(new FieldInfo[0]);
  }

  /**
   * Returns the primary-key field names found in neither tablePrimaryKeys nor tableRowPrimaryKeys.
   * With keys ID and YEAR and tablePrimaryKeys [ID], the result is [YEAR]. It is null when
   * fieldInfos is null and empty when every key is covered.
   */
  public String[] fetchExtraConditionField()
  {
    if (fieldInfos == null)
    {
      return null;
    }
    ArrayList list = new ArrayList();
    ArrayList dbKeys = new ArrayList();
    for (int i = 0; i < fieldInfos.length; i++)
    {
      if (fieldInfos[i].isPrimaryKey())
      {
        dbKeys.add(fieldInfos[i].getFieldName());
      }
    }
    if (dbKeys != null && dbKeys.size() > 0)
    {
      for (int i = 0; i < dbKeys.size(); i++)
      {
        boolean find = false;
        if (tablePrimaryKeys != null && tablePrimaryKeys.length > 0)
        {
          for (int j = 0; j < tablePrimaryKeys.length; j++)
          {
            if (((String)dbKeys.get(i)).equals(tablePrimaryKeys[j]))
            {
              find = true;
              break;
            }
          }
        }
        if (!find)
        {
          if (tableRowPrimaryKeys != null && tableRowPrimaryKeys.length > 0)
          {
            for (int j = 0; j < tableRowPrimaryKeys.length; j++)
            {
              if (((String)dbKeys.get(i)).equals(tableRowPrimaryKeys[j]))
              {
                find = true;
                break;
              }
            }
          }
        }
        if (!find)
        {
          list.add((String)dbKeys.get(i));
        }
      }
    }
    return (String[])list.toArray(new String[0]);
  }

  /**
   * Quotes a name only when it holds a space: type 1 uses double quotes, any other type uses
   * brackets. Names without spaces come back unchanged.
   */
  private String dealName(int databaseType, String name)
  {
    String result = name;
    if (databaseType == 1)
    {
      if (name.indexOf(" ") != -1)
      {
        return "\"" + name + "\"";
      }
    }
    else
    {
      if (name.indexOf(" ") != -1)
      {
        return "[" + name + "]";
      }
    }
    return result;
  }

  /**
   * 根据字段名称查找字段对象
   * 
   * @param fieldName
   *          字段名称
   * @return 字段
   */
  private FieldInfo findFieldInfo(Header header, String fieldName)
  {
    FieldInfo[] fields = fetchDsFieldInfos(header);
    if (fields != null && fields.length > 0)
    {
      for (int i = 0; i < fields.length; i++)
      {
        if (fields[i].getFieldName().equals(fieldName))
        {
          return fields[i];
        }
      }
    }
    return null;
  }

  /**
   * Every field takes part, layout coordinates included. Arrays are compared element by element
   * with Arrays.equals, so FieldInfo's own equals decides the field list.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    DataSource other = (DataSource)obj;
    if (connectionId == null)
    {
      if (other.connectionId != null)
        return false;
    }
    else if (!connectionId.equals(other.connectionId))
      return false;
    if (dataViewId == null)
    {
      if (other.dataViewId != null)
        return false;
    }
    else if (!dataViewId.equals(other.dataViewId))
      return false;
    if (dataViewName == null)
    {
      if (other.dataViewName != null)
        return false;
    }
    else if (!dataViewName.equals(other.dataViewName))
      return false;
    if (dataViewType != other.dataViewType)
      return false;
    if (!Arrays.equals(dbPrimaryKeys, other.dbPrimaryKeys))
      return false;
    if (!Arrays.equals(displayIds, other.displayIds))
      return false;
    if (endX != other.endX)
      return false;
    if (endY != other.endY)
      return false;
    if (!Arrays.equals(fieldInfos, other.fieldInfos))
      return false;
    if (!Arrays.equals(minimizeIds, other.minimizeIds))
      return false;
    if (startX != other.startX)
      return false;
    if (startY != other.startY)
      return false;
    if (!Arrays.equals(tableColFields, other.tableColFields))
      return false;
    if (!Arrays.equals(tablePrimaryKeyValues, other.tablePrimaryKeyValues))
      return false;
    if (!Arrays.equals(tablePrimaryKeys, other.tablePrimaryKeys))
      return false;
    if (tableRowCount != other.tableRowCount)
      return false;
    if (!Arrays.equals(tableRowPrimaryKeys, other.tableRowPrimaryKeys))
      return false;
    if (type != other.type)
      return false;
    return true;
  }

  /**
   * Matches equals except that startX, startY, endX, endY and minimizeIds are left out, so two
   * sources that differ only in layout or minimized ids compare equal.
   */
  public boolean mainCompare(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    DataSource other = (DataSource)obj;
    if (connectionId == null)
    {
      if (other.connectionId != null)
        return false;
    }
    else if (!connectionId.equals(other.connectionId))
      return false;
    if (dataViewId == null)
    {
      if (other.dataViewId != null)
        return false;
    }
    else if (!dataViewId.equals(other.dataViewId))
      return false;
    if (dataViewName == null)
    {
      if (other.dataViewName != null)
        return false;
    }
    else if (!dataViewName.equals(other.dataViewName))
      return false;
    if (dataViewType != other.dataViewType)
      return false;
    if (!Arrays.equals(dbPrimaryKeys, other.dbPrimaryKeys))
      return false;
    if (!Arrays.equals(displayIds, other.displayIds))
      return false;
    if (!Arrays.equals(fieldInfos, other.fieldInfos))
      return false;
    if (!Arrays.equals(tableColFields, other.tableColFields))
      return false;
    if (!Arrays.equals(tablePrimaryKeyValues, other.tablePrimaryKeyValues))
      return false;
    if (!Arrays.equals(tablePrimaryKeys, other.tablePrimaryKeys))
      return false;
    if (tableRowCount != other.tableRowCount)
      return false;
    if (!Arrays.equals(tableRowPrimaryKeys, other.tableRowPrimaryKeys))
      return false;
    if (type != other.type)
      return false;
    return true;
  }

  /**
   * The exception cannot occur, because the class implements Cloneable. Strings are shared, and
   * most id arrays are copied, but dbPrimaryKeys is set to the same array as the original.
   */
  @Override
  public Object clone()
  {
    DataSource o = null;
    try
    {
      o = (DataSource)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    o.setConnectionId(connectionId);
    o.setDataViewId(dataViewId);
    o.setDataViewName(dataViewName);
    o.setDataViewType(dataViewType);
    o.setDbPrimaryKeys(dbPrimaryKeys);
    o.setDisplayIds(displayIds != null ? displayIds.clone() : null);
    o.setEndX(endX);
    o.setEndY(endY);
    o.setMinimizeIds(minimizeIds != null ? minimizeIds.clone() : null);
    o.setStartX(startX);
    o.setStartY(startY);
    o.setTableColFields(tableColFields != null ? tableColFields.clone() : null);
    o.setTablePrimaryKeys(tablePrimaryKeys != null ? tablePrimaryKeys.clone() : null);
    o.setTablePrimaryKeyValues(tablePrimaryKeyValues != null ? tablePrimaryKeyValues.clone() : null);
    o.setTableRowCount(tableRowCount);
    o.setTableRowPrimaryKeys(tableRowPrimaryKeys != null ? tableRowPrimaryKeys.clone() : null);
    o.setType(type);
    // Each FieldInfo is cloned and null entries are dropped, so the copy can be shorter. An empty
    // fieldInfos array stays shared from super.clone.
    if (fieldInfos != null && fieldInfos.length > 0)
    {
      List list = new ArrayList();
      for (int i = 0; i < fieldInfos.length; i++)
      {
        if (fieldInfos[i] != null)
        {
          list.add(fieldInfos[i].clone());
        }
      }
      o.setFieldInfos((FieldInfo[])list.toArray(new FieldInfo[0]));
    }
    return o;
  }
}

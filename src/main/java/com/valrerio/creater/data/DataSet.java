/*
 * Holds a named set of DataTables and moves their rows to and from XML and JSON. Tables live in a
 * DataTableCollection that getTables creates on first use, and the bulk methods (clear,
 * acceptChanges, rejectChanges, hasChanges) loop over it. clone builds a new set holding a clone
 * of each table. copy and getChanges start from that clone and then copy rows into it, matching
 * tables by name. XML passes through a DOM Document, using XmlDataTreeWriter to write and
 * XmlDataLoader to read. JSON is one object whose keys are table names and whose values are arrays
 * of row objects.
 */
package com.valrerio.creater.data;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.impl.XmlDataLoader;
import com.valrerio.creater.data.impl.XmlDataTreeWriter;
import com.valrerio.creater.data.impl.XmlReadMode;
import com.valrerio.creater.data.impl.XmlWriteMode;
import com.valrerio.creater.metadata.DbDataType;
import com.google.common.io.BaseEncoding;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * 数据结构类
 * 
 *
 */
public class DataSet {
    /**
     * xml编码使用gb-2312字符集
     */
    private static final String ENCODING = "gb2312";

    /**
     * Cleared whenever setNamespace changes the namespace to "".
     */
    private String _datasetPrefix;

    private static DataTable[] zeroTables = new DataTable[0];

    private boolean caseSensitive;

    // <summary>
    // 传播级联删除和级联更新的初始化值
    // </summary>
    boolean enableCascading;

    private boolean enforceConstraints;

    // <summary>
    // 设置在构造时初始化值
    // </summary>
    boolean initInProgress;

    private static final String KEY_XMLDIFFGRAM = "XmlDiffGram";

    private static final String KEY_XMLSCHEMA = "XmlSchema";

    private boolean boundToDocument;

    boolean inReadXml;

    private DataTableCollection tableCollection = null;

    private String dataSetName;

    boolean inLoadDiffgram;

    boolean isSchemaLoading;

    /**
     * Created on demand by getRowDiffId.
     */
    HashMap rowDiffId;

    String namespaceURI;

    boolean topLevelTable;

    /**
     * 构造函数
     */
    public DataSet()
    {
        // A new set is case-insensitive, enforces constraints, cascades, has no namespace or
        // prefix, and has no tables until getTables is first called.
        this.dataSetName = "NewDataSet";
        this._datasetPrefix = "";
        this.namespaceURI = "";
        this.caseSensitive = false;
        this.enforceConstraints = true;
        this.inReadXml = false;
        this.inLoadDiffgram = false;
        this.topLevelTable = false;
        this.initInProgress = false;
        this.enableCascading = true;
        this.isSchemaLoading = false;
        this.rowDiffId = null;
    }

    /**
     * 构造函数
     * @param dataSetName 结构名
     */
    public DataSet(String dataSetName) {
        this();
        setDataSetName(dataSetName);
    }

    public final void acceptChanges()
    {
        for (int i = 0; i < getTables().size(); i++)
            getTables().getItem(i).acceptChanges();
    }

    /**
     * 开始初始化
     */
    public final void beginInit()
    {
        this.initInProgress = true;
    }

    /**
     * 清空数据
     */
    public final void clear()
    {
        for (int i = 0; i < getTables().size(); i++)
            getTables().getItem(i).clear();
    }

    /**
     * 复制结构表和表的相关对象
     * @return 新的结构表
     */
    @Override
    public DataSet clone() {
        DataSet cloneDS = new DataSet();
        if (cloneDS.getTables().size() > 0)
            cloneDS.reset();
        cloneDS.setDataSetName(getDataSetName());
        cloneDS.setCaseSensitive(isCaseSensitive());

        cloneDS.setNamespace(getNamespace());
        cloneDS.setPrefix(getPrefix());

        // Set only while the cloned tables are added; each table clone is given the new set as its
        // owner.
        cloneDS.isSchemaLoading = true;

        DataTableCollection tables = getTables();
        for (int i = 0; i < tables.size(); ++i) {
            cloneDS.getTables().add(tables.getItem(i).clone(cloneDS));
        }

        cloneDS.isSchemaLoading = false;
        return cloneDS;
    }

    /**
     * 复制结构表和表的相关对象和其数据之后返回
     * @return 新的结构表
     */
    public final DataSet copy()
    {
        // Each source row is copied into the cloned table that has the same name, so the copy has
        // the same tables and rows as this set.
        DataSet set = clone();
        for (DataTable table : getTables())
        {
            DataTable clonedTable = set.getTables().getItem(table.getTableName());
            for (DataRow row : table.getRows())
            {
                table.copyRow(clonedTable, row);
            }
        }
        return set;
    }

    /**
     * 结束初始化，初始化标记设为false
     */
    public final void endInit()
    {
        // The table collection is finished first, then each table's column collection, and only
        // then is the init flag cleared.
        getTables().finishInitCollection();
        for (int i = 0; i < getTables().size(); ++i)
        {
            getTables().getItem(i).getColumns().finishInitCollection();
        }
        initInProgress = false;
    }

    /**
     * Gives 100 plus, for each table, its row count times a per-row size. Example: table "T" with
     * one column "Id" gives rowSize (1+4)<<2 = 20, plus (2+4)<<2 = 24, plus 20, which is 64. With
     * 3 rows the result is 100 + 192 = 292.
     */
    final int estimatedXmlStringSize()
    {
        int size = 100;
        for (int i = 0; i < getTables().size(); i++)
        {
            int rowSize = (getTables().getItem(i).getTableName().length() + 4) << 2;
            DataTable table = getTables().getItem(i);
            for (int j = 0; j < table.getColumns().size(); j++)
            {
                rowSize += (table.getColumns().getItem(j).getColumnName().length() + 4) << 2;
                rowSize += 20;
            }
            size += table.getRows().size() * rowSize;
        }
        return size;
    }

    /**
     * @return 得到此结构表中，更改、删除、新增的行，组成的新结构表
     */
    public final DataSet getChanges()
    {
        EnumSet<DataRowState> value
            = EnumSet.of(DataRowState.Modified, DataRowState.Deleted, DataRowState.Added);
        return getChanges(value);
    }

    /**
     * @param rowStates 行状态集合
     * @return 得到此结构表中，和指定状态集合对应的行，组成的新结构表
     */
    public final DataSet getChanges(EnumSet<DataRowState> rowStates)
    {
        DataSet set = null;
        // Returns null rather than an empty set when no row matches, so callers must check for
        // null.
        if (!hasChanges(rowStates))
        {
            return null;
        }
        set = this.clone();
        for (DataTable table : getTables())
        {
            DataTable clonedTable = set.getTables().getItem(table.getTableName());
            for (DataRow row : table.getRows())
            {
                // The clone holds every table, so a table with no matching rows still appears in
                // the result, with no rows.
                if (this.shouldWriteRowAsUpdate(row, rowStates))
                {
                    table.copyRow(clonedTable, row);
                }
            }
        }
        return set;
    }

    /**
     * @return 结构名
     */
    public final String getDataSetName()
    {
        return dataSetName;
    }

    /**
     * @return 结构表的命名空命
     */
    public final String getNamespace()
    {
        return namespaceURI;
    }

    /**
     * @return 结构表的命名空命前缀
     */
    public final String getPrefix()
    {
        return this._datasetPrefix;
    }

    /**
     * 结构表集合
     * @return 结构表集合
     */
    public final DataTableCollection getTables()
    {
        if (this.tableCollection == null)
        {
            this.tableCollection = new DataTableCollection(this);
        }
        return this.tableCollection;
    }

    final HashMap getRowDiffId()
    {
        if (this.rowDiffId == null)
        {
            this.rowDiffId = new HashMap();
        }
        return this.rowDiffId;
    }

    /**
     * @return 是否有添加、更改、删除行
     */
    public final boolean hasChanges()
    {
        return this.hasChanges(EnumSet.of(DataRowState.Modified, DataRowState.Deleted, DataRowState.Added));
    }

    /**
     * @param rowStates
     * @return 是否和指定状态集合对应的行
     */
    public boolean hasChanges(EnumSet<DataRowState> rowStates)
    {
        // break leaves only the inner loop; later tables are still scanned, but found stays true
        // once it is set.
        boolean found = false;
        for (int i = 0; i < this.getTables().size(); i++)
        {
            DataTable table = this.getTables().getItem(i);
            for (int j = 0; j < table.getRows().size(); j++)
            {
                DataRow row = table.getRows().getItem(j);
                if (rowStates.contains(row.getRowState()))
                {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    public final boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    /**
     * Also returns true when there are no tables at all.
     */
    private boolean isEmpty() {
        for (DataTable table : this.getTables()) {
            if (table.getRows().size() > 0)
                return false;
        }
        return true;

    }

    public void rejectChanges()
    {
        for (int i = 0; i < this.getTables().size(); i++)
            this.getTables().getItem(i).rejectChanges();
    }

    /**
     * First clears the rows of each table, then removes the tables themselves.
     */
    public void reset()
    {
        this.clear();
        getTables().clear();
    }

    private void resetTables() {
        this.getTables().clear();
    }

    /**
     * 设置表名
     * @param dataSetName
     */
    public final void setDataSetName(String dataSetName) {
        if((dataSetName != null) && (dataSetName.length() == 0))
        {
        }
        // A null name throws NullPointerException here; the name is stored only when it differs
        // from the current one.
        if (!dataSetName.equals(this.dataSetName))
        {
            DataTable table = getTables().getItem(dataSetName);
            if ((table != null) && !table.fNestedInDataset)
            {
            }
            this.dataSetName = dataSetName;
        }
    }

    /**
     * 设置是否区分大小写
     * @param caseSensitive
     */
    public final void setCaseSensitive(boolean caseSensitive)
    {
        if (this.caseSensitive != caseSensitive)
        {
            this.caseSensitive = caseSensitive;
            for (DataTable table : this.getTables())
            {
                if (table.caseSensitiveAmbient) {}
            }
        }
    }

    /**
     * 设置命名空间
     * @param value
     */
    public final void setNamespace(String value)
    {
        // null is stored as "", and changing to "" also resets the prefix.
        if (value == null)
        {
            value = "";
        }
        if (!value.equals(namespaceURI))
        {
            namespaceURI = value;
            if (value.equals(""))
            {
                this._datasetPrefix = "";
            }
        }
    }

    /**
     * 设置前缀
     * @param value
     */
    public final void setPrefix(String value)
    {
        if (value == null)
        {
            value = "";
        }
        if (!value.equals(this._datasetPrefix))
        {
            this._datasetPrefix = value;
        }
    }

    boolean shouldWriteRowAsUpdate(DataRow row, EnumSet<DataRowState> rowStates)
    {
        DataRowState rowState = row.getRowState();
        if (rowStates.contains(rowState))
        {
            return true;
        }
        return false;
    }

    public final String toXml() {
        // Uses gb2312 as the default encoding for the XML text.
        return (toXml(ENCODING));
    }

    public final String toXml(String encoding) {
        Document document = XmlUtil.getDocument();
        XmlDataTreeWriter writer = new XmlDataTreeWriter(this);
        // false is the same flag writeXml passes for every mode except WRITE_SCHEMA.
        writer.save(document, false);
        return (XmlUtil.document2String(document, encoding));
    }

    public void writeXml(Document document, XmlWriteMode mode) {
        // For a null document or DIFF_GRAM mode nothing is written.
        if (document == null || mode == XmlWriteMode.DIFF_GRAM) {
            return;
        }

        XmlDataTreeWriter writer = new XmlDataTreeWriter(this);
        writer.save(document, mode == XmlWriteMode.WRITE_SCHEMA);
    }

    public XmlReadMode readXml(String xmlContent) {
        Document document = XmlUtil.string2Document(xmlContent);
        XmlDataLoader loader = new XmlDataLoader(this);
        loader.LoadData(document);

        // Returns Auto for any content that loads.
        return (XmlReadMode.Auto);
    }

    public XmlReadMode readXml(InputStream stream) {
        Document document = XmlUtil.getDocument(stream);

        XmlDataLoader loader = new XmlDataLoader(this);
        loader.LoadData(document);

        return (XmlReadMode.Auto);
    }

    //// --------------------------------------------- Json ---------------------------------------------/////
    /**
     * 写表中行为Json数组
     * @param table 待处理的表
     * @return Json数组对象
     */
    private static JSONArray writeTableRows(DataTable table){
        JSONArray rows = new JSONArray();

        for(DataRow row : table.getRows()){
            rows.put(writeRow(row));
        }

        return rows;
    }

    /**
     * 必要的转换使其JsonObject不进行转义:
     * byte[]类型转换为Base64字符串,否则会被json转义
     * @param rowValue
     * @param type
     * @return
     */
    private static Object convertItem(Object rowValue, DbDataType type){
        // Binary and Blob values are cast to byte[] and written as Base64 text; a value of another
        // class in such a column throws ClassCastException. All other types pass through
        // unchanged.
        switch(type){
        case Binary:
        case Blob:
            return(BaseEncoding.base64().encode((byte[])rowValue));
        default:
            return(rowValue);
        }
    }

    /**
     * 写每行字段
     * @param row 每行
     * @return Json对象
     */
    private static JSONObject writeRow(DataRow row){
        JSONObject rowData = new JSONObject();

        //所有列的遍历
        for(DataColumn column : row.getTable().getColumns()){
            Object rowValue = row.getItem(column);
            //空值不写入
            if(rowValue == DbNull.value){
                continue;
            }

            rowData.put(column.getColumnName(), convertItem(rowValue, column.getDataType()));
        }

        return(rowData);
    }

    /**
     * 写json格式的数据结构
     * @return json格式的数据结构字符串
     */
    public final String toJson(){
        JSONObject res = new JSONObject();

        for(DataTable table : getTables()){
            // Every table gets a key, and a table with no rows gets an empty array; if two tables
            // share a name, the later put replaces the earlier one.
            res.put(table.getTableName(), writeTableRows(table));
        }

        return  res.toString();
    }

    /**
     * 读取Json数组中的数据到数据表
     * @param jsonRows json表的行数据格式
     * @param dataTable 需要写的行数据的表
     */
    private static void readTableRows(JSONArray jsonRows, DataTable dataTable){
        for(int i = 0; i < jsonRows.length(); i++){
            Object rowTemp = jsonRows.get(i);
            // The row number in the message counts from 1.
            DataNewDebug.assertCondition(rowTemp instanceof JSONObject, "表[" + dataTable.getTableName() + "]的第[" + (i + 1) + "]行的行数据格式必须为对象", null);
            JSONObject jsonRow = (JSONObject)rowTemp;

            // Columns may be added to the table while this row is filled, before the row itself is
            // added.
            DataRow row = dataTable.newRow();
            readRowData(jsonRow, row, dataTable.getColumns());

            dataTable.getRows().add(row);
        }
    }

    /**
     * 转换Java类型对应到数据库类型
     * @param clazz 待转换类型
     * @return 数据类型枚举中的类型
     */
    private static DbDataType fetchToDbDataType(Class<?> clazz){
        // Any class not listed, such as a nested object or array, falls back to a String column.
        if(clazz == String.class){
            return(DbDataType.String);
        }else if(clazz == Integer.class){
            return(DbDataType.Int);
        }else if(clazz == Boolean.class){
            return(DbDataType.Bit);
        }else if(clazz == Double.class){
            return(DbDataType.Double);
        }else if(clazz == Long.class){
            return(DbDataType.Long);
        }else {
            return(DbDataType.String);
        }
    }

    /**
     * 读取json对象的数据到DataRow中去
     * @param jsonRow json行数据对象
     * @param row 写入的DataRow
     * @param dataColumns DataRow的列集合
     */
    private static void readRowData(final JSONObject jsonRow, DataRow row, DataColumnCollection dataColumns){
        for(Object columnTemp : jsonRow.keySet()){
            DataColumn dataColumn;
            String column = columnTemp.toString();
            Object value = jsonRow.get(column);
            /*
             * 先特殊处理空值,默认转换为DbNull
             */
            if(value == JSONObject.NULL){
                // JSON null becomes DbNull before the type check, so a column first seen with null
                // gets the fallback String type.
                value = DbNull.value;
            }

            // A column's type comes from the first value read for that key; later rows reuse the
            // column whatever their value's class, and columns are created in the order keySet
            // returns the keys.
            if(dataColumns.getItem(column) != null){
                dataColumn = dataColumns.getItem(column);
            }else{
                DbDataType type = fetchToDbDataType(value.getClass());
                DataNewDebug.assertCondition(type != null, "列[" + column + "]的数据是未知的数据类型", null);
                dataColumns.add(new DataColumn(column, type));
                dataColumn = dataColumns.getItem(column);
            }
            row.setItem(dataColumn, value);
        }
    }

    /**
     * 将指定的JSON字符串读到DataSet中
     * @param json Json字符串
     */
    public final void readJson(String json) {
        DataNewDebug.assertArgumentNullOrEmpty(json, "json", null);

        JSONObject object = new JSONObject(json);
        DataTable dataTable = null;
        for(Object tabletemp : object.keySet()){
            String table = tabletemp.toString();
            Object rowsTemp = object.get(table);
            DataNewDebug.assertCondition(rowsTemp instanceof JSONArray, "表[" + table + "]的行数据格式必须为数组", null);
            JSONArray rows = (JSONArray)rowsTemp;
            // An empty array makes no table. Each non-empty array becomes a new DataTable added to
            // this set, and is not merged with any table already present.
            if(rows.length() > 0){
                dataTable = new DataTable(table);
                readTableRows(rows, dataTable);
                this.getTables().add(dataTable);
            }else{
                //不创建无行数据的空表
            }
        }
    }

    /**
     * 将指定的输入流中的JSON字符串读到DataSet中
     * @param stream 输入流
     */
    public final void readJson(InputStream stream) {
        try{
            // Reads the whole stream and decodes it as UTF-8; an IOException is rethrown as a
            // RuntimeException, and the stream is not closed here.
            byte[] data = ByteStreams.toByteArray(stream);
            final String inputData = new String(data, "UTF-8");
            readJson(inputData);
        }catch(IOException e){
            throw new RuntimeException(e);
        }
    }
}

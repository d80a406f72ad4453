/*
 * Exposes a forward-only cursor over a table read from an XML file. The text passed to open is
 * used as the file path, and only file type 1 is parsed. readXML fills three parallel structures:
 * fieldInfos for metadata, fields as the reusable per-column value holders, and datas as
 * row-by-cell strings. open then builds a one-layer header from the field display names and calls
 * moveNext once, so after a successful open row 0 is already loaded into fields. moveNext and
 * moveFirst copy a row of datas into fields, getRow reads those holders back, and close resets
 * every member to its initial state.
 */
package com.valrerio.db;

import com.valrerio.toolkit.io.XMLUtil;

import java.io.FileInputStream;
import java.sql.SQLException;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * 通过读取文件获得数据
 */
public class FileDataset extends AbstractDataset {
    /**--文件连接信息**/
    private FileConnectionInfo connectInfo = null;
    /**--字段信息**/
    private FieldInfo[] fieldInfos = null;
    /**--头信息**/
    private ExtraCellInfos headCell = null;
    /**--实际数据**/
    private DNField[] fields = null;
    /**--当前行数(从-1开始)**/
    private int curPos = -1;
    /**--最大的行数**/
    private int maxRow = 0;
    /**--数据，二维数组**/
    private String[][] datas = null;

    /**
     * The connection info must be set here: open throws SQLException when it is null, and getRow
     * returns null once close has cleared it.
     */
    public FileDataset(FileConnectionInfo connectInfo) {
        this.connectInfo = connectInfo;
    }

    /**
     * 取得字段信息（FieldInfo对象数组）
     *
     * @return FieldInfo[]
     */
    public FieldInfo[] getFieldInfos() {
        return this.fieldInfos;
    }

    /**
     * 打开数据集合
     * 
     * @param aSql 执行的SQL语句
     * @throws SQLException 连接属性错误，执行错误时抛出。
     */
    public void open(String aSql) throws SQLException {
        open(aSql, -1, -1, null);
    }

    /**
     * 打开数据集合
     * 
     * @param aSql 执行的SQL语句。
     * @param aMaxRow 最大的行数。
     * @param aMaxExecTime 最大的执行时间。
     * @throws SQLException 连接属性错误，执行错误时抛出。
     */
    @Override
    public void open(String aSql, int aMaxRow, int aMaxExecTime, Object extraInfo) throws SQLException {
        // The base class gets the arguments first; the row and time limits are not read anywhere
        // in this class, and readXML loads every Row element.
        super.open(aSql, aMaxRow, aMaxExecTime, extraInfo);
        if (this.connectInfo == null) {
            throw new SQLException("File Connection Information is null"); //$NON-NLS-1$
        }
        //获得字段信息
        switch (this.connectInfo.getFileType()) {
            case 1 ://xml文件
                readXML(aSql);
                break;
        }
        // The header has to be built after readXML because it is derived from the freshly read
        // fieldInfos.
        this.headCell = createCellByFieldInfos(this.fieldInfos);

        //移动到第一条记录
        moveNext();
    }

    /**
     * Builds a single-layer header with one cell per field, each spanning one column and captioned
     * with the field's display name; fields titled A and B give count 2, layer count 1 and cells A
     * and B at layer 0. Returns null when no fields were read.
     */
    private ExtraCellInfos createCellByFieldInfos(FieldInfo[] fieldInfos) {
        if (fieldInfos == null) {
            return null;
        }
        ExtraCellInfos infos = new ExtraCellInfos();
        infos.setExtraCellCount(fieldInfos.length);
        infos.setLayerCount(1);
        ExtraCellInfo[] cellInfos = new ExtraCellInfo[fieldInfos.length];
        for (int i = 0; i < fieldInfos.length; i++) {
            cellInfos[i] = new ExtraCellInfo();
            cellInfos[i].setLayerIndex(0);
            cellInfos[i].setName(fieldInfos[i].getDisplayName());
            cellInfos[i].setSpan(1);
        }
        infos.setCellInfos(cellInfos);

        return infos;
    }

    /**
     * 读取XML文件
     * 
     * @param fileName 文件名称
     */
    private void readXML(String fileName) throws SQLException {
        // The builder is created without DTD validation.
        SAXBuilder reader = new SAXBuilder(false);
        //禁止解析外部实体
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            FileInputStream fr = new FileInputStream(fileName);
            doc = reader.build(fr);
            fr.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException("Read XML file error: " + ex.getMessage());
        }

        Element root = doc.getRootElement();
        //获得字段定义信息
        Element node = root.getChild("FieldInfos");
        // A root without a FieldInfos child is rejected, while an empty FieldInfos element is
        // accepted and yields zero fields.
        if (node == null) {
            throw new SQLException("Can not find fieldInfos in file: " + fileName);
        }
        List subNodes = node.getChildren("FieldInfo");
        this.fieldInfos = new FieldInfo[subNodes.size()];
        int count = subNodes.size();
        for (int i = 0; i < count; i++) {
            Element subNode = (Element) subNodes.get(i);
            this.fieldInfos[i] = new FieldInfo();
            // Each lookup passes a default argument, for example Size 10, Type 1 and Field2 as the
            // name for the third entry.
            this.fieldInfos[i].setActualSize(XMLUtil.getIntValue(subNode, "Size", 10));
            this.fieldInfos[i].setDisplayName(XMLUtil.getStringValue(subNode, "Title", ""));
            this.fieldInfos[i].setFieldName(XMLUtil.getStringValue(subNode, "Name", "Field" + i));
            this.fieldInfos[i].setType(XMLUtil.getIntValue(subNode, "Type", 1));
            this.fieldInfos[i].setRemark(XMLUtil.getStringValue(subNode, "Remark", ""));
        }
        // fields mirrors fieldInfos index for index; these holders are reused for every row, and
        // only their values are replaced as the cursor moves.
        this.fields = new DNField[this.fieldInfos.length];
        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i] = new DNField();
            this.fields[i].actualSize = this.fieldInfos[i].getActualSize();
            this.fields[i].name = this.fieldInfos[i].getFieldName();
            this.fields[i].type = this.fieldInfos[i].getType();
        }
        // Rewinds the cursor before loading so that the moveNext issued by open lands on row 0.
        this.curPos = -1;
        //获得数据信息
        node = root.getChild("Datas");
        if (node != null) {
            subNodes = node.getChildren("Row");
            this.datas = new String[subNodes.size()][];
            int rowCount = subNodes.size();
            for (int i = 0; i < rowCount; i++) {
                Element subNode = (Element) subNodes.get(i);
                // Each row array has exactly one slot per field: surplus Cell elements are ignored
                // and missing ones stay null, so with three fields a row holding two cells has
                // null in its last slot.
                this.datas[i] = new String[this.fieldInfos.length];
                List cells = subNode.getChildren("Cell");
                for (int j = 0; j < cells.size() && j < this.fieldInfos.length; j++) {
                    this.datas[i][j] = ((Element) cells.get(j)).getText();
                }
            }
        } else {
            // Without a Datas element an empty row array is used, so maxRow becomes 0 and the
            // dataset is at eof right after open.
            this.datas = new String[0][this.fieldInfos.length];
        }
        this.maxRow = this.datas.length;
    }

    /**
     * 取得指定的字段对象。
     * @param aIndex 字段序号（从0开始）。
     * @throws IllegalArgumentException 序号越界。
     */
    public DNField getField(int aIndex) throws IllegalArgumentException {
        // Also rejects calls made before open or after close, when fields is null.
        if (this.fields == null || aIndex < 0 || aIndex >= this.fields.length) {
            throw new IllegalArgumentException("要求的字段序号： " + Integer.toString(aIndex) + " 越界");
        }
        return this.fields[aIndex];
    }

    /**
     * 关闭数据集合
     * 
     * @exception SQLException 数据库操作错误时抛出。
     */
    public void close() throws SQLException {
        this.connectInfo = null;
        this.fieldInfos = null;
        this.headCell = null;
        this.fields = null;
        this.curPos = -1;
        this.maxRow = 0;
        this.datas = null;
    }

    /**
     * 取得指定的字段对象。
     * 
     * @param aName 字段名。
     * @throws IllegalArgumentException 字段名错误。
     */
    public DNField getField(String aName) throws IllegalArgumentException {
        DNField field = null;
        // Names match with exact, case-sensitive equals, and the first match wins when names
        // repeat.
        for (int i = 0; i < this.fields.length; i++) {
            field = this.fields[i];
            if (field.name.equals(aName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("要求字段名： " + aName + " 的字段不存在");
    }

    public String[] getRow() {
        return getRow(false);
    }

    /**
     * 取当前行的的值
     * @return String[]
     */
    public String[] getRow(boolean exceptBinaryData) {
        // The flag is not read. After close this returns null, because close clears connectInfo.
        if (this.connectInfo == null) {
            return null;
        }
        // Builds a new array from the holders' current values; once moveNext has run past the end
        // they still hold the last loaded row.
        String[] row = new String[this.fieldInfos.length];
        for (int i = 0; i < row.length; i++) {
            row[i] = this.fields[i].getValue();
        }
        return row;
    }

    /**
     * 取得数据的扩展头信息
     * @return ExtraCellInfos
     */
    public ExtraCellInfos getExtraHead() {
        return this.headCell;
    }

    /**
     * 判断一个游标的终结位置。
     * 
     * @return boolean 到终结位置时返回 true，否则返回false。
     */
    public boolean eof() {
        // curPos starts at -1 and open advances it once, so a file of 3 rows reaches eof after
        // three more moveNext calls, when curPos becomes 3.
        if (this.curPos >= this.maxRow) {
            return true;
        }
        return false;
    }

    /**
     * 移动游标到下一行，如果到达文件尾部，返回false
     * 
     * @return boolean 移动成功返回true，否则返回false。
     */
    public boolean moveNext() {
        // Before any data has been read, datas is null and the cursor does not move.
        if (this.datas == null) {
            return false;
        }
        // The cursor advances even on the call that fails, so curPos can climb past maxRow, and
        // eof stays true from then on.
        this.curPos++;
        if (this.curPos < this.maxRow) {
            for (int i = 0; i < this.fields.length; i++) {
                // Field i takes cell i of the row; rows are sized to the field count, so the
                // indices line up.
                this.fields[i].setValue(this.datas[this.curPos][i]);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 返回当前游标指向的行号(从零开始)。
     * 
     * @return int 当前游标指向的行号。
     */
    public int rowNo() {
        // Returns -1 before the first move, and maxRow or more once the cursor is past the end.
        return this.curPos;
    }

    /**
     * 移动游标到第一行。
     * @return boolean
     */
    public boolean moveFirst() {
        // Row 0 is read directly from datas when the data has at least one row.
        this.curPos = 0;
        // With zero rows this returns false and leaves curPos at 0, which eof reports as the end.
        if (this.curPos >= this.maxRow) {
            return false;
        }
        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i].setValue(this.datas[this.curPos][i]);
        }
        return true;
    }

    /**
     * 字段的个数
     * @return int
     */
    public int getFieldCount() {
        // Returns zero before open and after close.
        if (this.fieldInfos == null) {
            return 0;
        }
        return this.fieldInfos.length;
    }

    /**
     * 取扩展的列信息
     * @return ExtraCellInfos
     */
    public ExtraCellInfos getExtraColumn() {
        // Returns a new empty object on every call; this dataset defines no extra columns.
        return new ExtraCellInfos();
    }

    public String[] getFieldNames() {
        if (this.fieldInfos == null) {
            // Before open or after close this returns an empty array rather than null.
            return new String[0];
        }
        String[] names = new String[this.fieldInfos.length];
        for (int i = 0; i < this.fieldInfos.length; i++) {
            names[i] = this.fieldInfos[i].getFieldName();
        }
        return names;
    }

    /**
     * Always returns 0 regardless of the cursor; rowNo reports the actual position.
     */
    public int getRowNO() {
        return 0;
    }

    /**
     * Returns false without moving the cursor.
     */
    public boolean moveLast() {
        return false;
    }

    /**
     * Returns null; the current values are read through getRow instead.
     */
    public Object[] getRowData() {
        return null;
    }

    /**
     * The id is ignored.
     */
    public void setCacheId(String cacheId) {
    }
}

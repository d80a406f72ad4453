/*
 * Writes a DataSet's rows into a DOM document. The root element takes the dataset name, or
 * "NewDataSet" when that name is null or empty. For each table, every row not marked Deleted
 * becomes an element named after the table. Inside it, each column holding a value becomes a child
 * element with the column's XML text. Output order follows table order, then row order.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowState;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XmlDataTreeWriter：生成dataSet打包成XML文件
 */
public class XmlDataTreeWriter {
    private DataSet _ds;
    private DataTable _dt;

    private Document document;
    private boolean isDiffgram = false;

    //XmlDataTreeWriter：生成dataSet打包成XML文件
    public XmlDataTreeWriter(DataSet ds) {
        this._ds = ds;
    }

    public XmlDataTreeWriter(DataSet ds, DataTable dt) {
        this._ds = ds;
        this._dt = dt;
    }

    /**
     * save：DataSet数据输出
     * @param xmlDocument
     * @param writeSchema
     */
    public void save(Document xmlDocument, boolean writeSchema) {

        this.document = xmlDocument;

        //获取命名空间前缀
        String prefix = _ds.getNamespace() == "" ? "" : _ds.getPrefix();

        //获取Xml节点名
        String documentRootName = null;
        if (null != _ds.getDataSetName()
                && _ds.getDataSetName().length() != 0) {
            documentRootName = _ds.getDataSetName();
        } else {
            documentRootName = "NewDataSet";
        }

        //创建根节点
        Element root = document.createElement(documentRootName);
        // The DOM rejects a second document element, so the passed Document must not already have
        // a root.
        document.appendChild(root);
        //创建子节点
        for (DataTable dt : _ds.getTables()) {
            for (DataRow dr : dt.getRows()) {
                if (dr.getRowState() != DataRowState.Deleted) {
                    XmlDataRowWriter(dr, dt.getTableName(), root);
                }


            }
        }

    }


    /**
     * XmlDataRowWriter：将数据填充到Xml文件中
     * @param dr
     * @param encodedTableName
     * @param root
     */
    private void XmlDataRowWriter(DataRow dr, String encodedTableName, Element root) {
        // Columns holding DbNull produce no element, so a row of all DbNull writes an empty table
        // element.
        Object obj = DbNull.value;

        Element elementTemp = document.createElement(encodedTableName);
        root.appendChild(elementTemp);
        //写入字段数据
        for (DataColumn dc : dr.getTable().getColumns()) {
            obj = dr.getItem(dc);

            if (obj == DbNull.value)
                continue;
            Element elementRec = document.createElement(dc.getColumnName());

            // The column converts the value to XML text, so formatting depends on its data type.
            elementRec.setTextContent(dc.convertObjectToXml(obj));
            elementTemp.appendChild(elementRec);
        }


    }


}

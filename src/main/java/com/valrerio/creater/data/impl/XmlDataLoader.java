/*
 * Reads a DOM document into the DataSet given to the constructor. The root element name becomes
 * the dataset name, each element under the root is one row of the table named after it, and each
 * element inside that row is one field. The first time a table name appears, a table is created
 * with one string column per field element of that row. Later rows with the same name go into the
 * existing table.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.metadata.DbDataType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 需要处理之前有没有相同表名的情形
 * 
 */
@SuppressWarnings("unused")
public class XmlDataLoader {
    private DataSet fDataSet = null;

    public XmlDataLoader(DataSet dataSet) {
        fDataSet = dataSet;
    }

    public void LoadData(Document document) {
        Element root = document.getDocumentElement();
        fDataSet.setDataSetName(root.getNodeName());
        // Text, comment and other non-element children, such as whitespace between tags, are
        // skipped.
        Node tableNode = root.getFirstChild();
        while (tableNode != null) {

            if (tableNode.getNodeType() == Node.ELEMENT_NODE) {
                LoadDataTable(tableNode);
            }
            tableNode = tableNode.getNextSibling();
        }
    }

    private void LoadDataTable(Node tableNode) {
        String tableName = tableNode.getNodeName();
        DataTable dt = null;
        boolean firstRow = false;
        //获取表是否已经存在
        if (fDataSet.getTables().contains(tableName)) {
            dt = fDataSet.getTables().getItem(tableName);
            dt.getRows().add(loadDataRow(tableNode, dt));
        } else {
            dt = new DataTable(tableName);
            fDataSet.getTables().add(dt);

            firstRow = true;

            generateDataColumns(tableNode, dt);
            dt.getRows().add(loadDataRow(tableNode, dt));
        }
    }

    /**
     * Every column is typed String whatever its content, and columns come only from the first row
     * of a table.
     */
    private void generateDataColumns(Node tableNode, DataTable dt) {
        Node fieldNode = tableNode.getFirstChild();

        while (fieldNode != null) {
            if (fieldNode.getNodeType() == Node.ELEMENT_NODE) {
                DataColumn column = new DataColumn();
                column.setColumnName(fieldNode.getNodeName());
                column.setDataType(DbDataType.String);
                dt.getColumns().add(column);
            }
            fieldNode = fieldNode.getNextSibling();

        }

    }

    /**
     * Starts from the table's default row and sets each field by element name.
     */
    private DataRow loadDataRow(Node tableNode, DataTable dt) {
        DataRow dr = dt.createDefaultRow();
        Node fieldNode = tableNode.getFirstChild();
        while (fieldNode != null) {
            if (fieldNode.getNodeType() == Node.ELEMENT_NODE) {
                // An empty element like <Age/>, or one whose first child has no node value,
                // becomes DbNull. Otherwise only the first child's text is used, so <Age>30</Age>
                // gives "30".
                if ((null == fieldNode.getFirstChild()) || (null == fieldNode.getFirstChild().getNodeValue())) {
                    dr.setItem(fieldNode.getNodeName(), DbNull.value);
                } else {
                    dr.setItem(fieldNode.getNodeName(), fieldNode.getFirstChild().getNodeValue());
                }
            }
            fieldNode = fieldNode.getNextSibling();

        }
        return dr;
    }
}

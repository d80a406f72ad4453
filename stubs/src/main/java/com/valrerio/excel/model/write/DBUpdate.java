/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/**
 * A table update of a report:
 * {@code <Update name="save" table="T_SALES" conn="biz" adapter=".." updateAll="false" writable="true"><FieldMap .../></Update>}.
 * The table and the connection name say where the posted rows go.
 */
public class DBUpdate implements java.io.Serializable {

    private String name;
    private String adapterName;
    private String table;
    private String conn;
    private boolean updateAll;
    private boolean writable = true;
    private List fieldMaps = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }

    public void setUpdateAll(boolean updateAll) {
        this.updateAll = updateAll;
    }

    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isWritable() {
        return writable;
    }

    public String getTable() {
        return table;
    }

    public String getConn() {
        return conn;
    }

    /** The FieldMap list. */
    public List getFieldMapList() {
        return fieldMaps;
    }

    public void setFieldMaps(List fieldMaps) {
        this.fieldMaps = fieldMaps;
    }

    void read(Element ele) {
        name = ele.attributeValue("name");
        adapterName = ele.attributeValue("adapter");
        table = ele.attributeValue("table");
        conn = ele.attributeValue("conn");
        updateAll = ModelUtil.attrBool(ele, "updateAll", false);
        writable = ModelUtil.attrBool(ele, "writable", true);
        for (Object o : ele.elements("FieldMap")) {
            FieldMap map = new FieldMap();
            map.read((Element) o);
            fieldMaps.add(map);
        }
    }

    Element write() {
        Element ele = DocumentHelper.createElement("Update");
        ModelUtil.attr(ele, "name", name);
        ModelUtil.attr(ele, "adapter", adapterName);
        ModelUtil.attr(ele, "table", table);
        ModelUtil.attr(ele, "conn", conn);
        ModelUtil.attr(ele, "updateAll", updateAll);
        ModelUtil.attr(ele, "writable", writable);
        if (fieldMaps != null) {
            for (Object map : fieldMaps) {
                ele.add(((FieldMap) map).write());
            }
        }
        return ele;
    }
}

/*
 * Holds column definitions and a matrix of string rows for user-defined data. Its metadata comes
 * from CustomDataSpecification rather than being built here.
 */
package com.valrerio.bdo;

import com.valrerio.db.FieldInfo;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;

public class CustomData extends DNObject {
    private FieldInfo[] fieldInfos = null;
    private String[][] datas = null;

    public FieldInfo[] getFieldInfos() {
        return this.fieldInfos;
    }

    public void setDatas(String[][] datas) {
        this.datas = datas;
    }

    public void setFieldInfos(FieldInfo[] fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public String[][] getDatas() {
        return this.datas;
    }

    /**
     * A new specification is created on each call, and its metadata is returned.
     */
    public AbstractMetadata _fetchSelfMetadata() {
        return new CustomDataSpecification().fetchMetadata();
    }

}

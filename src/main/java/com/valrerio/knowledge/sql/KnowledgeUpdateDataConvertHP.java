/*
 * Splits a home-page navigation value, stored as JSON in a source column, into a PC part and a
 * mobile part before the generic data conversion runs. beforeConvert queries the source table for
 * each item flagged "home" and passes each non-blank value through transHomePage. It keeps the PC
 * halves on that item and collects the mobile halves. After the loop it appends one hand-built
 * convert item that carries the mobile halves from the Tenant metadata to the TenantConfig
 * metadata under the same row ids. The value and id lists are shared by every item in the loop, so
 * their positions stay aligned row by row.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.TenantConfig;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 目标端首页导航数据转换KnowledgeUpdateDataConvert类
 * @see com.valrerio.knowledge.sql.KnowledgeUpdateDataConvert
 *
 */
public class KnowledgeUpdateDataConvertHP extends KnowledgeUpdateDataConvert {

    
    public KnowledgeUpdateDataConvertHP() {
        super();
    }
    
    /**
     * Passes every mapping field straight to the parent constructor unchanged.
     */
    public KnowledgeUpdateDataConvertHP(
            AbstractMetadata sourceTableName, String sourceColumnName,
            AbstractMetadata targetTableName, String targetColumnName,
            String sourceTableId, String targetTableId, String flag) {
        super(sourceTableName, sourceColumnName, targetTableName,
                targetColumnName, sourceTableId, targetTableId, flag);
    }
    
    
    /**
     * Returns the given items in their original order. Each "home" item is rewritten to carry PC
     * values, and items with any other flag pass through untouched. When no query failed, one
     * mobile item is added at the end. An item whose query throws SQLException is dropped from the
     * result, and that failure also stops the mobile item from being added.
     */
    @Override
    public KnowledgeUpdateDataConvert[] beforeConvert(
            KnowledgeUpdateDataConvert[] convert) {
        // Cleared by any SQLException; it decides whether the mobile item is appended after the
        // loop.
        boolean flag = true;
        StringBuffer sql = new StringBuffer();
        ConstructSQLBaseAction localAction = ConstructSQLBaseActionProvider
                .getInstance().getConstructSQLBaseAction();
        List<KnowledgeUpdateDataConvert> result = new ArrayList<KnowledgeUpdateDataConvert>();
        KnowledgeUpdateDataConvert mobileConvert = new KnowledgeUpdateDataConvert();
        List<String> sourcePcValue = new ArrayList<String>();
        List<String> sourceMobile = new ArrayList<String>();
        List<String> idValueArray = new ArrayList<String>();
        for (KnowledgeUpdateDataConvert convertItem : convert) {// 从源端查出homepagePC的值，并处理。
            try {
                if ("home".equals(convertItem.getFlag())) {
                    // The builder is reused across items, so it is emptied before each query is
                    // built.
                    sql.setLength(0);
                    sql.append("select ");
                    sql.append(localAction.format(convertItem
                            .getSourceColumnName()));
                    // The id column is selected only when one is configured; otherwise the query
                    // returns the value column alone and no ids are gathered.
                    if (null != convertItem.getSourceTableId()) {
                        sql.append(",");
                        sql.append(localAction.format(convertItem
                                .getSourceTableId()));
                    }
                    sql.append(" from ");
                    sql.append(localAction.addPrefix());
                    sql.append(localAction.formatTableName(convertItem
                            .getSourceTableName()));
                    DNDataset ds = null;
                    try {
                        ds = DBConnPoolManager.getInstance().getDataset(
                                DBConnPoolUtil
                                        .generateKnowledgePoolKey(Const.SYSTEM_VOLUME));
                        // The statement is passed through KnowledgeUtil.local2DB before it is
                        // opened on the system-volume pool dataset.
                        String rsql = KnowledgeUtil.local2DB(sql.toString());
                        ds.open(rsql);
                        List<Map<String, String>> li;
                        while (!ds.eof()) {
                            // 首页导航分为PC和移动端两部分组成，需要将其转换为两条数据进行处理。
                            String columnValue = ds.getField(
                                    convertItem.getSourceColumnName())
                                    .getValue();
                            // Every row adds exactly one PC entry and one mobile entry, null when
                            // that half is missing. transHomePage always returns a single map, so
                            // both value lists stay index-aligned with each other and with the
                            // ids.
                            if (!DNUtil.isNullOrBlanks(columnValue)) {
                                li = transHomePage(columnValue);
                                for (Map<String, String> map : li) {
                                    if (!DNUtil.isNullOrBlanks(map.get("pc"))) {
                                        sourcePcValue.add(map.get("pc"));
                                    } else {
                                        sourcePcValue.add(null);
                                    }
                                    if (!DNUtil.isNullOrBlanks(map.get(
                                            "mobile"))) {
                                        sourceMobile.add(map.get("mobile"));
                                    } else {
                                        sourceMobile.add(null);
                                    }
                                }
                            } else {
                                sourcePcValue.add(null);
                                sourceMobile.add(null);
                            }
                            // An id is recorded for every row, null when blank, so position i in
                            // the id list matches position i in the value lists.
                            if (null != convertItem.getSourceTableId()) {
                                String idValue = ds.getField(
                                        convertItem.getSourceTableId())
                                        .getValue();
                                if (!DNUtil.isNullOrBlanks(idValue)) {
                                    idValueArray.add(idValue);
                                } else {
                                    idValueArray.add(null);
                                }
                            }
                            // Advancing inside the loop is required; without it eof never becomes
                            // true.
                            ds.moveNext();
                        }
                        // 重新设置一下处理后的值。
                        convertItem.setSourceColumnName("homepagePC");
                        convertItem.setTargetColumnValue(sourcePcValue
                                .toArray(new String[0]));
                        if (null != convertItem.getSourceTableId()) {// 有些表可能不存在tenantid的主键，则不设置值了。
                            convertItem.setTargetIdValue(idValueArray
                                    .toArray(new String[0]));
                        }
                    } finally {
                        if (ds != null) {
                            // Closed in finally so the dataset is released even when the query or
                            // a field read fails.
                            ds.close();
                        }
                    }
                }
                result.add(convertItem);
            } catch (SQLException e) {
                flag = false;
                e.printStackTrace();
            }
        }
        if (flag) {
            // 添加一条新移动端的数据处理信息放到处理对象当中。
            mobileConvert.setSourceColumnName("homepageMobile");
            // Source and target tables are fixed to Tenant and TenantConfig, whichever tables the
            // home item used.
            mobileConvert.setSourceTableName(new Tenant().fetchMetadata());
            mobileConvert.setTargetTableName(new TenantConfig().fetchMetadata());
            // 主键字段名在这里写死。
            mobileConvert.setSourceTableId("id");
            mobileConvert
                    .setTargetColumnValue(sourceMobile.toArray(new String[0]));
            mobileConvert.setTargetIdValue(idValueArray.toArray(new String[0]));
            // The flag value "mbile" is kept as written; because it is not "home", a later pass
            // through beforeConvert would not split this item again.
            mobileConvert.setFlag("mbile");
            mobileConvert.setTargetTableId("tenantId");
            // 这里需要手动处理，因为本来在源端和目标端都没有这个字段，需要捏造出来。
            result.add(mobileConvert);
        }
        return result.toArray(new KnowledgeUpdateDataConvert[0]);
    }

    /**
     * 将获取到的extattr字段的值转换为json对象处理。
     * @param homePage
     * @return
     */
    public List<Map<String, String>> transHomePage(String homePage) {
        // Parses homePage as a JSON object; org.json throws JSONException when it is not one.
        // Example: {"funcs":[x],"mobileFuncs":[y]} gives one map with pc={"funcs":[x]} and
        // mobile={"funcs":[y]}, the mobile array being rewrapped under the key funcs.
        JSONObject extattrJson = new JSONObject(homePage);
        JSONArray pcJson = null,mobileJson = null;
        List<Map<String,String>> li = new ArrayList<Map<String,String>>();
        Map<String,String> map = new HashMap<String,String>();
        // The test uses > 0 because a JSON object text starts with '{', so a key never sits at
        // index 0. The check is case-sensitive, so "funcs" is not matched inside "mobileFuncs".
        if(homePage.indexOf("funcs") > 0)
            pcJson = extattrJson.getJSONArray("funcs");
        if(homePage.indexOf("mobileFuncs")>0)
            mobileJson = extattrJson.getJSONArray("mobileFuncs");
        if(null !=pcJson){
            JSONObject newPcJson = new JSONObject();
            newPcJson.put("funcs", pcJson);
            map.put("pc", newPcJson.toString());
        }
        if(null !=mobileJson){
            JSONObject newMobileJson = new JSONObject();
            newMobileJson.put("funcs", mobileJson);
            map.put("mobile", newMobileJson.toString());
        }
        // Always a single map, which is empty when neither array was found.
        li.add(map);
        return li;
    }
}

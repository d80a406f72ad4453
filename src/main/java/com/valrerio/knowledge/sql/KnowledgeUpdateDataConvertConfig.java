/*
 * Extends the base converter so that descriptors flagged "config" are prepared before rows are
 * generated. beforeConvert reads each flagged item's source column as JSON text from every row of
 * its source table. It keeps only apps.funcShowType through transConfig, and renames the item's
 * key to funcShowType. Other items pass through unchanged, in order. The returned array is meant
 * for rowToColumnConvert, which skips reading flagged items and uses the values set here.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class KnowledgeUpdateDataConvertConfig extends KnowledgeUpdateDataConvert {
  
  public KnowledgeUpdateDataConvertConfig(){
    
  }
  public KnowledgeUpdateDataConvertConfig(AbstractMetadata sourceTableName, String sourceColumnName,
      AbstractMetadata targetTableName, String targetColumnName, String sourceTableId,
      String targetTableId, String flag){
    super(sourceTableName,sourceColumnName,targetTableName,targetColumnName,sourceTableId,targetTableId,flag);
  }
  
  /**
   * If a config item's query throws an SQLException, the trace is printed and that item is left
   * out of the returned array. All other items are kept in input order.
   */
  @Override
  public KnowledgeUpdateDataConvert[] beforeConvert(KnowledgeUpdateDataConvert[] convert) {
    // One buffer is shared across the loop and is emptied before each "config" item's query.
    StringBuffer sql = new StringBuffer();
    ConstructSQLBaseAction localAction =
        ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
    List<KnowledgeUpdateDataConvert> result = new ArrayList<KnowledgeUpdateDataConvert>();
    // These lists are shared across all items and are emptied before each config item is read.
    List<String> sourceConfigValue = new ArrayList<String>();
    List<String> sourceMobile = new ArrayList<String>();
    List<String> idValueArray = new ArrayList<String>();
    for (KnowledgeUpdateDataConvert convertItem : convert) {
      try {
        if ("config".equals(convertItem.getFlag())) {
          sql.setLength(0);
          sourceConfigValue.clear();
          idValueArray.clear();
          sql.append("select ");
          sql.append(localAction.format(convertItem.getSourceColumnName()));
          if (null != convertItem.getSourceTableId()) {
            sql.append(",");
            sql.append(localAction.format(convertItem.getSourceTableId()));
          }
          sql.append(" from ");
          sql.append(localAction.addPrefix());
          sql.append(localAction.formatTableName(convertItem.getSourceTableName()));
          DNDataset ds = null;
          try {
            ds = DBConnPoolManager.getInstance().getDataset(
                DBConnPoolUtil.generateKnowledgePoolKey(Const.SYSTEM_VOLUME));
            ds.open(KnowledgeUtil.local2DB(sql.toString()));
            while (!ds.eof()) {

              String columnValue = ds.getField(convertItem.getSourceColumnName()).getValue();

              if (!DNUtil.isNullOrBlanks(columnValue)) {
                // For a config value {"apps":{"funcShowType":1}}, the stored value becomes "1".
                // The stored value is null when there is no apps.funcShowType.
                String funValue = transConfig(columnValue);
                sourceConfigValue.add(funValue);
              } else {
                sourceConfigValue.add(null);
                sourceMobile.add(null);
              }
              if (null != convertItem.getSourceTableId()) {
                String idValue = ds.getField(convertItem.getSourceTableId()).getValue();
                if (!DNUtil.isNullOrBlanks(idValue)) {
                  idValueArray.add(idValue);
                } else
                  idValueArray.add(null);
              }
              ds.moveNext();

            }
            // The key is renamed so rowToColumnConvert writes 'funcShowType' as the key. The flag
            // stays "config", so rowToColumnConvert will not read the source again.
            convertItem.setSourceColumnName("funcShowType");
            convertItem.setTargetColumnValue(sourceConfigValue.toArray(new String[0]));
            if (null != convertItem.getSourceTableId()) {
              convertItem.setTargetIdValue(idValueArray.toArray(new String[0]));
            }
          } finally {
            if (ds != null)
              ds.close();
          }
        }
        result.add(convertItem);
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
   return result.toArray(new KnowledgeUpdateDataConvert[0]);
  }
  
  /**
   * Parses the text as a JSON object and returns apps.funcShowType as a string, or null when apps
   * or funcShowType is not found. Both lookups are substring checks at index greater than 0, which
   * the leading "{" of an object satisfies. If "apps" appears but not as an object key,
   * getJSONObject throws an unchecked JSONException.
   */
  public static String transConfig(String config){
    JSONObject extattrJson = new JSONObject(config);
    JSONObject configJson = null;
    String configData = null;
    if (config.indexOf("apps") > 0) {
      configJson = extattrJson.getJSONObject("apps");
      if(configJson.toString().indexOf("funcShowType")>0){
      // String.valueOf turns numbers and booleans into text, so 2 becomes "2".
      configData = String.valueOf(configJson.get("funcShowType"));
      
      }
    } 
    return configData;
    
  }
}

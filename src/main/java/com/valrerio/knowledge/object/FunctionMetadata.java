/*
 * Describes how Function objects are stored. The constructor builds, in a fixed order, the field
 * definitions with column name, Java type, length and optional default. It marks the object id as
 * the only primary field, creates three single-field indexes and one composite unique constraint,
 * and the getters return those internal lists directly. getTableName picks a prefixed or plain
 * table name, and getStorager supplies a new FunctionStorager on each call.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.FunctionStorager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

@SuppressWarnings("rawtypes")
class FunctionMetadata extends AbstractMetadata {

  /**
   * Loaded when the class is initialised; if the bundle cannot be found, class initialisation
   * fails with MissingResourceException.
   */
  static ResourceBundle res = ResourceBundle
      .getBundle("com.valrerio.knowledge.Res");

  /**
   * Raw lists filled once by the constructor and returned by reference from the getters, so a
   * caller that modifies them changes this metadata.
   */
  private ArrayList allFields = new ArrayList();
  private ArrayList primaryFields = new ArrayList();
  private ArrayList indexDefs = new ArrayList();
  private List<DNUniqueFieldsDef> unqiueFieldsDefs = new ArrayList<DNUniqueFieldsDef>();

  public FunctionMetadata() {
    DNIndexDef indexf_volumeid = new DNIndexDef("f_volumeid");

    DNIndexDef indexf_parentid = new DNIndexDef("f_parentid");

    DNIndexDef indexf_tenantid = new DNIndexDef("f_tenantid");


    // The unique key ends up with seven fields in the order added: volumeId, tenantId, alias,
    // parentId, nodeType, type and applyType. Two rows collide only when all seven match; for
    // example two entries with alias "Sales" under parent "0" in one volume and tenant may coexist
    // if one has nodeType 0 and the other nodeType 1.
    DNUniqueFieldsDef uniqueDef_alias = new DNUniqueFieldsDef("volumeId_tenantId_parentId_alias");

    // The object id comes from the base class and is the only primary field; it is also added
    // first to allFields.
    DNFieldDef fieldDef_objectId = getObjectIdField();
    fieldDef_objectId.setKeyGenerateType(1);
    this.primaryFields.add(fieldDef_objectId);
    this.allFields.add(fieldDef_objectId);

    // Each String field gets an explicit length: 45 for ids and icon data, 200 for alias, up to
    // 2500 for free text.
    DNFieldDef fieldDef_volumeId = new DNFieldDef("volumeId", 2, "volumeId", String.class, 45);
    this.allFields.add(fieldDef_volumeId);
    indexf_volumeid.addIndexField(fieldDef_volumeId);

    uniqueDef_alias.addDNField(fieldDef_volumeId);

    DNFieldDef fieldDef_tenantid = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
    this.allFields.add(fieldDef_tenantid);

    indexf_tenantid.addIndexField(fieldDef_tenantid);

    uniqueDef_alias.addDNField(fieldDef_tenantid);

    DNFieldDef fieldDef_objectName = getObjectNameField();
    this.allFields.add(fieldDef_objectName);

    DNFieldDef fieldDef_alias = new DNFieldDef("alias", 2, "alias", String.class, 200);
    this.allFields.add(fieldDef_alias);
    uniqueDef_alias.addDNField(fieldDef_alias);

    // The extra argument gives the default "0" for this column.
    DNFieldDef fieldDef_parentId = new DNFieldDef("parentId", 2, "parentId", String.class, 45, new String("0"));
    this.allFields.add(fieldDef_parentId);
    indexf_parentid.addIndexField(fieldDef_parentId);

    uniqueDef_alias.addDNField(fieldDef_parentId);

    // Integer fields are created without a length argument.
    DNFieldDef fieldDef_index = new DNFieldDef("index", 1, "index", int.class);
    this.allFields.add(fieldDef_index);

    DNFieldDef fieldDef_nodeType = new DNFieldDef("nodeType", 1, "nodeType", int.class);
    this.allFields.add(fieldDef_nodeType);

    uniqueDef_alias.addDNField(fieldDef_nodeType);

    DNFieldDef fieldDef_smallImgId = new DNFieldDef("smallImgId", 2, "smallImgId", String.class, 45);
    this.allFields.add(fieldDef_smallImgId);

    DNFieldDef fieldDef_smallImgCoordinate = new DNFieldDef("smallImgCoordinate", 2, "smallImgCoordinate", String.class, 45);
    this.allFields.add(fieldDef_smallImgCoordinate);

    DNFieldDef fieldDef_mediumImgId = new DNFieldDef("mediumImgId", 2, "mediumImgId", String.class, 45);
    this.allFields.add(fieldDef_mediumImgId);

    DNFieldDef fieldDef_mediumImgCoordinate = new DNFieldDef("mediumImgCoordinate", 2, "mediumImgCoordinate", String.class, 45);
    this.allFields.add(fieldDef_mediumImgCoordinate);

    DNFieldDef fieldDef_bigImgId = new DNFieldDef("bigImgId", 2, "bigImgId", String.class, 45);
    this.allFields.add(fieldDef_bigImgId);

    DNFieldDef fieldDef_bigImgCoordinate = new DNFieldDef("bigImgCoordinate", 2, "bigImgCoordinate", String.class, 45);
    this.allFields.add(fieldDef_bigImgCoordinate);

    DNFieldDef fieldDef_type = new DNFieldDef("type", 1, "type", int.class);
    this.allFields.add(fieldDef_type);
    uniqueDef_alias.addDNField(fieldDef_type);

    DNFieldDef fieldDef_urlType = new DNFieldDef("urlType", 1, "urlType", int.class);
    this.allFields.add(fieldDef_urlType);

    DNFieldDef fieldDef_rptName = new DNFieldDef("rptName", 2, "rptName", String.class, 100);
    this.allFields.add(fieldDef_rptName);

    // rptParams and config get the largest length here, 2500 characters.
    DNFieldDef fieldDef_rptParams = new DNFieldDef("rptParams", 2, "rptParams", String.class, 2500);
    this.allFields.add(fieldDef_rptParams);

    DNFieldDef fieldDef_url = new DNFieldDef("url", 2, "url", String.class, 500);
    this.allFields.add(fieldDef_url);

    DNFieldDef fieldDef_sysPage = new DNFieldDef("sysPage", 2, "sysPage", String.class, 100);
    this.allFields.add(fieldDef_sysPage);

    DNFieldDef fieldDef_config = new DNFieldDef("config", 2, "config", String.class, 2500);
    this.allFields.add(fieldDef_config);

    // Boolean columns carry a default of false.
    DNFieldDef fieldDef_hasSubMenu = new DNFieldDef("hasSubMenu", 3, "hasSubMenu", boolean.class, new Boolean(false));
    this.allFields.add(fieldDef_hasSubMenu);

    DNFieldDef fieldDef_description = new DNFieldDef("description", 2, "description", String.class, 100);
    this.allFields.add(fieldDef_description);

    DNFieldDef fieldDef_applyType = new DNFieldDef("applyType", 1, "applyType", int.class);
    this.allFields.add(fieldDef_applyType);

    uniqueDef_alias.addDNField(fieldDef_applyType);

    DNFieldDef fieldDef_cateDisplayType = new DNFieldDef("cateDisplayType", 1, "cateDisplayType", int.class);
    this.allFields.add(fieldDef_cateDisplayType);

    DNFieldDef fieldDef_appFunctionId = new DNFieldDef("appFunctionId", 2, "appFunctionId", String.class, 45);
    this.allFields.add(fieldDef_appFunctionId);

    DNFieldDef fieldDef_disabled = new DNFieldDef("disabled", 3, "disabled", boolean.class, new Boolean(false));
    this.allFields.add(fieldDef_disabled);
    
    DNFieldDef fieldDef_imgFontColor = new DNFieldDef("imgFontColor", 2, "imgFontColor", String.class, 45);
    this.allFields.add(fieldDef_imgFontColor);
    
    DNFieldDef fieldDef_imgBgColor = new DNFieldDef("imgBgColor", 2, "imgBgColor", String.class, 45);
    this.allFields.add(fieldDef_imgBgColor);
    
    DNFieldDef fieldDef_countBDOName = new DNFieldDef("countBdoName", 2, "countBdoName", String.class, 100);
    this.allFields.add(fieldDef_countBDOName);
  
    DNFieldDef fieldDef_dingId = new DNFieldDef("dingId", 2, "dingId", String.class, 50);
    this.allFields.add(fieldDef_dingId);
    
    // Indexes are listed tenant, parent, volume, which is the order getIndexDefs returns them, not
    // the order they were built.
    this.indexDefs.add(indexf_tenantid);
    this.indexDefs.add(indexf_parentid);
    this.indexDefs.add(indexf_volumeid);
    this.unqiueFieldsDefs.add(uniqueDef_alias);
  }

  public List getAllFields() {
    return this.allFields;
  }

  public Class getDNObjectClass() {
    return Function.class;
  }

  /**
   * Returns a fixed identifier for this metadata type.
   */
  public int getIdentify() {
    return 140;
  }

  /**
   * No pool is supplied; callers receive null.
   */
  public IDNObjectPool getObjectPool() {
    return null;
  }

  public List getPrimaryFields() {
    return this.primaryFields;
  }

  /**
   * A new storager instance is created on every call.
   */
  public DNObjectStorager getStorager() {
    return new FunctionStorager();
  }

  /**
   * When volumes share one database, the table name gets the related-table prefix; for a prefix
   * such as "v1_" the name is "v1_Function", otherwise plain "Function".
   */
  public String getTableName() {
    return isVolumesInTheSameDatabase() ? getRelatedTablePrefix() + "Function" : "Function";
  }

  public List getIndexDefs() {
	return this.indexDefs;
  }

@Override
public List<DNUniqueFieldsDef> getUniqueDefs() {
	return this.unqiueFieldsDefs;
}
}

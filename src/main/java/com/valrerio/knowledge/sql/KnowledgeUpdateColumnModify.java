/*
 * Builds fixed lists of column definitions and table metadata for a column modification pass. The
 * lists say which columns change, which tables get special volumeId or parentId handling, and
 * which tables are left alone. Each method builds a new ArrayList on every call, so a caller can
 * change its copy without affecting other callers. Every column definition passes the code 2,
 * String.class and 45. Only the parentId entries differ, with extra arguments.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DBConnectionState;
import com.valrerio.knowledge.object.DNFieldDef;
import com.valrerio.knowledge.object.FileParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.KnowledgeData;
import com.valrerio.knowledge.object.KnowledgeRelation;
import com.valrerio.knowledge.object.KnowledgeRemark;
import com.valrerio.knowledge.object.Monitor;
import com.valrerio.knowledge.object.OperatingSystemState;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.SysResources;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeUpdateColumnModify {

  // 需要改动的字段定义
  public static List<DNFieldDef> getTableColumn() {
    // Entries are added in a fixed order, and callers that iterate the result see them in that
    // same order.
    List<DNFieldDef> modifyFields = new ArrayList<DNFieldDef>();
    DNFieldDef def = new DNFieldDef("volumeId", 2, "volumeId", String.class, 45);
    modifyFields.add(def);
    def = new DNFieldDef("tenantId", 2, "tenantId", String.class, 45);
    modifyFields.add(def);
    // parentId is the only entry in this list that is given a sixth argument, the string "0".
    def = new DNFieldDef("parentId", 2, "parentId", String.class, 45,
        new String("0"));
    modifyFields.add(def);
    def = new DNFieldDef("smallImgId", 2, "smallImgId", String.class, 45);
    modifyFields.add(def);
    def =
        new DNFieldDef("mediumImgId", 2, "mediumImgId", String.class, 45);
    modifyFields.add(def);
    def = new DNFieldDef("bigImgId", 2, "bigImgId", String.class, 45);
    modifyFields.add(def);
    def = new DNFieldDef("appFunctionId", 2, "appFunctionId", String.class,
        45);
    modifyFields.add(def);

    def = new DNFieldDef("roleId", 2, "roleId", String.class, 45);
    modifyFields.add(def);

    def = new DNFieldDef("functionId", 2, "functionId", String.class, 45);
    modifyFields.add(def);

    def = new DNFieldDef("appRoleId", 2, "appRoleId", String.class, 45);
    modifyFields.add(def);

    def = new DNFieldDef("tenantRoleId", 2, "tenantRoleId", String.class,
        45);
    modifyFields.add(def);

    def = new DNFieldDef("userId", 2, "userId", String.class, 45);
    modifyFields.add(def);

    def =
        new DNFieldDef("supervisorId", 2, "supervisorId", String.class,
            45);
    modifyFields.add(def);

    def = new DNFieldDef("creatorId", 2, "creatorId", String.class, 45);
    modifyFields.add(def);

    def = new DNFieldDef("imgId", 2, "imgId", String.class, 45);
    modifyFields.add(def);

    // This userId definition has the same arguments as the one added earlier, so anyone iterating
    // the list meets userId twice.
    def = new DNFieldDef("userId", 2, "userId", String.class, 45);
    modifyFields.add(def);

    def = new DNFieldDef("guid", 2, "guid", String.class, 45);
    modifyFields.add(def);

    def = new DNFieldDef("logo", 2, "logo", String.class, 45);
    modifyFields.add(def);

    return modifyFields;
  }

  // 改动volumeId字段的特殊表集合
  public static List<AbstractMetadata> getSpecialVolumeMedata() {
    List<AbstractMetadata> medata = new ArrayList<AbstractMetadata>();
    // Each fetchMetadata call is made on a new instance, so the list holds one metadata object per
    // listed type, in this order.
    medata.add(new Monitor().fetchMetadata());
    medata.add(new DBConnectionState().fetchMetadata());
    medata.add(new OperatingSystemState().fetchMetadata());
    medata.add(new Attachment().fetchMetadata());
    medata.add(new KnowledgeData().fetchMetadata());
    // FileProperty is also returned by getNotModifyMedata, so it is in both this special volumeId
    // list and the not-modified list.
    medata.add(new FileProperty().fetchMetadata());
    medata.add(new KnowledgeRelation().fetchMetadata());
    medata.add(new KnowledgeRemark().fetchMetadata());


    return medata;

  }

  // 与volumeId字段的表相关的表以及改动的字段
  public static List<DNFieldDef> getSpecialVolumeId() {
    List<DNFieldDef> modifyFields = new ArrayList<DNFieldDef>();
    // Unlike the volumeId entry in getTableColumn, this definition passes an extra true argument
    // before the 45.
    DNFieldDef def =
        new DNFieldDef("volumeId", 2, "volumeId", String.class, true, 45);
    modifyFields.add(def);
    return modifyFields;
  }
  // 与parentId字段关联表集合
  public static List<AbstractMetadata> getSpecialParentIdMedata() {
    List<AbstractMetadata> medata = new ArrayList<AbstractMetadata>();
    medata.add(new FileParameter().fetchMetadata());
    medata.add(new SysResources().fetchMetadata());
    return medata;

  }
  // 与parentId字段关联表集合中与所改动的字段有关联的表的字段

  public static List<DNFieldDef> getSpecialParentId() {
    List<DNFieldDef> modifyFields = new ArrayList<DNFieldDef>();
    // This definition names "id" and FileType.class in addition to the usual arguments.
    // getNotModifyId builds an identical one.
    DNFieldDef def =
        new DNFieldDef("parentId", 2, "parentId", String.class, "id",
            FileType.class, 45);
    modifyFields.add(def);
    return modifyFields;
  }
  // 不改动的表列表
  public static List<AbstractMetadata> getNotModifyMedata() {
    List<AbstractMetadata> medata = new ArrayList<AbstractMetadata>();
    medata.add(new Organization().fetchMetadata());
    // The same FileProperty type is also listed among the special volumeId tables.
    medata.add(new FileProperty().fetchMetadata());
    return medata;

  }

  /**
   * Returns a new list with the same single parentId definition that getSpecialParentId builds.
   */
  public static List<DNFieldDef> getNotModifyId() {
    List<DNFieldDef> modifyFields = new ArrayList<DNFieldDef>();
    DNFieldDef def =
        new DNFieldDef("parentId", 2, "parentId", String.class, "id",
            FileType.class, 45);
    modifyFields.add(def);
    return modifyFields;
  }

}

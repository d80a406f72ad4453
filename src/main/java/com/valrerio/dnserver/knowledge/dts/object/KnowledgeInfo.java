/*
 * Carries one knowledge item through export and import: its volume, id, name, type and loaded
 * DNObject, plus the parent id and the bookkeeping fields hasBeenCreate and newId that
 * KnowledgesObject uses to reparent children once their folder exists.
 */
package com.valrerio.dnserver.knowledge.dts.object;

import com.valrerio.knowledge.object.DNObject;

public class KnowledgeInfo {

    /**
     * getParentKnowledgeInfo dereferences this object when it reparents an item, so it must be
     * non-null whenever that can happen.
     */
    private DNObject KnowledgeProperty = null;

    public KnowledgeInfo(String volumeName, String knowledgeID,
            String knowledgeName, int knowledgeType) {
        this.volumeName = volumeName;
        this.knowledgeID = knowledgeID;
        this.knowledgeName = knowledgeName;
        this.knowledgeType = knowledgeType;
    }

    /**
     * Static factory equivalent to the four-argument constructor.
     */
    public static KnowledgeInfo setKnowledgeInfo(String volumeName,
            String knowledgeID, String knowledgeName, int knowledgeType) {
        return new KnowledgeInfo(volumeName, knowledgeID, knowledgeName,
                knowledgeType);
    }

    /**
     * Leaves every reference null, knowledgeType 0 and hasBeenCreate false; the fields are then
     * filled through setters.
     */
    public KnowledgeInfo() {
    }

    private String volumeName = null;

    private String knowledgeID = null;

    private String knowledgeName = null;

    private int knowledgeType;

    // 其父节点的ID信息，主要是在导入一个xml文档的时候需要用到，所以需要将这样的信息记录下来；唯一的信息，也就是说：父节点和知识名称。
    private String parentId = null;

    /**
     * When true, getParentKnowledgeInfo calls newId.equals, so newId must then be non-null; a
     * non-empty newId makes children of this folder point to it.
     */
    private boolean hasBeenCreate;

    private String newId;

    public String getNewId() {
        return newId;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public boolean isHasBeenCreate() {
        return hasBeenCreate;
    }

    public void setHasBeenCreate(boolean hasBeenCreate) {
        this.hasBeenCreate = hasBeenCreate;
    }

    public String getKnowledgeID() {
        return knowledgeID;
    }

    public void setKnowledgeID(String knowledgeID) {
        this.knowledgeID = knowledgeID;
    }

    public int getKnowledgeType() {
        return knowledgeType;
    }

    public void setKnowledgeType(int knowledgeType) {
        this.knowledgeType = knowledgeType;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public String getKnowledgeName() {
        return knowledgeName;
    }

    public void setKnowledgeName(String knowledgeName) {
        this.knowledgeName = knowledgeName;
    }

    public DNObject getKnowledgeProperty() {
        return KnowledgeProperty;
    }

    public void setKnowledgeProperty(DNObject KnowledgeProperty) {
        this.KnowledgeProperty = KnowledgeProperty;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}

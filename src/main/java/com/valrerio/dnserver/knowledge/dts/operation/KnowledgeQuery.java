/*
 * Static lookups that fetch one knowledge object from a volume by type and name, by type and id,
 * or from the description held in a KnowledgeInfo. All three delegate to ExtUtil and report any
 * exception instead of throwing it. They return null when nothing matches or the lookup fails, so
 * callers must null-check. The KnowledgeInfo path picks its query by type. File properties whose
 * file type name is "-" are matched on parent id, alias and file type name. Other file properties
 * are matched by the property's own name, and every other type by the info's type and name.
 */
package com.valrerio.dnserver.knowledge.dts.operation;

import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.storager.Condition;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;

public class KnowledgeQuery {

    private static final Logger LOGGER = Logger.getLogger(KnowledgeQuery.class);

    /**
     * 根据名称查询知识项的详细信息
     * 
     * @param volumeName
     * @param knowledgeType
     * @param knowledgeName
     * @return
     */
    public static DNObject getDNObjectByName(String volumeName, int knowledgeType, String knowledgeName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : 根据名称得到知识项信息"
                    + "knowledgeName= " + volumeName + "knowledgeType =" + knowledgeType + "knowledgeName= "
                    + knowledgeName);
        }
        DNObject obj = null;
        try {
            obj = ExtUtil.selectDNObjectByName(volumeName, knowledgeType, knowledgeName);
        } catch (Exception e) {
            LOGGER.error(LOGGER.getName() + " : failed to getKnowledgeByName" + e.getMessage());
        }
        // A miss is logged at warn level here, whereas getDNObjectById logs a miss only at debug
        // level.
        if (obj == null) {
            LOGGER.warn(LOGGER.getName() + " : getKnowledgeByName DNObject is null");
        }
        return obj;
    }

    /**
     * 根据id查询知识项的详细信息
     * 
     * @param volumeName
     * @param knowledgeType
     * @param knowledgeID
     * @return
     */
    public static DNObject getDNObjectById(String volumeName, int knowledgeType, String knowledgeID) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : 根据id得到知识项目信息" + "  volumeName =" + volumeName + "knowledgeType ="
                    + knowledgeType + "knowledgeID =" + knowledgeID);
        }
        DNObject obj = null;
        try {
            obj = ExtUtil.selectDNObjectById(volumeName, knowledgeType, knowledgeID);
        } catch (Exception e) {

            LOGGER.error(LOGGER.getName() + " : failed to getDNObjectById" + e.getMessage());
        }
        if (obj == null) {
            LOGGER.debug(LOGGER.getName() + " : getDNObjectById DNObject is null");
        }
        return obj;
    }

    /**
     * 利用知识项的基本信息在目标卷中查找对应的知识项
     * 
     * @param volumeName
     * @param knowledgeInfo
     * @return 
     */

    public static DNObject getDNObjectByKnowledgeInfo(String volumeName, KnowledgeInfo knowledgeInfo) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : 根据KnowledgeInfo得到知识项目信息" + "  volumeName =" + volumeName + "KnowledgeInfo ="
                    + knowledgeInfo);
        }
        DNObject obj = null;
        // When the info carries no property object, no lookup runs and null is returned.
        DNObject knowledgeProperty = knowledgeInfo.getKnowledgeProperty();
        try {

            if (knowledgeProperty != null) {
                int type = knowledgeInfo.getKnowledgeType();
                if (type == 21) {

                    // The cast assumes a type-21 info carries a FileProperty. Any other class
                    // throws ClassCastException, which the catch below reports before the method
                    // returns null.
                    FileProperty fileProperty = (FileProperty) knowledgeProperty;

                    // getFileTypeName() is dereferenced, so a null file type name also throws and
                    // ends in a null result.
                    if (fileProperty.getFileTypeName().equals("-")) {
                        SelectDNObjectsRequest request = new SelectDNObjectsRequest();
                        request.setDnObjectType(Const.ID_FILEPROPERTY);
                        // All three conditions go into one request. If several objects match, only
                        // the first returned element is used, and a null or empty result leaves
                        // obj null.
                        Condition[] condition = new Condition[3];
                        Condition con1 = new Condition("parentId", knowledgeInfo.getParentId());
                        condition[0] = con1;
                        Condition con2 = new Condition("alias", fileProperty.getAlias());
                        condition[1] = con2;
                        Condition con3 = new Condition("fileTypeName", fileProperty.getFileTypeName());
                        
                        condition[2] = con3;
                        request.setConditionList(condition);
                        DNObject[] obs = ExtUtil.selectDNObjects(volumeName, request);
                        if (obs != null && obs.length > 0) {
                            obj = obs[0];
                        }
                    } else {

                        // This branch looks up by the FileProperty's own name, not by the
                        // knowledge name stored in knowledgeInfo.
                        obj = ExtUtil.selectDNObjectByName(volumeName, 21,
                                fileProperty.getName());
                    }

                } else {
                    obj = ExtUtil.selectDNObjectByName(volumeName, knowledgeInfo.getKnowledgeType(),
                            knowledgeInfo.getKnowledgeName());
                }
            }
        } catch (Exception e) {

            // Unlike the other two lookups, a failure here is printed to standard error rather
            // than sent to the logger.
            e.printStackTrace();
        }
        return obj;
    }

}

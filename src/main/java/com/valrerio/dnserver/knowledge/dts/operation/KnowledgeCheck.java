/*
 * Answers whether a knowledge item of a given type and name already exists in a target volume, for
 * one item or for every item held in a KnowledgesProperty. Both public methods go through
 * checkExistName, which calls ExtUtil.selectDNObjectByName and treats any non-null result as a
 * duplicate. A lookup that throws is logged and counts as no duplicate, so errors never reach the
 * caller.
 */
package com.valrerio.dnserver.knowledge.dts.operation;

import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgesProperty;
import com.valrerio.knowledge.object.DNObject;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class KnowledgeCheck {

    private static final Logger LOGGER = Logger.getLogger(KnowledgeCheck.class);

    /**
     * 根据目标卷，知识项类型，检验此知识项在目标卷中是否存在同名
     * 
     * @param targetVolumeName
     * @param knowledgeType
     * @param knowledgeName
     * @return true 在指定卷中存在同名的知识项 false 表示目标卷中不存在同名的知识项
     */
    public boolean checkKnowledge(String targetVolumeName, int knowledgeType, String knowledgeName) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(LOGGER.getName() + " : 校验知识项是否存在 " + targetVolumeName);
        }
        return checkExistName(targetVolumeName, knowledgeType, knowledgeName);
    }

    private boolean checkExistName(String targetVolumeName, int knowledgeType, String knowledgeName) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : 校验知识项 " + knowledgeName + " 在" + targetVolumeName + " 卷中是否存在");
        }
        boolean isRepeate = false;
        DNObject dnObject = null;
        try {
            dnObject = ExtUtil.selectDNObjectByName(targetVolumeName, knowledgeType, knowledgeName);
        } catch (Exception e) {
            LOGGER.error(LOGGER.getName() + " : failed to selectDNObjectsByName" + e.getMessage());
        }

        // Only presence matters here; the found object's contents are never inspected.
        if (dnObject != null) {
            isRepeate = true;
        }
        return isRepeate;
    }

    /**
     * 检测 目标卷中是否包含同名知识项
     * 
     * @param volumeName
     * @param knowledgesProperty
     * @return true 目标卷中 包含 同名知识项 false 该目标中不存在相同的知识项
     */
    public boolean checkAllDNObjectsIsExists(String volumeName, KnowledgesProperty knowledgesProperty) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(LOGGER.getName() + " : 校验所有知识项在目标卷中是否存在同名 ");
        }
        // Starting at false means an empty knowledge list returns false without any lookup.
        boolean isRepeat = false;
        List<KnowledgeInfo> knowledgeInfoList = knowledgesProperty.getKnowledgeInfos();
        Iterator<KnowledgeInfo> it = knowledgeInfoList.iterator();
        while (it.hasNext()) {
            KnowledgeInfo knowledgeInfo = it.next();
            // The || short-circuits, so once a duplicate is found the loop keeps iterating but
            // stops querying. Example: with items A (absent), B (present) and C, lookups run for A
            // and B only, and the result is true.
            isRepeat = isRepeat
                    || checkExistName(volumeName, knowledgeInfo.getKnowledgeType(), knowledgeInfo.getKnowledgeName());
        }
        return isRepeat;
    }
}

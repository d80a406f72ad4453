package com.valrerio.dnserver.knowledge.dts;

import com.valrerio.dnserver.knowledge.dts.object.CheckResult;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.dnserver.knowledge.dts.object.Progress;

/**
 * @ClassName: OutsideInterface
 * @Description: 外部调用的接口
 *
 */
public interface OutsideInterface {
    /**
     * @Title: exportKnowledge
     * @Description: 将所传入的知识对象导出，并以压缩文件的二进制数据返回
     * @param vector
     * @return byte[]
     */
    byte[] exportKnowledge(KnowledgeInfo[] vector);

    /**
     * Checks an archive before import; implementations may keep state that the following
     * importKnowledge uses.
     */
    CheckResult checkImportKnowledge(String volume,String parentID,byte[] binaryData);
    
    /**
     * @Title: importKnowledge
     * @Description: 将导出的数据导入到指定的知识库中，是导出的逆向操作
     * @param volumeName
     * @param parentID
     * @param binaryData
     * @param operation
     * @return boolean
     */
    boolean importKnowledge(String volumeName, String parentID,
            byte[] binaryData, String operation);

    /**
     * Returns the progress of the most recent export or import.
     */
    Progress getProcessInfo();

}

/*
 * Implements OutsideInterface by driving ExportOperation and ImportOperation against two temp
 * folders under the project path, one for export and one for import. Export creates a fresh
 * working folder, has ExportOperation fill it, zips it, returns the archive bytes and removes the
 * working folder. Import has two steps: checkImportKnowledge builds an ImportOperation and keeps
 * it in impObj, and importKnowledge reuses that object when it is present. One Progress field is
 * shared with the operations and exposed through getProcessInfo, so an instance keeps state
 * between calls.
 */
package com.valrerio.dnserver.knowledge.dts;

import com.valrerio.dnserver.knowledge.dts.object.CheckResult;
import com.valrerio.dnserver.knowledge.dts.object.DNDtsProperties;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.dnserver.knowledge.dts.object.Progress;
import com.valrerio.dnserver.knowledge.dts.operation.ExportOperation;
import com.valrerio.dnserver.knowledge.dts.operation.ImportOperation;
import com.valrerio.dnserver.knowledge.dts.util.Util;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * @ClassName: KMManager
 * @Description: 该类是向外部提供的调用接口的实现类
 *
 */
public class KMManager implements OutsideInterface {
    /** Logger for this class */
    private static final Logger LOGGER = Logger.getLogger(KMManager.class);

    /** 实现导出功能的主体类声明 */
    private ExportOperation exportKnowledge = null;

    /**
     * Handed to ExportOperation during export and replaced by the ImportOperation's own Progress
     * during import; getProcessInfo returns whichever object is current.
     */
    private Progress progress = new Progress();

    /**
     * Read once per instance from DNDtsProperties; with project path P this is P + "/ioTmp/exp/",
     * and the trailing slash lets folder names be appended directly below.
     */
    private String expTmpPath = DNDtsProperties.getTempPathOfExport();
    private String impTmpPath = DNDtsProperties.getTempPathOfImport();

    /**
     * Set by checkImportKnowledge, or by importKnowledge while still null; it is never cleared, so
     * later imports on the same instance reuse it.
     */
    private ImportOperation impObj = null;
    static {
        // Runs once when KMManager is initialized, before any instance field reads the temp paths,
        // and forces the DNDtsProperties singleton to be created.
        DNDtsProperties.getInstance();
    }

    /**
     * 构造函数
     */
    public KMManager() {
        initTempFolder();
    }

    /**
     * Creates both temp folders; a failure is only logged as a warning, so construction still
     * succeeds even if the folders could not be made.
     */
    private void initTempFolder() {
        try {
            Util.createAssignFolder(expTmpPath);
            Util.createAssignFolder(impTmpPath);
        } catch (Exception e) {
            LOGGER.warn("初始化临时文件夹失败：" + e.getMessage());
        }
    }

    /**
     * 导出知识到流
     */
    public byte[] exportKnowledge(KnowledgeInfo[] knowledgeInfos) {
        long start = System.currentTimeMillis();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("KMManager excute exportKnowledge method,"
                    + " the parameter is knowledgeInfos" + ":"
                    + knowledgeInfos);
        } else if (LOGGER.isInfoEnabled()) {
            LOGGER.info("KMManager excute exportKnowledge method.");
        }
        progress.setExecuteTime(progress.getFormateSystemTime());
        progress.setExecuteInfo("正在执行初始化信息……");
        // State 3 marks the export as running, state 6 marks it finished and state 1 marks it
        // failed.
        progress.setState(3);
        // 主要用来存放压缩文档的中间文件名
        String totalFolderName = Util.createFolder(expTmpPath);
        // Util.createFolder returns only a name, so it is joined to expTmpPath; e.g. name N under
        // P/ioTmp/exp/ gives P/ioTmp/exp/N.
        String totalFolderPath = expTmpPath + totalFolderName;
        // 生成一个实现导出功能的对象,主体构造函数
        exportKnowledge = new ExportOperation(totalFolderPath);
        exportKnowledge.setProgress(progress);
        // Runs before the try block, so an exception thrown while exporting reaches the caller
        // directly and progress keeps state 3.
        exportKnowledge.export(knowledgeInfos);
        // 将成功选中的知识转换成一个文件流，同时将临时文件夹删除
        String zipFile = null;
        try {
            progress.setExecuteTime(progress.getFormateSystemTime());
            progress.setExecuteObjectName(totalFolderName);
            progress.setExecuteInfo("正在将导出内容所在文件夹进行压缩处理……");
            // Util.zipFolder returns a file name rather than a path; the archive is read back
            // below from expTmpPath plus that name.
            zipFile = Util.zipFolder(totalFolderPath);
            long end = System.currentTimeMillis();
            // The timing covers export and zipping only and goes to standard output, not to the
            // logger.
            long elapsed = end - start;
            System.out.println("本次导出操作时间耗时为:" + elapsed + "ms");
            byte[] zipbinaryData = Util.changeZipToBinary(expTmpPath
                    + zipFile);
            progress.setExecuteTime(progress.getFormateSystemTime());
            progress.setExecuteInfo("正在删除临时文件夹……");
            // The working folder is removed only after the archive bytes are already held in
            // memory.
            Util.deleteAssignFolder(new File(totalFolderPath));
            progress.setExecuteTime(progress.getFormateSystemTime());
            progress.setExecuteInfo("临时文件夹删除完毕……");
            progress.setExecuteTime(progress.getFormateSystemTime());
            progress.setState(6);
            return zipbinaryData;
        } catch (Exception e) {
            progress.setExecuteTime(progress.getFormateSystemTime());
            progress.setExecuteObjectName(totalFolderName);
            progress.setExecuteInfo("将导出内容所在文件夹压缩处理失败……");
            // Any failure while zipping, reading or deleting ends here and yields null instead of
            // bytes, so callers must test for null before using the result.
            progress.setState(1);
            LOGGER.error("KMManager excute exportKnowledge error :"
                    + e.getMessage());
            return null;
        }
    }
    
    /**
     * 导出知识到流
     */
    public byte[] exportKnowledgeForTest(KnowledgeInfo[] knowledgeInfos,String fileName) {
        long start = System.currentTimeMillis();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("KMManager excute exportKnowledge method,"
                    + " the parameter is knowledgeInfos" + ":"
                    + knowledgeInfos);
        } else if (LOGGER.isInfoEnabled()) {
            LOGGER.info("KMManager excute exportKnowledge method.");
        }
        // Shadows the field with a fresh read of the same configured path.
        String expTmpPath = DNDtsProperties.getTempPathOfExport();
        // 主要用来存放压缩文档的中间文件名
        String totalFolderName = Util.createFolder(expTmpPath);
        // The working folder is built under a fixed drive root rather than expTmpPath: with
        // fileName "a" and folder name "N" the path is f:/aN, while the folder created above stays
        // under expTmpPath.
        String totalFolderPath = "f:/"+fileName+totalFolderName;
        // 生成一个实现导出功能的对象,主体构造函数
        exportKnowledge = new ExportOperation(totalFolderPath);
        // No Progress is attached and no progress fields are written in this method, unlike
        // exportKnowledge.
        exportKnowledge.export(knowledgeInfos);
        // 将成功选中的知识转换成一个文件流
        String zipFile = null;
        try {
            // The archive name is again resolved against expTmpPath, and the working folder is
            // left in place afterwards.
            zipFile = Util.zipFolder(totalFolderPath);
            long end = System.currentTimeMillis();
            long elapsed = end - start;
            System.out.println("本次导出操作时间耗时为:" + elapsed + "ms");
            byte[] zipbinaryData = Util.changeZipToBinary(expTmpPath
                    + zipFile);
            return zipbinaryData;
        } catch (Exception e) {
            LOGGER.error("KMManager excute exportKnowledge error :"
                    + e.getMessage());
            return null;
        }
    }

    /**
     * 提供给外部调用的导入接口
     */
    public boolean importKnowledge(String volumeName, String parentID,
            byte[] binaryData, String operation) {
        long start = System.currentTimeMillis();

        if (parentID == null) {
            // 如果获得的根目录节点为null，则直接返回false；
            return false;
        }
        if (binaryData == null) {
            // 如果所要导入的zip文件不存在，也直接返回false；
            return false;
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(""
                    + "KMManager excute importKnowledge method,"
                    + " the parameter are "
                    + "1)"
                    + "volumeName"
                    + ":"
                    + volumeName
                    + " "
                    + "2)"
                    + "parentID"
                    + ":"
                    + parentID
                    + " "
                    + "3)"
                    + "binaryData"
                    + ":"
                    + binaryData);
        } else if (LOGGER.isInfoEnabled()) {
            LOGGER.info("XMLOperation excute importKnowledge method.");

        }
        // When checkImportKnowledge ran first, its ImportOperation is reused, so the binaryData
        // and volumeName given here serve only the null checks and logging.
        if (null == impObj) {
            // 尚未执行检查时才创建导入对象
            impObj = new ImportOperation(binaryData,
                    volumeName);
        }

        // Swaps the manager's Progress for the import's own, so getProcessInfo now reports import
        // progress; setProgress then hands back that same object.
        this.progress = impObj.getProgress();
        impObj.setProgress(this.progress);
        // Integer.parseInt throws NumberFormatException for a null or non-numeric operation, and
        // that exception is not caught here.
        boolean theResult = impObj.importKnowledges(parentID,
                Integer.parseInt(operation));
        long end = System.currentTimeMillis();
        long elapsed = end - start;
        System.out.println("本次导入操作时间耗时为： " + elapsed);
        return theResult;
    }

    /**
     * Returns the live Progress object rather than a snapshot; after an import it is the
     * ImportOperation's instance.
     */
    public Progress getProcessInfo() {
        return this.progress;
    }

    /**
     * 提供给外部的执行检查的数据的对外接口
     */
    public CheckResult checkImportKnowledge(String volumeName, String parentID,
            byte[] binaryData) {
        // Always replaces impObj with a new ImportOperation, which the next importKnowledge call
        // then reuses.
        impObj = new ImportOperation(binaryData,
                volumeName);
        try {
            return impObj.checkKnowledge();
        } catch (Exception e) {
            // Any exception from the check is swallowed and reported as null, so callers cannot
            // tell which step failed.
            return null;
        }
    }

}

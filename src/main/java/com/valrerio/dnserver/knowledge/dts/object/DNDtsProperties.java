/*
 * Holds import and export settings in static fields with public static getters and setters, so a
 * change is visible to every caller in the JVM. The two temp-path getters join the project path
 * with a relative folder on each call, and KMManager reads them when it is built. The singleton
 * from getInstance holds no data of its own; creating it only writes an info log line.
 */
package com.valrerio.dnserver.knowledge.dts.object;

import com.valrerio.dnserver.knowledge.dts.operation.KnowledgeCheck;
import com.valrerio.knowledge.config.Config;

import org.apache.log4j.Logger;

public class DNDtsProperties {
    /** Logger for this class. */
    private static final Logger LOGGER = Logger.getLogger(KnowledgeCheck.class);
    /** The FILE_NAME. */
    private static final String propertyFile = "DNDts.properties";
    /** The instance. */
    private static DNDtsProperties instance;

    // 这里所注入的是指导入导出的内部变量。
    private static String FullNameOfFunction = "BIP知识项导入导出功能";

    /**
     * Relative folder appended to ProjectPath by getTempPathOfImport; its trailing slash lets
     * callers append folder names directly.
     */
    private static String CreateFolderTempPathOfImport = "/ioTmp/imp/";

    private static String CreateFolderTempPathOfExport = "/ioTmp/exp/";
    
    
    public static String tempPathOfImport = null;
    public static String tempPathOfExport = null;

    private static String ZipFileName = "knowledge.zip";

    private static String PostFixDat = ".dat";
    
    private static int Operation = 3;
    
    private static String FileProperty = "property.xml";
    
    private static String FileDir = "user.dir";
    
    /**
     * Copied from Config.WebModuleRootPath when this class is initialized; a later reassignment of
     * that Config field is not seen here, only setProjectPath changes it.
     */
    private static String ProjectPath = Config.WebModuleRootPath;

    private static boolean IfProgress = true;
    
    private static boolean ifExecuteReport = true;
    
    private static int isImportVirtualRootFolder = 0;  


    /**
     * Private, so the only instance comes from getInstance.
     */
    private DNDtsProperties() {
        loadProperties();
    }

    /**
     * Writes one info line when info logging is enabled; the settings themselves come from the
     * field initializers and setters.
     */
    private void loadProperties() {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(LOGGER.getName() + " : DNDtsProperties is loadProperties");
        }
    }

    /**
     * Get the instance.
     * 
     * @return DNDtsProperties
     */
    public static synchronized DNDtsProperties getInstance() {
        // Synchronized so concurrent first calls create only one instance; every later call
        // returns that same object.
        if (null == instance) {
            instance = new DNDtsProperties();
        }
        return instance;
    }

    public static String getCreateFolderTempPathOfExport() {
        return CreateFolderTempPathOfExport;
    }

    public static void setCreateFolderTempPathOfExport(
            String CreateFolderTempPathOfExport) {
        DNDtsProperties.CreateFolderTempPathOfExport = CreateFolderTempPathOfExport;
    }

    public static String getCreateFolderTempPathOfImport() {
        return CreateFolderTempPathOfImport;
    }

    public static void setCreateFolderTempPathOfImport(
            String CreateFolderTempPathOfImport) {
        DNDtsProperties.CreateFolderTempPathOfImport = CreateFolderTempPathOfImport;
    }

    public static String getFileProperty() {
        return FileProperty;
    }

    public static void setFileProperty(String fileProperty) {
        FileProperty = fileProperty;
    }

    public static String getFullNameOfFunction() {
        return FullNameOfFunction;
    }

    public static void setFullNameOfFunction(String fullNameOfFunction) {
        FullNameOfFunction = fullNameOfFunction;
    }

    public static String getPostFixDat() {
        return PostFixDat;
    }


    public static void setPostFixDat(String PostFixDat) {
        DNDtsProperties.PostFixDat = PostFixDat;
    }

    public static String getZipFileName() {
        return ZipFileName;
    }

    public static void setZipFileName(String zipFileName) {
        DNDtsProperties.ZipFileName = zipFileName;
    }

    public static String getFileDir() {
        return FileDir;
    }

    public static void setFileDir(String fileDir) {
        FileDir = fileDir;
    }

    public static String getProjectPath() {
        return ProjectPath;
    }

    public static void setProjectPath(String projectPath) {
        ProjectPath = projectPath;
    }

    public static int getOperation() {
        return Operation;
    }

    public static void setOperation(int operation) {
        Operation = operation;
    }
    
    public static boolean isIfExecuteReport() {
        return ifExecuteReport;
    }

    public static void setIfExecuteReport(boolean ifExecuteReport) {
        DNDtsProperties.ifExecuteReport = ifExecuteReport;
    }

    public static boolean isIfProgress() {
        return IfProgress;
    }

    public static void setIfProgress(boolean ifProgress) {
        IfProgress = ifProgress;
    }

    public static int getIsImportVirtualRootFolder() {
        return isImportVirtualRootFolder;
    }

    public static void setIsImportVirtualRootFolder(
            int isImportVirtualRootFolder) {
        DNDtsProperties.isImportVirtualRootFolder = isImportVirtualRootFolder;
    }

    /**
     * Computed on each call, so setProjectPath or setCreateFolderTempPathOfExport changes what
     * later callers get; with project path P the default is P + "/ioTmp/exp/". KMManager copies
     * the value at construction, so managers built earlier keep the old path.
     */
    public static String getTempPathOfExport() {
        return getProjectPath()+getCreateFolderTempPathOfExport();
    }

    public static void setTempPathOfExport(String tempPathOfExport) {
        DNDtsProperties.tempPathOfExport = tempPathOfExport;
    }

    /**
     * Built the same way from the import folder; with project path P the default is P +
     * "/ioTmp/imp/".
     */
    public static String getTempPathOfImport() {
        return getProjectPath()+getCreateFolderTempPathOfImport();
    }

    public static void setTempPathOfImport(String tempPathOfImport) {
        DNDtsProperties.tempPathOfImport = tempPathOfImport;
    }
    
}

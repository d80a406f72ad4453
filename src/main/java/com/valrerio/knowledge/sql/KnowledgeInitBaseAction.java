package com.valrerio.knowledge.sql;

import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.bdo.GroupByField;
import com.valrerio.bdo.OrderByField;
import com.valrerio.bdo.QueryInfo;
import com.valrerio.bdo.SearchCondition;
import com.valrerio.bdo.SelectField;
import com.valrerio.bdo.TableDefinition;
import com.valrerio.bdo.TableJoin;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConXmlReaderWriter;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.SysResources;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;
import com.valrerio.toolkit.io.XMLUtil;
import com.valrerio.toolkit.tools.progress.HTMLProgressBar;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.workflow.util.StringUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;

public abstract class KnowledgeInitBaseAction implements
        IKnowledgeInitialization
{
    /**
     * In normal mode, SQL is executed inside a transaction. In GET_SQL_ONLY mode, SQL is only
     * listed on the progress monitor.
     */
    public static final int INIT_MODE_NORMAL = 0;
    public static final int INIT_MODE_GET_SQL_ONLY = 1;
    private String databaseName;
    private int initMode = INIT_MODE_NORMAL;

    protected static Logger logger = Logger
            .getLogger(KnowledgeInitBaseAction.class.getName());

    static ResourceBundle res = ResourceBundle
            .getBundle("com.valrerio.knowledge.sql.Res");

    /**
     * This field is shared across instances. It is assigned by the constructor and read by
     * getCreateTablesSql and getCreateIndexesSql.
     */
    private static AbstractMetadata[] metadatas;

    // 数据知识库系统功能初始化进度条
    protected IMessageProgressBar progress = new HTMLProgressBar();

    /**
     * Supplies every dialect-specific piece: prefixes, quoting of names, CREATE statements, and
     * whether volumes share one database.
     */
    protected ConstructSQLBaseAction constructAction = (ConstructSQLBaseAction) ConstructSQLBaseActionProvider
            .getInstance().getTableOperationSql();

    public IMessageProgressBar getProgressMonitor()
    {
        return progress;
    }

    public AbstractMetadata[] getDNMetadatas()
    {
        return metadatas;
    }

    public void setDatabaseName(String sDatabaseName)
    {
        this.databaseName = sDatabaseName;
    }

    public String getDatabaseName()
    {
        return this.databaseName;
    }

    /**
     * Returns one CREATE statement for each metadata entry, in array order. The server-list and
     * server-cache tables are always appended last.
     */
    public List getCreateTablesSql(boolean isConvertCharset)
    {
        AbstractMetadata[] metas = this.getDNMetadatas();
        List list = new ArrayList();
        for (int i = 0; i < metas.length; i++)
        {
            list.add(constructAction.constructCreateTableSql(metas[i],
                    isConvertCharset));
        }
        list.add(CacheDependentBase.getInstance().createSvrListTableSql());
        list.add(CacheDependentBase.getInstance().createSvrCacheTableSql());
        return list;
    }

    /**
     * Each metadata entry may yield several index statements, so all of them are added. The cache
     * tables get no index statements here.
     */
    public List getCreateIndexesSql(boolean isConvertCharset)
    {
        AbstractMetadata[] metas = this.getDNMetadatas();
        List list = new ArrayList();
        for (int i = 0; i < metas.length; i++)
        {
            list.addAll(constructAction.constructCreateIndexSql(metas[i],
                    isConvertCharset));
        }
        return list;
    }

    private static String generateRecordId(int recordId)
    {
        // Wraps the number in single quotes so it is emitted as a string literal. For example, 5
        // becomes '5'.
        return new StringBuffer().append("'").append(recordId).append("'")
                .toString();
    }

    private void dealFileTypeAndParameterDataSql(String volumeName, List list)
    {
        // A null target list produces no statements and no error.
        if (list == null) return;
        String volumeIdField = ""; // 卷ID字段
        String volumeIdValue = ""; // 卷ID数据值
        // Without a shared database, names get only the plain prefix and no volumeId column. With
        // volumes in the same database, each row also carries the volume's id, and table names
        // gain the related-table prefix.
        String sPrefix = constructAction.addPrefix();
        if (constructAction.isVolumesInTheSameDatabase())
        {
            // volumeIdField and volumeIdValue both end in a comma, so they sit directly before
            // "id" and its value. When they are empty, the column list simply starts at id.
            volumeIdField = "volumeId" + ",";
            volumeIdValue = "'"
                    + VolumePool.getInstance().getVolumeId(volumeName) + "',";
            sPrefix = constructAction.addPrefix()
                    + AbstractMetadata.getRelatedTablePrefix();
        }
        // Three independent counters number the rows of FileType, FileParams and ObjectParams.
        // Each starts at 1 for this volume.
        int recordId_FileType = 0;
        int recordId_OParams = 0;
        int recordId_FileParams = 0;

        StringBuilder folderBuilder = new StringBuilder();
        folderBuilder.append("INSERT INTO ").append(sPrefix)
                .append("FileType (").append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        // Ids are handed out in statement order. The folder entry is '1', bdo '2', con '3', dnf
        // '4', dnv '5', dnm '6', hte '7', htm '8', and so on through hccd '15'.
        recordId_FileType += 1;
        folderBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'-','-','文件夹',1)\n");
        list.add(folderBuilder.toString());

        StringBuilder bdoBuilder = new StringBuilder();
        bdoBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        bdoBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'bdo','bdo','数据视图对象',1)\n");
        list.add(bdoBuilder.toString());

        StringBuilder conBuilder = new StringBuilder();
        conBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        conBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'con','con','数据源连接对象',1)\n");
        list.add(conBuilder.toString());

        StringBuilder dnfBuilder = new StringBuilder();
        dnfBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        dnfBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'dnf','dnf','系统函数',1)\n");
        list.add(dnfBuilder.toString());

        StringBuilder dnvBuilder = new StringBuilder();
        dnvBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        dnvBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'dnv','dnv','系统变量',1)\n");
        list.add(dnvBuilder.toString());

        StringBuilder dnmBuilder = new StringBuilder();
        dnmBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        dnmBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'dnm','dnm','系统宏',1)\n");
        list.add(dnmBuilder.toString());

        StringBuilder hteBuilder = new StringBuilder();
        hteBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hteBuilder.append(generateRecordId(recordId_FileType)).append(",'")
                .append("hte").append("','")
                .append("hte").append("','ExcelReport报表',1")
                .append(")\n");
        list.add(hteBuilder.toString());
        // 添加文件类型"displayPaper"属性参数
        StringBuilder displayPaperBuilder = new StringBuilder();
        displayPaperBuilder
                .append("INSERT INTO ")
                .append(sPrefix)
                .append("FileParams (").append(volumeIdField)
                .append("id, name, title, type, defaultValue, value, parentClass, parentId, selectList)")
                .append(" values (").append(volumeIdValue);
        recordId_FileParams += 1;
        displayPaperBuilder
                .append(generateRecordId(recordId_FileParams))
                .append(
                        ", 'displayPaper', '是否显示纸张效果', 5, 'true', 'true', 38, '").append(recordId_FileType).append("','')\n");
        list.add(displayPaperBuilder.toString());
        // 添加文件类型"sqlParserEnabled"属性参数
        StringBuilder sqlParserBuilder = new StringBuilder();
        sqlParserBuilder
                .append("INSERT INTO ")
                .append(sPrefix)
                .append("FileParams (").append(volumeIdField)
                .append("id, name, title, type, defaultValue, value, parentClass, parentId, selectList)")
                .append(" values (").append(volumeIdValue);
        recordId_FileParams += 1;
        sqlParserBuilder
                .append(generateRecordId(recordId_FileParams))
                .append(
                        ", 'sqlParserEnabled', '是否启用SQL解析器', 5, 'true', 'true', 38, '").append(recordId_FileType).append("','')\n");
        list.add(sqlParserBuilder.toString());
        // 添加文件类型"dealPage"属性参数
        StringBuilder dealPageBuilder = new StringBuilder();
        dealPageBuilder
                .append("INSERT INTO ").append(sPrefix).append("ObjectParams (")
                .append(volumeIdField)
                .append("id, name, title, type, defaultValue, value, parentClass, parentId)")
                .append(" values (").append(volumeIdValue);
        // ObjectParams uses its own counter, so its ids restart at '1' even though FileParams
        // already used '1' and '2'.
        recordId_OParams += 1;
        dealPageBuilder
                .append(generateRecordId(recordId_OParams))
                .append(
                        ", 'dealPage', '处理页面', 0, 'com.valrerio.portal.file.UnknownFile', 'com.valrerio.portal.file.HTEFile', 38,'")
                .append(recordId_FileType).append("')\n");
        list.add(dealPageBuilder.toString());
        // 添加文件类型"executable"属性参数
        StringBuilder executableBuilder = new StringBuilder();
        executableBuilder
                .append("INSERT INTO ").append(sPrefix).append("ObjectParams (")
                .append(volumeIdField)
                .append("id, name, title, type, defaultValue, value, parentClass, parentId)")
                .append(" values (").append(volumeIdValue);
        recordId_OParams += 1;
        executableBuilder
                .append(generateRecordId(recordId_OParams))
                .append(
                        ", 'executable', '可执行类型', 5, 'false', 'false', 38, '").append(recordId_FileType).append("')\n");
        list.add(executableBuilder.toString());
        // 添加文件类型"executeClass"属性参数
        StringBuilder executeClassBuilder = new StringBuilder();
        executeClassBuilder
                .append("INSERT INTO ").append(sPrefix).append("ObjectParams (")
                .append(volumeIdField)
                .append("id, name, title, type, defaultValue, value, parentClass, parentId)")
                .append(" values (").append(volumeIdValue);
        recordId_OParams += 1;
        executeClassBuilder
                .append(generateRecordId(recordId_OParams))
                .append(
                        ", 'executeClass', '执行类', 0, '', '', 38,'").append(recordId_FileType).append("')\n");
        list.add(executeClassBuilder.toString());

        // Only now does the FileType counter move on to 8. Every parameter above must stay between
        // the hte insert and this one.
        StringBuilder htmBuilder = new StringBuilder();
        htmBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        htmBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'htm','htm','报表结果文件',1)\n");
        list.add(htmBuilder.toString());

        StringBuilder lnkBuilder = new StringBuilder();
        lnkBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        lnkBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'lnk','lnk','快捷方式',1)\n");
        list.add(lnkBuilder.toString());

        StringBuilder hwfBuilder = new StringBuilder();
        hwfBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hwfBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'hwf','hwf','工作流设计文件',1)\n");
        list.add(hwfBuilder.toString());

        StringBuilder hcdBuilder = new StringBuilder();
        hcdBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hcdBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'hcd','hcd','数据库表在业务中的解释',1)\n");
        list.add(hcdBuilder.toString());

        StringBuilder hcmBuilder = new StringBuilder();
        hcmBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hcmBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'hcm','hcm','具体执行的业务',1)\n");
        list.add(hcmBuilder.toString());

        StringBuilder hcesBuilder = new StringBuilder();
        hcesBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hcesBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'hces','hces','支持搜索的下拉菜单',1)\n");
        list.add(hcesBuilder.toString());

        StringBuilder hcctBuilder = new StringBuilder();
        hcctBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hcctBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'hcct','hcct','基于数据库表的码表',1)\n");
        list.add(hcctBuilder.toString());

        StringBuilder hccdBuilder = new StringBuilder();
        hccdBuilder.append("INSERT INTO ").append(sPrefix).append("FileType (")
                .append(volumeIdField).append("id, name, shortcut, description, type)")
                .append(" values (").append(volumeIdValue);
        recordId_FileType += 1;
        hccdBuilder.append(generateRecordId(recordId_FileType)).append(
                ",'hccd','hccd','基于静态数据的码表',1)\n");
        list.add(hccdBuilder.toString());
    }

    public List getSystemVolumeInitDataSql(
            boolean isConvertCharset)
    {
        String volumeIdField = ""; // 卷ID字段
        String volumeIdValue = ""; // 卷ID数据值
        String sPrefix = constructAction.addPrefix();
        if (constructAction.isVolumesInTheSameDatabase())
        {
            volumeIdField = "volumeId" + ",";
            volumeIdValue = "'"
                    + VolumePool.getInstance().getVolumeId(
                            Const.SYSTEM_VOLUME) + "',";
            sPrefix = constructAction.addPrefix()
                    + AbstractMetadata.getRelatedTablePrefix();
        }
        List list = new ArrayList();
        // The root directory row has id '0'. The other system-volume folders are generated below
        // and numbered after it.
        list.add("INSERT INTO " + sPrefix + "FileProperty("+volumeIdField+"id, tenantId, name, fileType, description, version, owner, userPermissions, tag)"
                + " values ("+volumeIdValue+"'0','0','/','-','系统根目录',1,'2',11,0)\n");

        // 为完成系统创建的文件夹系统根目录
        long maxId = 1L;
        // The final false and the SYSTEM_VOLUME argument select the system volume's folders.
        // isConvertCharset is passed through so these statements match the rest of the list.
        RootFolderData rootFolderData = KnowledgeUtil.getRootFolderSql(constructAction,Const.SYSTEM_VOLUME,maxId,isConvertCharset,false);
        List rootFolderSql = rootFolderData.getRootFolderSql();
        list.addAll(rootFolderSql);
        maxId = maxId + rootFolderSql.size();
        
        String pwd = StringUtil.md5("DataNew");
        list.add("INSERT INTO "
                + sPrefix
                + "User("
                + "id, tenantId, name, alias,password, description, isLoginDisabled, emailAddress, homeFolder,homeFolderId,status, type)"
                + " values ('dn_sys_sa','0','sa','平台管理员','"
                + pwd
                + "','',0,'','/','0',0,1)\n");
        list.add("INSERT INTO "
                + sPrefix
                + "Role("
                + "id, type, name,alias,volumeId,tenantId,description)"
                + " values ('sysManager',0,'sysManager','系统管理者','0','0','系统（平台）管理员')\n");
        list.add("INSERT INTO "
                + sPrefix
                + "Role("
                + "id, type, name,alias,volumeId,tenantId,description)"
                + " values ('dataManager',0,'dataManager','数据管理者','0','0','数据库连接、数据建模的维护')\n");
        list.add("INSERT INTO "
                + sPrefix
                + "Role("
                + "id, type, name,alias,volumeId,tenantId,description)"
                + " values ('appDesigner',0,'appDesigner','应用设计者','0','0','报表、表单、工作流的设计及维护')\n");
        list.add("INSERT INTO "
                + sPrefix
                + "Role("
                + "id, type, name,alias,volumeId,tenantId,description)"
                + " values ('tenantManager',0,'tenantManager','租户管理者','0','0','租户内的系统管理及维护')\n");

        //平台管理员下默认创建一个创客
        list.add("INSERT INTO "
                + sPrefix
                + "Creator("
                + "id, name, alias,userId)"
                + " values ('1','defaultCreator','默认创客','dn_sys_administrator')\n");
        list.add("INSERT INTO "
                + sPrefix
                + "Tenant("
                + "id, userId,authMode)"
                + " values ('1','dn_sys_administrator',0)\n");
        String tenantId="1";
        // 系统管理员预设
        list.add("INSERT INTO "
                + sPrefix
                + "User("
                + "id, tenantId, name, alias,password, description, isLoginDisabled, emailAddress, homeFolder,homeFolderId,status, type)"
                + " values ('dn_sys_administrator','"+tenantId+"','administrator','系统管理员','"
                + pwd
                + "','',0,'','/','0',0,1)\n");   
        // MapUserRole ids '1' to '4' are fixed. 'dn_sys_sa' gets sysManager, and
        // 'dn_sys_administrator' gets the other three roles listed above.
        list.add("INSERT INTO " + sPrefix + "MapUserRole("
                + "id, userId,roleId)" + " values ('1','dn_sys_sa',"
                + "'sysManager')\n");
        list.add("INSERT INTO " + sPrefix + "MapUserRole("
                + "id, userId,roleId)" + " values ('2','dn_sys_administrator',"
                + "'dataManager')\n");
        list.add("INSERT INTO " + sPrefix + "MapUserRole("
                + "id, userId,roleId)" + " values ('3','dn_sys_administrator',"
                + "'appDesigner')\n");
        list.add("INSERT INTO " + sPrefix + "MapUserRole("
                + "id, userId,roleId)" + " values ('4','dn_sys_administrator',"
                + "'tenantManager')\n");
        // The image with id '1' is the parent category. Each icon set below uses parentId '1', and
        // its index sets its position, with 'other' placed last at 999.
        list
                .add("INSERT INTO "
                        + sPrefix
                        + "Images(id, volumeId,tenantId,name,alias,objType,type,index,parentId)"
                        + " values ('1','0','0','Cat_normal','常用',0,0,0,'0')\n");
        list
                .add("INSERT INTO "
                        + sPrefix
                        + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                        + " values ('dn_sys_funcs_normal','0','0','dn_sys_funcs_normal','常用图标',1,'','iconfont',0,3,'normal',0,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_office','0','0','dn_sys_funcs_office','办公',1,'','iconfont',0,3,'office',1,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_finance','0','0','dn_sys_funcs_finance','财务',1,'','iconfont',0,3,'finance',2,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_jinrong','0','0','dn_sys_funcs_jinrong','金融',1,'','iconfont',0,3,'jinrong',3,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_logistics','0','0','dn_sys_funcs_logistics','物流',1,'','iconfont',0,3,'logistics',4,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_medical','0','0','dn_sys_funcs_medical','医疗',1,'','iconfont',0,3,'medical',5,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_education','0','0','dn_sys_funcs_education','教育',1,'','iconfont',0,3,'education',6,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_chain','0','0','dn_sys_funcs_chain','供应链',1,'','iconfont',0,3,'chain',7,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_service','0','0','dn_sys_funcs_service','服务',1,'','iconfont',0,3,'service',8,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_security','0','0','dn_sys_funcs_security','安全',1,'','iconfont',0,3,'security',9,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_hr','0','0','dn_sys_funcs_hr','人力',1,'','iconfont',0,3,'hr',10,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_traffic','0','0','dn_sys_funcs_traffic','交通',1,'','iconfont',0,3,'traffic',11,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_industry','0','0','dn_sys_funcs_industry','建筑',1,'','iconfont',0,3,'industry',12,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_it','0','0','dn_sys_funcs_it','IT信息',1,'','iconfont',0,3,'it',13,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_tourism','0','0','dn_sys_funcs_tourism','旅游',1,'','iconfont',0,3,'tourism',14,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_media','0','0','dn_sys_funcs_media','媒体',1,'','iconfont',0,3,'media',15,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_retail','0','0','dn_sys_funcs_retail','零售',1,'','iconfont',0,3,'retail',16,'1','')\n");
        list
        .add("INSERT INTO "
                + sPrefix
                + "Images(id, volumeId,tenantId,name,alias,objType,size,extName,type,imgType,path,index,parentId,description)"
                + " values ('dn_sys_funcs_other','0','0','dn_sys_funcs_other','其他',1,'','iconfont',0,3,'other',999,'1','')\n");
        //工作流页面
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
     		    + " VALUES ('dn_pg_fd_wf', 'dn_pg_fd_wf', '工作任务', 'sys_page_workflow', '0', '0', null, null)\n");
        //发起及待办任务
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
   		   + " VALUES ('dn_pg_wf_startlist', 'sys_page_task_list', '发起任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_list', null)\n");
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
      		   + " VALUES ('dn_pg_wf_tk_deal', 'sys_page_task_deal_simple', '待办任务(简单模式)', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_deal_simple', null)\n");
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
    		   + " VALUES ('dn_pg_wf_tk_deal_ex', 'sys_page_task_deal_advance', '待办任务(高级模式)', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_deal_advance', null)\n");
        //已完成任务
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
      		   + " VALUES ('dn_pg_wf_tk_f_st_i', 'sys_page_task_finished_startup_me', '我发起、已完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_finished_startup_me', null)\n");
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
     		   + " VALUES ('dn_pg_wf_tk_f_pt_i', 'sys_page_task_finished_partin_me', '我参与、已完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_finished_partin_me', null)\n");
        //未完成任务
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
     		   + " VALUES ('dn_pg_wf_tk_uf_st_i', 'sys_page_task_unfinished_startup_me', '我发起、未完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_unfinished_startup_me', null)\n");
        list.add("INSERT INTO " + sPrefix + "SysResources(id,name,alias,category,parentId,resType,extData,description)"
      		   + " VALUES ('dn_pg_wf_tk_uf_pt_i', 'sys_page_task_unfinished_partin_me', '我参与、未完成任务', 'sys_page_workflow', 'dn_pg_fd_wf', '1', 'sysPageView?type=sys_page_task_unfinished_partin_me', null)\n");

        //系統功能树形结构
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_sysinfo', '0', '0', 'dn_fd_sysinfo', '系统信息', '0', '0', '0', null, null, 'dn_sys_funcs_normal', 'normal-xinxi', null, null, '110', null, null, null, null, null, '0', null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_sysinfo', '0', '0', 'dn_fc_sysinfo', '服务器信息', 'dn_fd_sysinfo', '0', '1', null, null, 'dn_sys_funcs_normal', '5,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/server/serverInfo.jsp', null, '0', null)\n");

        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_mr', '0', '0', 'dn_fd_mr', '系统监控', '0', '1', '0', null, null, 'dn_sys_funcs_normal', 'normal-iconeye', null, null, '110', null, null, null, null, null, '0', null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_mr_cfg', '0', '0', 'dn_fc_mr_cfg', '监控配置', 'dn_fd_mr', '0', '1', null, null, 'dn_sys_funcs_normal', '1,0', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/monitorConfig.jsp', null, '0', null)\n");

        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_mr_rl', '0', '0', 'dn_fd_mr_rl', '实时监控', 'dn_fd_mr', '1', '0', null, null, null, null, null, null, '110', null, null, null, null, null, '0', null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_mr_rl_sysres', '0', '0', 'dn_fc_mr_rl_sysres', '系统资源', 'dn_fd_mr_rl', '0', '1', null, null, 'dn_sys_funcs_normal', '1,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/realtimeMonitorSysRes.jsp', null, '0', null)\n");

        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_mr_his', '0', '0', 'dn_fd_mr_his', '历史信息', 'dn_fd_mr', '2', '0', null, null, null, null, null, null, '110', null, null, null, null, null, '0', null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_mr_his_sysres', '0', '0', 'dn_fc_mr_his_sysres', '系统资源', 'dn_fd_mr_his', '0', '1', null, null, 'dn_sys_funcs_normal', '1,2', null, null, '110', '99', null, null, 'portal/pc/sysMgr/monitor/viewHistoryTimeMonitorSysRes.jsp', null, '0', null)\n");

        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_kl', '0', '0', 'dn_fd_kl', '知识库', '0', '2', '0', null, null, 'dn_sys_funcs_normal', 'normal-zhishiku', null, null, '110', null, null, null, null, null, '0', null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_kl_update', '0', '0', 'dn_fc_kl_update', '升级', 'dn_fd_kl', '0', '1', null, null, 'dn_sys_funcs_normal', null, null, null, '110', '99', null, null, 'portal/pc/sysMgr/knowledge/updateKnowledge.jsp', null, '0', null)\n");

        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_sys_cfg', '0', '0', 'dn_fd_sys_cfg', '系统配置', '0', '3', '0', null, null, 'dn_sys_funcs_normal', 'normal-peizhi', null, null, '110', null, null, null, null, null, '0', null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_sys_cfg', '0', '0', 'dn_fc_sys_cfg', '服务器配置', 'dn_fd_sys_cfg', '0', '1', null, null, 'dn_sys_funcs_normal', '1,0', null, null, '110', '99', null, null, 'portal/pc/sysMgr/server/serverConfig.jsp', null, '0', null)\n");


        //系统主页
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_homepage', '0', '0', 'dn_fc_homepage', '主页', '0', '0', '1', null, null, 'dn_sys_funcs_normal', 'normal-weibiaoti', null, null, '103', '99', null, null, null, null, '0', null)\n");

        //租户的功能树-用户中心
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tenantcenter', '0', '0', 'dn_fc_tenantcenter', '用户中心', '0', '100', '1', null, null, 'dn_sys_funcs_normal', 'normal-mg-user', null, null, '101', '100', null, null, null, null, null, null)\n");
        //租户的功能树-租户的系统主页
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_t_homepage', '0', '0', 'dn_fc_t_homepage', '主页', '0', '0', '1', null, null, 'dn_sys_funcs_normal', 'normal-weibiaoti', null, null, '101', '99', null, null, 'tenantIntroduce', null, null, null)\n");
        //租户的功能树-创新工场
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_creatorcenter', '0', '0', 'dn_fc_creatorcenter', '创新工场', '0', '10', '1', null, null, 'dn_sys_funcs_normal', 'normal-dengpao', null, null, '100', '100', null, null, null, null, null, null)\n");
        //租户的功能树-系统管理
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tenant_sysmgr', '0', '0', 'dn_fc_tenant_sysmgr', '系统管理', '0', '11', '1', null, null, 'dn_sys_funcs_normal', 'normal-peizhi', null, null, '101', '100', null, null, null, null, null, null)\n");

        
        //租户的功能树-工作任务
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_tasks', '0', '0', 'dn_fd_tasks', '工作任务', '0', '1', '0', null, null, 'dn_sys_funcs_normal', 'normal-daiban', null, null, '99', '2', null, null, null, null, null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tasklist', '0', '0', 'dn_fc_tasklist', '发起任务', 'dn_fd_tasks', '0', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_list', null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tk_dl_adv', '0', '0', 'dn_fc_tk_dl_adv', '待办任务', 'dn_fd_tasks', '1', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_deal_advance', null, null)\n");
        // The sysPage values in these task entries must match the names of the SysResources rows
        // inserted above. For example, 'sys_page_task_finished_partin_me' is the name of
        // 'dn_pg_wf_tk_f_pt_i'.
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tk_f_pt_i', '0', '0', 'dn_fc_tasklist', '我参与已完成', 'dn_fd_tasks', '5', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_finished_partin_me', null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tk_f_st_i', '0', '0', 'dn_fc_tasklist', '我发起已完成', 'dn_fd_tasks', '3', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_finished_startup_me', null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tk_uf_pt_i', '0', '0', 'dn_fc_tasklist', '我参与未完成', 'dn_fd_tasks', '4', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_unfinished_partin_me', null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_tk_uf_st_i', '0', '0', 'dn_fc_tasklist', '我发起未完成', 'dn_fd_tasks', '2', '1', null, null, null, null, null, null, '99', '2', null, null, null, 'sys_page_task_unfinished_startup_me', null, null)\n");
        //租户的功能树-系统监控
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,cateDisplayType,description)" +
        		" VALUES ('dn_fd_t_mr', '0', '0', 'dn_fd_t_mr', '系统监控', '0', '12', '0', null, null, 'dn_sys_funcs_normal', 'normal-iconeye', null, null, '101', null, null, null, null, null, null, '0', null)\n");

        //租户的功能树-系统监控-配置
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_t_mr_cfg', '0', '0', 'dn_fc_t_mr_cfg', '监控配置', 'dn_fd_t_mr', '0', '1', null, null, null, null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorConfig.jsp', null, null, null)\n");
        //租户的功能树-系统监控-实时监控
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fd_t_mr_rl', '0', '0', 'dn_fd_t_mr_rl', '实时监控', 'dn_fd_t_mr', '1', '0', null, null, null, null, null, null, '101', null, null, null, null, null, null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_t_mr_rl_user', '0', '0', 'dn_fc_t_mr_rl_user', '用户', 'dn_fd_t_mr_rl', '0', '1', null, null, 'dn_sys_funcs_normal', '3,5', null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorUser.jsp', null, null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_t_mr_rl_dbc', '0', '0', 'dn_fc_t_mr_rl_dbc', '数据连接', 'dn_fd_t_mr_rl', '1', '1', null, null, 'dn_sys_funcs_normal', null, null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorDBConn.jsp', null, null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_t_mr_rl_app', '0', '0', 'dn_fc_t_mr_rl_app', '应用详情', 'dn_fd_t_mr_rl', '2', '1', null, null, 'dn_sys_funcs_normal', '5,5', null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorApp.jsp', null, null, null)\n");
        list.add("INSERT INTO " + sPrefix + "Function(id,volumeId,tenantId,name,alias,parentId,index,nodeType,smallImgId,smallImgCoordinate," +
        		"mediumImgId,mediumImgCoordinate,bigImgId,bigImgCoordinate,type,urlType,rptName,rptParams,url,sysPage,hasSubMenu,description)" +
        		" VALUES ('dn_fc_t_mr_rl_wf', '0', '0', 'dn_fc_t_mr_rl_wf', '流程详情', 'dn_fd_t_mr_rl', '3', '1', null, null, 'dn_sys_funcs_normal', '5,5', null, null, '101', '99', null, null, 'portal/pc/sysMgr/monitor/tenantMonitorWorkflow.jsp', null, null, null)\n");

        dealFileTypeAndParameterDataSql(Const.SYSTEM_VOLUME, list);
        // Every INSERT built so far, including the file-type rows, is rewritten here. Statements
        // added after this call skip that rewriting, which is why they format their own names.
        list = dealInitSQL(list);
        
        StringBuffer sb = new StringBuffer();
        AbstractMetadata functionMetadata=new Function().fetchMetadata();
        AbstractMetadata resourcesMetadata=new SysResources().fetchMetadata();
        AbstractMetadata imagesMetadata=new Images().fetchMetadata();
        // From here on, statements name their tables through formatTableName and formatDBElement.
        // They are not re-parsed, and sPrefix drops the related-table prefix that the inserts
        // above used.
        sPrefix = constructAction.addPrefix();
        
        // These statements come after the INSERTs in the list. sysVolumeInit ignores a failed data
        // statement and moves on, so if a row already existed and its insert failed, the UPDATEs
        // below still set the listed columns.
        sb.setLength(0);
        sb.append("INSERT INTO ").append(sPrefix).append(constructAction.formatTableName(functionMetadata));
        sb.append(" (").append(constructAction.format("id"))
        .append(",").append(constructAction.format("volumeId"))
        .append(",").append(constructAction.format("tenantId"))
        .append(",").append(constructAction.format("name"))
        .append(",").append(constructAction.format("alias"))
        .append(",").append(constructAction.format("parentId"))
        .append(",").append(constructAction.format("description"))
        .append(",").append(constructAction.format("nodeType"))
        .append(",").append(constructAction.format("mediumImgId"))
        .append(",").append(constructAction.format("mediumImgCoordinate"))
        .append(",").append(constructAction.format("type"))
        .append(",").append(constructAction.format("urlType"))
        .append(",").append(constructAction.format("url"))
        .append(",").append(constructAction.format("sysPage"))
        .append(",").append(constructAction.format("hasSubMenu"))
        .append(",").append(constructAction.format("index"))
        .append(",").append(constructAction.format("cateDisplayType"))
        .append(",").append(constructAction.format("disabled"))
        .append(") values (")
        .append("'dn_fd_sys_t_mgr','0','0','dn_fd_sys_t_mgr','租户管理','0',null,1,")
        .append("'dn_sys_funcs_normal','normal-glz1',110,99,'portalView?type=ftl&res=tenantManager',")
        .append("null").append(",'0','4',").append("null").append(",'0')");
       list.add(sb.toString());
        
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/server/serverInfo.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_sysinfo'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/monitorConfig.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_mr_cfg'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/realtimeMonitorSysRes.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_mr_rl_sysres'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/viewHistoryTimeMonitorSysRes.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_mr_his_sysres'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/knowledge/updateKnowledge.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_kl_update'");
        list.add(sb.toString());
        
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"mediumImgCoordinate")).append("='normal-weibiaoti' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_homepage'");
        list.add(sb.toString());
        // The buffer is simply cleared twice in a row, and the second clear leaves it unchanged.
        sb.setLength(0);
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"mediumImgCoordinate")).append("='normal-mg-user' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_tenantcenter'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"mediumImgCoordinate")).append("='normal-dengpao' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_creatorcenter'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"mediumImgCoordinate")).append("='normal-peizhi' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_tenant_sysmgr'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"mediumImgCoordinate")).append("='normal-iconeye' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fd_t_mr'");
        list.add(sb.toString());

        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/tenantMonitorConfig.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_t_mr_cfg'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/tenantMonitorUser.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_t_mr_rl_user'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/tenantMonitorDBConn.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_t_mr_rl_dbc'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/tenantMonitorApp.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_t_mr_rl_app'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(functionMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"url")).append("='portal/pc/sysMgr/monitor/tenantMonitorWorkflow.jsp' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_fc_t_mr_rl_wf'");
        list.add(sb.toString());

        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_list' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_startlist'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_deal_simple' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_tk_deal'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_deal_advance' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_tk_deal_ex'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_finished_startup_me' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_tk_f_st_i'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_finished_partin_me' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_tk_f_pt_i'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_unfinished_startup_me' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_tk_uf_st_i'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(resourcesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"extData")).append("='sysPageView?type=sys_page_task_unfinished_partin_me' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_pg_wf_tk_uf_pt_i'");
        list.add(sb.toString());

        // Brings the 'dn_sys_funcs_normal' image row to the same values as its insert above.
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(imagesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"objType")).append("='1'").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"imgType")).append("='3'").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"alias")).append("='常用图标'").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"size")).append("=null").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"parentId")).append("='1'").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"extName")).append("='iconfont'").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"path")).append("='normal' where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_sys_funcs_normal'");
        list.add(sb.toString());
        
        // Resets the name and alias of the image row with id '1'.
        sb.setLength(0);
        sb.append("Update ").append(sPrefix).append(constructAction.formatTableName(imagesMetadata))
        .append(" set ").append(KnowledgeUtil.formatDBElement(constructAction,"name")).append("='Cat_normal'").append(",");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"alias")).append("='常用'").append(" where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= '1'");
        list.add(sb.toString());
        
        // Removes image rows with ids '2', 'dn_sys_funcs_task' and 'dn_sys_apps_normal' if they
        // exist. When a row is absent, the delete affects nothing.
        sb.setLength(0);
        sb.append("delete from ").append(sPrefix).append(constructAction.formatTableName(imagesMetadata))
        .append(" where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= '2'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("delete from ").append(sPrefix).append(constructAction.formatTableName(imagesMetadata))
        .append(" where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_sys_funcs_task'");
        list.add(sb.toString());
        sb.setLength(0);
        sb.append("delete from ").append(sPrefix).append(constructAction.formatTableName(imagesMetadata))
        .append(" where ");
        sb.append(KnowledgeUtil.formatDBElement(constructAction,"id")).append("= 'dn_sys_apps_normal'");
        list.add(sb.toString());

        // Charset conversion is applied to the whole list, including the UPDATE and DELETE
        // statements appended after dealInitSQL.
        return isConvertCharset ? KnowledgeUtil.local2DB(list) : list;
    }

    /**
     * Builds DELETE statements for the system volume from systemRunInfo.config under the web
     * module's resources folder. A top-level entry finds its parent id from an existing object of
     * that name, or else from the generated root folders.
     */
    public static List systemRunInfo(ConstructSQLBaseAction consAction,
            RootFolderData rootFolderData, final long newId, boolean tablePrefix)
    {
        String volumeName = Const.SYSTEM_VOLUME;
        List result = new ArrayList();
        Document doc = null;
        long lastId = newId;
        // The path ends in a separator, so the file name is appended directly.
        String path = Config.WebModuleRootPath + "resources" + File.separator;        
        try
        {
        	doc = XmlUtil.read(path + "systemRunInfo.config");
        } catch (Exception e)
        {
        	e.printStackTrace();
        }
        SystemRunInfoConfig config = new SystemRunInfoConfig();
        config.read(doc.getRootElement());
        List files = config.getFiles();
        List sqls;
        SystemRunInfoFile file;
        SystemRunInfoFile subFile;
        List subFiles;
        // A null file list produces an empty result.
        for (int i = 0; files != null && i < files.size(); i++)
        {
            file = (SystemRunInfoFile) files.get(i);
            String parentId = "0";
            DNObject rootObj = FilePropertyPool.getInstance().getDNObjectByName(volumeName, file.getName());
            if (rootObj != null)
            {
                    parentId = rootObj.getId();
            } else
            {
                    // This is used only when no object with that name exists yet. The id comes
                    // from the root-folder data produced for the same run.
                    parentId = String.valueOf(rootFolderData.getIdByFileTypeName(file.getName()));
            }

            subFiles = file.getFiles();
            for (int j = 0; j < subFiles.size(); j++)
            {
                    subFile = (SystemRunInfoFile) subFiles.get(j);
                    sqls = systemRunInfoObject(consAction, volumeName, subFile, lastId,
                                    rootFolderData, parentId, tablePrefix, path);
                    result.addAll(sqls);
                    // lastId moves ahead by half the number of statements returned. Four
                    // statements from one subtree advance it by 2 before the next sibling.
                    lastId += sqls.size() / 2;
            }
        } 
        return result;
    }

    /**
     * Produces one DELETE per node and then recurses into its children. Each child receives this
     * node's id as its parent id. A null node gives an empty list.
     */
    private static List systemRunInfoObject(ConstructSQLBaseAction consAction, String volumeName, SystemRunInfoFile file, 
    		long newId, RootFolderData rootFolderData, String parentId, boolean tablePrefix, String path)
    {
        List result = new ArrayList();
        if (file == null) {return result;}
        FileProperty fp = new FileProperty();
        fp.setId(String.valueOf(newId));
        fp.setParentId(parentId);
        fp.setFileTypeName(file.getType());
        
        // A blank name falls back to the id, and a blank alias falls back to the name. A nameless
        // node with id 12 and no alias therefore gets name and alias "12".
        if (StringUtils.isNotBlank(file.getName()))
        {
            fp.setName(file.getName());
        } else
        {
            fp.setName(fp.getId());
        }

        if (StringUtils.isNotBlank(file.getAlias()))
        {
            fp.setAlias(file.getAlias());
        } else
        {
            fp.setAlias(fp.getName());
        } 
        String volumeIdField = ""; // 卷ID字段
        String volumeIdValue = ""; // 卷ID数据值
        String sPrefix = consAction.addPrefix();
        if (consAction.isVolumesInTheSameDatabase())
        {
                volumeIdField = "volumeId" + ",";
                volumeIdValue = "'"
                                + VolumePool.getInstance().getVolumeId(Const.SYSTEM_VOLUME) + "',";
                // The related-table prefix is added only when volumes share a database and the
                // caller asked for it with tablePrefix.
                if (tablePrefix)
                {
                        sPrefix = consAction.addPrefix()
                                        + AbstractMetadata.getRelatedTablePrefix();
                }
        }
        StringBuffer sb = new StringBuffer();        
        //移除相同类型和别名的内容
        AbstractMetadata filePropertyMetadata = new FileProperty().fetchMetadata();
        String tableName=filePropertyMetadata.getTableName();        
        
        // Clears earlier rows with the same file type and alias, scoped to the volume when volumes
        // share a database. This prevents a re-run from leaving duplicates. Type and alias are
        // inserted as literals inside quotes.
        sb.append("delete from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tableName));
    	sb.append(" where ");
    	if (consAction.isVolumesInTheSameDatabase())
        {
    		consAction.appendVolumeIdField(sb, volumeName, filePropertyMetadata);
    		sb.append(" and ");
        }
    	sb.append(KnowledgeUtil.formatDBElement(consAction, "fileType")).append("='").append(fp.getFileTypeName()).append("'");
    	sb.append(" and ");
    	sb.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("='").append(fp.getAlias()).append("'");
    	result.add(sb.toString());
    	sb.setLength(0);

        List subFiles = file.getFiles();
        if (subFiles != null && subFiles.size() > 0)
        {
        	SystemRunInfoFile subFile;
	        for (int i = 0; i < subFiles.size(); i++)
	        {	 
	        	subFile = (SystemRunInfoFile) subFiles.get(i);
	        	List sqls = systemRunInfoObject(consAction, volumeName, subFile, newId, rootFolderData, fp.getId(), tablePrefix, path);
	        	result.addAll(sqls);
	        	// Children share the running id. Each child's statement count halved advances
	        	// newId before the next sibling is processed.
	        	newId += sqls.size() / 2;
	        }
        }   
        return result;
    }
    
    /**
     * Writes a connection file for the volume. If the XML cannot be read, nothing is written.
     */
    private static void writeCon(String volumeName, ConstructSQLBaseAction consAction, String fullPathName, String fileName)
    {
        org.jdom.Document doc = null;
        try
        {
	        doc = XMLUtil.read(fullPathName);
	    } catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    if (doc != null)
	    {
	    	ConnectionInfo info = null;
			// A shared database points the connection at the configured knowledge database server.
			// Otherwise it points at the HSQLDB file named after the system volume under
			// KNOWLEDGEBASE_PATH.
			if (consAction.isVolumesInTheSameDatabase())
	        {
	        	JavaDbConnectionInfo javadb = new JavaDbConnectionInfo();
	        	javadb.setJType(JavaDbConnectionInfo.getJTypeByKnowledgeType(Config.KNOWLEDGE_DB_TYPE));
	            javadb.setJServer(Config.KNOWLEDGE_DB_IP + ":" + Config.KNOWLEDGE_DB_PORT);
	            javadb.setJDatabase(Config.KNOWLEDGE_DB_SID);
	            javadb.setJUser(Config.KNOWLEDGE_DB_USER);
	            javadb.setJPassword(Config.KNOWLEDGE_DB_PASSWORD);
	            info = javadb;
	        } else
	        {
	            JdbcConnectionInfo jdbc = new JdbcConnectionInfo();
	            jdbc.setDriver("org.hsqldb.jdbcDriver");
	            jdbc.setUrl("jdbc:hsqldb:file:"+Config.KNOWLEDGEBASE_PATH+File.separator+Const.SYSTEM_VOLUME+ConnectionInfoProvider.HSQLDB_URL_PROPERTIES);
	            jdbc.setUser(Config.KNOWLEDGE_DB_USER);
	            jdbc.setPassword(Config.KNOWLEDGE_DB_PASSWORD);
	            info = jdbc;
	        }
			info.setDbPoolConfig(Config.KNOWLEDGE_DB_POOL);
			Properties param = new Properties();
	        param.setProperty("volumename", volumeName);
	        param.setProperty("confilename", fileName);
	        // "0" is passed as readdbinfo alongside the volume and file names. The connection info
	        // built above is what gets written.
	        param.setProperty("readdbinfo", "0");
	        ConXmlReaderWriter.getInstance().write(info, param);
	    }
    }
    
    /**
     * The content is always stored under the system volume. The volumeName argument is not used.
     */
    private static void writeHte(String volumeName, String fullPathName, String fileName)
    {
    	KnowledgeUtil.writeKnowledgeDataByName(
                Const.SYSTEM_VOLUME,
                fileName,
                KnowledgeUtil.readFromFile(fullPathName));
    }
    
    /**
     * Rewrites a business data object so it reads through the 'bdc_runInfo' connection, then saves
     * it into the given volume. If the XML cannot be read, nothing is written.
     */
    private static void writeBdo(String volumeName, ConstructSQLBaseAction consAction, String fullPathName, String fileName)
    {
        org.jdom.Document doc = null;
        try
        {
	        doc = XMLUtil.read(fullPathName);
	    } catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    if (doc != null)
	    {
	    	BusinessDataObject bdo = new BusinessDataObject();
	        BDOXmlReaderWriter.getInstance().read(bdo, volumeName, doc);
	        DataSourceDef[] dss = bdo.getDataSourceDefs();
	        for (int i = 0; dss != null && i < dss.length; i++)
	        {
	            if (dss[i] != null)
	            {
	                // 平台运行信息对应的连接标识
	                dss[i].setConnectionInfoId("bdc_runInfo");
	                // Table names are left as they are when volumes share one database. Otherwise
	                // the related-table prefix is removed from every place a table name appears.
	                if (!consAction.isVolumesInTheSameDatabase())
	                {
	                	if (dss[i].isManuallyEdited())
	                    {                		
	                        String sql = dss[i].getSql();
	                        // replaceAll treats the configured prefix as a regular expression, and
	                        // every occurrence in the SQL is removed, not only those at the start
	                        // of a name.
	                        sql = sql.replaceAll(Config.KNOWLEDGE_RELATED_TABLE_PREFIX, "");
	                        //移除双引号
	                        sql = sql.replaceAll("\"", "");
	                        dss[i].setSql(sql);
	                    } else
	                    {
	                        // Objects built in the designer store table names in several
	                        // structures. Columns, tables, joins (both sides), sort fields, group
	                        // fields and conditions all need the same replacement, or the query
	                        // would mix old and new names.
	                        QueryInfo[] qis = dss[i].getQueryInfos();
	                        for (int j = 0; qis != null && j < qis.length; j++)
	                        {
	                            if (qis[j] != null)
	                            {
	                                // 查询字段
	                                SelectField[] sfs = qis[j].getColumns();
	                                for (int k = 0; sfs != null && k < sfs.length; k++)
	                                {
	                                    if (sfs[k] != null)
	                                    {
	                                        sfs[k].setTableName(sfs[k].getTableName()
	                                                .replaceAll(
	                                                        Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                        ""));
	                                    }
	                                }

	                                // 查询表
	                                TableDefinition[] tds = qis[j].getTables();
	                                for (int k = 0; tds != null && k < tds.length; k++)
	                                {
	                                    if (tds[k] != null)
	                                    {
	                                        tds[k].setTableName(tds[k].getTableName()
	                                                .replaceAll(
	                                                        Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                        ""));
	                                    }
	                                }
	                                // 表连接
	                                TableJoin[] tjs = qis[j].getTableJoins();
	                                for (int k = 0; tjs != null && k < tjs.length; k++)
	                                {
	                                    if (tjs[k] != null)
	                                    {
	                                        tjs[k]
	                                                .setLeftTableName(tjs[k]
	                                                        .getLeftTableName()
	                                                        .replaceAll(
	                                                                Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                                ""));
	                                        tjs[k]
	                                                .setRightTableName(tjs[k]
	                                                        .getRightTableName()
	                                                        .replaceAll(
	                                                                Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                                ""));
	                                    }
	                                }
	                                // 排序字段
	                                OrderByField[] obfs = qis[j].getSortFields();
	                                for (int k = 0; obfs != null && k < obfs.length; k++)
	                                {
	                                    if (obfs[k] != null)
	                                    {
	                                        obfs[k].setTableName(obfs[k].getTableName()
	                                                .replaceAll(
	                                                        Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                        ""));
	                                    }
	                                }
	                                // 分组字段
	                                GroupByField[] gbfs = qis[j].getGroupByFields();
	                                for (int k = 0; gbfs != null && k < gbfs.length; k++)
	                                {
	                                    if (gbfs[k] != null)
	                                    {
	                                        gbfs[k].setTableName(gbfs[k].getTableName()
	                                                .replaceAll(
	                                                        Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                        ""));
	                                    }
	                                }
	                                // 查询条件
	                                SearchCondition[] scs = qis[j].getConditions();
	                                for (int k = 0; scs != null && k < scs.length; k++)
	                                {
	                                    if (scs[k] != null)
	                                    {
	                                        scs[k].setTableName(scs[k].getTableName()
	                                                .replaceAll(
	                                                        Config.KNOWLEDGE_RELATED_TABLE_PREFIX,
	                                                        ""));
	                                    }
	                                }
	                            }
	                        }
	                    }
	                	
	                } 
	            }
	        }
	        Properties param = new Properties();
	        param.setProperty("volumename", volumeName);
	        param.setProperty("bdofilename", fileName);
	        Header header = new Header();
	        header.setTargetVolume(volumeName);
	        BDOXmlReaderWriter.getInstance().write(bdo, param, header);	    			    
	    }
    }
    
    /**
     * Builds the default folders of a user volume. The root '/' has id '0', and nine folders with
     * ids '1' to '9' carry parentId '-1', each named after its file type. The volumeId column is
     * added only when volumes share one database.
     */
    public List getUserVolumeInitDataSql(String volumeName, boolean isConvertCharset)
    {
        String volumeIdField = ""; // 卷ID字段
        String volumeIdValue = ""; // 卷ID数据值
        String sPrefix = constructAction.addPrefix();
        if (constructAction.isVolumesInTheSameDatabase())
        {
            volumeIdField = "volumeId" + ",";
            volumeIdValue = "'"
                    + VolumePool.getInstance().getVolumeId(volumeName) + "',";
            sPrefix = constructAction.addPrefix()
                    + AbstractMetadata.getRelatedTablePrefix();
        }

        List list = new ArrayList();
        list
                .add("INSERT INTO "
                        + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, tag)"
                        + " values ("+volumeIdValue+"'0','0','/','根目录','-','系统根目录',1,'2',11,0)\n");
        list
                .add("INSERT INTO "
                        + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId,name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'1','0','"+"bdo"
                        + "','数据视图','-','数据视图根目录',1,'2',11,'-1',0)\n");

        list
                .add("INSERT INTO "
                        + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'2','0','"+"con"
                        + "','数据连接','-','数据连接根目录',1,'2',11,'-1',0)\n");

        list
                .add("INSERT INTO "
                        + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'3','0','"+"dnv"
                        + "','自定义变量','-','自定义变量根目录',1,'2',11,'-1',0)\n");

        list
                .add("INSERT INTO "
                        + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId,name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'4','0','"+"dnm"
                        + "','自定义宏','-','自定义宏根目录',1,'2',11,'-1',0)\n");

        list.add("INSERT INTO " + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'5','0','" + "set"
                        + "','通用集合','-','通用集合根目录',1,'2',11,'-1',0)\n");

        list.add("INSERT INTO " + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'6','0','" + "sdo"
                        + "','静态数据集','-','静态数据集根目录',1,'2',11,'-1',0)\n");

        list.add("INSERT INTO " + sPrefix
                        + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                        + " values ("+volumeIdValue+"'7','0','" + "dnf"
                        + "','自定义函数','-','自定义函数根目录',1,'2',11,'-1',0)\n");

        list.add("INSERT INTO "
                + sPrefix
                + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                + " values ("+volumeIdValue+"'8','0','"+"img"+"','图片资源','-','图片资源根目录',1,'2',11,'-1',0)\n");

        list.add("INSERT INTO "
                + sPrefix
                + "FileProperty("+volumeIdField+"id, tenantId, name, alias, fileType, description, version, owner, userPermissions, parentId, tag)"
                + " values ("+volumeIdValue+"'9','0','"+"hwf"+"','工作流','-','工作流根目录',1,'2',11,'-1',0)\n");

        // The folder inserts go through the same name rewriting as the system volume data.
        list = dealInitSQL(list);

        return isConvertCharset ? KnowledgeUtil.local2DB(list) : list;
    }

    /**
     * Builds the system volume in three phases: tables, data, then indexes. It then adds reserved
     * variables and commits. In INIT_MODE_GET_SQL_ONLY, statements are only appended to the
     * progress monitor and nothing is executed or committed. It returns true on success;
     * KnowledgeInitException or SQLException is thrown otherwise.
     */
    public boolean sysVolumeInit(boolean isConvertCharset) throws KnowledgeInitException, SQLException
    {
        // A null or empty databaseName is rejected before any connection is requested.
        if (databaseName == null || databaseName.equals(""))
        {
            throw new KnowledgeInitException(res
                    .getString("KNOWLEDGE_5")
                    + databaseName);
        }
        // 以数据库连接标识获取数据库连接对象
        DNJDBCConnector conn = ConnectionProvider.getInstance()
                .getKnowledgeConnector(databaseName);
        // 数据库连接对象为空则抛出异常
        if (conn == null)
        {
            throw new KnowledgeInitException(res.getString("KNOWLEDGE_2") + "NULL");
        }
        // 连接标识对应的数据不存在，则抛出异常
        if (!constructAction.isDatabaseExists(databaseName))
        {
            throw new KnowledgeInitException(res.getString("KNOWLEDGE_3")
                    + this.databaseName);
        }

        // 如果是正常模式，则将数据库事务改为手动提交模式
        if (initMode == INIT_MODE_NORMAL) conn.setAutoCommit(false);

        try
        {
                // 获得建表的SQL语句并执行相关SQL
                List list = getCreateTablesSql(isConvertCharset);
                String curSql;
                if (list != null && list.size() > 0)
                {
                        for (int i = 0; i < list.size(); i++)
                        {
                                curSql = (String) list.get(i);
                                // Null or blank entries are skipped in every phase, so optional
                                // SQL such as an empty cache table statement does no harm.
                                if (curSql == null || curSql.trim().equals("")) continue;

                                // In this phase a failed CREATE raises SQLException and rolls
                                // back. In the data and index phases a failed statement is passed
                                // over and the loop continues.
                                if (initMode == INIT_MODE_NORMAL)
                                {
                                        logger.info("sql" + (i + 1)
                                                        + " of table creation:" + curSql);
                                        // The monitor shows the statement converted back to the
                                        // local charset. In SQL-only mode it gets the statement as
                                        // generated.
                                        progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
                                        conn.execSql(curSql);
                                } else
                                        progress.appendCurrMessage(curSql);
                        }
                } else
                {
                        logger.warn("SQL of creating tables is null!!!");
                }

                //获得数据库初始化语句（不包括索引）并执行相关SQL
                list = getSystemVolumeInitDataSql(isConvertCharset);
                if (list != null && list.size() > 0)
                {
                        for (int i = 0; i < list.size(); i++)
                        {
                                curSql = list.get(i).toString();
                                if (curSql == null || curSql.trim().equals("")) continue;
                                logger.info("sql" + (i + 1)
                                                + ",data initialization:" + curSql);
                                if (initMode == INIT_MODE_NORMAL)
                                {
                                        progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
                                        try
                                        {
                                                conn.execSql(curSql);
                                        } catch (Exception unknown){}
                                } else
                                        progress.appendCurrMessage(curSql);
                        }
                } else 
                {
                        logger.warn("sql of data initialization is null!!!");
                }

                //获得创建索引的SQL语句并执行相关SQL
                list = getCreateIndexesSql(isConvertCharset);
                if (list != null && list.size() > 0)
                {
                        for (int i = 0; i < list.size(); i++)
                        {
                                curSql = list.get(i).toString();
                                if (curSql == null || curSql.trim().equals("")) continue;
                                logger.info("sql" + (i + 1)
                                                + ",data initialization:" + curSql);
                                if (initMode == INIT_MODE_NORMAL)
                                {
                                        progress.appendCurrMessage(KnowledgeUtil.db2Local(curSql));
                                        try
                                        {
                                                conn.execSql(curSql);
                                        } catch (Exception unknown){}
                                } else
                                        progress.appendCurrMessage(curSql);
                        }
                } else 
                {
                        logger.warn("sql of createing indexs is null!!!");
                }

            // 向数据库添加预留变量
            IPersonalizedOperation varOp = PersonalizedOperationFactory
                    .getInstance().getOperation(55);
            KnowledgeUtil.addReservedDNVars(Const.SYSTEM_VOLUME, progress, varOp);

            // 以正常模式下，对数据库操作进行事务提交
            if (initMode == INIT_MODE_NORMAL)
            {
                conn.commit();
                conn.setAutoCommit(true);
            }
        } catch (SQLException e)
        {
            // The work is rolled back before auto-commit is restored. The SQLException is rethrown
            // with only the original message, and the connection is closed in finally in every case.
            if (initMode == INIT_MODE_NORMAL)
            {
                conn.rollback();
                conn.setAutoCommit(true);
            }
            throw new SQLException(e.getMessage());
        } finally
        {
            if (conn != null) conn.close();
        }
        return true;
    }

    /**
     * Creates a user volume. Tables are built unless the current feature uses a related database,
     * then the default folders are inserted, all in one transaction. The metadatas argument is
     * used here instead of the static array.
     */
    public boolean userVolumeInit(String volumeName, AbstractMetadata[] metadatas, boolean isConvertCharset)
            throws KnowledgeInitException, SQLException
    {
        DNJDBCConnector conn = ConnectionProvider.getInstance().getKnowledgeConnector(volumeName);
        // sql keeps the last statement attempted, so the rethrown exception can show which
        // statement failed.
        String sql = null;
        try
        {
            // 将数据库连接改为手动提交模式
            conn.setAutoCommit(false);
            // 如果是关联数据库，本地库中不创建卷数据表
            if (!KnowledgeFeatureProvider.getInstance()
                    .getCurrKnowledgeFeature().isRelatedDB())
            {
                // 建卷数据表
                for (int i = 0; i < metadatas.length; i++)
                {
                    sql = constructAction.constructCreateTableSql(metadatas[i],
                            isConvertCharset);
                    if (sql != null && sql.trim().length() > 0)
                    {
                        logger.info("SQL" + (i + 1) + ",data initialization:"
                                + sql);
                        conn.execSql(sql);
                    }
                }
            }

            // 向数据库添加默认根目录
            List initSqls = getUserVolumeInitDataSql(volumeName, isConvertCharset);
            for (int i = 0; i < initSqls.size(); i++)
            {
                sql = initSqls.get(i).toString();
                if (sql == null || sql.trim().equals("")) continue;
                logger.info("SQL" + (i + 1) + ",data initialization:" + sql);
                conn.execSql(sql);
            }

            // 对数据库操作进行事务提交
            conn.commit();
            conn.setAutoCommit(true);
        } catch (SQLException sqle)
        {
            conn.rollback();
            conn.setAutoCommit(true);
            throw new SQLException(sqle.getMessage() + "\nSQL is:\n" + sql);
        } finally
        {
            if (conn != null) conn.close();
        }

        return true;
    }


    public List dealInitSQL(List list)
    {
        // Rewrites each INSERT so the table and column names pass through formatTableNameExtra and
        // formatFieldNameExtra. Only statements containing "INSERT" (any case) are kept. UPDATE
        // and DELETE statements are dropped from the result, so they must be appended after this
        // call, never before it. An empty or null list is returned as it is.
        if (list != null && list.size() > 0)
        {
            List result = new ArrayList();
            StringBuffer sb = new StringBuffer();
            String sCurSql_All = null;
            String sCurSql_First = null;
            String sCurSql_Last = null;
            String sCurSql_Midd = null;
            String[] arrFields = null;
            String sField = null;

            String sTableName = null;
            int iPos1 = -1;
            int iPos2 = -1;

            for (int i = 0; i < list.size(); i++)
            {
                // Null entries stay null and are then skipped, so they never reach the result
                // list.
                sCurSql_All = (String) list.get(i) == null ? null
                        : ((String) list.get(i)).trim();

                if (sCurSql_All == null || sCurSql_All.trim().length() <= 0
                        || sCurSql_All.toUpperCase().indexOf("INSERT") < 0)
                    continue;

                // 1 获得后半部分
                // INSERT INTO DNField(id,volumeId,tableId,name,alias,fType,fLength,fScale,isPrimaryKey,isMandatory,ref,value)
                // values
                // ('2_DNField','','2_DNTable','id','id',0,0,0,'0','0','','')
                // 即从") values ("前开始截取到后面
                iPos2 = sCurSql_All.toLowerCase().indexOf(") values (");
                // The split point is the first ") values (" found case-insensitively, so there
                // must be exactly one space on each side. For "INSERT INTO T(a, b) values
                // ('1','2')", the kept tail is ") values ('1','2')" and the head is "INSERT INTO
                // T(a, b".
                sCurSql_Last = sCurSql_All.substring(iPos2);

                // 2 获得前半部分
                // INSERT INTO DNField(id,volumeId,tableId,name,alias,fType,fLength,fScale,isPrimaryKey,isMandatory,ref,value
                sCurSql_First = sCurSql_All.substring(0, iPos2);

                // 3 获得表名
                // DNField
                iPos1 = sCurSql_First.toLowerCase().indexOf("into");
                // The table name runs from just after the first "into" to the first "(". For
                // "INSERT INTO T(a, b" that gives "T", which is then trimmed.
                iPos2 = sCurSql_First.indexOf("(");
                sTableName = sCurSql_First.substring(iPos1 + 4, iPos2).trim();

                // 4 获得字段
                // id,volumeId,tableId,name,alias,fType,fLength,fScale,isPrimaryKey,isMandatory,ref,value
                sCurSql_Midd = sCurSql_First.substring(iPos2 + 1).trim();
                // The column list is split on plain commas, so a column name must not contain a
                // comma. Each piece is trimmed before formatting, so "a, b" gives "a" and "b".
                arrFields = sCurSql_Midd.split(",");

                // 5 构建SQL语句
                sb.setLength(0);
                sb.append("Insert into "); // 5.1
                sb.append(constructAction.formatTableNameExtra(sTableName)); // 5.2
                sb.append("("); // 5.3

                // 5.4 字段
                for (int j = 0; j < arrFields.length; j++)
                {
                    sField = arrFields[j].trim();
                    sb.append(
                            constructAction.formatFieldNameExtra(sTableName,
                                    sField)).append(",");
                }

                // 5.5 删除最后一个","
                sb.deleteCharAt(sb.length() - 1);
                // The values part is reattached unchanged. Only the names are reformatted, never
                // the literal values.
                sb.append(sCurSql_Last); // 5.6 加上后半部分
                result.add(sb.toString()); // 将当前生成的语句添加到结果中
            }

            return result;
        } else
        {
            return list;
        }

    }

    public abstract int getKnowledgeDBType();

    /**
     * metadatas is static, so each new instance replaces the array seen by all existing instances
     * through getDNMetadatas.
     */
    public KnowledgeInitBaseAction(String sDatabaseName, AbstractMetadata[] metas)
    {
        this.databaseName = sDatabaseName;
        metadatas = metas;
    }

    /**
     * @return the initMode
     */
    public int getInitMode()
    {
        return initMode;
    }

    /**
     * @param initMode
     *            the initMode to set
     */
    public void setInitMode(int initMode)
    {
        this.initMode = initMode;
    }
}

package com.valrerio.knowledge.sql;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNJDBCConnector;
import com.valrerio.db.DNJDBCDataset;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;
import com.valrerio.util.UUID;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public abstract class KnowledgeUpdateBaseAction implements IKnowledgeUpdate,
                                                           IProgressMonitable,
                                                           IBaseKnowledgeFeature {

    private static final String SYS_VOLUME = Const.SYSTEM_VOLUME;

    protected static Logger logger = Logger.getLogger(KnowledgeUpdateBaseAction.class
        .getName());
    static ResourceBundle res = ResourceBundle
        .getBundle("com.valrerio.knowledge.sql.Res");
    private IMessageProgressBar progress = null;

    /**
     * 获取TableDDLSQL操作语句(DDL语句支持)
     * @return List<String>
     */
    protected List getTableDDLSQLsExt(boolean isConvertCharset) {
        List list = new ArrayList();
        // Returns an empty list here. A subclass overrides it to supply DDL statements.
        return list;
    }

    /**
     *
     * @param isConvertCharset boolean
     * @return List<String>
     * @throws KnowledgeUpdateException Exception
     */
    protected List getSql_updateSystemVolume_Standalone(boolean isConvertCharset,int mode) throws KnowledgeUpdateException {
        return getSql_updateUserVolume_Standalone(Const.SYSTEM_VOLUME,
                isConvertCharset,mode);
    }

    /**
     *
     * @param volumeName String
     * @param isConvertCharset boolean
     * @return List<String>
     * @throws KnowledgeUpdateException Exception
     */
    protected List getSql_updateUserVolume_Standalone(String volumeName,
        boolean isConvertCharset,int mode) throws KnowledgeUpdateException {
        List result = new ArrayList();

        // 文档属性
        AbstractMetadata filePropertyMetadata = new FileProperty().
            fetchMetadata();
        String tblFileProperty = filePropertyMetadata.getTableName();

        // 文件附件
        AbstractMetadata attachementMetadata = new Attachment().fetchMetadata();
        String tblAttachment = attachementMetadata.getTableName();

        // Bit 0 of mode turns on the three statements below. With any other mode the list is empty
        // and callers return without touching the database.
        if((mode&1)==1){
          ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.
              getInstance().getConstructSQLBaseAction();
          String sPrefix = consAction.addPrefix();
          StringBuffer sql = new StringBuffer();
          // filepropertyExt
          sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
          sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("=").
              append(KnowledgeUtil.formatDBElement(consAction, "name"));
          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
              sql.append(" and ");
          }
          // The " or " appended after this is not in parentheses. It binds looser than the volume
          // condition, so every row with alias='' matches whatever the volume clause says.
          sql.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append(" is null");
          sql.append(" or ");
          sql.append(KnowledgeUtil.formatDBElement(consAction, "alias")).append("=''");
          result.add(sql.toString());
          // filepropertyExt
          sql.setLength(0);
          sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
          sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("=").
              append(KnowledgeUtil.formatDBElement(consAction, "id"));
          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
              sql.append(" and ");
          }
          // Copies id into name where id>0. The attachment statement below then reads name from
          // file properties, so the order of these statements has to stay as it is.
          sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append(">0");
          result.add(sql.toString());

          sql.setLength(0);
          sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblAttachment));
          sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("=");
          sql.append("(");
          sql.append("select ").append(KnowledgeUtil.formatDBElement(consAction, "name")).
              append(" from ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
              sql.append(" and ");
          }
          // A correlated subquery that matches file properties on id equal to the id of the
          // attachment row being updated.
          sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("=").
          append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblAttachment)).append(".").
          append(KnowledgeUtil.formatDBElement(consAction, "id"));

          sql.append(")");

          sql.append(" where ");
          if(this.appendVolumeIdField(sql, volumeName, consAction, attachementMetadata)){
              sql.append(" and ");
          }
          // This unqualified "id" in the outer WHERE refers to the attachment table, because the
          // subquery is already closed at this point.
          sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append(">0");
          result.add(sql.toString());
        }
        return result;
    }

    /**
     * 获取文档结构
     * @param isConvertCharset boolean
     * @param connector DNJDBCConnector
     * @param metadata AbstractMetadata
     * @throws KnowledgeUpdateException
     * @throws SQLException
     * @return String[]
     */
    private static String[] getDNObjectNames(boolean isConvertCharset,
        DNJDBCConnector connector, AbstractMetadata metadata) throws
        KnowledgeUpdateException, SQLException {
        if (connector == null || metadata == null) {
            throw new KnowledgeUpdateException(
                "getTableNames:connector or metadata is null!!!");
        }

        DNDataset dataset = connector.getDataset();
        if (dataset == null) {
            throw new KnowledgeUpdateException(
                "getTableNames:dataset is null!!!");
        }

        List result = new ArrayList();
        ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.
            getInstance().getConstructSQLBaseAction();
         String sql = "select "
         + KnowledgeUtil.formatDBElement(initAction,"name")
         + " from " + initAction.addPrefix()
         + KnowledgeUtil.formatDBElement(initAction,
         metadata.getTableName());

        try {
            dataset.open(sql);
            while (!dataset.eof()) {
                 result.add(dataset.getRow()[0]);
                dataset.moveNext();
            }
        } finally {
            dataset.close();
        }

        // Returns the value of the first column of every row in the metadata's table, in database
        // row order, with no WHERE clause. The old and new arrays are paired by index in
        // renameVolumeFileNames, so both reads must return rows in the same order.
        return (String[]) (String[]) result.toArray(new String[0]);
    }

    protected static void renameVolumeFileNames(String volumeName,
                                               String[] oldNames,
                                               String[] newNames) {
        // Pairs names by position. A blank old or new name skips that index, and the loop stops at
        // the first index past the end of newNames. Renaming happens only when the old file
        // exists; a false result from renameTo is ignored.
        if (oldNames == null || oldNames.length <= 0 ||
            newNames == null || newNames.length <= 0) {
            return;
        }
        File file = null;
        for (int i = 0; i < oldNames.length; i++) {
            if (oldNames[i] == null || oldNames[i].trim().length() <= 0) {
                continue;
            }

            if (i >= newNames.length) {
                return;
            } else if (newNames[i] == null ||
                newNames[i].trim().length() <= 0) {
                continue;
            }

            file = new File(FilePropertyOperation.getFileAbsolutePathByName(
                volumeName, oldNames[i]));
            if (file.exists()) {
                file.renameTo(new File(FilePropertyOperation.
                                       getFileAbsolutePathByName(volumeName,
                    newNames[i])));
            }
        }
    }

    /**
     *
     * @param isConvertCharset boolean
     * @param mode int
     * @throws KnowledgeUpdateException
     * @throws SQLException
     * @return boolean
     */
    protected boolean updateSystemVolume_Standalone(boolean isConvertCharset,int mode) throws
        KnowledgeUpdateException, SQLException {

        // progress is never assigned in this class, so it must be set before this method runs.
        progress.flush();
        progress.setTaskName("系统管理应用的独立升级");
        progress.appendCurrMessage("Execute " +
                                   "update_SystemVolume_Standalone_SQL... ");
        List sqls = this.getSql_updateSystemVolume_Standalone(isConvertCharset,mode);
        // With no statements, the method returns true without opening a connection or renaming any
        // files.
        if (sqls == null || sqls.size() <= 0) {
            return true;
        }

        DNJDBCConnector connector = null;
        StringBuffer sb = new StringBuffer();


        try {
            connector = ConnectionProvider.getInstance().
                getKnowledgeConnector(SYS_VOLUME);
        } catch (Exception e) {
            throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
        }

        AbstractMetadata metadata = new FileProperty().fetchMetadata();
        // Takes the names before the SQL runs, so they can be paired with the names read after it
        // and the files on disk renamed to match.
        String[] oldNames = getDNObjectNames(isConvertCharset, connector,
                                             metadata);

        // execute sql
        String sql = null;
        for (int i = 0; i < sqls.size(); i++) {
            sql = (String) sqls.get(i);
            if (sql == null || sql.trim().length() <= 0) {
                continue;
            }
            sb.setLength(0);
            sb.append(i + 1).append(":").append(sql);
            logger.info(sb.toString());
            progress.appendCurrMessage(sb.toString());
            // Each statement runs on its own with no transaction. If a statement fails, the
            // exception propagates and the rename step is skipped.
            connector.execSql(sql);
        }

        // filepool fill
        FilePropertyPool.getInstance().fillAll(SYS_VOLUME);

        String[] newNames = getDNObjectNames(isConvertCharset, connector,
                                             metadata);
        // The rename runs after the pool is refilled. If the number or order of rows changed
        // between the two reads, files are paired by index with the wrong names.
        renameVolumeFileNames(SYS_VOLUME, oldNames, newNames);
        return true;
    }

    /**
     *
     * @param isConvertCharset boolean
     * @param mode int
     * @throws KnowledgeUpdateException
     * @throws SQLException
     * @return boolean
     */
    protected boolean updateUserVolume_Standalone(boolean isConvertCharset,int mode) throws
        KnowledgeUpdateException, SQLException {
        progress.appendCurrMessage("Execute " +
                                   "update_UserVolume_Standalone_SQL... ");
        DNJDBCConnector connector = null;
        DNJDBCDataset dataset = null;

        // get volumes
        String[] volumes = null;
        try {
          dataset = ConnectionProvider.getInstance().
            getKnowledgeDataSet(SYS_VOLUME);
        }
        catch (Exception e) {
          throw new KnowledgeUpdateException(res.getString("KNOWLEDGE_2"));
        }

        ArrayList list = new ArrayList();
        try {
          ConstructSQLBaseAction initAction = ConstructSQLBaseActionProvider.
              getInstance().getConstructSQLBaseAction();
          dataset.open("select * from " + initAction.addPrefix() +
                       KnowledgeUtil.formatDBElement(initAction,
              new Volume().fetchMetadata().getTableName()));
          while (!dataset.eof()) {
            list.add(dataset.getField("name").getValue());
            dataset.moveNext();
          }
        }
        finally {
          dataset.close();
        }
        volumes = (String[])list.toArray(new String[0]);
        list = null;
        // With no volume rows, the method returns true and runs no statements.
        if (volumes == null || volumes.length <= 0) {
            return true;
        }

        // do execute sql
        AbstractMetadata fileMetadata = new FileProperty().fetchMetadata();

        String[] oldNames = null;
        String[] newNames = null;
        List sqls = null;
        String sql = null;
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < volumes.length; i++) {
            sb.setLength(0);
            sb.append("current volume:").append(volumes[i]);
            logger.info(sb.toString());
            progress.appendCurrMessage(sb.toString());
            connector = null;
            try {
                connector = ConnectionProvider.getInstance().
                    getKnowledgeConnector(volumes[i]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // dataset was closed above and is never set to null, so only a null connector reaches
            // the skip branch. A connection failure is printed and does not end the loop.
            if (connector == null || dataset == null) {
                sb.setLength(0);
                sb.append("operation canceled:cann't connect to volume!!!");
                logger.info(sb.toString());
                progress.appendCurrMessage(sb.toString());
                continue;
            }

            oldNames = getDNObjectNames(isConvertCharset,
                                        connector, fileMetadata);

            sqls = this.getSql_updateUserVolume_Standalone(volumes[i],
                isConvertCharset,mode);
            if (sqls == null || sqls.size() <= 0) {
                continue;
            }

            // execute sql
            for (int j = 0; j < sqls.size(); j++) {
                sql = (String) sqls.get(j);
                if (sql == null || sql.trim().length() <= 0) {
                    continue;
                }
                sb.setLength(0);
                sb.append(j + 1).append(":").append(sql);
                logger.info(sb.toString());
                progress.appendCurrMessage(sb.toString());
                connector.execSql(sql);
            }

            // filepool fill
            FilePropertyPool.getInstance().fillAll(volumes[i]);

            newNames = getDNObjectNames(isConvertCharset,
                                        connector, fileMetadata);
            renameVolumeFileNames(volumes[i], oldNames, newNames);
        }
        return true;
    }

    /**
     * 获取话题文档父guid语句
     * @param isConvertCharset
     * @return
     * @throws SQLException
     */
    private List getSql_updateUserVolume_MergeIdAndGuid(String volumeName,
        boolean isConvertCharset) throws SQLException {
        List result = new ArrayList();

        AbstractMetadata filePropertyMetadata = new FileProperty().fetchMetadata();
        String tblFileProperty = filePropertyMetadata.getTableName();

        AbstractMetadata userFileSecurityMetadata = new UserFileSecurity().fetchMetadata();
        String tblUserFileSecurity = userFileSecurityMetadata.getTableName();

        AbstractMetadata groupFileSecurityMetadata = new GroupFileSecurity().fetchMetadata();
        String tblGroupFileSecurity = groupFileSecurityMetadata.getTableName();

        AbstractMetadata attachmentMetadata = new Attachment().fetchMetadata();
        String tblAttachment = attachmentMetadata.getTableName();

        ConstructSQLBaseAction consAction = ConstructSQLBaseActionProvider.
        getInstance().getConstructSQLBaseAction();
        String sPrefix = consAction.addPrefix();
        Object[] objParameter = new Object[]{
            filePropertyMetadata,
            tblFileProperty,
            userFileSecurityMetadata,
            tblUserFileSecurity,
            groupFileSecurityMetadata,
            tblGroupFileSecurity,
            attachmentMetadata,
            tblAttachment
        };

        //获取所有ParentId
        String[] parentIdArray = null;
        if(isConvertCharset){
            parentIdArray = DNServer.storageManager.distinctFieldSearch(volumeName,
            filePropertyMetadata, "parentId", isConvertCharset);
          }
          else {
            parentIdArray = DNServer.storageManager.distinctFieldSearch(volumeName,
            filePropertyMetadata, "parentId");
          }
        // An empty or null distinct parentId list gives no statements.
        if(null==parentIdArray||parentIdArray.length<=0)
        	return result;
        // 已存在20位guid的ParentId时不再生成
        for(int i=0;i<parentIdArray.length;i++){
        	String parentId=parentIdArray[i];
        	if(StringUtils.isNotEmpty(parentId)&&parentId.length()==20){
        		
        		return result;
        	}
        	
        }
        // Only roots whose own file property has no parentId are processed here;
        // generateSonDirectory walks the children of each root recursively.
        for (int i = 0; i < parentIdArray.length; i++) {
            if(StringUtils.isNotBlank(parentIdArray[i])) {
                FileProperty fileProperty = FilePropertyPool.getInstance()
                    .getFileProperty(volumeName, parentIdArray[i]);
                if(null != fileProperty && StringUtils.isNotBlank(fileProperty.getParentId())) {
                    continue;
                }
                this.generateSonDirectory(objParameter, consAction,
                                          sPrefix, volumeName,
                                          parentIdArray[i],
                                          UUID.randomUUID().toString().
                                          substring(0, 20),
                                          result);
            }
        }

        return result;
    }

    /**
     * 生成目录修改id和父目录guid语句
     * @param objParamter Object[]
     * @param consAction ConstructSQLBaseAction
     * @param sPrefix String
     * @param volumeName String
     * @param parentId String
     * @param fileParentGuid String
     * @param result List<String> 所有文档的SQL语句
     */
    public void generateSonDirectory(Object[] objParamter,
                                                ConstructSQLBaseAction consAction,
                                                String sPrefix,
                                                String volumeName, String parentId,
                                                String fileParentGuid, List result) {
        AbstractMetadata filePropertyMetadata = (AbstractMetadata)objParamter[0];
        String tblFileProperty = (String)objParamter[1];
        AbstractMetadata userFileSecurityMetadata = (AbstractMetadata)objParamter[2];
        String tblUserFileSecurity = (String)objParamter[3];
        AbstractMetadata groupFileSecurityMetadata = (AbstractMetadata)objParamter[4];
        String tblGroupFileSecurity = (String)objParamter[5];
        AbstractMetadata attachmentMetadata = (AbstractMetadata)objParamter[6];
        String tblAttachment = (String)objParamter[7];
        // 1.获取对应parentId的父文档对象
        boolean isVirtualDirectory = false;
        FileProperty parentFileProperty = FilePropertyPool.getInstance().
            getFileProperty(volumeName, parentId);
        // A parentId with no file property in the pool is treated as a virtual directory. Its
        // children keep their parentId and only get a new id.
        if(null == parentFileProperty) {
            isVirtualDirectory = true;
        }
        List files = DNServer.storageManager.search(volumeName, filePropertyMetadata, new Condition[]{
            new Condition("parentId", parentId)
        });

        StringBuffer sql = new StringBuffer();
        if(null != files && files.size() > 0) {
            for(int i = 0, size = files.size(); i < size; i++) {
                // 1.获取文档对象
                FileProperty fileProperty = (FileProperty) files.get(i);
                // Each file gets its own guid. Its children then get this value as their parentId
                // through the recursive call below.
                String fileGuid = UUID.randomUUID().toString().substring(0, 20);
                // 2.拼装sql语句
                if(isVirtualDirectory || "0".equals(parentId)) {
                    sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
                    sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(fileGuid);
                    // For fileType "-", name is also set to the new guid, the same way the
                    // standalone update sets name from id.
                    if("-".equals(fileProperty.getFileType())) {
                        sql.append("',").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='").append(fileGuid);
                    }
                    sql.append("' where ");
                    if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
                        sql.append(" and ");
                    }
                    // The WHERE clause uses the old id. The statements only work if they run
                    // before any later statement that changes that row.
                    sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(fileProperty.getId()).append("'");
                    result.add(sql.toString());
                    sql.setLength(0);
                }else {
                    sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblFileProperty));
                    sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append(
                        "='").append(fileGuid);
                    sql.append("',").append(KnowledgeUtil.formatDBElement(consAction, "parentId")).append("='").append(
                        fileParentGuid);
                    if("-".equals(fileProperty.getFileType())) {
                        sql.append("',").append(KnowledgeUtil.formatDBElement(consAction, "name")).append("='").append(fileGuid);
                    }
                    sql.append("' where ");
                    if(this.appendVolumeIdField(sql, volumeName, consAction, filePropertyMetadata)){
                        sql.append(" and ");
                    }
                    sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(fileProperty.getId()).append("'");
                    result.add(sql.toString());
                    sql.setLength(0);
                }
                // 3.获取用户权限对象
                List userFileSecurityList = DNServer.storageManager.search(
                    volumeName, userFileSecurityMetadata,
                    new Condition[] {
                    new Condition("fileId", fileProperty.getId())
                });
                if(null != userFileSecurityList &&
                   userFileSecurityList.size() > 0) {
                    for(int k = 0, userFileSecuritysize = userFileSecurityList.size(); k < userFileSecuritysize; k++) {
                        UserFileSecurity userFileSecurity = (UserFileSecurity)userFileSecurityList.get(k);
                        // 拼装sql语句
                        sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblUserFileSecurity));
                        sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "fileId")).append("='").append(fileGuid);
                        sql.append("' where ");
                        if(this.appendVolumeIdField(sql, volumeName, consAction, userFileSecurityMetadata)){
                            sql.append(" and ");
                        }
                        sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(userFileSecurity.getId()).append("'");
                        result.add(sql.toString());
                        sql.setLength(0);
                    }
                }

                // 4.获取组权限对象
                List groupFileSecurityList = DNServer.storageManager.search(volumeName, groupFileSecurityMetadata, new Condition[]{
                    new Condition("fileId", fileProperty.getId())
                });
                if(null != groupFileSecurityList && groupFileSecurityList.size() > 0) {
                    for(int k = 0, groupFileSecuritysize = groupFileSecurityList.size(); k < groupFileSecuritysize; k++) {
                        GroupFileSecurity groupFileSecurity = (GroupFileSecurity)groupFileSecurityList.get(k);
                        // 拼装sql语句
                        sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblGroupFileSecurity));
                        sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "fileId")).append("='").append(fileGuid);
                        sql.append("' where ");
                        if(this.appendVolumeIdField(sql, volumeName, consAction, groupFileSecurityMetadata)){
                            sql.append(" and ");
                        }
                        sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(groupFileSecurity.getId()).append("'");
                        result.add(sql.toString());
                        sql.setLength(0);
                    }
                }

                // 5.获取文件附件对象,设置新的文档id
                List attachmentList = DNServer.storageManager.search(volumeName, attachmentMetadata, new Condition[]{
                    new Condition("id", fileProperty.getId())
                });
                if(null != attachmentList && attachmentList.size() > 0) {
                    for(int k = 0, attachmentsize = attachmentList.size(); k < attachmentsize; k++) {
                        Attachment attachment = (Attachment)attachmentList.get(k);
                        // 拼装sql语句
                        sql.append("update ").append(sPrefix).append(KnowledgeUtil.formatDBElement(consAction, tblAttachment));
                        sql.append(" set ").append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(
                            fileGuid);
                        sql.append("' where ");
                        if(this.appendVolumeIdField(sql, volumeName, consAction, attachmentMetadata)){
                            sql.append(" and ");
                        }
                        sql.append(KnowledgeUtil.formatDBElement(consAction, "id")).append("='").append(
                            attachment.getId()).append("'");
                        result.add(sql.toString());
                        sql.setLength(0);
                    }
                }

                // 6.如果存在子节点，则对子节点的文档id进行修改
                if(FilePropertyOperation.isDirectory(fileProperty)) {
                    generateSonDirectory(objParamter, consAction, sPrefix,
                                                    volumeName,
                                                    fileProperty.getId(),
                                                    fileGuid, result);
                }
            }
        }
    }

}

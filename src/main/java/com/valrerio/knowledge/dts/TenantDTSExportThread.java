/*
 * Exports one tenant's rows from the system volume into XML files and binary attachment files,
 * running as a thread on top of TenantDTSRunner. run calls exportTenants, which first counts the
 * matching rows of every metadata table in calcExpActionProgress so the shared TenantDTSProgress
 * holds a total per table. It then writes the tenant entry file, and for each table it opens a
 * pooled dataset, turns each row into delimited strings through extractInto and saves a table data
 * file. Last it writes the tables property file. getCondition builds the per-table filter, and
 * both the counting pass and the export query use it.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.dts.tenant.TenantDTSAssigner;
import com.valrerio.knowledge.dts.tenant.TenantDTSProgress;
import com.valrerio.knowledge.dts.tenant.TenantDTSRunner;
import com.valrerio.knowledge.dts.tenant.TenantDTSTableProgress;
import com.valrerio.knowledge.dts.tenant.TenantDtsProp;
import com.valrerio.knowledge.dts.tenant.TenantsDTSEntryProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSMetaTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSRowData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTablesProp;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.request.TenantDTSExpRequest;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.IStorageManager;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 租户数据导出线程：将租户相关表的数据及附件导出为 xml 配置与数据文件。
 */
public class TenantDTSExportThread extends TenantDTSRunner {
    /**
     * Levels attached to addInfo, addWarning and addError messages: 1 tags tenant-wide messages
     * and 2 tags per-table messages; the all-level constant is inherited.
     */
    protected static final int INT_PROGRESS_LEVEL_TENANT = 1;
    protected static final int INT_PROGRESS_LEVEL_TABLE = 2;
    /**
     * Set once in the constructor; past validation it is non-null and carries at least one tenant
     * resource code.
     */
    private TenantDTSExpRequest expRequest;
    /**
     * Validates the request eagerly. On failure it records an error at the all level and marks the
     * shared progress done, so the progress shows completion even though no export runs. It then
     * throws, so no thread object is produced.
     */
    public TenantDTSExportThread(TenantDTSExpRequest expReq,AbstractMetadata[] metadatas, TenantDTSAssigner assigner) throws DTSRuntimeException{
        super(metadatas, assigner);
        this.expRequest = expReq;
        if (expReq==null) {
          String s = "无效的对象：TenantDTSExpRequest is null.";
          addError(s, INT_PROGRESS_LEVEL_ALL);
          getDTSAssigner().getProgress().setDone();
          throw new DTSRuntimeException(s);
        }
        // A zero-length array is rejected like null; exportTenants reads its length and passes it
        // to getCondition without checking it again.
        String[] tenantResources = expReq.getTenantResources();
        if(tenantResources == null || tenantResources.length<=0){
          String s = "无资源要导出！";
          addError(s, INT_PROGRESS_LEVEL_ALL);
          getDTSAssigner().getProgress().setDone();
          throw new DTSRuntimeException(s);
        }
    }

    /**
     * Thread body. A DTSRuntimeException from the export is turned into a logged error here, while
     * any other runtime exception still reaches the finally block and then leaves the thread.
     */
    public void run() {
        try {
            // The assigner moves to working before any progress or file work starts; the finally
            // block always moves it to done.
            getDTSAssigner().setState(IDTSAssigner.STATE_WORKING);
            try {
                exportTenants();
            } catch (DTSRuntimeException e) {
                // The prefix names the failing step in the message list that the finally block
                // hands to the assigner.
                String s = "TenantDTSExportor.exportTenants():" + e.getMessage();
                addError(s, INT_PROGRESS_LEVEL_ALL);
                // exportTenants already marks progress done before rethrowing; calling setDone
                // again here keeps the state consistent however the exception arose.
                getDTSAssigner().getProgress().setDone();
                System.err.println(e.getMessage());
            }
        } finally {
            getDTSAssigner().setState(IDTSAssigner.STATE_DONE);
            // The collected info, warning and error messages are published as the assigner's log
            // on both success and failure.
            getDTSAssigner().setLog(getDTSMessages());
        }
    }

    /**
     * 导出数据。
     *
     * @throws DTSRuntimeException
     * @return boolean
     */
    private boolean exportTenants() throws DTSRuntimeException {
        // Shared progress object: its per-table entries are created and sized by
        // calcExpActionProgress and advanced row by row further down.
        TenantDTSProgress progress = getDTSAssigner().getProgress();
        progress.setProcessing();
        StringBuffer localBuf = new StringBuffer();

        // Resource codes such as "1", "5", "6" or "7" select which rows getCondition lets through
        // for several tables.
        String[] dtsTenant = this.expRequest.getTenantResources();
        String tenantId = this.expRequest.getTenantId();

        addInfo("要导出的资源数量："+dtsTenant.length, INT_PROGRESS_LEVEL_ALL);
        ConstructSQLBaseAction localAction =
            ConstructSQLBaseActionProvider.getInstance().getConstructSQLBaseAction();
        addInfo("正在初始化相关统计信息...", INT_PROGRESS_LEVEL_ALL);
        try {
            // Loop working variables, declared once and reassigned for every table.
            String currOriginalTableName = null, normalFields[] = null, binaryFields[] = null;
            // autoCreateFolder stays true only until the first table data file is saved, so the
            // parent folder is created once per export.
            boolean isRelatedDB = isRelatedDB(), isEof = false, autoCreateFolder = true;
            // One meta table wrapper is reused; setMetadata switches it to each table in turn.
            VolumeDTSMetaTable metaTable = new VolumeDTSMetaTable();
            VolumeDTSTable tableConf = null;
            VolumeDTSTablesProp tablesConf = new VolumeDTSTablesProp();
            DNDataset localDataset = null;
            String sWhereSQL = null;
            VolumeDTSTableData tableData = null;
            TenantDTSTableProgress tableProgress = null;
            // Must run before the table loop: it creates the per-table progress entries and totals
            // that the loop fetches with create=false and compares with zero.
            calcExpActionProgress(tenantId,dtsTenant);
            // Records the tenant id and the overall task count; the DB type and version strings
            // are added before saving.
            TenantsDTSEntryProp tenantsProp = createTenantDTSEntryProp(tenantId);
            tenantsProp.setkDBType(String.valueOf(Config.KNOWLEDGE_DB_TYPE));
            tenantsProp.setkVersion(String.valueOf("6.4.0"));
            // Written first and with folder creation, so the tenant's export folder exists before
            // any table file is written.
            saveConfig(tenantsProp.toElement(), DTSHelper.getTenantDTSTenantsPropFile(getIdentity()), true);
               localBuf.setLength(0);
               localBuf.append("正在导出租户：");
               localBuf.append(tenantId);
               localBuf.append(" ...");
               // One pass per metadata table; the order of getMetadatas() is the order of the
               // table entries in the tables property file.
               for (int iTblCount = 0; iTblCount < getMetadatas().length; iTblCount++) {
                   metaTable.setMetadata(getMetadatas()[iTblCount]);
                   currOriginalTableName = metaTable.getOriginalTableName();
                   localBuf.setLength(0);
                   localBuf.append("正在导出表 ");
                   localBuf.append(currOriginalTableName).append(" ...");
                   addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                   // A table with no tenant export fields is skipped entirely and gets no entry in
                   // the tables property file.
                   normalFields = metaTable.getTenantDTSFieldNames();
                   if (normalFields==null || normalFields.length <= 0){
                     addWarning("奇怪，表字段数为零，当前表的操作被忽略！tableName="+currOriginalTableName,INT_PROGRESS_LEVEL_TABLE);
                     continue;
                   }
                   binaryFields = metaTable.getBinaryFieldNames();
                   // With false the lookup returns the entry made by calcExpActionProgress; a null
                   // result means the table was not prepared, and it is skipped.
                   tableProgress = progress.getTableProgress(metaTable.getObjectType(),false);
                   if(tableProgress==null){
                     addWarning("奇怪，表进度对象为null，当前表的操作被忽略！tableName="+currOriginalTableName,INT_PROGRESS_LEVEL_TABLE);
                     continue;
                   }
                // The outer finally marks the table done whether its rows exported or an exception
                // ended it.
                try {
                    tableProgress.setCurrProgress(0);
                    tableProgress.setProcessing();
                    localBuf.setLength(0);
                    localBuf.append("正在打开表 ").append(metaTable.getTableName()).append(" ...");
                    addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                    // 建立导出配置文件table对象
                    tableConf = new VolumeDTSTable();
                    tableConf.setObjectType(metaTable.getObjectType());
                    // The task count stored in the file is the precomputed row total, not a count
                    // of rows read later.
                    tableConf.setTaskCount(tableProgress.getTotal());
                    tableConf.appendAllNormalFields(normalFields);
                    tableConf.appendAllBinaryFields(binaryFields);
                    // The table is added to the tables config before its rows are read, so it
                    // stays listed even if it turns out to have no records.
                    tablesConf.appendTable(tableConf);
                    // Converts the same condition array used for counting into a WHERE fragment;
                    // isRelatedDB is passed through to that builder.
                    sWhereSQL = localAction.constructWhereSql(Const.SYSTEM_VOLUME,
                       metaTable.getMetadata(), getCondition(DTSHelper.getTenantDTSTableName(metaTable.getMetadata()),tenantId,dtsTenant), isRelatedDB);
                    localBuf.setLength(0);
                    localBuf.append("正在处理表 ");
                    localBuf.append(metaTable.getTableName());
                    localBuf.append(" 数据...");
                    addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                    localBuf.setLength(0);
                    // Query shape: "select * from " + table prefix + table name, plus " where "
                    // and the fragment only if the fragment is non-blank. With no conditions every
                    // row of the table is selected.
                    localBuf.append("select * from ").append(localAction.addPrefix());
                    localBuf.append(metaTable.getTableName());
                    localBuf.append(DNUtil.isNullOrBlanks(sWhereSQL) ? "" : " where " + sWhereSQL);

                    try {
                        // A dataset is taken from the pool keyed to the system volume; the inner
                        // finally returns it through closeDataset.
                        localDataset = DBConnPoolManager.getInstance().
                            getDataset(DBConnPoolUtil.generateKnowledgePoolKey(Const.SYSTEM_VOLUME));
                        tableData = new VolumeDTSTableData();
                        tableData.setObjectType(metaTable.getObjectType());
                        // A precomputed total of zero skips the query altogether and is treated
                        // like an empty result set.
                        if(tableProgress.getTotal()==0){
                          isEof=true;
                        }else{
                          localDataset.open(localBuf.toString());
                          isEof = localDataset.eof();
                        }
                        if (isEof) {
                            localBuf.setLength(0);
                            localBuf.append("表 ").append(currOriginalTableName);
                            localBuf.append(" 记录数为零。");
                            addWarning(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                        } else {
                            // Reads each row into tableData, advances progress by one, moves to
                            // the next row and pauses 2 ms before checking eof again.
                            while (!isEof) {
                                extractInto(tenantId,localDataset, tableData, normalFields, binaryFields, metaTable.getTableName());
                                tableProgress.incCurrProgress();
                                localDataset.moveNext();
                                isEof = localDataset.eof();
                                try {
                                    Thread.sleep(2);
                                } catch (Exception e) {}
                            }
                            localBuf.setLength(0);
                            localBuf.append("导出 ");
                            // The logged figure is the precomputed total, not a count of the rows
                            // read in the loop.
                            localBuf.append(tableProgress.getTotal());
                            localBuf.append(" 条数据。");
                            addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                        }
                        // 保存表数据文件
                        localBuf.setLength(0);
                        localBuf.append("正在保存表 ");
                        localBuf.append(metaTable.getTableName());
                        localBuf.append(" 的配置信息...");
                        addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                        // Every table that reaches this point gets a data file, including one with
                        // no rows. Only the first save creates the parent folder.
                        saveConfig(tableData.toElement(),
                                   DTSHelper.getTenantDTSTableDataFile(tenantId,getIdentity(),currOriginalTableName),
                                   autoCreateFolder);
                        if (autoCreateFolder)
                            autoCreateFolder = false;
                        // Dropping the reference lets the row list of a finished table be
                        // reclaimed before the next table starts.
                        tableData = null;
                    } finally {
                        // Runs even when extractInto or saveConfig throws, so the pooled dataset
                        // is released before the exception moves on.
                        closeDataset(localDataset);
                    }
                } finally {
                  tableProgress.setDone();
                }
            }
            // 保存所有表的导出配置
            localBuf.setLength(0);
            localBuf.append("正在保存租户 ");
            localBuf.append(" 的配置信息...");
            addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TENANT);
            // Written after the loop, so it lists every table that got past the two skip checks.
            saveConfig(tablesConf.toElement(), DTSHelper.getTenantDTSTablesPropFile(tenantId,getIdentity()), true);
            tablesConf = null;
        } catch (Exception e) {
            progress.setDone();
            throw new DTSRuntimeException(e);
        }
        // Reached only after every table and the tables file were written; true is the only value
        // this method returns.
        addInfo("总进度：导出完成！", INT_PROGRESS_LEVEL_ALL);
        progress.setDone();
        return true;
    }

    /**
     * Close failures are swallowed, so a failure to close never replaces an exception already
     * leaving the export.
     */
    private void closeDataset(DNDataset dataset){
        try{
            if(dataset!=null)
                dataset.close();
        }catch(SQLException sqle){
        }
    }

    /**
     * Builds the tenant entry with the overall progress total as its task count, so it must run
     * after calcExpActionProgress.
     */
    private TenantsDTSEntryProp createTenantDTSEntryProp(String tenantName) {
        TenantDtsProp tenant = new TenantDtsProp();
        TenantDTSProgress progress = getDTSAssigner().getProgress();
        TenantsDTSEntryProp result = new TenantsDTSEntryProp();
          tenant.setTenantId(tenantName);
          tenant.setTaskCount(progress.getTotal());
          result.appendTenant(tenant);
          return result;
    }

      /**
       * Counting pass: registers the resource codes on the progress, then for each metadata table
       * creates its progress entry and stores the number of matching rows, using the same
       * conditions the export query uses later.
       */
      private void calcExpActionProgress(String tenantId,String[] resourses)
      throws SQLException {
          IStorageManager searcher = HSqldbStorageManager.getInstance();
          int total = 0;
          TenantDTSProgress progress = getDTSAssigner().getProgress();
          progress.setTenantResouces(resourses);
          VolumeDTSMetaTable metaTable = new VolumeDTSMetaTable();
          for (int mCount = 0; mCount < getMetadatas().length; mCount++) {
            metaTable.setMetadata(getMetadatas()[mCount]);
            TenantDTSTableProgress tableProgess =
            progress.getTableProgress(metaTable.getObjectType(),true);
            // The storage manager's count is cast to int before it is stored as the table total.
            total= (int) searcher.getTotalCount(Const.SYSTEM_VOLUME,
                                                getMetadatas()[mCount],
                                                getCondition(DTSHelper.getTenantDTSTableName(metaTable.getMetadata()),tenantId,resourses));
            tableProgess.setTotal(total);
          }
      }

      /**
       * 保存 xml 配置文件。
       *
       * @param root Element
       * @param xmlFile String 文件名（绝对路径）
       * @throws Exception
       */
      private synchronized void saveConfig(Element root, String xmlFile,
                                                 boolean autoCreateParentFolder) throws Exception {
          // The parent folder is created only when asked; callers pass true for the first file
          // written into each folder.
          if (autoCreateParentFolder) {
              File file = new File(xmlFile);
              file = file.getParentFile();
              if (!file.exists())
                  file.mkdirs();
              file = null;
          }
          final String CHARSET = "UTF-8";
          Document doc = DocumentHelper.createDocument(root);
          // FileOutputStream truncates an existing file, so a rerun overwrites earlier output with
          // the same name.
          FileOutputStream fos = new FileOutputStream(xmlFile);
          try {
              // dom4j writes pretty-printed XML with UTF-8 as both the stream charset and the
              // declared encoding.
              OutputStreamWriter osWriter = new OutputStreamWriter(fos, CHARSET);
              try {
                  OutputFormat format = OutputFormat.createPrettyPrint();
                  format.setEncoding(CHARSET);
                  XMLWriter writer = new XMLWriter(osWriter, format);
                  try {
                      // The nested finally blocks close the XML writer, then the character writer,
                      // then the file stream, so each layer is closed even if an inner close
                      // fails.
                      writer.write(doc);
                  } finally {
                      writer.close();
                  }
              } finally {
                  osWriter.close();
              }
          } finally {
              fos.close();
          }
      }

      /**
       * 提取当前记录到表数据对象，二进制字段保存为附件文件。
       *
       * @param tenantId String
       * @param dataset DNDataset
       * @param tableData VolumeDTSTableData
       * @param normalFields String[]
       * @param binaryFields String[]
       * @param tableName String
       */
      private void extractInto(String tenantId,
                               DNDataset dataset, VolumeDTSTableData tableData, String[] normalFields,
                               String[] binaryFields, String tableName) {
        // Quietly adds nothing when there is no dataset or target, so the caller still counts the
        // row in progress.
        if(dataset==null || tableData == null)
          return;

        String fieldValue = null;
        StringBuffer buf = new StringBuffer();
        VolumeDTSRowData rowData = new VolumeDTSRowData();
        if (normalFields != null && normalFields.length > 0) {
          for (int i = 0; i < normalFields.length; i++) {
            // Each normal value goes through unResolveId keyed by table and field before it is
            // stored.
            fieldValue = dataset.getField(normalFields[i]).getValue();
            fieldValue = DTSIdResolveContainer.getInstance().unResolveId(tableName,normalFields[i],fieldValue);
            // Blank or null values become the DNNullValue placeholder, so every field keeps its
            // position. Example: fields a, b with values "x" and "" give "x", separator,
            // "DNNullValue".
            buf.append(DNUtil.isNullOrBlanks(fieldValue) ? "DNNullValue" : fieldValue);
            buf.append("@_CYH_@");
          }
          if (buf.length() > 0) {
            // Each field appends a separator, so the last one is cut off character by character,
            // leaving separators only between fields.
            if (buf.toString().endsWith("@_CYH_@")) {
              for (int i = 0; i < "@_CYH_@".length(); i++) {
                buf.deleteCharAt(buf.length() - 1);
              }
            }
            if (buf.length() > 0) {
              rowData.setNormalRowData(buf.toString());
            }
          }
        }
        // The buffer is reused for the binary fields after being cleared; each binary value is
        // written to its own attachment file.
        if (binaryFields != null && binaryFields.length > 0) {
          String uuid = null;
          byte[] binaryFieldValue;
          buf.setLength(0);
          for (int i = 0; i < binaryFields.length; i++) {
              // The raw value is cast to byte[]; a binary field's value must be a byte array or
              // null.
              binaryFieldValue = (byte[])dataset.getField(binaryFields[i]).getVal();
              uuid = saveTableDataFile(tenantId,binaryFieldValue);
              // A null or empty value yields no file and the DNNullValue placeholder; otherwise
              // the attachment's GUID is recorded in the field's position.
              buf.append(uuid==null ? "DNNullValue" : uuid);
              buf.append("@_CYH_@");
          }
          if (buf.length() > 0) {
            if (buf.toString().endsWith("@_CYH_@")) {
              for (int i = 0; i < "@_CYH_@".length(); i++) {
                buf.deleteCharAt(buf.length() - 1);
              }
            }
            if (buf.length() > 0) {
              rowData.setBinaryRowData(buf.toString());
            }
          }
        }
        // A row object is appended even if neither string was set, so the row count in the data
        // file equals the number of rows read.
        tableData.appendRowDatas(rowData);
      }

      /**
       * 保存附件文件
       *
       * @param tenantId String
       * @param datas byte[]
       */
      private String saveTableDataFile(final String tenantId,final byte[] datas) {
        // Null or empty content returns null, which extractInto turns into the null placeholder.
        if (datas == null || datas.length <= 0)
          return null;
          // The file name is a new GUID plus ".dat" under the tenant's export path, and the same
          // GUID is what the row data stores.
          String uuid = DTSHelper.getGuidCreator().nextGuid();
          StringBuffer bufFile = new StringBuffer(DTSHelper.getTenantDTSTenantPath(tenantId,getIdentity()));
          bufFile.append(uuid).append(".dat");
          saveFile(datas, bufFile.toString());
          return uuid;
      }

      /**
       * 保存文件。
       * @param datas byte[]
       * @param fileName String
       */
      private synchronized void saveFile(byte[] datas, String fileName) {
          // Any exception is rethrown unchecked; it leaves extractInto and is wrapped by the catch
          // in exportTenants.
          try {
              // Write errors are rethrown, so no uuid is recorded for a file that was not written.
              IOUtil.saveFile(fileName, datas);
          } catch (Exception ex) {
              // 导出出错。
              throw new RuntimeException(ex);
          }
      }

      /**
       * An "in" filter whose only value is a newly generated GUID; callers use it to make a
       * table's query and count return nothing.
       */
      private Condition noMatchCondition(String propertyName) {
          Condition condition = new Condition();
          condition.setPropertyName(propertyName);
          condition.setOperator("in");
          condition.setMatchList(new String[]{DTSHelper.getGuidCreator().nextGuid()});
          return condition;
      }

      /**
       * Reads the current knowledge feature's flag; exportTenants passes it to the WHERE-clause
       * builder.
       */
      private boolean isRelatedDB() {
      return KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().
              isRelatedDB();
      }

      /**
       * Builds the filter array for one table, chosen by case-insensitive name. Each later
       * matching block replaces the list with a new one. A name matched by no block gets an empty
       * array.
       */
      public Condition[] getCondition(String tableName,String tenantId,String[] resourses) {
         List<Condition> list = new ArrayList<Condition>();
         // Resource codes map to applyType values: "7" gives 4, "1" gives 2 and 3, "5" gives 0,
         // "6" gives 1. For example {"1","6"} yields in (2, 3, 1).
         if (tableName.equalsIgnoreCase("dn_function")) {
             Condition condition3 = new Condition("specifyVolume", "true");
             List<String> applyType = new ArrayList<String>();
             // 按所选资源确定要导出的 applyType
                 if (checkData(resourses, "7")) {
                     applyType.add("4");
                 }
                 if (checkData(resourses, "1")) {
                     applyType.add("2");
                     applyType.add("3");
                 }
                 if (checkData(resourses, "5")) {
                     applyType.add("0");
                 }
                 if (checkData(resourses, "6")) {
                     applyType.add("1");
                 }
             list.add(condition3);
             // The specifyVolume condition is added first in both branches. With no mapped
             // applyType, the table is limited by the no-match filter instead of volume and
             // tenant.
             if (applyType.size() > 0) {
                 Condition condition = new Condition("volumeId", "0");
                 Condition condition2 = new Condition("tenantId", tenantId);
                 Condition condition4 = new Condition();
                 condition4.setPropertyName("applyType");
                 condition4.setOperator("in");
                 condition4.setMatchList(applyType.toArray(new String[0]));
                 list.add(condition);
                 list.add(condition2);
                 list.add(condition4);
             } else {
                 list.add(noMatchCondition("applyType"));
             }
         }

         // Images and roles are filtered by volume 0, the tenant id and specifyVolume, with no use
         // of the resource codes.
         if (tableName.equalsIgnoreCase("dn_images") ||
             tableName.equalsIgnoreCase("dn_role")
         ) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("volumeId", "0");
             Condition condition2 = new Condition("tenantId", tenantId);
             Condition condition3 = new Condition("specifyVolume", "true");
             list.add(condition);
             list.add(condition2);
             list.add(condition3);
         }

         if (tableName.equalsIgnoreCase("dn_maprolefunction")) {
             list = new ArrayList<Condition>();
             // Role-function mappings are tied to the tenant through its role ids. The volumeId 0
             // condition is added only alongside a non-empty role list.
             List<String> roleId = getRole(tenantId);
             Condition condition2 = new Condition("specifyVolume", "true");
             // With no roles found, a roleId filter that matches no row is added instead.
             if(null != roleId && roleId.size() > 0){
                 Condition condition3 = new Condition();
                 condition3.setPropertyName("roleId");
                 condition3.setOperator("in");
                 condition3.setMatchList(roleId.toArray(new String[0]));
                 Condition condition = new Condition("volumeId", "0");
                 list.add(condition);
                 list.add(condition3);
             } else {
                 list.add(noMatchCondition("roleId"));
             }
             list.add(condition2);
         }

        // Same role-id filter as the role-function block but with no volumeId condition.
        if (tableName.equalsIgnoreCase("dn_maprolevolume")) {
            list = new ArrayList<Condition>();
            List<String> roleId = getRole(tenantId);
            Condition condition2 = new Condition("specifyVolume", "true");

            if(null != roleId && roleId.size() > 0){
                Condition condition3 = new Condition();
                condition3.setPropertyName("roleId");
                condition3.setOperator("in");
                condition3.setMatchList(roleId.toArray(new String[0]));
                list.add(condition3);
             } else {
                list.add(noMatchCondition("roleId"));
             }
            list.add(condition2);
        }

        // Here the tenant's role ids are matched against the tenantRoleId column rather than
        // roleId.
        if (tableName.equalsIgnoreCase("dn_maprole")) {
              list = new ArrayList<Condition>();
              List<String> roleId = getRole(tenantId);
              Condition condition2 = new Condition("specifyVolume", "true");

              if(null != roleId && roleId.size() > 0){
                  Condition condition = new Condition();
                  condition.setPropertyName("tenantRoleId");
                  condition.setOperator("in");
                  condition.setMatchList(roleId.toArray(new String[0]));
                  list.add(condition);
               } else {
                  list.add(noMatchCondition("tenantRoleId"));
               }
              list.add(condition2);
          }

          // User-role mappings are tied to the tenant through its user ids from getUserId.
          if (tableName.equalsIgnoreCase("dn_mapuserrole")) {
            list = new ArrayList<Condition>();
            List<String> userId = getUserId(tenantId);
            Condition condition2 = new Condition("specifyVolume", "true");
            // An empty user list likewise gets a userId filter that matches no row.
            if(null != userId && userId.size() > 0){
                Condition condition = new Condition();
                condition.setPropertyName("userId");
                condition.setOperator("in");
                condition.setMatchList(userId.toArray(new String[0]));
                list.add(condition);
             } else {
                list.add(noMatchCondition("userId"));
             }
            list.add(condition2);
          }

         // Organizations are filtered by tenant id and specifyVolume only.
         if (tableName.equalsIgnoreCase("dn_organization")) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("tenantId", tenantId);
             Condition condition2 = new Condition("specifyVolume", "true");
             list.add(condition);
             list.add(condition2);
         }

         if (tableName.equalsIgnoreCase("dn_maptenantvolume")) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("tenantId", tenantId);
             Condition condition2 = new Condition("specifyVolume", "true");
             list.add(condition);
             list.add(condition2);
         }

         // Users are limited to the tenant and type "0", the same filter getUserId uses to collect
         // user ids.
         if (tableName.equalsIgnoreCase("dn_user")) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("tenantId", tenantId);
             Condition condition2 = new Condition("type", "0");
             Condition condition3 = new Condition("specifyVolume", "true");
             list.add(condition);
             list.add(condition2);
             list.add(condition3);
         }

         // These four tables share a plain tenant id and specifyVolume filter.
         if (tableName.equalsIgnoreCase("dn_mapuserorg") ||
             tableName.equalsIgnoreCase("dn_mapusersupervisor") ||
             tableName.equalsIgnoreCase("dn_dingbanner") ||
             tableName.equalsIgnoreCase("dn_ding")) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("tenantId", tenantId);
             Condition condition2 = new Condition("specifyVolume", "true");
             list.add(condition);
             list.add(condition2);
         }

         // Tenant config keys depend on the codes "7" and "1". Only "7" keeps just the three
         // listed keys, and only "1" excludes them. Both codes or neither add no key filter, so
         // every key of the tenant is exported.
         if (tableName.equalsIgnoreCase("dn_tenantconfig")) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("tenantId", tenantId);
             Condition condition2 = new Condition("specifyVolume", "true");
             Condition condition3 = new Condition();
             // 只选其一时，仅导出或排除钉钉相关配置项
             if(checkData(resourses, "7") && !checkData(resourses, "1"))
             {
                 condition3.setPropertyName("key");
                 condition3.setOperator("in");
                 condition3.setMatchList(new String[]{
                         "dingtalk-corpsecret",
                         "dingtalk-ssoSecret",
                         "dingtalk-corpid"
                     });
                 list.add(condition3);
             }else if (
                 !checkData(resourses, "7") && checkData(resourses, "1")
                 ) {
                 condition3.setPropertyName("key");
                 condition3.setOperator("not in");
                 condition3.setMatchList(new String[]{
                         "dingtalk-corpsecret",
                         "dingtalk-ssoSecret",
                         "dingtalk-corpid"
                     });
                 list.add(condition3);
             }

             // The key condition, when present, comes before the tenant and specifyVolume
             // conditions.
             list.add(condition);
             list.add(condition2);
         }

         // The tenant table is matched on its id column rather than a tenantId column.
         if (tableName.equalsIgnoreCase("dn_tenant")) {
             list = new ArrayList<Condition>();
             Condition condition = new Condition("id", tenantId);
             Condition condition2 = new Condition("specifyVolume", "true");
             list.add(condition);
             list.add(condition2);
         }

         // The array order matches the order the conditions were added above.
         return list.toArray(new Condition[0]);
     }



     /**
      * Exact, case-sensitive membership test of one code in the resource array.
      */
     public boolean checkData(String[] resourse,String data) {
         return Arrays.asList(resourse).contains(data);
     }

     /**
      * Returns null only if search returns null. For both null and empty, callers use a filter
      * that matches no row.
      */
     public List<String> getRole(String tenantId) {
         // Null stays null only if search returns null; otherwise an empty search result gives an
         // empty list.
         List<String> roleId = null;
         IStorageManager searcher = HSqldbStorageManager.getInstance();
         // Roles are those of the tenant in volume 0 with specifyVolume set; each result is cast
         // to Role.
         List roleList = searcher.search(Const.SYSTEM_VOLUME, new Role().fetchMetadata(),
                                                new Condition[]{new Condition("tenantId", tenantId),
                                                                new Condition("volumeId", "0"),
                                                                new Condition("specifyVolume", "true")
                                                });
         if(null != roleList){
          roleId = new ArrayList<String>();
          for (int i = 0; i < roleList.size(); i++) {
            Role role = (Role)roleList.get(i);
            roleId.add(role.getId());
          }
         }
         return roleId;
     }

     /**
      * Collects the ids of the tenant's type "0" users; it returns null only when search returns
      * null, and callers treat null and empty alike.
      */
     private List<String> getUserId(String tenantId){
       List<String> userId = null;
       IStorageManager searcher = HSqldbStorageManager.getInstance();
       List userList = searcher.search(Const.SYSTEM_VOLUME, new User().fetchMetadata(),
                                                new Condition[]{new Condition("tenantId", tenantId),
                                                                new Condition("type", "0"),
                                                                new Condition("specifyVolume", "true")
                                                });
       if(null != userList){
         userId = new ArrayList<String>();
        for (int i = 0; i < userList.size(); i++) {
          User user = (User)userList.get(i);
          userId.add(user.getId());
        }
       }
       return userId;
     }
}

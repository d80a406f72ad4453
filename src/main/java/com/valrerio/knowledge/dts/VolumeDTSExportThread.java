/*
 * Exports the records of each requested application into an export directory, as XML description
 * files plus one .dat file per non-empty binary value, and reports progress at overall,
 * application and table level. run marks the assigner as working, calls exportVolumes, and in
 * every case marks it done and hands the collected messages to the assigner's log. exportVolumes
 * first calls calcExpActionProgress to build progress objects and row totals, writes an entry file
 * describing every application, then selects each metadata table's rows and turns each row into a
 * VolumeDTSRowData through extractInto. The lazily built condition map is used by both the
 * counting pass and the select pass, so totals and selects apply the same filters.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.dts.volume.VolumeDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSEntryProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSMetaTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSProgress;
import com.valrerio.knowledge.dts.volume.VolumeDTSRowData;
import com.valrerio.knowledge.dts.volume.VolumeDTSRunner;
import com.valrerio.knowledge.dts.volume.VolumeDTSTable;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableData;
import com.valrerio.knowledge.dts.volume.VolumeDTSTableProgress;
import com.valrerio.knowledge.dts.volume.VolumeDTSTablesProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSVolume;
import com.valrerio.knowledge.dts.volume.VolumeDTSVolumeProgress;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.request.VolumeDTSExpRequest;
import com.valrerio.knowledge.sql.ConstructSQLBaseAction;
import com.valrerio.knowledge.sql.ConstructSQLBaseActionProvider;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.IStorageManager;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DBConnPoolUtil;
import com.valrerio.util.DNUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * One instance exports one request on a thread; all progress objects are reached through the
 * assigner passed to the super constructor and are read by whoever watches that assigner.
 */
public class VolumeDTSExportThread extends VolumeDTSRunner {
    // 导出请求对象
    private VolumeDTSExpRequest expRequest;
    // 不同附表数据的源数据ID与Condition的MAP映射
    private Map<Integer, List<Condition>> tableDataConditions;

    /**
     * Checks the request before any work. A null request, or a request with no application names,
     * records an error at the overall level, marks overall progress done so observers see it
     * finished, and throws.
     */
    public VolumeDTSExportThread(VolumeDTSExpRequest expReq,
                                 AbstractMetadata[] metadatas, VolumeDTSAssigner assigner)
            throws DTSRuntimeException {
        super(metadatas, assigner);
        this.expRequest = expReq;

        // This check must follow super(...), because addError and getDTSAssigner depend on state
        // that the superclass constructor sets up.
        if (this.expRequest == null) {
            String s = "无效的对象：VolumeDTSExpRequest is null.";
            addError(s, INT_PROGRESS_LEVEL_ALL);
            getDTSAssigner().getProgress().setDone();
            throw new DTSRuntimeException(s);
        }

        String[] dtsVolumes = this.expRequest.getVolumeNames();
        // An empty name array is rejected just like a null one, so exportVolumes can read the
        // array's length without a check.
        if (dtsVolumes == null || dtsVolumes.length <= 0) {
            String s = "无应用要导出！";
            addError(s, INT_PROGRESS_LEVEL_ALL);
            getDTSAssigner().getProgress().setDone();
            throw new DTSRuntimeException(s);
        }
    }

    /**
     * 执行当前线程，外部通过本方法启动执行该线程
     */
    public void run() {
        try {
            // The state is set to working before the export starts, and the finally block always
            // resets it to done, whichever exception leaves exportVolumes.
            getDTSAssigner().setState(IDTSAssigner.STATE_WORKING);
            try {
                exportVolumes();
            } catch (DTSRuntimeException e) {
                // A DTSRuntimeException is turned into an error message and does not propagate.
                // Overall progress is marked done again here, even if exportVolumes already did so
                // before rethrowing.
                String s = "VolumeDTSExportor.exportVolumes():"
                        + e.getMessage();
                addError(s, INT_PROGRESS_LEVEL_ALL);
                getDTSAssigner().getProgress().setDone();
                System.err.println(e.getMessage());
            }
        } finally {
            getDTSAssigner().setState(IDTSAssigner.STATE_DONE);
            // The log is copied after the state becomes done, so it holds every message the export
            // added.
            getDTSAssigner().setLog(getDTSMessages());
        }
    }

    /**
     * Builds the map on the first call only. Keys 150, 140 and 130 each map to one
     * Condition("type","1"). Any other identifier returns null, meaning no extra filter. Example:
     * 140 gives [type=1] and 5 gives null. Each call returns a new array, so callers cannot change
     * the stored lists.
     */
    private Condition[] getTableDataConditions(int dnObjectType) {
        if (this.tableDataConditions == null) {
            this.tableDataConditions = new HashMap<Integer, List<Condition>>();
            List<Condition> list;

            list = new ArrayList<Condition>();
            list.add(new Condition("type", "1"));
            this.tableDataConditions.put(150, list);

            list = new ArrayList<Condition>();
            list.add(new Condition("type", "1"));
            this.tableDataConditions.put(140, list);

            list = new ArrayList<Condition>();
            list.add(new Condition("type", "1"));
            this.tableDataConditions.put(130, list);
        }

        // The int key is boxed to Integer for the lookup, which matches the boxed keys stored
        // above.
        List<Condition> res = this.tableDataConditions.get(dnObjectType);
        if (res != null) {
            return res.toArray(new Condition[0]);
        } else {
            return null;
        }
    }

    /**
     * Runs the whole export in a fixed order: set progress to processing, compute totals, write
     * the entry file, then loop over applications and tables. Any exception in the body marks
     * overall progress done and is rethrown wrapped. It returns true only when the export
     * completes.
     */
    private boolean exportVolumes() throws DTSRuntimeException {
        VolumeDTSProgress progress = getDTSAssigner().getProgress();
        progress.setProcessing();

        String[] dtsVolumes = this.expRequest.getVolumeNames();

        addInfo("应用数量：" + dtsVolumes.length, INT_PROGRESS_LEVEL_ALL);

        ConstructSQLBaseAction localAction = ConstructSQLBaseActionProvider.getInstance()
                .getConstructSQLBaseAction();

        addInfo("正在初始化相关统计信息...", INT_PROGRESS_LEVEL_ALL);
        try {
            // Must run first. It creates the per-application and per-table progress objects that
            // createVolumeDTSEntryProp and the loops below read back.
            calcExpActionProgress(dtsVolumes, localAction);

            // 保存卷配置结构文件。
            VolumeDTSEntryProp volumesProp = createVolumeDTSEntryProp();
            // The entry file records the knowledge database type and a fixed version string, and
            // is written with its parent folders created.
            volumesProp.setKDBType(String.valueOf(Config.KNOWLEDGE_DB_TYPE));
            volumesProp.setKVersion(String.valueOf("6.4.0"));
            saveConfig(volumesProp.toElement(),
                    DTSHelper.getVolumeDTSVolumesPropFile(getIdentity()), true);

            String sName = null;
            /** @description 分析器返回的where子句语句 */
            String sWhereSQL = null;
            /** @description 字段数组 */
            String[] normalFields = null;
            String[] binaryFields = null;

            /** @description 是否自动创建目录 */
            boolean autoCreateFolder = true;
            /** @description 是否到记录尾了 */
            boolean isEof = false;
            /** @description 是否为应用表 */
            boolean isVolumeTable = false;
            /** @description 当前原始表名称 */
            String currOriginalTableName = null;

            /** @description 迁移表配置管理对象 */
            VolumeDTSTable tableConf = null;
            /** @description 表记录配置管理对象 */
            VolumeDTSTableData tableData = null;
            /** @description 表进度 */
            VolumeDTSTableProgress tableProgress = null;
            /** @description 某卷进度 */
            VolumeDTSVolumeProgress volumeProgress = null;
            /** @description 表配置 */
            VolumeDTSTablesProp tablesConf = null;

            // One VolumeDTSMetaTable is reused for every table and re-pointed with setMetadata on
            // each pass.
            VolumeDTSMetaTable metaTable = new VolumeDTSMetaTable();
            DNDataset localDataset = null;
            // Read once and passed to every constructWhereSql call in the loop.
            boolean isRelatedDB = isRelatedDB();

            // One buffer holds every progress message and the select statement in turn, and each
            // use starts with setLength(0).
            StringBuffer localBuf = new StringBuffer();

            addInfo("正在导出应用...", INT_PROGRESS_LEVEL_ALL);
            // 循环导出所有应用
            for (int iVolCount = 0; iVolCount < dtsVolumes.length; iVolCount++) {
                volumeProgress = progress.getVolumeProgress(dtsVolumes[iVolCount]);

                // An application with no progress object, or with zero tables, gets a warning and
                // is skipped. If its progress exists it is still marked done, so it does not stay
                // pending.
                if (volumeProgress == null || volumeProgress.getTableCount() <= 0) {
                    addWarning("奇怪，表数量为零，当前应用的操作被忽略！volumeName="
                            + dtsVolumes[iVolCount], INT_PROGRESS_LEVEL_VOLUME);
                    if (volumeProgress != null) {
                        volumeProgress.setDone();
                    }
                    continue;
                }

                // The finally block marks the application done even when one of its tables throws.
                try {
                    volumeProgress.setProcessing();
                    // Reset for each application, so the first table data file saved for it
                    // creates that application's export folder.
                    autoCreateFolder = true;
                    localBuf.setLength(0);
                    localBuf.append("正在导出应用：");
                    localBuf.append(dtsVolumes[iVolCount]);
                    localBuf.append(" ...");
                    addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_VOLUME);

                    // Gathers one VolumeDTSTable per exported table. It is written once, after the
                    // table loop finishes.
                    tablesConf = new VolumeDTSTablesProp();

                    // 获取应用的数据库连接
                    localDataset = DBConnPoolManager.getInstance().getDataset(
                            DBConnPoolUtil.generateKnowledgePoolKey(dtsVolumes[iVolCount]));

                    // 循环处理应用中的所有表
                    for (int iTblCount = 0; iTblCount < getMetadatas().length; iTblCount++) {
                        // Must come before the name and field reads below, which all read the
                        // metadata set here.
                        metaTable.setMetadata(getMetadatas()[iTblCount]);
                        currOriginalTableName = metaTable.getOriginalTableName();
                        localBuf.setLength(0);
                        localBuf.append("正在导出表 ");
                        localBuf.append(currOriginalTableName).append(" ...");
                        addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);

                        normalFields = metaTable.getDTSFieldNames();
                        // A table with no exportable fields is skipped with a warning and produces
                        // no files.
                        if (normalFields == null || normalFields.length <= 0) {
                            addWarning("奇怪，表字段数为零，当前表的操作被忽略！tableName="
                                    + currOriginalTableName, INT_PROGRESS_LEVEL_TABLE);
                            continue;
                        }
                        binaryFields = metaTable.getBinaryFieldNames();

                        // Looked up by object type, the same key calcExpActionProgress used to
                        // create it.
                        tableProgress = volumeProgress.getTableProgress(metaTable.getObjectType());
                        if (tableProgress == null) {
                            addWarning(
                                    "奇怪，表进度对象为null，当前表的操作被忽略！tableName="
                                            + currOriginalTableName,
                                    INT_PROGRESS_LEVEL_TABLE);
                            continue;
                        }

                        // The finally block marks the table done whether its export succeeds or
                        // throws.
                        try {
                            // Only the table whose object type equals Const.ID_VOLUME is read from
                            // the system application's pool. Every other table is read from the
                            // current application's pool.
                            isVolumeTable = (metaTable.getObjectType() == Const.ID_VOLUME);
                            // 将目标库指向应用（应用自身的记录在系统知识库中）
                            localDataset = DBConnPoolManager.getInstance().getDataset(
                                    DBConnPoolUtil.generateKnowledgePoolKey(isVolumeTable ? Const.SYSTEM_VOLUME : dtsVolumes[iVolCount]));
                            // 表进度清零
                            tableProgress.setCurrProgress(0);
                            tableProgress.setProcessing();

                            localBuf.setLength(0);
                            localBuf.append("正在打开表 ").append(metaTable.getTableName()).append(" ...");
                            addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);

                            tableConf = new VolumeDTSTable();
                            tableConf.setObjectType(metaTable.getObjectType());
                            // The task count is the total from the counting pass, not the number
                            // of rows actually read later.
                            tableConf.setTaskCount(tableProgress.getTotal());
                            tableConf.appendAllNormalFields(normalFields);
                            tableConf.appendAllBinaryFields(binaryFields);
                            tablesConf.appendTable(tableConf);

                            if (isVolumeTable) {
                                // For the application table the filter is name = current
                                // application name, so only that application's own record is
                                // selected.
                                sWhereSQL = localAction.constructWhereSql(dtsVolumes[iVolCount], metaTable
                                        .getMetadata(), new Condition[]{new Condition(
                                        "name", dtsVolumes[iVolCount])}, isRelatedDB);
                            } else {
                                // Other tables get their filter from getTableDataConditions, keyed
                                // by the metadata identifier. A null result passes no extra
                                // condition.
                                sWhereSQL = localAction.constructWhereSql(dtsVolumes[iVolCount], metaTable
                                        .getMetadata(), getTableDataConditions(metaTable
                                        .getMetadata().getIdentify()), isRelatedDB);
                            }

                            localBuf.setLength(0);
                            localBuf.append("正在处理表 ");
                            localBuf.append(metaTable.getTableName());
                            localBuf.append(" 数据...");
                            addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);

                            // 获取数据的SQL语句
                            localBuf.setLength(0);
                            // The select is built as "select * from " + addPrefix() + table name +
                            // an optional where clause. Example: prefix "k_", table "doc", where
                            // "type=1" gives "select * from k_doc where type=1".
                            localBuf.append("select * from ").append(localAction.addPrefix());
                            localBuf.append(metaTable.getTableName());
                            // A null or blank where clause adds nothing, so every row is selected.
                            localBuf.append(DNUtil.isNullOrBlanks(sWhereSQL) ? "" : " where " + sWhereSQL);
                            try {
                                tableData = new VolumeDTSTableData();
                                tableData.setObjectType(metaTable.getObjectType());

                                // A zero pre-count skips the query. The table is treated as empty
                                // but still gets a data file with no rows.
                                if (tableProgress.getTotal() == 0) {
                                    isEof = true;
                                } else {
                                    // Opening runs the query. eof() is true at once when the
                                    // result is empty.
                                    localDataset.open(localBuf.toString());
                                    isEof = localDataset.eof();
                                }

                                if (isEof) {
                                    localBuf.setLength(0);
                                    localBuf.append("表 ").append(currOriginalTableName);
                                    localBuf.append(" 记录数为零。");
                                    addWarning(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                                } else {
                                    // Each pass extracts the current row, increments table
                                    // progress, then advances. Progress therefore counts rows
                                    // already extracted.
                                    while (!isEof) {
                                        extractInto(dtsVolumes[iVolCount], localDataset, metaTable
                                                .getTableName(), tableData, normalFields, binaryFields);
                                        tableProgress.incCurrProgress();
                                        localDataset.moveNext();
                                        isEof = localDataset.eof();
                                        // 每条记录之间短暂暂停
                                        try {
                                            // Pauses 2 ms after each row, so 10,000 rows add at
                                            // least 20 seconds. An interrupt during the pause is
                                            // ignored and the loop goes on.
                                            Thread.sleep(2);
                                        } catch (Exception e) {
                                        }
                                    }

                                    localBuf.setLength(0);
                                    localBuf.append("导出 ");
                                    // Reports the pre-counted total, which can differ from the
                                    // number of rows the loop read.
                                    localBuf.append(tableProgress.getTotal());
                                    localBuf.append(" 条数据。");
                                    addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                                }

                                // 保存表数据结构文件
                                localBuf.setLength(0);
                                localBuf.append("正在保存表 ");
                                localBuf.append(metaTable.getTableName());
                                localBuf.append(" 的配置信息...");
                                addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_TABLE);
                                // The file path is built from the application, this export's
                                // identity and the original table name. Parent folders are created
                                // only on the first save for the application.
                                saveConfig(tableData.toElement(), DTSHelper
                                        .getVolumeDTSTableDataFile(dtsVolumes[iVolCount], getIdentity(),
                                                currOriginalTableName), autoCreateFolder);
                                // 改变autoCreateFolder标识
                                if (autoCreateFolder) {
                                    // Later tables of the same application reuse the folder
                                    // created by the first save.
                                    autoCreateFolder = false;
                                }
                                tableData = null;
                            } finally {
                                // Closes the dataset after every table, including empty tables and
                                // failed ones. When the query was skipped, the dataset closed here
                                // is one that was never opened.
                                closeDataset(localDataset);
                            }
                        } finally {
                            tableProgress.setDone();
                        }
                    }

                    localBuf.setLength(0);
                    localBuf.append("正在保存应用 ");
                    localBuf.append(dtsVolumes[iVolCount]);
                    localBuf.append(" 的配置信息...");
                    addInfo(localBuf.toString(), INT_PROGRESS_LEVEL_VOLUME);
                    // 保存表配置
                    saveConfig(tablesConf.toElement(), DTSHelper.getVolumeDTSTablesPropFile(
                            dtsVolumes[iVolCount], getIdentity()), true);
                    tablesConf = null;
                } finally {
                    volumeProgress.setDone();
                }
            }
        } catch (Exception e) {
            // Any exception, including the unchecked one thrown by saveFile, marks overall
            // progress done and is rethrown as DTSRuntimeException for run to report.
            progress.setDone();
            throw new DTSRuntimeException(e);
        }
        // Success messages go to all three levels before overall progress is marked done.
        addInfo("总进度：导出完成！", INT_PROGRESS_LEVEL_ALL);
        addInfo("当前应用：导出完成！", INT_PROGRESS_LEVEL_VOLUME);
        addInfo("当前表：导出完成！", INT_PROGRESS_LEVEL_TABLE);
        progress.setDone();

        return true;
    }

    /**
     * Returns true if any name equals the system application's display name or its internal name.
     * A null or empty array returns false.
     */
    private boolean hasSystemVolume(String[] dtsVolumes) {
        if (dtsVolumes == null || dtsVolumes.length <= 0) {
            return false;
        }

        for (int i = 0; i < dtsVolumes.length; i++) {
            if (Const.SYSTEM_VOLUME_DISPLAY.equals(dtsVolumes[i])
                    || Const.SYSTEM_VOLUME.equals(dtsVolumes[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获得执行迁出时所产生的消息，该消息主要用于描述迁出过程中所遇到的问题
     * 
     * @return 返回消息字符串 (String)。
     */
    @Override
    public String getDTSMessages() {
        // Delegates to the superclass. run reads the messages through this method.
        return super.getDTSMessages();
    }

    /**
     * A null dataset is ignored. A SQLException on close is swallowed, so the caller's finally
     * blocks go on and any earlier exception is not replaced.
     */
    private void closeDataset(DNDataset dataset) {
        try {
            if (dataset != null)
                dataset.close();
        } catch (SQLException e) {
        }
    }

    /**
     * 复制文件
     * 
     * @param fileFrom
     *            复制的文件
     * @param fileTo
     *            复制的目标文件
     * @throws IOException
     *             如文件不能打开，IO流错误时引发异常
     */
    private void copyFile(String fileFrom, String fileTo) throws IOException {
        // Delegates to IOUtil. Its IOException reaches the caller.
        IOUtil.copyFile(fileFrom, fileTo);
    }

    /**
     * 复制一个应用的db库文件
     * 
     * @param volumeName
     *            要复制的应用名称
     * @param fileName
     *            文件名称
     */
    private void copyFileDBDatFile(String volumeName, String fileName) {
        // The source is the application's real database path plus the file name. The target is the
        // application's export path plus the same name. Both are joined by plain string
        // concatenation, so each directory string must already end with a separator.
        String fName = fileName;

        StringBuffer bufFrom = new StringBuffer();
        bufFrom.append(KnowledgeUtil.getRealDBPath(volumeName));
        bufFrom.append(fName);

        StringBuffer bufTo = new StringBuffer();
        bufTo.append(DTSHelper.getVolumeDTSVolumePath(volumeName, getIdentity()));
        bufTo.append(fName);

        // A copy failure is recorded as a table-level error and not thrown, so the export goes on.
        try {
            copyFile(bufFrom.toString(), bufTo.toString());
        } catch (IOException e) {
            StringBuffer buf = new StringBuffer();
            buf.append("复制文件(").append(fileName);
            buf.append(")遇到错误：").append(e.getMessage());
            addError(buf.toString(), INT_PROGRESS_LEVEL_TABLE);
        }
    }

    /**
     * 将数据集当前记录提取到表配置管理对象中。
     * 
     * @param volumeName
     *            应用名称。
     * @param dataset
     *            数据集对象。
     * @param tableName
     *            表名称
     * @param tableData
     *            表配置管理器对象。
     * @param normalFields
     *            表非二进制大数据字段名称数组。
     * @param binaryFields
     *            表二进制大数据字段名称数组。
     */
    private void extractInto(String volumeName, DNDataset dataset, String tableName,
                             VolumeDTSTableData tableData, String[] normalFields,
                             String[] binaryFields) {
        // A null dataset or null tableData makes this a no-op, and no row is appended.
        if (dataset != null && tableData != null) {
            String fieldValue = null;
            StringBuffer buf = new StringBuffer();
            VolumeDTSRowData rowData = new VolumeDTSRowData();

            // 非二进制大数据字段
            if (normalFields != null && normalFields.length > 0) {
                for (int i = 0; i < normalFields.length; i++) {
                    // A null or blank value is replaced by the placeholder "DNNullValue". The
                    // value then goes through unResolveId for this table and field before it is
                    // stored.
                    fieldValue = dataset.getField(normalFields[i]).getValue();// 取字段值
                    fieldValue = (DNUtil.isNullOrBlanks(fieldValue) ? "DNNullValue" : fieldValue);
                    // 恢复被标识解析的字符串
                    fieldValue = DTSIdResolveContainer.getInstance().unResolveId(tableName,
                            normalFields[i], fieldValue);
                    // Values are joined with the separator "@_CYH_@", and the trailing separator
                    // is removed afterwards. Example: values "x" and "" give
                    // "x@_CYH_@DNNullValue@_CYH_@", and deleting the last 7 characters leaves
                    // "x@_CYH_@DNNullValue".
                    buf.append(fieldValue);
                    buf.append("@_CYH_@");
                }
                if (buf.length() > 0) {
                    if (buf.toString().endsWith("@_CYH_@")) {
                        // Deletes one character per separator character from the end, which is
                        // exactly the trailing separator appended by the last loop pass.
                        for (int i = 0; i < "@_CYH_@".length(); i++) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                    }
                    if (buf.length() > 0) {
                        rowData.setNormalRowData(buf.toString());
                    }
                }
            }

            // 二进制大数据字段
            if (binaryFields != null && binaryFields.length > 0) {
                byte[] bytevalue = null;
                String uuid = null;
                // Clears the buffer, which still holds the normal-field string, before it is
                // reused for the binary values.
                buf.setLength(0);
                for (int i = 0; i < binaryFields.length; i++) {
                    // Each binary value is cast to byte[]. saveTableDataFile writes a non-empty
                    // array to a new .dat file and returns its uuid. A null or empty array stores
                    // the placeholder instead.
                    bytevalue = (byte[]) dataset.getField(binaryFields[i]).getVal();
                    uuid = saveTableDataFile(volumeName, bytevalue);
                    buf.append(uuid == null ? "DNNullValue" : uuid);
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

            // The row is appended even when both field lists were empty, in which case it carries
            // no data.
            tableData.appendRowDatas(rowData);
        }
    }

    private boolean isRelatedDB() {
        // Asks the current knowledge feature. exportVolumes passes the result to
        // constructWhereSql.
        return KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB();
    }

    /**
     * For each application and each metadata table, creates the progress objects (the true flag)
     * and sets their totals. Two applications with three tables give six table progress objects.
     */
    private void calcExpActionProgress(String[] volumes, ConstructSQLBaseAction localKnowledgeBaseAction)
            throws SQLException {
        IStorageManager searcher = HSqldbStorageManager.getInstance();
        VolumeDTSVolumeProgress volumeProgress = null;
        VolumeDTSTableProgress tableProgress = null;
        int total = 0;

        VolumeDTSProgress progress = getDTSAssigner().getProgress();
        VolumeDTSMetaTable metaTable = new VolumeDTSMetaTable();

        for (int vCount = 0; vCount < volumes.length; vCount++) {
            volumeProgress = progress.getVolumeProgress(volumes[vCount], true);

            for (int mCount = 0; mCount < getMetadatas().length; mCount++) {
                metaTable.setMetadata(getMetadatas()[mCount]);
                tableProgress = volumeProgress.getTableProgress(metaTable.getObjectType(), true);
                if (metaTable.getObjectType() == Const.ID_VOLUME) {
                    // The application table counts 1 row, or 0 for the system application. A total
                    // of 0 makes the export skip the query for that table.
                    tableProgress
                            .setTotal((Volume.isSystemVolume(volumes[vCount])) ? 0 : 1);
                } else {
                    // Counted with the same conditions the export's where clause uses. The count
                    // is narrowed to int.
                    total = (int) searcher.getTotalCount(volumes[vCount],
                            getMetadatas()[mCount], getTableDataConditions(getMetadatas()[mCount].getIdentify()));
                    tableProgress.setTotal(total);
                }
            }
        }
    }

    /**
     * Writes root as a new document of pretty-printed UTF-8 XML, replacing any existing file. It
     * is synchronized on this instance, like saveFile.
     */
    private synchronized void saveConfig(Element root, String xmlFile,
                                         boolean autoCreateParentFolder) throws Exception {
        if (autoCreateParentFolder) {
            File file = new File(xmlFile);
            file = file.getParentFile();
            // Folders are created only when the caller asks, and only if the parent is missing.
            if (!file.exists()) {
                file.mkdirs();
            }
            file = null;
        }

        final String CHARSET = "UTF-8";

        Document doc = DocumentHelper.createDocument(root);
        FileOutputStream fos = new FileOutputStream(xmlFile);
        try {
            OutputStreamWriter osWriter = new OutputStreamWriter(fos, CHARSET);
            try {
                OutputFormat format = OutputFormat.createPrettyPrint();
                // The encoding is set on both the format and the stream writer, so the XML
                // declaration matches the bytes written.
                format.setEncoding(CHARSET);
                XMLWriter writer = new XMLWriter(osWriter, format);
                try {
                    // The nested finally blocks close the XML writer, the stream writer and the
                    // file stream, from innermost to outermost, even when writing fails.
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
     * Builds the entry description from the progress objects, so it must run after
     * calcExpActionProgress. Null progress slots are skipped.
     */
    private VolumeDTSEntryProp createVolumeDTSEntryProp() {
        VolumeDTSVolume volume = null;
        VolumeDTSVolumeProgress volumeProgress = null;

        VolumeDTSProgress progress = getDTSAssigner().getProgress();
        VolumeDTSEntryProp result = new VolumeDTSEntryProp();

        for (int i = 0; i < progress.getVolumeCount(); i++) {
            volumeProgress = progress.getVolumeProgress(i);
            if (volumeProgress != null) {
                volume = new VolumeDTSVolume();
                // The stored id is the result of unResolve called with the two-element array "_"
                // and the progress object's volume id.
                volume.setVolumeId(DefaultVolumeIdResolver.getInstance().unResolve(
                        new String[]{"_", volumeProgress.getVolumeId()}));
                volume.setVolumeName(volumeProgress.getVolumeName());
                // The application's task count comes from its progress total.
                volume.setTaskCount(volumeProgress.getTotal());
                result.appendVolume(volume);
            }
        }

        return result;
    }

    private String saveTableDataFile(String volumeName, byte[] datas) {
        // Each non-empty value gets a new GUID, so identical bytes in two rows produce two
        // separate files named uuid + ".dat" in the application's export folder.
        if (datas != null && datas.length > 0) {
            String uuid = DTSHelper.getGuidCreator().nextGuid();
            StringBuffer bufFile = new StringBuffer(DTSHelper.getVolumeDTSVolumePath(volumeName,
                    getIdentity()));
            bufFile.append(uuid).append(".dat");
            saveFile(datas, bufFile.toString());
            return uuid;
        }
        // Null or empty data writes nothing and returns null, which extractInto turns into the
        // placeholder.
        return null;
    }

    /**
     * Write failures are raised as an unchecked exception, so the export stops rather than storing
     * a uuid whose .dat file was not written.
     */
    private synchronized void saveFile(byte[] datas, String fileName) {
        try {
            IOUtil.saveFile(fileName, datas);
        } catch (Exception e) {
            // The message names the file, and the original exception is kept as the cause.
            throw new RuntimeException("保存文件(" + fileName + ")遇到错误：" + e.getMessage(), e);
        }
    }
}

/*
 * Serves database requests: running a SQL query and returning its rows as strings, returning a
 * connection's database structure, returning detail for named tables and procedures, and listing
 * schemas. Each handler first resolves a ConnectionInfo, either by name under the header's target
 * volume or from an inline connection description in getConInfo. It then takes a dataset or
 * connection from the pool manager under a key built from the target volume and the connection
 * name. dbStructs fills a static per-connection cache of DatabaseInfo that dbDetailStructs only
 * reads, so a detail request needs an earlier structure request for an equal connection info. SQL
 * failures are returned in the response's error object and are not thrown to the caller.
 */
package com.valrerio.dnserver;

import com.valrerio.bdo.BDOUtil;
import com.valrerio.common.collection.DNArray;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.ConnectionInfoDep;
import com.valrerio.db.Connector;
import com.valrerio.db.DBUtil;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNField;
import com.valrerio.db.DatabaseInfo;
import com.valrerio.db.ProcedureInfo;
import com.valrerio.db.TableInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DbDetailStructsRequest;
import com.valrerio.knowledge.request.DbQueryRequest;
import com.valrerio.knowledge.request.DbSchemasRequest;
import com.valrerio.knowledge.request.DbStructsRequest;
import com.valrerio.knowledge.response.DbDetailStructsResponse;
import com.valrerio.knowledge.response.DbQueryResponse;
import com.valrerio.knowledge.response.DbSchemasResponse;
import com.valrerio.knowledge.response.DbStructsResponse;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.CompressedData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

public class DBOperation
{
    /**
     * Holds the localized message prefixes that are put in front of exception messages in error
     * responses.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private static Logger logger = Logger.getLogger(DBOperation.class.getName());
    // Parallel lists: a connection info and its cached database structure share the same index.
    private static Vector dbConInfo = new Vector();
    /**
     * Entries are only appended or replaced in the shown code, never removed, so the cache grows
     * by one pair for each distinct connection info that dbStructs loads.
     */
    private static Vector dbStructs = new Vector();

    /**
     * The SQLException handler covers failures from dbQueryInner, which opens and reads the
     * dataset; the compression step after it runs on the error response as well as on a successful
     * one.
     */
    public static DbQueryResponse dbQuery(Header h, DbQueryRequest req)
    {
        logger.info("**************** dbQuery");
        logger.info("Start dbQuery function...");
        logger.debug(req.getQuery());

        // A non-blank forcedVolume extra parameter is applied to the header before the connection
        // is resolved, because getConInfo and the pool key in dbQueryInner both read
        // h.getTargetVolume().
        String forcedVolume = CommonFunc.getStringValueFromParams(req.getExtraParams(), "forcedVolume", null);
        if (StringUtils.isNotBlank(forcedVolume)) {
            h.setTargetVolume(forcedVolume);
        }
        DbQueryResponse response = null;
        try
        {
            ConnectionInfo ci = getConInfo(h, req.getQuery().getConnect(), req.getQuery().getConnectionName());
            response = dbQueryInner(h, req, ci);
        } catch (SQLException ex) {
            response = new DbQueryResponse();
            // Error class 3 with code -30101 and the localized prefix followed by the driver
            // message, plus a log text built from the exception.
            response.getError().fillErrorInfo(3, -30101, res.getString("DNSERVER_359") + ex.getMessage(), CommonFunc.getLogFromError(ex));

            logger.error("No sufficient privilege to update file " + req.getQuery().getSql() + "\n", ex);
        }

        // When compression is asked for, the string rows are packed into one compressed payload
        // and both row forms are cleared, so the client receives the rows in a single form.
        if (req.isNeedCompress()) {
            CompressedData cd = BDOOperation.compressData(response.getValues());
            response.setValues((String[][]) null);
            response.setDnDatas(null);
            response.setCompedData(cd);
        }
        return response;
    }

    /**
     * Borrows a pooled dataset for this volume and connection and closes it in the finally block,
     * whether the row count, the open or the row copy fails. SQLException is passed up to dbQuery.
     */
    public static DbQueryResponse dbQueryInner(Header h, DbQueryRequest req, ConnectionInfo ci) throws SQLException {
        DbQueryResponse response = new DbQueryResponse();
        DNDataset rst = DBConnPoolManager.getInstance().getDataset(DBConnPoolManager.generateBusinessPoolKey(h.getTargetVolume(), ci.getName()));
        try {
            // -1 is kept when the connection has no convertType property or it is blank; a value
            // that is not a number makes parseInt throw NumberFormatException, which neither this
            // method nor dbQuery catches.
            int iConvertType = -1;
            Properties props = DBUtil.getConnectionProperties(ci);
            String sConvertType = props.getProperty("convertType");
            String charset1 = props.getProperty("charset1");
            String charset2 = props.getProperty("charset2");
            if ((sConvertType != null) && (sConvertType.trim().length() > 0))
                iConvertType = Integer.parseInt(sConvertType);
            // The SQL text is converted between the two configured charsets before it is run, so
            // the row count query and the main query both use the converted text.
            String sql = DBUtil.local2DB(req.getQuery().getSql(), charset1, charset2, iConvertType);
            int rsRowCount = 0;
            // The total row count comes from a separate query and is fetched by default; when
            // fetchRsRowCount is false, the response reports 0 as the original row count.
            boolean fetchRsRowCount = CommonFunc.getBooleanValueFromParams(req.getExtraParams(), "fetchRsRowCount", true);
            if (fetchRsRowCount) {
                rsRowCount = BDOUtil.fetchRsRowCount(h.getTargetVolume(), ci, sql);
            }
            // The open is limited to maxFetchRows, so the rows returned can be fewer than the
            // original row count; for example, a 500 row result with a limit of 100 reports 500
            // but returns at most 100 rows.
            rst.open(sql, req.getMaxFetchRows(), -1, null);

            response.setColumns(rst.getFieldInfos());
            response.setOriginalRowCount(rsRowCount);
            // A client language of "C++", compared without case, gets the rows converted by
            // DNArray.arrayTrans in dnDatas; every other client, including one that sends no
            // language, gets the plain String[][] rows.
            String clientLang = CommonFunc.getStringValueFromParams(req.getExtraParams(), "clientLang", "");
            if (clientLang.equalsIgnoreCase("C++")) {
                response.setValues((String[][]) null);
                response.setDnDatas(DNArray.arrayTrans(getValues(rst)));
            } else {
                response.setValues(getValues(rst));
                response.setDnDatas(null);
            }

            return response;
        } finally {
            rst.close();
        }
    }

    /**
     * Returns the cached structure for an equal connection info unless forceRefresh is set. On a
     * miss or a refresh it reads the structure through a pooled connection and stores it with
     * cacheDbInfo. On SQLException the response carries an empty DatabaseInfo together with the
     * error. getConInfo runs before the try block, so a failure there is not turned into an error
     * response.
     */
    public static DbStructsResponse dbStructs(Header h, DbStructsRequest req) {
        logger.info("**************** dbStructs");
        logger.info("Start dbStructs function...");

        DbStructsResponse response = new DbStructsResponse();
        Connector con = null;
        DatabaseInfo dbInfo = null;

        ConnectionInfo ci = getConInfo(h, req.getConnetion(), req.getConnectionName());

        try {
            for (int i = 0; i < dbConInfo.size(); i++) {
                if (dbConInfo.get(i).equals(ci)) {
                    dbInfo = (DatabaseInfo)dbStructs.get(i);
                    break;
                }
            }
            boolean forceRefresh = CommonFunc.getBooleanValueFromParams(req.getExtraParams(), "forceRefresh", false);
            if ((dbInfo == null) || (forceRefresh)) {
                String poolKey = DBConnPoolManager.generateBusinessPoolKey(h.getTargetVolume(), ci.getName());
                // The business pool is created only when it does not exist yet, so the first
                // structure request for a connection can be the one that builds its pool.
                if (!DBConnPoolManager.getInstance().existsPool(poolKey)) {
                    DBConnPoolManager.getInstance().refreshPool(poolKey, DBConnPoolManager.createBusinessPool(h.getTargetVolume(), ci), true);
                }
                con = DBConnPoolManager.getInstance().getConnection(poolKey);

                dbInfo = con.getDBInfos();
                response.setDbInfo(dbInfo);
                // Storing through cacheDbInfo replaces the entry for an equal connection on a
                // forced refresh instead of adding a second one, which keeps the two lists the
                // same length.
                cacheDbInfo(ci, dbInfo);
            } else {
                response.setDbInfo(dbInfo);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            response.setDbInfo(new DatabaseInfo());
            response.getError().fillErrorInfo(3, -30101, res.getString("DNSERVER_374") + ex.getMessage(), CommonFunc.getLogFromError(ex));

            logger.error("Get connection error\nConnection information:\n" + req.getConnetion() + "\n", ex);
        }
        finally
        {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException ignored)
                {
                }
            }
        }
        return response;
    }

    /**
     * Searches linearly with equals. A match is replaced at the same index; otherwise the pair is
     * appended to both lists, so index i in dbConInfo always matches index i in dbStructs.
     */
    private static void cacheDbInfo(ConnectionInfo ci, DatabaseInfo dbInfo)
    {
        for (int i = 0; i < dbConInfo.size(); i++) {
            if (dbConInfo.get(i).equals(ci)) {
                dbStructs.set(i, dbInfo);
                return;
            }
        }
        dbConInfo.add(ci);
        dbStructs.add(dbInfo);
    }

    /**
     * Needs a non-blank connection name and a structure already cached by dbStructs for an equal
     * connection info. Each case that fails returns its own error constant. The detail lookup
     * fills in the requested tables and procedures, and the answer arrays are then built from the
     * result.
     */
    public static DbDetailStructsResponse dbDetailStructs(Header h, DbDetailStructsRequest req)
    {
        logger.info("**************** dbDetailStructs");
        logger.info("Start dbDetailStructs function...");
        logger.debug(req);

        DbDetailStructsResponse response = new DbDetailStructsResponse();

        if ((req.getConnectionName() == null) || (req.getConnectionName().trim().length() <= 0)) {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DB_CONIDNULL, res.getString("DNSERVER_383"));

            return response;
        }
        ConnectionInfo ci = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(h.getTargetVolume(), req.getConnectionName(), "0");
        DatabaseInfo dbInfo = null;

        Connector con = null;
        try {
            for (int i = 0; i < dbConInfo.size(); i++) {
                if (dbConInfo.get(i).equals(ci)) {
                    dbInfo = (DatabaseInfo)dbStructs.get(i);
                    break;
                }
            }
            if (dbInfo == null) {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DB_NODBINFO, res.getString("DNSERVER_394"));
                return response;
            }
            // Always true at this point, because a null dbInfo has already returned above.
            if (dbInfo != null) {
                con = DBConnPoolManager.getInstance().getConnection(DBConnPoolManager.generateBusinessPoolKey(h.getTargetVolume(), ci.getName()));
                dbInfo = con.getDbDetailInfos(dbInfo, req.getTableNames(), req.getProcedureNames());
            }

            // The result array follows the order of the requested names, and a null or unmatched
            // name leaves null in its slot. A table matches by bare name or by "schema.name" when
            // its schema is not blank. For example, schema "sales" and name "orders" match either
            // "orders" or "sales.orders", and the first table that matches wins.
            if (req.getTableNames() != null) {
                TableInfo[] tables = new TableInfo[req.getTableNames().length];
                int count = req.getTableNames().length;
                for (int i = 0; i < count; i++) {
                    if (req.getTableNames()[i] == null)
                        continue;
                    for (int j = 0; j < dbInfo.getTables().length; j++) {
                        String tableName = dbInfo.getTables()[j].getName();
                        if ((dbInfo.getTables()[j].getSchema() != null) && (dbInfo.getTables()[j].getSchema().trim().length() > 0))
                        {
                            tableName = dbInfo.getTables()[j].getSchema() + "." + dbInfo.getTables()[j].getName();
                        }

                        if ((req.getTableNames()[i].equals(dbInfo.getTables()[j].getName())) || (req.getTableNames()[i].equals(tableName))) {
                            tables[i] = dbInfo.getTables()[j];
                            break;
                        }
                    }
                }
                response.setTableInfos(tables);
            }

            // Procedures are matched by the same rules as tables, but only when the structure has
            // a procedure list; otherwise procedureInfos is left unset.
            if ((req.getProcedureNames() != null) && (dbInfo.getProcedures() != null)) {
                ProcedureInfo[] procedures = new ProcedureInfo[req.getProcedureNames().length];
                int count = req.getProcedureNames().length;
                for (int i = 0; i < count; i++) {
                    if (req.getProcedureNames()[i] == null)
                        continue;
                    for (int j = 0; j < dbInfo.getProcedures().length; j++) {
                        String procedureName = dbInfo.getProcedures()[j].getName();
                        if ((dbInfo.getProcedures()[j].getSchema() != null) && (dbInfo.getProcedures()[j].getSchema().trim().length() > 0))
                        {
                            procedureName = dbInfo.getProcedures()[j].getSchema() + "." + dbInfo.getProcedures()[j].getName();
                        }

                        if ((req.getProcedureNames()[i].equals(dbInfo.getProcedures()[j].getName())) || (req.getProcedureNames()[i].equals(procedureName)))
                        {
                            procedures[i] = dbInfo.getProcedures()[j];
                            break;
                        }
                    }
                }
                response.setProcedureInfos(procedures);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
            response.getError().fillErrorInfo(3, -30101, res.getString("DNSERVER_395") + ex.getMessage(), CommonFunc.getLogFromError(ex));
        }
        finally
        {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException ignored)
                {
                }
            }
        }

        return response;
    }

    /**
     * Resolves the connection and returns its schema list through a pooled connection, which is
     * closed in the finally block. Unlike dbStructs, it does not create the business pool when the
     * pool is missing.
     */
    public static DbSchemasResponse dbSchemas(Header h, DbSchemasRequest req)
    {
        logger.info("**************** dbSchemas");
        logger.info("Start dbSchemas function...");

        Connector con = null;
        DbSchemasResponse response = new DbSchemasResponse();
        try {
            ConnectionInfo ci = getConInfo(h, req.getConnetion(), req.getConnectionName());
            con = DBConnPoolManager.getInstance().getConnection(DBConnPoolManager.generateBusinessPoolKey(h.getTargetVolume(), ci.getName()));

            response.setSchemas(con.getSchemas());
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            response.getError().fillErrorInfo(3, -30101, res.getString("DNSERVER_1946") + ex.getMessage(), CommonFunc.getLogFromError(ex));

            logger.error("Get connection error\nConnection information:\n" + req.getConnetion() + "\n", ex);
        }
        finally
        {
            if (con != null) {
                try {
                    con.close();
                }
                catch (SQLException ignored)
                {
                }
            }
        }
        return response;
    }

    /**
     * A non-blank connection name takes precedence and is looked up under the target volume.
     * Otherwise the inline description must be non-null, and its connect type selects the info.
     * Types 0, 1 and 2 each select their own info, and any other value falls back to the java db
     * info.
     */
    private static ConnectionInfo getConInfo(Header h, ConnectionInfoDep conInfoDep, String connInfoName) {
        ConnectionInfo ci = null;

        if ((connInfoName != null) && (connInfoName.trim().length() > 0)) {
            ci = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(h.getTargetVolume(), connInfoName, "0");
        } else {
            switch (conInfoDep.getConnectType())
            {
                case 0:
                    ci = conInfoDep.getOldConnectInfo();
                    break;
                case 1:
                    ci = conInfoDep.getJavaDbConnectInfo();
                    break;
                case 2:
                    ci = conInfoDep.getJdbcConnectInfo();
                    break;
                default:
                    ci = conInfoDep.getJavaDbConnectInfo();
            }
        }

        return ci;
    }

    /**
     * Copies rows from the dataset's current position up to eof, so a dataset already moved
     * forward yields only the rows that remain. Fields of type 99 and null values become empty
     * strings. For example, two rows of three fields give a String[2][3].
     */
    private static String[][] getValues(DNDataset rst)
    {
        ArrayList rows = new ArrayList();
        int fieldCount = rst.getFieldCount();

        for (; !rst.eof(); rst.moveNext()) {
            String[] row = new String[fieldCount];
            for (int i = 0; i < fieldCount; i++) {
                String value = "";
                DNField field = rst.getField(i);
                if (field.type != 99) {
                    value = field.getValue();
                }
                row[i] = (value == null ? "" : value);
            }
            rows.add(row);
        }

        // An empty result is returned as null rather than a zero-length array, so callers pass
        // null on as the values or to arrayTrans and compressData.
        if (rows.size() == 0) {
            return (String[][])null;
        }
        String[][] values = new String[rows.size()][];
        values = (String[][])rows.toArray(values);

        return values;
    }

    /**
     * Looks up the named connection again and rebuilds its business pool unconditionally. The
     * structure cache is not touched here, so dbStructs keeps returning the cached DatabaseInfo
     * for an equal connection info until a request sets forceRefresh.
     */
    public static void updateConnInfo(String volumeName, String connInfoName) {
        ConnectionInfo ci = com.valrerio.knowledge.db.DBUtil.getConnectionInfo(volumeName, connInfoName, "0");
        DBConnPoolManager.getInstance().refreshPool(DBConnPoolManager.generateBusinessPoolKey(volumeName, ci.getName()), DBConnPoolManager.createBusinessPool(volumeName, ci), true);
    }
}

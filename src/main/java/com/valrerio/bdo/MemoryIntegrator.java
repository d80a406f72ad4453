/*
 * Joins several data sources inside an in-memory database. Each source is copied into its own
 * temporary table, and one SQL statement built from the join tree then runs over those tables. The
 * first integrate starts one FetchThread per source that the joins refer to, then polls the shared
 * FetchInfo slots until every fetch finishes, one fails, or five minutes pass. The second
 * integrate loads managers it is given on the calling thread instead. The generateSql helpers
 * build the statement recursively and share one list of used column names, so duplicate columns
 * get numbered aliases.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.MemoryDatasetOutputer;
import com.valrerio.db.OutputManager;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.util.DNUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public class MemoryIntegrator extends Integrator {
    
    /**
     * Resource bundle for the keyed error messages thrown below.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    
    public MemoryIntegrator() {
    }
    
    @Override
    public OutputManager integrate(Header header, DataSourceDef[] defs, DataSourceJoin[] joins, Parameter[] params, ConnectionInfo outerCon) throws SQLException{
        if (defs == null || defs.length == 0) {
            throw new SQLException(res.getString("BDO_605"));
        }
        // A single source needs no join, so its data is returned directly; no memory tables are
        // made and joins are not checked.
        if (defs.length == 1) {
            return new OutputManager(defs[0].requestData(header, null, null, params, outerCon, null, null, -1, -1));
        }
        if (joins == null || joins.length == 0) {
            throw new SQLException(res.getString("BDO_606"));
        }
        // Every temporary table is named by this prefix plus the source's index in defs, e.g.
        // prefix + "2" for defs[2]. The random GUID part keeps the tables of different calls
        // apart.
        String tableNamePre = "tmp" + DNUtil.createGUID(10);
        // Collects each data source id used on either side of any join as a string, without
        // duplicates. The ids are later compared with defs indexes, so id n must mean defs[n].
        ArrayList indexList = new ArrayList();
        String index1,index2;
        for (int i=0;i<joins.length;i++) {
            index1 = Integer.toString(joins[i].getLeftDataSourceId());
            if (indexList.indexOf(index1)==-1) indexList.add(index1);
            index2 = Integer.toString(joins[i].getRightDataSourceId());
            if (indexList.indexOf(index2)==-1) indexList.add(index2);
        }
        // Sources that no join names keep a null slot here and later in mgrs. They are neither
        // fetched nor joined.
        FetchInfo[] infos = new FetchInfo[defs.length];
        for (int i=0;i<defs.length;i++) {
            if (indexList.indexOf(Integer.toString(i)) != -1) {
                String tableName = tableNamePre + i;
                infos[i] = new FetchInfo();
                // The threads run concurrently. Each one fetches its source, copies it into its
                // memory table and reports back through infos[i].
                FetchThread t = new FetchThread(header, defs[i],params,outerCon,tableName,infos[i]);
                t.start();
            }
        }
        long startTicket = System.currentTimeMillis();
        // wait until every fetch thread is done, or give up after five minutes
        while (true) {
            boolean allFinish = true;
            // The scan stops at the first unfinished slot, so an error in a later slot is only
            // seen once the earlier slots have finished. A failed fetch throws its thread's
            // message while the other threads keep running.
            for (int i=0;i<defs.length;i++) {
                if (infos[i] == null) continue;
                if (infos[i].isError()) throw new SQLException(infos[i].getErrorInfo());
                if (!infos[i].isFinish()) {
                    allFinish = false;
                    break;
                }
            }
            if (allFinish) {
                break;
            }
            // 5*60*1000 = 300000 ms, measured from the moment the threads were started.
            if ((System.currentTimeMillis() - startTicket) > 5*60*1000) {
                throw new SQLException("数据源获取超时！");
            }
        }
        OutputManager[] mgrs = new OutputManager[defs.length];
        for (int i=0;i<defs.length;i++) {
            // Every referenced slot has finished without error at this point, so its manager is
            // set.
            if (indexList.indexOf(Integer.toString(i))!=-1) mgrs[i] = infos[i].getMgr();
        }
        String sql = generateSql(joins, tableNamePre, mgrs);
        ConnectionInfo con = MemoryDatasetOutputer.getMemoryConnectionInfo();
        try {
            // The joined query runs on a pooled dataset of the memory connection. The pool is
            // keyed by the header's target volume, the same volume given to the memory outputers
            // that filled the tables.
            DNDataset rst = DBConnPoolManager.getInstance().getDataset(DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), con.getName()));
            OutputManager mgr = null;
            try {
                rst.open(sql);
                mgr = new OutputManager(rst);
                StringBuffer sb = new StringBuffer();
                // Source managers are linked to the result in index order. Their SQL texts are
                // concatenated under 1-based headers, e.g. defs[0] appears under "1", and null
                // slots are skipped.
                for (int i=0;i<mgrs.length;i++) {
                    if (mgrs[i] != null) {
                        mgr.addLinkedManager(mgrs[i]);
                        sb.append("\n").append(i + 1).append("\n").append(mgrs[i].getSqlInfo()).append("\n\n\n");
                    }
                }
                mgr.setSqlInfo(sb.toString());
            } catch (Exception e) {
                rst.close();
                throw e;
            }
            return mgr;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof SQLException) throw (SQLException) ex;
            throw new SQLException(ex);
        }
    }

    @Override
    public OutputManager integrate(Header header, OutputManager[] mgrs, DataSourceJoin[] joins) throws SQLException {
        if (mgrs == null || mgrs.length == 0) {
            throw new SQLException("输出管理器列表为空！");
        }
        // Unlike the other overload, this one requires joins even when only one manager is given.
        if (joins == null || joins.length == 0) {
            throw new SQLException("整合定义列表为空！");
        }
        if (mgrs.length == 1) {
            return mgrs[0];
        }
        String tableNamePre = "tmp" + DNUtil.createGUID(10);
        // The managers are loaded one after another on the calling thread, each into table prefix
        // + i. Here every index in mgrs gets a table, whether or not a join refers to it.
        for (int i=0;i<mgrs.length;i++) {
            String tableName = tableNamePre + i;
            mgrs[i].addOutputer(tableName, new MemoryDatasetOutputer(header.getTargetVolume(), tableName));
            // Uses the same reFetchData-then-requestData(-1) sequence as FetchThread to fill the
            // newly added memory outputer.
            mgrs[i].reFetchData();
            mgrs[i].requestData(-1);
        }
        String sql = generateSql(joins, tableNamePre, mgrs);
        ConnectionInfo con = MemoryDatasetOutputer.getMemoryConnectionInfo();
        try {
            DNDataset rst = DBConnPoolManager.getInstance().getDataset(DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), con.getName()));
            OutputManager mgr = null;
            try {
                rst.open(sql);
                mgr = new OutputManager(rst);
                StringBuffer sb = new StringBuffer();
                for (int i=0;i<mgrs.length;i++) {
                    if (mgrs[i] != null) {
                        mgr.addLinkedManager(mgrs[i]);
                        sb.append("\n").append(i + 1).append("\n").append(mgrs[i].getSqlInfo()).append("\n\n\n");
                    }
                }
                mgr.setSqlInfo(sb.toString());
            } catch (Exception e) {
                rst.close();
                throw e;
            }
            return mgr;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof SQLException) throw (SQLException) ex;
            throw new SQLException(ex);
        }
    }
    
    /**
     * Builds the statement from the last join, which is treated as the root. Earlier joins are
     * reached only through isLeftIsJoinId and isRightIsJoinId references, and one fieldList is
     * shared across the whole recursion.
     */
    private String generateSql(DataSourceJoin[] joins, String tableNamePre, OutputManager[] mgrs) {
        if (joins == null || joins.length == 0) return "";
        List fieldList = new ArrayList();
        return circleGenerate(joins[joins.length - 1], joins, tableNamePre, mgrs, fieldList);
    }
    
    /**
     * Produces the SQL for one join. It recurses into any referenced joins before building its own
     * column list, so inner joins claim column names in fieldList before outer ones.
     */
    private String circleGenerate(DataSourceJoin join, DataSourceJoin[] joins, String tableNamePre, OutputManager[] mgrs, List fieldList) {
        String leftTableShort,leftTable;
        String rightTableShort,rightTable;
        // A side that refers to another join becomes a subquery aliased JOINn, where n is that
        // join's index in joins. Field references on that side then use the alias.
        if (join.isLeftIsJoinId()) {
            leftTableShort = "JOIN" + join.getLeftDataJoinId();
            leftTable = "(" + circleGenerate(joins[join.getLeftDataJoinId()], joins, tableNamePre, mgrs, fieldList) + ") AS " + leftTableShort;
        } else {
            leftTable = tableNamePre + join.getLeftDataSourceId();
            leftTableShort = leftTable;
        }
        if (join.isRightIsJoinId()) {
            rightTableShort = "JOIN" + join.getRightDataJoinId();
            rightTable = "(" + circleGenerate(joins[join.getRightDataJoinId()], joins, tableNamePre, mgrs, fieldList) + ") AS " + rightTableShort;
        } else {
            rightTable = tableNamePre + join.getRightDataSourceId();
            rightTableShort = rightTable;
        }
        // Match type 1 stacks the two sides with UNION ALL instead of joining them. No join fields
        // or aliases are used, so both sides must yield compatible columns.
        if (join.getMatchType()==1) return "SELECT * FROM " + leftTable + " UNION ALL SELECT * FROM " + rightTable;
        StringBuffer sb = new StringBuffer();
        // Each JoinDefine adds one equality, and they are chained with AND, e.g. L.A=R.B AND
        // L.C=R.D.
        for (int i=0;i<join.getJoinDefines().length;i++) {
            JoinDefine def = join.getJoinDefines()[i];
            if (i==0) sb.append(leftTableShort).append(".").append(def.getLeftFieldName()).append("=").append(rightTableShort).append(".").append(def.getRightFieldName());
            else sb.append(" AND ").append(leftTableShort).append(".").append(def.getLeftFieldName()).append("=").append(rightTableShort).append(".").append(def.getRightFieldName());
        }
        // With no join definitions, the two sides are combined as a plain cross product with no
        // WHERE clause.
        if (sb.length()==0) return "SELECT " + getFieldsString(tableNamePre, leftTableShort, rightTableShort, join, mgrs, fieldList) + " FROM " + leftTable + ", " + rightTable ;
        // Example with prefix P: joins[0] links sources 0 (K, A) and 1 (K, B) on K, and joins[1]
        // links join 0 to source 2 (K, C) on K. The inner SQL is SELECT P0.K, P0.A, P1.K AS K1,
        // P1.B FROM P0, P1 WHERE P0.K=P1.K. The root SQL is SELECT JOIN0.*, P2.K AS K2, P2.C FROM
        // (inner) AS JOIN0, P2 WHERE JOIN0.K=P2.K.
        return "SELECT " + getFieldsString(tableNamePre, leftTableShort, rightTableShort, join, mgrs, fieldList) + " FROM " + leftTable + ", " + rightTable + " WHERE " + sb.toString();
    }
    
    /**
     * A join side contributes alias.* and a table side contributes each field of its source
     * manager, passed through getAlterFiledName. If looking up a source's fields throws, that side
     * contributes nothing, and if neither side contributes, "*" is returned. delete(0,1) removes
     * only the first comma, so the list keeps a leading space.
     */
    private String getFieldsString(String tableNamePre, String leftTableShort, String rightTableShort, DataSourceJoin join, OutputManager[] mgrs, List fieldList) {
        StringBuffer fields = new StringBuffer();
        if (join.isLeftIsJoinId()) {
            fields.append(", " + leftTableShort + ".*");
        } else {
            try {
                String tableName = tableNamePre + join.getLeftDataSourceId();
                OutputManager mgr = mgrs[join.getLeftDataSourceId()];
                int count = mgr.getFieldInfos().length;
                for (int i=0;i<count;i++) {
                    fields.append(", ").append(this.getAlterFiledName(tableName, mgr.getFieldInfos()[i].getFieldName(), fieldList));
                }
            }
            catch (Exception ex) {
            }
        }
        if (join.isRightIsJoinId()) {
            fields.append(", " + rightTableShort + ".*");
        } else {
            try {
                String tableName = tableNamePre + join.getRightDataSourceId();
                OutputManager mgr = mgrs[join.getRightDataSourceId()];
                int count = mgr.getFieldInfos().length;
                for (int i=0;i<count;i++) {
                    fields.append(", ").append(this.getAlterFiledName(tableName, mgr.getFieldInfos()[i].getFieldName(), fieldList));
                }
            }
            catch (Exception ex) {
            }
        }
        if (fields.length() > 0) {
            return fields.delete(0,1).toString();
        }
        return "*";
    }
    
    /**
     * Keeps column names unique across the whole statement, ignoring case; fieldList holds the
     * upper-cased names already used. A new name comes back as table.field, and a repeat gets the
     * smallest free numeric suffix. For example, with ID and ID1 taken, "id" becomes table.id AS
     * id2 and ID2 is recorded.
     */
    private String getAlterFiledName(String tableName, String fieldName, List fieldList) {
        String upperField = fieldName.toUpperCase();
        int count = 1;
        if (fieldList.indexOf(upperField)==-1) {
            fieldList.add(upperField);
            return tableName + "." + fieldName;
        }
        while (true) {
            if (fieldList.indexOf(upperField + count) < 0) {
                break;
            } else {
                count++;
            }
        }
        fieldList.add(upperField + count);
        return tableName + "." + fieldName + " AS " + fieldName + count;
    }
    
    /**
     * Loads one data source on its own thread into a memory table and reports the outcome through
     * a FetchInfo that the waiting integrate call polls.
     */
    private class FetchThread extends Thread {
        
        private DataSourceDef define = null;
        private Parameter[] params = null;
        private ConnectionInfo outerCon = null;
        private String tableName = "";
        private FetchInfo result = null;
        private Header header = null;
        
        public FetchThread(Header header, DataSourceDef define, Parameter[] params, ConnectionInfo outerCon,String tableName, FetchInfo result) {
            this.header = header;
            this.define = define;
            this.params = params;
            this.outerCon = outerCon;
            this.tableName = tableName;
            this.result = result;
        }
        
        @Override
        public void run() {
            try {
                OutputManager mgr = new OutputManager(define.requestData(this.header, null, null, params, outerCon, null, null, -1, -1));
                // The memory outputer is registered before reFetchData and requestData(-1), so the
                // load fills the table named tableName, which is the name generateSql refers to.
                mgr.addOutputer(tableName, new MemoryDatasetOutputer(header.getTargetVolume(), tableName));
                mgr.reFetchData();
                mgr.requestData(-1);
                result.setMgr(mgr);
            }
            catch (Exception ex) {
                // errorInfo takes ex.getMessage(), which may be null.
                result.setError(true);
                result.setErrorInfo(ex.getMessage());
                ex.printStackTrace();
            }
            // finish is set after mgr or the error flag in both outcomes. Because finish is
            // volatile, a caller that sees it true also sees those earlier writes.
            result.setFinish(true);
        }
        
    }
    
    /**
     * Result slot shared between a fetch thread and the waiting caller; finish and error are
     * volatile so the waiting loop sees them set.
     */
    private class FetchInfo {
        
        private volatile boolean finish = false;
        /**
         * Set only when the fetch succeeded; it stays null after an error.
         */
        private OutputManager mgr = null;
        private volatile boolean error = false;
        private String errorInfo = "";
        
        public FetchInfo() {
        }

        public void setErrorInfo(String errorInfo) {
            this.errorInfo = errorInfo;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public void setError(boolean error) {
            this.error = error;
        }

        public boolean isError() {
            return error;
        }

        public void setFinish(boolean finish) {
            this.finish = finish;
        }

        public boolean isFinish() {
            return finish;
        }

        public void setMgr(OutputManager mgr) {
            this.mgr = mgr;
        }

        public OutputManager getMgr() {
            return mgr;
        }
        
    }
    
}

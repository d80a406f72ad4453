/*
 * Applies a list of processing steps to an OutputManager's data by copying the data into a memory
 * table and querying that table. process loads the data, reusing the table if this manager already
 * has one, and builds a default query that selects every column. Each ProcessDefine then modifies
 * that query in order, and the result runs on the memory connection. The returned manager keeps
 * the source manager linked.
 */
package com.valrerio.bdo;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.MemoryDatasetOutputer;
import com.valrerio.db.OutputManager;
import com.valrerio.knowledge.privilege.Header;

import java.sql.SQLException;
import java.util.ResourceBundle;

public class MemoryProcessor extends Processor {
    
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    
    public MemoryProcessor() {
    }
    
    @Override
    public OutputManager process(Header header, OutputManager mgr, ProcessDefine[] processList) throws SQLException {
        if (mgr == null) {
            throw new SQLException(res.getString("BDO_644"));
        }
        // With no steps, the input manager is returned unchanged.
        if (processList == null || processList.length == 0) {
            return mgr;
        }
        try {
            // The table name depends only on the manager's hash code. A second call with the same
            // manager therefore finds the outputer added the first time and only keeps loading if
            // data is still pending.
            String tableName = "Proc" + mgr.hashCode();
            MemoryDatasetOutputer out = (MemoryDatasetOutputer)mgr.getOutputer(tableName);
            if (out == null) {
                out = new MemoryDatasetOutputer(header.getTargetVolume(), tableName);
                mgr.addOutputer(tableName, out);
                mgr.reFetchData();
                mgr.requestData(-1);
            } else {
                if (!mgr.isFinishData()) {
                    mgr.requestData(-1);
                }
            }
            QueryInfo query = createDefaultQuery(out);
            // Steps run in array order on the same QueryInfo, so each one sees the changes made by
            // the previous steps.
            for (int i=0;i<processList.length;i++) {
                processList[i].process(query);
            }
            DataSourceDef def = new DataSourceDef();
            ConnectionInfo con = MemoryDatasetOutputer.getMemoryConnectionInfo();
            def.putConnectionInfo(con);
            def.setQueryInfos(new QueryInfo[] {query});
            OutputManager memoryMgr = new OutputManager(def.requestData4Memory(out.getConnect(), null));
            memoryMgr.addLinkedManager(mgr);
            return memoryMgr;
        } catch (Exception ex) {
            // On any failure the input manager is released with finishUse, and the error is
            // rethrown as an SQLException carrying only the message.
            mgr.finishUse();
            throw new SQLException(ex.getMessage());
        }
    }
    
    /**
     * Builds a query over out's table, using the table name as its own alias. It has one column
     * per field in field order, with index i matching the field's position.
     */
    private QueryInfo createDefaultQuery(MemoryDatasetOutputer out) {
        if (out == null) return null;
        QueryInfo query = new QueryInfo();
        TableDefinition table = new TableDefinition();
        table.setAlias(out.getTableName());
        table.setTableName(out.getTableName());
        query.setTables(new TableDefinition[]{table});
        FieldInfo[] fields = out.getFieldInfos();
        SelectField[] selects = new SelectField[fields.length];
        for (int i=0;i<fields.length;i++) {
            selects[i] = new SelectField();
            selects[i].setTableName(out.getTableName());
            selects[i].setIndex(i);
            selects[i].setFieldName(fields[i].getFieldName());
            selects[i].setDisplayName(fields[i].getDisplayName());
            selects[i].setDataType(fields[i].getType());
        }
        query.setColumns(selects);
        return query;
    }
    
}

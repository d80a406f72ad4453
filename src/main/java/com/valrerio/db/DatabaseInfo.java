/*
 * Holds the table and procedure descriptions of a database; each array is null until set.
 */
package com.valrerio.db;

import java.io.Serializable;

public class DatabaseInfo implements Cloneable, Serializable
{
	private static final long serialVersionUID = 3203742114211199831L;
	private TableInfo[] tables ;
    private ProcedureInfo[] procedures;
    
    public DatabaseInfo()
    {
        tables = null;
        procedures = null;
    }
    
    public void setTables(TableInfo[] aTables)
    {
        tables = aTables;
    }
    public void setProcedures(ProcedureInfo[] aProcedures)
    {
        procedures = aProcedures;
    }
    
    public TableInfo[] getTables()
    {
        return tables;
    }
    public ProcedureInfo[] getProcedures()
    {
        return procedures;
    }
    
    /**
     * Makes a deep copy: each non-null array becomes a new array of the same length holding clones
     * of each element, and a null array stays null. Every element must be non-null, or the loop
     * throws NullPointerException.
     */
    public Object clone()
    {
        DatabaseInfo info = new DatabaseInfo();
        int i;
        
        if(this.tables!=null){
            info.tables=new TableInfo[tables.length];
        	for(i=0;i<tables.length;i++){
        		info.tables[i] =  (TableInfo) tables[i].clone();
        	}
        }
        
        if(this.procedures!=null){
            info.procedures=new ProcedureInfo[procedures.length];
        	for(i=0;i<procedures.length;i++){
        		info.procedures[i] = (ProcedureInfo) procedures[i].clone();
        	}
        }
        
        return info;
    }
}

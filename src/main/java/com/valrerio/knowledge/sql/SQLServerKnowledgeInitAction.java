/*
 * Initializes the system volume of a SQL Server knowledge database. sysVolumeInit first checks
 * that a database name is set, that a connector can be obtained for it and that the database
 * exists, then runs three statement lists in order, table creation, system-volume data and
 * indexes, before adding reserved variables through a personalized operation. The init mode
 * decides whether statements run: in mode 0 each is executed on the connector and reported to
 * progress in localized form, otherwise each is only appended to progress as raw text. The
 * connector is closed on every path that reaches the try block.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.db.DNJDBCConnector;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.db.ConnectionProvider;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;

import java.sql.SQLException;
import java.util.List;


public class SQLServerKnowledgeInitAction extends KnowledgeInitBaseAction 
{
    public SQLServerKnowledgeInitAction(String databaseName,AbstractMetadata[] metadatas )
	{
        super(databaseName,metadatas );
	}
	/**
	 * Type code 4, the same value the SQL Server update action returns.
	 */
	public int getKnowledgeDBType() 
	{		
		return 4;
	}
    /**
     * Returns true when every phase finishes; each failed precheck throws KnowledgeInitException
     * built from a resource message plus the offending value, the database name or "NULL" for a
     * missing connector.
     */
    public boolean sysVolumeInit( boolean isConvertCharset ) throws KnowledgeInitException, SQLException
    {
        if ( this.getDatabaseName() == null || this.getDatabaseName().equals( "" ) )
            throw new KnowledgeInitException( res.getString( "KNOWLEDGE_5" ) + this.getDatabaseName() );
        DNJDBCConnector conn = ConnectionProvider.getInstance().getKnowledgeConnector(this.getDatabaseName());
        if ( conn == null )
            throw new KnowledgeInitException( res.getString( "KNOWLEDGE_2" ) + "NULL" );
        if ( !this.constructAction.isDatabaseExists( this.getDatabaseName() ) )
            throw new KnowledgeInitException( res.getString( "KNOWLEDGE_3" ) + this.getDatabaseName() );
        if(getInitMode()==0);
        try
        {
            // Null or blank entries are skipped; only in mode 0 is a statement logged before it
            // runs, so in other modes table-creation SQL reaches progress but not the log.
            List list = getCreateTablesSql( isConvertCharset );
            if (list!=null && list.size()>0)
            {
                for ( int i = 0; i < list.size(); i++ )
                {
                    String curSql = ( String )list.get( i );
                    if ( curSql == null ||  curSql.trim().equals( "" ) )
                        continue;
                    if(getInitMode()==0)
                    {
                        logger.info( "sql" + (i + 1) + " of table creation:" + curSql );
                        progress.appendCurrMessage( KnowledgeUtil.db2Local(curSql) );
                        conn.execSql( curSql );
                    }else
                        progress.appendCurrMessage( curSql );
                }
            }else
                logger.warn("SQL of creating tables is null!!!" );
                

            // Runs only after table creation; unlike the phase above, it logs every statement
            // whatever the mode.
            list = getSystemVolumeInitDataSql(isConvertCharset);
            if (list!=null && list.size()>0)
            {                
                for ( int i = 0; i < list.size(); i++ )
                {
                    String curSql = list.get( i ).toString();
                    if ( curSql == null || curSql.trim().equals( "" ) )
                        continue;                    
                    logger.info( "sql" + (i + 1) + ",data initialization:" + curSql );
                    if(getInitMode()==0)
                    {
                        progress.appendCurrMessage( KnowledgeUtil.db2Local(curSql) );
                        conn.execSql( curSql );
                    }
                    else 
                        progress.appendCurrMessage( curSql );                          
                }
            }else
                logger.warn( "sql of data initialization is null!!!" );
            
            // Index creation runs last, with the same skip, log and mode handling as the data
            // phase; its log text reuses the data-initialization label.
            list = getCreateIndexesSql( isConvertCharset );
            if (list!=null && list.size()>0)
            {                
                for ( int i = 0; i < list.size(); i++ )
                {
                    String curSql = list.get( i ).toString();
                    if ( curSql == null || curSql.trim().equals( "" ) )
                        continue;
                    logger.info( "sql" + (i + 1) + ",data initialization:" + curSql );
                    if(getInitMode()==0)
                    {
                        progress.appendCurrMessage( KnowledgeUtil.db2Local(curSql) );
                        conn.execSql( curSql );
                    }
                    else 
                        progress.appendCurrMessage( curSql );
                }
            }else
                logger.warn( "sql of createing indexs is null!!!" );
            
            // The operation fetched for code 55 is passed with the system volume constant and the
            // progress object to add the reserved variables.
            IPersonalizedOperation varOp = PersonalizedOperationFactory.getInstance().getOperation( 55 );
            KnowledgeUtil.addReservedDNVars( Const.SYSTEM_VOLUME, progress, varOp );
            
        }catch(SQLException e1){
            // In mode 0 auto-commit is switched back on before rethrowing; the new SQLException
            // carries only the original message, not its SQL state or cause.
            if(getInitMode()==0)
            {
                conn.setAutoCommit( true );
            }
            throw new SQLException(e1.getMessage() );
        }finally{
            if(conn!=null)
                conn.close();
        }   
        return true;
    }
}

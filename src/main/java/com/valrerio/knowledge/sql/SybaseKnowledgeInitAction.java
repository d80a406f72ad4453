/*
 * Sybase init action that forwards its arguments to the base class and reports database type code
 * 1.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;


public class SybaseKnowledgeInitAction extends KnowledgeInitBaseAction 
{
    public SybaseKnowledgeInitAction(String databaseName,AbstractMetadata[] metadatas )
	{
        super(databaseName,metadatas );
	}
	public int getKnowledgeDBType() 
	{		
		return 1;
	}
}

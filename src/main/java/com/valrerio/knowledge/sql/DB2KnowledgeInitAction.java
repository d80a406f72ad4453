/*
 * DB2 initialization action that hands the database name and metadata to KnowledgeInitBaseAction
 * and reports type code 3.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;

public class DB2KnowledgeInitAction extends KnowledgeInitBaseAction {

    public DB2KnowledgeInitAction(String sDatabaseName, AbstractMetadata[] metas) {
        super(sDatabaseName, metas);
    }

    @Override
    public int getKnowledgeDBType() {
        return 3;
    }

   
}

/*
 * Checked exception for update failures; the three constructors pass a message, a cause, or both
 * to Exception.
 */
package com.valrerio.knowledge.sql;

public class KnowledgeUpdateException extends Exception {
	private static final long serialVersionUID = 9204957064864145717L;
	public KnowledgeUpdateException(String sMsg){
		super(sMsg);
	}
	public KnowledgeUpdateException(Throwable t){
		super(t);
	}
	public KnowledgeUpdateException(String sMsg,Throwable t){
		super(sMsg,t);
	}
}

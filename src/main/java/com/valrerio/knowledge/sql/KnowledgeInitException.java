/*
 * Checked exception for initialization failures, built from a message, a cause, or both.
 */
package com.valrerio.knowledge.sql;

public class KnowledgeInitException extends Exception {
	private static final long serialVersionUID = -7573798663106908363L;

	public KnowledgeInitException(String sMsg){
		super(sMsg);
	}
	public KnowledgeInitException(Throwable t){
		super(t);
	}
	public KnowledgeInitException(String sMsg,Throwable t){
		super(sMsg,t);
	}
}

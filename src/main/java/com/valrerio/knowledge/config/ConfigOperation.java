/*
 * Contract for objects that save themselves to, and load themselves from, a named file.
 */
package com.valrerio.knowledge.config;

public interface ConfigOperation {
	public abstract void save(String filename);
	public abstract void load(String filename);
}

/*
 * Keeps a map from lowercase table name to a table resolver and uses it to convert one field value
 * at a time in either direction. resolve and unResolve first run the subclass's argument check,
 * then look up the field's resolver and wrap its output, or a failure message, in a ResolveResult.
 */
package com.valrerio.knowledge.dts;

import java.util.HashMap;
import java.util.Map;

/** 
 * dts解析容器，用于解析单个对象
 *
 */
public abstract class AbstractDtsResolveContainer {
	
	/**
	 * On failure, value holds the error text instead of a converted value, so callers must check
	 * isSuccess first.
	 */
	static class ResolveResult {
		private boolean success;
		private String value;
		public ResolveResult(boolean success, String value) {
			this.success = success;
			this.value = value;
		}
		public final boolean isSuccess() {
			return success;
		}
		public final String getValue() {
			return value;
		}
	}
	
	// key为小写的tableName
	private Map<String, IDTSTableResolver> tableResolvers = new HashMap<>();
	
	/**
	 * Stores the name as given while every lookup lowercases, so only lowercase names passed here
	 * are ever found.
	 */
	protected void putResolver(String tableName, IDTSTableResolver resolver) {
		tableResolvers.put(tableName, resolver);
	}
	
	protected void addDefaultResolver(String tableName, String... fieldNames) {
		tableName = tableName.toLowerCase();
		IDTSTableResolver tr = tableResolvers.get(tableName);
		// Fields merge into an existing default resolver, so registering 'id' and then 'volumeId'
		// for one table yields a single resolver with both; any other resolver type is replaced.
		if (tr != null && tr instanceof DefaultTableResolver) {
			((DefaultTableResolver)tr).addDefaultFields(fieldNames);
		} else {
			tableResolvers.put(tableName, new DefaultTableResolver(fieldNames));
		}
	}
	
	protected void addFieldResolver(String tableName, NormalTableResolver.FieldResolveContainer... fields) {
		tableName = tableName.toLowerCase();
		IDTSTableResolver tr = tableResolvers.get(tableName);
		if (tr == null) {
			// An empty default resolver is created so that field strategies can be registered on a
			// table that has no default fields.
			tr = new DefaultTableResolver();
			tableResolvers.put(tableName, tr);
		}
		if (fields != null) {
			for (NormalTableResolver.FieldResolveContainer con : fields) {
				tr.addResolver(con.getFieldName(), con.getResolver());
			}
		}
	}
	
	public IDTSNormalFieldResolver getResolver(String tableName, String fieldName) {
		tableName = tableName.toLowerCase();
		fieldName = fieldName.toLowerCase();
		IDTSTableResolver tableResolver = tableResolvers.get(tableName);
		IDTSNormalFieldResolver fieldResolver = null;
		if (tableResolver != null) {
			fieldResolver = tableResolver.getFieldResolver(fieldName);
		}
		return fieldResolver;
	}
	
	public abstract boolean vaildResolveParamters(String... args);
	
	public ResolveResult resolve(String tableName, String fieldName, String... args) {
		if (!vaildResolveParamters(args)) {
			return new ResolveResult(false, "参数错误");
		}
		IDTSNormalFieldResolver res = getResolver(tableName, fieldName);
		if (res != null) {
			return new ResolveResult(true, res.resolve(args));
		} else {
			return new ResolveResult(false, "解析策略不存在");
		}
	}
	
	public abstract boolean vaildUnResolveParamters(String... args);
	
	public ResolveResult unResolve(String tableName, String fieldName, String... args) {
		if (!vaildUnResolveParamters(args)) {
			return new ResolveResult(false, "参数错误");
		}
		IDTSNormalFieldResolver res = getResolver(tableName, fieldName);
		if (res != null) {
			return new ResolveResult(true, res.unResolve(args));
		} else {
			return new ResolveResult(false, "解析策略不存在");
		}
	}
}

/*
 * Shared id strategy that prefixes an id with a tenant value and a splitter, and strips that
 * prefix again; the NULL_STR sentinel passes through both directions unchanged.
 */
package com.valrerio.knowledge.dts;

public class DefaultIdResolver implements IDTSNormalFieldResolver {
	
	private static final DefaultIdResolver instance = new DefaultIdResolver();
	
	public static final String NULL_STR = "DNNullValue";
	
	public static DefaultIdResolver getInstance() {
		return instance;
	}
	
	@Override
	public String resolve(String... args) {
		// The args are tenant, splitter and id; StringBuffer appends a null entry as the text
		// 'null'.
		if (NULL_STR.equals(args[2])) {
			return NULL_STR;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(args[0]);
		buf.append(args[1]);
		buf.append(args[2]);
		return buf.toString();
	}

	@Override
	public String unResolve(String... args) {
		if (NULL_STR.equals(args[1])) {
			return NULL_STR;
		}
		String spliter = args[0];
		String id = args[1];
		// An id without the splitter is returned as is, so unresolving an unprefixed id changes
		// nothing.
		if (id != null && id.contains(spliter)) {
			// Everything after the first spliter is the original id, so "t1_a_b" gives "a_b".
			return id.substring(id.indexOf(spliter) + spliter.length());
		} else {
			return id;
		}
	}

}

package com.valrerio.creater.data;

import java.util.ArrayList;

/**
 * A list of table resolvers written together.
 */
public class TableResolverCollection extends ArrayList<TableResolver> {
	/**
	 * ArrayList is Serializable, so a fixed version id keeps the serialized form of this list
	 * stable when the class is rebuilt without changes to its fields.
	 */
	private static final long serialVersionUID = 1L;
}

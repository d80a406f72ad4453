package com.valrerio.bdo;

import java.io.Serializable;

/**
 * The columns that the client console fixes for a table-mode operation object; it comes in with
 * ExecuteBDORequest. A table-mode query selects only the fields named here (all fields when there
 * are none).
 */
public class Matrix implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null or empty means no columns are fixed.
	 */
	private Column[] columns;

	public Column[] getColumns() {
		return columns;
	}

	public void setColumns(Column[] columns) {
		this.columns = columns;
	}

	/**
	 * One fixed column, named by its field name.
	 */
	public static class Column implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Compared with equals against the field name after its postfix is added, so case and
		 * postfix must match.
		 */
		private String name;

		public Column() {
		}

		public Column(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}

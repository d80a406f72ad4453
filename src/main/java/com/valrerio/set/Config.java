package com.valrerio.set;

/**
 * The set settings of one volume: the business connection that sets run on when they name none
 * themselves, and whether a set's members may be written into a table on that connection so that
 * a parameter can select them with SQL.
 */
public class Config {
	/**
	 * Immutable: every field is set once, in the constructor.
	 */
	private String volumeName;
	/**
	 * Empty for a volume that has no stored entry, so GeneralSetService then takes the connection
	 * from the set.
	 */
	private String connKey;
	private boolean canCreateTable;

	public Config(String volumeName, String connKey, boolean canCreateTable) {
		this.volumeName = volumeName;
		this.connKey = connKey;
		this.canCreateTable = canCreateTable;
	}

	public String getVolumeName() {
		return volumeName;
	}

	public String getConnKey() {
		return connKey;
	}

	public boolean isCanCreateTable() {
		return canCreateTable;
	}
}

/*
 * Base dataset that records, in call order, each SQL passed to the four-argument open, so the
 * history and the latest statement can be read back. The six-argument open and the limit setters
 * do nothing, and getRealRowCount returns 0.
 */
package com.valrerio.db;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

public abstract class AbstractDataset implements DNDataset {
	/**
	 * 取语言资源文件,每个实现类都可用
	 */
	static ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valrerio.db.Res");

	private ArrayList savedSqls = new ArrayList();

	public void open(String aSql, int aMaxRow, int aMaxExecTime, Object extraInfo) throws SQLException {
		savedSqls.add(aSql);
	}

	public List getAllSqls() {
		// Returns the internal list itself, not a copy.
		return savedSqls;
	}

	public String getLastSql() {
		// With no SQL recorded yet, the empty string is returned.
		if (savedSqls.size() == 0) {
			return "";
		}
		return savedSqls.get(savedSqls.size() - 1).toString();
	}

	public void open(String aSql, int aMaxRow, int aMaxExecTime, Object extraInfo, int start,
			int end) throws SQLException {

	}

	public int getRealRowCount() {
		return 0;
	}

	public void setMaxExecTime(int maxExecTime) {

	}

	public void setMaxRowCount(int maxRowCount) {

	}
}

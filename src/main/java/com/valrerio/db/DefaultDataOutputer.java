/*
 * Keeps in memory whatever a producer passes to its callbacks, so callers can read the field
 * infos, rows and counts afterwards. onRestart clears only the rows and counts and keeps the field
 * and cell infos, while onDestroy clears everything.
 */
package com.valrerio.db;

/**
 * <p>
 * Description: 可以处理各种数据的查询。而不象Refer是专门服务于树、 菜单、列表等界面参考的。对于Datasource、Dataset来说DataOutputer相当于
 * DataCollector
 * 
 * 它将数据源的获取，转为为从数据库取，或从文件取，或把文件内容写入数据库，或把数据直接存入集合内。
 * </p>
 */
public class DefaultDataOutputer extends DataOutputer {

	private FieldInfo[] savedFieldInfos;
	private ExtraCellInfos savedHeadInfo;
	private ExtraCellInfos savedColumnInfo;
	private int savedDataCount;
	private int originalDataCount;
	private Object[][] savedDatas;

	/**
	 * Always returns true, storing the arrays and cell infos passed in as references rather than
	 * copies.
	 */
	@Override
	public boolean onSetFieldInfos(FieldInfo[] aInfos, ExtraCellInfos headInfo,
			ExtraCellInfos columnInfo) {
		savedFieldInfos = aInfos;
		savedHeadInfo = headInfo;
		savedColumnInfo = columnInfo;
		return true;
	}

	@Override
	public boolean onSetDatas(int aRowCount, int aOriginalRowCount,
			Object[][] aRowDatas) {
		savedDataCount = aRowCount;
		originalDataCount = aOriginalRowCount;
		savedDatas = aRowDatas;
		return true;
	}

	public FieldInfo[] getFieldInfos() {
		return savedFieldInfos;
	}

	public Object[][] getDatas() {
		return savedDatas;
	}

	/**
	 * Converts each cell with DNField.toStringValue using its field's type, but writes "" for
	 * fields of type 99. Field infos must be set whenever rows are, and each row needs at least as
	 * many cells as there are fields. For example, 2 rows and 3 fields give a 2 by 3 array.
	 */
	public String[][] getStrDatas() {
		if (savedDatas == null) {
			return null;
		}
		String[][] datas = new String[savedDatas.length][savedFieldInfos.length];
		for (int i = 0; i < savedDatas.length; i++) {
			for (int j = 0; j < savedFieldInfos.length; j++) {
				String v = "";
				if (savedFieldInfos[j].getType() != 99) {
					v = DNField.toStringValue(savedFieldInfos[j].getType(),
							savedDatas[i][j]);
				}
				datas[i][j] = v;
			}
		}
		return datas;
	}

	public int getDataCount() {
		return savedDataCount;
	}

	public int getOriginalDataCount() {
		return originalDataCount;
	}

	public void onFinish() {
	}

	public void onDestroy() {
		savedFieldInfos = null;
		savedHeadInfo = null;
		savedColumnInfo = null;
		savedDataCount = 0;
		originalDataCount = 0;
		savedDatas = null;
	}

	public void onRestart() {
		savedDataCount = 0;
		originalDataCount = 0;
		savedDatas = null;
	}

	public ExtraCellInfos getHeadInfo() {
		return savedHeadInfo;
	}

	public ExtraCellInfos getColumnInfo() {
		return savedColumnInfo;
	}
}

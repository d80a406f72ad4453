package com.valrerio.batch;

/**
 * 记录某个用户下在某个操作ID（DNP,Export)下的进度信息
 * 
 */
public class ProgressWitinUser extends CreationProgressBase {
	private String userId;
	/**
	 * The array is stored and returned as the same reference, so callers that change its elements
	 * change this object's state.
	 */
	private ProgressWitinReport[] ProgressWitinReports; // 各个Report的基本进度

	/**
	 * 设置用户userId
	 * 
	 * @param userId
	 *            用户userId。
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取用户userId。
	 * 
	 * @return 用户userId。
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置各个Report的基本进度。
	 * 
	 * @param ProgressWitinReports
	 *            各个Report的基本进度。
	 */
	public void setProgressWitinReports(
			ProgressWitinReport[] ProgressWitinReports) {
		this.ProgressWitinReports = ProgressWitinReports;
	}

	/**
	 * 获取各个Report的基本进度。
	 * 
	 * @return 各个Report的基本进度。
	 */
	public ProgressWitinReport[] getProgressWitinReports() {
		return ProgressWitinReports;
	}

}

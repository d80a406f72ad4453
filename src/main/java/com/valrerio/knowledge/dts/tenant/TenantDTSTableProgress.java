/*
 * Progress counters for one object type within a tenant run. It records the object type and DTS
 * type, and forwards every counter operation to its own Progress instance, which the constructor
 * creates and nothing replaces.
 */
package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.toolkit.tools.progress.IProgress;
import com.valrerio.toolkit.tools.progress.Progress;

/**
 * 租户表进度封装类
 */
public class TenantDTSTableProgress extends AbstractDTSProcessProperty implements IProgress
{
	/**
	 * 租户表进度封装类对象类型
	 */
	private int objType;

	/**
	 * DTS类型
	 */
	private int dtsType;

	/**
	 * Progress对象
	 */
	private Progress progress = null;

	/**
	 * 构造函数
	 * 
	 * @param objectType int 租户表进度封装类对象类型
	 * @param dtsType int DTS类型
	 */
	public TenantDTSTableProgress(int objectType, int dtsType)
	{
		objType = objectType;
		this.dtsType = dtsType;
		progress = new Progress();
	}

	/**
	 * 取得租户表进度封装类对象类型
	 * @return 租户表进度封装类对象类型
	 */
	public int getObjectType()
	{
		return objType;
	}

	/**
	 * DTS类型
	 */
	@Override
	public int getDTSType()
	{
		return dtsType;
	}

	/**
	 * 导入导出项总数
	 */
	@Override
	public int getTotal()
	{
		return progress.getTotal();
	}

	/**
	 * 当前导入导出进度
	 */
	@Override
	public int getCurrProgress()
	{
		return progress.getCurrProgress();
	}

	/**
	 * 导入导出项总数
	 * @param total int
	 */
	@Override
	public void setTotal(int total)
	{
		// The total set here is what TenantDTSProgress.getTotal adds up across tables.
		progress.setTotal(total);

	}

	/**
	 * 进度跨度间隔
	 */
	@Override
	public int getStep()
	{
		return progress.getStep();
	}

	/**
	 * 当前导入导出进度
	 * @param progess int
	 */
	@Override
	public void setCurrProgress(int progess)
	{
		progress.setCurrProgress(progess);
	}

	/**
	 * 重置进度
	 */
	@Override
	public void reset()
	{
		progress.reset();

	}

	/**
	 * 增加进度
	 */
	@Override
	public synchronized void incCurrProgress()
	{
		// Only increment and decrement are synchronized, on this wrapper; setting, resetting and
		// reading go straight to the Progress without locking here.
		progress.incCurrProgress();
	}

	/**
	 * 减少进度
	 */
	@Override
	public synchronized void decCurrProgress()
	{
		progress.decCurrProgress();

	}

}

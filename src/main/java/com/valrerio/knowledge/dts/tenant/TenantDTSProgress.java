/*
 * Progress of a whole tenant import or export, kept as a list of per-table progress objects, one
 * per object type as long as they are added through getTableProgress. getCurrProgress and getTotal
 * sum the tables, so the overall figure moves whenever any table's counters change. The same
 * object also carries the chosen resource codes, a task name built from the DTS type, and the
 * message appender that the runner writes errors, warnings and info to.
 */
package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.AbstractDTSProcessProperty;
import com.valrerio.knowledge.dts.DTSMesageAppenderImpl;
import com.valrerio.knowledge.dts.IDTSType;
import com.valrerio.toolkit.tools.progress.IProgressGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * 租户导入导出进度封装类
 */
public class TenantDTSProgress extends AbstractDTSProcessProperty implements IProgressGetter
{
	/**
	 * 各子表导入导出情况
	 */
	private List tableProgresses;

	/**
	 * 资源码数组
	 */
	private String[] tenantResouces;

	/**
	 * 总任务名称
	 */
	private String taskName = null;

	/**
	 * 错误、警告、一般消息接收器
	 */
	private DTSMesageAppenderImpl dtsCurrMessageAppender;

	/**
	 * DTS实例操作类型，其中ＤＴＳ操作被划分为：导入、导出
	 */
	private int dtsType = IDTSType.INT_VOLUME_DTS_TYPE_EXP;

	/**
	 * TenantDTSProgress对象的构造函数
	 * 
	 * @param dtsType DTS类型
	 */
	public TenantDTSProgress(int dtsType)
	{
		// Assigned before the task name is built, so any call to getDTSType() during that step
		// already sees the argument.
		this.dtsType = dtsType;
		tableProgresses = new ArrayList();

		taskName = new StringBuffer("按租户的").append(this.getDTSTypeName()).append("操作").toString();

		dtsCurrMessageAppender = new DTSMesageAppenderImpl();

		// 如果以上初始化过程成功，则设定导入导出类型
		this.dtsType = dtsType;
	}

	public void clear()
	{
		// Resets only the state and the messages; table entries stay in the list, so the sums keep
		// their previous values.
		this.setIdle();
		dtsCurrMessageAppender.clear();
	}

	/**
	 * 取得任务名称
	 * @return 字符串
	 */
	public String getTaskName()
	{
		return taskName;
	}

	/**
	 * 取得表数量
	 * @return 表数量
	 */
	public int getTablesCount()
	{
		return tableProgresses.size();
	}

	/**
	 * 取得租户资源码数组
	 * @return 租户资源码数组
	 */
	public String[] getTenantResouces()
	{
		return tenantResouces;
	}

	/**
	 * 设定租户资源码数组
	 * @param tenantResouces 租户资源码数组
	 */
	public void setTenantResouces(String[] tenantResouces)
	{
		this.tenantResouces = tenantResouces;
	}

	/**
	 * DTS类型
	 */
	@Override
	public int getDTSType()
	{
		return this.dtsType;
	}

	/**
	 * 根据索引取得租户表进度封装类对象
	 * 
	 * @param index 索引
	 * @return 根据索引取得租户表进度封装类对象
	 */
	public TenantDTSTableProgress getTenantDTSTableProgress(int index)
	{
		// An index outside 0 to size minus one yields null rather than an exception.
		if ((index < 0) || (index >= this.tableProgresses.size()))
		{
			return null;
		}

		return (TenantDTSTableProgress) this.tableProgresses.get(index);
	}

	/**
	 * 取得当前导入导出进度
	 * @return 当前导入导出进度
	 */
	@Override
	public int getCurrProgress()
	{
		int result = 0;
		TenantDTSTableProgress tenantTableProgress = null;
		for (int i = 0; i < this.tableProgresses.size(); i++)
		{
			tenantTableProgress = (TenantDTSTableProgress) this.tableProgresses.get(i);

			// Null entries are skipped. For two tables at 3 of 10 and 5 of 20, this returns 8 and
			// getTotal returns 30; with no tables, both return 0.
			if (tenantTableProgress != null)
			{
				result += tenantTableProgress.getCurrProgress();
			}
		}

		return result;
	}

	/**
	 * 进度跨度间隔
	 * @return 进度跨度间隔
	 */
	@Override
	public int getStep()
	{
		return 1;
	}

	/**
	 * 获得导入导出项总数
	 * @return 导入导出项总数
	 */
	@Override
	public int getTotal()
	{
		int result = 0;
		TenantDTSTableProgress tblProgress = null;
		for (int i = 0; i < this.tableProgresses.size(); i++)
		{
			tblProgress = (TenantDTSTableProgress) this.tableProgresses.get(i);

			if (tblProgress != null)
			{
				result += tblProgress.getTotal();
			}
		}

		return result;
	}

	/**
	 * 取得错误、警告、一般消息接收器
	 * @return 消息接收器
	 */
	public DTSMesageAppenderImpl getDtsCurrMessageAppender()
	{
		return dtsCurrMessageAppender;
	}

	/**
	 * 取得租户表进度封装类对象
	 * 
	 * @param objectType int 租户表进度封装类对象类型
	 * @param autoCreate boolean 是否自动创建
	 * @return 租户表进度封装类对象
	 */
	public TenantDTSTableProgress getTableProgress( int objectType, boolean autoCreate)
	{
		TenantDTSTableProgress tProgress = null;

		for (int i = 0; i < this.tableProgresses.size(); i++)
		{
			tProgress = (TenantDTSTableProgress) this.tableProgresses.get(i);
			// Linear search that returns the first entry with a matching object type.
			if ((tProgress != null) && (tProgress.getObjectType() == objectType))
			{
				return tProgress;
			}
		}

		// 获取不到但需要自动创建
		if (autoCreate)
		{
			// Only this path creates an entry when the search misses.
			return this.appendTableProgress(objectType);
		}

		return null;
	}

	/**
	 * 不存在，根据对象类型追加租户表进度对象
	 * @param objectType 对象类型
	 * 
	 * @return 租户表进度对象
	 */
	public TenantDTSTableProgress appendTableProgress(int objectType)
	{
		// There is no check for an existing entry of the same type. Calling this directly for a
		// type already present adds a second entry that getTableProgress never returns, though
		// both count toward the sums.
		TenantDTSTableProgress tblProgress = new TenantDTSTableProgress(objectType, this.dtsType);

		this.tableProgresses.add(tblProgress);

		return tblProgress;
	}

	/**
	 * 根据对象类型取得租户表进度对象
	 * @param objectType 对象类型
	 * @return 租户表进度对象
	 */
	public TenantDTSTableProgress getTableProgress(int objectType)
	{
		return getTableProgress(objectType, false);
	}
}

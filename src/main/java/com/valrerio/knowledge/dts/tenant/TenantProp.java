package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.volume.VolumeDTSTablesProp;

/**
 * 租户属性类，封装租户名及其相关的导入导出工作过程
 */
public class TenantProp
{
	/**
	 * 租户Id
	 */
	private String tenantId;

	/**
	 * 租户的导入导出子项
	 */
	private VolumeDTSTablesProp tablesProp;

	/**
	 * 构造函数
	 * @param tenantId 字符串 租户Id
	 * @param table 导入导出子项
	 */
	public TenantProp(String tenantId, VolumeDTSTablesProp table)
	{
		// The tables prop is kept by reference, so it is shared with the caller rather than
		// copied.
		this.tenantId = tenantId;
		this.tablesProp = table;
	}

	/**
	 * 返回导入导出子项
	 * @return 导入导出子项
	 */
	public VolumeDTSTablesProp getTablesProp()
	{
		return tablesProp;
	}

	/**
	 * 返回租户ID
	 * @return 字符串 租户ID
	 */
	public String getTenantId()
	{
		return tenantId;
	}

	/**
	 * 设定租户ID
	 * @param tenantId 字符串 租户ID
	 */
	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}
}

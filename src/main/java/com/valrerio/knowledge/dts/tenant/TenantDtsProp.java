/*
 * Per-tenant export record holding an ID, a name and a task count. toElement writes these as a
 * tenant element with id, name and count attributes, and fromElement reads them back.
 */
package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.IDTSCounter;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 租户导入导出对象封装类
 */
public class TenantDtsProp implements IDTSCounter, IXMLSeriable
{
	/**
	 * 任务计数
	 */
	private int taskCount = 0;

	/**
	 * 租户Id
	 */
	private String tenantId;

	/**
	 * 租户名称
	 */
	private String tenantName;

	/**
	 * 返回租户名称
	 */
	public String getTenantName()
	{
		return tenantName;
	}

	/**
	 * 返回租户Id
	 */
	public String getTenantId()
	{
		return tenantId;
	}

	/**
	 * 设定任务计数
	 * @param taskCount int
	 */
	public void setTaskCount(int taskCount)
	{
		this.taskCount = taskCount;
	}

	/**
	 * 设定租户名称
	 * @param tenantName 字符串 租户名称
	 */
	public void setTenantName(String tenantName)
	{
		this.tenantName = tenantName;
	}

	/**
	 * 设定租户ID
	 * @param tenantId 字符串 租户ID
	 */
	public void setTenantId(String tenantId)
	{
		this.tenantId = tenantId;
	}

	/**
	 * 返回DOM元素
	 */
	@Override
	public Element toElement()
	{
		Element result = DocumentHelper.createElement("tenant");

		result.addAttribute("id", this.tenantId);
		result.addAttribute("name", this.tenantName);
		// The count is stored as decimal text; for example, 12 becomes count="12".
		result.addAttribute("count", String.valueOf(this.taskCount));

		return result;
	}

	/**
	 * 利用DOM反序列化
	 */
	@Override
	public void fromElement(Element element)
	{
		if (element == null)
		{
			// A null element leaves every field unchanged.
			return;
		}

		// The last arguments, an empty string for id and name and 0 for count, are the values the
		// reads fall back on.
		tenantId = IOUtil.getStringValue(element, "id", "");
		tenantName = IOUtil.getStringValue(element, "name", "");
		taskCount = IOUtil.getIntValue(element, "count", 0);
	}

	/**
	 * 获取任务计数 
	 */
	@Override
	public int getTaskCount()
	{
		return taskCount;
	}
}

package com.valrerio.knowledge.dts.tenant;

import java.io.File;

/**
 * 租户相关功能的辅助功能
 */
public class TenantDTSHelper
{
	/**
	 * HTML换行标签常量
	 */
	protected final static String HTML_MESSAGE_NEWLINE = "<br>";

	/**
	 * 取得DTS租户导入导出入口路径
	 * 
	 * @param dtsTenantDataFolder 路径
	 * @param identity 标识串
	 * @return 路径  格式：tenantDts001/
	 */
	protected static String getTenantDTSRootPath(String dtsTenantDataFolder, String identity)
	{
		// No separator is inserted before "tenantDts". For example, root "e:/data/" with identity
		// "001" gives "e:/data/tenantDts001/".
		return new StringBuffer(dtsTenantDataFolder).append("tenantDts").append(identity).append(File.separatorChar).toString();
	}

	/**
	 * 取得DTS租户数据文件<br>
	 * 该数据文件为导入导出数据载体
	 * 
	 * @param dtsTenantDataFolder 路径
	 * @param identity 标识串
	 * @return 路径 格式：tenantDts001.dat
	 */
	protected static String getTenantDTSDataFile(String dtsTenantDataFolder, String identity)
	{
		// Same prefix rule as above, so the same inputs give "e:/data/tenantDts001.dat", which
		// sits beside the folder.
		return new StringBuffer(dtsTenantDataFolder).append("tenantDts").
				append(identity).append(".dat").toString();
	}
}

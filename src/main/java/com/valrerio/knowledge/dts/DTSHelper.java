/*
 * Builds the DTS directory and file paths as strings, rooted at the web module's WEB-INF. It also
 * forwards the volume path rules of VolumeDTSHelper to that root. The paths are plain string
 * concatenation, so WebModuleRootPath must already end with a separator. Nothing here creates
 * directories or files.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.dts.volume.VolumeDTSHelper;
import com.valrerio.knowledge.object.AbstractMetadata;

import java.io.File;

/**
 * 导入导出（DTS）的目录与文件：DTS 根目录 &lt;WebModuleRootPath&gt;WEB-INF/dts/，临时缓冲目录
 * &lt;WebModuleRootPath&gt;WEB-INF/dtsTemp/（每次启动时清空）。应用、租户的路径规则同 VolumeDTSHelper、TenantDTSHelper，
 * 以 DTS 根目录为根。
 */
public class DTSHelper extends VolumeDTSHelper {

	public static String getDTSRootPath() {
		// With WebModuleRootPath "/app/", this gives "/app/WEB-INF/dts/".
		return Config.WebModuleRootPath + "WEB-INF" + File.separator + "dts" + File.separator;
	}

	public static String getDTSIOTempBufPath() {
		return Config.WebModuleRootPath + "WEB-INF" + File.separator + "dtsTemp" + File.separator;
	}

	public static boolean isDNServerInitialized() {
		return ExtraKnowledgeUtil.isDNServerInitialized();
	}

	/**
	 * 租户导入导出按表选行时用的表名：dn_ 加原表名（如 dn_Tenant），库中的表是否带关联表前缀都一样。
	 */
	public static String getTenantDTSTableName(AbstractMetadata metadata) {
		// Uses the original table name whatever prefix the database table has, so an original name
		// of "Tenant" gives "dn_Tenant".
		return "dn_" + metadata.getOriginalTableName();
	}

	public static String getVolumeDTSRootPath(String identity) {
		return getVolumeDTSRootPath(getDTSRootPath(), identity);
	}

	public static String getVolumeDTSDataFile(String identity) {
		return getVolumeDTSDataFile(getDTSRootPath(), identity);
	}

	public static String getVolumeDTSVolumesPropFile(String identity) {
		return getVolumeDTSVolumesPropFile(getDTSRootPath(), identity);
	}

	public static String getVolumeDTSVolumePath(String volumeName, String identity) {
		return getVolumeDTSVolumePath(getDTSRootPath(), volumeName, identity);
	}

	public static String getVolumeDTSTablesPropFile(String volumeName, String identity) {
		return getVolumeDTSTablesPropFile(getDTSRootPath(), volumeName, identity);
	}

	public static String getVolumeDTSTableDataFile(String volumeName, String identity, String tableName) {
		return getVolumeDTSTableDataFile(getDTSRootPath(), volumeName, identity, tableName);
	}

	/**
	 * 与 TenantDTSHelper 同一规则，例如 tenantDts001/
	 */
	public static String getTenantDTSRootPath(String identity) {
		return getDTSRootPath() + "tenantDts" + identity + File.separatorChar;
	}

	/**
	 * The data file sits beside the directory of the same identity, not inside it.
	 */
	public static String getTenantDTSDataFile(String identity) {
		return getDTSRootPath() + "tenantDts" + identity + ".dat";
	}

	public static String getTenantDTSTenantsPropFile(String identity) {
		return getTenantDTSRootPath(identity) + "tenants.dat";
	}

	/**
	 * Each tenant gets a subdirectory named by its id. It holds tables.dat and one <tableName>.dat
	 * file per table.
	 */
	public static String getTenantDTSTenantPath(String tenantId, String identity) {
		return getTenantDTSRootPath(identity) + tenantId + File.separatorChar;
	}

	public static String getTenantDTSTablesPropFile(String tenantId, String identity) {
		return getTenantDTSTenantPath(tenantId, identity) + "tables.dat";
	}

	public static String getTenantDTSTableDataFile(String tenantId, String identity, String tableName) {
		return getTenantDTSTenantPath(tenantId, identity) + tableName + ".dat";
	}
}

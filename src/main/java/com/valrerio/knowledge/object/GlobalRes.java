/*
 * Builds the reserved global variables (DNVariant) and macros (DNMacro) that every volume is
 * seeded with, and files each one under a parent category. The constructor loads all parent
 * categories of the volume once through DNVarManager. getReservedVariants and getReservedMacros
 * then look up a parent category per group through getParentId, which scans that cached array for
 * a level bit mask. When no category matches, they fall back to the volume's root folder for the
 * dnv or dnm file type. Both methods build fresh objects on each call and keep no state beyond the
 * cached category array.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.storager.FileTypeNameUtil;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供系统预留的全局变量和宏定义。
 */
public final class GlobalRes {
	/**
	 * Parent categories of the volume, loaded once in the constructor and only read afterwards; it
	 * may be null or hold null entries, and getParentProperty tolerates both.
	 */
	private DNVarParentProperty[] ps = null;
	/**
	 * Progress sink handed to DNVarManager while loading; it is kept only so getProgressObject can
	 * return it.
	 */
	private IMessageProgressBar progress = null;
	/**
	 * Volume this instance was built for; the two getReserved methods take their own volume name
	 * and do not read this field.
	 */
	private String volumeName = null;

	/**
	 * The category load runs eagerly here, so any exception from DNVarManager leaves no instance
	 * at all rather than a half-filled one.
	 */
	public GlobalRes(String _volumeName, IMessageProgressBar _progress) throws Exception {
		volumeName = _volumeName;
		progress = _progress;
		ps = new DNVarManager().getAllDNVarParentProperties(_volumeName, progress);
	}

	/**
	 * @return {@link #volumeName}
	 * @see #volumeName
	 */
	public String getVolumeName() {
		return volumeName;
	}

	/**
	 * @return {@link #progress}
	 * @see #progress
	 */
	public IMessageProgressBar getProgressObject() {
		return progress;
	}

	/**
	 * @return {@link #ps}
	 * @see #ps
	 */
	public DNVarParentProperty[] getDNVarProperties() {
		// The cached array itself is returned, not a copy, so a caller that writes into it changes
		// what later getParentId lookups see.
		return ps;
	}

	// 返回级别位掩码包含指定级别的第一个父分类
	private DNVarParentProperty getParentProperty(int level) {
		// A missing or empty category list means no match, which makes every getParentId call fall
		// back to its default id.
		if (ps == null || ps.length < 1)
			return null;

		for (int i = 0; i < ps.length; i++) {
			// Null slots are skipped rather than treated as a failed lookup, so later entries are
			// still checked.
			if (ps[i] == null)
				continue;
			// Matches when every bit of level is set in the category's level; for example, asking
			// for 16 against a category level of 48 gives 48 & 16 = 16, a match. Asking for 0
			// would match the first non-null entry, and the scan stops at the first hit in array
			// order.
			if ((ps[i].getLevel() & level) == level) {
				return ps[i];
			}
		}

		// Reached when no non-null entry carries all the requested bits.
		return null;
	}

	/**
	 * 获取父分类目录ID
	 * 
	 * @param level
	 *            分类级别
	 * @param defaultId
	 *            默认的父分类ID
	 * @return 父分类ID，找不到时为默认的父分类ID
	 */
	private String getParentId(int level, String defaultId) {
		// A null result from the scan is the only case that selects defaultId; an existing
		// category whose getId returns null is passed through as is.
		DNVarParentProperty p = getParentProperty(level);
		if (p == null)
			return defaultId;
		return p.getId();
	}

	/**
	 * Uses the volumeName argument, which shadows the field, so the result can describe a
	 * different volume from the one whose categories were cached. Variants are grouped by a level
	 * mask, and each group shares one parentId looked up just before it. The groups, in order, are
	 * masks 16, 4, 8, 32 and 1024.
	 */
	public DNVariant[] getReservedVariants(String volumeName) {
		String ownerId;
		// The owner id is "1" for a system volume and "2" for any other; getReservedMacros repeats
		// the same rule.
		if (Volume.isSystemVolume(volumeName))
			ownerId = "1";
		else
			ownerId = "2";

		// Root folder of the dnv file type in this volume; it is the parent for every group whose
		// level has no matching category.
		String dnvRootFolderId = FileTypeNameUtil.getRootFolderId(volumeName, "dnv");

		List<DNVariant> list = new ArrayList<DNVariant>();
		DNVariant variant = new DNVariant();
		String parentId;

		// The parent for the write-back group. The eight variants below all share it and carry a
		// Write_SubRule or Write_Normal category.
		parentId = getParentId(16, dnvRootFolderId);
		variant = new DNVariant();
		variant.setName("MainRuleTableName");
		variant.setType(1);
		variant.setAlias("规则主表名称");
		variant.setOwnerId(ownerId);
		// Values are stored as expression text, so string values carry their own quote characters.
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("主规则对应的数据库表名称。\n 主规则对应了一个单表的报表数据源，MainRuleTableName则为该报表数据源里配置的表名");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("ReportWriteable");
		variant.setType(1);
		variant.setAlias("是否填报");
		variant.setOwnerId(ownerId);
		// Unlike the quoted string values around it, this value is written without quotes.
		variant.setValue("true");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("返回当前报表是否可以填报。\n" + "    返回值:字符型。\n" + "    true - 可以填报;\n" + "    false - 不能填报。");
		variant.setModule(1024);
		variant.setCategory("Write_Normal");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("ModifyFields");
		variant.setType(1);
		variant.setAlias("修改数据字段");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		// The description documents the comma-separated field list and how it differs between
		// insert, update and delete write-backs.
		variant.setDescription("主规则本次回写，\n"
				+ " 当回写类型为“新增”、“修改”时，则表示新增或修改了的数据所对应的字段名列表，各字段名之间以逗号隔开；\n"
				+ " 若回写类型为“删除”时，则列出主规则中设置的所有字段名列表。");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("BeforeRecord");
		variant.setType(1);
		variant.setAlias("操作前数据");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("主规则本次回写记录被修改前的数据，各数据以逗号隔开。\n"
				+ " 当回写类型为“修改”时，则表示修改前的数据；\n 若回写类型为“删除”时，则列出主规则中设置的所有字段所对应的数据；\n 若回写类型为“新增”时，则为空");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("AfterRecord");
		variant.setType(1);
		variant.setAlias("操作后数据");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("主规则本次回写记录被修改后的数据，各数据以逗号隔开。\n"
				+ " 当回写类型为“新增”、“修改”时，则表示新增或修改后的数据；\n 若回写类型为“删除”时，则为空 ");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("ModifyResult");
		variant.setType(1);
		variant.setAlias("操作结果");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("主规则本次回写数据回写详细情况，各项数据以逗号隔开。\n"
				+ " 当回写类型为“新增”时，则数据项格式为：“字段1=值”；\n"
				+ " 当回写类型为“删除”时，则为“主键（主键字段1：值，主键字段2：值）字段1=值，字段2=值”；\n"
				+ " 当回写类型为“修改”时，则为“字段1：旧值->新值，字段2：旧值->新值”");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("OpType");
		variant.setType(1);
		variant.setAlias("操作类型");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		// The operation codes described here (1 = insert, 2 = update, 3 = delete) are the meaning
		// this variant's value is documented to hold; the stored default is still a quoted empty
		// string.
		variant.setDescription("主规则本次回写记录的回写类型，也称为操作类型。\n" + "   回写类型包括“新增”值为1、“修改”值为2、“删除”值为3");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("ExeSql");
		variant.setType(1);
		variant.setAlias("执行sql");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("主规则本次回写记录数据库更新，所对应的SQL语句。");
		variant.setModule(1024);
		variant.setCategory("Write_SubRule");
		list.add(variant);

		// The parent for the group with mask 4. Its three variants set no description or category,
		// and they keep fixed default values.
		parentId = getParentId(4, dnvRootFolderId);
		variant = new DNVariant();
		variant.setName("授权用户");
		variant.setType(1);
		variant.setAlias("授权用户");
		variant.setOwnerId(ownerId);
		variant.setValue("\"示例单位\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("系统名称");
		variant.setType(1);
		variant.setAlias("系统名称");
		variant.setOwnerId(ownerId);
		variant.setValue("\"易客开发平台   6.4.0.0\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("文件上传目录");
		variant.setType(1);
		variant.setAlias("文件上传目录");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);

		// The parent for the group with mask 8. This is the only group built with
		// setUserProperty(true), and each of its string defaults is a quoted empty string.
		parentId = getParentId(8, dnvRootFolderId);
		variant = new DNVariant();
		variant.setName("用户ID");
		variant.setType(1);
		variant.setAlias("用户ID");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户登录名");
		variant.setType(1);
		variant.setAlias("用户登录名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户姓名");
		variant.setType(1);
		variant.setAlias("用户姓名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户所属部门名");
		variant.setType(1);
		variant.setAlias("用户所属部门名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户所属部门显示名");
		variant.setType(1);
		variant.setAlias("用户所属部门显示名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户角色名");
		variant.setType(1);
		variant.setAlias("用户角色名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户角色显示名");
		variant.setType(1);
		variant.setAlias("用户角色显示名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户主管ID");
		variant.setType(1);
		variant.setAlias("用户主管ID");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户主管姓名");
		variant.setType(1);
		variant.setAlias("用户主管姓名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("租户ID");
		variant.setType(1);
		variant.setAlias("租户ID");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("租户显示名");
		variant.setType(1);
		variant.setAlias("租户显示名");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("用户工号");
		variant.setType(1);
		variant.setAlias("用户工号");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(true);
		variant.setParentId(parentId);
		variant.setModule(1024);
		list.add(variant);

		// The parent for the server group with mask 32. Per the descriptions, the values are taken
		// from the report request, so the stored defaults stay empty.
		parentId = getParentId(32, dnvRootFolderId);
		variant = new DNVariant();
		variant.setName("SERVER_IP");
		variant.setType(1);
		variant.setAlias("报表服务IP");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("报表服务器的IP地址(从报表请求中获取实际IP地址)。");
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("SERVER_NAME");
		variant.setType(1);
		variant.setAlias("报表服务名称");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("报表服务名称");
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("SERVER_PORT");
		variant.setType(1);
		variant.setAlias("报表服务器PORT");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("报表服务器的IP端口(从报表请求中获取实际IP端口)。");
		variant.setModule(1024);
		list.add(variant);
		variant = new DNVariant();
		variant.setName("WEB_ROOT_PATH");
		variant.setType(1);
		variant.setAlias("WEB服务器本地路径");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("WEB应用服务器的本地路径");
		variant.setModule(1024);
		list.add(variant);

		// The parent for the flow group with mask 1024. Each of its variants carries the
		// Flow_Normal category.
		parentId = getParentId(1024, dnvRootFolderId);
		variant = new DNVariant();
		variant.setName("任务ID");
		variant.setType(1);
		variant.setAlias("任务ID");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("流程的任务ID");
		variant.setModule(1024);
		variant.setCategory("Flow_Normal");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("任务状态");
		variant.setType(1);
		variant.setAlias("任务状态");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("流程的任务状态");
		variant.setModule(1024);
		variant.setCategory("Flow_Normal");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("任务处理人");
		variant.setType(1);
		variant.setAlias("任务处理人");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("流程的任务处理人");
		variant.setModule(1024);
		variant.setCategory("Flow_Normal");
		list.add(variant);
		variant = new DNVariant();
		variant.setName("业务ID");
		variant.setType(1);
		variant.setAlias("业务ID");
		variant.setOwnerId(ownerId);
		variant.setValue("\"\"");
		variant.setUserProperty(false);
		variant.setParentId(parentId);
		variant.setDescription("流程的业务ID");
		variant.setModule(1024);
		variant.setCategory("Flow_Normal");
		list.add(variant);

		// The array follows insertion order, group by group. Each call builds new objects, so
		// callers may change them without affecting other calls.
		return list.toArray(new DNVariant[0]);
	}

	/**
	 * Works like getReservedVariants but against the dnm root folder, with groups under masks 64,
	 * 128, 256 and 512. Macro contents are expression text that refers to other names with @, and
	 * some of those names are variants from getReservedVariants.
	 */
	public DNMacro[] getReservedMacros(String volumeName) {
		String ownerId;
		if (Volume.isSystemVolume(volumeName))
			ownerId = "1";
		else
			ownerId = "2";

		String dnmRootFolderId = FileTypeNameUtil.getRootFolderId(volumeName, "dnm");

		// The parent for the page-number group; all five page macros below share it.
		String parentId = getParentId(64, dnmRootFolderId);
		List<DNMacro> list = new ArrayList<DNMacro>();
		DNMacro macro = new DNMacro();
		macro.setName("简洁_页码");
		macro.setType(1);
		macro.setAlias("简洁_页码");
		macro.setOwnerId(ownerId);
		// The literal pieces are quoted inside the expression and joined to @PageNO with +, so the
		// stored text is a formula, not a finished string.
		macro.setContent("\"- \" + @PageNO + \" -\"");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		// Each macro gets a single tag parameter, and within a group the tag values count up from
		// "0" in the order the macros are added.
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "0") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("仅页码");
		macro.setType(1);
		macro.setAlias("仅页码");
		macro.setOwnerId(ownerId);
		macro.setContent("@PageNO");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "1") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("中文标准_页码");
		macro.setType(1);
		macro.setAlias("中文标准_页码");
		macro.setOwnerId(ownerId);
		// Combines @PageNO with @PageCount; the shorter page macros above use only @PageNO.
		macro.setContent("\"第\" + @PageNO + \"页,共\" + @PageCount + \"页\"");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "2") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("英文标准_页码");
		macro.setType(1);
		macro.setAlias("英文标准_页码");
		macro.setOwnerId(ownerId);
		macro.setContent("@PageNO + \"/\" + @PageCount");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "3") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("英文左右括号_页码");
		macro.setType(1);
		macro.setAlias("英文左右括号_页码");
		macro.setOwnerId(ownerId);
		macro.setContent("\"(\" + @PageNO + \"/\" + @PageCount + \")\"");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "4") });
		list.add(macro);

		// The parent for the group of report-author macros with mask 128.
		parentId = getParentId(128, dnmRootFolderId);
		macro = new DNMacro();
		macro.setName("制表人");
		macro.setType(1);
		macro.setAlias("制表人");
		macro.setOwnerId(ownerId);
		// Refers to the 用户姓名 variant defined in getReservedVariants, so renaming that variant
		// leaves this reference pointing at a name that no longer exists.
		macro.setContent("\"制表人：\" + @用户姓名");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "0") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("制表单位");
		macro.setType(1);
		macro.setAlias("制表单位");
		macro.setOwnerId(ownerId);
		// Refers to the 授权用户 variant from the mask-4 group of getReservedVariants.
		macro.setContent("\"制表单位：\" + @授权用户");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "1") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("制表日期");
		macro.setType(1);
		macro.setAlias("制表日期");
		macro.setOwnerId(ownerId);
		// Calls date() inside the expression instead of referring to a variant.
		macro.setContent("\"制表日期：\" + date()");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "2") });
		list.add(macro);

		// The parent for the cell-position group with mask 256, which holds the row and column
		// macros.
		parentId = getParentId(256, dnmRootFolderId);
		macro = new DNMacro();
		macro.setName("行号");
		macro.setType(1);
		macro.setAlias("行号");
		macro.setOwnerId(ownerId);
		macro.setContent("@row");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "0") });
		list.add(macro);
		macro = new DNMacro();
		macro.setName("列号");
		macro.setType(1);
		macro.setAlias("列号");
		macro.setOwnerId(ownerId);
		macro.setContent("@col");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "1") });
		list.add(macro);

		// The parent for the group with mask 512, which holds only the image-viewing macro.
		parentId = getParentId(512, dnmRootFolderId);
		macro = new DNMacro();
		macro.setName("图片查看");
		macro.setType(1);
		macro.setAlias("图片查看");
		macro.setOwnerId(ownerId);
		// Builds a URL from the SERVER_IP, SERVER_PORT and SERVER_NAME variants of the mask-32
		// group in getReservedVariants, so it depends on those names staying the same.
		macro.setContent("\"http://\"+@SERVER_IP+\":\"+@SERVER_PORT+\"/\"+@SERVER_NAME+\"/imgOutputServlet\"");
		macro.setPublic(true);
		macro.setParentId(parentId);
		macro.setModule(1024);
		macro.setObjectParams(new DNParameter[] { new DNParameter("tag", "1") });
		list.add(macro);

		// As with variants, the order follows insertion and each call builds new macro objects.
		return list.toArray(new DNMacro[0]);
	}
}

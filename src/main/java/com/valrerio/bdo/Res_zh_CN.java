/*
 * Simplified Chinese message bundle, picked by ResourceBundle for the zh_CN locale through the
 * name suffix, with Res as its parent.
 */
package com.valrerio.bdo;

import java.util.ListResourceBundle;

/**
 * BDO的中文资源
 * 
 */
public class Res_zh_CN extends ListResourceBundle {

	/**
	 * Uses the same keys as Res; a key added only to Res still resolves under zh_CN, in English,
	 * through the parent chain.
	 */
	private static final Object[][] contents = new String[][] {
			{ "BDO_68", "找不到指定的整合器： " },
			{ "BDO_69", "找不到处理器： " },
			{ "BDO_70", "找不到连接信息： " },
			{ "BDO_71", "读取连接信息失败，编号： " },
			{ "BDO_72", "读取连接信息失败，名称： " },
			{ "BDO_217", "未找到文件" },
			{ "BDO_219", "未指定卷" },
			{ "BDO_222", "BDO版本不一致" },
			{ "BDO_227", "ID 不正确" },

			{ "BDO_524", "此SQL定义非单个表" },
			{ "BDO_525", "不能获取字段列表" },
			{ "BDO_526", "不支持此种回写模式：" },
			{ "BDO_528", "插入失败但没有错误信息" },
			{ "BDO_531", "更新失败但没有错误信息" },
			{ "BDO_532", "此数据为多余数据" },
			{ "BDO_565", "插入失败但没有错误信息" },

			{ "BDO_605", "未定义数据源" },
			{ "BDO_606", "没有定义数据整合信息" },
			{ "BDO_644", "需要处理的数据为空" },
			
			{ "BDO_756", "读取失败" },
			{ "BDO_757", "没有这样的数据插座:" },
			{ "BDO_758", "数据插座数据集对象为空:" },
			{ "BDO_759", "数据插座数据集的BdaBdpCombination对象为空:" },
			{ "BDO_760", "数据插座数据集中BDAObject对象为空:" },
			{ "BDO_761", "数据插座数据集中DataPlug对象为空" },
			{ "BDO_762", "编号(Id)或者名称(Name)为空:" },
			{ "BDO_763", "数据插座的自动充电失败:" },
			{ "BDO_764", "参数" },
			{ "BDO_765", "必须指定对象名称:" }
	
	};

	/**
	 * Supplies the Chinese pairs that ListResourceBundle turns into its lookup.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}

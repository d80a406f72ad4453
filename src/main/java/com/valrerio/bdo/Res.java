/*
 * Default English message bundle that maps BDO_ keys to text, served by ResourceBundle when no
 * closer locale bundle exists. Res_zh_CN holds the Chinese text under the same keys. Messages
 * ending in a colon read as prefixes to a value such as a name or id.
 */
package com.valrerio.bdo;

import java.util.ListResourceBundle;

/**
 * BDO的英文资源
 * 
 */
public class Res extends ListResourceBundle {

	/**
	 * Each row is a key/value pair of Strings; keys must be unique here and match those in
	 * Res_zh_CN. BDO_528 and BDO_565 carry the same text.
	 */
	private static final Object[][]	contents	= new String[][] {
			{ "BDO_68", "Can not find the integrator: " },
			{ "BDO_69", "Can not find the processor: " },
			{ "BDO_70", "Can not find the connection by name: " },
			{ "BDO_71", "Can not read the connection by id: " },
			{ "BDO_72", "Can not read the connection by name: " },
			{ "BDO_217", "File is not found" },
			{ "BDO_219", "No volume" },
			{ "BDO_222", "Diffrent BDO version" },
			{ "BDO_227", "ID is not property" },

			{ "BDO_524", "This sql define is not single table!" },
			{ "BDO_525", "Can not get field lists" },
			{ "BDO_526", "Not support this type write back method:" },
			{ "BDO_528", "Insert not success but no exception" },
			{ "BDO_531", "Update not success but no exception" },
			{ "BDO_532", "The data is remian" },
			{ "BDO_565", "Insert not success but no exception" },

			{ "BDO_605", "No datasource defined!" },
			{ "BDO_606", "No datasource join defination!" },
			{ "BDO_644", "The data to process is null!" },
			
			{ "BDO_756", "Read fail" },
			{ "BDO_757", "No such DataSocket:" },
			{ "BDO_758", "BDSRecordSet object is null:" },
			{ "BDO_759", "BdaBdpCombination object is null:" },
			{ "BDO_760", "BdaBdpCombination's BDAObject is null:" },
			{ "BDO_761", "BdaBdpCombination's DataPlug object is null:" },
			{ "BDO_762", "Id or Name is null:" },
			{ "BDO_763", "BDS's Auto-Electrification failed:" },
			{ "BDO_764", "Param" },
			{ "BDO_765", "object name must be specified:" }

	};

	/**
	 * ListResourceBundle reads this array to build its key lookup.
	 */
	@Override
	public Object[][] getContents() {
		return contents;
	}
}

package com.valrerio.creater.decoder;

import org.junit.Test;

public class CuiScratchTest {
	@Test
	public void print() throws Exception {
		CuiTestPages.start();
		for (String p : System.getProperty("cui.pages", "/source/list/!EasySearchDialog?RegName=CD_CUI_DEPT&RefValue=x,/source/list/!EasySearchTreeDialog?RegName=CD_CUI_DEPT,/source/CCode/!trace?Name=__code_table_factory").split(",")) {
			System.out.println("=====" + p);
			System.out.println(CuiTestPages.get(p));
		}
	}
}

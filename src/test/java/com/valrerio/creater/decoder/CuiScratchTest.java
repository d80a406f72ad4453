package com.valrerio.creater.decoder;

import org.junit.Test;

public class CuiScratchTest {
	@Test
	public void print() throws Exception {
		CuiTestPages.start();
		for (String p : System.getProperty("cui.pages", "/xml/detail/!cuiPerson?Id=p1,/xml/detail/!cuiPerson?Id=p3").split(",")) {
			System.out.println("=====" + p);
			System.out.println(CuiTestPages.get(p));
		}
	}
}

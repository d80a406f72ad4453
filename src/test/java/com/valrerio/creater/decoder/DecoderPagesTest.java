package com.valrerio.creater.decoder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Code tables and EasySearch through the pages of the module cuiPerson: the list template shows the decoded sex, the
 * edit template builds the controls from the code table and the EasySearch, and the EasySearch source finds
 * departments by code and by part of the name or pinyin.
 */
public class DecoderPagesTest {
	/**
	 * Starts the application once for the class. The filled tables and the session user are shared
	 * by every test.
	 */
	@BeforeClass
	public static void start() throws Exception {
		CuiTestPages.start();
	}

	@Test
	public void listShowsCodeTableName() throws Exception {
		String html = CuiTestPages.get("/xml/list/!cuiPerson");
		assertTrue(html, html.contains("<table class=\"table list-table\" data-table=\"CUI_PERSON\">"));
		// Sex codes 1 and 2 must show as their code table names, never as the raw code.
		assertTrue(html, html.contains("data-name=\"Sex\">男</td>"));
		assertTrue(html, html.contains("data-name=\"Sex\">女</td>"));
		assertFalse(html, html.contains("data-name=\"Sex\">1</td>"));
	}

	@Test
	public void editShowsControls() throws Exception {
		String html = CuiTestPages.get("/xml/update/!cuiPerson?Id=p1");
		assertTrue(html, html.contains("<form class=\"edit-form\""));
		assertTrue(html, html.contains("value=\"1\">男</option>"));
		assertTrue(html, html.contains("value=\"2\">女</option>"));
		assertTrue(html, html.contains("data-regname=\"CD_CUI_DEPT\""));
		// The key is also rendered under the OLD_ prefix.
		assertTrue(html, html.contains("data-name=\"OLD_Id\""));
	}

	@Test
	public void easySearchFindsByCodeAndByLike() throws Exception {
		// By code, 01 finds 01 and 0101 but not 02. By name, part of a name matches. By pinyin,
		// yfy is a prefix of yfyz.
		String byCode = CuiTestPages.post("/source/list/!EasySearch", "{\"RegName\":\"CD_CUI_DEPT\",\"Text\":\"01\"}");
		assertTrue(byCode, byCode.contains("研发部") && byCode.contains("研发一组"));
		assertFalse(byCode, byCode.contains("市场部"));

		String byName = CuiTestPages.post("/source/list/!EasySearch", "{\"RegName\":\"CD_CUI_DEPT\",\"Text\":\"市场\"}");
		assertTrue(byName, byName.contains("市场部"));
		assertFalse(byName, byName.contains("研发部"));

		String byPinyin = CuiTestPages.post("/source/list/!EasySearch", "{\"RegName\":\"CD_CUI_DEPT\",\"Text\":\"yfy\"}");
		assertTrue(byPinyin, byPinyin.contains("研发一组"));
		assertFalse(byPinyin, byPinyin.contains("市场部"));
	}
}

/*
 * Round-trips text through CompHelper.compressToStr and decompress. It also checks that text which
 * is not compressed data decompresses to null.
 */
package com.valrerio.toolkit.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CompHelperTest {

	/** The text form that GetUserList and GetFileList send: deflated, Base64 with line breaks. */
	@Test
	public void compressedTextReadsBack() {
		StringBuilder xml = new StringBuilder("<users>");
		// 200 entries with non-ASCII names make a long text with multibyte UTF-8 characters.
		for (int i = 0; i < 200; i++) {
			xml.append("<user id=\"").append(i).append("\" name=\"用户").append(i).append("\"/>");
		}
		xml.append("</users>");
		String text = CompHelper.compressToStr(xml.toString(), "UTF-8");
		assertEquals(xml.toString(), CompHelper.decompress(text, "UTF-8"));
	}

	@Test
	public void brokenTextGivesNull() {
		assertNull(CompHelper.decompress("not deflated at all", "UTF-8"));
	}
}

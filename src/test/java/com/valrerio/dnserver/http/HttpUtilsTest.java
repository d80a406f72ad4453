/*
 * Checks that report text wrapped by buildCompXml reads back through getCompData, and that
 * uncompressed text also passes through unchanged. Also checks that getParams turns & or ;
 * separated pairs into "name=value;" form, dropping pairs without a value, and that
 * filterSysParams drops DN_paging.
 */
package com.valrerio.dnserver.http;

import static org.junit.Assert.assertEquals;

import com.valrerio.util.CompressedData;

import org.junit.Test;

/**
 * Compressed report data written into the servlets' XML and read back, and report parameter strings.
 */
public class HttpUtilsTest {

	@Test
	public void compressedXmlReadsBackToTheText() {
		// The text holds a CDATA end marker and an entity, so the round trip must keep both as
		// written.
		String text = "<MetaStruct>报表 ]]> &amp;</MetaStruct>";
		String xml = HttpUtils.buildCompXml(CompressedData.compressedData(text));
		assertEquals(text, HttpUtils.getCompData(xml));
		assertEquals(text, HttpUtils.getCompData(text));
	}

	@Test
	public void parameterStringsAreNormalizedAndSystemParametersDropped() {
		assertEquals("year=2017;area=east;", HttpUtils.getParams("year=2017&area=east"));
		assertEquals("year=2017;", HttpUtils.getParams("year=2017;noValue;"));
		assertEquals("year=2017;", HttpUtils.filterSysParams("year=2017;DN_paging=1"));
	}
}

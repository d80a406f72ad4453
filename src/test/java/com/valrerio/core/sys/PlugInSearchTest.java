/*
 * Runs the plug-in search once for the class, over three package headers and a temporary xml path,
 * then checks what it registered. It expects a config factory that maps the name NormalListData to
 * NormalListDataConfig, a code factory that maps IRecord to IRecordService, and a started
 * FreeMarker module. The other tests use the same global instance to read an element whose class
 * is chosen by its registered name, in XML and in JSON.
 */
package com.valrerio.core.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrerio.creater.freemarker.OperatorPosition;
import com.valrerio.creater.freemarker.impl.FreeMarkerInitialization;
import com.valrerio.creater.freemarker.impl.NormalListDataConfig;
import com.valrerio.creater.freemarker.web.impl.FreeMarkerPageMakerConfig;
import com.valrerio.dingtalk.service.IRecordService;
import com.valrerio.im.DingTalkServiceTypeFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlugInSearchTest {
	private static GlobalVariable global;

	@BeforeClass
	public static void search() throws IOException {
		// A fresh temporary directory, with freemarker_template and freemarker subfolders, is the
		// xml path; the subfolders exist before initialize is called.
		final File xmlPath = Files.createTempDirectory("xml").toFile();
		new File(xmlPath, "freemarker_template").mkdir();
		new File(xmlPath, "freemarker").mkdir();
		// The headers go into static state before the instance is created and initialized, so the
		// search done during initialize covers these packages.
		GlobalVariable.addSearchPackageHeader("com.valrerio.creater.freemarker");
		GlobalVariable.addSearchPackageHeader("com.valrerio.im");
		GlobalVariable.addSearchPackageHeader("com.valrerio.dingtalk.service");
		global = new GlobalVariable();
		// The instance is installed as the global one before initialize runs, so the static
		// ObjectUtil calls in the tests can reach its factories.
		GlobalVariable.setGlobalVariable(global);
		// An anonymous BaseAppSetting subclass sets the xml path in its instance initializer.
		global.initialize(new BaseAppSetting() {
			{
				setXmlPath(xmlPath.getPath());
			}
		});
	}

	@Test
	public void registersPackageFactoriesAndFindsPlugInsByRegName() {
		// The factory is looked up by its registered name string, and the config type by its
		// element name.
		BaseXmlConfigFactory dataConfigs = global.getFactoryManager().getConfigFactory("__dn_xml_freemaker_data_config_factory");
		assertSame(NormalListDataConfig.class, dataConfigs.getConfigType("NormalListData"));
		BaseTypeFactory services = (BaseTypeFactory) global.getFactoryManager().getCodeFactory(DingTalkServiceTypeFactory.NAME);
		assertSame(IRecordService.class, services.getType("IRecord"));
		assertNotNull("the module was started", FreeMarkerInitialization.getFreeMarkConfig());
	}

	@Test
	public void readsElementAsClassRegisteredUnderItsName() {
		NormalListDataConfig config = ObjectUtil.readXmlFromFactory("<dn:NormalListData OperatorPosition=\"None\"/>",
				"__dn_xml_freemaker_data_config_factory");
		assertEquals(OperatorPosition.None, config.getOperatorPosition());
	}

	@Test
	public void jsonPlacesDynamicElementUnderItsRegNameAsXmlDoes() {
		FreeMarkerPageMakerConfig config = new FreeMarkerPageMakerConfig();
		// PageData holds a single key, the registered name, whose value becomes an object of that
		// registered class. This is the same nesting XML uses, where a NormalListData element sits
		// inside PageData.
		ObjectUtil.readJson(config, "{'FreeMarkerFile':'a.ftl','PageData':{'NormalListData':{'OperatorPosition':'None'}}}");
		assertEquals(OperatorPosition.None, ((NormalListDataConfig) config.getPageData()).getOperatorPosition());
		String json = ObjectUtil.writeJson(config);
		assertTrue(json, new JSONObject(json).getJSONObject("PageData").has("NormalListData"));
		FreeMarkerPageMakerConfig copy = new FreeMarkerPageMakerConfig();
		ObjectUtil.readJson(copy, json);
		assertEquals(OperatorPosition.None, ((NormalListDataConfig) copy.getPageData()).getOperatorPosition());
		// writeXml must nest the dynamic element directly under PageData, the shape the JSON above
		// used.
		String xml = ObjectUtil.writeXml(config);
		assertTrue(xml, xml.contains("<dn:PageData><dn:NormalListData"));
	}
}

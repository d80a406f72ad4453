package com.valrerio.bdo.data;

import static org.junit.Assert.assertEquals;

import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;

import java.io.StringReader;
import java.util.Arrays;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * A custom function created in the knowledge base with its class, then a dynamic business data
 * object of the custom-function type (GetDataType 1) that takes its rows from the function.
 */
public class CustomFunctionDataTest {

	/** The function's class: one row of field names, then one row per argument. */
	public static class Regions {
		/**
		 * Called with ("East", "West"), this returns {{"NAME"}, {"East"}, {"West"}}.
		 */
		public Object[] call(Object[] args) {
			Object[] rows = new Object[args.length + 1];
			rows[0] = new Object[] { "NAME" };
			for (int i = 0; i < args.length; i++) {
				rows[i + 1] = new Object[] { args[i] };
			}
			return rows;
		}
	}

	@Test
	public void rowsFromAStoredFunction() throws Exception {
		// The function is created in the knowledge base, which needs the running server and an
		// administrator login.
		ServerTestSupport.start();
		Header header = new Header();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew")));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		DNFunction function = new DNFunction();
		function.setName("regions");
		// Stored by class name. Regions is public and static, so it can be made from that name
		// without an outer instance.
		function.setClassName(Regions.class.getName());
		CreateDNObjectRequest create = new CreateDNObjectRequest();
		create.setObject(function);
		CreateDNObjectResponse created = DNServer.getService().createDNObject(header, create);
		// A non-zero error id fails the test with the server's error text.
		assertEquals(created.getError().getErrorInfo(), 0, created.getError().getErrorId());

		String xml = "<BDO Version=\"1.0\"><Common Type=\"2\" Id=\"8\" Name=\"fn\"/><DataSources Count=\"0\"/>"
				+ "<DataSourceJoins Count=\"0\"/><DynamicData><GetDataType>1</GetDataType><ResultDataType>99"
				+ "</ResultDataType><URL>regions(East,West)</URL></DynamicData></BDO>";
		BusinessDataObject bdo = new BusinessDataObject();
		BDOXmlReaderWriter.getInstance().read(bdo, Const.SYSTEM_VOLUME, new SAXBuilder().build(new StringReader(xml)));
		// As BDOOperation.executeBDO4Dynamic calls it once the licence allows outside data sources.
		DynamicData data = bdo.getDynamicData();
		data.setDataURL(data.getDataURL() + "&authId=" + header.getAuthId() + "&targetVolume=" + header.getTargetVolume());
		assertEquals(Arrays.asList(Arrays.asList("NAME"), Arrays.asList("East"), Arrays.asList("West")),
				data.readData(header, null));
	}
}

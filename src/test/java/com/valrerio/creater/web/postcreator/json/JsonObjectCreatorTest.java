/*
 * Posts JSON to the jsonRow module and checks two cases. A valid body is read into Row and stored
 * by RowStore, whose reply echoes the stored object. A Count that cannot become an int is refused
 * before RowStore runs. RowStore.ROWS is static and never cleared, so its size checks count every
 * post made to the module in this JVM.
 */
package com.valrerio.creater.web.postcreator.json;

import static com.valrerio.creater.web.CreaterWebTestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.CreaterWebTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The module of src/test/resources/webapp/WEB-INF/xml/Module/jsonRow.xml posts JSON through
 * JsonObjectCreator, which creates its Row through the core's reg-class plug-in factory; RowStore
 * keeps each row posted.
 */
public class JsonObjectCreatorTest {
	public static class Row {
		@SimpleAttribute(required = true)
		private String name;
		@SimpleAttribute
		private int count;
	}

	@Source(regName = "JsonRowStore")
	public static class RowStore implements ISource {
		/**
		 * Static, so the list outlives each request; the size assertions therefore count every row
		 * stored since the class loaded.
		 */
		static final List<Row> ROWS = new ArrayList<Row>();

		@Override
		public OutputData doAction(IInputData input) {
			// The cast holds only while the module's post object class is Row; any other class
			// would throw ClassCastException here.
			ROWS.add((Row) input.getPostObject());
			return OutputData.createDataNewObject(input.getPostObject());
		}
	}

	@Test
	public void postedJsonIsReadIntoTheRegisteredClassOrRefused() throws Exception {
		CreaterWebTestSupport.start();
		// The keys Name and Count differ in case from the fields name and count, and Count arrives
		// as the string "2"; the check on count below shows it was converted to the int 2.
		MockHttpServletResponse stored = post("/xml/insert/!jsonRow", "{\"Name\":\"First\",\"Count\":\"2\"}");
		assertEquals(stored.getContentAsString(), "First", new JSONObject(stored.getContentAsString()).getString("Name"));
		assertEquals(1, RowStore.ROWS.size());
		assertEquals(2, RowStore.ROWS.get(0).count);

		String refused = post("/xml/insert/!jsonRow", "{\"Name\":\"Second\",\"Count\":\"two\"}").getContentAsString();
		// "two" cannot become an int, so the reply carries the conversion message naming Count and
		// the value; the size staying 1 shows RowStore was not called for this post.
		assertTrue(refused, refused.contains("Count的值two无法转换为int"));
		assertEquals(1, RowStore.ROWS.size());
	}
}

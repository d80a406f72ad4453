/*
 * Builds data-manager XML with small string helpers, reads it with DataMgr.fromXml and fills it
 * with an empty parameter map. The first test covers two static adapters joined on DEPTNO. The
 * second covers a union of region adapters whose columns are renamed through maps. The third
 * writes the data manager with toXml and reads it into a new one, which must keep the union part
 * names, a field display name and a parameter added after reading. Each test builds its own
 * DataMgr, so the tests share no state.
 */
package com.valrerio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.parameter.ParamScheme;
import com.valrerio.data.parameter.ParameterImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * A report's data manager read from its XML: two adapters on static data (local pools), joined
 * employee.DEPTNO = dept.DEPTNO, filled in parallel; a union of adapters with renamed columns; the
 * data manager written back to XML (as a report is saved) and read again.
 */
public class DataMgrFillTest {

	/**
	 * emp's DEPTNO values 20 and 10 point at the dept rows 销售部 and 财务部, which the code2Name checks
	 * below expect in that order.
	 */
	private static final String XML = "<DataMgr><Adapters>"
			+ adapter("dept", "<Row><Col>10</Col><Col>财务部</Col></Row><Row><Col>20</Col><Col>销售部</Col></Row>",
					field("DEPTNO", 2) + field("DNAME", 1))
			+ adapter("emp", "<Row><Col>1</Col><Col>张三</Col><Col>20</Col><Col>5000.5</Col></Row>"
					+ "<Row><Col>2</Col><Col>李四</Col><Col>10</Col><Col>4200</Col></Row>",
					field("EMPNO", 2) + field("ENAME", 1) + field("DEPTNO", 2) + field("SAL", 3))
			+ "</Adapters><Joins><Join><Type>1</Type><LeftAdapterName>emp</LeftAdapterName><LeftField>DEPTNO</LeftField>"
			+ "<RightAdapterName>dept</RightAdapterName><RightField>DEPTNO</RightField></Join></Joins></DataMgr>";

	/**
	 * One static adapter element with Cached -1 and Mode 0; each Row lists its Col values in the
	 * order of the field list.
	 */
	private static String adapter(String name, String rows, String fields) {
		return "<Adapter Name=\"" + name + "\"><Cached>-1</Cached><Mode>0</Mode><DispName>" + name + "</DispName>"
				+ "<Pool><Data>" + rows + "</Data></Pool><Fields>" + fields + "</Fields></Adapter>";
	}

	/**
	 * One field element with a name and a numeric type code.
	 */
	private static String field(String name, int type) {
		return "<Field><Name>" + name + "</Name><Type>" + type + "</Type></Field>";
	}

	@Test
	public void fillsStaticAdaptersAndResolvesTheJoin() throws Exception {
		DataMgr mgr = new DataMgr();
		mgr.fromXml(XmlHelper.toElement(XML, "UTF-8"));
		// The returned list collects fill errors; an empty list means every adapter filled.
		List errors = mgr.fill(new HashMap(), null, false, 1, 30, null, "-1", null);
		assertTrue(errors.toString(), errors.isEmpty());
		// Both adapters are ready after a single fill call, so the join needs no second pass.
		assertEquals(2, mgr.getReadyAdapters().size());

		Join join = (Join) mgr.getJoins().get(0);
		assertEquals(Join.JOIN_TYPE_LEFT, join.getType());
		// The adapters are looked up through the join's own names, which also checks that the join
		// kept emp on the left and dept on the right.
		DataSet emp = mgr.getAdapter(join.getLeftAdapterName()).getDataSet();
		DataSet dept = mgr.getAdapter(join.getRightAdapterName()).getDataSet();
		assertEquals(2, emp.getRowCount());
		assertEquals(new Double(5000.5), emp.getValue(0, "SAL"));
		// code2Name finds the dept row whose DEPTNO equals the code and returns its DNAME: emp row
		// 0 has DEPTNO 20, giving 销售部, and row 1 has 10, giving 财务部.
		assertEquals("销售部", dept.code2Name(join.getRightField(), "DNAME", emp.getValue(0, join.getLeftField()), null));
		assertEquals("财务部", dept.code2Name(join.getRightField(), "DNAME", emp.getValue(1, join.getLeftField()), null));
		// The raw data grid still holds the text "4200" at row 1, column 3, while getValue returns
		// a typed value, as the Double 5000.5 for row 0 shows.
		assertEquals("4200", emp.getDatas()[1][3]);
	}

	/**
	 * One-row adapter whose CODE is the given code and whose NAME is the adapter's own name.
	 */
	private static String region(String name, String code) {
		return adapter(name, "<Row><Col>" + code + "</Col><Col>" + name + "</Col></Row>", field("CODE", 1) + field("NAME", 1));
	}

	/**
	 * Mode 1 with a Union element; each Map pairs a union column (LeftField) with a part column
	 * (RightField), so CODE becomes REGION and NAME becomes TITLE. Four parts are listed.
	 */
	private static final String UNION = "<Adapter Name=\"regions\"><Cached>0</Cached><Mode>1</Mode><DispName>regions</DispName>"
			+ "<Union><Adapters><Adapter>north</Adapter><Adapter>south</Adapter><Adapter>east</Adapter><Adapter>west</Adapter></Adapters>"
			+ "<Maps><Map><LeftField>REGION</LeftField><RightField>CODE</RightField></Map>"
			+ "<Map><LeftField>TITLE</LeftField><RightField>NAME</RightField></Map></Maps></Union></Adapter>";

	@Test
	public void unionRenamesTheColumnsOfEveryPartAndSkipsUnknownParts() throws Exception {
		DataMgr mgr = new DataMgr();
		mgr.fromXml(XmlHelper.toElement("<DataMgr><Adapters>" + region("north", "N") + region("south", "S") + region("east", "E")
				+ UNION + "</Adapters></DataMgr>", "UTF-8"));
		List errors = mgr.fill(new HashMap(), null, false, 1, 30, null, "-1", null);
		assertTrue(errors.toString(), errors.isEmpty());

		DataSet regions = mgr.getAdapter("regions").getDataSet();
		// west has no adapter in this test, so only north, south and east add a row each, in
		// listed order, and fill still reports no error.
		assertEquals(3, regions.getRowCount());
		assertEquals(Arrays.asList("N", "S", "E"), Arrays.asList(regions.getValues("REGION")));
		assertEquals(Arrays.asList("north", "south", "east"), Arrays.asList(regions.getValues("TITLE")));
	}

	@Test
	public void savedDataMgrReadsBackItsUnionFieldNamesAndParamSchemes() throws Exception {
		DataMgr mgr = new DataMgr();
		// replace splices a ParamSchemes block in before north's closing tag; north gets no rows
		// and one field with a display name.
		mgr.fromXml(XmlHelper.toElement("<DataMgr><Adapters>" + adapter("north", "",
				"<Field><Name>CODE</Name><DispName>编码</DispName><Type>1</Type></Field>").replace("</Adapter>",
				"<ParamSchemes><ParamScheme Name=\"byYear\"><Parameters><Parameter Name=\"year\"><DefaultValue>2020</DefaultValue>"
				+ "</Parameter></Parameters></ParamScheme></ParamSchemes></Adapter>") + UNION + "</Adapters></DataMgr>", "UTF-8"));
		ParameterImpl month = new ParameterImpl();
		month.setName("month");
		((ParamScheme) mgr.getAdapter("north").getSchemes().get(0)).getParams().add(month);

		DataMgr saved = new DataMgr();
		// Writes the data manager to XML text and parses it into a fresh DataMgr, as a saved
		// report is read again.
		saved.fromXml(XmlHelper.toElement(mgr.toXml().asXML(), "UTF-8"));
		// Part names survive as written, including the three parts that have no adapter here.
		assertEquals(Arrays.asList("north", "south", "east", "west"), saved.getAdapter("regions").getUnion().getAdapters());
		DataAdapter north = saved.getAdapter("north");
		assertEquals("编码", ((Field) north.getFields().get(0)).getDispName());
		ParamScheme scheme = (ParamScheme) north.getSchemes().get(0);
		assertEquals("byYear", scheme.getName());
		// Two parameters: year from the XML and month added above.
		assertEquals(2, scheme.getParams().size());
		assertEquals("2020", ((ParameterImpl) scheme.getParams().get(0)).getDefaultValue());
	}
}

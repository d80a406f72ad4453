/*
 * Saves a business data object as an XML document in a knowledge volume and rebuilds it from that
 * document. Callers get the shared instance from getInstance. write builds the tree under a
 * versioned BDO root and stores it as GBK bytes through KnowledgeUtil. read loads the bytes,
 * parses them with SAXBuilder and fills a fresh object section by section. Each private writer has
 * a matching reader that looks elements up by the same names and attributes. Read failures do not
 * throw: they come back as a message in the object's comment, so callers must inspect it.
 */
package com.valrerio.bdo;

import com.valrerio.bdo.data.CustomFunctionData;
import com.valrerio.bdo.data.DNXmlData;
import com.valrerio.bdo.data.DynamicData;
import com.valrerio.bdo.data.ExcelData;
import com.valrerio.bdo.data.JsonData;
import com.valrerio.bdo.data.TxtData;
import com.valrerio.bdo.data.URLData;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.BDOOperation;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.util.DNUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class BDOXmlReaderWriter implements BDOWriter, BDOReader
{

	/**
	 * Used on the read path to log a warning when loading or parsing the stored document fails.
	 */
	private static final Logger LOG = Logger.getLogger(BDOXmlReaderWriter.class
			.getName());

	/**
	 * Supplies the localized messages BDO_219, BDO_222 and BDO_227, which read stores in the
	 * object's comment to report why loading stopped.
	 */
	private static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.bdo.Res");

	/**
	 * Written as the root's Version attribute, and read rejects any document whose Version
	 * differs, so changing this value makes every previously saved file unreadable.
	 */
	public static final String VERSION = "1.0";
	/**
	 * Result-type codes compared as strings with the stored ResultDataType. writeDynamicData
	 * writes a type-specific sub-element only for 0, 1 and 2. initDynamic builds a subclass for 0
	 * to 3 and keeps the given object for any other value.
	 */
	public static final String TXT_DATA_TYPE = "0";
	public static final String EXCEL_DATA_TYPE = "1";
	public static final String XML_DATA_TYPE = "2";
	public static final String JSON_DATA_TYPE = "3";
	public static final String ARRAY_DATA_TYPE = "4";
	/**
	 * Shares the text "1" with EXCEL_DATA_TYPE but is compared against GetDataType, not
	 * ResultDataType; a match selects CustomFunctionData instead of URLData.
	 */
	public static final String GET_DATA_TYPE = "1";
	private static BDOXmlReaderWriter instane = null;

	private BDOXmlReaderWriter()
	{

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls; the
	 * private constructor leaves this as the way to obtain one.
	 */
	public static BDOXmlReaderWriter getInstance()
	{
		if (instane == null)
		{
			instane = new BDOXmlReaderWriter();
		}
		return instane;
	}

	/**
	 * Returns false only when bdo or param is null or when building the output or storing it
	 * throws. When writebdoinfo is "0" nothing is stored, yet the result is still true.
	 */
	public boolean write(BusinessDataObject bdo, Properties param,Header header)
	{

		if (bdo == null || param == null)
		{
			return false;
		}
		String bdoFileName = param.getProperty("bdofilename");

		String volumeName = param.getProperty("volumename");

		String writeFieldInfo = param.getProperty("writefieldinfo");
		String writeBdoInfo = param.getProperty("writebdoinfo");
		if (writeFieldInfo == null)
		{
			writeFieldInfo = "0";
		}
		if (writeBdoInfo == null)
		{
			// A missing writebdoinfo counts as "1", so only an explicit "0" skips the save.
			writeBdoInfo = "1";
		}

		if (!writeBdoInfo.equals("0"))
		{
			// Parameters are cleared before refilling so the Parameters section reflects only what
			// fillFieldAndParam and, for dynamic data, the URL parsing in writeDynamicData put
			// back.
			bdo.setParameters(null);
			bdo.fillFieldAndParam(header);

			// The root carries the Version attribute that read checks before touching any section.
			Element root = new Element("BDO");
			root.setAttribute(new Attribute("Version", VERSION));
			Document xmlDoc = new Document(root);

			Element node;

			node = new Element("Common");
			root.addContent(node);
			// read defaults a missing Id to "0" and then rejects the document, so every saved
			// object needs a non-"0" Id to load again.
			DNUtil.setIntValue(node, "Type", bdo.getType());
			DNUtil.setStringValue(node, "Id", bdo.getId());
			DNUtil.setStringValue(node, "Name", bdo.getName());
			DNUtil.setStringValue(node, "Alias", bdo.getAlias());
			DNUtil.setStringValue(node, "Comment", bdo.getComment());
			DNUtil.setStringValue(node, "ParentId", bdo.getParentId());
			DNUtil.setStringValue(node, "Category", bdo.getCategory());

			node = new Element("DataSources");
			// Write the data source defs.
			int count = bdo.getDataSourceDefs() == null ? 0
					: bdo.getDataSourceDefs().length;

			// read sizes its DataSourceDef array from Count and stores each DataSource at its own
			// Index, so Count must exceed every Index written below.
			DNUtil.setIntValue(node, "Count", count);
			for (int i = 0; i < count; i++)
			{
				// The loop position becomes the DataSource Index, which read uses as the array
				// slot.
				node.addContent(writeDatasource(bdo.getDataSourceDefs()[i], i,
						volumeName));
			}

			root.addContent(node);

			// Write #DataSourceJoins
			node = new Element("DataSourceJoins");
			// Same Count/Index pairing as for data sources: readDataSourceJoin returns the Index
			// and read stores the join in that slot.
			count = bdo.getDataSourceJoins() == null ? 0 : bdo
					.getDataSourceJoins().length;
			DNUtil.setIntValue(node, "Count", count);
			for (int i = 0; i < count; i++)
			{
				node.addContent(writeDatasourceJoin(bdo.getDataSourceJoins()[i],
						i));
			}
			root.addContent(node);

			// DynamicData is written whenever the object has one, before Parameters, because
			// writeDynamicData can replace the parameters with those parsed from the URL. read
			// only restores this section when the type is 2.
			if (bdo.getDynamicData() != null)
			{

				node = new Element("DynamicData");

				writeDynamicData(node, bdo);
				root.addContent(node);
				// Write out the field infos
				if (bdo.getFieldInfos() != null)
				{

					root.addContent(writeFieldInfos(bdo.getFieldInfos()));
				}
			}

			// Write out the Processes
			// #Processes
			if (bdo.getProcesses() != null && bdo.getProcesses().length > 0)
			{

				// Each process is stored with its class name so readProcesses can recreate it by
				// reflection.
				root.addContent(writeProcesses(bdo.getProcesses()));
			}

			// Write #Parameter
			// #Parameters
			if (bdo.getParameters() != null && bdo.getParameters().length > 0)
			{

				root.addContent(writeParameters(bdo.getParameters()));
			}

			// Write out the sockets xml
			bdo.writeSocketsXML(root);

			// Type 1 objects carry their rows inline. Each cell is stored as String.valueOf, so a
			// null cell is saved as the text "null" and comes back as that string. Rows that are
			// null or empty are skipped, so read may see fewer rows than were fetched.
			if (bdo.getType() == 1)
			{

				// Write out the field infos
				// #FieldInfos
				if (bdo.getFieldInfos() != null)
				{

					root.addContent(writeFieldInfos(bdo.getFieldInfos()));
				}

				// write the data
				List datas = bdo.fetchDataList();
				if (datas != null && datas.size() > 0)
				{
					Element data = new Element("Data");
					Element row, col;
					for (int i = 0; i < datas.size(); i++)
					{
						List list = (List) datas.get(i);
						if (list != null && list.size() > 0)
						{
							row = new Element("Row");
							for (int j = 0; j < list.size(); j++)
							{
								col = new Element("Col");
								col.setText(String.valueOf(list.get(j)));
								row.addContent(col);
							}
							data.addContent(row);
						}
					}
					root.addContent(data);
				}

			}

			// write it to the volume
			try
			{				
				// The declared encoding and the byte encoding below are both GBK, so the
				// declaration matches the stored bytes and the parser in read decodes them the
				// same way.
				XMLOutputter writer = new XMLOutputter();
				Format f = writer.getFormat();
				f.setEncoding("GBK");
				writer.setFormat(f);
				String asXML = writer.outputString(xmlDoc);
				// Stores the whole document under bdofilename in the given volume. Any exception
				// while building or storing is printed and turned into a false result.
				KnowledgeUtil.writeKnowledgeDataByName(volumeName, bdoFileName,
						asXML.getBytes("GBK"));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Each Process element carries ProcessClass plus the process's own XML. readProcesses loads
	 * ProcessClass by reflection and passes the first child element of Process to readXml.
	 */
	private Element writeProcesses(ProcessDefine[] processDefines)
	{
		if (processDefines == null || processDefines.length == 0)
		{
			return new Element("Processes");
		}
		Element node = new Element("Processes");
		ProcessDefine process;
		Element tmpNode1;

		for (int j = 0; j < processDefines.length; j++)
		{
			process = processDefines[j];
			tmpNode1 = new Element("Process");
			DNUtil.setStringValue(tmpNode1, "ProcessClass", process.getClass()
					.getName());
			tmpNode1.addContent(process.writeXml());
			node.addContent(tmpNode1);
		}
		return node;
	}

	/**
	 * Saves name, title, type, default and value for each parameter. readParameters does not
	 * restore editability flags from the file; it sets them to fixed values.
	 */
	private Element writeParameters(
			com.valrerio.bdo.Parameter[] parameters)
	{
		if (parameters == null || parameters.length == 0)
		{
			return new Element("Parameters");
		}
		Element node = new Element("Parameters");
		com.valrerio.bdo.Parameter param;
		Element tmpNode1;
		for (int j = 0; j < parameters.length; j++)
		{
			param = parameters[j];
			tmpNode1 = new Element("Parameter");
			DNUtil.setStringValue(tmpNode1, "Name", param.getName());
			DNUtil.setStringValue(tmpNode1, "Title", param.getTitle());
			DNUtil.setIntValue(tmpNode1, "Type", param.getType());
			DNUtil.setStringValue(tmpNode1, "DefaultValue", param
					.getDefaultValue());
			DNUtil.setStringValue(tmpNode1, "Value", param.getValue());
			node.addContent(tmpNode1);
		}
		return node;
	}

	/**
	 * Returns an empty FieldInfos element for a null or empty array, so callers can always add the
	 * result.
	 */
	private Element writeFieldInfos(FieldInfo[] fieldInfos)
	{

		if (fieldInfos == null || fieldInfos.length == 0)
		{
			return new Element("FieldInfos");
		}

		Element node = new Element("FieldInfos");
		FieldInfo field;
		Element tmpNode1;

		for (int j = 0; j < fieldInfos.length; j++)
		{
			field = fieldInfos[j];
			tmpNode1 = new Element("FieldInfo");
			DNUtil.setIntValue(tmpNode1, "ActualSize", field.getActualSize());
			DNUtil.setIntValue(tmpNode1, "DefinedSize", field.getDefinedSize());
			DNUtil.setStringValue(tmpNode1, "DisplayName", field
					.getDisplayName());
			DNUtil.setStringValue(tmpNode1, "FieldName", field.getFieldName());
			DNUtil.setStringValue(tmpNode1, "OriginalName", field
					.getOriginalName());
			DNUtil.setIntValue(tmpNode1, "NumericScale", field.getNumericScale());
			DNUtil.setIntValue(tmpNode1, "Precision", field.getPrecision());
			DNUtil.setStringValue(tmpNode1, "Remark", field.getRemark());
			DNUtil.setIntValue(tmpNode1, "Type", field.getType());
			node.addContent(tmpNode1);
		}
		return node;
	}

	/**
	 * The Sql attribute is written before the regeneration below. For a def that is not manually
	 * edited, the rebuilt SQL therefore updates only the in-memory def, and the file keeps the SQL
	 * the def had on entry.
	 */
	private Element writeDatasource(DataSourceDef def, int index,
			String volumeName)
	{
		Element node = new Element("DataSource");
		DNUtil.setIntValue(node, "Index", index);
		DNUtil.setStringValue(node, "ConnectionId", def.getConnectionInfoId());
		DNUtil
				.setBooleanValue(node, "ManuallyEdited", def
						.isManuallyEdited());
		DNUtil.setStringValue(node, "Sql", def.getSql());
		DNUtil.setStringValue(node, "Name", def.getName());
		DNUtil.setIntValue(node, "QueryCount",
				def.getQueryInfos() == null ? 0L : def.getQueryInfos().length);
		// The loop is the only statement governed by this unbraced if.
		if (def.getQueryInfos() != null)

			for (int i = 0; i < def.getQueryInfos().length; i++)
			{
				node.addContent(writeQueryInfo(def.getQueryInfos()[i], i));
			}

		if (def.isManuallyEdited() == false)
		{
			def.setSql(null);
			String sql = null;
			try
			{
				// Connection info must be filled from the volume before constructQuerySQL runs. If
				// either call throws, the trace is printed and the def's SQL ends up null.
				def.fillConnInfo(volumeName);
				// Construct the sql
				sql = def.constructQuerySQL(null, true, null);
			}
			catch (Exception e1)
			{
				e1.printStackTrace();
			}
			def.setSql(sql);
		}
		
		// 写 drill的内容
		if (!ArrayUtils.isEmpty(def.getDrillFields()))
		{
			// Written only when drill fields exist. readDataSourceDef leaves the def's drill
			// fields untouched when this element is absent.
			Element eles = new Element("DrillFields");
			for (int i = 0; i < def.getDrillFields().length; i++)
			{
				DrillField drill = def.getDrillFields()[i];
				eles.addContent(drill.write());
			}
			node.addContent(eles);
		}
		return node;
	}

	/**
	 * Every sub-writer returns an element even for a null array, so readQueryInfo always finds
	 * each child. The readers look children up by name, so their order here does not matter to
	 * read.
	 */
	private Element writeQueryInfo(QueryInfo info, int index)
	{
		Element node = new Element("Query");
		DNUtil.setIntValue(node, "Index", index);
		node.addContent(writeColumns(info.getColumns()));
		node.addContent(writeTables(info.getTables()));
		node.addContent(writeTableJoins(info.getTableJoins()));
		node.addContent(writeSorts(info.getSortFields()));
		node.addContent(writeGroups(info.getGroupByFields()));
		node.addContent(writeConditions(info.getConditions()));
		return node;
	}

	/**
	 * A null condition is written as a Condition with Nothing set, and readCondition turns it back
	 * into null at the same position. Array positions therefore survive a round trip; the group,
	 * sort, table and column writers follow the same rule.
	 */
	private Element writeConditions(SearchCondition[] conditions)
	{
		Element node = new Element("Conditions");
		int count = conditions == null ? 0 : conditions.length;
		for (int i = 0; i < count; i++)
		{
			SearchCondition condition = conditions[i];
			Element subNode = new Element("Condition");

			if (condition != null)
			{
				DNUtil.setStringValue(subNode, "JoinCond", condition
						.getJoinCond());
				DNUtil.setStringValue(subNode, "TableName", condition
						.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", condition
						.getFieldName());
				DNUtil.setStringValue(subNode, "OperatorType", condition
						.getOperatorType());
				DNUtil.setIntValue(subNode, "MatchType", condition
						.getMatchType());
				DNUtil.setStringValue(subNode, "MatchValue", condition
						.getMatchValue());
				DNUtil.setIntValue(subNode, "Index", condition.getIndex());
				DNUtil.setBooleanValue(subNode, "Inherited", condition
						.isInherited());
				DNUtil.setStringValue(subNode, "Remark", condition.getRemark());

			}
			else
			{
				DNUtil.setBooleanValue(subNode, "Nothing", true);

			}
			node.addContent(subNode);
		}
		return node;
	}

	private Element writeGroups(GroupByField[] groups)
	{
		Element node = new Element("Groups");
		int count = groups == null ? 0 : groups.length;
		for (int i = 0; i < count; i++)
		{
			GroupByField group = groups[i];

			Element subNode = new Element("Group");
			if (group != null)
			{
				DNUtil.setStringValue(subNode, "TableName", group
						.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", group
						.getFieldName());
				DNUtil.setIntValue(subNode, "Index", group.getIndex());
			}
			else
			{
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}

	private Element writeSorts(OrderByField[] sorts)
	{
		Element node = new Element("Sorts");
		int count = sorts == null ? 0 : sorts.length;
		for (int i = 0; i < count; i++)
		{
			OrderByField sort = sorts[i];

			Element subNode = new Element("Sort");
			if (sort != null)
			{
				DNUtil.setStringValue(subNode, "TableName", sort
						.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", sort
						.getFieldName());
				DNUtil.setStringValue(subNode, "DisplayName", sort
						.getDisplayName());
				DNUtil.setIntValue(subNode, "SortType", sort.getSortType());
				DNUtil.setIntValue(subNode, "Index", sort.getIndex());
			}
			else
			{
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}

	/**
	 * Unlike the other query writers, null table joins are dropped rather than marked Nothing. A
	 * read-back array is shorter and later entries shift down; for example, [a, null, b] returns
	 * as [a, b].
	 */
	private Element writeTableJoins(TableJoin[] tableJoins)
	{
		Element node = new Element("TableJoins");
		int count = tableJoins == null ? 0 : tableJoins.length;
		for (int i = 0; i < count; i++)
		{
			TableJoin tableJoin = tableJoins[i];

			if (tableJoin != null)
			{
				node.addContent(tableJoin.writeXML());
			}
		}
		return node;
	}

	/**
	 * Saves the table's name, alias and its StartX/StartY/EndX/EndY coordinates. readTables fills
	 * missing EndX and EndY with 100 and missing StartX and StartY with 0.
	 */
	private Element writeTables(TableDefinition[] tables)
	{
		Element node = new Element("Tables");
		int count = tables == null ? 0 : tables.length;
		for (int i = 0; i < count; i++)
		{
			TableDefinition table = tables[i];

			Element subNode = new Element("Table");
			if (table != null)
			{
				DNUtil.setStringValue(subNode, "TableName", table
						.getTableName());
				DNUtil.setStringValue(subNode, "Alias", table.getAlias());
				DNUtil.setIntValue(subNode, "StartX", table.getStartX());
				DNUtil.setIntValue(subNode, "StartY", table.getStartY());
				DNUtil.setIntValue(subNode, "EndX", table.getEndX());
				DNUtil.setIntValue(subNode, "EndY", table.getEndY());
			}
			else
			{
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;
	}

	/**
	 * Null columns are marked Nothing as with conditions. readColumns fills a missing DataType
	 * with 1 and a missing AggregateType with 0.
	 */
	private Element writeColumns(SelectField[] columns)
	{
		Element node = new Element("Columns");
		int count = columns == null ? 0 : columns.length;
		for (int i = 0; i < count; i++)
		{
			SelectField column = columns[i];

			Element subNode = new Element("Column");
			if (column != null)
			{
				DNUtil.setStringValue(subNode, "TableName", column
						.getTableName());
				DNUtil.setStringValue(subNode, "FieldName", column
						.getFieldName());
				DNUtil.setStringValue(subNode, "DisplayName", column
						.getDisplayName());
				DNUtil.setStringValue(subNode, "AsName", column.getAsName());
				DNUtil.setIntValue(subNode, "DataType", column.getDataType());
				DNUtil.setBooleanValue(subNode, "IsRequired", column
						.getIsRequired());
				DNUtil.setIntValue(subNode, "AggregateType", column
						.getAggregateType());
				DNUtil.setIntValue(subNode, "Index", column.getIndex());
				DNUtil.setBooleanValue(subNode, "IsExpression", column
						.getIsExpression());
				DNUtil.setStringValue(subNode, "Remark", column.getRemark());
			}
			else
			{
				DNUtil.setBooleanValue(subNode, "Nothing", true);
			}
			node.addContent(subNode);
		}
		return node;

	}

	/**
	 * JoinCount sizes the JoinDefine array in readDataSourceJoin, and each Join's Index picks its
	 * slot, mirroring the Count/Index scheme of the top-level sections.
	 */
	private Element writeDatasourceJoin(DataSourceJoin join, int index)
	{
		Element node = new Element("DataSourceJoin");
		DNUtil.setIntValue(node, "Index", index);
		DNUtil.setIntValue(node, "LeftDataSourceId", join
				.getLeftDataSourceId());
		DNUtil
				.setIntValue(node, "RightDataSourceId", join
						.getRightDataSourceId());
		DNUtil.setIntValue(node, "LeftDataJoinId", join
				.getLeftDataJoinId());
		DNUtil.setIntValue(node, "RightDataJoinId", join
				.getRightDataJoinId());
		DNUtil.setBooleanValue(node, "LeftIsJoinId", join
				.isLeftIsJoinId());
		DNUtil.setBooleanValue(node, "RightIsJoinId", join
				.isRightIsJoinId());
		DNUtil.setIntValue(node, "MatchType", join.getMatchType());
		int count = join.getJoinDefines() == null ? 0 : join.getJoinDefines().length;
		DNUtil.setIntValue(node, "JoinCount", count);
		if (count > 0)
		{
			for (int i = 0; i < join.getJoinDefines().length; i++)
			{
				node.addContent(writeJoin(join.getJoinDefines()[i], i));
			}
		}

		return node;
	}

	/**
	 * The loop position passed in becomes the Join Index that readJoinDefine returns as the slot.
	 */
	private Element writeJoin(JoinDefine def, int index)
	{
		Element node = new Element("Join");
		DNUtil.setIntValue(node, "Index", index);
		DNUtil.setStringValue(node, "LeftFieldName", def.getLeftFieldName());
		DNUtil.setStringValue(node, "RightFieldName", def.getRightFieldName());
		DNUtil.setIntValue(node, "JoinType", def.getJoinType());
		return node;
	}

	/**
	 * Common dynamic settings are written as child content rather than attributes, and
	 * isTypeDynamicData reads them back through getDynamicInfo. The casts below require the
	 * object's class to match its result type; for example, result type 1 must be an ExcelData, or
	 * a ClassCastException is thrown.
	 */
	private Element writeDynamicData(Element node, BusinessDataObject bdo)
	{
		DynamicData dynamicData = bdo.getDynamicData();
		String url = dynamicData.getDataURL();
		DNUtil.setContent(node, "IsWrite", String
				.valueOf(dynamicData.isWrite()));
		DNUtil.setContent(node, "BusinessKey", dynamicData
				.getBusinessKey());
		DNUtil.setContent(node, "GetDataType",
				String.valueOf(dynamicData.getDataSourceType()));
		DNUtil.setContent(node, "ResultDataType",
				String.valueOf(dynamicData.getResultType()));
		DNUtil.setContent(node, "URL", url);
		DNUtil.setContent(node, "CharsetName", dynamicData.getCharsetName());
		DNUtil.setContent(node, "CompressedData", String.valueOf(dynamicData
				.isCompressedData()));

		
		Element e = null;
		String resultDataTypeName;
		// Maps result types 0, 1 and 2 to the sub-element names that initDynamic looks for. JSON
		// (3) and any other type get no sub-element; initDynamic rebuilds JSON without one.
		switch(dynamicData.getResultType())
		{
		case 0: resultDataTypeName = "TXT";
			break;
		case 1: resultDataTypeName = "Excel";
			break;
		case 2: resultDataTypeName = "XML";
		    break;
		default: resultDataTypeName = null;
			break;
		}
 		
		if (resultDataTypeName != null)
		{
			e = new Element(resultDataTypeName);
			if (dynamicData.getResultType() == 0)
			{
				TxtData txtData = (TxtData) dynamicData;
				// initDynamic turns an empty Separator back into a single space but keeps any
				// non-empty one, including whitespace.
				DNUtil.setCdataContent(e, "Separator",
						txtData.getSeparator());
				DNUtil.setContent(e, "FirstLineHasFileds", String
						.valueOf(txtData.isFirstLineHasFileds()));
			}
			

			if (dynamicData.getResultType() == 1)
			{
				ExcelData excelData = (ExcelData) dynamicData;
				// A zero BeginCol is stored as 1 and a zero BeginRow as 2. On read, a missing
				// BeginRow defaults to 2 and a missing BeginCol to 1.
				DNUtil.setContent(e, "BeginCol", String
						.valueOf(excelData.getBeginCol() == 0 ? 1
								: excelData.getBeginCol()));
				DNUtil.setContent(e, "BeginRow", String
						.valueOf(excelData.getBeginRow() == 0 ? 2
								: excelData.getBeginRow()));
				DNUtil.setContent(e, "EndCol", String.valueOf(excelData
						.getEndCol()));
				DNUtil.setContent(e, "EndRow", String.valueOf(excelData
						.getEndRow()));
				DNUtil.setContent(e, "FieldRow", String.valueOf(excelData
						.getFieldRow()));
			}

			if (dynamicData.getResultType() == 2)
			{
				// FieldsNode and DataNode are the only settings saved for XML results; initDynamic
				// turns blank values into empty strings.
				DNXmlData xmlData = (DNXmlData) dynamicData;
				DNUtil.setContent(e, "DataNode", xmlData.getDataNode());
				DNUtil.setContent(e, "FieldsNode", xmlData.getFieldsNode());
			}
			node.addContent(e);
		}
		
		try
		{
			// When a URL is set, its parsed parameters replace the object's parameters. Because
			// write emits the Parameters section afterwards, they are what gets saved. A parse
			// failure is printed and leaves the parameters as fillFieldAndParam left them.
			if (StringUtils.isNotEmpty(url))
			{
				bdo
						.setParameters(BDOOperation
								.returntUrlParams(url));
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return node;
	}

	/**
	 * Always returns an object, never null. A missing volumename gives the BDO_219 message in the
	 * comment. Empty stored data gives a default object with no message. A load or parse failure
	 * logs a warning and puts the exception message in the comment.
	 */
	public BusinessDataObject read(Properties params)
	{
		BusinessDataObject bdo = new BusinessDataObject();

		String bdoFileName = params.getProperty("bdofilename");

		String volumeName = params.getProperty("volumename");
		
		if (volumeName == null)
		{
			String str = res.getString("BDO_219");
			bdo.setComment(str);
			return bdo;
		}

		SAXBuilder reader = new SAXBuilder(false);
		Document doc = null;
		InputStream fr = null;
		byte[] bytes = null;
		try
		{
			// If the volume returns null, the ByteArrayInputStream constructor throws, and the
			// catch below reports it like any other load failure.
			bytes =  KnowledgeUtil.readKnowledgeDataByName(volumeName,bdoFileName);
			fr = new ByteArrayInputStream(bytes);
			// An empty byte array reports zero available bytes, so the untouched default object is
			// returned without parsing.
			if (fr != null && fr.available() > 0)
			{
				try
				{
					doc = reader.build(fr);
				}
				finally
				{
					// The stream is closed in the finally block even when parsing throws.
					fr.close();
				}
			}
			else
				return bdo;
		}
		catch (Exception ex)
		{
			StringBuffer buf = new StringBuffer();
			buf.append("failed to deserialize bdo object ").append(
					"with name " + bdoFileName);
			buf.append(" in volume ").append(volumeName).append(":").append(
					ex.getMessage());
			LOG.warn(buf.toString());
			bdo.setComment(ex.getMessage());
			return bdo;
		}

		// After the sections are filled, the name is overwritten with bdofilename, so the stored
		// Name in Common never survives this entry point.
		read(bdo,volumeName,doc);
		bdo.setName(bdoFileName);
		return bdo;
	}		

	/**
	 * Fills bdo from a parsed document. A version mismatch or an Id of "0" sets a message in the
	 * comment and returns early; in the Id case Type and Id are already set. DataSources and
	 * DataSourceJoins must be present, because getChildren is called on them without a null check.
	 */
	public void read(BusinessDataObject bdo,String volumeName,Document doc)
	{

		Element root = doc.getRootElement();

		if (root.getAttribute("Version") == null
				|| !root.getAttribute("Version").getValue().equals(VERSION))
		{
			String str = res.getString("BDO_222");
			bdo.setComment(str);
			return;
		}
		Element node = root.getChild("Common");

		// Type defaults to 0, so a document without it reads neither the type 1 rows nor the type
		// 2 dynamic data.
		bdo.setType(DNUtil.getIntValue(node, "Type", 0));
		bdo.setId(DNUtil.getStringValue(node, "Id", "0"));
		if (bdo.getId().equals("0"))
		{
			String str = res.getString("BDO_227");
			bdo.setComment(str);
			return;
		}
		bdo.setName(DNUtil.getStringValue(node, "Name", "untitled"));
		bdo.setAlias(DNUtil.getStringValue(node, "Alias", ""));
		bdo.setComment(DNUtil.getStringValue(node, "Comment", ""));
		bdo.setParentId(DNUtil.getStringValue(node, "ParentId", "0"));
		bdo.setCategory(DNUtil.getStringValue(node, "Category", ""));

		node = root.getChild("DataSources");
		

		int count = DNUtil.getIntValue(node,"Count",0);		
		// Slots are filled by each element's Index, not by document order. For example, Count 2
		// with elements indexed 1 then 0 fills defs[1] first. Slots with no element stay null, and
		// an Index of -1 or at least Count throws ArrayIndexOutOfBoundsException.
		DataSourceDef defs[] = new DataSourceDef[count];
		
		Element subNode;
		List list = node.getChildren("DataSource");
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element)list.get(i);
			DataSourceDef def = new DataSourceDef();
			int index = this.readDataSourceDef(subNode,def,volumeName);
			defs[index] = def;
		}
		bdo.setDataSourceDefs(defs);

		node = root.getChild("DataSourceJoins");
		
		count = DNUtil.getIntValue(node,"Count",0);
		// Same Index-based filling as for data sources, with the same out-of-range failure.
		DataSourceJoin joins[] = new DataSourceJoin[count];
		
		list = node.getChildren("DataSourceJoin");
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element)list.get(i);
			DataSourceJoin join =  new DataSourceJoin();
			int index = this.readDataSourceJoin(subNode,join);			
			joins[index] = join;
		}
		bdo.setDataSourceJoins(joins);

		// Processes and Parameters are optional; when absent the object keeps whatever those
		// properties held after construction.
		node = root.getChild("Processes");
		if(node!= null)
			bdo.setProcesses(this.readProcesses(node));

		node = root.getChild("Parameters");
		if(node!=null)
			bdo.setParameters(this.readParameters(node));

		bdo.readSocketsXML(root);
		
		if(bdo.getType() == 1)
		{			
			node = root.getChild("FieldInfos");
			if(node!=null)
				bdo.setFieldInfos(this.readFieldInfos(node));

			// Each Col is read back as text, so values written from nulls arrive as the string
			// "null", and every cell is a String whatever its original type.
			Element data = root.getChild("Data");
			if( data != null)
			{				
				List rowEl = data.getChildren("Row");
				if(rowEl != null && rowEl.size() > 0)
				{
					List row;
					Element nodeSetParam;
					for(int i = 0; i < rowEl.size(); i++)
					{
						row = new ArrayList();						
						List colEl = ((Element)rowEl.get(i)).getChildren("Col");
						for(int j = 0; j < colEl.size(); j++)
						{
							nodeSetParam = (Element)colEl.get(j);
							row.add(nodeSetParam.getText());
						}
						bdo.addDataRow(row);
					}
				}
			
			}
		}
		
		// DynamicData is written for any object that has it, but it is restored only for type 2.
		if (bdo.getType() == 2)
		{
			isTypeDynamicData(root, bdo);
		}

	}

	/**
	 * Requires a DynamicData element with URL, GetDataType and ResultDataType. Without it the map
	 * stays empty and the first toString call throws a NullPointerException. CompressedData and
	 * CharsetName are defaulted, to false and UTF-8, before use.
	 */
	private void isTypeDynamicData(Element root,BusinessDataObject bdo)
	{
		Element node;
		node = root.getChild("FieldInfos");
		if (node != null)
		{
			bdo.setFieldInfos(this.readFieldInfos(node));
		}
		node = root.getChild("DynamicData");

		Map<String, String> s = new HashMap<String, String>();
		if (node != null)
		{

			s = DNUtil.getDynamicInfo(node);
			if (s.get("CompressedData") == null
					|| StringUtils.isBlank(s.get("CompressedData").toString()))
			{
				s.put("CompressedData", "false");
			}

			if (s.get("CharsetName") == null
					|| StringUtils.isBlank(s.get("CharsetName").toString()))
			{
				s.put("CharsetName", "UTF-8");
			}
		}
		
		
		String url = s.get("URL").toString();
		
		DynamicData dynamicData = null;
		
		// GetDataType "1" builds a CustomFunctionData from the URL and result type and reads no
		// type-specific sub-element. Any other value starts from a URLData that initDynamic may
		// replace with a result-type subclass.
		if (GET_DATA_TYPE.equals(s.get("GetDataType").toString()))
		{
			dynamicData = new CustomFunctionData(url, Integer
					.parseInt(s.get("ResultDataType").toString()), null);
			dynamicData
					.setDataSourceType(Integer.parseInt(s.get("GetDataType")
							.toString()));
			dynamicData
					.setResultType(Integer.parseInt(s.get("ResultDataType")
							.toString()));			
		}
		else
		{
			dynamicData = new URLData();
			dynamicData.setResultType(Integer.parseInt(s.get("ResultDataType").toString()));
			dynamicData = this.initDynamic(dynamicData, s, node);
		}
		
		// A missing IsWrite reads as false and a missing BusinessKey as empty. Only exactly
		// "true", ignoring case, turns IsWrite on.
		dynamicData.setWrite(s.get("IsWrite") != null ? Boolean
				.parseBoolean(s.get("IsWrite").toString())
				: false);
		dynamicData.setBusinessKey(s.get("BusinessKey") != null ? s.get(
				"BusinessKey").toString() : "");
		dynamicData.setCharsetName(s.get("CharsetName").toString());
		dynamicData.setCompressedData(Boolean.parseBoolean(s.get(
				"CompressedData").toString()));

		// The shared settings and the URL are applied after initDynamic, so they land on whichever
		// object it returned, including a freshly built subclass.
		dynamicData.setDataURL(url);
		bdo.setDynamicData(dynamicData);
	}
	
	/**
	 * Chooses the DynamicData subclass by ResultDataType: "0" TXT, "1" Excel, "2" XML, "3" JSON.
	 * Any other type, such as "4", keeps the given dynamicData.
	 * Blank settings get defaults. For example, an Excel element with only FieldRow gives BeginRow
	 * 2, EndRow 0, BeginCol 1 and EndCol 0.
	 */
	private DynamicData initDynamic(DynamicData dynamicData,Map<String, String> s,Element node)
	{
		Map<String, String> dynamicTypeInfo = new HashMap<String, String>();
					
			if (TXT_DATA_TYPE.equals(s.get("ResultDataType")))
			{
				dynamicTypeInfo = DNUtil
						.getDynamicInfo(node.getChild("TXT"));
				
				// When getDynamicInfo yields null, no TxtData is built and the URLData passed in
				// is kept.
				if(dynamicTypeInfo!=null)
				{
					if (dynamicTypeInfo.get("Separator") == null
							|| StringUtils.isEmpty(dynamicTypeInfo.get(
									"Separator").toString()))
					{
						// An empty separator becomes a single space. A stored whitespace
						// separator is kept as it is.
						dynamicTypeInfo.put("Separator", " ");
					}
					
					String firstLineHasFileds = dynamicTypeInfo
							.get("FirstLineHasFileds");
					// A blank FirstLineHasFileds means true. Otherwise Boolean.parseBoolean
					// applies, so any text other than "true", ignoring case, such as "yes", gives
					// false.
					boolean bFirstLineHasFileds = true;
					if (StringUtils.isNotBlank(firstLineHasFileds))
					{
						bFirstLineHasFileds = Boolean
								.parseBoolean(firstLineHasFileds);
					}
					
					dynamicData = new TxtData(bFirstLineHasFileds,
							dynamicTypeInfo.get("Separator").toString());
					dynamicData.setResultType(0);
				}				
			}
			
			if (EXCEL_DATA_TYPE.equals(s.get("ResultDataType")))
			{
				dynamicTypeInfo = DNUtil.getDynamicInfo(node
						.getChild("Excel"));
				
				if(dynamicTypeInfo!=null)
				{
					if (dynamicTypeInfo.get("BeginRow") == null
							|| StringUtils.isBlank(dynamicTypeInfo
									.get("BeginRow").toString()))
					{
						dynamicTypeInfo.put("BeginRow", "2");
					}
					if (dynamicTypeInfo.get("EndRow") == null
							|| StringUtils.isBlank(dynamicTypeInfo.get(
									"EndRow").toString()))
					{
						dynamicTypeInfo.put("EndRow", "0");
					}
					if (dynamicTypeInfo.get("BeginCol") == null
							|| StringUtils.isBlank(dynamicTypeInfo.get(
									"BeginCol").toString()))
					{
						dynamicTypeInfo.put("BeginCol", "1");
					}
					if (dynamicTypeInfo.get("EndCol") == null
							|| StringUtils
									.isBlank(dynamicTypeInfo.get("EndCol")
											.toString()))
					{
						dynamicTypeInfo.put("EndCol", "0");
					}
					if (dynamicTypeInfo.get("FieldRow") == null
							|| StringUtils.isBlank(dynamicTypeInfo.get(
									"FieldRow").toString()))
					{
						dynamicTypeInfo.put("FieldRow", "1");
					}
					
					// Integer.parseInt is not guarded here, so a non-numeric stored value throws
					// NumberFormatException out through read.
					dynamicData = new ExcelData(Integer
							.parseInt(dynamicTypeInfo.get("BeginRow")
									.toString()), Integer
							.parseInt(dynamicTypeInfo.get("EndRow")
									.toString()), Integer.parseInt(dynamicTypeInfo
							.get("BeginCol").toString()), Integer
							.parseInt(dynamicTypeInfo.get("EndCol")
									.toString()), Integer
							.parseInt(dynamicTypeInfo.get("FieldRow")
									.toString()));					
					dynamicData.setResultType(1);
				}								
			}
			
			if (XML_DATA_TYPE.equals(s.get("ResultDataType")))
			{
				dynamicTypeInfo = DNUtil
						.getDynamicInfo(node.getChild("XML"));
				if(dynamicTypeInfo!=null)
				{
					// Blank strings, including whitespace-only ones, are normalized to the empty
					// string before DNXmlData is built.
					if (dynamicTypeInfo.get("FieldsNode") == null
							|| StringUtils.isBlank(dynamicTypeInfo.get(
									"FieldsNode").toString()))
					{
						dynamicTypeInfo.put("FieldsNode", "");
					}
					if (dynamicTypeInfo.get("DataNode") == null
							|| StringUtils.isBlank(dynamicTypeInfo.get(
									"DataNode").toString()))
					{
						dynamicTypeInfo.put("DataNode", "");
					}
					
					dynamicData = new DNXmlData(dynamicTypeInfo.get(
							"FieldsNode").toString(), dynamicTypeInfo
							.get("DataNode").toString());
					dynamicData.setResultType(2);
				}								
			}
			
			if (JSON_DATA_TYPE.equals(s.get("ResultDataType")))
			{
				// JSON needs no stored settings, so no sub-element is consulted.
				dynamicData = new JsonData();
				dynamicData.setResultType(3);
			}
		// Applies GetDataType to whatever object came out of the checks above. On this path it is
		// never "1", since that value is handled in isTypeDynamicData.
		dynamicData
				.setDataSourceType(Integer.parseInt(s.get("GetDataType")
						.toString()));
		return dynamicData;
	}

	/**
	 * Each class is loaded without initialization through this class's loader, must be a
	 * ProcessDefine subtype, and is built with its no-argument constructor. Any failure is printed
	 * and leaves that array slot null, so the result can contain nulls.
	 */
	private ProcessDefine[] readProcesses(Element node)
	{
		if(node == null)
			return null;
		
		List tmpList = node.getChildren("Process");

		ProcessDefine[] processes = new ProcessDefine[tmpList.size()];
		Element tmpNode1;
		String className;
		for (int j = 0; j < tmpList.size(); j++)
		{
			tmpNode1 = (Element) tmpList.get(j);
			className = DNUtil.getStringValue(tmpNode1, "ProcessClass", "");
			try
			{
				Class<? extends ProcessDefine> processClass = Class.forName(
						className, false,
						BDOXmlReaderWriter.class.getClassLoader()).asSubclass(
						ProcessDefine.class);
				processes[j] = processClass.newInstance();
				processes[j].readXml((Element) tmpNode1.getChildren().get(0));
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return processes;
	}

	/**
	 * Missing strings read as empty and Type as 0. allowDisable is always set to false and
	 * editable to true, whatever the file held.
	 */
	private Parameter[] readParameters(Element node)
	{
		if (node == null)
			return null;
		
		List tmpList = node.getChildren("Parameter");

		Parameter[] params = new Parameter[tmpList.size()];
		Element tmpNode1;
		for (int j = 0; j < tmpList.size(); j++)
		{
			tmpNode1 = (Element) tmpList.get(j);
			params[j] = new Parameter();
			params[j].setName(DNUtil.getStringValue(tmpNode1, "Name", ""));
			params[j].setTitle(DNUtil.getStringValue(tmpNode1, "Title", ""));
			params[j].setDefaultValue(DNUtil.getStringValue(tmpNode1,
					"DefaultValue", ""));
			params[j].setValue(DNUtil.getStringValue(tmpNode1, "Value", ""));
			params[j].setType(DNUtil.getIntValue(tmpNode1, "Type", 0));
			params[j].setAllowDisable(false);
			params[j].setEditable(true);
		}
		return params;
	}

	/**
	 * Returns one FieldInfo per FieldInfo child in document order. Missing numbers default to 0
	 * and missing strings to empty.
	 */
	private FieldInfo[] readFieldInfos(Element node)
	{
		if( node == null)
			return null;
		
		List tmpList = node.getChildren("FieldInfo");

		FieldInfo[] fields = new FieldInfo[tmpList.size()];
		Element tmpNode1;
		for (int j = 0; j < tmpList.size(); j++)
		{
			tmpNode1 = (Element) tmpList.get(j);
			fields[j] = new FieldInfo();
			fields[j].setActualSize(DNUtil.getIntValue(tmpNode1, "ActualSize", 0));
			fields[j].setDefinedSize(DNUtil.getIntValue(tmpNode1, "DefinedSize", 0));
			fields[j].setDisplayName(DNUtil.getStringValue(tmpNode1,
					"DisplayName", ""));
			fields[j].setFieldName(DNUtil.getStringValue(tmpNode1,
					"FieldName", ""));
			fields[j].setOriginalName(DNUtil.getStringValue(tmpNode1,
					"OriginalName", ""));
			fields[j].setNumericScale(DNUtil.getIntValue(tmpNode1,
					"NumericScale", 0));
			fields[j].setPrecision(DNUtil.getIntValue(tmpNode1, "Precision",
					0));
			fields[j].setRemark(DNUtil.getStringValue(tmpNode1, "Remark", ""));
			fields[j].setType(DNUtil.getIntValue(tmpNode1, "Type", 0));
		}
		return fields;
	}

	/**
	 * Returns the Index, which read uses as the array slot, or -1 when absent. Missing ids read as
	 * -1, the IsJoinId flags as false and MatchType as 1. Join defines are placed by their own
	 * Index within a JoinCount-sized array.
	 */
	private int readDataSourceJoin(Element node, DataSourceJoin join)
	{
		int index = DNUtil.getIntValue(node, "Index", -1);
		join.setLeftDataSourceId(DNUtil.getIntValue(node,
				"LeftDataSourceId", -1));
		join.setLeftDataJoinId(DNUtil.getIntValue(node, "LeftDataJoinId",
				-1));
		join.setLeftIsJoinId(DNUtil.getBooleanValue(node, "LeftIsJoinId",
				false));
		join.setRightDataSourceId(DNUtil.getIntValue(node,
				"RightDataSourceId", -1));
		join.setRightDataJoinId(DNUtil.getIntValue(node, "RightDataJoinId",
				-1));
		join.setRightIsJoinId(DNUtil.getBooleanValue(node, "RightIsJoinId",
				false));
		join.setMatchType(DNUtil.getIntValue(node, "MatchType", 1));
		int count = DNUtil.getIntValue(node, "JoinCount", 0);
		JoinDefine defs[] = new JoinDefine[count];

		Element subNode;
		List list = node.getChildren("Join");
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			JoinDefine def = new JoinDefine();
			int idx = this.readJoinDefine(subNode, def);
			defs[idx] = def;
		}
		join.setJoinDefines(defs);

		return index;
	}

	/**
	 * Returns the Join's Index, or -1 if missing, and fills JoinType (default 0) and both field
	 * names (default empty).
	 */
	private int readJoinDefine(Element node, JoinDefine def)
	{
		int index = DNUtil.getIntValue(node, "Index", -1);
		def.setJoinType(DNUtil.getIntValue(node, "JoinType", 0));
		def.setLeftFieldName(DNUtil.getStringValue(node, "LeftFieldName", ""));
		def.setRightFieldName(DNUtil
				.getStringValue(node, "RightFieldName", ""));

		return index;
	}

	private int readDataSourceDef(Element node, DataSourceDef def,
			String volumeName)
	{
		// Returns the Index for the caller's array slot. The connection is looked up from the
		// volume using ConnectionId, with "-1" when absent.
		int index = DNUtil.getIntValue(node, "Index", -1);
		String id = DNUtil.getStringValue(node, "ConnectionId", "-1");
		def.setConnectionInfoId(id);

		def.putConnectionInfo(DBUtil
				.getConnectionInfo(volumeName, id, "0"));
		// A missing ManuallyEdited counts as true, so the stored SQL is kept as written.
		def.setManuallyEdited(DNUtil.getBooleanValue(node, "ManuallyEdited",
				true));
		def.setSql(DNUtil.getStringValue(node, "Sql", ""));
		def.setName(DNUtil.getStringValue(node, "Name", ""));

		int count=DNUtil.getIntValue(node,"QueryCount",0);
		QueryInfo infos[] = new QueryInfo[count];

		Element subNode;
		List list = node.getChildren("Query");
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			QueryInfo info = new QueryInfo();
			// Query infos are placed by their Index, like the data sources, so an Index outside
			// QueryCount throws ArrayIndexOutOfBoundsException.
			int idx = this.readQueryInfo(subNode, info);
			infos[idx] = info;
		}
		def.setQueryInfos(infos);
		// 读取 drill的内容
		Element drillFields = node.getChild("DrillFields");
		if (drillFields != null)
		{
			@SuppressWarnings("rawtypes")
			List driEles = drillFields.getChildren("DrillField");
			if (CollectionUtils.isNotEmpty(driEles))
			{
				int i = 0;
				DrillField[] driList = new DrillField[driEles.size()];
				@SuppressWarnings("rawtypes")
				Iterator iter = driEles.iterator();
				while (iter.hasNext())
				{
					DrillField dri = new DrillField();
					Element ele = (Element) iter.next();
					// The slot receives the value DrillField.read returns, not necessarily the
					// instance created just above.
					driList[i] = dri.read(ele);
					i++;
				}
				def.setDrillFields(driList);
			}
		}
		
		return index;
	}

	/**
	 * Each sub-reader returns an empty array when its child element is missing, so a Query with no
	 * children still yields non-null arrays.
	 */
	private int readQueryInfo(Element node, QueryInfo info)
	{
		int index = DNUtil.getIntValue(node, "Index", -1);
		info.setColumns(this.readColumns(node.getChild("Columns")));
		info.setTables(this.readTables(node.getChild("Tables")));
		info.setTableJoins(this
				.readTableJoin(node.getChild("TableJoins")));
		info.setSortFields(this.readSorts(node.getChild("Sorts")));
		info.setGroupByFields(this.readGroups(node.getChild("Groups")));
		info.setConditions(this.readCondition(node.getChild("Conditions")));
		return index;
	}

	/**
	 * A Condition carrying the Nothing attribute becomes null at the same position, restoring the
	 * placeholders written by writeConditions. Otherwise MatchType defaults to 1 and Index to -1.
	 */
	private SearchCondition[] readCondition(Element node)
	{
		if (node == null)
			return new SearchCondition[0];
		
		List list = node.getChildren("Condition");
		SearchCondition[] conditions = new SearchCondition[list.size()];
		Element subNode;
		SearchCondition condition;
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null)
				condition = null;
			else
			{
				condition = new SearchCondition();
				condition.setJoinCond(DNUtil.getStringValue(subNode,
						"JoinCond", ""));
				condition.setTableName(DNUtil.getStringValue(subNode,
						"TableName", ""));
				condition.setFieldName(DNUtil.getStringValue(subNode,
						"FieldName", ""));
				condition.setOperatorType(DNUtil.getStringValue(subNode,
						"OperatorType", ""));
				condition.setMatchType(DNUtil.getIntValue(subNode,
						"MatchType", 1));
				condition.setMatchValue(DNUtil.getStringValue(subNode,
						"MatchValue", ""));
				condition.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
				condition.setInherited(DNUtil.getBooleanValue(subNode,
						"Inherited", false));
				condition.setRemark(DNUtil.getStringValue(subNode, "Remark",
						""));
			}
			conditions[i] = condition;
		}
		return conditions;
	}

	/**
	 * Nothing entries become nulls in place. TableName and FieldName default to empty and Index to
	 * -1.
	 */
	private GroupByField[] readGroups(Element node)
	{
		if (node == null)
			return new GroupByField[0];
		
		List list = node.getChildren("Group");
		GroupByField[] groups = new GroupByField[list.size()];
		Element subNode;
		GroupByField group;
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null)
				group = null;
			else
			{
				group = new GroupByField();
				group.setTableName(DNUtil.getStringValue(subNode,
						"TableName", ""));
				group.setFieldName(DNUtil.getStringValue(subNode,
						"FieldName", ""));
				group.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
			}
			groups[i] = group;
		}
		return groups;
	}

	/**
	 * Nothing entries become nulls in place. A missing SortType reads as 1 and Index as -1.
	 */
	private OrderByField[] readSorts(Element node)
	{
		if (node == null)
			return new OrderByField[0];
		
		List list = node.getChildren("Sort");
		OrderByField[] sorts = new OrderByField[list.size()];
		Element subNode;
		OrderByField sort;
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null)
				sort = null;
			else
			{
				sort = new OrderByField();
				sort.setTableName(DNUtil.getStringValue(subNode,
						"TableName", ""));
				sort.setFieldName(DNUtil.getStringValue(subNode,
						"FieldName", ""));
				sort.setDisplayName(DNUtil.getStringValue(subNode,
						"DisplayName", ""));
				sort.setSortType(DNUtil.getIntValue(subNode, "SortType", 1));
				sort.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
			}
			sorts[i] = sort;
		}

		return sorts;

	}

	/**
	 * Each TableJoin parses itself through readXML. The Nothing check is kept for symmetry,
	 * although writeTableJoins drops null joins instead of marking them.
	 */
	private TableJoin[] readTableJoin(Element node)
	{
		if (node == null)
			return new TableJoin[0];
		
		List list = node.getChildren("TableJoin");
		TableJoin[] joins = new TableJoin[list.size()];
		Element subNode;
		TableJoin join;
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null)
				join = null;
			else
			{
				join = new TableJoin();
				join.readXML(subNode);
			}
			joins[i] = join;
		}
		return joins;
	}

	/**
	 * Nothing entries become nulls. The defaults give a table box from 0,0 to 100,100 when no
	 * coordinates are stored.
	 */
	private TableDefinition[] readTables(Element node)
	{
		if (node == null)
			return new TableDefinition[0];
		
		List list = node.getChildren("Table");
		TableDefinition[] tables = new TableDefinition[list.size()];
		Element subNode;
		TableDefinition table;
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null)
				table = null;
			else
			{
				table = new TableDefinition();
				table.setTableName(DNUtil.getStringValue(subNode,
						"TableName", ""));
				table.setAlias(DNUtil.getStringValue(subNode, "Alias", ""));
				table.setStartX(DNUtil.getIntValue(subNode, "StartX", 0));
				table.setStartY(DNUtil.getIntValue(subNode, "StartY", 0));
				table.setEndX(DNUtil.getIntValue(subNode, "EndX", 100));
				table.setEndY(DNUtil.getIntValue(subNode, "EndY", 100));
			}
			tables[i] = table;
		}
		return tables;
	}

	/**
	 * Nothing entries become nulls. A missing DataType reads as 1 and AggregateType as 0; the
	 * flags default to false.
	 */
	private SelectField[] readColumns(Element node)
	{
		if (node == null)
			return new SelectField[0];
		
		List list = node.getChildren("Column");
		SelectField[] columns = new SelectField[list.size()];
		Element subNode;
		SelectField column;
		for (int i = 0; i < list.size(); i++)
		{
			subNode = (Element) list.get(i);
			if (subNode.getAttribute("Nothing") != null)
				column = null;
			else
			{
				column = new SelectField();
				column.setTableName(DNUtil.getStringValue(subNode,
						"TableName", ""));
				column.setFieldName(DNUtil.getStringValue(subNode,
						"FieldName", ""));
				column.setDisplayName(DNUtil.getStringValue(subNode,
						"DisplayName", ""));
				column.setAsName(DNUtil.getStringValue(subNode, "AsName", ""));
				column.setDataType(DNUtil.getIntValue(subNode, "DataType", 1));
				column.setIsRequired(DNUtil.getBooleanValue(subNode,
						"IsRequired", false));
				column.setAggregateType(DNUtil.getIntValue(subNode,
						"AggregateType", 0));
				column.setIndex(DNUtil.getIntValue(subNode, "Index", -1));
				column.setIsExpression(DNUtil.getBooleanValue(subNode,
						"IsExpression", false));
				column.setRemark(DNUtil.getStringValue(subNode, "Remark", ""));
			}
			columns[i] = column;
		}
		return columns;
	}

	/**
	 * Template of the keys write reads. Its writefieldinfo and writebdoinfo values match the
	 * defaults write applies when those keys are missing.
	 */
	public Properties getWriterParams()
	{
		Properties param = new Properties();
		param.setProperty("bdofilename", "");
		param.setProperty("volumename", "");
		param.setProperty("writefieldinfo", "0");
		param.setProperty("writebdoinfo", "1");
		return param;
	}

	/**
	 * Template of the two keys read(Properties) consults; an empty volumename passes the null
	 * check but still goes to the volume lookup.
	 */
	public Properties getReaderParams()
	{
		Properties param = new Properties();
		param.setProperty("bdofilename", "");
		param.setProperty("volumename", "");
		return param;
	}
	
}

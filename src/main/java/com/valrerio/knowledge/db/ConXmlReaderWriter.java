/*
 * Loads and saves connection definitions as XML in KnowledgeUtil storage, keyed by volume name and
 * connection file name. read() parses the connection document and rejects it unless its Version
 * matches VERSION. It then creates the ConnectionInfo class named in ConnectionInfoClass by
 * reflection, fills its parameters and pool settings, and can also load a separate document that
 * describes tables and procedures. write() does the reverse: it emits the connection document and,
 * on request, a DBStructs document, both encoded in GBK. Callers share one lazily created
 * instance, and getReaderParams and getWriterParams list the keys that read and write accept.
 */
package com.valrerio.knowledge.db;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DatabaseInfo;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.KeyRefInfo;
import com.valrerio.db.ParamInfo;
import com.valrerio.db.ProcedureInfo;
import com.valrerio.db.TableInfo;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.toolkit.io.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ConXmlReaderWriter implements ConInfoReader,ConInfoWriter{
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.db.Res");
	
	/**
	 * Written into each saved document and required on the root when reading; any other value,
	 * such as "1.1", makes read return null.
	 */
	public static final String VERSION = "1.0";
	
	private static ConXmlReaderWriter instance = null;
	
	private ConXmlReaderWriter(){
		
	}
	
	/**
	 * Created on first use; the instance has no fields, so every caller can share it.
	 */
	public static ConXmlReaderWriter getInstance(){
		if(instance==null)
			instance = new ConXmlReaderWriter();
		return instance;
	}
	
	public ConnectionInfo read(Properties param) {
		String volumeName = param.getProperty("volumename");
		String conFileName = param.getProperty("confilename");
		// Any value other than "0" turns on the structure load; an absent key counts as "0".
		String readDB = param.getProperty("readdbinfo","0");
		
		// Non-validating parser; the same builder is reused below to parse the structure document.
		SAXBuilder reader = new SAXBuilder(false);
		// stored connection files never need external entities
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document doc = readXml(volumeName, conFileName, reader);
		
		if(doc==null)
			return null;
		
		Element root = doc.getRootElement();
		// A missing or mismatched Version stops the load before any class is loaded.
		if (root.getAttribute("Version") == null
				|| !root.getAttribute("Version").getValue().equals(VERSION))
			return null;	
		Element node = root.getChild("ConnectionInfoClass");
		if(node==null || node.getAttribute("Class")==null)
			return null;
		
		String className = node.getAttribute("Class").getValue();
		ConnectionInfo info = null;
		// A class that cannot be created is printed and yields null.
		try {
			// The named class must be a ConnectionInfo with an accessible no-argument constructor;
			// a wrong type fails the cast, which the catch also turns into null.
			info = (ConnectionInfo) Class.forName(className).newInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		// Parameters and pool settings are applied before QueryStateSql and DbInfo are set.
		read(doc,info);
		
		//读取状态SQL语句
		Element sqlEle = root.getChild("QueryStateSql");
		if(sqlEle!=null)
			info.setQueryStateSQL(sqlEle.getText());
		
		// The structure load needs both a non-"0" flag and Config.KNOWLEDGE_DB_TYPE equal to 0. A
		// failure here is only printed, and the connection info is still returned without DbInfo.
		if(!readDB.equals("0") && Config.KNOWLEDGE_DB_TYPE==0){
			Document docInfo = null;
			try{
				byte[] datas = KnowledgeUtil.readKnowledgeDBInfoDataByName(volumeName, conFileName);
				if(datas!=null && datas.length>0){
					InputStream fr = new ByteArrayInputStream(datas);
					docInfo = reader.build(fr);
					fr.close();
					root = docInfo.getRootElement();
					// DBInfo is looked up as a direct child of the structure root, which is where
					// write places it under DBStructs.
					node = root.getChild("DBInfo");
					if(node!=null)
						info.setDbInfo(readDBInfo(node));
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		return info;
	}

	/**
	 * Requires a ConnetionInfoParam child on the root; without one, getChildren on null throws
	 * NullPointerException. Param elements that lack Name or Value are skipped, and when a name
	 * repeats the later value wins. Pool settings come from inside the same param element, which
	 * is where write puts them.
	 */
	public void read(Document doc, ConnectionInfo info) {
		Element root = doc.getRootElement();
		Properties prop = new Properties();
		Element node = root.getChild("ConnetionInfoParam");
		List list = node.getChildren("Param");
		for (int i = 0; i < list.size(); i++) {
			Element subNode = (Element) list.get(i);
			if (subNode != null && subNode.getAttribute("Name") != null
					&& subNode.getAttribute("Value") != null) {
				//数据库连接名称
				String paramName = subNode.getAttribute("Name").getValue();
				//数据库连接值
				String value = subNode.getAttribute("Value").getValue();
				prop.setProperty(paramName, value);
			}
		}
		info.putParams(prop);
		//读取数据库连接所涉及的性能配置
		info.getDbPoolConfig().fromElement(node.getChild("KnowledgeDBConfig"));
	}

	/**
	 * Returns null when the stored data is empty or cannot be parsed; the stream is closed in
	 * finally even when build throws.
	 */
	Document readXml(String volumeName, String conFileName,SAXBuilder reader){
		Document d = null;
		InputStream fr = null;	
		try {				
			fr = new ByteArrayInputStream(KnowledgeUtil.readKnowledgeDataByName(volumeName, conFileName));			
			// Empty stored data gives null instead of a parse error.
			if (fr == null || fr.available()<=0)
				return null;			
			try {				
				d = reader.build(fr);			
			} finally {				
				fr.close();			
			}		
			return d;
		} catch (Exception ex) {			
			ex.printStackTrace();			
			return null;		
		}		
	}	
	
	/**
	 * Rebuilds tables with their fields and keys, and procedures with their params, from the
	 * element tree. A missing Tables or Procedures element leaves that part unset; absent text
	 * values default to "" and absent numbers to 0.
	 */
	private DatabaseInfo readDBInfo(Element node){
		if(node==null)
			return null;
		DatabaseInfo dbInfo = new DatabaseInfo();
		Element subNode = node.getChild("Tables");
		if (subNode != null) {
			List list = subNode.getChildren("Table");
			// Arrays are sized to the child count; a table with no Field or Key children gets an
			// empty array, not null.
			TableInfo[] tables = new TableInfo[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element tmpNode = (Element) list.get(i);
				tables[i] = new TableInfo();
				tables[i].setName(XMLUtil.getStringValue(tmpNode, "Name", ""));
				tables[i]
						.setRemark(XMLUtil.getStringValue(tmpNode, "Remark", ""));
				tables[i].setType(XMLUtil.getStringValue(tmpNode, "Type", ""));
				List tmpList = tmpNode.getChildren("Field");
				FieldInfo[] fields = new FieldInfo[tmpList.size()];
				for (int j = 0; j < tmpList.size(); j++) {
					Element tmpNode1 = (Element) tmpList.get(j);
					fields[j] = new FieldInfo();
					fields[j]
							.setActualSize(XMLUtil.getIntValue(tmpNode1,
									"ActualSize", 0));
					fields[j]
							.setDefinedSize(XMLUtil.getIntValue(tmpNode1,
									"DefinedSize", 0));
					fields[j].setDisplayName(XMLUtil.getStringValue(tmpNode1,
							"DisplayName", ""));
					fields[j].setFieldName(XMLUtil.getStringValue(tmpNode1,
							"FieldName", ""));
					fields[j].setNumericScale(XMLUtil.getIntValue(tmpNode1,
							"NumericScale", 0));
					fields[j].setPrecision(XMLUtil.getIntValue(tmpNode1,
							"Precision", 0));
					fields[j]
							.setRemark(XMLUtil.getStringValue(tmpNode1,
									"Remark", ""));
					fields[j].setType(XMLUtil.getIntValue(tmpNode1, "Type", 0));
				}
				tables[i].setFields(fields);
				tmpList = tmpNode.getChildren("Key");
				KeyRefInfo[] keys = new KeyRefInfo[tmpList.size()];
				for (int j = 0; j < tmpList.size(); j++) {
					Element tmpNode1 = (Element) tmpList.get(j);
					keys[j] = new KeyRefInfo();
					keys[j].setField(XMLUtil.getStringValue(tmpNode1, "Field",
							""));
					keys[j].setForeignField(XMLUtil.getStringValue(tmpNode1,
							"ForeignField", ""));
					keys[j].setForeignTable(XMLUtil.getStringValue(tmpNode1,
							"ForeignTable", ""));
					// The value is narrowed to short, so values outside the short range wrap, for
					// example 40000 becomes -25536.
					keys[j].setSequece((short) XMLUtil.getIntValue(tmpNode1,
							"Sequece", 0));
				}
				tables[i].setKeys(keys);
			}
			dbInfo.setTables(tables);
		}
		subNode = node.getChild("Procedures");
		if (subNode != null) {
			List list = subNode.getChildren("Procedure");
			// Procedures follow the same pattern as tables, with one ParamInfo per Param child.
			ProcedureInfo[] procedures = new ProcedureInfo[list.size()];
			for (int i = 0; i < list.size(); i++) {
				Element tmpNode = (Element) list.get(i);
				procedures[i] = new ProcedureInfo();
				procedures[i].setName(XMLUtil.getStringValue(tmpNode, "Name",
						""));
				procedures[i].setRemark(XMLUtil.getStringValue(tmpNode,
						"Remark", ""));
				procedures[i].setType(XMLUtil
						.getIntValue(tmpNode, "Type", 0));
				List tmpList = tmpNode.getChildren("Param");
				ParamInfo[] params = new ParamInfo[tmpList.size()];
				for (int j = 0; j < tmpList.size(); j++) {
					Element tmpNode1 = (Element) tmpList.get(j);
					params[j] = new ParamInfo();
					params[j].setDataType(XMLUtil
							.getIntValue(tmpNode1, "DataType", 0));
					params[j].setLength(XMLUtil.getIntValue(tmpNode1,
							"Length", 0));
					params[j].setName(XMLUtil
							.getStringValue(tmpNode1, "Name", ""));
					params[j].setNumericScale(XMLUtil.getIntValue(tmpNode1,
							"NumericScale", 0));
					params[j].setParamType(XMLUtil.getIntValue(tmpNode1,
							"ParamType", 0));
					params[j].setPrecision(XMLUtil.getIntValue(tmpNode1,
							"Precision", 0));
					params[j].setRemark(XMLUtil.getStringValue(tmpNode1,
							"Remark", ""));
				}
				procedures[i].setParams(params);
			}
			dbInfo.setProcedures(procedures);
		}		
		return dbInfo;
	}
	
	/**
	 * Returns false without writing if con or params is null. writeconinfo defaults to "1" and
	 * writedbinfo to "0"; any value other than "0" enables that document. If the connection
	 * document is saved but the structure document fails, the method returns false and the first
	 * save is not undone.
	 */
	public boolean write(ConnectionInfo con, Properties params) {
		if(con==null || params==null)
			return false;
		String conFileName = params.getProperty("confilename");
		String volumeName = params.getProperty("volumename");
		String writeCon = params.getProperty("writeconinfo", "1");
		String writeDb = params.getProperty("writedbinfo", "0");
		if (!writeCon.equals("0")) {
			Element root = new Element("ConnectionInfo");
			XMLUtil.setStringValue(root, "Version", VERSION);
			Document xmlDoc = new Document(root);
			
			Element node = new Element("ConnectionInfoClass");
			// The concrete class name lets read recreate the same ConnectionInfo subtype; read
			// uses only Class and ignores Connector.
			XMLUtil.setStringValue(node, "Class", con.getClass().getName());
			XMLUtil.setStringValue(node, "Connector", con.connectorClass().getName());
			
			// QueryStateSql is added only when it is non-blank; read finds it by name, so its
			// position relative to ConnectionInfoClass does not matter.
			if(StringUtils.isNotBlank(con.getQueryStateSQL())){
				Element subNode = new Element("QueryStateSql");
				subNode.setText(con.getQueryStateSQL());
				root.addContent(subNode);
			}
			
			root.addContent(node);
	
			node = new Element("ConnetionInfoParam");
			// read does not use ParamCount; it iterates over the Param children instead.
			XMLUtil.setIntValue(node, "ParamCount", con.fetchParams().size());
			
			// Properties enumerates keys in hash order, so the order of Param elements can differ
			// between saves.
			Enumeration enu = con.fetchParams().keys();
			int i = 0;
			while (enu.hasMoreElements()) {
				Element subNode = new Element("Param");
				Object obj = enu.nextElement();
				XMLUtil.setStringValue(subNode, "Name", obj.toString());
				XMLUtil.setStringValue(subNode, "Value", con
						.fetchParams().getProperty(obj.toString(), ""));
				i++;
				node.addContent(subNode);
			}
			
			//添加性能设置
			node.addContent(con.getDbPoolConfig().toElement());
			
			root.addContent(node);
			
			try {
				XMLOutputter writer = new XMLOutputter();
				Format f = writer.getFormat();
		        // The declared encoding is GBK and the bytes are encoded in GBK to match.
		        f.setEncoding("GBK");
		        writer.setFormat(f);
		        String asXML = writer.outputString(xmlDoc);
				// Stored under the same volume and file names that readXml uses to fetch the
				// document.
				KnowledgeUtil.writeKnowledgeDataByName(volumeName, conFileName, asXML.getBytes("GBK"));
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		// The structure document is written only when it is requested and DbInfo is set; it goes
		// to the separate DB-info storage that read loads it from.
		if (!writeDb.equals("0") && con.getDbInfo()!=null) {
			Element rootInfo = new Element("DBStructs");
			XMLUtil.setStringValue(rootInfo, "Version", VERSION);
			Document xmlDocInfo = new Document(rootInfo);
			
			Element node = writeDBInfo(con.getDbInfo());
			rootInfo.addContent(node);
			
			try {
				XMLOutputter writer = new XMLOutputter();
				Format f = writer.getFormat();
		        f.setEncoding("GBK");
		        writer.setFormat(f);
		        String asXML = writer.outputString(xmlDocInfo);
				KnowledgeUtil.writeKnowledgeDBInfoDataByName(volumeName, conFileName, asXML.getBytes("GBK"));
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * An empty or null table or procedure array omits its container element. A table without
	 * fields or keys becomes a bare Table element. write already checks for a null dbInfo, so the
	 * null return is not reached from there.
	 */
	private Element writeDBInfo(DatabaseInfo dbInfo) {
		if(dbInfo==null)
			return null;
		Element node = new Element("DBInfo");
		Element subNode = null, tmpNode = null, tmpNode1 = null;
		if (dbInfo.getTables() != null && dbInfo.getTables().length > 0) {
			subNode = new Element("Tables");
			for (int i = 0; i < dbInfo.getTables().length; i++) {
				TableInfo table = dbInfo.getTables()[i];
				tmpNode = new Element("Table");
				XMLUtil.setStringValue(tmpNode, "Schema", table.getSchema());
				XMLUtil.setStringValue(tmpNode, "Name", table.getName());
				XMLUtil.setStringValue(tmpNode, "Remark", table.getRemark());
				XMLUtil.setStringValue(tmpNode, "Type", table.getType());
				if (table.getFields() != null && table.getFields().length > 0) {
					for (int j = 0; j < table.getFields().length; j++) {
						FieldInfo field = table.getFields()[j];
						tmpNode1 = new Element("Field");
						XMLUtil.setIntValue(tmpNode1, "ActualSize", field
								.getActualSize());
						XMLUtil.setIntValue(tmpNode1, "DefinedSize", field
								.getDefinedSize());
						XMLUtil.setStringValue(tmpNode1, "DisplayName", field
								.getDisplayName());
						XMLUtil.setStringValue(tmpNode1, "FieldName", field
								.getFieldName());
						XMLUtil.setIntValue(tmpNode1, "NumericScale", field
								.getNumericScale());
						XMLUtil.setIntValue(tmpNode1, "Precision", field
								.getPrecision());
						XMLUtil.setStringValue(tmpNode1, "Remark", field
								.getRemark());
						XMLUtil.setIntValue(tmpNode1, "Type", field.getType());
						tmpNode.addContent(tmpNode1);
					}
				}
				if (table.getKeys() != null && table.getKeys().length > 0) {
					for (int j = 0; j < table.getKeys().length; j++) {
						KeyRefInfo key = table.getKeys()[j];
						tmpNode1 = new Element("Key");
						XMLUtil.setStringValue(tmpNode1, "Field", key.getField());
						XMLUtil.setStringValue(tmpNode1, "ForeignField", key
								.getForeignField());
						XMLUtil.setStringValue(tmpNode1, "ForeignTable", key
								.getForeignTable());
						XMLUtil.setIntValue(tmpNode1, "Sequece", key.getSequece());
						tmpNode.addContent(tmpNode1);
					}
				}
				subNode.addContent(tmpNode);
			}
			node.addContent(subNode);
		}
		if (dbInfo.getProcedures() != null
				&& dbInfo.getProcedures().length > 0) {
			subNode = new Element("Procedures");
			for (int i = 0; i < dbInfo.getProcedures().length; i++) {
				ProcedureInfo procedure = dbInfo.getProcedures()[i];
				tmpNode = new Element("Procedure");
				XMLUtil.setStringValue(tmpNode, "Name", procedure.getName());
				XMLUtil.setStringValue(tmpNode, "Remark", procedure.getRemark());
				XMLUtil.setIntValue(tmpNode, "Type", procedure.getType());
				if (procedure.getParams() != null
						&& procedure.getParams().length > 0) {
					for (int j = 0; j < procedure.getParams().length; j++) {
						ParamInfo param = procedure.getParams()[j];
						tmpNode1 = new Element("Param");
						XMLUtil.setIntValue(tmpNode1, "DataType", param
								.getDataType());
						XMLUtil.setIntValue(tmpNode1, "Length", param
								.getLength());
						XMLUtil.setStringValue(tmpNode1, "Name", param.getName());
						XMLUtil.setIntValue(tmpNode1, "NumericScale", param
								.getNumericScale());
						XMLUtil.setIntValue(tmpNode1, "ParamType", param
								.getParamType());
						XMLUtil.setIntValue(tmpNode1, "Precision", param
								.getPrecision());
						XMLUtil.setStringValue(tmpNode1, "Remark", param
								.getRemark());
						tmpNode.addContent(tmpNode1);
					}
				}
				subNode.addContent(tmpNode);
			}
			node.addContent(subNode);
		}		
		return node;
	}
	
	/**
	 * By default the structure is not loaded, and the empty names must be filled in before calling
	 * read.
	 */
	public Properties getReaderParams() {
		Properties param = new Properties();
		param.setProperty("confilename", "");
		param.setProperty("volumename", "");
		param.setProperty("readdbinfo", "0");
		return param;
	}

	/**
	 * By default the connection document is saved and the structure document is skipped.
	 */
	public Properties getWriterParams() {
		Properties param = new Properties();
		param.setProperty("confilename", "");
		param.setProperty("volumename", "");
		param.setProperty("writedbinfo", "0");
		param.setProperty("writeconinfo", "1");
		return param;
	}
}

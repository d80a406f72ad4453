/*
 * Saves a DNVariant as GBK-encoded XML under a named entry of a volume's knowledge data, and reads
 * it back. Callers take a template from getWriterParams or getReaderParams, fill in varfilename
 * and volumename, and pass it to write or read. The instance keeps no per-call state.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class VarXmlReaderWriter {
	private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");

	private static final Logger LOG =
			Logger.getLogger(VarXmlReaderWriter.class.getName());

	private static VarXmlReaderWriter instance = null;
	
	public static VarXmlReaderWriter getInstance(){
		if (instance == null){
			instance = new VarXmlReaderWriter();
		}
		return instance;
	}
	
	public VarXmlReaderWriter() {
	}
	
	/**
	 * Both templates carry the same two keys, set empty for the caller to fill in.
	 */
	public Properties getWriterParams(){
		Properties param = new Properties();
		param.setProperty("varfilename", "");
		param.setProperty("volumename", "");
		return param;
	}
	
	public Properties getReaderParams(){
		Properties param = new Properties();
		param.setProperty("varfilename", "");
		param.setProperty("volumename", "");
		return param;
	}

	/**
	 * Returns false without writing when either argument is null. It also returns false, after
	 * printing the stack trace, on any serialization or storage exception.
	 */
	public boolean write(DNVariant var, Properties param) {
		if (var == null || param == null) {
			return false;
		}
		String varFileName = param.getProperty("varfilename");
		String volumeName = param.getProperty("volumename");
		
		Document xmlDoc = new Document(var.writeXML());
		try {
			//转化成xml
			XMLOutputter writer = new XMLOutputter();
			Format f = writer.getFormat();
			// The XML declaration and the byte conversion both use GBK, so the stored bytes match
			// the encoding the document declares.
			f.setEncoding("GBK");
			writer.setFormat(f);
			String s = writer.outputString(xmlDoc);
			//写入知识库数据
			KnowledgeUtil.writeKnowledgeDataByName(volumeName, varFileName, s.getBytes("GBK"));
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns null when the stored data is empty, or when reading or parsing fails, which is
	 * logged as a warning. Otherwise it returns the variant built from the root element.
	 */
	public DNVariant read(Properties param) {
		DNVariant var = null;
		String volumeName = param.getProperty("volumename");
		String varFileName = param.getProperty("varfilename");
		InputStream fr = null;
		SAXBuilder reader = new SAXBuilder(false);
		// 不解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		// 从知识库数据中读取
		try {
			fr = new ByteArrayInputStream(KnowledgeUtil.readKnowledgeDataByName(volumeName, varFileName));
			if (fr.available() > 0) {
				try {
					doc = reader.build(fr);
				} finally {
					fr.close();
				}
			}
		} catch (Exception ex) {
			StringBuffer buf = new StringBuffer();
			buf.append("failed to deserialize DNVariant object ")
					.append("with name " + varFileName);
			buf.append(" in volume ").append(volumeName);
			buf.append(":").append(ex.getMessage());
			LOG.warn(buf.toString());
			return var;
		}
		if (doc != null) {
			Element root = doc.getRootElement();
			var = new DNVariant();
			var.readXML(root);
			// The entry name replaces any name that readXML took from the XML.
			var.setName(varFileName);
		}
		return var;
	}

}

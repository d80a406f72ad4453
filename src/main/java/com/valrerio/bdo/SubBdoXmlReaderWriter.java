/*
 * Saves a SubBdo as an XML file and lists the parameter keys its reading and writing sides expect,
 * through one lazily created shared instance. write builds a SubBDO root with a Version attribute
 * and a Common element holding the id, name, comment, parent id and category. When processes
 * exist, it adds a Processes element with each process's class name and its own XML. The document
 * goes to the file named by the subbdofilename property, encoded as GBK.
 */
package com.valrerio.bdo;

import java.io.FileOutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class SubBdoXmlReaderWriter implements SubBdoReader, SubBdoWriter {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
	public static final String VERSION = "1.0";
	
	private static SubBdoXmlReaderWriter instane = null;
	
	private SubBdoXmlReaderWriter() {};
	
	public static SubBdoXmlReaderWriter getInstance(){
		if (instane == null){
			instane = new SubBdoXmlReaderWriter();
		}
		return instane;
	}
	
	public SubBdo read(Properties param) {
    	return new SubBdo();
	}

	public Properties getReaderParams() {
		Properties param = new Properties();
		param.setProperty("subbdofilename", "");
		param.setProperty("volumnname", "");
		return param;
	}

	/**
	 * Returns false for a null object or null parameters, a missing subbdofilename key, or any
	 * exception while writing, which is printed rather than rethrown. True means the file was
	 * written and closed.
	 */
	public boolean write(SubBdo bdo, Properties param) {
		if (bdo == null || param == null)
			return false;
		
		String fileName = param.getProperty("subbdofilename");
		if (fileName == null)
			return false;

		Element root = new Element("SubBDO");
		root.setAttribute(new Attribute("Version", SubBdoXmlReaderWriter.VERSION));
		
		Document xmlDoc = new Document(root);
		
		// common
		Element node = new Element("Common");
		root.addContent(node);
		node.setAttribute(createAttribute("Id", bdo.getId()));
		node.setAttribute(createAttribute("Name", bdo.getName()));
		node.setAttribute(createAttribute("Comment", bdo.getComment()));
		node.setAttribute(createAttribute("ParentId", bdo.getParentId()));
		node.setAttribute(createAttribute("Category", bdo.getCategory()));
		
		// process define
		if (bdo.getProcesses() != null && bdo.getProcesses().length > 0){
			root.addContent(writeProcesses(bdo.getProcesses()));
		}
		
		try {
			XMLOutputter writer = new XMLOutputter();
			Format f = writer.getFormat();
			f.setEncoding("GBK");
			writer.setFormat(f);
			FileOutputStream out = new FileOutputStream(fileName);
			try {
				writer.output(xmlDoc, out);
			} finally {
				// Closing in finally releases the file even when output fails partway.
				out.close();
			}

			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	private Element writeProcesses(ProcessDefine[] processDefines) {
		if (processDefines == null || processDefines.length == 0)
			return null;
		
		Element node = new Element("Processes");
		
		for(int j=0; j<processDefines.length; j++){
			ProcessDefine process = processDefines[j];
			
			Element tmpNode1 = new Element("Process");
			// The runtime class name is recorded beside each process's own XML, which each process
			// type writes for itself.
			tmpNode1.setAttribute(createAttribute("ProcessClass", process.getClass().getName()));
			tmpNode1.addContent(process.writeXml());
			
			node.addContent(tmpNode1);
		}
		
		return node;
	}
	
	public Properties getWriterParams() {
		Properties param = new Properties();
		param.setProperty("subbdofilename", "");
		return param;
	}

	/**
	 * A null getter result becomes an empty attribute value instead of a null passed to Attribute.
	 */
	private Attribute createAttribute(String name, String value) {
		return new Attribute(name, value == null ? "" : value);
	}
}

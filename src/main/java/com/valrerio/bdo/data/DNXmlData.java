/*
 * Reads rows from XML that the inherited invokeURL returns, by parsing it with SAX into a
 * SaxXmlHandler. fieldsNode names the element whose children give the header row. Elements named
 * "r" give the data rows. dataNode is only stored and cloned here. The handler must be built and
 * given fieldsNode before the parse, and the rows must be read after it on the same thread,
 * because the handler keeps them per thread.
 */
package com.valrerio.bdo.data;

import com.valrerio.knowledge.privilege.Header;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DNXmlData extends URLData {

	static{
		dataType = URLData.TYPE_DATA_RESULT_XML;
	}
	
	private String fieldsNode;
	private String dataNode;
	
	public String getFieldsNode() {
		return fieldsNode;
	}


	public void setFieldsNode(String fieldsNode) {
		this.fieldsNode = fieldsNode;
	}
	
	public String getDataNode() {
		return dataNode;
	}


	public void setDataNode(String dataNode) {
		this.dataNode = dataNode;
	}

	

	public DNXmlData() {
		
	}

	public DNXmlData(String fieldsNode,
			String dataNode) {
		super();
		this.fieldsNode = fieldsNode;
		this.dataNode = dataNode;
	}
	
	
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		
		byte[] byt = super.invokeURL(header, cacheId);
		
		List<List<String>> li = new ArrayList<List<String>>();
		
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setValidating(false);
			// no external entities or DTDs from remote content
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SaxXmlHandler myHandler = new SaxXmlHandler();
			SAXParser  parser = spf.newSAXParser();
			XMLReader myreader = parser.getXMLReader();
			myreader.setContentHandler(myHandler);
			InputSource source = new InputSource(URLData.byte2Input(byt));
			// Registering the handler as the lexical handler is what sends it the CDATA start and
			// end events. Without this, CDATA text would not be copied in the way the handler
			// expects.
			myreader.setProperty("http://xml.org/sax/properties/lexical-handler", myHandler);
			// The charset comes from the data settings; if none is set, UTF-8 is used.
			source.setEncoding(this.getCharsetName()==null?"UTF-8":this.getCharsetName());
			
			// endElement compares every closing tag with this value, so it has to be set before
			// parse starts.
			myHandler.toFieldsNode(fieldsNode);
			
			myreader.parse(source);
			
			// Rows are read from the handler's list of this thread. Parse errors go to the caller.
			li = SaxXmlHandler.getLi();
			
			
		} catch (Exception e1) {
			e1.printStackTrace();
			throw e1;
		}
		
		
		return li;
	}

	
	@Override
	public Object clone() {
	    DNXmlData obj = null;
	    obj = (DNXmlData) super.clone();
	    obj.fieldsNode = this.fieldsNode;
	    obj.dataNode = this.dataNode;
	    return obj;
	}
}

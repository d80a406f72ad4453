/*
 * SAX handler that turns a document of "r" elements into rows of strings: element texts collected
 * while an "r" is open form one row, and each closing "r" appends that row to a list held in a
 * ThreadLocal. The constructor replaces the calling thread's list, so results are read with getLi
 * on the same thread after parsing and before another handler is built there. CDATA text is
 * gathered in a separate buffer and, when the section ends, replaces whatever text the element had
 * so far.
 */
package com.valrerio.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects each "r" element as a list of child element texts; the result list is kept per thread.
 */
public class SaxXmlHandler extends DefaultHandler implements LexicalHandler {
	private StringBuffer currentValue ;
	private StringBuffer sb;
	private boolean isCDATA;
	private String currentName;
	/**
	 * Per instance, so parsing with two handlers at once keeps rows apart.
	 */
	private List<String> lis;
	private static final ThreadLocal<List<List<String>>> li = new ThreadLocal<List<List<String>>>();

	public SaxXmlHandler() {
		super();
		// Each new handler resets the result list of its thread.
		li.set(new ArrayList<List<String>>());
	}
	
	public static List<List<String>> getLi() {
		return li.get();
	}

	public static void setLi(List<List<String>> li) {
		SaxXmlHandler.li.set(li);
	}

	@Override
	public void comment(char[] ch, int start, int length) throws SAXException {
		
	}

	@Override
	public void endCDATA() throws SAXException {
		isCDATA = false;
		// Text gathered before the CDATA section is dropped; the section's content becomes the
		// element's value.
		currentValue.delete(0, currentValue.length());
		currentValue.append(sb.toString());
	}

	@Override
	public void endDTD() throws SAXException {
		
	}

	@Override
	public void endEntity(String name) throws SAXException {
		
	}

	@Override
	public void startCDATA() throws SAXException {
		isCDATA = true;
		sb = new StringBuffer();
	}

	@Override
	public void startDTD(String name, String publicId, String systemId)
			throws SAXException {
		
	}

	@Override
	public void startEntity(String name) throws SAXException {
		
	}
	
	@Override
	public void setDocumentLocator(Locator locator) {
		
	}

	@Override
	public void startDocument() throws SAXException {
		// The text buffer exists only after this call, so element events depend on the parser
		// calling startDocument first.
		currentValue = new StringBuffer();
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startPrefixMapping(String prefix, String uri) {
		
	}

	@Override
	public void endPrefixMapping(String prefix) {
		
	}

	@Override
	public void processingInstruction(String target, String instruction)
			throws SAXException {
		
	}

	// 忽略可忽略的空白
	@Override
	public void ignorableWhitespace(char[] chars, int start, int length)
			throws SAXException {
		
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		
	}
	
	// 读取元素开始
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		// An "r" start opens a new row; the child elements that follow add to it until the "r"
		// ends.
		if(qName.equals("r")){
			lis = new ArrayList<String>();
		}
		// Each element start clears text left over from its parent.
		currentValue.delete(0, currentValue.length());
		currentName = qName;
	}

	// 读取元素结束
	@Override
	public void endElement(String namespaceURI, String localName, String fullName)
			throws SAXException {
		String name = currentName;
		String value = currentValue.toString();
		if(name!="" && value!=""){
			lis.add(value);
		}
		if("r".equals(fullName)){
			li.get().add(lis);
		}
		// After an end tag, any text until the next start tag is discarded.
		currentName = "";
		currentValue.delete(0, currentValue.length());

	}
	
	//读取元素值
	@Override
	public void characters(char[] chars, int start, int length)
			throws SAXException {
		if(isCDATA){
			sb.append(new String(chars, start, length));
		}else{
			currentValue.append(chars, start, length);
		}
	}
}

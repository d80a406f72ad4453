/*
 * Collects XML text into rows of strings. The start of an "r" element, or of the element named by
 * fieldsNode, begins a new row. When that element ends, the row is added to the rows list of the
 * current thread. Between those two points, each innermost element adds the text it holds as one
 * value. Example: with fieldsNode "f", "<d><f><a>x</a><b>y</b></f><r><a>1</a><b>2</b></r></d>"
 * gives [["x","y"],["1","2"]]. CDATA text is gathered separately and then copied in.
 */
package com.valrerio.bdo.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public class SaxXmlHandler extends DefaultHandler implements LexicalHandler {
	private StringBuffer currentValue;
	private StringBuffer sb;
	private boolean isCDATA;
	private String  currentName ;
	/**
	 * lis belongs to each handler. The rows list is kept per thread, so building a new handler
	 * clears the results of any earlier one on the same thread only.
	 */
	private List<String> lis;
	
	/**
	 * One list per thread keeps parses that run at the same time on different threads from mixing
	 * their rows.
	 */
	private static final ThreadLocal<List<List<String>>> threadLi = new ThreadLocal<List<List<String>>>();
	
	private String fieldsNode;
	
	public SaxXmlHandler(){
		threadLi.set(new ArrayList<List<String>>());
	}
	
	/**
	 * This returns the list of the calling thread, so it must be called on the thread that ran the
	 * parse. It is null on a thread where no handler has been built.
	 */
	public static List<List<String>> getLi() {
		return threadLi.get();
	}

	public static void setLi(List<List<String>> li) {
		threadLi.set(li);
	}
	
    public void comment(char[] ch, int start, int length) throws SAXException {

    }
    public void endCDATA() throws SAXException {
        isCDATA=false;
        // The CDATA text replaces whatever text the element had gathered up to this point.
        currentValue.delete(0, currentValue.length());
        currentValue.append(sb.toString());
    }

    public void endDTD() throws SAXException {

    }

    public void endEntity(String name) throws SAXException {

    }

    public void startCDATA() throws SAXException {
        isCDATA=true;
        sb=new StringBuffer();
    }

    public void startDTD(String name, String publicId, String systemId)
            throws SAXException {

    }

    public void startEntity(String name) throws SAXException {

    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
        // The buffer is made here, so a parse has to start before elements are handled.
        currentValue=new StringBuffer();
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

    @Override
    public void ignorableWhitespace(char[] chars, int start, int length)
            throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
      }
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {

    	if(qName.equals("r")||qName.equals(fieldsNode)){
    		lis = new ArrayList<String>();
    	}
    	
    	// The buffer is cleared at each start tag, so text that sits before a child element is
    	// dropped.
    	currentValue.delete(0, currentValue.length());
        currentName = qName;
		
    }
    
    @Override
    public void endElement(String namespaceURI, String localName,
    		String fullName) throws SAXException {
        // currentName is reset to "" at the end of every element. A parent that closes just after
        // a child finds it empty, so only innermost elements add values.
        String name = currentName;
        String value = currentValue.toString();
        
        if (name != ""&&value != "") {
        	lis.add(value);
        }
        
        if ("r".equals(fullName)||fieldsNode.equals(fullName)) {
			threadLi.get().add(lis);
		}
        currentName = "";
        currentValue.delete(0, currentValue.length());
    }
    
    @Override
    public void characters(char[] chars, int start, int length)
            throws SAXException {
    	// Inside CDATA, characters go to sb until endCDATA copies them over.
    	if(isCDATA){
            sb.append(new String(chars, start, length));
        }else{
            currentValue.append(chars, start, length);
        }
    }
    
    public void toFieldsNode(String fieldsNode){
    	this.fieldsNode =fieldsNode;
    }
    
}

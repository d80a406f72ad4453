/*
 * Moves static data sets between XML content in the knowledge store and StaticDataSet objects,
 * through one lazily created shared instance. Both directions find the content by the volumename
 * and sdofilename properties. Read parses the content with dom4j and fills the object from the
 * root element. Write serializes the object's element and stores it as XML text.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.StaticDataSet;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;

/**
 * 读写、通信、持久化用的工具类
 * */
public class StaticDataSetReaderWriter {

	private static StaticDataSetReaderWriter instance = null;
	
	public static StaticDataSetReaderWriter getInstance(){
		
		if( instance == null ){
			instance = new StaticDataSetReaderWriter();
		}
		return instance;
	}
	
	public StaticDataSet read( Properties param ){
		
		StaticDataSet sdo = new StaticDataSet();
		
		// A null parameter set yields a new empty set rather than an error, and so does missing or
		// empty stored content below.
		if( param == null ){
			return sdo;
		}
		
		String volumeName = param.getProperty("volumename");
		String sdoFileName = param.getProperty("sdofilename");
		
		
		SAXReader reader = new SAXReader();
		Document doc = null;
		
		InputStream fis = null;
		try {
			byte[] bytes = null;
			bytes = KnowledgeUtil.readKnowledgeDataByName(volumeName,sdoFileName);
			if (bytes == null || bytes.length <= 0) {
				return sdo;
			}
			fis = new ByteArrayInputStream(bytes);
			// The inner finally closes the byte stream whether parsing succeeds or throws.
			try{
				// 禁止解析外部实体
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				doc =  reader.read(fis);
				sdo.read(doc.getRootElement());
			}finally{
				fis.close();
			}
			
		}catch( Exception ex){
			// Any failure is printed and the object is still returned, so callers get a set back
			// instead of an exception.
			ex.printStackTrace();
		}
		
		return sdo;
	}
	
	public boolean write( StaticDataSet sdo, Properties param){
		
		if( sdo == null || param == null ){
			return false;
		}
		
		String macFileName = param.getProperty("sdofilename");
		String volumeName = param.getProperty("volumename");
		
		Object e = sdo.write();
		Document xmlDoc = new DefaultDocument((Element) e);
		// GBK is named in the XML declaration of the text handed to the store.
		xmlDoc.setXMLEncoding("GBK");
		try{
			KnowledgeUtil.writeKnowledgeDataByName(volumeName,macFileName,xmlDoc.asXML());
			return true;
		}catch( Exception ex ){
			ex.printStackTrace();
			return false;
		}
	}
	
}

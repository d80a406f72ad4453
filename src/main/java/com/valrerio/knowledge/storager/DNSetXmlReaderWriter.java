/*
 * Saves a GeneralSet as XML in knowledge data keyed by volume and set name, and rebuilds one from
 * that data. Both write and read take Properties with the keys "volumename" and "dnsetname", and
 * getReaderParams gives a template with both keys empty. Reading parses with external entities and
 * external DTDs turned off.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;

public class DNSetXmlReaderWriter
{
	private static DNSetXmlReaderWriter instance;
	
	private DNSetXmlReaderWriter(){}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public static synchronized DNSetXmlReaderWriter getInstance()
	{
		if(instance == null)
		{
			instance = new DNSetXmlReaderWriter();
		}
		return instance;
	}
	
	public Properties getReaderParams()
	{
		Properties param = new Properties();
		param.setProperty("dnsetname", "");
		param.setProperty("volumename", "");
		return param;
	}
	
	/**
	 * Returns false for a null set or null params, or when storing throws; otherwise true.
	 */
	public boolean write(GeneralSet gs, Properties param)
	{
		if(gs == null || param == null)
		{
			return false;
		}
		else
		{
			String volumeName = param.getProperty("volumename");
			String dnsetName = param.getProperty("dnsetname");
			Element setElement = gs.toXml();
			Document xmlDoc = new DefaultDocument(setElement);
			// The XML declaration produced by asXML names GBK as the encoding.
			xmlDoc.setXMLEncoding("GBK");
			try
			{
				KnowledgeUtil.writeKnowledgeDataByName(volumeName, dnsetName, xmlDoc.asXML());
				return true;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * An empty GeneralSet comes back, never null, when params are null, no data is stored, or
	 * parsing fails.
	 */
	public GeneralSet read(Properties param)
	{
		GeneralSet gs = new GeneralSet();
		if(param == null)
		{
			return gs;
		}
		else
		{
			String volumeName = param.getProperty("volumename");
			String dnsetName = param.getProperty("dnsetname");
			SAXReader reader = new SAXReader();
			Document doc = null;
			InputStream fis = null;
			try
			{
				byte[] bytes = null;
				bytes = KnowledgeUtil.readKnowledgeDataByName(volumeName, dnsetName);
                if(bytes == null || bytes.length <= 0)
                {
                    return gs;
                }
				// stored data must not pull in external entities or DTDs
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				fis = new ByteArrayInputStream(bytes);
				try
				{
				    doc = reader.read(fis);
					gs.fromXml(doc.getRootElement());
				}
				finally
				{
					fis.close();
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return gs;
		}	
	}
}

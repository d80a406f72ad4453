/*
 * Converts an Mpr to XML and back, storing it as knowledge data addressed by volume name and file
 * name. Callers take a Properties object from getReaderParams, set "volumename" and "mprfilename",
 * and pass it to write or read. A single instance is created lazily and shared by everyone who
 * calls getInstance.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.Mpr;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;

public class MprXmlReaderWriter {
    private static MprXmlReaderWriter instance = null;
    public static MprXmlReaderWriter getInstance() {
        if (instance == null) {
            instance = new MprXmlReaderWriter();
        }
        return instance;
    }

    public Properties getReaderParams() {
        Properties param = new Properties();
        param.setProperty("mprfilename", "");
        param.setProperty("volumename", "");
        return param;
    }
    private MprXmlReaderWriter() {
    }
    /**
     * Returns false for a null Mpr or null params, and also when storing throws, after printing
     * the stack trace. Otherwise it returns true. The XML is declared with GBK encoding.
     */
    public boolean write(Mpr mpr, Properties param) {
        if (mpr == null || param == null) {
            return false;
        }
        String volumeName = param.getProperty("volumename");
        String mprFileName = param.getProperty("mprfilename");
        Document xmlDoc = new DefaultDocument(mpr.toElement());
        xmlDoc.setXMLEncoding("GBK");
        try {
            KnowledgeUtil.writeKnowledgeDataByName(volumeName, mprFileName, xmlDoc.asXML());
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    /**
     * Always returns a non-null Mpr. The Mpr is empty when params are null, when no data is stored
     * under the name, or when reading or parsing throws.
     */
    public Mpr read(Properties param) {
        Mpr mpr = new Mpr();
        if (param == null) {
            return mpr;
        }
        String volumeName = param.getProperty("volumename");
        String mprFileName = param.getProperty("mprfilename");
        SAXReader reader = new SAXReader();
        Document doc = null;
        InputStream fis = null;
        try {
            // 禁止DOCTYPE，防止外部实体注入
            reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            byte[] bytes = null;
            bytes = KnowledgeUtil.readKnowledgeDataByName(volumeName, mprFileName);
            if (bytes == null || bytes.length <= 0) {
                return mpr;
            }
            fis = new ByteArrayInputStream(bytes);
            // The inner finally closes the stream even when parsing or fromElement throws. The
            // outer catch then handles the exception.
            try {
                doc = reader.read(fis);
                mpr.fromElement(doc.getRootElement());
            }
            finally {
                fis.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();

        }
        return mpr;
    }
}

/*
 * Saves DNMacro objects as GBK-encoded XML data, stored by name in a volume through KnowledgeUtil,
 * and reads them back. Callers take a Properties template from getWriterParams or getReaderParams,
 * set macfilename and volumename, and pass it to write or read. Write turns the macro's writeXML
 * element into GBK bytes and returns whether storing succeeded. Read parses with external entities
 * off and rebuilds a DNMacro named after the file.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.DNMacro;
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

/**
 * 将Java对象序列化成xml文件，并实现xml文件的反序列化；
 * 该类负责宏对象的读写；
 */
public class MacroXmlReaderWriter {
    private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    private static final Logger LOG = Logger.getLogger(MacroXmlReaderWriter.class.getName());
    private static MacroXmlReaderWriter instance = null;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static MacroXmlReaderWriter getInstance() {
        if (instance == null) {
            instance = new MacroXmlReaderWriter();
        }
        return instance;
    }

    /**
     * Both keys default to empty strings for the caller to fill.
     */
    public Properties getWriterParams() {
        Properties param = new Properties();
        param.setProperty("macfilename", "");
        param.setProperty("volumename", "");
        return param;
    }

    public Properties getReaderParams() {
        Properties param = new Properties();
        param.setProperty("macfilename", "");
        param.setProperty("volumename", "");
        return param;
    }

    /**
     * mac 2 xml
     *
     * @param mac    DNMacro
     * @param param  指定xml的参数
     * @return 是否写入成功
     */
    public boolean write(DNMacro mac, Properties param) {
        // A null macro or null params returns false without touching storage.
        if ((mac == null) || (param == null)) return false;
        String macFileName = param.getProperty("macfilename");
        String volumeName = param.getProperty("volumename");
        Document xmlDoc = new Document(mac.writeXML());

        try {
            // 构造xml输出对象
            XMLOutputter writer = new XMLOutputter();
            // generate encoding
            Format f = writer.getFormat();
            // Declared GBK, and getBytes encodes the text as GBK too.
            f.setEncoding("GBK");
            writer.setFormat(f);
            // 输出xml文件
            String asXML = writer.outputString(xmlDoc);
            KnowledgeUtil.writeKnowledgeDataByName(volumeName, macFileName, asXML.getBytes("GBK"));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * xml to DNMacro
     *
     * @param param 指定xml的参数
     * @return DNMacro
     */
    public DNMacro read(Properties param) {
        DNMacro mac = null;
        String volumeName = param.getProperty("volumename");
        String macFileName = param.getProperty("macfilename");
        InputStream fr = null;
        // Non-validating parse; the two features set below stop external general and parameter
        // entities from being loaded.
        SAXBuilder reader = new SAXBuilder(false); // 特意不用验证方式读取
        // 禁止解析外部实体
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            // Unlike the function reader, this parses the stored data even when it is empty, so an
            // empty entry ends in the catch block.
            fr = new ByteArrayInputStream(KnowledgeUtil.readKnowledgeDataByName(volumeName, macFileName));
            // 使用JDOM的SAXBuilder根据reader输入流创建一个Document对象
            try{
            	doc = reader.build(fr);
            }
            finally{
            	fr.close();
            }
        } catch (Exception ex) {
        	// Any load or parse failure is logged as a warning naming the file and volume, and
        	// null is returned.
        	StringBuffer buf = new StringBuffer();
        	buf.append("failed to deserialize DNMacro object ").append("with name "+macFileName);
        	buf.append(" in volume ").append(volumeName).append(":").append(ex.getMessage());
        	LOG.warn(buf.toString()); 
            return mac;
        }
        if (doc != null) {
            // 从Document对象中取得根节点
            Element root = doc.getRootElement();
            mac = new DNMacro();
            mac.readXML(root);
            // The macro's name is set from the requested file name after readXML runs.
            mac.setName(macFileName);
        }
        return mac;
    }
}

/*
 * Saves DNFunction objects as GBK-encoded XML data, stored by name in a volume through
 * KnowledgeUtil, and loads them back. Callers take a Properties template from getWriterParams or
 * getReaderParams, fill the funfilename and volumename keys, then pass it to write or read. Write
 * serializes the function's writeXML element and reports success as a boolean. Read parses with
 * external entities disabled, rebuilds a DNFunction from the root element and names it after the
 * file.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.DNFunction;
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
 * 该类负责函数对象的读写；
 */
public class FuncXmlReaderWriter {
	private static final Logger LOG = Logger.getLogger(FuncXmlReaderWriter.class.getName());
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    private static FuncXmlReaderWriter instance = null;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static FuncXmlReaderWriter getInstance() {
        if (instance == null) {
            instance = new FuncXmlReaderWriter();
        }
        return instance;
    }

    /**
     * Both keys start as empty strings; write and read use whatever values the caller puts there.
     */
    public Properties getWriterParams() {
        Properties param = new Properties();
        param.setProperty("funfilename", "");
        param.setProperty("volumename", "");
        return param;
    }

    public Properties getReaderParams() {
        Properties param = new Properties();
        param.setProperty("funfilename", "");
        param.setProperty("volumename", "");
        return param;
    }

    /**
     * fun 2 xml
     *
     * @param fun    DNFunction
     * @param param  指定xml的参数
     * @return 是否写入成功
     */
    public boolean write(DNFunction fun, Properties param) {
        // A null function or null params is rejected with false before anything is serialized.
        if ((fun == null) || (param == null)) return false;
        String funFileName = param.getProperty("funfilename");
        String volumeName = param.getProperty("volumename");
        Document xmlDoc = new Document(fun.writeXML());

        try {
            // 构造xml输出对象
            XMLOutputter writer = new XMLOutputter();
            // generate encoding
            Format f = writer.getFormat();
            // The XML declaration says GBK, and getBytes below encodes with GBK,
            // so the bytes match the declaration on every platform.
            f.setEncoding("GBK");
            writer.setFormat(f);
            // 输出xml文件
            String asXML = writer.outputString(xmlDoc);
            KnowledgeUtil.writeKnowledgeDataByName(volumeName, funFileName, asXML.getBytes("GBK"));
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * xml to DNFunction
     *
     * @param param 指定xml的参数
     * @return DNFunction
     */
    public DNFunction read(Properties param) {
        DNFunction fun = null;
        String volumeName = param.getProperty("volumename");
        String funFileName = param.getProperty("funfilename");
        InputStream fr = null;
        // Non-validating parse; with both external entity features off, references to outside
        // entities are not loaded.
        SAXBuilder reader = new SAXBuilder(false); // 特意不用验证方式读取
        // 禁止解析外部实体
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = null;
        try {
            fr = new ByteArrayInputStream(KnowledgeUtil.readKnowledgeDataByName(volumeName, funFileName));
            // Empty stored data skips parsing and leaves doc null, so read returns null without a
            // warning.
            if(fr.available() > 0){
                // 使用JDOM的SAXBuilder根据reader输入流创建一个Document对象
            	try{
            		doc = reader.build(fr);
            	}
            	finally{
            		fr.close();
            	}
            }
        } catch (Exception ex) {
        	// Any failure while loading or parsing is logged as a warning with the file and volume
        	// names, and null is returned.
        	StringBuffer buf = new StringBuffer();
        	buf.append("failed to deserialize DNFunction object ").append("with name "+funFileName);
        	buf.append(" in volume ").append(volumeName).append(":").append(ex.getMessage());
        	LOG.warn(buf.toString()); 
            return fun;
        }
        if (doc != null) {
            // 从Document对象中取得根节点
            Element root = doc.getRootElement();
            fun = new DNFunction();
            fun.readXML(root);
            // The function's name is set from the requested file name after readXML runs.
            fun.setName(funFileName);
        }
        return fun;
    }
}

/*
 * Converts a Shortcut object to and from XML text kept in a knowledge table, where each entry is
 * found by a volume name and a lnk file name passed in a Properties object. Callers get one lazily
 * created instance through getInstance and get the two expected keys from getReaderParams. write
 * wraps the shortcut's XML element in a GBK-declared document and stores its text. read fetches
 * the stored bytes, parses them and fills a new Shortcut.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.sql.KnowledgeUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;

/**
 * <p>Package: com.valrerio.knowledge.storager</p>
 * <p>ClassName: ShortcutXmlReaderWriter</p>
 * <p>Description:快捷方式实体独立读写器。</p>
 */
public class ShortcutXmlReaderWriter {

    private static final Logger LOG = Logger.getLogger(ShortcutXmlReaderWriter.class.getName());
    private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private static ShortcutXmlReaderWriter instance;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ShortcutXmlReaderWriter getInstance() {
        if (instance == null)
            instance = new ShortcutXmlReaderWriter();
        return instance;
    }

    /**
     * Gives a new Properties on each call with both keys set to empty strings, for the caller to
     * fill in before calling read or write.
     */
    public Properties getReaderParams() {
        Properties param = new Properties();
        param.setProperty("lnkfilename", "");
        param.setProperty("volumename", "");
        return param;
    }

    /**
     * 将shortcut对象序列化为XML并保存
     */
    public boolean write(Shortcut sc, Properties param) {
        // Gives false without touching storage when either argument is null; a storage exception
        // is printed and also gives false.
        if (sc == null || param == null)
            return false;
        String volumeName = param.getProperty("volumename");
        String lnkFileName = param.getProperty("lnkfilename");

        //build shortcut xml data
        Document xmlDoc = new DefaultDocument(sc.writeXML());
        xmlDoc.setXMLEncoding("GBK");

        //write xml data to knowledge table
        try {
            KnowledgeUtil.writeKnowledgeDataByName(volumeName, lnkFileName, xmlDoc.asXML());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private ShortcutXmlReaderWriter() {
    }

    /**
     * 读取lnk数据，构造shortcut对象
     */
    public Shortcut read(Properties param) {
        Shortcut shortcut = new Shortcut();
        // read never gives null: null params, absent or empty data, or a parse error all give an
        // empty Shortcut.
        if (param == null)
            return shortcut;
        String volumeName = param.getProperty("volumename");
        String lnkFileName = param.getProperty("lnkfilename");
        SAXReader reader = new SAXReader();
        Document doc = null;
        InputStream fis = null;
        byte[] bytes = null;
        try {
            bytes = KnowledgeUtil.readKnowledgeDataByName(volumeName, lnkFileName);
            if (bytes == null || bytes.length <= 0)
                return shortcut;

            fis = new ByteArrayInputStream(bytes);
            try {
                // 禁止DOCTYPE声明，防止外部实体注入
                reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                doc = reader.read(fis);
                shortcut.readXML(doc.getRootElement());
            } finally {
                // Closes the byte stream whether or not parsing succeeds.
                fis.close();
            }
        } catch (Exception ex) {
            // Failures are logged as a warning naming the file and volume, not rethrown.
            StringBuffer buf= new StringBuffer();
            buf.append("failed to deserialize lnk object ").append("with name " + lnkFileName);
            buf.append(" in volume ").append(volumeName).append(":").append(ex.getMessage());
            LOG.warn(buf.toString());
        }
        return shortcut;
    }
}

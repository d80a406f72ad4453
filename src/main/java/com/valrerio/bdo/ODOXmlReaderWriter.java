/*
 * Saves and loads OperationObject definitions as XML in knowledge storage, addressed by the volume
 * name and file name passed in Properties. getWriterParams and getReaderParams supply the expected
 * keys with defaults. write builds an ODO root with a Version attribute, lets the object write its
 * own part, appends Type, JoinMode, data sources, table joins and aggregation info, and stores the
 * result GBK-encoded. read parses the stored bytes, rejects other versions and fills a new
 * OperationObject from the same elements. Storage and parse failures are reported rather than
 * thrown: write returns false, and read returns an object whose comment holds the reason.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.util.DNUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ODOXmlReaderWriter {
    
    private final static Logger LOG = Logger.getLogger(ODOXmlReaderWriter.class.getName());
    private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
    /**
     * read accepts only files whose Version attribute equals this string exactly.
     */
    public final static String VERSION = "1.0";
    
    private static ODOXmlReaderWriter instance = null;
    
    /**
     * Created lazily on the first call; later calls get the same instance.
     */
    public static ODOXmlReaderWriter getInstance() {
        if (instance == null) {
            instance = new ODOXmlReaderWriter();
        }
        return instance;
    }
    
    public Properties getWriterParams() {
        Properties param = new Properties();
        param.setProperty("odofilename", "");
        param.setProperty("volumename", "");
        // "1" means write; only "0" turns writing off.
        param.setProperty("writeodoinfo", "1");
        return param;
    }
    
    public Properties getReaderParams() {
        Properties param = new Properties();
        param.setProperty("odofilename", "");
        param.setProperty("volumename", "");
        return param;
    }
    
    /**
     * @param odo
     * @param param
     * @return boolean
     */
    public boolean write(OperationObject odo, Properties param) {
        // Null arguments return false without writing anything.
        if (odo == null || param == null) {
            return false;
        }
        String odoFileName = param.getProperty("odofilename");
        String volumeName = param.getProperty("volumename");
        String writeOdoInfo = param.getProperty("writeodoinfo");
        // A missing writeodoinfo is treated as "1". With "0" nothing is written, yet true is still
        // returned.
        if (writeOdoInfo == null) writeOdoInfo = "1";
        if (!writeOdoInfo.equals("0")) {
            Element root = new Element("ODO");
            root.setAttribute(new Attribute("Version", VERSION));
            Element node = null;
            Document xmldoc = new Document(root);
            
            // The object writes its own content into root before the fixed children added below.
            // read mirrors this by calling readXML on the root before reading Type, JoinMode and
            // the child lists.
            odo.writeXML(root);

            // type

            DNUtil.setIntValue(root, "Type", odo.getType());

            // joinmode

            DNUtil.setIntValue(root, "JoinMode", odo.getJoinMode());

            // datasource

            if (odo.getDataSources() != null && odo.getDataSources().length > 0) {
                // A null or empty array produces no DataSources element, and read then leaves the
                // object's data sources unset.
                node = new Element("DataSources");
                for (int i = 0; i < odo.getDataSources().length; i++) {
                    node.addContent(odo.getDataSources()[i].writeXML());
                }
                root.addContent(node);
            }

            // tablejoins

            if (odo.getTableJoins() != null && odo.getTableJoins().length > 0) {
                node = new Element("TableJoins");
                for (int i = 0; i < odo.getTableJoins().length; i++) {
                    node.addContent(odo.getTableJoins()[i].writeXML());
                }
                root.addContent(node);
            }

            // aggregationinfo

            if (odo.getAggInfo() != null) {
                root.addContent(odo.getAggInfo().writeXML());
            }

            // write to database

            try {
                // The encoding is set on the format so the XML declaration says GBK, matching the
                // bytes produced by getBytes("GBK").
                XMLOutputter writer = new XMLOutputter();
                Format f = writer.getFormat();
                f.setEncoding("GBK");
                writer.setFormat(f);
                String asXML = writer.outputString(xmldoc);
                // Stored under odoFileName in volumeName. Any exception here, including an
                // unsupported encoding, makes write return false.
                KnowledgeUtil.writeKnowledgeDataByName(volumeName, odoFileName, asXML.getBytes("GBK"));
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }

        }
        return true;
    }
    
    /**
     * @param param
     * @return OperationObject
     */
    public OperationObject read(Properties param) {    
        // Failures return this fresh object with only its comment set. A returned object therefore
        // does not by itself mean success.
        OperationObject odo = new OperationObject();
        String volumeName = param.getProperty("volumename");
        String odoFileName = param.getProperty("odofilename");
        // Only the volume name is checked here; the file name is passed to the storage call as it
        // is.
        if (volumeName == null) {
            odo.setComment(res.getString("BDO_219"));
            return odo;
        }
        InputStream fr = null;
        SAXBuilder reader = new SAXBuilder(false);
        // do not resolve external entities or DTDs
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = null;
        byte[] datas = null;
        try {
            datas = KnowledgeUtil.readKnowledgeDataByName(volumeName, odoFileName);
            fr = new ByteArrayInputStream(datas);
            try {
                doc = reader.build(fr);
            } finally {
                // The stream is closed whether or not parsing succeeds.
                fr.close();
            }
        } catch (Exception ex) {
            // Read and parse errors are logged as a warning, and their message becomes the
            // returned object's comment.
            StringBuffer buf = new StringBuffer();
            buf.append("failed to deserialize odo object ").append("with name "+ odoFileName);
            buf.append(" in volume ").append(volumeName).append(":").append(ex.getMessage());
            LOG.warn(buf.toString());
            odo.setComment(ex.getMessage());
            return odo;
        }
        Element root = doc.getRootElement();
        // A missing Version attribute is treated like a different version.
        if (root.getAttribute("Version")==null || !root.getAttribute("Version").getValue().equals(VERSION)) {
            odo.setComment(res.getString("BDO_222"));
            return odo;
        }
        odo.readXML(root);
        
        // The name is set after readXML, so it replaces any name readXML set. Type and JoinMode
        // below default to 0 when absent.
        odo.setName(odoFileName);

        // type

        odo.setType(DNUtil.getIntValue(root, "Type", 0));

        // joinmode

        odo.setJoinMode(DNUtil.getIntValue(root, "JoinMode", 0));

        // datasource

        Element node = root.getChild("DataSources");
        if (node != null) {
            // Each DataSource child becomes one entry, in document order; children under
            // DataSources with other names are ignored.
            List list = node.getChildren("DataSource");
            DataSource[] dataSources = new DataSource[list.size()];
            DataSource ds;
            for (int i = 0; i < list.size(); i++) {
                ds = new DataSource();
                ds.readXML((Element) list.get(i));
                dataSources[i] = ds;
            }
            odo.setDataSources(dataSources);
        }

        // tablejoins

        node = root.getChild("TableJoins");
        if (node != null) {
            // Each TableJoin child becomes one entry, in document order.
            List list = node.getChildren("TableJoin");
            TableJoin[] tableJoins = new TableJoin[list.size()];
            TableJoin tableJoin;
            for (int i = 0; i < list.size(); i++) {
                tableJoin = new TableJoin();
                tableJoin.readXML((Element) list.get(i));
                tableJoins[i] = tableJoin;
            }
            odo.setTableJoins(tableJoins);
        }

        // aggregationinfo

        node = root.getChild("AggInfo");
        // Aggregation info is read only from a direct child of root named AggInfo.
        if (node != null) {
            AggregationInfo aggInfo = new AggregationInfo();
            aggInfo.readXML(node);
            odo.setAggInfo(aggInfo);
        }
        
        return odo;
    }
    
}

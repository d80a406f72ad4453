/*
 * Converts an ApplicationObject to and from a GBK-encoded XML text kept in the knowledge store
 * under a volume name and a file name. Callers take a Properties template from getWriterParams or
 * getReaderParams, fill in adofilename and volumename, and pass it to write or read. write builds
 * an ADO root carrying Version, the object's flags and its child collections, then stores the
 * serialized bytes. read fetches those bytes, parses them with external entity and DTD loading
 * turned off, requires Version to equal VERSION, and rebuilds the object and its children. Callers
 * share the single instance handed out by getInstance.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.object.DNScheme;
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

public class ADOXmlReaderWriter {
	/**
	 * Used only by read, to report a failed fetch or parse at warn level.
	 */
	private static final Logger LOG = Logger.getLogger(ADOXmlReaderWriter.class.getName());
  /**
   * Supplies the messages that read stores in the returned object's comment when it cannot go on.
   */
  static ResourceBundle res = ResourceBundle.getBundle(
      "com.valrerio.bdo.Res");
  /**
   * Written on every root and compared by exact string match on read, so a document carrying any
   * other Version value, e.g. "1.1", is rejected rather than partly parsed.
   */
  public static final String VERSION = "1.0";
  private static ADOXmlReaderWriter instance = null;

  private ADOXmlReaderWriter() {
  }

  /**
   * Synchronized so that concurrent first calls create only one instance; the class has no
   * instance fields, so callers can share it.
   */
  public synchronized static ADOXmlReaderWriter getInstance() {
    if (instance == null) {
      instance = new ADOXmlReaderWriter();
    }
    return instance;
  }

  /**
   * 获得输出参数，依次为：
   * ado名称
   * 卷名
   * 是否写入ado信息
   * @return Properties
   */
  public Properties getWriterParams() {
    // The keys match those that write reads; both names start empty and must be filled in by the
    // caller.
    Properties param = new Properties();
    param.setProperty("adofilename", "");
    param.setProperty("volumename", "");
    param.setProperty("writeadoinfo", "1");
    return param;
  }

  /**
   * 获得读xml参数
   * @return Properties
   */
  public Properties getReaderParams() {
    // Carries no writeadoinfo key, because read does not look at it.
    Properties param = new Properties();
    param.setProperty("adofilename", "");
    param.setProperty("volumename", "");
    return param;
  }

  /**
   * 将ado输出为xml并保存到知识库
   * @param ado ApplicationObject
   * @param param Properties
   * @return boolean 是否成功
   */
  public boolean write(
      ApplicationObject ado, Properties param) {
    if (ado == null || param == null) {
      return false;
    }
    String adoFileName = param.getProperty("adofilename");
    String volumeName = param.getProperty("volumename");
    String writeAdoInfo = param.getProperty("writeadoinfo");
    // A missing flag counts as "1". Only the exact string "0" skips serialization, and write then
    // still returns true without storing anything; any other value, e.g. "false", still writes.
    if (writeAdoInfo == null) {
      writeAdoInfo = "1";
    }
    if (!writeAdoInfo.equals("0")) {
      Element root = new Element("ADO");
      root.setAttribute(new Attribute("Version", VERSION));
      DNUtil.setBooleanValue(root, "Writable", ado.isWritable());
      DNUtil.setBooleanValue(root, "VisibleInWeb", ado.isVisibleInWeb());
      DNUtil.setIntValue(root,"FilterMode",ado.getFilterMode());
      Element node = null;
      // The Document wraps root before its children are added; the later additions still appear
      // because the document holds this same element.
      Document xmlDoc = new Document(root);
      ado.writeXML(root);
      // Sections are appended in the order ReportProperty, DataSources, DataSourceJoins,
      // Conditions, Schemes. A null or empty array adds no wrapper element, and read then leaves
      // that property unset.
      if (ado.getReportProperty() != null) {
        root.addContent(ado.getReportProperty().writeXML());
      }
      if (ado.getDataSources() != null && ado.getDataSources().length > 0) {
        node = new Element("DataSources");
        for (int i = 0; i < ado.getDataSources().length; i++) {
          node.addContent(ado.getDataSources()[i].writeXML());
        }
        root.addContent(node);
      }

      if (ado.getDataSourceJoins() != null &&
          ado.getDataSourceJoins().length > 0) {
        node = new Element("DataSourceJoins");
        for (int i = 0; i < ado.getDataSourceJoins().length; i++) {
          node.addContent(ado.getDataSourceJoins()[i].writeXML());
        }
        root.addContent(node);
      }

      if (ado.getConditions() != null && ado.getConditions().length > 0) {
        node = new Element("Conditions");
        for (int i = 0; i < ado.getConditions().length; i++) {
          node.addContent(ado.getConditions()[i].writeXML());
        }
        root.addContent(node);
      }
      if(ado.getSchemes() != null && ado.getSchemes().length > 0) {
        node = new Element("Schemes");
        for (int i = 0; i < ado.getSchemes().length; i++) {
          node.addContent(ado.getSchemes()[i].writeXML());
        }
        root.addContent(node);
      }

      try {
        XMLOutputter writer = new XMLOutputter();
        Format f = writer.getFormat();
        // The same GBK charset is used for the XML declaration here and for getBytes below, so the
        // declared encoding matches the stored bytes.
        f.setEncoding("GBK");
        writer.setFormat(f);
        String asXML = writer.outputString(xmlDoc);
        KnowledgeUtil.writeKnowledgeDataByName(volumeName, adoFileName,
        		asXML.getBytes("GBK"));

      }
      catch (Exception ex) {
        ex.printStackTrace();
        return false;
      }
    }

    return true;
  }

  /**
   * 从知识库读取xml并解析为ado
   * @param param Properties
   * @return ApplicationObject
   */
  public ApplicationObject read(
      Properties param) {
    // read never returns null: on every failure it returns this object, either blank or with a
    // message in its comment, so callers must inspect the result.
    ApplicationObject ado=new ApplicationObject();
    String volumeName=param.getProperty("volumename");
    String adoFileName=param.getProperty("adofilename");
    // Only a missing volume name is rejected here; a null adofilename is passed on to the store.
    if(volumeName==null) {
    	ado.setComment(res.getString("BDO_219"));
    	return ado;
    }
    Document doc = null;
    InputStream fr=null;
    // Non-validating parser; the three features stop it from loading external general entities,
    // external parameter entities and external DTDs while parsing the stored text.
    SAXBuilder reader = new SAXBuilder(false);
    // do not resolve external entities or DTDs
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    try {
    	// If the store returns null, the ByteArrayInputStream constructor throws, and the catch
    	// below logs it and returns the blank object.
    	fr = new ByteArrayInputStream(KnowledgeUtil.readKnowledgeDataByName(
          volumeName, adoFileName));
      try {
        // An empty byte array leaves doc null, which returns the blank object further down.
        if (fr != null && fr.available() >0) {
          doc = reader.build(fr);
        }
      } finally {
    	  fr.close();
      }
    } catch (Exception ex) {
    	// The log message names the file, the volume and the exception message.
    	StringBuffer buf=new StringBuffer();
    	buf.append("failed to deserialize ado object ").append("with name "+adoFileName);
    	buf.append(" in volume ").append(volumeName).append(":").append(ex.getMessage());
    	LOG.warn(buf.toString());
    	return ado;
    }
    if (doc == null) {
    	return ado;
    }
    Element root = doc.getRootElement();
    // A missing or different Version sets a bundle message as the comment and leaves every other
    // property at its default.
    if (root.getAttribute("Version") == null ||
        !root.getAttribute("Version").getValue().equals(VERSION)) {
    	ado.setComment(res.getString("BDO_222"));
    	return ado;
    }
    // Defaults when the attributes are absent: Writable false, VisibleInWeb true, FilterMode 0.
    ado.setWritable(DNUtil.getBooleanValue(root, "Writable", false));
    ado.setVisibleInWeb(DNUtil.getBooleanValue(root, "VisibleInWeb", true));
    ado.setFilterMode(DNUtil.getIntValue(root,"FilterMode",0));
    ado.readXML(root);
    // The name comes from the adofilename parameter, not from the XML.
    ado.setName(adoFileName);

    Element node = root.getChild("ReportProperty");
    if (node != null) {
      ReportProperty reportProperty = new ReportProperty();
      reportProperty.readXML(node);
      ado.setReportProperty(reportProperty);
    }

    node = root.getChild("DataSources");
    if (node != null) {
      // The array length equals the number of DataSource children, and the entries are filled in
      // document order; the other sections below follow the same pattern.
      List list = node.getChildren("DataSource");
      DataSource[] dataSources = new DataSource[list.size()];
      for (int i = 0; i < list.size(); i++) {
        DataSource ds = new DataSource();
        ds.readXML( (Element) list.get(i));
        dataSources[i] = ds;
      }
      ado.setDataSources(dataSources);
      
      //设置type
      if(dataSources != null && dataSources.length > 0 && dataSources[0] != null
    		  && dataSources[0].getDataViewType() == 5) {
    	
    	  OperationObject odo = BDOUtil.fetchBDMFromName(volumeName, dataSources[0].getDataViewId());
    	  if(odo != null)
    		  ado.setType(odo.getType());
    	  }
    }

    node = root.getChild("DataSourceJoins");
    if (node != null) {
      List list = node.getChildren("DataSourceJoin");
      DataSourceJoin[] dataSourceJoins = new DataSourceJoin[list.size()];
      for (int i = 0; i < list.size(); i++) {
        DataSourceJoin dataSourceJoin = new DataSourceJoin();
        dataSourceJoin.readXML( (Element) list.get(i));
        dataSourceJoins[i] = dataSourceJoin;
      }
      ado.setDataSourceJoins(dataSourceJoins);
    }

    node = root.getChild("Conditions");
    if (node != null) {
      List list = node.getChildren("Condition");
      SearchCondition[] conditions = new SearchCondition[list.size()];
      for (int i = 0; i < list.size(); i++) {
        SearchCondition condition = new SearchCondition();
        condition.readXML( (Element) list.get(i));
        conditions[i] = condition;
      }
      ado.setConditions(conditions);
    }
    node = root.getChild("Schemes");
    if (node != null) {
      List list = node.getChildren("Scheme");
      DNScheme[] schemes = new DNScheme[list.size()];
      for (int i = 0; i < list.size(); i++) {
        DNScheme scheme=new DNScheme();
        scheme.readXML( (Element) list.get(i));
        schemes[i] = scheme;
      }
      ado.setSchemes(schemes);
    }

    return ado;
  }
}

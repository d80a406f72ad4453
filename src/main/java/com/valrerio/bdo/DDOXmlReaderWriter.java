/*
 * Turns a DataDictionaryObject into an XML document whose root is DDO and carries a Version
 * attribute, stores it in the knowledge store under a volume and file name, and rebuilds an object
 * from such a stored document. Callers take a template from getWriterParams or getReaderParams,
 * fill in ddofilename and volumename, and pass it to write or read. write emits the base
 * attributes, then the optional DataSource, then a Trans element with the name field, level flag
 * and code fields, then the optional Preprocess. read looks for these same child names, so the two
 * methods must change together. read reports failures through the returned object's comment, not
 * by throwing.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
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

/**
 * 读写数据字典XML文件的类.
 */
public class DDOXmlReaderWriter {
	/**
	 * Only read uses this logger, to warn when a stored document cannot be loaded or parsed.
	 */
	private static final Logger LOG = Logger.getLogger(DDOXmlReaderWriter.class.getName());
	//单例
	private static DDOXmlReaderWriter instance = null;
	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.bdo.Res");
	//当前DDO XML的版本
	public static final String VERSION = "1.0";
	
	/**
	 * The instance is created lazily on the first call and holds no per-call state; all inputs
	 * arrive through the Properties argument.
	 */
	public static DDOXmlReaderWriter getInstance(){
		if(instance == null){
			instance = new DDOXmlReaderWriter();
		}
		return instance;
	}
	
	/**
	 * 获取写所需的参数
	 * param String ddofilename - 数据字典XML文件名
	 * param String volumename - 卷名
	 *  
	 * @return Properties 获取写所需的参数
	 */
	public Properties getWriterParams() {
		// Both names start empty, and the caller must replace them before calling write.
		Properties param = new Properties();
		param.setProperty("ddofilename", "");
		param.setProperty("volumename", "");
		// A missing key is treated as "1" by write. With "0", write skips the whole document,
		// stores nothing and still returns true.
		param.setProperty("writeddoinfo", "1");	//DDO的主要信息, null或1表示写, 0表示不写
		
		return param;
	}
	
	/**
	 * 获取读所需的参数
	 * param String ddofilename - 数据字典XML文件名
	 * param String volumename - 卷名
	 *    
	 * @return Properties - 获取读所需的参数
	 */
	public Properties getReaderParams() {
		Properties param = new Properties();
		param.setProperty("ddofilename", "");
		param.setProperty("volumename", "");
		return param;
	}
	
	/**
	 * 按名查找数据字典对象.
	 * 
	 * @param volumeName 在哪个卷下查找.
	 * @param name 数据字典对象名称.
	 * @return 数据字典对象.
	 */
	public DataDictionaryObject getDDOFromName(String volumeName, String name) {
		return DataDictionaryObjectPool.getInstance().getBDDByName(volumeName, name);
	}
		
	/**
	 * 把一个数据字典条目写成 XML文件,把XML文件接入到知识库的文件系统中返回成功与否
	 * 
	 * @param ddo DataDictionaryObject - 数据字典对象
	 * @param param Properties - xml文件的参数
	 * @return 是否成功
	 */
	public boolean write(DataDictionaryObject ddo, Properties param){
		// A null object or null parameters return false before any XML is built.
		if(ddo == null || param == null) return false;
		String ddoFileName = param.getProperty("ddofilename");
		String volumeName = param.getProperty("volumename");
		String writeDdoInfo = param.getProperty("writeddoinfo");
		// This default lets parameters built without getWriterParams still produce a document.
		if(writeDdoInfo == null) writeDdoInfo = "1";
		
		//写数据字典主要信息
		if(!writeDdoInfo.equals("0")){
			//创建根
			Element root = new Element("DDO");
			// read rejects any document whose Version attribute is missing or differs from
			// VERSION, so changing the constant makes earlier stored files unreadable.
			root.setAttribute(new Attribute("Version", VERSION));
			Element node = null;
			
			Document xmlDoc = new Document(root);
			
			//基本属性
			ddo.writeXML(root);
			
			//数据源
			if(ddo.getDataSource() != null){
				// read restores the source by looking for a child named DataSource.
				root.addContent(ddo.getDataSource().writeXML());
			}
			
			//变换属性
			node = new Element("Trans");
			DNUtil.setStringValue(node, "NameField", ddo.getNameField());
			DNUtil.setBooleanValue(node, "Level", ddo.isLevel());
			Element subNode = new Element("CodeFields");
			//循环生成代码属性字段集合
			for(int i = 0; i < ddo.getCodeField().length; i++){
				// Each code becomes its own CodeField element holding a Name value, in array
				// order. read rebuilds the array in the same order, so {"A","B"} round-trips as
				// {"A","B"}.
				Element fNode = new Element("CodeField");
				DNUtil.setStringValue(fNode, "Name", ddo.getCodeField()[i]);
				subNode.addContent(fNode);
			}
			//已经生成完代码属性字段集合
			node.addContent(subNode);
			
			root.addContent(node);
			
			//预处理
	        if(ddo.getPreprocess() != null){
	        	root.addContent(ddo.getPreprocess().writeXML());
	        }
	        
			try {
				XMLOutputter writer=new XMLOutputter();
				// The header declares GBK and the string is encoded with the same charset, so the
				// declared and actual encodings agree. Any exception, including a failed store
				// write, makes write return false.
				Format f = writer.getFormat();
				//设置编码为GBK
				f.setEncoding("GBK");
				writer.setFormat(f);
				String asXML = writer.outputString(xmlDoc);
				KnowledgeUtil.writeKnowledgeDataByName(volumeName, ddoFileName, asXML.getBytes("GBK"));
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}		
		}	
		return true;
	}
	
	/**
	 * 读取数据字典XML文件,把它转成数据字典对象返回.
	 * 
	 * @param param Properties - xml参数文件 .
	 * @return DataDictionaryObject - 数据字典对象, 失败时其注释中带有错误信息.
	 */
	public DataDictionaryObject read(Properties param){
		// The object is created first so every early exit can return it with its comment set.
		DataDictionaryObject ddo = new DataDictionaryObject();
		//取得卷名
		String volumeName = param.getProperty("volumename");
		//取得xml文件名称
		String ddoFileName = param.getProperty("ddofilename");

		//volumeName未指定返回
		if(volumeName == null){
			// Only the volume name is checked here. A missing file name surfaces later as a read
			// or parse failure.
			ddo.setComment(res.getString("BDO_219"));
			return ddo;
		}
		
		InputStream fr = null;
		SAXBuilder reader = new SAXBuilder(false);
		//不解析外部实体
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;
		try {
			// The whole stored file is loaded into memory, and the inner finally closes the stream
			// even when parsing throws.
			fr = new ByteArrayInputStream(KnowledgeUtil.readKnowledgeDataByName(volumeName, ddoFileName));
			try{
				doc = reader.build(fr);
			}finally{
				fr.close();
			}
		} catch (Exception ex) {
			// The message names the file and volume for the log, while the returned object's
			// comment gets only the exception text.
			StringBuffer buf = new StringBuffer();
			buf.append("failed to deserialize ddo object ").append("with name " + ddoFileName);
			buf.append(" in volume ").append(volumeName).append(":").append(ex.getMessage());
			LOG.warn(buf.toString());
			ddo.setComment(ex.getMessage());
			return ddo;
		}
		
		Element root = doc.getRootElement();
		if(root.getAttribute("Version") == null || !root.getAttribute("Version").getValue().equals(VERSION)){
			//XML文件的版本未写或不是此版本，返回文件头错误
			ddo.setComment(res.getString("BDO_222"));
			return ddo;
		}
		//基本信息
		ddo.readXML(root);
		// The file name overrides whatever name readXML set.
		ddo.setName(ddoFileName);	//因为BaseObject没有XML文件名信息，所以在此设置
		//数据源
		Element node = root.getChild("DataSource");
		if(node != null){
			DataSource dataSource = new DataSource();
			dataSource.readXML(node);
			ddo.setDataSource(dataSource);
		}
		//变换属性
		node = root.getChild("Trans");
		if(node != null){
			// A missing NameField gives "" and a missing Level gives false.
			ddo.setNameField(DNUtil.getStringValue(node, "NameField", ""));
			ddo.setLevel(DNUtil.getBooleanValue(node, "Level", false));
			//代码属性字段集合
			node = node.getChild("CodeFields");
			//循环代码属性字段集合
			if(node != null){
				List list = node.getChildren("CodeField");
				// The array is sized to the number of CodeField children, and a child with no Name
				// contributes "". If CodeFields is absent, setCodeField is never called and the
				// field keeps its constructor value of null.
				String[] codeFields = new String[list.size()];
				for(int i = 0; i < list.size(); i++){
					Element subNode = (Element)list.get(i);
					String codeField = DNUtil.getStringValue(subNode, "Name", "");
					codeFields[i] = codeField;
				}
				ddo.setCodeField(codeFields);
			}
		}
		
		//预处理部分
		node = root.getChild("Preprocess");
		if (node != null) {
			PreprocessInfo info = new PreprocessInfo();
			info.readXML(node);
			ddo.setPreprocess(info);
		}
		
		return ddo;
	}
}

/*
 * Holds server settings in public static fields and moves them to and from an XML file by
 * reflection. initConfig reads the file, or a classpath copy, and sets each eligible field from
 * the child element of the same name. It then loads the pool and sync-connection sections, makes
 * KNOWLEDGEBASE_PATH absolute, and lets every registered ConfigOperation load from the same path.
 * saveConfig works the other way: it writes the fields and sections, then lets the registered
 * operations save. Both methods and addConfig are synchronized on the class, so none of them
 * interleave.
 */
package com.valrerio.knowledge.config;

import com.valrerio.db.config.DBPoolConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * 服务器的配置：知识库数据库、监控、邮件、批量任务等。
 * <p>
 * 配置文件 knowledge.config（XML）：根元素下每个子元素以本类的静态字段名为名，其文本为字段值；
 * 连接池设置为 KnowledgeDBConfig 元素（属性见 DBPoolConfig），用户权限同步的连接为 ConnInfos 元素（见
 * BusinessConnConfig）。运行时的文件是 &lt;WebModuleRootPath&gt;WEB-INF/knowledge.config，没有时读类路径下的
 * knowledge.config；保存总是写到运行时的文件。相对的 KNOWLEDGEBASE_PATH 以 WebModuleRootPath 为根。
 */
public class Config {

	public static final String CONFIG_FILE_NAME = "knowledge.config";

	/** 知识库类型：0 HSQLDB，1 Sybase，2 Oracle，3 DB2，4 SQL Server，5 Informix，6 MySQL */
	public static int KNOWLEDGE_DB_TYPE = 0;
	public static String KNOWLEDGE_DB_IP = "localhost";
	public static int KNOWLEDGE_DB_PORT = 0;
	public static String KNOWLEDGE_DB_SID = "";
	public static String KNOWLEDGE_DB_USER = "sa";
	public static String KNOWLEDGE_DB_PASSWORD = "";
	public static int KNOWLEDGE_DB_CHARSET_TYPE = 0;
	public static String KNOWLEDGE_DB_CHARSET_1 = "";
	public static String KNOWLEDGE_DB_CHARSET_2 = "";
	public static DBPoolConfig KNOWLEDGE_DB_POOL = new DBPoolConfig();
	/** 为真时知识库连接一律用 JDBC_URL */
	public static boolean JDBC_FLAG = false;
	public static String JDBC_URL = "";
	public static String KNOWLEDGE_TABLE_OWNER = "";
	/** HSQLDB 知识库文件所在目录，以分隔符结尾 */
	public static String KNOWLEDGEBASE_PATH = "WEB-INF" + File.separator + "knowledgebase" + File.separator;

	/** 以下四项由 InitServlet 设置（初始化参数、网站根目录），不在配置文件中 */
	public static String KNOWLEDGE_RELATED_TABLE_PREFIX = "";
	public static int BLOB_FIELD_CAPACITY_PER_RECORD = 1024;
	public static String WebModuleRootPath = "";
	public static String UPLOAD_FILE_DEFALUT = "uploadFile";

	public static String SA_USER_PASSWORD = "";
	public static boolean SERVER_RUN_INFO = false;
	public static boolean SERVER_LOG_OPERATION = false;
	public static String ERROR_REPORT_PATH = "";

	public static boolean MONITORSTATE = false;
	public static int SPACETIME = 60;
	public static int REALTIMESPACETIME = 5;
	public static int KEEP_DATA_DAYS = 30;

	public static BusinessConnConfig USER_RIGHT_SYN_CONFIG = new BusinessConnConfig();
	public static String BUSINESS_SYNCH_USER_RIGHTS_SQL = "";

	public static String MAIL_SERVER = "localhost";
	public static int MAIL_SERVER_PORT = 25;
	public static String MAIL_SMTP_USER = "";
	public static String MAIL_SMTP_PSSWRD = "";
	public static String MAIL_FROM_ADDRESS = "";
	public static boolean MAIL_NEED_SSL = false;
	public static boolean MAIL_NEED_TLS = false;

	public static int BATCHPRINT_PER_USER_THREAD_COUNT = 1;
	public static int BATCH_EXPORT_EXCEL_PER_USER_THREAD_COUNT = 1;

	/**
	 * fileFields skips these names even though the fields are public, static, non-final and of a
	 * simple type, so they are never read from or written to the file.
	 */
	private static final List<String> NOT_IN_FILE = Arrays.asList("KNOWLEDGE_RELATED_TABLE_PREFIX",
			"BLOB_FIELD_CAPACITY_PER_RECORD", "WebModuleRootPath", "UPLOAD_FILE_DEFALUT");

	/**
	 * Extra configs are loaded and saved in registration order, after this class's own values.
	 */
	private static final List<ConfigOperation> configs = new ArrayList<ConfigOperation>();

	/**
	 * 登记随本配置一同读取、保存的配置。
	 */
	public static synchronized void addConfig(ConfigOperation config) {
		// Null values and configs equal to one already registered are ignored, so each one runs
		// once per load or save.
		if (config != null && !configs.contains(config)) {
			configs.add(config);
		}
	}

	/**
	 * 读取配置文件，再让登记的配置读取同一文件。
	 * 
	 * @param fileName 配置文件，为空时用运行时的文件
	 */
	public static synchronized void initConfig(String fileName) {
		File file = getConfigFile(fileName);
		Element root = null;
		InputStream in = null;
		try {
			in = file.exists() ? new FileInputStream(file) : Config.class.getClassLoader().getResourceAsStream(
					CONFIG_FILE_NAME);
			if (in != null) {
				root = new SAXBuilder().build(in).getRootElement();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		if (root != null) {
			for (Field field : fileFields()) {
				// A missing element gives null, and the field then keeps its current value.
				String text = root.getChildTextTrim(field.getName());
				if (text != null) {
					setValue(field, text);
				}
			}
			KNOWLEDGE_DB_POOL.fromElement(root.getChild("KnowledgeDBConfig"));
			USER_RIGHT_SYN_CONFIG.clear();
			USER_RIGHT_SYN_CONFIG.fromElement(root);
		}
		File basePath = new File(KNOWLEDGEBASE_PATH);
		// For example, WebModuleRootPath "/app/" and "WEB-INF/knowledgebase/" give
		// "/app/WEB-INF/knowledgebase/". Once the path is absolute, a later initConfig leaves it
		// as it is.
		if (!basePath.isAbsolute()) {
			basePath = new File(new File(WebModuleRootPath).getAbsoluteFile(), KNOWLEDGEBASE_PATH);
		}
		// getAbsolutePath drops the trailing separator, so it is added back here.
		KNOWLEDGEBASE_PATH = basePath.getAbsolutePath() + File.separator;
		for (ConfigOperation config : configs) {
			// Registered configs get the file path even when the file did not exist and the
			// classpath copy was read instead.
			config.load(file.getPath());
		}
	}

	/**
	 * 把当前配置写入配置文件，再让登记的配置保存到同一文件。
	 * 
	 * @param fileName 配置文件，为空时用运行时的文件
	 */
	public static synchronized void saveConfig(String fileName) {
		File file = getConfigFile(fileName);
		Element root = new Element("KnowledgeConfig");
		for (Field field : fileFields()) {
			String value = String.valueOf(getValue(field));
			// Turns an absolute path under the web root back into its relative form, so
			// "/app/WEB-INF/knowledgebase/" is stored as "WEB-INF/knowledgebase/". An empty root
			// matches every value and removes nothing.
			if (field.getName().equals("KNOWLEDGEBASE_PATH") && value.startsWith(WebModuleRootPath)) {
				value = value.substring(WebModuleRootPath.length());
			}
			root.addContent(new Element(field.getName()).setText(value));
		}
		root.addContent(KNOWLEDGE_DB_POOL.toElement());
		root.addContent(USER_RIGHT_SYN_CONFIG.toElement());
		OutputStream out = null;
		try {
			// Creates the parent directory when it is missing, so the first save can write the
			// file.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(new Document(root), out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
		for (ConfigOperation config : configs) {
			config.save(file.getPath());
		}
	}

	public static File getConfigFile(String fileName) {
		if (fileName != null && fileName.trim().length() > 0) {
			return new File(fileName);
		}
		// A null or blank fileName resolves to <absolute web root>/WEB-INF/knowledge.config.
		return new File(new File(new File(WebModuleRootPath).getAbsoluteFile(), "WEB-INF"), CONFIG_FILE_NAME);
	}

	private static List<Field> fileFields() {
		List<Field> list = new ArrayList<Field>();
		for (Field field : Config.class.getDeclaredFields()) {
			int mod = field.getModifiers();
			Class<?> type = field.getType();
			// Keeps public static non-final fields of type String, int or boolean. Final fields
			// such as CONFIG_FILE_NAME and object fields such as KNOWLEDGE_DB_POOL fall outside
			// this filter.
			if (Modifier.isPublic(mod) && Modifier.isStatic(mod) && !Modifier.isFinal(mod)
					&& (type == String.class || type == int.class || type == boolean.class)
					&& !NOT_IN_FILE.contains(field.getName())) {
				list.add(field);
			}
		}
		return list;
	}

	private static void setValue(Field field, String text) {
		try {
			if (field.getType() == int.class) {
				field.setInt(null, Integer.parseInt(text));
			} else if (field.getType() == boolean.class) {
				// Any text other than "true", in any letter case, becomes false.
				field.setBoolean(null, Boolean.parseBoolean(text));
			} else {
				field.set(null, text);
			}
		} catch (Exception e) {
			System.out.println("bad value of " + field.getName() + " in " + CONFIG_FILE_NAME + ": " + text);
		}
	}

	private static Object getValue(Field field) {
		try {
			return field.get(null);
		} catch (IllegalAccessException e) {
			return null;
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}

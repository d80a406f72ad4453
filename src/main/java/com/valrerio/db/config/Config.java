/*
 * Reads database charset conversion settings from the XML resource named by CONF_DB into public
 * static fields, once when the class is initialized. For each of the Odbc, Oracle, Sybase and Jdbc
 * child elements of the root, load takes ConvertType, Charset1 and Charset2 through XMLUtil. A
 * missing resource, an unparsable document or an absent child element leaves the matching fields
 * as they were, which is 0 or null before any successful load.
 */
package com.valrerio.db.config;

import com.valrerio.toolkit.TempUtil;
import com.valrerio.toolkit.io.XMLUtil;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class Config {
    public final static String CONF_DB = "db.config";

    /**
     * Java defaults (0 and null) stand until load assigns a value.
     */
    public static int DB_CHARSET_TYPE_ODBC;
    public static int DB_CHARSET_TYPE_ORACLE;
    public static int DB_CHARSET_TYPE_SYBASE;
    public static int DB_CHARSET_TYPE_JDBC;

    public static String DB_CHARSET_1_ODBC;
    public static String DB_CHARSET_1_ORACLE;
    public static String DB_CHARSET_1_SYBASE;
    public static String DB_CHARSET_1_JDBC;

    public static String DB_CHARSET_2_ODBC;
    public static String DB_CHARSET_2_ORACLE;
    public static String DB_CHARSET_2_SYBASE;
    public static String DB_CHARSET_2_JDBC;

    static {
        // Runs load on first use of the class, so the fields are filled before any reader sees
        // them.
        Config.load();
    }


    public static void load() {

        SAXReader reader = new SAXReader();

        Document doc = null;
        try {
            doc = reader.read(TempUtil
                    .readFileFromJar(Config.CONF_DB));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (doc == null) {
            System.out.println("read config file error.");
            return;
        }

        Element root = doc.getRootElement();

        if (root != null) {
            Element subInfo = root.element("Odbc");
            // Each block runs only when its element exists, so a database section absent from the
            // file keeps its fields unchanged, also across a later call to load.
            if (subInfo != null) {
            	DB_CHARSET_TYPE_ODBC = XMLUtil.getIntValue(subInfo,"ConvertType", DB_CHARSET_TYPE_ODBC);	
            	DB_CHARSET_1_ODBC = XMLUtil.getStringValue(subInfo,"Charset1", DB_CHARSET_1_ODBC);
            	DB_CHARSET_2_ODBC = XMLUtil.getStringValue(subInfo,"Charset2", DB_CHARSET_2_ODBC);	
            }

            subInfo = root.element("Oracle");
            if (subInfo != null) {
            	DB_CHARSET_TYPE_ORACLE = XMLUtil.getIntValue(subInfo,"ConvertType", DB_CHARSET_TYPE_ORACLE);
            	DB_CHARSET_1_ORACLE = XMLUtil.getStringValue(subInfo,"Charset1", DB_CHARSET_1_ORACLE);
            	DB_CHARSET_2_ORACLE = XMLUtil.getStringValue(subInfo,"Charset2", DB_CHARSET_2_ORACLE);	
            }
            
            subInfo = root.element("Sybase");
            if (subInfo != null) {
	        	DB_CHARSET_TYPE_SYBASE = XMLUtil.getIntValue(subInfo,"ConvertType", DB_CHARSET_TYPE_SYBASE);
	        	DB_CHARSET_1_SYBASE = XMLUtil.getStringValue(subInfo,"Charset1", DB_CHARSET_1_SYBASE);
	        	DB_CHARSET_2_SYBASE = XMLUtil.getStringValue(subInfo,"Charset2", DB_CHARSET_2_SYBASE);	
            }
            
            subInfo = root.element("Jdbc");
            if (subInfo != null) {
	        	DB_CHARSET_TYPE_JDBC = XMLUtil.getIntValue(subInfo,"ConvertType", DB_CHARSET_TYPE_JDBC);
	        	DB_CHARSET_1_JDBC = XMLUtil.getStringValue(subInfo,"Charset1", DB_CHARSET_1_JDBC);
	        	DB_CHARSET_2_JDBC = XMLUtil.getStringValue(subInfo,"Charset2", DB_CHARSET_2_JDBC);	
            }
        }
    }
    
    /**
     * Empty, but calling it forces class initialization and with it the static load.
     */
    public static void init() {
    }
}

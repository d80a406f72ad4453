/*
 * Collects the shared constants that the rest of the package uses as fixed codes: numeric
 * object-type IDs, parameter and socket data-type codes, permission bit flags, login sources,
 * report and data-source types, file type names and knowledge-folder names. Nearly all are static
 * final primitives or string literals, and only res, SYSTEM_VOLUME and SYSTEM_VOLUME_DISPLAY need
 * code to run when the class initializes. The display name is read from the resource bundle loaded
 * into res, so the bundle is loaded before any value that depends on it.
 */
package com.valrerio.knowledge;

import java.util.ResourceBundle;

/**
 * A static final primitive or String initialized with a literal is a compile-time constant, and
 * Java copies its value into each class that uses it when that class is compiled. After changing
 * such a value, every class that refers to it must be recompiled, or it keeps using the old value.
 */
public class Const {
	/**
	 * Loaded once, for the default locale, when Const initializes. If the bundle is missing,
	 * getBundle throws MissingResourceException, initialization fails, and every later use of a
	 * field here that needs that initialization fails too. This line must stay above
	 * SYSTEM_VOLUME_DISPLAY, because static initializers run in source order and res would still
	 * be null there.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * DngeServer版本
	 */
	static final public String DNSERVICE_VERSION = "6.4.0";
	/**
	 * 对象ID
	 */
	static final public int ID_QUERYINFO = 1;
	static final public int ID_SELECTFIELD = 2;
	static final public int ID_TABLEDEFINITION = 3;
	static final public int ID_TABLEJOIN = 4;
	static final public int ID_ORDERBYFIELD = 5;
	static final public int ID_GROUPBYFIELD = 6;
	static final public int ID_SEARCHCONDITION = 7;
	static final public int ID_BUSINESSDATAOBJECT = 8;
	static final public int ID_CONNECTIONINFODEP = 9;
	static final public int ID_MAPBDOUSERFILTER = 10;
	static final public int ID_USERFILTER = 11;
	static final public int ID_FILTERCONDITION = 12;
	static final public int ID_QUERYINFODEP = 13;
	static final public int ID_SELECTFIELDDEP = 14;
	static final public int ID_TABLEDEFINITIONDEP = 15;
	static final public int ID_TABLEJOINDEP = 16;
	static final public int ID_ORDERBYFIRLDDEP = 17;
	static final public int ID_GROUPBYFIELDDEP = 18;
	static final public int ID_MAPBDOGROUPFILTER = 19;
	static final public int ID_GROUPFILTER = 20;
	static final public int ID_BUSINESSDATAOBJECTDEP = 22;
	static final public int ID_GROUPBDOSECURITY = 23;
	static final public int ID_USERBDOSECURITY = 24;
	static final public int ID_ATTACHMENT = 29;
	static final public int ID_GROUPFILESECURITY = 30;
	static final public int ID_USERFILESECURITY = 31;

	static final public int ID_GROUP = 32;
	static final public int ID_PRIVILEGE = 33;
	static final public int ID_SIMPLECONFIG = 34;
	static final public int ID_MAPUSERGROUP = 35;
	static final public int ID_MAPGROUPVILEGE = 36;

	static final public int ID_DNSCHEDULER = 40;
	static final public int ID_DNMESSAGE = 41;
	static final public int ID_DNSCHEDULERRESULTFILE = 42;
	static final public int ID_OLAP_DNR_SCHEDULER = 43;
	static final public int ID_DNAGGREGATE = 44;
	static final public int ID_DNAGGREGATETYPE = 45;
	static final public int ID_DATADICTIONARYOBJECT = 47;
	static final public int ID_OPERATIONOBJECT = 48;
	static final public int ID_APPLICATIONOBJECT = 49;
	static final public int ID_DATA_SOCKET = 50;
	static final public int ID_MAP_BDA_BDP = 51;
	static final public int ID_RSCACHE = 52;
	static final public int ID_SHORTCUT = 53;
	static final public int ID_DNFUNCTION = 54;
	static final public int ID_DNVARIANT = 55;
	static final public int ID_CUSTOM_DATA = 56;
	static final public int ID_DNMACRO = 57;
	static final public int ID_DNSCHEDULERSCHEME = 58;
	static final public int ID_KNOWLEDGE_DBINFO_DATA = 59;
	static final public int ID_KNOWLEDGE_STRUCT_DATA = 60;
	static final public int ID_USER_SYNC = 61;
	static final public int ID_REPORT_RESULT_DATA = 62;
	static final public int ID_SCHEDULER_EXEC_PROGRESS = 63;
	static final public int ID_DNSET = 64;
	static final public int ID_MPR = 65;
	static final public int ID_APPLY = 66;
	static final public int ID_TEMPLATE_FILE = 67;
	static final public int ID_KEYWORD = 68;
	static final public int ID_KEYWORD_VALUE = 69;
	static final public int ID_RECORDSET = 70;
	static final public int ID_FIELD = 71;
	static final public int ID_CONNECTIONINFO = 72;
	static final public int ID_LOGIN_INFO = 73;
	static final public int ID_REPORT_RUN_INFO = 74;
	static final public int ID_REPORT_RUN_FAILED_INFO = 75;//报表运行日志中报表报错的错误日志
	static final public int ID_STATIC_DATA_SET = 78;
	static final public int ID_USER_SYNC_CONFIG = 79;
	static final public int ID_CREATOR = 100;
	static final public int ID_TENANT = 110;
	static final public int ID_MAPTENANTVOLUME = 111;
	static final public int ID_USERSOURCECONFIG = 112;
	static final public int ID_WORKFLOWCONFIG = 113;
	static final public int ID_TENANTCONFIG = 114;
	/**
	 * The ID_ values are not in numeric order. ID_VOLUME (27), ID_USER (25), ID_FILEPROPERTY (21)
	 * and ID_DNPARAMETER (37) sit among much larger numbers, and numbers such as 26 and 28 are not
	 * assigned. Each value in this block is distinct, so read the whole list before choosing a
	 * number for a new ID.
	 */
	static final public int ID_VOLUME = 27;
	static final public int ID_CREATORVOLUMEINFO = 120;
	static final public int ID_VOLUMECONFIG = 121;
	static final public int ID_USER = 25;
	static final public int ID_ROLE = 130;
	static final public int ID_MAPUSERROLE = 131;
	static final public int ID_ORGANIZATION = 132;
	static final public int ID_USERSHORTCUT = 133;
	static final public int ID_MAPUSERORG=134;
	static final public int ID_MAPUSERSUPERVISOR=135;
	static final public int ID_FUNCTION = 140;
	static final public int ID_MAPROLEFUNCTION = 142;
	static final public int ID_MAPROLEVOLUME = 143;
	static final public int ID_MAPROLE = 144;
	static final public int ID_FILEPROPERTY = 21;
	static final public int ID_KNOWLEDGEFILE = 46;
	static final public int ID_REPORTRESULT = 83;
	static final public int ID_KNOWLEDGERELATION = 80;
	static final public int ID_KNOWLEDGEREMARK = 81;
	static final public int ID_FILETYPE = 38;
	static final public int ID_FILEPARAMETER = 39;
	static final public int ID_DNPARAMETER = 37;
	static final public int ID_LOGINFO = 82;
	static final public int ID_MONITOR_SYSRES=84;

	static final public int ID_DBCONNECTION_STATE=76;
	static final public int ID_OPERATING_SYSTEM_STATE=77;
	static final public int ID_IMAGES = 150;
	static final public int ID_SYSRESOURCES = 151;
	static final public int ID_SERVERCONFIG = 152;

	static final public int ID_DINGBANNER = 153;
	static final public int ID_DING = 154;
	static final public int ID_DBRESOURCES=155;
	static final public int ID_USERDBRESOURCES=156;
	/**
	 * 参数类型
	 */
	static final public int PARAM_TYPE_STRING = 0;
	/**
	 * Parameter types are numbered from PARAM_TYPE_STRING = 0. The DATATYPE_ codes below start at
	 * 1, so the two schemes do not line up. An int is 1 in both, but a string is 0 here and 2
	 * there, so a code from one set cannot stand for the other.
	 */
	static final public int PARAM_TYPE_INT = 1;
	static final public int PARAM_TYPE_FLOAT = 2;
	static final public int PARAM_TYPE_DATETIME = 3;
	static final public int PARAM_TYPE_LIST = 4;
	static final public int PARAM_TYPE_BOOLEAN = 5;

	/**
	 * 权限
	 */
	static final public int PERMISSION_NONE = 0;
	/**
	 * Each permission is a distinct power of two, so several can be combined into one int with |
	 * and tested with &. For example, READABLE | WRITEABLE gives 6, and (6 & PERMISSION_WRITEABLE)
	 * != 0 shows write access.
	 */
	static final public int PERMISSION_VISIBLE = 1;
	static final public int PERMISSION_READABLE = 2;
	static final public int PERMISSION_WRITEABLE = 4;
	static final public int PERMISSION_EXECUTEABLE = 8;
	static final public int PERMISSION_DELETEABLE = 16;
	static final public int PERMISSION_GRANTABLE = 32;
	/**
	 * Sums all six flags, 1 + 2 + 4 + 8 + 16 + 32 = 63. A new permission flag has to be added to
	 * this expression to count as part of ALL.
	 */
	static final public int PERMISSION_ALL = PERMISSION_VISIBLE | PERMISSION_READABLE | PERMISSION_WRITEABLE
			| PERMISSION_EXECUTEABLE | PERMISSION_DELETEABLE | PERMISSION_GRANTABLE;

	/**
	 * 登录源
	 */
	static final public int LOGIN_SOURCE_DEFAULT = 0;
	static final public int LOGIN_SOURCE_SYSVOLUME = 1;
	static final public int LOGIN_SOURCE_EXTERNAL = 2;
	static final public int LOGIN_SOURCE_ANONYMOUS = 3;
	static final public int LOGIN_SOURCE_TMP_USER = 4;
	static final public int LOGIN_SOURCE_SIMULATE = 5;

	/**
	 * 特权用户
	 */
	static final public String PRIVILEGE_SYSTEMADMIN = "1";
	/**
	 * Privilege codes are Strings, not ints, so compare them with equals rather than ==, and
	 * compare them against text such as "2", not the number 2.
	 */
	static final public String PRIVILEGE_ADMINISTRATOR = "2";
	static final public String PRIVILEGE_BACKUP = "3";
	static final public String PRIVILEGE_BDOADMIN = "4";
	static final public String PRIVILEGE_REPORT_AUDIT_ADMIN = "5";

	/**
	 * 输出内容
	 */
	static final public int REPORT_CONTENT_FILENAME = 0;
	static final public int REPORT_CONTENT_FILECONTENT = 1;
	static final public int REPORT_CONTENT_FILEID = 2;

	/**
	 * 显示方式
	 */
	static final public int REPORT_VIEWTYPE_DNP = 0;
	static final public int REPORT_VIEWTYPE_DHTML = 1;
	static final public int REPORT_VIEWTYPE_EXCEL = 2;

	/**
	 * DnSocket数据类型
	 */
	static final public int DATATYPE_INT = 1;
	/**
	 * Numbered from 1. No socket data type uses 0 in this set.
	 */
	static final public int DATATYPE_STRING = 2;
	static final public int DATATYPE_BOOLEAN = 3;
	static final public int DATATYPE_LONG = 4;
	static final public int DATATYPE_FILE = 5;
	static final public int DATATYPE_DNOBJECT = 6;
	static final public int DATATYPE_DNOBJECTLIST = 7;
	static final public int DATATYPE_DATETIME = 8;
	static final public int DATATYPE_DOUBLE = 9;
	static final public int DATATYPE_BINARY = 10;
	static final public int DATATYPE_DATE = 11;
	static final public int DATATYPE_TIME = 12;

	/**
	 * 执行错误类型
	 */
	static final public int ERRORTYPE_UNKOWN = -1;
	/**
	 * The error-type codes skip from 3 to 10, so ERRORTYPE_CRITICAL is the highest. Code that
	 * orders errors by value treats critical as more severe than all the others, and
	 * ERRORTYPE_UNKOWN (-1) as lower than ERRORTYPE_NOERROR.
	 */
	static final public int ERRORTYPE_NOERROR = 0;
	static final public int ERRORTYPE_CANIGNORE = 1;
	static final public int ERRORTYPE_NORMAL = 2;
	static final public int ERRORTYPE_SERVERCODE = 3;
	static final public int ERRORTYPE_CRITICAL = 10;

	/**
	 * 卷宗信息
	 */
	static final public String SYSTEM_VOLUME = "DNSYS".toLowerCase();
	/**
	 * SYSTEM_VOLUME above is set at run time with toLowerCase, giving "dnsys", and this value is
	 * read from res with the key DNSERVER_335. Neither is a compile-time constant, so both are
	 * read when used, and they require Const to initialize. getString throws
	 * MissingResourceException if the key is absent, which fails that initialization.
	 */
	static final public String SYSTEM_VOLUME_DISPLAY = res.getString("DNSERVER_335");

	static final public String CLIENT_DNPORTAL = "HappyPortal";
	static final public String CLIENT_DNSPREADSHEET = "DNSpreadSheet";
	static final public String CLIENT_BDODESIGNER = "BDODesigner";
	static final public String CLIENT_REPORTDESIGNER = "ReportDesigner";
	static final public String CLIENT_DNSERVER = "HappyServer";
	static final public String CLIENT_AGGREGATEDESIGNER = "AggregateDesigner";
	static final public String CLIENT_CUBEDESIGNER = "CUBEDesigner";
	static final public String CLIENT_REPORTCENTER = "ReportCenter";

	/**
	 * DnObject类型
	 */
	static final public int DNOBJECT_TYPE_USER = 0;
	static final public int DNOBJECT_TYPE_SYSTEM = 1;
	static final public int DNOBJECT_TYPE_DENNIED = 2;

	/**
	 * 业务数据对象写入的方式
	 */
	static final public int WRITEBDO_ONLYINSERT = 1;
	static final public int WRITEBDO_ONLYUPDATE = 2;
	static final public int WRITEBDO_UPDATEINSERT = 3;// update insert

	/**
	 * 报表类型
	 */
	static final public int REPORT_TYPE_UNKNOWN = -1;
	/**
	 * Report-type codes are not contiguous: 0 to 3, then 8, 9 and 99, with -1 for unknown. A range
	 * check such as 0 <= type <= 3 does not cover WRAP, BOK or LIC.
	 */
	static final public int REPORT_TYPE_DNR = 0;
	static final public int REPORT_TYPE_DNP = 1;
	static final public int REPORT_TYPE_DNS = 2;
	static final public int REPORT_TYPE_DNP2 = 3; // DNP2
	static final public int REPORT_TYPE_WRAP = 8;
	static final public int REPORT_TYPE_BOK = 9;
	static final public int REPORT_TYPE_LIC = 99;

	/**
	 * 数据库编码转换的方法
	 */
	static final public int DATABASE_CHARSET_TRANSFORM_NONE = 0;
	static final public int DATABASE_CHARSET_TRANSFORM_ONCE = 1;
	static final public int DATABASE_CHARSET_TRANSFORM_TWICE = 2;

	/**
	 * 数据源类型
	 */
	static final public int DATASOURCE_TYPE_DB_TABLE = 0;
	static final public int DATASOURCE_TYPE_DB_VIEW = 1;
	static final public int DATASOURCE_TYPE_TEXT = 2;
	static final public int DATASOURCE_TYPE_GRAPHICES = 3;
	static final public int DATASOURCE_TYPE_DDO = 4;
	static final public int DATASOURCE_TYPE_ODO = 5;

	/**
	 * bdo执行方式，0:sql执行,1:内存执行
	 */
	static final public int BDO_EXEC_MODE_SQL = 0;
	static final public int BDO_EXEC_MODE_MEMORY = 1;

	/**
	 * utf8处理标识
	 */
	final public static String DATANEW_BLANK_FLAG  = "DATANEW_BLANK_FLAG"; // 处理utf8数据库的空字符问题
	final public static String DATANEW_BINARY_DATA_FLAG = "Binary Data here...";

	// Custom Data定义
	final public static int INT_MAX_CUSTOM_DATA_FIELD_COUNT = 20;
	/**
	 * These field attribute indices start at 1, not 0. A custom data definition has at most 20
	 * fields, as set by INT_MAX_CUSTOM_DATA_FIELD_COUNT.
	 */
	final public static int INT_CUSTOM_DATA_FIELD_NAME = 1;
	final public static int INT_CUSTOM_DATA_FIELD_TYPE = 2;
	final public static int INT_CUSTOM_DATA_FIELD_DEFAULT_VALUE = 3;
	final public static int INT_CUSTOM_DATA_FIELD_VALUE = 4;

	/**
	 * HappyKnowledge
	 */
	static final public String PARENT_ID_VIRTUAL_FOLDER = "BD";
	static final public String PARENT_NAME_FOLDER_RBM = "rbm";
	static final public String PARENT_NAME_FOLDER_PRIVATE = "private";
	static final public String FOLDER_NAME_ROOT = "/";
	static final public String FILE_TYPENAME_DNR = "dnr";
	static final public String FILE_TYPENAME_DNS = "dns";
	static final public String FILE_TYPENAME_DNP = "dnp";
	static final public String FILE_TYPENAME_DNP2 = "dnp2";
	static final public String FILE_TYPENAME_OLAP = "olp";
	static final public String FILE_TYPENAME_SET = "set";
	static final public String FILE_TYPENAME_SHORTCUT = "lnk";
	static final public String FILE_TYPENAME_CON = "con";
	static final public String FILE_TYPENAME_MPR = "mpr";
	/**
	 * Folders get the type name "-" instead of a letter extension, so a check on a file type name
	 * can tell folders apart from every FILE_TYPENAME_ value below.
	 */
	static final public String FILE_TYPENAME_FOLDER = "-";
	static final public String FILE_TYPENAME_DNMACRO = "dnm";
	static final public String FILE_TYPENAME_DNFUNCTION = "dnf";
	static final public String FILE_TYPENAME_DNVARIANT = "dnv";
	static final public String FILE_TYPENAME_DNIMG = "img";
	static final public String FILE_TYPENAME_DN_APPLICATION_OBJECT = "ado";
	static final public String FILE_TYPENAME_DN_OPERATION_OBJECT = "odo";
	static final public String FILE_TYPENAME_DN_DATA_VIEW = "bdo";
	static final public String FILE_TYPENAME_DN_DATA_DICTIONARY = "ddo";
	static final public String FILE_TYPENAME_HTE = "hte";
	static final public String FILE_TYPENAME_SDO = "sdo";
	static final public String FILE_TYPENAME_HTM = "htm";
	static final public String FILE_TYPENAME_WF = "hwf";
	public static final String FILE_TYPENAME_TEMPLATE_BOK = "bok";
	public static final String FILE_NAME_BDC_RUN_INFO = "bdc_runInfo";
	static final public String REQUEST_PARAM_FORCED_VOLUME = "forcedVolume";

	/**
	 * 写入KnowledgeFile的generalId和generatevalue
	 */
	static final public int KEY_GENERATE_TYPE_ID = 0;
	static final public int KEY_GENERATE_TYPE_GUID = 1;

	/**
	 * A single string with ';' between the type names, not an array. It holds hcd, hcm, hces, hcct
	 * and hccd.
	 */
	static final public String NO_REMARK_TYPE = "hcd;hcm;hces;hcct;hccd";

	/**
	 * Uses the same ';'-separated form as NO_REMARK_TYPE. It holds four of that list's names in a
	 * different order: hces, hcct, hcd and hcm, without hccd.
	 */
	static final public String CREATER_FILETYPE = "hces;hcct;hcd;hcm";
}

/*
 * Holds the program's integer result codes as public compile-time constants, grouped by numeric
 * range rather than by nested types, so callers compare or switch on plain int values. Only the
 * four codes at the top are positive; every other code is negative. The NORMAL codes near -10000
 * are laid out by hundreds per subsystem. Most SERVERCODE codes follow the same hundreds pattern
 * near -30000, and further NORMAL codes from -40000 down form per-feature blocks of 100. Each
 * initializer is a constant expression, so javac copies the value into every class that reads it,
 * and a changed value only reaches callers that are recompiled.
 */
package com.valrerio.knowledge;

/**
 * Declared final so it cannot be subclassed. It holds only static int fields, and no two of them
 * share a value, so any mix of them can serve as case labels in one switch without a
 * duplicate-label compile error.
 */
public final class ErrorConst {
  
  /**
   * These are the only positive codes here. Their magnitudes 10401 to 10404 equal those of
   * NORMAL_DNOBJECT_SAMENAME through NORMAL_DNOBJECT_REQUESTNULL, so the sign alone tells each
   * pair apart. Code that takes Math.abs of a result, or drops its sign, would merge the two
   * groups.
   */
  public static final int CANIGNORE_DNOBJECT_DOWNLOAD = 10401;
  public static final int CANIGNORE_DNOBJECT_FILEDELETE = 10402;
  public static final int CANIGNORE_DNOBJECT_FILECOPY = 10403;
  public static final int CANIGNORE_DNOBJECT_FILEMOVE = 10404;
  
  /**
   * BDO codes occupy -10001 to -10006 and then -10020 to -10024. Values between those two runs are
   * not used by this class, so a new BDO code placed there stays inside the -100xx hundred without
   * colliding.
   */
  public static final int NORMAL_BDO_NOCACHE = -10001;
  public static final int NORMAL_BDO_NOBDO = -10002;
  public static final int NORMAL_BDO_NORESULT = -10003;
  public static final int NORMAL_BDO_UNKOWNTYPE = -10004;
  public static final int NORMAL_BDO_NOBDOJET = -10005;
  public static final int NORMAL_BDO_JETERROR = -10006;
  public static final int NORMAL_BDO_NEEDPRIMARY = -10020;
  public static final int NORMAL_BDO_DATASOURCEERROR = -10021;
  public static final int NORMAL_BDO_NOTDBDS = -10022;
  public static final int NORMAL_BDO_WRITEERROR = -10023;
  public static final int NORMAL_BDO_OUTLIMIT = -10024;
  /**
   * Database codes use the -101xx hundred, report codes -102xx and system codes -103xx. Each sits
   * exactly 20000 above the server code for the same subsystem, for example -10101 against
   * SERVERCODE_DB_EXECUTEERROR at -30101.
   */
  public static final int NORMAL_DB_CONIDNULL = -10101;
  public static final int NORMAL_DB_NODBINFO = -10102;
  public static final int NORMAL_REPORT_NOTSURPORT = -10201;
  public static final int NORMAL_SYSTEM_VOLUMEERROR = -10301;
  public static final int NORMAL_SYSTEM_DUPOBJECT = -10302;
  public static final int NORMAL_SYSTEM_LOGIN = -10303;
  public static final int NORMAL_SYSTEM_LOGINFAIL = -10304;
  public static final int NORMAL_SYSTEM_UPDATE_PASSWORD_ERROR = -10305;
  public static final int NORMAL_SYSTEM_AUTHEMPTY = -10306;
  
  /**
   * Object codes run from -10401 to -10415 in steps of one. The first four have positive
   * counterparts of equal magnitude at the top of the class.
   */
  public static final int NORMAL_DNOBJECT_SAMENAME = -10401;
  public static final int NORMAL_DNOBJECT_NOPRIVILEGE = -10402;
  public static final int NORMAL_DNOBJECT_NOOBJECT = -10403;
  public static final int NORMAL_DNOBJECT_REQUESTNULL = -10404;
  public static final int NORMAL_DNOBJECT_OBJECTNULL = -10405;
  public static final int NORMAL_DNOBJECT_NOCREATOR = -10406;
  public static final int NORMAL_DNOBJECT_NODELETOR = -10407;
  public static final int NORMAL_DNOBJECT_NOSELECTOR = -10408;
  public static final int NORMAL_DNOBJECT_NOUPDATOR = -10409;
  public static final int NORMAL_DNOBJECT_NOPARENT = -10410;
  public static final int NORMAL_DNOBJECT_NOOBJECTTOUPDATE = -10411;
  public static final int NORMAL_SELECT_DNOBJECT_ERROR = -10412;
  public static final int NORMAL_DELETE_FOLDER_VERIFY = -10413;
  public static final int NORMAL_SELECT_MISSPARAM = -10414;
  public static final int NORMAL_DNOBJECT_NOTUNIQUE = -10415;
  // 数据授权体系的DABASE号， 视图不存在错误
  public static final int NORMAL_CREATE_VOLUME_INVALID_DABASE = -10507;
  // 数据授权体系的DABASE用户号， 视图不存在错误
  public static final int NORMAL_CREATE_VOLUME_INVALID_DABASE_USER = -10508;

  /**
   * AUTH codes run -10501 to -10506 and -10520 to -10526. They share the -105xx hundred with the
   * two volume codes -10507 and -10508 declared just above, which take the slots right after
   * NORMAL_AUTH_MAXVOLUME.
   */
  public static final int NORMAL_AUTH_MAXBDO = -10501;
  public static final int NORMAL_AUTH_MAXGROUP = -10502;
  public static final int NORMAL_AUTH_MAXUSER = -10503;
  public static final int NORMAL_AUTH_MAXFILETYPE = -10504;
  public static final int NORMAL_AUTH_MAXFILE = -10505;
  public static final int NORMAL_AUTH_MAXVOLUME = -10506;
  public static final int NORMAL_AUTH_FILETYPEDENNY = -10520;
  public static final int NORMAL_AUTH_MAXBDV = -10521;
  public static final int NORMAL_AUTH_MAXDDO = -10522;
  public static final int NORMAL_AUTH_MAXODO = -10523;
  public static final int NORMAL_AUTH_MAXADO = -10524;
  public static final int NORMAL_AUTH_MAXDNF = -10525;
  public static final int NORMAL_AUTH_MAXDNV = -10526;
  /**
   * The -106xx hundred is contiguous from -10601 to -10616, and its last two values are the
   * commented constants further down.
   */
  public static final int NORMAL_SHENJU_NOFILE = -10601;
  public static final int NORMAL_SHENJU_PARSEERROR = -10602;
  public static final int NORMAL_INVALID_USER_AUTHENTICATION = -10603;
  public static final int NORMAL_INVALID_VERIFY_STATUS = -10604; 
  public static final int NORMAL_COMMON_NEED_NAME = -10605; 
  public static final int NORMAL_COMMON_EXEC_QUERY = -10606;
  public static final int NORMAL_COMMON_INVALID_OBJCT_NAME = -10607;
  /**
   * The space after the minus sign changes nothing, because this is unary minus applied to 10608.
   * The value is -10608, one step after NORMAL_COMMON_INVALID_OBJCT_NAME.
   */
  public static final int NORMAL_UNSUPPORTED_OPERATION = - 10608;
  public static final int NORMAL_NULL_OBJECT = -10609;
  public static final int NORMAL_OBJECT_HAS_ALREADY_EXISTS = -10610;
  public static final int NORMAL_RIGHT_NOT_ENOUGH = -10611;
  public static final int NORMAL_INVALID_OBJECT_VALUE = -10612;
  public static final int NORMAL_CANNOT_DELETE_SYSTEM_OBJECT = -10613;
  public static final int NORMAL_INVALID_AUTHID = -10614;
  // 知识库未初始化
  public static final int NORMAL_INVALID_KNOWLEDGE_UNINITED = -10615;
  
  // 授权用户为空
  public static final int NORMAL_INVALID_AUTHID_EMPTY = -10616;

  // methon error
  public static final int SERVERCODE_BDO_JETERROR = -30001;
  /**
   * Server codes use the same per-subsystem hundreds as the NORMAL codes, shifted 20000 lower: BDO
   * -300xx, database -301xx, report -302xx, system -303xx. So NORMAL_BDO_JETERROR is -10006 while
   * SERVERCODE_BDO_JETERROR is -30001. The subsystem is told by the thousands and hundreds digits,
   * not by the last two.
   */
  public static final int SERVERCODE_BDO_WERITEERROR = -30002;
  public static final int SERVERCODE_DB_EXECUTEERROR = -30101;
  public static final int SERVERCODE_REPORT_JETERROR = -30201;
  /**
   * System server codes count down by one from -30301 toward -30367, with a few values in that run
   * left unassigned. A new code must take a value not already listed anywhere in the class, or a
   * switch over these constants stops compiling.
   */
  public static final int SERVERCODE_SYSTEM_OTHER = -30301;
  public static final int SERVERCODE_SYSTEM_LOGIN = -30302;
  public static final int SERVERCODE_SYSTEM_CREATEFOLDER = -30303;
  public static final int SERVERCODE_SYSTEM_UPLOADFILE = -30304;
  public static final int SERVERCODE_SYSTEM_DOWNLOADFILE = -30305;
  public static final int SERVERCODE_SYSTEM_COPYFILE = -30306;
  public static final int SERVERCODE_SYSTEM_MOVEFILE = -30307;
  public static final int SERVERCODE_SYSTEM_GETFOLDERITEMS = -30308;
  public static final int SERVERCODE_SYSTEM_GETFILEPROPERTY = -30309;
  public static final int SERVERCODE_SYSTEM_CREATEDNOBJECT = -30310;
  public static final int SERVERCODE_SYSTEM_SELECTDNOBJECTS = -30311;
  public static final int SERVERCODE_SYSTEM_DELETEDNOBJECT = -30312;
  public static final int SERVERCODE_SYSTEM_UPDATEDNOBJECT = -30313;
  public static final int SERVERCODE_SYSTEM_DBQUERY = -30314;
  public static final int SERVERCODE_SYSTEM_DBSTRUCTS = -30315;
  public static final int SERVERCODE_SYSTEM_DBDETAILSTRUCTS = -300316;
  public static final int SERVERCODE_SYSTEM_EXECUTEREPORT = -30317;
  public static final int SERVERCODE_SYSTEM_GETREPORTPARAM = -30318;
  public static final int SERVERCODE_SYSTEM_GETGROUPFILESECURITY = -30319;
  public static final int SERVERCODE_SYSTEM_GETUSERFILESECURITY = -30320;
  public static final int SERVERCODE_SYSTEM_SELECTBDOSDEP = -30321;
  public static final int SERVERCODE_SYSTEM_BACKUPDATA = -30322;
  public static final int SERVERCODE_SYSTEM_EXECUTEBDODEP = -30323;
  public static final int SERVERCODE_SYSTEM_EXECUTEBDO = -30324;
  public static final int SERVERCODE_SYSTEM_WRITEBDODATA = -30325;
  public static final int SERVERCODE_SYSTEM_SENDREPORTDATA = -30326;
  /** 业务接口加载报表方法 **/
  public static final int SERVERCODE_SYSTEM_BUSINESS_LOADREPORTS = -30327;
  public static final int SERVERCODE_SYSTEM_BUSINESS_SAVEUSERREPORTS = -30328;
  public static final int SERVERCODE_SYSTEM_BUSINESS_UPDATE_USERRIGHTS = -30329;
  public static final int SERVERCODE_SYSTEM_NATIONALTAX_CREATEOLAPDNRSCHEDULER = -30330;
  public static final int SERVERCODE_SYSTEM_NATIONALTAX_DELETEOLAPDNRSCHEDULER = -30331;
  /** 系统初始化系统数据卷，DN0000 **/
  public static final int SERVERCODE_SYSTEM_INIT_SYSVOLUME = -30332;
  /**
   * Values carry no ordering meaning beyond grouping. A caller testing for a system server error
   * by range should compare against the -303xx bounds rather than rely on neighbouring constants
   * existing.
   */
  public static final int SERVERCODE_SYSTEM_NULL_CONNECTOR = -30333;
  /** 获取BDO查询SQL **/
  public static final int SERVERCODE_SYSTEM_GETBDOQUERYSQL = -30335;
  public static final int SERVERCODE_SYSTEM_DBSCHEMAS = -30336;
  public static final int SERVERCODE_SYSTEM_INVALID_CLIENT = -30338;
  public static final int SERVERCODE_SYSTEM_EXECUTEBDO4PARAM = -30339;
  public static final int SERVERCODE_SYSTEM_EXECUTEAggregation = -30340;
  public static final int SERVERCODE_SYSTEM_LOGOUT = -30341;
  public static final int SERVERCODE_SYSTEM_DBCONNECT_TEST = -30342;
  public static final int SERVERCODE_SYSTEM_BINDVOLUMEAUTH = -30343;
  // 获取BDO参数查询rs
  public static final int SERVERCODE_SYSTEM_GETBDOPARAMETER = -30344;
  /**
   * From -30345 the system run continues one step at a time through cache, write, import, menu,
   * user, role and organisation codes, each on its own consecutive value.
   */
  public static final int SERVERCODE_SYSTEM_RPT_CACHE_NOTFIND = -30345;
  public static final int SERVERCODE_SYSTEM_WRITEEXECSQLERROR = -30346;
  public static final int SERVERCODE_SYSTEM_WRITEMODIFYVALUEERROR = -30347;
  public static final int SERVERCODE_SYSTEM_IMPORTEXCEL2REPORT = -30348;
  public static final int SERVERCODE_SYSTEM_GETCREATORAPPLIST = -30349;
  public static final int SERVERCODE_SYSTEM_UPDATEFIRSTMENUSPRIVILEGES = -30350;
  public static final int SERVERCODE_SYSTEM_GETUSERFIRSTMENUS = -30351;
  public static final int SERVERCODE_SYSTEM_UPDATEAPPMENUSPRIVILEGES = -30352;
  public static final int SERVERCODE_SYSTEM_GETUSERAPPMENUS = -30353;
  public static final int SERVERCODE_SYSTEM_GETUSERAPPLIST = -30354;
  public static final int SERVERCODE_SYSTEM_UPDATEUSERROLEMAP = -30355;
  public static final int SERVERCODE_SYSTEM_GETUSER = -30356;
  public static final int SERVERCODE_SYSTEM_GETORGUSERS = -30357;
  public static final int SERVERCODE_SYSTEM_GETROLEUSERS = -30358;
  public static final int SERVERCODE_SYSTEM_GETTENANTUSERS = -30359;
  public static final int SERVERCODE_SYSTEM_GETROLE = -30360;
  public static final int SERVERCODE_SYSTEM_GETTENANTROLES = -30361;
  public static final int SERVERCODE_SYSTEM_GETUSERROLES = -30362;
  public static final int SERVERCODE_SYSTEM_GETORG = -30363;
  public static final int SERVERCODE_SYSTEM_GETTENANTORGS = -30364;
  public static final int SERVERCODE_SYSTEM_GETCHILDORGS = -30365;
  // bdo 用户变量查询失败
  public static final int SERVERCODE_SYSTEM_GETUSERVARS = -30366;
  public static final int SERVERCODE_SYSTEM_CHECKBDOFIELDS = -30367;

  // BDA writeback error
  public static final int NORMAL_BDA_WRITEBACK_INVALID_UPDATEFIELD = -40000;
  /**
   * Codes from -40000 downward are NORMAL codes again, grouped by feature in blocks of 100.
   * Write-back uses -400xx, batch print -401xx, data socket -402xx and custom data -403xx,
   * continuing down to -414xx, and within a block codes step by one.
   */
  public static final int NORMAL_BDA_WRITEBACK_INVALID_ROWDATA = -40001;
  public static final int NORMAL_BDA_WRITEBACK_INVALID_OPERATION_TYPE = -40002;
  public static final int NORMAL_BDA_WRITEBACK_NEED_PRIMARYKEY = -40003;
  public static final int NORMAL_BDA_WRITEBACK_WRITE_ACTION = -40004;
  public static final int NORMAL_BDA_WRITEBACK_NOT_WRITABLE = -40005;
  public static final int NORMAL_BDA_WRITEBACK_INVALID_MODE = -40006;
  public static final int NORMAL_BDA_WRITEBACK_NULL_OBJECT = -40007;
  public static final int NORMAL_BDA_WRITEBACK_NETFILLER_ACTION = -40008;
  public static final int NORMAL_BDA_WRITEBACK_GRIDBDOFILLER_ACTION = -40009;
  public static final int NORAML_BDA_WRITEBACK_FIELD_DATA_NOT_MATCH = -40010;
  public static final int NORMAL_BDA_WRITEBACK_INVALID_TABLE_KEY = -40011;
  public static final int NORMAL_BDA_WRITEBACK_INVALID_PRIMARY_KEY = -40012;

  // BatchPrintReportAction error
  public static final int NORMAL_BATCH_PRINT_CREATE_RESULT_FILE = -40100;
  /**
   * Batch print codes fill -40100 to -40104 contiguously. A further batch print code would take
   * -40105 to stay inside its hundred.
   */
  public static final int NORMAL_BATCH_PRINT_VERIFY_PARAMETERS = -40101;
  public static final int NORMAL_BATCH_PRINT_REPORTID_NULL = -40102; 
  public static final int NORMAL_BATCH_PRINT_USERID_NULL = -40103;
  public static final int NORMAL_BATCH_PRINT_FETCH_PROGRESS = -40104;
  // DataSocketAction
  public static final int NORMAL_DATASOCKET_ELECTRIFICATION = -40200;
  /**
   * Data socket codes run -40200 to -40206. The last of them is declared after a separate comment
   * but still belongs to the same hundred.
   */
  public static final int NORMAL_DATASOCKET_FETCH_CHACHE_DATA = -40201;
  public static final int NORMAL_DATASOCKET_OBTAIN_DATASOCKET = -40202;
  public static final int NORMAL_DATASOCKET_SAVE_DATASOCKET = -40203;
  public static final int NORMAL_DATASOCKET_DELETE_DATASOCKET = -40204;
  public static final int NORMAL_DATASOCKET_CREATE_DATASOCKET = -40205;
  // 数据连接
  public static final int NORMAL_DATASOCKET_ADAPTERDATA_NAME_EMPTY = -40206;
  
  // 自定义数据集 自定义数据源 CustomDataConfigAction
  public static final int NORMAL_CUSTOM_DATA_NEED_FIELDINFO = -40300;
  /**
   * Custom data codes use -40300 to -40303, below the -40400 file-operation code that follows.
   */
  public static final int NORMAL_CUSTOM_DATA_FIELDCOUNT_OVERFLOW = -40301;
  public static final int NORMAL_CUSTOM_DATA_DYN_METHOD_INVOKE = -40302;
  public static final int NORMAL_CUSTOM_DATA_DANGEROUS_OPERATION = -40303;
  
  // 文件操作的历史错误返回码
  public static final int FILE_OPERATION_REPLACE_ERROR = -40400;
  
  // 报表调度
  public static final int NORMAL_INVOKE_SCHEDULER = -40500;
  /**
   * Scheduler codes occupy -40500 to -40503. Batch operation codes start a new hundred at -40600
   * even though no comment separates them.
   */
  public static final int NORMAL_SCHEDULER_UNSPECIFY_TARGET = -40501;
  public static final int NORMAL_SCHEDULER_BUSY = -40502;
  public static final int NORMAL_SCHEDULER_NOT_EXEC_YET = -40503;
  public static final int NORMAL_BATCH_OPERATION = -40600;
  public static final int NORMAL_BATCH_OPERATION_GET_PROGRESS = -40601;
  // 数据传输服务
  public static final int NORMAL_DTS_ACTION_DONE = -40700;
  /**
   * Data transfer codes run contiguously from -40700 to -40706.
   */
  public static final int NORMAL_DTS_INVOKE_EXPORT = -40701;
  public static final int NORMAL_DTS_INVOKE_IMPORT = -40702;
  public static final int NORMAL_DTS_INVOKE_PROGRESS = -40703; 
  public static final int NORMAL_DTS_NOT_EXIST = -40704;
  public static final int NORMAL_DTS_NOT_DONE_YET = -40705;
  public static final int NORMAL_DTS_INVOKE_VIEW_LOG = -40706;
  
  // 批量导出
  public static final int NORMAL_BATCH_EXPORT_FILE_EXCEL = -40800;
  
  /**
   * Each of the single-feature codes from -40900 to -41400 takes the first value of its own
   * hundred, so a related code added later can use the next value down without entering another
   * feature's block.
   */
  public static final int NORMAL_GET_SERVER_INFO = -40900;
  
  // 司库同步用户
  public static final int NORMAL_USER_SYNCHRONIZED = -41000;
  // 引用关系
  public static final int NORMAL_SELECT_REFERENCES = -41100;
  public static final int NORMAL_CARRY_OVER_INFO = -41200;
  public static final int NORMAL_CHANGE_VOLUME_INFO = -41300; 
  public static final int NORMAL_SYNC_TENANT_ROLE = -41400;
  
  /**
   * SMS send failures -41401 to -41404 continue directly after NORMAL_SYNC_TENANT_ROLE. They sit
   * inside the -414xx hundred instead of opening a block of their own, so a range check on -414xx
   * matches both groups.
   */
  public static final int NORMAL_SMS_SENDFAILED_PHONENO_EMPTY = -41401;
  public static final int NORMAL_SMS_SENDFAILED_TPL_CODE_EMPTY = -41402;
  public static final int NORMAL_SMS_SENDFAILED_FREQUENCY_TOO_HIGH = -41403;
  public static final int NORMAL_SMS_SENDFAILED_EXCEPTION = -41404;
  
  /**
   * SMS check failures run contiguously from -41405 to -41412. A code appended after them keeps
   * the descending order if it uses -41413.
   */
  public static final int NORMAL_SMS_CHECK_INVALID_SEND_PHONENO_EMPTY = -41405;
  public static final int NORMAL_SMS_CHECK_INVALID_SEND_SMSCODE_EMPTY = -41406;
  public static final int NORMAL_SMS_CHECK_INVALID_LASTTIME_EMPTY = -41407;
  public static final int NORMAL_SMS_CHECK_INVALID_CHECK_PHONENO_EMPTY = -41408;
  public static final int NORMAL_SMS_CHECK_INVALID_CHECK_SMSCODE_EMPTY = -41409;
  public static final int NORMAL_SMS_CHECK_INVALID_DIFF_PHONENO = -41410;
  public static final int NORMAL_SMS_CHECK_INVALID_DIFF_SMSCODE = -41411;
  public static final int NORMAL_SMS_CHECK_INVALID_TIMEOUT = -41412;
}

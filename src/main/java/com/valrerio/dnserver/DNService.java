/*
 * Exposes the server's public calls: each one takes a Header and a request object and returns a
 * response object. Most calls follow one pattern. checkAuthId validates the session, and a
 * non-null result is returned as-is. The work is passed to an operation class, any exception
 * becomes an error response built from a resource-bundle message, and many calls then pass through
 * monitorCall for logging. selectDNObjects adds further steps on FileProperty-backed results:
 * object-path building, parent-folder, home-folder and owner filtering, and an optional filter
 * driven by an SQL lookup. Shared state lives in DNServer statics (serverInfo, storageManager,
 * tenantAuths, authVerifyInfos), in singleton pools for sessions, users, volumes and tenants, and
 * in report caches looked up by cache id.
 */
package com.valrerio.dnserver;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VerifierImpl;
import com.valrerio.auth.VersionConfig;
import com.valrerio.batch.BatchPrintOperation;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.bdo.Parameter;
import com.valrerio.cache.ReportCacheManager;
import com.valrerio.chart.Option;
import com.valrerio.common.collection.DNArray;
import com.valrerio.common.context.ServerContext;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNField;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.threads.MarkServerInfo;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.common.cache.CacheManager;
import com.valrerio.excel.engine.ErEngineImpl;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.excel.io.HeaderService;
import com.valrerio.excel.model.cell.chartData.ChartData;
import com.valrerio.excel.script.ScriptEngineImpl;
import com.valrerio.excel.script.context.WriteStructContext;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.dts.AbstractDTSAssigner;
import com.valrerio.knowledge.dts.DTSManager;
import com.valrerio.knowledge.dts.DTSOperation;
import com.valrerio.knowledge.dts.volume.DTSProgress;
import com.valrerio.knowledge.dts.volume.VolumeDTSProgress;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNObjectPath;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.LogInfo;
import com.valrerio.knowledge.object.PropertyExt;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.object.VolumeInfo;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.BackupDataRequest;
import com.valrerio.knowledge.request.BaseRequest;
import com.valrerio.knowledge.request.BatchCreateDNPRequest;
import com.valrerio.knowledge.request.BatchExportRequest;
import com.valrerio.knowledge.request.BinaryFileBaseRequest;
import com.valrerio.knowledge.request.BinaryFileUploadRequest;
import com.valrerio.knowledge.request.CarryOverUserInfoRequest;
import com.valrerio.knowledge.request.ChartContentRequest;
import com.valrerio.knowledge.request.ChartImageRequest;
import com.valrerio.knowledge.request.CheckBDOFieldsRequest;
import com.valrerio.knowledge.request.CheckBDOWritableRequest;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.request.DNSetExecRequest;
import com.valrerio.knowledge.request.DTSExportKnowledgeDataRequest;
import com.valrerio.knowledge.request.DTSGetProgressRequest;
import com.valrerio.knowledge.request.DTSImportKnowledgeDataRequest;
import com.valrerio.knowledge.request.DbConnectTestRequest;
import com.valrerio.knowledge.request.DbDetailStructsRequest;
import com.valrerio.knowledge.request.DbQueryRequest;
import com.valrerio.knowledge.request.DbSchemasRequest;
import com.valrerio.knowledge.request.DbStructsRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.ExecuteBDO4ParamRequest;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.request.ExecuteBDORequestDep;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.request.FileOperationRequest;
import com.valrerio.knowledge.request.GetAdapterDatasRequest;
import com.valrerio.knowledge.request.GetAuthInfoRequest;
import com.valrerio.knowledge.request.GetBDOParameterRequest;
import com.valrerio.knowledge.request.GetBDOQuerySqlRequest;
import com.valrerio.knowledge.request.GetBDOWriteTableInfoRequest;
import com.valrerio.knowledge.request.GetChildOrgsRequest;
import com.valrerio.knowledge.request.GetCreatorAppListRequest;
import com.valrerio.knowledge.request.GetFileCreationProgressRequest;
import com.valrerio.knowledge.request.GetFilePropertyRequest;
import com.valrerio.knowledge.request.GetFolderItemsRequest;
import com.valrerio.knowledge.request.GetGroupFileSecurityRequest;
import com.valrerio.knowledge.request.GetOrgRequest;
import com.valrerio.knowledge.request.GetOrgUsersRequest;
import com.valrerio.knowledge.request.GetRoleRequest;
import com.valrerio.knowledge.request.GetRoleUsersRequest;
import com.valrerio.knowledge.request.GetServerInfoRequest;
import com.valrerio.knowledge.request.GetSystemVolumeNamesRequest;
import com.valrerio.knowledge.request.GetTenantOrgsRequest;
import com.valrerio.knowledge.request.GetTenantRolesRequest;
import com.valrerio.knowledge.request.GetTenantUsersRequest;
import com.valrerio.knowledge.request.GetUserAppListRequest;
import com.valrerio.knowledge.request.GetUserAppMenusRequest;
import com.valrerio.knowledge.request.GetUserFileSecurityRequest;
import com.valrerio.knowledge.request.GetUserFirstMenusRequest;
import com.valrerio.knowledge.request.GetUserRequest;
import com.valrerio.knowledge.request.GetUserRolesRequest;
import com.valrerio.knowledge.request.GetUserVarsRequest;
import com.valrerio.knowledge.request.GetWorkFlowVariableRequest;
import com.valrerio.knowledge.request.ImportExcel2ReportRequest;
import com.valrerio.knowledge.request.InstallationAuthRequest;
import com.valrerio.knowledge.request.KeepAliveRequest;
import com.valrerio.knowledge.request.LoadReportsRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.LogoutRequest;
import com.valrerio.knowledge.request.SceneRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.SelectRelationsRequest;
import com.valrerio.knowledge.request.SyncTenantRoles2AppRequest;
import com.valrerio.knowledge.request.UpdateAppMenusPrivilegesRequest;
import com.valrerio.knowledge.request.UpdateBusinessUserRightsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateFirstMenusPrivilegesRequest;
import com.valrerio.knowledge.request.UpdateServerConfigRequest;
import com.valrerio.knowledge.request.UpdateTenantConfigRequest;
import com.valrerio.knowledge.request.UpdateUserPasswordRequest;
import com.valrerio.knowledge.request.UpdateUserRoleMapRequest;
import com.valrerio.knowledge.request.UpdateVolumeConfigRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.request.UserSyncRequest;
import com.valrerio.knowledge.request.VolumeDTSExpRequest;
import com.valrerio.knowledge.request.VolumeDTSGetProgressRequest;
import com.valrerio.knowledge.request.VolumeDTSImpRequest;
import com.valrerio.knowledge.request.VolumeDTSViewLogRequest;
import com.valrerio.knowledge.request.VolumeRenameRequest;
import com.valrerio.knowledge.request.WorkFlowRequest;
import com.valrerio.knowledge.request.WriteDataRequest;
import com.valrerio.knowledge.response.BackupDataResponse;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.knowledge.response.BatchExportFilesResponse;
import com.valrerio.knowledge.response.BatchReportsResponse;
import com.valrerio.knowledge.response.BinaryFileBaseResponse;
import com.valrerio.knowledge.response.BinaryFileUploadResponse;
import com.valrerio.knowledge.response.CarryOverUserInfoResponse;
import com.valrerio.knowledge.response.ChartContentResponse;
import com.valrerio.knowledge.response.CheckBDOFieldsResponse;
import com.valrerio.knowledge.response.CheckBDOWritableResponse;
import com.valrerio.knowledge.response.CopyFileResponse;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.DNSetExecResponse;
import com.valrerio.knowledge.response.DTSExportKnowledgeDataResponse;
import com.valrerio.knowledge.response.DTSGetProgressResponse;
import com.valrerio.knowledge.response.DTSImportKnowledgeDataResponse;
import com.valrerio.knowledge.response.DbConnectTestResponse;
import com.valrerio.knowledge.response.DbDetailStructsResponse;
import com.valrerio.knowledge.response.DbQueryResponse;
import com.valrerio.knowledge.response.DbSchemasResponse;
import com.valrerio.knowledge.response.DbStructsResponse;
import com.valrerio.knowledge.response.ExecuteBDO4ParamResponse;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.valrerio.knowledge.response.ExecuteBDOResponseDep;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.knowledge.response.GetAdapterDatasResponse;
import com.valrerio.knowledge.response.GetAuthInfoResponse;
import com.valrerio.knowledge.response.GetBDOParameterResponse;
import com.valrerio.knowledge.response.GetBDOQuerySqlResponse;
import com.valrerio.knowledge.response.GetBDOWriteTableInfoResponse;
import com.valrerio.knowledge.response.GetChildOrgsResponse;
import com.valrerio.knowledge.response.GetCreatorAppListResponse;
import com.valrerio.knowledge.response.GetFileCreationProgressResponse;
import com.valrerio.knowledge.response.GetFilePropertyResponse;
import com.valrerio.knowledge.response.GetMotherBoardSNResponse;
import com.valrerio.knowledge.response.GetOrgResponse;
import com.valrerio.knowledge.response.GetOrgUsersResponse;
import com.valrerio.knowledge.response.GetReportParamsResponse;
import com.valrerio.knowledge.response.GetRoleResponse;
import com.valrerio.knowledge.response.GetRoleUsersResponse;
import com.valrerio.knowledge.response.GetServerInfoResponse;
import com.valrerio.knowledge.response.GetSystemVolumeNamesResponse;
import com.valrerio.knowledge.response.GetTenantOrgsResponse;
import com.valrerio.knowledge.response.GetTenantRolesResponse;
import com.valrerio.knowledge.response.GetTenantUsersResponse;
import com.valrerio.knowledge.response.GetUserAppListResponse;
import com.valrerio.knowledge.response.GetUserAppMenusResponse;
import com.valrerio.knowledge.response.GetUserFirstMenusResponse;
import com.valrerio.knowledge.response.GetUserResponse;
import com.valrerio.knowledge.response.GetUserRolesResponse;
import com.valrerio.knowledge.response.GetUserVarsResponse;
import com.valrerio.knowledge.response.InstallationAuthResponse;
import com.valrerio.knowledge.response.KeepAliveResponse;
import com.valrerio.knowledge.response.LoadReportsResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.LogoutResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.ResponsePropExt;
import com.valrerio.knowledge.response.SceneResponse;
import com.valrerio.knowledge.response.SelectBDOsResponseDep;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.SelectRelationsResponse;
import com.valrerio.knowledge.response.SyncTenantRoles2AppResponse;
import com.valrerio.knowledge.response.UpdateAppMenusPrivilegesResponse;
import com.valrerio.knowledge.response.UpdateBusinessUserRightsResponse;
import com.valrerio.knowledge.response.UpdateFirstMenusPrivilegesResponse;
import com.valrerio.knowledge.request.UpdateRoleVolumeMapRequest;
import com.valrerio.knowledge.response.UpdateRoleVolumeMapResponse;
import com.valrerio.knowledge.response.UpdateServerConfigResponse;
import com.valrerio.knowledge.response.UpdateTenantConfigResponse;
import com.valrerio.knowledge.response.UpdateUserPasswordResponse;
import com.valrerio.knowledge.response.UpdateUserRoleMapResponse;
import com.valrerio.knowledge.response.UpdateVolumeConfigResponse;
import com.valrerio.knowledge.response.UserSyncResponse;
import com.valrerio.knowledge.response.VolumeDTSExpResponse;
import com.valrerio.knowledge.response.VolumeDTSGetProgressResponse;
import com.valrerio.knowledge.response.VolumeDTSImpResponse;
import com.valrerio.knowledge.response.VolumeDTSProgressResponse;
import com.valrerio.knowledge.response.VolumeDTSViewLogResponse;
import com.valrerio.knowledge.response.VolumeRenameResponse;
import com.valrerio.knowledge.response.WorkFlowResponse;
import com.valrerio.knowledge.response.WriteDataResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.DNObjectStoragerManager;
import com.valrerio.knowledge.storager.FileOperation;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.knowledge.storager.KnowledgeRelationsOperation;
import com.valrerio.knowledge.storager.UserSyncOperation;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;
import com.valrerio.knowledge.util.Monitor;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.MidwayChartCell;
import com.valrerio.set.GeneralSetService;
import com.valrerio.set.SetDataSet;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.CompressedData;
import com.valrerio.util.DNUtil;
import com.valrerio.util.SystemTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.dom4j.Document;

import java.util.Base64;
import com.valrerio.knowledge.ErrorConst;

/**
 * Instances carry no fields of their own; every member below reads static state or delegates, so
 * several instances would behave the same apart from the constructor resetting
 * DNServer.serverInfo.
 */
public class DNService {
	/**
	 * Supplies the localized texts keyed DNSERVER_nnn that the catch blocks put in front of the
	 * exception message in each error response.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	// logger该实现类日志操作方法
	private static Logger logger = Logger.getLogger(DNService.class.getName());

	// 参数设定
	public final static String displayServletURL = "/imgOutputServlet";
	/**
	 * Servlet paths appended to the server URL in binaryFileUpload; content display mode 99
	 * selects the download path, any other mode the display path.
	 */
	public final static String downloadServletURL = "/binaryFileDownloadServlet";

	/**
	 * storeType values read from BinaryFileUploadRequest; 1 stores the bytes as a file and adds
	 * storeType and fileNameExt to the URL, and any other value stores them as an image.
	 */
	public final static int STORE_TYPE_DEFAULT = 0;
	public final static int STORE_TYPE_HARDDISK = 1;

	/**
	 * VERSION is copied into every GetAuthInfoResponse before its session check runs.
	 */
	public static final String VERSION = "6.4.0";
	public static final String BulidVersion = "6_4_0_201706131";

	public static final String VERSION_STRING =
		VERSION + " $Revision: 0.000 $ build 2017-06-08";

	// 系统名称定义
	public static final String SYSTEM_NAME = DNServer.emptyAuth.getPlatformName();
	public static final String SYSTEM_DESCIPT = DNServer.emptyAuth.getPlatformDesc();

	/**
	 * Each construction replaces the shared DNServer.serverInfo with a fresh object carrying the
	 * platform name, description and a new version-information object.
	 */
	public DNService() throws ServerInvalidException {
		DNServer.serverInfo = new ServerInformation();
		DNServer.serverInfo.setServerName(DNServer.emptyAuth.getPlatformName());
		DNServer.serverInfo.setDescription(DNServer.emptyAuth.getPlatformDesc());
		DNServer.serverInfo.setServerVersionInformation(new ServerVersionInformation());
		logger.info(res.getString("DNSERVER_451"));
	}

	/**
	 * Central logging step that most calls pass their result through; it returns the same response
	 * object, after possibly attaching an error-file path to it.
	 */
	private BaseResponse monitorCall(Header header, String callName, BaseRequest request, BaseResponse response) {
		// A null header is logged with an empty authId and volume; loadReports and
		// updateBusinessUserRights always pass null here.
		String authId = (header == null ? "" : header.getAuthId());
		// For a login the header may carry no authId yet, so the id is taken from the
		// LoginResponse; the cast relies on callers passing a LoginResponse whenever callName is
		// "login".
		if (authId == null && callName.equalsIgnoreCase("login")) {
			authId = ((LoginResponse) response).getAuthId();
		}

		String volume = (header == null ? "" : header.getTargetVolume());
		// user operation log
		if (Config.SERVER_LOG_OPERATION) {
			// The operation is appended to the session's history only when operation logging is
			// enabled and the lookup does not return the shared emptySession placeholder.
			DNSession session = SessionPool.getInstance().findSession(authId);
			if (session != SessionPool.emptySession) {
				session.getOps().add(new UserOperation(callName, request, response));
			}
		}
		// An empty AuthInfo stands in for an unknown session so that Monitor.logMonitor always
		// receives an object.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
		if (authInfo == null) {
			authInfo = new AuthInfo();
		}
		// Three log shapes: success at DEBUG with code 0, a null response at ERROR with code 10
		// and a bundle text, and any other error at ERROR with its own error type and text.
		if (response != null && response.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
			Monitor.logMonitor(Priority.DEBUG, volume, authInfo, callName,
					request.toString(), response.toString(), 0, "");
		} else {
			if (response == null) {
				Monitor.logMonitor(Priority.ERROR, volume, authInfo, callName,
						request.toString(), "null", 10,
						res.getString("DNSERVER_455"));
			} else {
				Monitor.logMonitor(Priority.ERROR, volume, authInfo, callName,
						request.toString(), response.toString(),
						response.getError().getErrorType(),
						response.getError().toString());
			}
		}
		// Only server-code errors also get a text dump holding server info, header, auth info,
		// call name, request and response, so the failing call can be examined later.
		if (response != null && response.getError().getErrorType() == Const.ERRORTYPE_SERVERCODE) {
			// save call
			DateFormat format = new SimpleDateFormat("__yyyy-MM-dd_hh-mm-ss_S");
			// The pattern uses hh (12-hour clock) and S (milliseconds); a failing dbQuery gives
			// ERROR_REPORT_PATH + "dbQuery" + "__" + date, hour, minute, second and millisecond
			// fields + ".errorlog".
			String timeStr = format.format(new Date(System.currentTimeMillis()));
			String fileName =
				Config.ERROR_REPORT_PATH + callName + timeStr + ".errorlog";
			// Any failure while writing the dump is printed and swallowed, so the caller still
			// gets the response, just without an error-file path.
			try {
				PrintStream out = new PrintStream(new FileOutputStream(fileName));
				out.println("File Name:");
				out.println(fileName);
				out.println("");
				out.println("Time: ");
				out.println(new Date(System.currentTimeMillis()));
				out.println("");
				out.println("Server Information:");
				out.println(DNServer.serverInfo);
				out.println("");
				out.println("Header Information:");
				out.println(header);
				out.println("");
				out.println("AuthInfo:");
				out.println(authInfo);
				out.println("");
				out.println("Function Call:");
				out.println(callName);
				out.println("");
				out.println("Request:");
				out.println(request);
				out.println("");
				out.println("Response:");
				out.println(response);
				out.close();
				// The path is set only after the stream has been written and closed, so a response
				// names an error file only if that file was written.
				response.getError().setErrorFile(fileName);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return response;
	}

	/*
	 * 登录的主方法
	 */
	public LoginResponse login(Header header, LoginRequest request) {
		// SystemOperation.login does the authentication; a login audit row is written only once
		// the server reports itself initialized, and monitorCall runs only on the exception path,
		// with error code -30302.
		LoginResponse response;
		try {
			response = SystemOperation.login(header, request);
			if (ExtraKnowledgeUtil.isDNServerInitialized() == true) {
				addLogInfo(header, request, response);
			}
		} catch (Exception ex) {
			response = new LoginResponse();
			response.getError().fillErrorInfo(3,
					-30302,
					res.getString("DNSERVER_472") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "login", request, response);
		}
		return response;
	}

	/**
	 * Builds one LogInfo audit row for a login attempt and inserts it into the system volume; a
	 * failed insert is only logged at debug level and never changes the login result.
	 */
	private void addLogInfo(Header header, LoginRequest request,
			LoginResponse response) {
		User user = response.getUser();
		LogInfo logInfo = new LogInfo();
		// The tenant is resolved from the authId in the response, so for a failed login with no
		// session the tenant id comes from whatever the pool returns for that id.
		logInfo.setTenantId(SessionPool.getInstance().getTenantId(
				response.getAuthId()));
		logInfo.setVolumeId(header.fetchVolumeId());
		logInfo.setAlias("\u7528\u6237\u767b\u5f55");
		logInfo.setClientHostName(request.getClientHostName());
		logInfo.setClientIp(request.getClientIP());
		logInfo.setClientVersion(request.getClientVersion());
		logInfo.setOpTime(System.currentTimeMillis());
		logInfo.setLogType(LogInfo.LogType.LOGIN.getLogType());
		logInfo.setOpStatus(0);
		// 如果是模拟登录
		if (request.isMoniLogin()) {
			// Simulated logins get their own log type and a description naming the source user and
			// the stated reason.
			logInfo.setLogType(LogInfo.LogType.MONILOGIN.getLogType());
			logInfo.setDesc("\u7ecf\u7528\u6237\u3010"
					+ request.getSourceUser()
					+ "\u3011\u6a21\u62df\u767b\u5f55\uff0c\u7406\u7531\uff1a"
					+ request.getMoniRemark());
		}
		// 如果是匿名登录
		if (request.isAnonymousLogin()) {

			// This check runs after the simulated-login one, so a request flagged both ways ends
			// up typed and described as an anonymous login.
			logInfo.setLogType(LogInfo.LogType.ANONYMOUSLOGIN.getLogType());
			logInfo.setDesc("\u7528\u6237\u3010"
					+ request.getUser()
					+ "\u3011\u8fdb\u884c\u533f\u540d\u767b\u5f55");

		}
		// Client type codes: the three recognised client names map to 0, 1 and 2, and any other
		// name, null included, stays 99.
		String clientName = request.getClientName();
		int clientType = 99;
		if ("HappyPortal".equals(clientName)) {
			clientType = 0;
		} else if ("HappyReportDesigner".equals(clientName)) {
			clientType = 1;
		} else if ("HappyMobilePortal".equals(clientName)) {
			clientType = 2;
		}
		logInfo.setClientType(clientType);
		// The alias falls back to the user name when it is null or empty; with no User object both
		// id and alias are the name the client sent.
		if (user != null) {
			if (user.getAlias() != null && !"".equals(user.getAlias())) {
				logInfo.setUserAlias(user.getAlias());
			} else {
				logInfo.setUserAlias(user.getName());
			}
			logInfo.setUserId(user.getName());
		} else {
			logInfo.setUserId(request.getUser());
			logInfo.setUserAlias(request.getUser());
		}
		// A failed login stores status 0 and replaces any description set above with the error
		// text.
		if (response.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {
			logInfo.setOpStatus(1);
		} else {
			logInfo.setOpStatus(0);
			logInfo.setDesc(response.getError().getErrorInfo());
		}
		// The row goes to the system volume whatever volume the header targets.
		int count = HSqldbStorageManager.getInstance().insert(
				Const.SYSTEM_VOLUME, logInfo);
		if (count < 1) {
			logger.debug("LoginResponse: \u6dfb\u52a0\u767b\u5f55\u65e5\u5fd7\u5931\u8d25");
		}
	}

	/*
	 * 登出的主方法
	 */
	public LogoutResponse logout(Header header, LogoutRequest request) {
		// Unlike login, every logout outcome, success or failure, passes through monitorCall.
		LogoutResponse response;
		try {
			response = SystemOperation.logout(header, request);
		} catch (Exception e) {
			response = new LogoutResponse();
			response.getError().fillErrorInfo(3,
					-30341,
					res.getString("DNSERVER_475") + e.getMessage(),
					CommonFunc.getLogFromError(e));
		}
		monitorCall(header, "logout", request, response);
		return response;
	}

	/*
	 * 获取系统卷的主方法
	 */
	public GetSystemVolumeNamesResponse getSystemVolumeNames(Header header,
			GetSystemVolumeNamesRequest request) {
		// Needs no session check, so a client can list volumes before logging in; it also returns
		// the platform name, description and version information.
		logger.info("**************** getSystemVolumeName");
		logger.debug("GetSystemVolumeNamesRequest: " + request);
		GetSystemVolumeNamesResponse response =
			new GetSystemVolumeNamesResponse();

		response.setSystemName(SYSTEM_NAME);
		response.setSystemDesciption(SYSTEM_DESCIPT);
		response.setServerVersionInformation(DNServer.serverInfo.getServerVersionInformation());
		List volumes;
		if (request.isOnlineOnly()) {
			// With onlineOnly set, only volumes whose online property is "TRUE" are searched;
			// otherwise the condition array is null and every volume is returned.
			volumes = DNServer.storageManager.search(
					Const.SYSTEM_VOLUME, new Volume().fetchMetadata(),
					new Condition[] {
						new Condition("online", "TRUE")
			});
		} else {
			volumes = DNServer.storageManager.search(
					Const.SYSTEM_VOLUME, new Volume().fetchMetadata(),
					null);
		}

		VolumeInfo[] volumeInfos;
		// The extra parameter userVolumeOnly (default false) decides whether a synthetic
		// system-volume entry is placed first.
		if (CommonFunc.getBooleanValueFromParams(request.getExtraParams(),
				"userVolumeOnly", false)) {
			volumeInfos = new VolumeInfo[volumes.size()];
			for (int i = 0; i < volumes.size(); i++) {
				Volume volume = (Volume) volumes.get(i);
				volumeInfos[i] = convertVolumeInfo(volume);
			}
		} else {
			// The array is one longer than the search result: for 3 stored volumes slot 0 holds
			// the system entry, always marked authorized, and slots 1 to 3 hold the converted
			// volumes.
			volumeInfos = new VolumeInfo[volumes.size() + 1];
			VolumeInfo sysVi = new VolumeInfo();
			sysVi.setName(Const.SYSTEM_VOLUME_DISPLAY);
			sysVi.setAuthorized(true);
			volumeInfos[0] = sysVi;
			for (int i = 0; i < volumes.size(); i++) {
				Volume volume = (Volume) volumes.get(i);
				volumeInfos[i + 1] = convertVolumeInfo(volume);
			}
		}
		response.setVolumeInfos(volumeInfos);
		logger.debug("GetSystemVolumeNamesRespones: " + response);
		return response;
	}

	/**
	 * Copies name and description, and asks DNServer.isAuthorized by volume name for the
	 * authorized flag.
	 */
	private static VolumeInfo convertVolumeInfo(Volume volume) {
		VolumeInfo vi = new VolumeInfo();
		vi.setName(volume.getName());
		vi.setDescript(volume.getDescript());
		vi.setAuthorized(DNServer.isAuthorized(volume.getName()));
		return vi;
	}

	/*
	 * 创建文件夹的主方法
	 */
	public CreateDNObjectResponse createFolder(Header header, CreateFolderRequest request) {
		// Standard call shape: a non-null checkAuthId result is cast to the declared type and
		// returned without monitoring, while the work and any exception (code -30303) are logged
		// through monitorCall.
		CreateDNObjectResponse response;
		try {
			BaseResponse checkRes = checkAuthId(CreateDNObjectResponse.class, header);
			if (checkRes != null) {
				return (CreateDNObjectResponse) checkRes;
			}
			response = FilePropertyOperation.createFolder(header, request);
		} catch (Exception ex) {
			response = new CreateDNObjectResponse();
			response.getError().fillErrorInfo(3,
					-30303,
					res.getString("DNSERVER_480") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "createFolder", request, response);
		return response;
	}

	/*
	 * 上传文件的主方法
	 */
	public CreateDNObjectResponse uploadFile(Header header, UploadFileRequest request) {

		// monitorCall runs inside the try on success and again in the catch, so both outcomes are
		// logged; a failed session check returns early and is not logged.
		CreateDNObjectResponse response;
		try {
			BaseResponse checkRes = checkAuthId(CreateDNObjectResponse.class, header);
			if (checkRes != null) {
				return (CreateDNObjectResponse) checkRes;
			}
			response = FileOperation.uploadFile(header, request);
			monitorCall(header, "uploadFile", request, response);
		} catch (Exception ex) {
			response = new CreateDNObjectResponse();
			response.getError().fillErrorInfo(3,
					-30304,
					res.getString("DNSERVER_483") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "uploadFile", request, response);
			ex.printStackTrace();
		}
		return response;
	}

	/**
	 * 安装证书文件
	 */
	public InstallationAuthResponse installationAuth(Header header,
			InstallationAuthRequest request) {
		// Installs an uploaded licence for the caller's tenant: validate the bytes, reject trial
		// licences, check the active count against the licence limit, persist into the Tenant
		// object, then refresh the in-memory licence state.
		InstallationAuthResponse response = new InstallationAuthResponse();
		try {
			BaseResponse checkRes = checkAuthId(
					InstallationAuthResponse.class, header);
			if (checkRes != null) {
				return (InstallationAuthResponse) checkRes;
			}
			byte[] authInfo = request.getAuthInfo();
			// An empty or null byte array is rejected with -30343 before any parsing is tried.
			if (ArrayUtils.isEmpty(authInfo)) {
				response.getError().fillErrorInfo(-30343,
						"\u5b89\u88c5\u7684\u8bc1\u4e66\u6587\u4ef6\u5185\u5bb9\u4e3a\u7a7a\uff01");
				return response;
			}
			// A parse failure gets its own message, so an unreadable licence is reported
			// separately from a licence that fails verification.
			AuthConfig conf = new AuthConfig();
			try {
				conf.read(authInfo);
			} catch (Exception ex) {
				ex.printStackTrace();
				response.getError().fillErrorInfo(-30343,
						"\u8bc1\u4e66\u6587\u4ef6\u8bfb\u53d6\u5931\u8d25\uff0c\u8bf7\u786e\u4fdd\u6587\u4ef6\u4e3a\u5408\u6cd5\u8bc1\u4e66\uff01");
				return response;
			}
			StringBuffer logInfo = new StringBuffer();
			// authVerify returns true for a trial licence, and such a licence cannot be installed;
			// the text it wrote into logInfo becomes the error message.
			boolean isTrial = SystemOperation.authVerify(conf, logInfo, false);
			if (isTrial) {
				response.getError().fillErrorInfo(-30343, logInfo.toString());
				return response;
			}
			String tenantId = SessionPool.getInstance().getTenantId(
					header.getAuthId());
			List<Condition> extConds = new ArrayList<Condition>();
			extConds.add(new Condition("loginDisabled", "0"));
			// Counts type-25 objects of the tenant whose loginDisabled is 0 and subtracts one; for
			// 11 such objects verifyUsers checks 10 against conf.getMaxUsers().
			int userNum = ServerUtil.getTenantObjectTotalCount(
					Const.SYSTEM_VOLUME, 25,
					tenantId, extConds) - 1;
			try {
				VerifierImpl.verifyUsers(userNum, conf.getMaxUsers());
			} catch (Exception ex) {
				response.getError().fillErrorInfo(-10503,
						"\u76ee\u524d\u5df2\u5f00\u901a\u7684\u7528\u6237\u6570\u5927\u4e8e\u8bc1\u4e66\u5141\u8bb8\u7684\u7528\u6237\u6570\uff01");
				return response;
			}
			// The tenant object must exist in the pool; without it nothing is written and -30343
			// is returned.
			DNObject obj = TenantPool.getInstance().getDNObject(
					Const.SYSTEM_VOLUME, tenantId);
			if (obj == null) {
				response.getError().fillErrorInfo(-30343,
						"\u5bf9\u4e0d\u8d77\uff0c\u5f53\u524d\u79df\u6237\u4fe1\u606f\u4e0d\u5b58\u5728\uff01");
				return response;
			}
			// The caller's header object is changed to target the system volume, because the
			// Tenant object is updated there through updateDNObject.
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			Tenant tenant = (Tenant) obj;
			tenant.setAuthInfo(authInfo);
			// The update carries the whole Tenant object as attributes, with its licence bytes
			// replaced by the new ones.
			UpdateDNObjectRequest updateDNObjectRequest = new UpdateDNObjectRequest();
			updateDNObjectRequest.setDnObjectType(Const.ID_TENANT);
			updateDNObjectRequest.setId(tenantId);
			updateDNObjectRequest.setAttributes(tenant);

			// updateDNObject runs its own session check and monitorCall; a non-zero errorId stops
			// here before any in-memory state changes.
			OperationResponse operationResponse = updateDNObject(header, updateDNObjectRequest);
			if (operationResponse.getError().getErrorId() != 0) {
				response.getError().setErrorInfo(operationResponse.getError().getErrorInfo());
				return response;
			}
			// In-memory licence state changes only after the update succeeded: the parsed config
			// replaces the tenant's entry, the tenant's cached verification result is dropped, and
			// a cache update is launched.
			DNServer.tenantAuths.put(tenantId, conf);
			DNServer.authVerifyInfos.remove(tenantId);
			CacheDependentBase.getInstance().launchCacheUpdate(Const.SYSTEM_VOLUME, 1001, tenantId, 0);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30343,
					res.getString("DNSERVER_2034") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "installationAuth", request, response);
		}
		return response;
	}

	/*
	 * 下载文件的主方法
	 */
	public SelectDNObjectsResponse downloadFile(Header header, SelectDNObjectsRequest request) {

		// Standard shape with code -30305; the result of FileOperation.downloadFile is returned as
		// a SelectDNObjectsResponse.
		SelectDNObjectsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(SelectDNObjectsResponse.class, header);
			if (checkRes != null) {
				return (SelectDNObjectsResponse) checkRes;
			}
			response = FileOperation.downloadFile(header, request);
		} catch (Exception ex) {
			response = new SelectDNObjectsResponse();
			response.getError().fillErrorInfo(3,
					-30305,
					res.getString("DNSERVER_486") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "downloadFile", request, response);
		return response;
	}

	/*
	 * 复制文件的主方法
	 */
	public CopyFileResponse copyFile(Header header, FileOperationRequest request) {
		// The per-type personalized operation is looked up from the request's object type and
		// handed to FileOperation.copyFile; errors use -30306.
		CopyFileResponse response;
		try {
			BaseResponse checkRes = checkAuthId(CopyFileResponse.class, header);
			if (checkRes != null) {
				return (CopyFileResponse) checkRes;
			}
			IPersonalizedOperation personOp = PersonalizedOperationFactory.getInstance()
					.getOperation(request.getDnObjectType());
			response = FileOperation.copyFile(header, request, personOp);
		} catch (Exception ex) {
			response = new CopyFileResponse();
			response.getError().fillErrorInfo(3,
					-30306,
					res.getString("DNSERVER_489") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "copyFile", request, response);
		return response;
	}

	/*
	 * 移动文件的主方法
	 */
	public OperationResponse moveFile(Header header,
			FileOperationRequest request) {
		// Same as copyFile, with FileOperation.moveFile and code -30307.
		OperationResponse response;
		try {
			BaseResponse checkRes = checkAuthId(OperationResponse.class, header);
			if (checkRes != null) {
				return (OperationResponse) checkRes;
			}
			IPersonalizedOperation personOp = PersonalizedOperationFactory.getInstance()
					.getOperation(request.getDnObjectType());
			response = FileOperation.moveFile(header, request, personOp);
		} catch (Exception ex) {
			response = new OperationResponse();
			response.getError().fillErrorInfo(3,
					-30307,
					res.getString("DNSERVER_492") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "moveFile", request, response);
		return response;
	}

	/*
	 * 获取文件夹的项目的主方法
	 */
	public SelectDNObjectsResponse getFolderItems(Header header, GetFolderItemsRequest request) {
		// Standard shape with code -30308, delegating to FileOperation.getFolderItems.
		SelectDNObjectsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(SelectDNObjectsResponse.class, header);
			if (checkRes != null) {
				return (SelectDNObjectsResponse) checkRes;
			}
			response = FileOperation.getFolderItems(header, request);
		} catch (Exception ex) {
			response = new SelectDNObjectsResponse();
			response.getError().fillErrorInfo(3,
					-30308,
					res.getString("DNSERVER_495") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getFolderItems", request, response);
		return response;

	}

	/*
	 * 获取文件属性的主方法
	 */
	public GetFilePropertyResponse getFileProperty(Header header, GetFilePropertyRequest request) {
		// Standard shape with code -30309, delegating to FileOperation.getFileProperty.
		GetFilePropertyResponse response;
		try {
			BaseResponse checkRes = checkAuthId(GetFilePropertyResponse.class, header);
			if (checkRes != null) {
				return (GetFilePropertyResponse) checkRes;
			}
			response = FileOperation.getFileProperty(header, request);
		} catch (Exception ex) {
			response = new GetFilePropertyResponse();
			response.getError().fillErrorInfo(3,
					-30309,
					res.getString("DNSERVER_498") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getFileProperty", request, response);
		return response;

	}

	/**
	 * 验证新加对象名称是否已存在
	 */
	private static boolean verifyObjectWithSameName(Header header, CreateDNObjectRequest request, CreateDNObjectResponse response) {
		boolean isVerifyDuplication = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "isVerifyDuplication", false);
		int dnObjectType = -1;
		String parentId = "";
		String objectName = null;
		// The object must have a non-blank name, and the extra parameter dnObjectType must index
		// into METADATA_REPOSITRY; with 10 entries only 0 to 9 are accepted.
		if (isVerifyDuplication) {
			if (request.getObject() == null || request.getObject().getName() == null || request.getObject().getName().trim().length() <= 0) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_INVALID_VERIFY_STATUS,
						res.getString("DNSERVER_1945") + "dnObject's name is not specified");
				return false;
			}
			objectName = request.getObject().getName();
			dnObjectType = CommonFunc.getIntValueFromParams(request.getExtraParams(), "dnObjectType", -1);
			if (dnObjectType < 0 || dnObjectType > DNObjectStorager.METADATA_REPOSITRY.length - 1) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_INVALID_VERIFY_STATUS,
						res.getString("DNSERVER_1945") + "dnObjectType=" + dnObjectType);
				return false;
			}

			AbstractMetadata metaData = DNObjectStorager.METADATA_REPOSITRY[dnObjectType];

			List list = null;
			Condition[] conditions = null;

			// For FileProperty objects the name must be unique only within the parent folder given
			// by the parentId parameter; other types must be unique by name across the target
			// volume.
			if (dnObjectType == Const.ID_FILEPROPERTY) {
				parentId = CommonFunc.getStringValueFromParams(
						request.getExtraParams(), "parentId", "");
				if (parentId == null || parentId.trim().length() <= 0) {
					response.getError().fillErrorInfo(
							ErrorConst.NORMAL_INVALID_VERIFY_STATUS,
							res.getString("DNSERVER_1945")
									+ "parentId is not specified");
					return false;
				}
				conditions = new Condition[]{
					 new Condition("name", objectName),
					 new Condition("parentId",parentId)
				 };
			} else {
				conditions = new Condition[]{
					 new Condition("name", objectName)
				 };
			}
			// Any matching record makes the check fail with NORMAL_DNOBJECT_SAMENAME and the
			// object's name in the message.
			list = DNServer.storageManager.search(header.getTargetVolume(),metaData,conditions);
			if (list != null && list.size() > 0) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
						res.getString("DNSERVER_403") + objectName);
				return false;
			}
		}
		return true;
	}

	/**
	 * 通用创建对象main方法
	 */
	public CreateDNObjectResponse createDNObject(Header header,
			CreateDNObjectRequest request) {
		// Generic create: the call name includes the object's type identifier (0 when absent), so
		// monitor logs show which type was created.
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		String callName = "createDNObject("
				+ ((request != null && request.getObject() != null) ? request.getObject().fetchIdentify() : 0) + ")";
		try {
			// Callers may skip the session check by setting notNeedVerifyAuthId to true in the
			// extra parameters.
			boolean needVerifyAuthId = !CommonFunc.getBooleanValueFromParams(
					request.getExtraParams(),
					"notNeedVerifyAuthId", false);
			if (needVerifyAuthId) {
				BaseResponse checkRes = checkAuthId(CreateDNObjectResponse.class,
						header);
				if (checkRes != null) {
					return (CreateDNObjectResponse) checkRes;
				}
			}

			// The storager and personalized hooks are chosen by the object's type; afterCreate
			// runs only when create reported errorId 0.
			if (request != null && request.getObject() != null) {
				IPersonalizedOperation personOp = PersonalizedOperationFactory
						.getInstance().getOperation(
								request.getObject().fetchIdentify());
				personOp.beforeCreate(header, request);
				response = DNObjectStoragerManager
						.getStorager(request.getObject().fetchIdentify()).create(header, request,
								personOp);
				if (response.getError().getErrorId() == 0) {
					personOp.afterCreate(header, request, response);
				}
			} else {
				// Without an object, type -1 selects the default storager and personalized
				// operation.
				IPersonalizedOperation personOp = PersonalizedOperationFactory
						.getInstance().getOperation(-1);
				response = DNObjectStoragerManager.getStorager(-1).create(
						header, request, personOp);
			}

		} catch (Exception ex) {
			response = new CreateDNObjectResponse();
			response.getError().fillErrorInfo(3,
					-30310,
					res.getString("DNSERVER_502") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		monitorCall(header, callName, request, response);
		return response;
	}

	/**
	 * 通用查询对象main方法
	 */
	public SelectDNObjectsResponse selectDNObjects(Header header,
			SelectDNObjectsRequest request) {
		// 验证token
		boolean needVerifyAuthId = !CommonFunc.getBooleanValueFromParams(
				request.getExtraParams(),
				"notNeedVerifyAuthId", false);
		// A failed session check returns early; an exception thrown by the check itself becomes
		// -30311 and is returned without monitoring.
		if (needVerifyAuthId) {
			try {
				BaseResponse checkRes = checkAuthId(
						SelectDNObjectsResponse.class, header);
				if (checkRes != null) {
					return (SelectDNObjectsResponse) checkRes;
				}
			} catch (Exception e) {
				SelectDNObjectsResponse response = new SelectDNObjectsResponse();
				response.getError().fillErrorInfo(3,
						-30311,
						res.getString("DNSERVER_505") + e.getMessage(),
						CommonFunc.getLogFromError(e));
				return response;
			}

		}

		// 查询调试
		if (request != null && request.isDebugModel()) {
			// Debug mode is started before the query, and its result is collected by stopDebug
			// into the response on both the success and failure paths.
			request.startDebug();
		}

		// A blank target volume is rejected before any storager is called.
		if (StringUtils.isEmpty(header.getTargetVolume())) {
			SelectDNObjectsResponse response = new SelectDNObjectsResponse();
			response.getError().fillErrorInfo(3, res.getString("DNSERVER_2046"));
			return response;
		}

		SelectDNObjectsResponse response;
		// Every select goes through the type's storager and personalized operation, then through
		// dealSelectExtResponse, which may replace or filter the items.
		String callName = "selectDNObjects(" + request.getDnObjectType() + ")";
		try {
			IPersonalizedOperation personOp = PersonalizedOperationFactory
					.getInstance().getOperation(request.getDnObjectType());
			response = DNObjectStoragerManager.getStorager(request.getDnObjectType()).select(header, request, personOp);
			dealSelectExtResponse(header, request, response);
			monitorCall(header, callName, request, response);
			// A storager that leaves totalCount at 0 gets the item count instead, so a page of 5
			// items reports 5; this runs after monitorCall has logged the response.
			if (response.getTotalCount() == 0) {
				response.setTotalCount(response.getItemCount());
			}
			response.setDebugResponse(request.stopDebug());
		} catch (Exception ex) {
			response = new SelectDNObjectsResponse();
			response.getError().fillErrorInfo(3,
					-30311,
					res.getString("DNSERVER_505") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, callName, request, response);
			response.setDebugResponse(request.stopDebug());
		}
		return response;
	}

	/**
	 * Post-processes select results; what happens depends on the object type, the request mode and
	 * the caller's authId.
	 */
	private static void dealSelectExtResponse(Header header,
			SelectDNObjectsRequest request, SelectDNObjectsResponse response) {
		// Types 140, 151 and 132 only get parent-path building in mode 1.
		if (140 == request.getDnObjectType()
				|| 151 == request.getDnObjectType()
				|| 132 == request.getDnObjectType()) {
			dealRootPath(header, request, response);
		}
		// Everything below applies only to types that FilePropertyOperation marks as depending on
		// FileProperty.
		if (FilePropertyOperation.dependsOnFilePropery(request
				.getDnObjectType())) {
			// 判断是否是获取对象路径
			if (request.getMode() == 1
					|| request.getMode() == 2) {
				// Modes are compared exactly here: mode 1 builds paths and mode 2 filters by
				// parent folder, both into ResponsePropExt; mode 6 (4|2) is not 2, so it takes
				// neither branch.
				response.setResponsePropExt(new ResponsePropExt());
			}
			// Mode 1 fills ResponsePropExt with object paths for the returned items.
			if (request.getMode() == 1) {
				response.getResponsePropExt().setObjectPaths(
						FilePropertyOperation.getFilePropertiesPaths(header,
								request, response.getItems()));
				// 判断是否按文件属性进行过滤,及只去查询同级目录的对象
			} else if (request.getMode() == 2) {
				// Mode 2 filters only when a parent folder id is given and there are items; the
				// filtered list goes into ResponsePropExt, not into the main items.
				if (request.getPropExt() != null
						&& request.getPropExt().getParentFolderId() != null
						&& request.getPropExt().getParentFolderId().trim()
								.length() > 0
						&& response.getItems() != null
						&& response.getItems().length > 0) {
					// 进行文件属性的过滤
					DNObject[] items = FilePropertyOperation
							.filterFileProperties(header, request.getPropExt()
									.getParentFolderId(), response.getItems());
					response.getResponsePropExt().setItems(items);
				}
			}
			// 判断是否需要过滤属于自己用户目录下的内容
			else if (CommonFunc.getBooleanValueFromParams(request
					.getExtraParams(),
					"withinHomeFolder", false)) {
				// With withinHomeFolder set, items are kept only under the user's home folder; a
				// user with no home folder gets an empty list.
				AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
						header.getAuthId());
				User user = UserPool.getInstance().getUser(
						header.getTargetVolume(), authInfo.getUserId());
				if (user != null
						&& user.getHomeFolderId() != null
						&& user.getHomeFolderId().trim().length() > 0) {
					// 根据用户的根目录
					DNObject[] items = FilePropertyOperation
							.filterFileProperties(header, user
									.getHomeFolderId(), response.getItems());
					response.setItems(items);
				} else {
					response.setItems(new DNObject[0]);
				}
			}
			// Bit 4 of the mode restricts non-administrators to items whose FileProperty, looked
			// up by name, has the session's user id as owner (case-insensitive); mode 5 or 6 both
			// set this bit.
			if ((request.getMode() & 4) == 4) {
				if (!PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(),
						SessionPool.getInstance().findAuthInfo(header.getAuthId()))) {
					// 判断当前用户对应的路径集合
					DNObject[] dnos = response.getItems();
					List list = new ArrayList();
					for (int i = 0; dnos != null && i < dnos.length; i++) {
						FileProperty file = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(),dnos[i].getName());
						if(file.getOwner().equalsIgnoreCase(
								SessionPool.getInstance().findAuthInfo(header.getAuthId()).getUserId())){
							list.add(dnos[i]);
						}
					}
					response.setItems((DNObject[])list.toArray(new DNObject[]{}));
				}

			}

			// After modes 1 and 2 the main item list is emptied, because the results were moved
			// into ResponsePropExt.
			if (request.getMode() == 2
					|| request.getMode() == 1) {
				response.setItems(new DNObject[0]);
			}

			String authId = header.getAuthId();

			// Extra filtering applies only to the anonymous_admin authId, and only when the target
			// volume's extAuthority parameters enable it.
			if (StringUtils.equalsIgnoreCase(authId, "anonymous_admin")) {
				// 判断是否启用了扩展权限功能
				Volume vol = VolumePool.getInstance().getVolumeByName(header.getTargetVolume());

				// The extAuthority text supplies enabled, dbConn, bdvSQL and rptSQL; each missing
				// step (disabled, no file-type condition, blank connection, unknown connection,
				// blank SQL) leaves the items unfiltered.
				int extAuthEnabled = ExecuteOperation.getIntParamValue(vol.getExtAuthority(), "enabled", 0);
				if (extAuthEnabled != 0) {
					// canFilter yields "bdo" or "hte" from the request's fileTypeName condition; a
					// blank result skips the filtering.
					String supportType = canFilter(request);
					if (StringUtils.isNotBlank(supportType)) {
						String dbConn = ExecuteOperation.getStringParamValue(vol.getExtAuthority(), "dbConn", "");
						if (StringUtils.isNotBlank(dbConn)) {
							ConnectionInfo info = DBUtil.getConnectionInfo(header.getTargetVolume(), dbConn, "0");
							if (info != null) {
								DNParameter[] params = request.getExtraParams();
								// For "bdo", both the main items and any ResponsePropExt items are
								// filtered by the names the bdvSQL query returns.
								if (supportType.equals("bdo")) {
									String bdvSQL = ExecuteOperation.getStringParamValue(vol.getExtAuthority(), "bdvSQL", "");
									if (StringUtils.isNotBlank(bdvSQL)) {
										Map bdvMap = getExtAuthList(header, info, bdvSQL, params);
										// 过滤bdo列表
										response.setItems(filterObjList(response.getItems(), bdvMap, "bdo"));
										if (response.getResponsePropExt() != null) {
											// 过滤返回的路径
											response.getResponsePropExt().setItems(
													filterObjList(response.getResponsePropExt().getItems(), bdvMap, "bdo"));
										}
									}
								}

								// For "hte", only the main items are filtered, by the names the
								// rptSQL query returns.
								if (supportType.equals("hte")) {
									String rptSQL = ExecuteOperation.getStringParamValue(vol.getExtAuthority(), "rptSQL", "");
									if (StringUtils.isNotBlank(rptSQL)) {
										// 过滤文件列表
										Map rptMap = getExtAuthList(header, info, rptSQL, params);
										response.setItems(filterObjList(response.getItems(), rptMap, "hte"));
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Only mode 1 gets paths; any other mode leaves the response untouched.
	 */
	private static void dealRootPath(Header header,
			SelectDNObjectsRequest request, SelectDNObjectsResponse response) {
		if (request.getMode() == 1) {
			response.setResponsePropExt(new ResponsePropExt());
			DNObjectPath[] objectPath = null;
			objectPath = getDnObjectPath(header, response.getItems(),
					request.getPropExt());
			response.getResponsePropExt().setObjectPaths(objectPath);
		}

	}

	/**
	 * Builds one path per returned object by walking its parent chain through repeated selects of
	 * the same type.
	 */
	private static DNObjectPath[] getDnObjectPath(Header header,
			DNObject[] objs, PropertyExt propExt) {
		List<DNObjectPath> paths = new ArrayList<DNObjectPath>();
		if (objs != null) {
			for (DNObject obj : objs) {
				String parentId = getParentId(obj);
				List<DNObject> func = null;
				if (parentId != null) {
					func = getParentObjs(header, parentId, obj.fetchMetadata().getIdentify());
				}
				paths.add(constructDNObjectPath(obj, func, propExt));
			}
		}
		return paths.toArray(new DNObjectPath[] {});
	}

	/**
	 * Calls a public no-argument getParentId through reflection, so any DNObject subtype with that
	 * method works; missing methods and other reflective failures are printed and give null, which
	 * means no parent chain.
	 */
	private static String getParentId(DNObject obj) {
		String res = null;

		try {
			Object value = obj.getClass().getMethod("getParentId", new Class[] {}).invoke(obj, null);
			res = value == null ? null : value.toString();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return res;

	}

	private static DNObjectPath constructDNObjectPath(DNObject obj,
			List<? extends DNObject> list, PropertyExt propExt) {
		if (obj != null) {
			DNObject pobj = null;
			DNObjectPath result = new DNObjectPath();
			// The separator comes from propExt when non-blank (trimmed) and defaults to a
			// backslash.
			result.setSeparator(propExt != null
					&& propExt.getObjectPathSeparator() != null
					&& propExt.getObjectPathSeparator().trim().length() > 0 ? propExt
					.getObjectPathSeparator().trim() : "\\");
			result.setId(obj.getId());
			result.setName(obj.getName());
			result.setAlias(obj.getAlias());
			// Each path starts with a fixed prefix ("0\", "/\", "..\") that always uses a
			// backslash, whatever separator was chosen.
			StringBuffer sbId = new StringBuffer("0\\");
			StringBuffer sbName = new StringBuffer("/\\");
			StringBuffer sbAlia = new StringBuffer("..\\");
			if (list != null) {
				// The list is nearest-parent first, so it is walked backwards to print from the
				// root; for C under B under A with separator "/", the id path is "0\A/B/", and C
				// itself is not added.
				for (int i = list.size() - 1; i >= 0; i--) {
					pobj = list.get(i);
					if (pobj != null) {
						sbId.append(pobj.getId())
								.append(result.getSeparator());
						sbName.append(pobj.getName()).append(
								result.getSeparator());
						sbAlia.append(pobj.getAlias()).append(
								result.getSeparator());
					}
				}
			}
			result.setPathBaseOnId(sbId.toString());
			result.setPathBaseOnName(sbName.toString());
			result.setPathBaseOnAlias(sbAlia.toString());
			return result;
		} else {
			return null;
		}
	}

	/**
	 * Collects ancestors nearest first, stopping at the first blank parent id or at the first
	 * lookup that does not return exactly one object.
	 */
	private static List<DNObject> getParentObjs(Header header, String parentId,
			int objType) {
		String tempPid = parentId;
		DNObject obj = null;
		List<DNObject> funcs = new ArrayList<DNObject>();
		while ((obj = getParentObj(header, tempPid, objType)) != null) {
			tempPid = getParentId(obj);
			funcs.add(obj);
		}

		return funcs;

	}

	/**
	 * Organizations are matched by name and other types by id; the lookup goes back through the
	 * public selectDNObjects with the same header, so the session check and post-processing apply
	 * to each step.
	 */
	private static DNObject getParentObj(Header header, String parentId,
			int objType) {
		if (StringUtils.isBlank(parentId)) {
			return null;
		}
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		if (objType == Const.ID_ORGANIZATION) {
			req.setName(parentId);
		} else {
			req.setId(parentId);
		}
		req.setDnObjectType(objType);
		SelectDNObjectsResponse res = DNServer.getService().selectDNObjects(
				header, req);
		// Zero or several matches both count as "no parent", which ends the walk in getParentObjs.
		if (res.getItemCount() == 1) {
			return res.getItems()[0];
		}
		return null;
	}
	
	/**
	 * Reads only the first condition named fileTypeName (case-insensitive); the method returns on
	 * it whether or not it matches.
	 */
	private static String canFilter(SelectDNObjectsRequest request) {
		Condition[] conds = request.getConditionList();
		if (!ArrayUtils.isEmpty(conds)) {
			for (int i = 0; i < conds.length; i++) {
				Condition cond = conds[i];				
				// A match list is joined with trailing commas, so ["bdo","hte"] becomes
				// "bdo,hte,"; otherwise the single match value is used.
				if (cond.getPropertyName().equalsIgnoreCase("fileTypeName")) {
					String fileTypeName = "";
					String[] matchs = cond.getMatchList();
					if (!ArrayUtils.isEmpty(matchs)){
						StringBuffer buf = new StringBuffer();
						for (int j=0;j<matchs.length;j++){
							String match = matchs[j];
							buf.append(match).append(",");
						}
						fileTypeName = buf.toString();
					}else{
						fileTypeName = cond.getMatch();
					}
					// "HTE" is tested before "BDO", case-insensitively, so the "bdo,hte," example
					// returns "hte"; a value containing neither returns "".
					if (fileTypeName.toUpperCase().indexOf("HTE") >= 0) {
						return "hte";
					}else if (fileTypeName.toUpperCase().indexOf("BDO") >= 0) {
						return "bdo";
					}else{
						return "";
					}
				} 
			}
		}
		return "";
	}

	/**
	 * Keeps only FileProperty items whose file type equals the given type (case-insensitive) or is
	 * "-", and whose name has a non-null entry in the map.
	 */
	private static DNObject[] filterObjList(DNObject[] objs, Map map, String fileType) {
		// With no items or an empty or null map the result is null, not an empty array, so a
		// lookup that finds nothing clears the list.
		if (ArrayUtils.isEmpty(objs) || map == null || map.size() <= 0) {
			return null;
		}
		List list = new ArrayList();
		for (int i = 0; i < objs.length; i++) {
			DNObject obj = objs[i];	
			if (obj instanceof FileProperty) {
				FileProperty file = (FileProperty) obj;
				// Items of another file type are dropped even if their name is in the map; with
				// type "bdo", an "hte" file is removed.
				if ((file.getFileTypeName().equalsIgnoreCase(fileType) || file.getFileTypeName().equals("-"))
						&& map.get(obj.getName()) != null) {
					list.add(obj);
				}
			}
		}
		return (DNObject[]) list.toArray(new DNObject[] {});
	}

	/**
	 * 获取扩展权限的操作列表
	 * 
	 * @return 文件名到用户ID的映射
	 */
	private static Map getExtAuthList(Header header, ConnectionInfo info, String sql, DNParameter[] params) {
		// Runs the configured SQL on a business connection and returns a map from file name
		// (column 1) to user id (column 0).
		if (StringUtils.isBlank(sql)) {
			return null;
		}
		// Stored SQL encodes "=" as "@equal@" and line breaks as "<br/>", so both are restored
		// before use.
		sql = sql.replaceAll("@equal@", "=");
		sql = sql.replaceAll("<br/>", "\r\n");
		DNDataset rs = null;
		Map map = new HashMap();
		try {
			// The dataset comes from the pool keyed by target volume and connection name, and is
			// closed in the finally block.
			rs = DBConnPoolManager.getInstance().getDataset(
					DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), info.getName()));

			if (!ArrayUtils.isEmpty(params)) {
				for (int i = 0; i < params.length; i++) {
					// Parameters with a null value are skipped, so their {name} placeholders stay
					// in the SQL as written.
					String paramValue = params[i].getValue();
					if (paramValue != null) {
						// 转义单引号,防止SQL注入
						paramValue = paramValue.replace("'", "''");
						// 处理特殊数组类型的参数
						if (paramValue.indexOf(",") != -1) {
							// A comma-separated value is turned into a quoted list for the
							// '{name}' form: "a,b" becomes 'a','b'; quoteReplacement stops "$" or
							// "\" in the value from acting as replacement syntax.
							String newValue = paramValue.replaceAll("\\,","'\\,'");
							sql = sql.replaceAll("'\\{"+ params[i].getName() + "\\}'", Matcher.quoteReplacement("'"+ newValue+ "'"));
						}
						// fillParam then replaces any remaining {name} placeholders with the
						// parameter's value.
						sql = DataSourceDef.fillParam(sql, "\\{" + params[i].getName() + "\\}", params[i].getValue());
					}
				}
			}
			rs.open(sql);

			// One map entry per row; a file name that appears on several rows keeps the last user
			// id read.
			while (!rs.eof()) {
				DNField userId = rs.getField(0);// user_id
				DNField fileName = rs.getField(1);// file_name
				map.put(fileName.getValue(), userId.getValue());
				rs.moveNext();
			}
		} catch (Exception e) {
			// A failed query returns whatever rows were read so far, often none, which
			// filterObjList treats as an empty map.
			return map;
		} finally {
			// Errors while closing the dataset are ignored so they cannot replace the result.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
		}
		return map;
	}

	/**
	 * 通用删除对象main方法
	 */
	public OperationResponse deleteDNObject(Header header, DeleteDNObjectRequest request) {
		// Generic delete: the storager's extraDeleteBefore runs, then delete through the
		// personalized operation, then extraDeleteAfter with the delete result; errors use -30312.
		OperationResponse response = null;
		// The call name includes the object type, as in createDNObject, so logs show which type
		// was deleted.
		String callName = "deleteDNObject(" + request.getDnObjectType() + ")";
		try {
			boolean needVerifyAuthId = !CommonFunc.getBooleanValueFromParams(request.getExtraParams(),
					"notNeedVerifyAuthId", false);
			if (needVerifyAuthId) {
				BaseResponse checkRes = checkAuthId(OperationResponse.class, header);
				if (checkRes != null) {
					return (OperationResponse) checkRes;
				}
			}

			DNObjectStorager dnsg = null;
			IPersonalizedOperation personOp = null;

			// Storager and personalized operation are both chosen by the request's object type.
			dnsg = DNObjectStoragerManager.getStorager(request.getDnObjectType());
			personOp = PersonalizedOperationFactory.getInstance().getOperation(request.getDnObjectType());

			dnsg.extraDeleteBefore(header, request, response);

			response = dnsg.delete(header, request, personOp);

			dnsg.extraDeleteAfter(header, request, response);
		} catch (Exception ex) {
			response = new OperationResponse();
			response.getError().fillErrorInfo(3,
					-30312,
					res.getString("DNSERVER_508") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, callName, request, response);
		return response;
	}

	/**
	 * 通用更新对象MAIN方法
	 */
	public OperationResponse updateDNObject(Header header, UpdateDNObjectRequest request) {
		// Generic update used by installationAuth and updateVolumeParamter; the session check can
		// be skipped with notNeedVerifyAuthId.
		OperationResponse response = null;
		String callName = "updateDNObject(" + request.getDnObjectType() + ")";

		try {
			boolean needVerifyAuthId = !CommonFunc.getBooleanValueFromParams(
					request.getExtraParams(),
					"notNeedVerifyAuthId", false);
			if (needVerifyAuthId) {
				BaseResponse checkRes = checkAuthId(OperationResponse.class, header);
				if (checkRes != null) {
					return (OperationResponse) checkRes;
				}
			}


			IPersonalizedOperation personOp = null;

			// beforeUpdate runs ahead of the storager update, and afterUpdate only when the update
			// reported errorId 0.
			personOp = PersonalizedOperationFactory.getInstance().getOperation(request.getDnObjectType());
			DNObjectStorager dnsg = DNObjectStoragerManager.getStorager(request.getDnObjectType());
			personOp.beforeUpdate(header, request, response);
			response = dnsg.update(header, request, personOp);
			if (response.getError().getErrorId() == 0) {
				personOp.afterUpdate(header, request, response);
			}

		} catch (Exception ex) {
			response = new OperationResponse();
			response.getError().fillErrorInfo(3,
					-30313,
					res.getString("DNSERVER_511") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		monitorCall(header, callName, request, response);

		return response;
	}

	/**
	 * 数据库连接测试，返回DbConnectTestResponse
	 */
	public DbConnectTestResponse dbConnectTest(Header header,
			DbConnectTestRequest request) {
		// Returns a fresh response without checking the session or contacting any database.
		return new DbConnectTestResponse();
	}

	/**
	 * 数据库innerQuery
	 */
	public DbQueryResponse dbQuery(Header header,
			DbQueryRequest request) {
		// Standard shape with code -30314, delegating to DBOperation.dbQuery.
		DbQueryResponse response;
		try {
			BaseResponse checkRes = checkAuthId(DbQueryResponse.class,
					header);
			if (checkRes != null) {
				return (DbQueryResponse) checkRes;
			}
			response = DBOperation.dbQuery(header, request);
		} catch (Exception ex) {
			response = new DbQueryResponse();
			response.getError().fillErrorInfo(3,
					-30314,
					res.getString("DNSERVER_513") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "dbQuery", request, response);
		return response;
	}

	/*
	 * 获取数据库表的检索结构DbStructsResponse
	 */
	public DbStructsResponse dbStructs(Header header, DbStructsRequest request) {
		// Standard shape with code -30315, delegating to DBOperation.dbStructs.
		DbStructsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(DbStructsResponse.class,
					header);
			if (checkRes != null) {
				return (DbStructsResponse) checkRes;
			}
			response = DBOperation.dbStructs(header, request);
		} catch (Exception ex) {
			response = new DbStructsResponse();
			response.getError().fillErrorInfo(3,
					-30315,
					res.getString("DNSERVER_516") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "dbStructs", request, response);
		return response;
	}

	/*
	 * 获取数据库表的检索详细结构DbDetailStructsResponse
	 */
	public DbDetailStructsResponse dbDetailStructs(Header header,
			DbDetailStructsRequest request) {
		// Standard shape, delegating to DBOperation.dbDetailStructs with the error code written
		// below.
		DbDetailStructsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(
					DbDetailStructsResponse.class, header);
			if (checkRes != null) {
				return (DbDetailStructsResponse) checkRes;
			}
			response = DBOperation.dbDetailStructs(header, request);
		} catch (Exception ex) {
			response = new DbDetailStructsResponse();
			response.getError().fillErrorInfo(3,
					-300316,
					res.getString("DNSERVER_519") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "dbDetailStructs", request, response);
		return response;
	}

	/*
	 * 获取数据库的数据库名称DbSchemasResponse
	 */
	public DbSchemasResponse dbSchemas(Header header, DbSchemasRequest request) {
		// Standard shape with code -30336, delegating to DBOperation.dbSchemas.
		DbSchemasResponse response;
		try {
			BaseResponse checkRes = checkAuthId(DbSchemasResponse.class,
					header);
			if (checkRes != null) {
				return (DbSchemasResponse) checkRes;
			}
			response = DBOperation.dbSchemas(header, request);
		} catch (Exception ex) {
			response = new DbSchemasResponse();
			response.getError().fillErrorInfo(3,
					-30336,
					res.getString("DNSERVER_549") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "dbSchemas", request, response);
		return response;
	}

	/*
	 * 执行报表的主方法
	 */
	public ExecuteReportResponse executeReport(Header header, ExecuteReportRequest request) {
		// Report execution is logged through monitorCall only on the exception path (-30317);
		// successful runs are not monitored here.
		ExecuteReportResponse response;
		try {
			BaseResponse checkRes = checkAuthId(ExecuteReportResponse.class, header);
			if (checkRes != null) {
				return (ExecuteReportResponse) checkRes;
			}
			response = ExecuteOperation.executeReport(header, request);			
		} catch (Exception ex) {
			response = new ExecuteReportResponse();
			response.getError().fillErrorInfo(3, -30317,
					res.getString("DNSERVER_522") + ex.getMessage(), CommonFunc.getLogFromError(ex));
			monitorCall(header, "executeReport", request, response);
		}
		return response;
	}
	
	/*
	 * 获取报表参数的主方法
	 */
	public GetReportParamsResponse getReportParams(Header header, ExecuteReportRequest request) {
		
		// Takes an ExecuteReportRequest and returns the report's parameter definitions from
		// ExecuteOperation; errors use -30318.
		GetReportParamsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(
					GetReportParamsResponse.class, header);
			if (checkRes != null) {
				return (GetReportParamsResponse) checkRes;
			}
			response = ExecuteOperation.getReportParams(header, request);
		} catch (Exception ex) {
			response = new GetReportParamsResponse();
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getReportParams", request, response);
		return response;
	}

	/*
	 * 获取组文件的安全性的主方法
	 */
	public SelectDNObjectsResponse getGroupFileSecurity(Header header,
			GetGroupFileSecurityRequest request) {
		// Standard shape with code -30319, delegating to
		// FilePropertyOperation.getGroupFileSecurity.
		SelectDNObjectsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(SelectDNObjectsResponse.class, header);
			if (checkRes != null) {
				return (SelectDNObjectsResponse) checkRes;
			}
			response = FilePropertyOperation.getGroupFileSecurity(header, request);
		} catch (Exception ex) {
			response = new SelectDNObjectsResponse();
			response.getError().fillErrorInfo(3,
					-30319,
					res.getString("DNSERVER_528") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getGroupFileSecurity", request, response);
		return response;

	}

	/*
	 * 获取用户文件安全性的主方法
	 */
	public SelectDNObjectsResponse getUserFileSecurity(Header header,
			GetUserFileSecurityRequest request) {
		// Standard shape with code -30320, delegating to
		// FilePropertyOperation.getUserFileSecurity.
		SelectDNObjectsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(SelectDNObjectsResponse.class, header);
			if (checkRes != null) {
				return (SelectDNObjectsResponse) checkRes;
			}
			response = FilePropertyOperation.getUserFileSecurity(header, request);
		} catch (Exception ex) {
			response = new SelectDNObjectsResponse();
			response.getError().fillErrorInfo(3,
					-30320,
					res.getString("DNSERVER_531") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getUserFileSecurity", request, response);
		return response;
	}
	
	/*
	 * 查询BDO列表的主方法(旧接口)
	 */
	public SelectBDOsResponseDep selectBDOsDep(Header header,
			SelectDNObjectsRequest request) {
		// Older BDO list call delegating to BDOOperation.selectBDOsDep; errors use -30321.
		SelectBDOsResponseDep response;
		try {
			BaseResponse checkRes = checkAuthId(SelectBDOsResponseDep.class, header);
			if (checkRes != null) {
				return (SelectBDOsResponseDep) checkRes;
			}
			response = BDOOperation.selectBDOsDep(header, request);
		} catch (Exception ex) {
			response = new SelectBDOsResponseDep();
			response.getError().fillErrorInfo(3,
					-30321,
					res.getString("DNSERVER_534") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "selectBDOsDep", request, response);
		return response;
	}	

	/**
	 * Backs up server data only for callers with backup privilege on the target volume; a caller
	 * without it gets an empty response with no error set, and only a warning is logged.
	 */
	public BackupDataResponse backupData(Header header,
			BackupDataRequest request) {
		try {
			logger.info("**************** backupData");
			BackupDataResponse response = new BackupDataResponse();
			BaseResponse checkRes = checkAuthId(BackupDataResponse.class,
					header);
			if (checkRes != null) {
				return (BackupDataResponse) checkRes;
			}
			AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
					header.getAuthId());
			if (!PrivilegeCheck.hasBackupPrivilege(header.getTargetVolume(),
					authInfo)) {
				logger.warn("No sufficient privilege to backup data.");
				return response;
			}
			// SystemOperation.backupData takes no arguments, so the backup itself does not depend
			// on the header or request contents.
			return SystemOperation.backupData();
		} catch (Exception ex) {
			BackupDataResponse response = new BackupDataResponse();
			response.getError().fillErrorInfo(3,
					-30322,
					res.getString("DNSERVER_538") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			return response;
		}
	}	

	/*
	 * 执行BDO的主方法(旧接口)
	 */
	public ExecuteBDOResponseDep executeBDODep(Header header, ExecuteBDORequestDep request) {
		// Older BDO execution call with code -30323; every outcome except a failed session check
		// is monitored.
		ExecuteBDOResponseDep response;
		try {
			BaseResponse checkRes = checkAuthId(ExecuteBDOResponseDep.class, header);
			if (checkRes != null) {
				return (ExecuteBDOResponseDep) checkRes;
			}
			response = BDOOperation.executeBDODep(header, request);
		} catch (Exception ex) {
			response = new ExecuteBDOResponseDep();
			response.getError().fillErrorInfo(3,
					-30323,
					res.getString("DNSERVER_540") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "executeBDODep", request, response);		
		return response;
	}	

	/*
	 * 运行记录业务数据对象
	 */
	public ExecuteBDOResponse executeBDO(Header header, ExecuteBDORequest request) {
		// The session check can be skipped through notNeedVerifyAuthId; monitorCall runs only on
		// the exception path (-30324).
		ExecuteBDOResponse response;
		try {
			boolean needVerifyAuthId = !CommonFunc.getBooleanValueFromParams(
					request.getExtraParams(),
					"notNeedVerifyAuthId", false);
			// 判断巡检服务需要验证token
			if (needVerifyAuthId) {
				BaseResponse checkRes = checkAuthId(ExecuteBDOResponse.class, header);
				if (checkRes != null) {
					return (ExecuteBDOResponse) checkRes;
				}
			}
			response = BDOOperation.executeBDO(header, request);
		} catch (Exception ex) {
			response = new ExecuteBDOResponse();
			response.getError().fillErrorInfo(3,
					-30324,
					res.getString("DNSERVER_543") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "executeBDO", request, response);
		}
		return response;
	}


	/*
	 * 检查BDO字段
	 */
	public CheckBDOFieldsResponse checkBDOFields(Header header, CheckBDOFieldsRequest request) {
		// The response is created before the try so the catch can fill it; no monitorCall is made.
		CheckBDOFieldsResponse response = new CheckBDOFieldsResponse();
		try {
			BaseResponse checkRes = checkAuthId(CheckBDOFieldsResponse.class, header);
			if (checkRes != null) {
				return (CheckBDOFieldsResponse) (Object) checkRes;
			}
			response = BDOOperation.checkBDOFields(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30367,
					res.getString("DNSERVER_574") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}
	/*
	 * 加载文件info main方法
	 */
	public LoadReportsResponse loadReports(Header header, LoadReportsRequest request) {
		// Both outcomes are monitored with a null header, so the log carries no authId or volume
		// for this call.
		LoadReportsResponse response;
		try {
			BaseResponse checkRes = checkAuthId(LoadReportsResponse.class, header);
			if (checkRes != null) {
				return (LoadReportsResponse) checkRes;
			}
			response = BusinessUserReportsOperation.loadReports(header, request);
			monitorCall(null, "loadReports", request, response);
		} catch (Exception e) {
			response = new LoadReportsResponse();
			response.getError().fillErrorInfo(3,
					-30327,
					res.getString("DNSERVER_550") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(null, "loadReports", request, response);
		}
		return response;

	}

	/**
	 * Checks the session once up front, then runs each request through executeBDO, which checks
	 * the session again unless that request skips it.
	 */
	public ExecuteBDOResponse[] executeBDOs(Header header,
			ExecuteBDORequest[] request) {
		try {
			BaseResponse checkRes = checkAuthId(ExecuteBDOResponse.class, header);
			if (checkRes != null) {
				return new ExecuteBDOResponse[] { (ExecuteBDOResponse) checkRes };
			}
			Vector responses = new Vector();
			// Null responses are dropped, so the result may be shorter than the request array.
			for (int i = 0; i < request.length; i++) {
				ExecuteBDOResponse response = executeBDO(header, request[i]);
				if (response != null) {
					responses.add(response);
				}
			}
			// When nothing was collected, the method returns null rather than an empty array.
			return responses.size() == 0 ? null : (ExecuteBDOResponse[]) responses.toArray(new ExecuteBDOResponse[]{});

		} catch (Exception ex) {
			ExecuteBDOResponse response = new ExecuteBDOResponse();
			response.getError().fillErrorInfo(3,
					-30324,
					res.getString("DNSERVER_543") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			// A failure is logged against the first request and reported as a one-element array.
			monitorCall(header, "executeBDOs", request[0], response);
			return new ExecuteBDOResponse[] { response };
		}

	}

	/**
	 * Monitored with a null header on both success and failure; errors use -30330.
	 */
	public UpdateBusinessUserRightsResponse updateBusinessUserRights(
			Header header, UpdateBusinessUserRightsRequest request) {
		UpdateBusinessUserRightsResponse response = null;
		try {
			BaseResponse checkRes = checkAuthId(UpdateBusinessUserRightsResponse.class,
					header);
			if (checkRes != null) {
				return (UpdateBusinessUserRightsResponse) checkRes;
			}
			response = BusinessUserReportsOperation.updateBusinessUserRights(header, request);
			monitorCall(null, "updateBusinessUserRights", request, response);
		} catch (Exception e) {
			response = new UpdateBusinessUserRightsResponse();
			response.getError().fillErrorInfo(3,
					-30330,
					res.getString("DNSERVER_554") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(null, "updateBusinessUserRights", request, response);
		}
		return response;
	}

	/*
	 * 获取bdo查询sql
	 */
	public GetBDOQuerySqlResponse getBDOQuerySql(Header header,
			GetBDOQuerySqlRequest request) {
		// Standard shape with code -30335, delegating to BDOOperation.getBDOQuerySql.
		GetBDOQuerySqlResponse response;
		try {
			BaseResponse checkRes = checkAuthId(GetBDOQuerySqlResponse.class,
					header);
			if (checkRes != null) {
				return (GetBDOQuerySqlResponse) checkRes;
			}
			response = BDOOperation.getBDOQuerySql(header, request);
		} catch (Exception ex) {
			response = new GetBDOQuerySqlResponse();
			response.getError().fillErrorInfo(3,
					-30335,
					res.getString("DNSERVER_1924") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getBDOQuerySql", request, response);
		return response;
	}

	/**
	 * Starts batch file creation for printing; monitorCall runs only on the exception path
	 * (-40100).
	 */
	public BatchReportsResponse batchCreateFile(Header header,
			BatchCreateDNPRequest request) {
		BatchReportsResponse response = null;

		try {
			BaseResponse checkRes = checkAuthId(BatchReportsResponse.class,
					header);
			if (checkRes != null) {
				return (BatchReportsResponse) checkRes;
			}
			response = BatchPrintOperation.createFiles4BatchPrint(header,request);
		} catch (Exception ex) {
			response = new BatchReportsResponse();
			response.getError().fillErrorInfo(3,
					-40100,
					res.getString("DNSERVER_1922") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "batchCreateFile", request, response);
		}
		return response;

	}

	/**
	 * Batch export through BatchPrintOperation; only failures (-40800) are monitored.
	 */
	public BatchExportFilesResponse batchExportFile(Header header,
			BatchExportRequest request) {
		BatchExportFilesResponse response = null;

		try {
			BaseResponse checkRes = checkAuthId(
					BatchExportFilesResponse.class, header);
			if (checkRes != null) {
				return (BatchExportFilesResponse) checkRes;
			}

			response = BatchPrintOperation.batchExportFile(header, request);

		} catch (Exception e) {
			response = new BatchExportFilesResponse();
			response.getError().fillErrorInfo(3,
					-40800,
					res.getString("DNSERVER_1990") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "batchExportFile", request, response);
		}

		return response;
	}

	/**
	 * Every session check in this class goes through here; null means the session is valid, and
	 * any other value is the error response to return.
	 */
	private static BaseResponse checkAuthId(Class resClass, Header header)
			throws Exception {
		return DNUtil.checkAuthId(resClass, header);
	}

	/**
	 * Declares Exception but catches every exception itself; failures are logged under the name
	 * getReportResultFileCreationProgress with code -40104.
	 */
	public GetFileCreationProgressResponse getBatchFileOperationProgress(
			Header header, GetFileCreationProgressRequest request)
			throws Exception {
		GetFileCreationProgressResponse response = null;
		try {
			BaseResponse checkRes = checkAuthId(
					GetFileCreationProgressResponse.class, header);
			if (checkRes != null) {
				return (GetFileCreationProgressResponse) checkRes;
			}
			response = BatchPrintOperation.getReportResultFileCreationProgress(
					header, request);
		} catch (Exception ex) {
			response = new GetFileCreationProgressResponse();
			response.getError().fillErrorInfo(3,
					-40104,
					res.getString("DNSERVER_1923") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "getReportResultFileCreationProgress", request,
					response);
		}
		return response;
	}

	
	/*
	 * 获取认证信息的主方法
	 */
	public GetAuthInfoResponse getAuthInfo(Header header, GetAuthInfoRequest request) {
		// The server version is set before the session check, so only responses that pass the
		// check carry it.
		GetAuthInfoResponse response = new GetAuthInfoResponse();
		response.setServerVersion(VERSION);
		try {
			BaseResponse checkRes = checkAuthId(GetAuthInfoResponse.class, header);
			if (checkRes != null) {
				return (GetAuthInfoResponse) checkRes;
			}
			// With a header, the tenant's licence info comes from DNServer.getAuth; a null header
			// that passes the check gets emptyAuth.
			if (header != null) {
				String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
				response.setAuthInfo(DNServer.getAuth(tenantId));
			} else {
				response.setAuthInfo(DNServer.emptyAuth);
			}

		} catch (Exception ex) {
			response.getError().fillErrorInfo(3, -30343,
					res.getString("DNSERVER_2034") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/*
	 * 输出一个文件夹到一个zip包的主方法
	 */
	public DTSExportKnowledgeDataResponse exportKnowledgeData(Header header,
			DTSExportKnowledgeDataRequest request) {
		// Exports knowledge data through DTSOperation; only failures (-40701) are monitored.
		try {
			BaseResponse checkRes = checkAuthId(
					DTSExportKnowledgeDataResponse.class, header);
			if (checkRes != null) {
				return (DTSExportKnowledgeDataResponse) checkRes;
			}
			return DTSOperation.exportKnowledgeData(header, request);
		} catch (Exception e) {
			DTSExportKnowledgeDataResponse response = new DTSExportKnowledgeDataResponse();
			response.getError().fillErrorInfo(3,
					-40701,
					res.getString("DNSERVER_1979") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "exportKnowledgeData", request, response);
			return response;
		}
	}

	/*
	 * 导入知识库数据的主方法
	 */
	public DTSImportKnowledgeDataResponse importKnowledgeData(Header header,
			DTSImportKnowledgeDataRequest request) {
		// Imports knowledge data through DTSOperation; only failures (-40702) are monitored.
		try {
			BaseResponse checkRes = checkAuthId(
					DTSImportKnowledgeDataResponse.class, header);
			if (checkRes != null) {
				return (DTSImportKnowledgeDataResponse) checkRes;
			}
			return DTSOperation.importKnowledgeData(header, request);
		} catch (Exception e) {
			DTSImportKnowledgeDataResponse response = new DTSImportKnowledgeDataResponse();
			response.getError().fillErrorInfo(3,
					-40702,
					res.getString("DNSERVER_1980") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "importKnowledgeData", request, response);
			return response;
		}
	}

	/*
	 * 获取文件输出/导入进度的主方法
	 */
	public DTSGetProgressResponse getDTSProgress(Header header,
			DTSGetProgressRequest request) {
		// Returns export or import progress from DTSOperation; only failures (-40703) are
		// monitored.
		try {
			BaseResponse checkRes = checkAuthId(DTSGetProgressResponse.class,
					header);
			if (checkRes != null) {
				return (DTSGetProgressResponse) checkRes;
			}
			return DTSOperation.getDTSProgress(header, request);
		} catch (Exception e) {
			DTSGetProgressResponse response = new DTSGetProgressResponse();
			response.getError().fillErrorInfo(3,
					-40703,
					res.getString("DNSERVER_1981") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "getDTSProgress", request, response);
			return response;
		}
	}

	/*
	 * 导入整个卷的元数据到系统卷的主方法
	 */
	public VolumeDTSImpResponse importVolumes(Header header, VolumeDTSImpRequest request) {
		// The response exists before the try, so a failure fills that object and passes it to
		// monitorCall.
		VolumeDTSImpResponse response = new VolumeDTSImpResponse();
		try {
			BaseResponse checkRes = checkAuthId(VolumeDTSImpResponse.class,
					header);
			if (checkRes != null) {
				return (VolumeDTSImpResponse) checkRes;
			}
			response = DTSOperation.importVolumes(header, request);
		} catch (Exception e) {
			response.getError().fillErrorInfo(3,
					-40702,
					res.getString("DNSERVER_2000") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "importVolumes", request, response);
		}
		return response;

	}

	/*
	 * 输出多个卷所有的元数据到一个zip包的主方法
	 */
	public VolumeDTSExpResponse exportVolumes(Header header, VolumeDTSExpRequest request) {
		// Same structure as importVolumes, delegating to DTSOperation.exportVolumes with code
		// -40701.
		VolumeDTSExpResponse response = new VolumeDTSExpResponse();
		try {
			BaseResponse checkRes = checkAuthId(VolumeDTSExpResponse.class,
					header);
			if (checkRes != null) {
				return (VolumeDTSExpResponse) checkRes;
			}
			response = DTSOperation.exportVolumes(header, request);
		} catch (Exception e) {
			response.getError().fillErrorInfo(3,
					-40701,
					res.getString("DNSERVER_2001") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "exportVolumes", request, response);
		}

		return response;
	}

	/*
	 * 获取卷导入/导出进度的主方法
	 */
	public VolumeDTSProgressResponse getVolumeDTSProgress(Header header,
			VolumeDTSGetProgressRequest request) {
		// No session check is made; the DTS type must be 0 or 1, and any other value is rejected
		// before DTSOperation is called.
		VolumeDTSProgressResponse response = new VolumeDTSProgressResponse();

		if (request.getDtsType() != 0 && request.getDtsType() != 1)
		{
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_DNOBJECT_REQUESTNULL,
					res.getString("DNSERVER_2002")
							+ "identity");
			return response;
		}
		try {

			// This local res holds the progress response and hides the static bundle inside the
			// try; in the catch block, res again refers to the bundle, because the local is scoped
			// to the try.
			VolumeDTSGetProgressResponse res = DTSOperation.getVolumeDTSProgress(header, request);

			// The VolumeDTSProgress is copied into a DTSProgress, so clients receive the same
			// progress type as for knowledge-data DTS.
			response.setIdentity(res.getIdentity());
			VolumeDTSProgress progress = res.getProgress();
			DTSProgress dtsResult = new DTSProgress();
			dtsResult.filledByVolumeDTSProgress(res.getIdentity(), progress);
			response.setProgress(dtsResult);
		} catch (Exception e) {
			response.getError().fillErrorInfo(3,
					-40703,
					res.getString("DNSERVER_2002") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "getVolumeDTSProgress", request, response);
		}
		return response;
	}

	/*
	 * 查看卷导入/导出日志的主方法
	 */
	public VolumeDTSViewLogResponse viewVolumeDTSLog(Header header, VolumeDTSViewLogRequest request) {
		
		// No session check is made; the DTS type must be 0 or 1, and the identity must be
		// non-blank.
		VolumeDTSViewLogResponse response = new VolumeDTSViewLogResponse();
		try {
			if (request.getDtsType() != 0 && request.getDtsType() != 1) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL,
						res.getString("DNSERVER_2003") + "identity");
				return response;
			}
			if (request.getIdentity() == null || request.getIdentity().trim().length() <= 0) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT,
						res.getString("DNSERVER_1970") + "identity");
				return response;
			}

			// A null assigner for the identity and type means no such volume DTS task, reported as
			// NORMAL_DTS_NOT_EXIST; otherwise its log is returned rendered as HTML.
			AbstractDTSAssigner assigner = (AbstractDTSAssigner) DTSManager.getInstance().getVolumeDtsAssigner(request.getIdentity(), request.getDtsType(), false);
			if (assigner == null) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DTS_NOT_EXIST,
						new StringBuffer(res.getString("DNSERVER_1982"))
						.append("VolumeDTS,identity=")
						.append(request.getIdentity()).toString());
				return response;
			}
			response.setLogString(assigner.log2htmlContent());
		} catch (Exception e) {
			response.getError().fillErrorInfo(3,
					-40703,
					res.getString("DNSERVER_2003") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "viewVolumeDTSLog", request, response);
		}
		return response;
	}

	/*
	 * 固定参数方式运行记录业务对象的主方法
	 */
	public ExecuteBDO4ParamResponse executeBDO4Param(Header header,
			ExecuteBDO4ParamRequest request) {
		// Runs a BDO with fixed parameters through BDOOperation; only failures (-30339) are
		// monitored.
		try {
			BaseResponse checkRes = checkAuthId(ExecuteBDO4ParamResponse.class, header);
			if (checkRes != null) {
				return (ExecuteBDO4ParamResponse) checkRes;
			}
			return BDOOperation.executeBDO4Param(header, request);
		} catch (Exception ex) {
			ExecuteBDO4ParamResponse response = new ExecuteBDO4ParamResponse();
			response.getError().fillErrorInfo(3,
					-30339,
					res.getString("DNSERVER_544") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "executeBDO4Param", request, response);
			return response;
		}
	}

	/*
	 * BDO配置获取适配器实际读取数据
	 */
	public GetAdapterDatasResponse getAdapterDatas(Header header,
			GetAdapterDatasRequest request) {
		// Returns the data an adapter actually reads for a BDO configuration; only failures are
		// monitored.
		try {
			BaseResponse checkRes = checkAuthId(GetAdapterDatasResponse.class, header);
			if (checkRes != null) {
				return (GetAdapterDatasResponse) checkRes;
			}
			return ExecuteOperation.getAdapterDatas(header, request);
		} catch (Exception ex) {
			GetAdapterDatasResponse response = new GetAdapterDatasResponse();
			response.getError().fillErrorInfo(3,
					-30324,
					res.getString("DNSERVER_544") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "getAdapterDatas", request, response);
			return response;
		}
	}

	/*
	 * 执行汇总聚集
	 */
	public DNSetExecResponse executeAggregation(Header header,
			DNSetExecRequest request) {
		// Runs the named aggregation set through GeneralSetService, built with this header and the
		// shared DNService, and returns its fields and rows.
		DNSetExecResponse response = new DNSetExecResponse();
		try {
			BaseResponse checkRes = checkAuthId(DNSetExecResponse.class,
					header);
			if (checkRes != null) {
				return (DNSetExecResponse) checkRes;
			}
			GeneralSetService service = new GeneralSetService(request
					.getSetName(), header, DNServer.getService());
			Map ps = new HashMap();
			// Parameters without a name, and null entries, are skipped; a repeated name keeps the
			// last value.
			if (request.getParams() != null && request.getParams().length > 0) {
				Parameter p = null;
				for (int i = 0; i < request.getParams().length; i++) {
					p = request.getParams()[i];
					if (p != null && p.getName() != null) {
						ps.put(p.getName(), p.getValue());
					}
				}
			}
			// rowCount holds the full row count before truncation: with 500 rows and requestRows
			// 100, rowCount is 500 and 100 rows are returned; requestRows of 0 or less returns
			// every row.
			int reqRows = request.getRequestRows();
			SetDataSet execResult = service.getResultSet(ps);
			if (execResult != null) {
				response.setFields(execResult.getFields());
				DNArray[] datas = DNArray.arrayTrans(execResult.getDatas());
				if (datas != null) {
					response.setRowCount(datas.length);
					if (reqRows > 0 && reqRows < datas.length) {
						datas = (DNArray[]) ArrayUtils.subarray(datas, 0, reqRows);
					}
				}
				response.setDatas(datas);
			}
			return response;
		} catch (Exception ex) {
			response.getError()
					.fillErrorInfo(3,
							-30340,
							res.getString("DNSERVER_555") + ex.getMessage(),
							CommonFunc.getLogFromError(ex));
			monitorCall(header, "executeAggregation", request, response);
			return response;
		}
	}

	/**
	 * 获取serverGUID
	 */
	public String getServerGUID(Header header) {
		// Returns the host's MAC address as the server GUID; the header is not read and no session
		// check is made.
		return SystemTool.getMacAddress();
	}

	/**
	 * 获取服务器通信文件
	 */
	public GetServerInfoResponse getServerInfo(Header header,
			GetServerInfoRequest request) {
		// No session check is made; files are read only while the shared IS_SEND_INFO flag is set.
		GetServerInfoResponse response = new GetServerInfoResponse();
		List infoStrings = new ArrayList();
		try {
			if (MarkServerInfo.IS_SEND_INFO) {
				File infoFileList = new File(MarkServerInfo.INFO_FILE_PATH);
				List deleteFiles = new ArrayList();
				File[] infoFiles = infoFileList.listFiles();
				for (int i = 0; infoFiles != null && i < infoFiles.length; i++) {
					File infoFile = infoFiles[i];
					// Files that MarkServerInfo.isDelete reports are skipped and are not returned.
					if (MarkServerInfo.isDelete(infoFile)) {
						continue;
					}
					FileInputStream fis = new FileInputStream(infoFile);
					Document doc = XmlUtil.read(fis);
					infoStrings.add(doc.asXML());
					deleteFiles.add(infoFile);
				}
				// The flag is cleared and the read files are deleted only after every file has
				// been parsed; an exception earlier leaves both unchanged, so a later call reads
				// the same files again.
				response.setInfos((String[]) infoStrings
						.toArray(new String[] {}));
				// 设置发送信息标记位为false
				MarkServerInfo.IS_SEND_INFO = false;
				// 删除已发送的信息文件
				for (int i = 0; i < deleteFiles.size(); i++) {
					File file = (File) deleteFiles.get(i);
					if (file != null && file.exists()) {
						file.delete();
					}
				}
			}
		} catch (IllegalArgumentException e) {
			response.getError().fillErrorInfo(3,
					-40900,
					res.getString("DNSERVER_2011") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "getServerInfo", request, response);
		} catch (FileNotFoundException e) {
			response.getError().fillErrorInfo(3,
					-40900,
					res.getString("DNSERVER_2012") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "getServerInfo", request, response);
		} catch (Exception e) {
			response.getError().fillErrorInfo(3,
					-40900,
					res.getString("DNSERVER_2010") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "getServerInfo", request, response);
		}
		return response;
	}

	/**
	 * Runs user synchronization through UserSyncOperation; only failures (-41000) are monitored.
	 */
	public UserSyncResponse userSync(Header header, UserSyncRequest request) {
		UserSyncResponse response = null;
		try {
			BaseResponse checkRes = checkAuthId(OperationResponse.class, header);
			if (checkRes != null) {
				return (UserSyncResponse) checkRes;
			}
			response = UserSyncOperation.executeSync(header, request);
		} catch (Exception e) {
			response = new UserSyncResponse();
			response.getError().fillErrorInfo(3,
					-41000,
					res.getString("DNSERVER_2020") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "userSync", request, response);
		}
		return response;
	}
	
	/**
	 * 查询对象关联关系，包含被引用关系(别人引用我的)和引用关系（我引用别人的）
	 */
	public SelectRelationsResponse selectRelations(Header header,
			SelectRelationsRequest request) {
		// Returns both directions of object relations; failures are monitored under the name
		// selectReferences with code -41100.
		SelectRelationsResponse response = new SelectRelationsResponse();
		try {
			BaseResponse checkRes = checkAuthId(CreateDNObjectResponse.class,
					header);
			if (checkRes != null) {
				return (SelectRelationsResponse) checkRes;
			}
			response = KnowledgeRelationsOperation.select(header, request);
		} catch (Exception e) {
			response.getError().fillErrorInfo(3,
					-41100,
					res.getString("DNSERVER_2030") + e.getMessage(),
					CommonFunc.getLogFromError(e));
			monitorCall(header, "selectReferences", request, response);
		}
		return response;
	}

	/**
	 * 检查BDO是否可写
	 */
	public CheckBDOWritableResponse checkBDOWritable(Header header,
			CheckBDOWritableRequest request) {
		// Asks BDOOperation whether a BDO can be written to; only failures (-30325) are monitored.
		try {
			BaseResponse checkRes = checkAuthId(CheckBDOWritableResponse.class, header);
			if (checkRes != null) {
				return (CheckBDOWritableResponse) checkRes;
			}
			return BDOOperation.checkBDOWritable(header, request);
		} catch (Exception ex) {
			CheckBDOWritableResponse response = new CheckBDOWritableResponse();
			response.getError().fillErrorInfo(3,
					-30325,
					res.getString("DNSERVER_544") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "checkBDOWritable", request, response);
			return response;
		}
	}

	/**
	 * 获取读写表信息
	 */
	public GetBDOWriteTableInfoResponse getBDOWriteTableInfo(Header header,
			GetBDOWriteTableInfoRequest request) {
		// Returns a BDO's write-table information; only failures are monitored.
		try {
			BaseResponse checkRes = checkAuthId(GetBDOWriteTableInfoResponse.class, header);
			if (checkRes != null) {
				return (GetBDOWriteTableInfoResponse) checkRes;
			}
			return BDOOperation.getBDOWriteTableInfo(header, request);
		} catch (Exception ex) {
			GetBDOWriteTableInfoResponse response = new GetBDOWriteTableInfoResponse();
			response.getError().fillErrorInfo(3,
					-30325,
					res.getString("DNSERVER_544") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "getBDOWriteTableInfo", request, response);
			return response;
		}
	}

	/**
	 * 写表数据主方法
	 */
	public WriteDataResponse writeData(Header header,
			WriteDataRequest request) {
		// Writes table data through ExecuteOperation.writeData; only failures are monitored.
		try {
			BaseResponse checkRes = checkAuthId(WriteDataResponse.class, header);
			if (checkRes != null) {
				return (WriteDataResponse) checkRes;
			}
			return ExecuteOperation.writeData(header, request);
		} catch (Exception ex) {
			WriteDataResponse response = new WriteDataResponse();
			response.getError().fillErrorInfo(3,
					-30325,
					res.getString("DNSERVER_544") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "writeData", request, response);
			return response;
		}
	}

	/*
	 * 执行HTE EXCEL的导入功能的主方法
	 */
	public WriteDataResponse importExcel2Report(Header header, ImportExcel2ReportRequest request) {
		// Imports an Excel file into a report through ExecuteOperation; only failures (-30348) are
		// monitored.
		try {
			BaseResponse checkRes = checkAuthId(WriteDataResponse.class, header);
			if (checkRes != null) {
				return (WriteDataResponse) checkRes;
			}
			return ExecuteOperation.importExcel2Report(header, request);
		} catch (Exception ex) {
			WriteDataResponse response = new WriteDataResponse();
			response.getError().fillErrorInfo(3,
					-30348,
					res.getString("DNSERVER_544") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
			monitorCall(header, "importExcel2Report", request, response);
			return response;
		}
	}

	// 获取服务器主板SN号
	public GetMotherBoardSNResponse getMotherBoardSN(Header header){
		// No session check is made; failures use error type 1 with code -40900.
		GetMotherBoardSNResponse response = new GetMotherBoardSNResponse();
		try {
			response.setMotherBoardSN(SystemTool.getMotherboardSN());
		} catch (Exception ex) {
			response.getError().fillErrorInfo(1, -40900,
					ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * No session check is made; decompresses the upload, stores it in the report cache under
	 * cacheId, and returns a URL and key for reading it back.
	 */
	public BinaryFileUploadResponse binaryFileUpload(Header header, BinaryFileUploadRequest request) {
		BinaryFileUploadResponse response = new BinaryFileUploadResponse();
		try {

			String key = request.getKey();
			int contentDisplayMode = request.getContentDisplayMode();
			CompressedData compedData = request.getCompedData();
			int storeType = request.getStoreType();
			String fileNameExt = request.getFileNameExt();

			// Only a missing CompressedData object is rejected; any later exception becomes error
			// type 1 with code -40900.
			if (compedData == null) {
				response.getError().setErrorInfo("上传文件为空，请重新上传！");
				return response;
			}

			byte[] cds = compedData.getCompedText();

			// The decompressed bytes are read back from the returned ByteArrayOutputStream.
			ByteArrayOutputStream bos = (ByteArrayOutputStream) CompHelper
					.decompress1(cds);

			byte[] fileBytes = bos.toByteArray();

			ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
			ErCache erCache = (ErCache) cacheMgr.getCacheObject(request.getCacheId());
			// Hard-disk storage keeps the client key and extension through addFile; otherwise
			// addImage supplies the key, and that key replaces the one sent.
			if (storeType == STORE_TYPE_HARDDISK) {
				key = erCache.addFile(fileBytes, key, fileNameExt);
			} else {
				key = erCache.addImage(fileBytes);
			}

			String path = "";
			// Each URL part may be overridden by an extra parameter, falling back to ServerContext
			// values and "http".
			String requestScheme = CommonFunc.getStringValueFromParams(request.getExtraParams(),"REQUEST_SCHEME", "http");
			String serverIP = CommonFunc.getStringValueFromParams(request.getExtraParams(),"SERVER_IP", ServerContext.SERVER_IP);
			String serverPort = CommonFunc.getStringValueFromParams(request.getExtraParams(),"SERVER_PORT", ServerContext.SERVER_PORT);
			String webContextPath = CommonFunc.getStringValueFromParams(request.getExtraParams(), "WEB_CONTEXT_PATH", ServerContext.SERVER_NAME);
			String serverUrl = requestScheme + "://" + serverIP + ":"+ serverPort + "/" + webContextPath;

			if (99 == contentDisplayMode) {
				path = serverUrl + downloadServletURL
						+ "?" + "key=" + URLEncoder.encode(key, "UTF-8")
						+ "&" + "cacheId=" + request.getCacheId();
			} else {
				path = serverUrl + displayServletURL
						+ "?" + "key=" + URLEncoder.encode(key, "UTF-8")
						+ "&" + "cacheId=" + request.getCacheId();
			}
			// Hard-disk uploads add storeType=1 and the extension so the servlet can find the
			// stored file.
			if (storeType == STORE_TYPE_HARDDISK) {
				path += "&storeType=" + STORE_TYPE_HARDDISK
						+ "&fileNameExt=" + fileNameExt;
			}
			response.setUrl(path);
			response.setKey(key);

		} catch (Exception ex) {
			response.getError().fillErrorInfo(1,
					-40900,
					ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * 删除前端上传到缓存中的文件
	 */
	public BinaryFileBaseResponse binaryFileRemove(Header header, BinaryFileBaseRequest request){
		// Removes the entry for the key from CacheManager.BINARYFILE; a blank key returns error
		// type 1 with a fixed message.
		BinaryFileBaseResponse response = new BinaryFileBaseResponse();
		try {
			String key = request.getKey();
			if(StringUtils.isNotBlank(key)){
				CacheManager.BINARYFILE.remove(key);
			}else{
				response.getError().fillErrorInfo(1, 
						"对应的文件不存在！");
			}
		} catch (Exception ex) {
			response.getError().fillErrorInfo(1, -40900,
					ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
		
	}
	
	
	/**
	 * Both variants ignore their complex argument and return SystemOperation.about for the header.
	 */
	public String about(Header header, DNComplex complex) {
		return SystemOperation.about(header);
	}

	public String about4C(Header header, DNComplex4C complex) {
		return SystemOperation.about(header);
	}

	/**
	 * Every outcome except a failed session check is monitored; errors use -30344.
	 */
	public GetBDOParameterResponse getBDOParameter(Header header, GetBDOParameterRequest request) {
		GetBDOParameterResponse response;
		try {
			BaseResponse checkRes = checkAuthId(GetBDOParameterResponse.class, header);
			if (checkRes != null) {
				return (GetBDOParameterResponse) checkRes;
			}
			response = BDOOperation.getBDOParameter(header, request);
		} catch (Exception ex) {
			response = new GetBDOParameterResponse();
			response.getError().fillErrorInfo(3, -30344,
					res.getString("DNSERVER_2036") + ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		monitorCall(header, "getBDOParameter", request, response);
		return response;
	}

	/**
	 * 按请求的扩展参数更新当前卷的参数
	 */
	public OperationResponse updateVolumeParamter(Header header, UpdateDNObjectRequest request) {
		// Applies the request's extra parameters to the current target volume by issuing an
		// UpdateDNObjectRequest for that Volume object.
		try {
			BaseResponse checkRes = checkAuthId(WriteDataResponse.class, header);
			if (checkRes != null) {
				return (OperationResponse) checkRes;
			}
			// The Volume object comes from VolumePool and becomes the update's attributes; its id
			// is the condition that selects the record.
			Volume volume = VolumePool.getInstance().getVolumeByName(header.getTargetVolume());
			UpdateDNObjectRequest updateDNObjectRequest = new UpdateDNObjectRequest();
			updateDNObjectRequest.setAttributes(volume);
			updateDNObjectRequest.setDnObjectType(Const.ID_VOLUME);
			DNParameter[] dnParameterArray = request.getExtraParams();
			// Without extra parameters nothing is updated and error type 1 is returned.
			if (dnParameterArray == null || dnParameterArray.length == 0) {
				OperationResponse response = new OperationResponse();
				response.getError().fillErrorInfo(1,
						"未定义需要修改的卷参数！");
				return response;
			}
			updateDNObjectRequest.setExtraParams(dnParameterArray);
			updateDNObjectRequest.setCondition(new Condition("id", volume.getId()));

			// updateDNObject checks the session again and logs the update through monitorCall.
			return updateDNObject(header, updateDNObjectRequest);

		} catch (Exception ex) {
			OperationResponse response = new OperationResponse();
			response.getError().fillErrorInfo(3, -30344,
					res.getString("DNSERVER_2036") + ex.getMessage(), CommonFunc.getLogFromError(ex));
			monitorCall(header, "getBDOParameter", request, response);
			return response;
		}
	}

	/**
	 * Keeps the session alive; a failed check returns the check's own response.
	 */
	public KeepAliveResponse keepAlive(Header header, KeepAliveRequest request) {
		KeepAliveResponse response;
		try {
			response = (KeepAliveResponse) checkAuthId(KeepAliveResponse.class, header);
			if (response != null) {
				return response;
			}
			
			// 检测已生成的报表是否存在 
			if(StringUtils.isNotBlank(request.getRptCacheId()) && StringUtils.isNotBlank(header.getTargetVolume())){
				ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
				ErCache erCache = (ErCache) cacheMgr.getCacheObject(request.getRptCacheId());
				// When a report cache id and volume are given, a missing ErCache is reported as
				// SERVERCODE_SYSTEM_RPT_CACHE_NOTFIND, so the client learns that its report is no
				// longer cached.
				if(null == erCache){
					response = new KeepAliveResponse();
					response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_RPT_CACHE_NOTFIND, 
							res.getString("DNSERVER_2037") + request.getRptCacheId());
					return response;
				}
			}

			response = new KeepAliveResponse();
		} catch (Exception ex) {
			response = new KeepAliveResponse();
			response.getError().fillErrorInfo(3, -30345,
					res.getString("DNSERVER_2037") + ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;

	}

	/**
	 * 获取图表配置信息
	 */
	public ChartContentResponse loadChartContent(Header header, ChartContentRequest request)  {
		// Builds a JSON string describing one chart cell: its option JSON, ids, SQL, message,
		// display name and data-source type.
		ChartContentResponse response = new ChartContentResponse();
		
		String key = request.getKey();
		String tdId = request.getTdId();
		String variants = request.getVariants();
		boolean forceExec = request.isForceExec();
		String cacheId = request.getCacheId();
		String msg = "";
		String chartSQL = "";
		String chartCellName = "图表";
		int dataSourceType = 0;
		String chartId = "";
		String optionJSON = "";
		// A null tdId becomes "" so the later split and escape calls have a string to work on.
		if (tdId == null) {
			tdId = "";
		}
		MidwayChartCell chartCell = null;
		try{
			// The chart cell is taken from the shared CHART cache by the request key; no
			// checkAuthId call is made here.
			chartCell = (MidwayChartCell) CacheManager.CHART.get(key);
			StringBuffer outStr = new StringBuffer();
			String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
			// The tenant's licence must support FUN_CHART; otherwise the message says charts are
			// unsupported and the option becomes the JSON empty string.
			boolean bSupport = VersionConfig.getInstance().isSupportFun("FUN_CHART", DNServer.getAuth(tenantId));
			if(bSupport){
				if(chartCell!=null){
					chartId = chartCell.getChartID();
					ChartData chartData = chartCell.getChartData();
					optionJSON = chartCell.getOptionJson();
					if (chartData != null) {
						// The cell name uses the fourth "_"-separated part of tdId: "a_b_c_D5"
						// with sheet "S1" gives "[S1!D5]" followed by the fixed suffix.
						if(StringUtils.isNotBlank(tdId) && tdId.split("_").length>3){
							chartCellName = "["+chartCell.getSheetName()+"!"+tdId.split("_")[3]+"]图表";
						}
						Option option = chartData.getChart();
						// Data is refetched only when adapter data exists and its source type is
						// not GRID; other charts keep their current option data.
						if (option.getAdapterData() != null 
								&& option.getAdapterData().getDataSourceType() != com.valrerio.chart.config.Config.GRID.intValue()) {
							dataSourceType = option.getAdapterData().getDataSourceType();
	
							ErEngineImpl engineImp;
							ErCache erCache = null;
							WriteStructContext context;
							ScriptEngineImpl se;
							WriteStructContext ctx = new WriteStructContext();
	
							// A script context is built over the report's cached metastructure, so
							// chart expressions are evaluated against that report's sheet.
							ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
							Object data = cacheMgr.getCacheObject(cacheId);
							if (data != null) {
								erCache = (ErCache) data;
								erCache.setSheetView(true);
							}
							ctx.setStruct((MetaStructImpl) erCache.getMetaStruct());
							se = new ScriptEngineImpl(ctx);
							context = se.getContext();
							context.setSheetName(chartCell.getSheetName());
							// The header's user variables are appended to the request's variants,
							// with a ";" added between when needed.
							String varsStr = com.valrerio.excel.common.ServerUtil.getVarsStr(new HeaderService(header));
							if (StringUtils.isNotEmpty(varsStr)) {
								if(StringUtils.isNotEmpty(variants) && !variants.endsWith(";")){
									variants+=";";
								}
								variants += varsStr;
								String[] variables = variants.split(";");
								for (int v = 0; v < variables.length; v++) {
									// Each "name=value" entry becomes a system variable; the value
									// is only the text between the first and second "=", so
									// "b=x=y" sets b to "x".
									String[] variable = variables[v].split("=");
									String value = "";
									if (variable.length > 1) {
										value = variable[1].trim();
									}
									if (variable.length > 0) {
										context.addSysVariable(variable[0].trim(),	value);
									}
								}
							}
	
							// 添加报表变量
							if(StringUtils.isNotEmpty(variants)){
								// The combined variants string is parsed into system variables
								// once more with the same rules.
								String[] variables = variants.split(";");
								for (int v = 0; v < variables.length; v++) {
									String[] variable = variables[v].split("=");
									String value = "";
									if (variable.length > 1) {
										value = variable[1].trim();
									}
									if (variable.length > 0) {
										context.addSysVariable(variable[0].trim(),	value);
									}
								}
							}
	
							// 先清空数据,避免获取数据失败时返回重复的图表样式
							option.clearData();
							// The shared erEngine bean gets this call's script engine and context
							// before dataHandle fills the chart.
							engineImp = (ErEngineImpl) AppContext.getBean("erEngine");
							engineImp.state().setScriptEngine(se);
							engineImp.state().setCommonContext(se.getContext());
							// 对图表进行数据填充
							try {
								// A data failure is added to the message and printed, not thrown,
								// so the chart is still returned with its cleared data.
								chartData.dataHandle(header, variants, null, forceExec, engineImp);
							} catch (Exception e) {
								e.printStackTrace();
								msg += "图表加载异常:" + e.getMessage();
							}
						}
						// The option is serialized after filling, and the result is stored on the
						// cached cell for later reads.
						optionJSON = option.asJSON();
						chartSQL = chartData.getChartSQL();
					}
					chartCell.setOptionJson(optionJSON);
				}else{
					// A missing chart cell produces a failure message naming the cell, from tdId
					// when it has four parts.
					if(StringUtils.isNotBlank(tdId) && tdId.split("_").length>3){
						chartCellName = "单元格["+tdId.split("_")[3]+"]";
					}
					msg = chartCellName+"加载图表数据失败";
					optionJSON = "\"\"";
				}
			}else{
				msg = "目前版本不支持图表功能，请升级该功能支持的相应版本！";
				optionJSON = "\"\"";
			}
			// The option is inserted as raw JSON, while the string fields are escaped with
			// escapeJava so quotes and backslashes stay inside their JSON strings.
			outStr.append("{\"option\":");
			outStr.append(optionJSON).append(",");
			outStr.append("\"chartId\":\"").append(StringEscapeUtils.escapeJava(chartId)).append("\",");
			outStr.append("\"tdId\":\"").append(StringEscapeUtils.escapeJava(tdId)).append("\",");
			outStr.append("\"chartSQL\":\"").append(StringEscapeUtils.escapeJava(chartSQL)).append("\",");
			outStr.append("\"msg\":\"").append(StringEscapeUtils.escapeJava(msg)).append("\",");
			outStr.append("\"chartCellName\":\"").append(StringEscapeUtils.escapeJava(chartCellName)).append("\",");
			outStr.append("\"dataSourceType\":").append(dataSourceType).append("}");
			response.setChartContent(outStr.toString());
		}catch(Exception e){
			e.printStackTrace();
			response = new ChartContentResponse();
			response.getError().fillErrorInfo(3, 
					-30345, res.getString("DNSERVER_2037") + e.getMessage(), 
					CommonFunc.getLogFromError(e));
		}
		return response;
	}
	
	/**
	 * 获取场景模式信息
	 */
	public SceneResponse getSceneTabs(Header header, SceneRequest request)  {
		// Scene tabs are loaded only when fileNames is non-blank; otherwise an empty response is
		// returned.
		SceneResponse response;
		try {
			response = (SceneResponse) (Object) checkAuthId(WriteDataResponse.class, header);
			if(response!=null){
				return response;
			}
			response = new SceneResponse();
			if(StringUtils.isNotBlank(request.getFileNames())){
				ExecuteOperation.getSceneTab(header, request, response);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			response = new SceneResponse();
			response.getError().fillErrorInfo(3, -30345, 
					res.getString("DNSERVER_2037")+ ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}
	
	/**
	 * No session check is made; stores a chart image in the report cache under the chart id,
	 * falling back to returning the chart id unchanged.
	 */
	public BinaryFileUploadResponse chartImageUpload(Header header, ChartImageRequest request){
		BinaryFileUploadResponse response = new BinaryFileUploadResponse();
		ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
		String key = request.getChartId();
		ErCache erCache = (ErCache) cacheMgr.getCacheObject(request.getCacheId());
		if(null != erCache){
			String picData =  request.getPicData();
			byte[] fileBytes = null;
			if(StringUtils.isNotBlank(picData)){
				// picData is read as "prefix,base64data"; the part after the first comma is
				// decoded with the MIME decoder, which tolerates line breaks.
				String[] datas = picData.split(",");
				try {
					// A missing comma or bad Base64 is swallowed, leaving fileBytes null, so
					// nothing is stored and the chart id is returned as the key.
					fileBytes = Base64.getMimeDecoder().decode(datas[1]);
				} catch (Exception e) {
				} 
			} 
			if(null != fileBytes){
				key = erCache.addImage(fileBytes, key);
			}
		}
		response.setKey(key);
		return response;
	}

	/**
	 * 流程服务启动
	 */
	public WorkFlowResponse startWorkFlow(Header header, WorkFlowRequest request) {
		// Starts a workflow through WorkFlowOperation; no monitorCall is made, and errors use
		// -30345.
		WorkFlowResponse response = null;
		try {
			BaseResponse resRep = checkAuthId(WorkFlowResponse.class, header);
			if (resRep != null) {
				return (WorkFlowResponse) resRep;
			}
			response = WorkFlowOperation.startWorkFlow(header, request);
		} catch (Exception ex) {
			response = new WorkFlowResponse();
			response.getError().fillErrorInfo(3, -30345,
					res.getString("DNSERVER_2037") + ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * 流程签收发起人提交审核处理
	 */
	public WorkFlowResponse claimWorkFlow(Header header, WorkFlowRequest request) {
		// Claims a workflow task through WorkFlowOperation, with the same error handling as
		// startWorkFlow.
		WorkFlowResponse response = null;
		try {
			BaseResponse resRep = checkAuthId(WorkFlowResponse.class, header);
			if (resRep != null) {
				return (WorkFlowResponse) resRep;
			}
			response = WorkFlowOperation.claimWorkflowTask(header, request);
		} catch (Exception ex) {
			response = new WorkFlowResponse();
			response.getError().fillErrorInfo(3, -30345,
					res.getString("DNSERVER_2037") + ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * 取消流程签收
	 */
	public WorkFlowResponse unClaimWorkFlow(Header header, WorkFlowRequest request) {
		// Releases a claimed workflow task through WorkFlowOperation; errors use -30345.
		WorkFlowResponse response = null;
		try {
			BaseResponse resRep = checkAuthId(WorkFlowResponse.class, header);
			if (resRep != null) {
				return (WorkFlowResponse) resRep;
			}
			response = WorkFlowOperation.unClaimWorkFlow(header, request);
		} catch (Exception ex) {
			response = new WorkFlowResponse();
			response.getError().fillErrorInfo(3, -30345,
					res.getString("DNSERVER_2037") + ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * 流程完成处理
	 */
	public WorkFlowResponse completeWorkFlowTask(Header header, WorkFlowRequest request) {
		// Completes a workflow task through WorkFlowOperation; no monitorCall is made.
		WorkFlowResponse response = null;
		try {
			BaseResponse resRep = checkAuthId(WorkFlowResponse.class, header);
			if (resRep != null) {
				return (WorkFlowResponse) resRep;
			}
			response = WorkFlowOperation.completeWorkflowTask(header, request);
		} catch (Exception ex) {
			response = new WorkFlowResponse();
			response.getError().fillErrorInfo(3, -30345,
					res.getString("DNSERVER_2037") + ex.getMessage(), CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads internal workflow variables; only the successful path is monitored.
	 */
	public WorkFlowResponse getWorkflowParams(Header header,
			GetWorkFlowVariableRequest request) {
		WorkFlowResponse response = new WorkFlowResponse();
		try {
			BaseResponse checkRes = checkAuthId(WorkFlowResponse.class, header);
			if (checkRes != null) {
				return (WorkFlowResponse) checkRes;
			}
			response = WorkFlowOperation.getInternalVariable(header, request);
			monitorCall(header, "getWorkflowParams", request, response);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * The response is pre-created so the catch can fill it; this and the following user, role and
	 * organization calls are not monitored.
	 */
	public GetCreatorAppListResponse getCreatorAppList(Header header,
			GetCreatorAppListRequest request) {
		GetCreatorAppListResponse response = new GetCreatorAppListResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetCreatorAppListResponse.class, header);
			if (checkRes != null) {
				return (GetCreatorAppListResponse) (Object) checkRes;
			}
			response = CreatorOperation.getCreatorAppList(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30349,
					res.getString("DNSERVER_556") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Updates first-level menu privileges through TenantOperation; errors use -30350.
	 */
	public UpdateFirstMenusPrivilegesResponse updateFirstMenusPrivileges(
			Header header, UpdateFirstMenusPrivilegesRequest request) {
		UpdateFirstMenusPrivilegesResponse response = new UpdateFirstMenusPrivilegesResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateFirstMenusPrivilegesResponse.class, header);
			if (checkRes != null) {
				return (UpdateFirstMenusPrivilegesResponse) (Object) checkRes;
			}
			response = TenantOperation.updateFirstMenusPrivileges(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30350,
					res.getString("DNSERVER_557") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		return response;
	}

	/**
	 * Reads the user's first-level menus through UserOperations; errors use -30351.
	 */
	public GetUserFirstMenusResponse getUserFirstMenus(Header header,
			GetUserFirstMenusRequest request) {
		GetUserFirstMenusResponse response = new GetUserFirstMenusResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetUserFirstMenusResponse.class, header);
			if (checkRes != null) {
				return (GetUserFirstMenusResponse) (Object) checkRes;
			}
			response = UserOperations.getUserFirstMenus(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30351,
					res.getString("DNSERVER_558") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		return response;
	}

	/**
	 * Updates application menu privileges through CreatorOperation; errors use -30352.
	 */
	public UpdateAppMenusPrivilegesResponse updateAppMenusPrivileges(
			Header header, UpdateAppMenusPrivilegesRequest request) {
		UpdateAppMenusPrivilegesResponse response = new UpdateAppMenusPrivilegesResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateAppMenusPrivilegesResponse.class, header);
			if (checkRes != null) {
				return (UpdateAppMenusPrivilegesResponse) (Object) checkRes;
			}
			response = CreatorOperation.updateAppMenusPrivileges(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30352,
					res.getString("DNSERVER_559") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads the user's application menus through UserOperations; errors use -30353.
	 */
	public GetUserAppMenusResponse getUserAppMenus(Header header,
			GetUserAppMenusRequest request) {
		GetUserAppMenusResponse response = new GetUserAppMenusResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetUserAppMenusResponse.class, header);
			if (checkRes != null) {
				return (GetUserAppMenusResponse) (Object) checkRes;
			}
			response = UserOperations.getUserAppMenus(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30353,
					res.getString("DNSERVER_560") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads the user's application list through UserOperations; errors use -30354.
	 */
	public GetUserAppListResponse getUserAppList(Header header,
			GetUserAppListRequest request) {
		GetUserAppListResponse response = new GetUserAppListResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetUserAppListResponse.class, header);
			if (checkRes != null) {
				return (GetUserAppListResponse) (Object) checkRes;
			}
			response = UserOperations.getUserAppList(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30354,
					res.getString("DNSERVER_561") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Updates the user-role mapping through UserOperations; errors use -30355.
	 */
	public UpdateUserRoleMapResponse updateUserRoleMap(Header header,
			UpdateUserRoleMapRequest request) {
		UpdateUserRoleMapResponse response = new UpdateUserRoleMapResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateUserRoleMapResponse.class, header);
			if (checkRes != null) {
				return (UpdateUserRoleMapResponse) (Object) checkRes;
			}
			response = UserOperations.updateUserRoleMap(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30355,
					res.getString("DNSERVER_562") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads a user through UserDataSrcOperation; errors use -30356.
	 */
	public GetUserResponse getUser(Header header, GetUserRequest request) {
		GetUserResponse response = new GetUserResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetUserResponse.class, header);
			if (checkRes != null) {
				return (GetUserResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getUser(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30356,
					res.getString("DNSERVER_563") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads an organization's users through UserDataSrcOperation; errors use -30357.
	 */
	public GetOrgUsersResponse getOrgUsers(Header header,
			GetOrgUsersRequest request) {
		GetOrgUsersResponse response = new GetOrgUsersResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetOrgUsersResponse.class, header);
			if (checkRes != null) {
				return (GetOrgUsersResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getOrgUsers(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30357,
					res.getString("DNSERVER_564") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads a role's users through UserDataSrcOperation; errors use -30358.
	 */
	public GetRoleUsersResponse getRoleUsers(Header header,
			GetRoleUsersRequest request) {
		GetRoleUsersResponse response = new GetRoleUsersResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetRoleUsersResponse.class, header);
			if (checkRes != null) {
				return (GetRoleUsersResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getRoleUsers(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30358,
					res.getString("DNSERVER_565") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads the tenant's users through UserDataSrcOperation; errors use -30359.
	 */
	public GetTenantUsersResponse getTenantUsers(Header header,
			GetTenantUsersRequest request) {
		GetTenantUsersResponse response = new GetTenantUsersResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetTenantUsersResponse.class, header);
			if (checkRes != null) {
				return (GetTenantUsersResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getTenantUsers(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30359,
					res.getString("DNSERVER_566") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads one role through UserDataSrcOperation; errors use -30360.
	 */
	public GetRoleResponse getRole(Header header, GetRoleRequest request) {
		GetRoleResponse response = new GetRoleResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetRoleResponse.class, header);
			if (checkRes != null) {
				return (GetRoleResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getRole(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30360,
					res.getString("DNSERVER_567") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads the tenant's roles through UserDataSrcOperation; errors use -30361.
	 */
	public GetTenantRolesResponse getTenantRoles(Header header,
			GetTenantRolesRequest request) {
		GetTenantRolesResponse response = new GetTenantRolesResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetTenantRolesResponse.class, header);
			if (checkRes != null) {
				return (GetTenantRolesResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getTenantRoles(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30361,
					res.getString("DNSERVER_568") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads a user's roles through UserDataSrcOperation; errors use -30362.
	 */
	public GetUserRolesResponse getUserRoles(Header header,
			GetUserRolesRequest request) {
		GetUserRolesResponse response = new GetUserRolesResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetUserRolesResponse.class, header);
			if (checkRes != null) {
				return (GetUserRolesResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getUserRoles(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30362,
					res.getString("DNSERVER_569") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads one organization through UserDataSrcOperation; errors use -30363.
	 */
	public GetOrgResponse getOrg(Header header, GetOrgRequest request) {
		GetOrgResponse response = new GetOrgResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetOrgResponse.class, header);
			if (checkRes != null) {
				return (GetOrgResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getOrg(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30363,
					res.getString("DNSERVER_570") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads the tenant's organizations through UserDataSrcOperation; errors use -30364.
	 */
	public GetTenantOrgsResponse getTenantOrgs(Header header,
			GetTenantOrgsRequest request) {
		GetTenantOrgsResponse response = new GetTenantOrgsResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetTenantOrgsResponse.class, header);
			if (checkRes != null) {
				return (GetTenantOrgsResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getTenantOrgs(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30364,
					res.getString("DNSERVER_571") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads child organizations through UserDataSrcOperation; errors use -30365.
	 */
	public GetChildOrgsResponse getChildOrgs(Header header,
			GetChildOrgsRequest request) {
		GetChildOrgsResponse response = new GetChildOrgsResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetChildOrgsResponse.class, header);
			if (checkRes != null) {
				return (GetChildOrgsResponse) (Object) checkRes;
			}
			response = UserDataSrcOperation.getChildOrgs(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30365,
					res.getString("DNSERVER_572") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Reads the user's variables through UserOperations; errors use -30366.
	 */
	public GetUserVarsResponse getUserVars(Header header,
			GetUserVarsRequest request) {
		GetUserVarsResponse response = new GetUserVarsResponse();
		try {
			BaseResponse checkRes = checkAuthId(GetUserVarsResponse.class, header);
			if (checkRes != null) {
				return (GetUserVarsResponse) (Object) checkRes;
			}
			response = UserOperations.getUserVars(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30366,
					res.getString("DNSERVER_573") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Renames a volume through CreatorOperation; this and the next four calls share code -30318
	 * and bundle key DNSERVER_525.
	 */
	public VolumeRenameResponse volumeRename(Header header, VolumeRenameRequest request) {
		VolumeRenameResponse response = new VolumeRenameResponse();
		try {
			BaseResponse checkRes = checkAuthId(VolumeRenameResponse.class, header);
			if (checkRes != null) {
				return (VolumeRenameResponse) (Object) checkRes;
			}
			response = CreatorOperation.volumeRename(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Updates the role-volume mapping through TenantOperation.
	 */
	public UpdateRoleVolumeMapResponse updateRoleVolumeMap(Header header, UpdateRoleVolumeMapRequest request) {
		UpdateRoleVolumeMapResponse response = new UpdateRoleVolumeMapResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateRoleVolumeMapResponse.class, header);
			if (checkRes != null) {
				return (UpdateRoleVolumeMapResponse) (Object) checkRes;
			}
			response = TenantOperation.updateRoleVolumeMap(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		return response;
	}

	/**
	 * Carries user info over through TenantOperation.
	 */
	public CarryOverUserInfoResponse carryOverUserInfo(Header header, CarryOverUserInfoRequest request) {
		CarryOverUserInfoResponse response = new CarryOverUserInfoResponse();
		try {
			BaseResponse checkRes = checkAuthId(CarryOverUserInfoResponse.class, header);
			if (checkRes != null) {
				return (CarryOverUserInfoResponse) (Object) checkRes;
			}
			response = TenantOperation.carryOverUserInfo(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		return response;
	}

	/**
	 * Changes a user's password through UserDataSrcOperation; no monitorCall is made.
	 */
	public UpdateUserPasswordResponse updateUserPassword(Header header, UpdateUserPasswordRequest request) {
		UpdateUserPasswordResponse response = new UpdateUserPasswordResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateUserPasswordResponse.class, header);
			if (checkRes != null) {
				return (UpdateUserPasswordResponse) checkRes;
			}
			response = UserDataSrcOperation.updateUserPassword(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Synchronizes the tenant's roles to applications through CreatorOperation.
	 */
	public SyncTenantRoles2AppResponse syncTenantRoles2App(Header header, SyncTenantRoles2AppRequest request) {
		SyncTenantRoles2AppResponse response = new SyncTenantRoles2AppResponse();
		try {
			BaseResponse checkRes = checkAuthId(SyncTenantRoles2AppResponse.class, header);
			if (checkRes != null) {
				return (SyncTenantRoles2AppResponse) (Object) checkRes;
			}
			response = CreatorOperation.syncTenantRoles2App(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}

		return response;
	}

	/**
	 * Static like the next two calls: they rely only on the static checkAuthId and bundle, so they
	 * can be called without a DNService instance.
	 */
	public static UpdateVolumeConfigResponse updateVolumeConfig(Header header, UpdateVolumeConfigRequest request){
		UpdateVolumeConfigResponse response = new UpdateVolumeConfigResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateVolumeConfigResponse.class, header);
			if (checkRes != null) {
				return (UpdateVolumeConfigResponse) (Object) checkRes;
			}
			response = CreatorOperation.updateVolumeConfig(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Updates tenant configuration through TenantOperation, with the same checks as
	 * updateVolumeConfig.
	 */
	public static UpdateTenantConfigResponse updateTenantConfig(Header header, UpdateTenantConfigRequest request){
		UpdateTenantConfigResponse response = new UpdateTenantConfigResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateTenantConfigResponse.class, header);
			if (checkRes != null) {
				return (UpdateTenantConfigResponse) (Object) checkRes;
			}
			response = TenantOperation.updateTenantConfig(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * Updates server configuration through SystemOperation, with the same checks and error code.
	 */
	public static UpdateServerConfigResponse updateServerConfig(Header header, UpdateServerConfigRequest request){
		UpdateServerConfigResponse response = new UpdateServerConfigResponse();
		try {
			BaseResponse checkRes = checkAuthId(UpdateServerConfigResponse.class, header);
			if (checkRes != null) {
				return (UpdateServerConfigResponse) (Object) checkRes;
			}
			response = SystemOperation.updateServerConfig(header, request);
		} catch (Exception ex) {
			response.getError().fillErrorInfo(3,
					-30318,
					res.getString("DNSERVER_525") + ex.getMessage(),
					CommonFunc.getLogFromError(ex));
		}
		return response;
	}

	/**
	 * No session check is made; the storager for the object's type runs its unique-field check and
	 * reports any clash on the returned response, so the request must carry an object.
	 */
	public static CreateDNObjectResponse createObjectUniqueCheck(Header header, CreateDNObjectRequest req) {
		
		CreateDNObjectResponse res = new CreateDNObjectResponse();
		DNObjectStoragerManager.getStorager(req.getObject().fetchIdentify()).objectUniqueFieldsCheck(
				header, req.getObject(), null, req, res);
		
		return res;
	}
}

/*
 * Server operations that keep business-system users and their report permissions in step with
 * local storage. loadReports lists the report file properties visible under a valid session.
 * saveUserReportsRight writes the permissions supplied in the request, logging in first when
 * needed. updateBusinessUserRights runs a configured SQL template against a business database and
 * creates, updates or deletes local users and their non-writable permission rows from its result.
 * The write paths reload the shared UserFileSecurityPool (and, on update, UserPool) after the
 * storage changes.
 */
package com.valrerio.dnserver;

import com.valrerio.db.DNDataset;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.config.ConnInfo;
import com.valrerio.knowledge.object.BusinessUserReports;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.LoadReportsRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.SaveUserReportsRightRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateBusinessUserRightsRequest;
import com.valrerio.knowledge.response.LoadReportsResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.SaveUserReportsRightResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateBusinessUserRightsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.util.CommonFunc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

public class BusinessUserReportsOperation {

	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static Logger logger = Logger.getLogger(BusinessUserReportsOperation.class.getName());

	/**
	 * 通过用户登录信息，加载该用户所有可见的报表
	 */
	public static LoadReportsResponse loadReports(Header header, LoadReportsRequest request)
			throws Exception {

		LoadReportsResponse loadResponse = new LoadReportsResponse();

		// The auth id is required and must still map to a live session; otherwise a login failure
		// is returned in the response rather than thrown.
		if (header == null || header.getAuthId() == null || header.getAuthId().equals("")) {
			loadResponse.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_LOGINFAIL,
					res.getString("DNSERVER_472") + "\u03b4??????");
			return loadResponse;
		}
		// 检测用户的当前Session是否过期，如果过期则不允许操作
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		if (authInfo == SessionPool.emptyAuthInfo) {
			loadResponse.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_LOGINFAIL,
					res.getString("DNSERVER_472") + "\u03b4??????");
			return loadResponse;
		}

		try {

			SelectDNObjectsResponse selectRes = null;

			// The first condition restricts fileTypeName to the requested report types, defaulting
			// to dnr, dnc and dnq when the request gives none or an empty array.
			Condition[] conditions = { new Condition("", ""), new Condition("", "") };
			conditions[0].setPropertyName("fileTypeName");
			conditions[0].setMatch(null);
			conditions[0].setMatchList((request.getReportTypeNames() == null || request
					.getReportTypeNames().length <= 0) ? new String[] { "dnr", "dnc", "dnq" }
					: request.getReportTypeNames());

			SelectDNObjectsRequest selectReq = new SelectDNObjectsRequest();

			selectReq.setDnObjectType(Const.ID_FILEPROPERTY);

			selectReq.setId(null);

			selectReq.setName(null);

			selectReq.setIdList(null);

			selectReq.setNameList(null);

			selectReq.setConditionList(conditions);

			selectReq.setExtraParams(null);

			selectRes = DNServer.getService().selectDNObjects(header, selectReq);

			// No matching objects yields a response whose report list is null rather than an empty
			// array.
			if (selectRes.getItems() == null || selectRes.getItems().length <= 0) {
				loadResponse.setReports4Self(null);
				return loadResponse;
			}
			// 多加判断，过滤脏数据
			List list = new ArrayList();
			// Entries whose file type name is "-" (any case) are dropped; every item is cast to
			// FileProperty.
			for (int i = 0; i < selectRes.getItems().length; ++i) {
				if ((!((FileProperty) selectRes.getItems()[i]).getFileTypeName().equalsIgnoreCase(
						"-"))) {
					list.add((FileProperty) selectRes.getItems()[i]);
				}
			}

			loadResponse.setReports4Self((FileProperty[]) list.toArray(new FileProperty[0]));

		} catch (Exception ex) {
			// Any failure is rethrown with only its message, so the original exception and stack
			// trace are not kept.
			throw new Exception("Error to loadReports:" + ex.getMessage());
		}

		return loadResponse;
	}

	/**
	 * 保存用户以及报表权限信息 权限信息按照UserFileSecurity表将用户和报表同步
	 */
	public static SaveUserReportsRightResponse saveUserReportsRight(Header header,
			SaveUserReportsRightRequest request) throws Exception {
		SaveUserReportsRightResponse response = new SaveUserReportsRightResponse();
		response.setLoginGUID(header.getAuthId());
		// The existing session is reused only when it belongs to the user named in the request; a
		// missing auth id, an expired session or a different user all lead to a fresh login below.
		boolean isLogined = false;
		if (header.getAuthId() != null && !header.getAuthId().equals("")) {
			AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
			if (authInfo == SessionPool.emptyAuthInfo) {
				isLogined = false;
			} else if (authInfo.getUserName().equals(request.getUserName())) {
				isLogined = true;
			}
		}
		BusinessUserReports[] userReports = null;
		try {
			// 如果没有登陆
			if (!isLogined) {

				LoginRequest loginRequest = new LoginRequest();
				loginRequest.setUser(request.getUserName());
				loginRequest.setPassword(request.getPassword());
				loginRequest.setSourceType(0);
				loginRequest.setClientName("HappyServer");
				loginRequest.setClientVersion("6.4.0");

				LoginResponse loginResponse = DNServer.getService().login(header, loginRequest);
				if (loginResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
					response.getError().fillErrorInfo(loginResponse.getError().getErrorType(),
							loginResponse.getError().getErrorId(),
							loginResponse.getError().getErrorInfo(),
							loginResponse.getError().getErrorLog());
					return response;
				}

				// The new auth id is written back into the shared header, so the storage calls
				// below and the response both use the fresh session.
				response.setLoginGUID(loginResponse.getAuthId());
				header.setAuthId(loginResponse.getAuthId());
			}
			userReports = request.getBusinessUserReports();
			String userId = null;
			// For each entry: resolve or create the user, delete all of its permission rows, then
			// insert one fully granted row per report id, so the request replaces rather than
			// merges that user's permissions.
			for (int i = 0; i < userReports.length; i++) {

				BusinessUserReports curUserReport = userReports[i];
				DNObject[] reportIds = curUserReport.getReportIds();

				// 在User表中是否存在，没有就创建用户
				userId = getUserIdByName(header.getTargetVolume(), curUserReport.getUserName());
				if (userId == null || userId.equals("")) {
					User newUser = new User();
					newUser.setName(curUserReport.getUserName());
					newUser.setDescription("周边业务系统用户");
					newUser.setStatus(0);
					newUser.setType(0);
					newUser.setHomeFolderId("0");
					newUser.setHomeFolderName("/");

					DNServer.storageManager.insert(header.getTargetVolume(), newUser);

					// After the insert the id is looked up by name again, since the new user's id
					// is only taken from storage here.
					userId = getUserIdByName(header.getTargetVolume(), curUserReport.getUserName());
				}

				// 根据用户ID，删除该用户所有权限记录
				Condition[] deleteCondtions = new Condition[1];
				deleteCondtions[0] = new Condition("UserId", userId);

				DNServer.storageManager.delete(header.getTargetVolume(),
						new UserFileSecurity().fetchMetadata(), deleteCondtions);

				// 保存用户报表权限信息
				UserFileSecurity ufs = new UserFileSecurity();
				for (int j = 0; j < reportIds.length; j++) {
					ufs.setFileId(reportIds[j].getId());
					ufs.setUserId(userId);
					ufs.setVisible(true);
					ufs.setWritable(true);
					ufs.setReadable(true);

					DNServer.storageManager.insert(header.getTargetVolume(), ufs);
				}
			}

			// The permission cache for the volume is reloaded once, after every user has been
			// written.
			UserFileSecurityPool.getInstance().fillAll(header.getTargetVolume());

		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}

		return response;
	}

	/**
	 * 根据用户姓名获取用户ID
	 * 
	 * @param name
	 *            用户姓名
	 * @return 用户ID
	 */
	private static String getUserIdByName(String volumeName, String name) {
		// Returns the id of the first user whose name matches, or an empty string when none
		// exists; callers test for both null and empty.
		List list = DNServer.storageManager.search(volumeName, (new User()).fetchMetadata(),
				new Condition[] { new Condition("name", name) });

		// 如果返回为空,No User Return "";
		if (list.size() > 0) {
			return ((User) (list.get(0))).getId();
		}

		return "";
	}

	/**
	 * 判断MAP中sKey对应的以;分隔的值里是否包含sValue
	 * 
	 * @param map
	 *            需要查比的MAP
	 * @param sKey
	 *            需要查比的MAP的KEY
	 * @param sValue
	 *            需要查比的值
	 * 
	 * @return 包含返回true，否则返回false
	 */
	private static boolean isExistsInMapValue(Map map, String sKey, String sValue) {
		String[] arr = null;
		// Works on a copy of the map and compares parts whole: a value of "10;11" gives true for
		// "11" but false for "1".
		Map mapInner = new HashMap(map);

		String sKeyValue = (String) mapInner.get(sKey);
		/* 如果不存在KEY,返回false */
		if (sKeyValue == null)
			return false;

		arr = sKeyValue.split(";");
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(sValue))
				return true;

		}
		return false;
	}

	/**
	 * 按用户信息汇总结果集，同一用户的报表ID以;拼接
	 * 
	 * @param resultSet
	 *            需要汇总的数据
	 * @param userIds
	 *            汇总后的用户信息及报表ID
	 */
	private static void getRepetitiveUserNames(DNDataset resultSet, Map userIds) {

		// Consumes the dataset from its current row to the end and skips rows with fewer than four
		// columns. Rows (7, alice, pw, 10), (7, alice, pw, 11) and (7, alice, pw, 10) collapse to
		// one key of the first three columns plus the fixed description, with value "10;11".
		if (userIds == null)
			return;
		String[] values = null;
		String sValue = "";
		String sValued = "";
		StringBuffer sb = new StringBuffer();
		while (!resultSet.eof()) {

			values = resultSet.getRow();
			// KEY: 前三列;用户描述，VALUE: 第四列
			if (values == null || values.length < 4) {
				resultSet.moveNext();
				continue;
			}
			sb.setLength(0);
			sb.append(values[0]).append(";").append(values[1]).append(";");
			sb.append(values[2]).append(";").append("周边业务系统用户");
			sValue = values[3];

			if (!userIds.containsKey(sb.toString())) { // 如果KEY值不存在,将该条记录插入到MAP中去
				userIds.put(sb.toString(), sValue);
			} else if (!isExistsInMapValue(userIds, sb.toString(), sValue)) { // 值不存在时追加到已有值后
				sValued = (String) userIds.get(sb.toString());
				sValued += ";" + sValue;
				userIds.put(sb.toString(), sValued);
			}
			resultSet.moveNext();
		}
	}

	/**
	 * 将数组拼成以,分隔的字符串，dataType为s或S时每项加单引号
	 */
	private static String getFormatString(String[] s, char dataType) {
		// For type s or S each item is quoted with embedded quotes doubled, so {a, b'c} gives
		// 'a','b''c'; any other type passes each item through toNumericLiteral, so {" 1 ", "-2.5"}
		// gives 1,-2.5.
		if (s != null && !s.equals("")) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < s.length; i++) {

				if (dataType == 's' || dataType == 'S') {
					sb.append("'").append(String.valueOf(s[i]).replace("'", "''")).append("'").append(",");
				} else {
					sb.append(toNumericLiteral(s[i])).append(",");
				}
			}
			if (sb.charAt(sb.length() - 1) == ',')
				sb.deleteCharAt(sb.length() - 1);
			return sb.toString();
		}
		return "";
	}

	/**
	 * 校验数值型ID，仅允许数字形式的值拼入SQL
	 */
	private static String toNumericLiteral(String value) {
		// A null item becomes the SQL literal null; anything else must be an optionally signed
		// integer or decimal after trimming, otherwise an IllegalArgumentException stops the whole
		// SQL build.
		if (value == null) {
			return "null";
		}
		String v = value.trim();
		if (!v.matches("[+-]?\\d+(\\.\\d+)?")) {
			throw new IllegalArgumentException("invalid numeric id: " + value);
		}
		return v;
	}

	/**
	 * 保存用户以及报表权限信息
	 * 
	 */
	public static UpdateBusinessUserRightsResponse updateBusinessUserRights(Header header,
			UpdateBusinessUserRightsRequest request) {
		UpdateBusinessUserRightsResponse response = new UpdateBusinessUserRightsResponse();

		if (header == null || header.getAuthId() == null || header.getAuthId().equals("")) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_LOGINFAIL,
					res.getString("DNSERVER_472") + "\u03b4??????");
			return response;
		}
		// 检测用户的当前Session是否过期，如果过期则不允许操作
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		if (authInfo == SessionPool.emptyAuthInfo) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_LOGINFAIL,
					res.getString("DNSERVER_472") + "\u03b4??????");
			return response;
		}

		String[] userIds = request.getUserIds();// *修正SQL语句对应的USERID
		String[] groupIds = request.getGroupIds();// *修正SQL语句对应的组ID

		Map userNamesUpdated = new HashMap();

		try {
			// The business database connection is configured per volume; without one the sync
			// fails before any local change.
			ConnInfo connInfo = Config.USER_RIGHT_SYN_CONFIG
					.getConnInfoByVolumeName(header.getTargetVolume());
			if (connInfo == null)// 同步时，没有配置数据库链接直接报错
				throw new Exception(
						"please specify the db-connection for user right synchronization Operation.volumeName is "
								+ header.getTargetVolume());
			String sSqlUser = "";
			DNDataset dataSetUser = null;
			// 获取业务库链接
			dataSetUser = DBConnPoolManager.getInstance().getDataset(
					DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(),
							connInfo.getConnName()));

			// In the template, text between $ signs is dropped in user mode, text between @ signs
			// in group mode, and text between braces when no id list is given. iDNUserId/sDNUserId
			// and iDNGroupId/sDNGroupId are replaced by the id lists, which are quoted when the s
			// form appears.
			sSqlUser = Config.BUSINESS_SYNCH_USER_RIGHTS_SQL;

			char c = 'i';
			// 如果是按用户的方式:用户id
			if (userIds != null && userIds.length > 0 && (groupIds == null || groupIds.length <= 0)) {
				sSqlUser = sSqlUser.replaceAll("\\$.*\\$", "");
				c = sSqlUser.indexOf("sDNUserId") > 0 ? 's' : 'i'; // 区分开i和s,可以动态用''号
				sSqlUser = sSqlUser.replaceAll("[is]DNUserId", getFormatString(userIds, c));
				sSqlUser = sSqlUser.replaceAll("[\\@\\{\\}]", "");
			} else if (groupIds != null && groupIds.length > 0 && (userIds == null || userIds.length <= 0)) {
				// 如果是按组的方式:组id
				sSqlUser = sSqlUser.replaceAll("\\@.*\\@", "");
				c = sSqlUser.indexOf("sDNGroupId") > 0 ? 's' : 'i'; // 区分开i和s,可以动态用''号
				sSqlUser = sSqlUser.replaceAll("[is]DNGroupId", getFormatString(groupIds, c));
				sSqlUser = sSqlUser.replaceAll("[\\$\\}\\{]", "");
			} else if (groupIds != null && userIds != null && userIds.length > 0 && groupIds.length > 0) {
				// 如果是按混合的方式:组id和用户id
				c = sSqlUser.indexOf("sDNUserId") > 0 ? 's' : 'i'; // 区分开i和s,可以动态用''号
				sSqlUser = sSqlUser.replaceAll("[is]DNUserId", getFormatString(userIds, c));
				c = sSqlUser.indexOf("sDNGroupId") > 0 ? 's' : 'i'; // 区分开i和s,可以动态用''号
				sSqlUser = sSqlUser.replaceAll("[is]DNGroupId", getFormatString(groupIds, c));
				sSqlUser = sSqlUser.replaceAll("[\\$\\@\\}\\{]", "");
			} else {// 如果是按所有的用户方式处理,直接用BUSINESS_SYNCH_USER_RIGHTS_SQL里面填充用户表和权限表
				// Only the brace section is removed here; no id placeholders are filled and the $
				// and @ characters are not stripped.
				sSqlUser = sSqlUser.replaceAll("\\{.*\\}", "");
			}
			String newLocalUserId = null;
			Condition[] deleteCondtions = null;
			Condition condition = null;
			// The query runs before the mode check, so both branches read the same open dataset
			// and each closes it in a finally block.
			dataSetUser.open(sSqlUser);
			// 如果是删除，直接删除本地的用户及其权限
			if (!CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "isDeletion", false)) {

				try {// 按用户汇总报表ID
					getRepetitiveUserNames(dataSetUser, userNamesUpdated);
				} finally {
					dataSetUser.close();
				}
				// 删除条件：用户ID及不可写的权限记录
				deleteCondtions = new Condition[] { new Condition("", ""), new Condition("", "") };
				// Every synced permission is visible, readable and executable but not writable;
				// the same instance is reused, with user id and file id overwritten before each
				// insert.
				UserFileSecurity ufs = new UserFileSecurity();
				ufs.setVisible(true);
				ufs.setWritable(false);
				ufs.setReadable(true);
				ufs.setExecutable(true);
				User newUser = new User();
				String[] userInfo_Key = null;
				String[] userInfo_DNR = null;
				Iterator iterator = userNamesUpdated.keySet().iterator();
				String sKey = null;
				condition = new Condition();
				// 修正用户姓名信息
				while (iterator.hasNext()) {

					sKey = (String) iterator.next();

					// Key parts are [1] user name, [2] password and [3] description; index 0 is
					// not used.
					userInfo_Key = sKey.split(";");
					userInfo_DNR = ((String) (userNamesUpdated.get(sKey))).split(";");
					if (userInfo_Key.length < 4)
						continue;
					// 在User表中是否存在，没有就创建用户
					newLocalUserId = getUserIdByName(header.getTargetVolume(), userInfo_Key[1]);

					newUser.setName(userInfo_Key[1]);// 添加用户姓名
					newUser.setDescription(userInfo_Key[3]);
					newUser.setPassword(userInfo_Key[2]);
					newUser.setStatus(0);
					newUser.setType(0);
					newUser.setHomeFolderId("0");
					newUser.setHomeFolderName("/");
					// New users are inserted and their id is read back by name; existing users are
					// updated in place, matched by id.
					if (newLocalUserId == null || newLocalUserId.equals("")) {
						DNServer.storageManager.insert(header.getTargetVolume(), newUser);
						newLocalUserId = getUserIdByName(header.getTargetVolume(), userInfo_Key[1]);

					} else {// 更新用户

						newUser.setId(newLocalUserId);
						condition.setPropertyName("id");
						condition.setMatch(newLocalUserId);
						DNServer.storageManager.update(header.getTargetVolume(), newUser, new Condition[] { condition });
					}
					deleteCondtions[0].setPropertyName("UserId");
					deleteCondtions[0].setMatch(newLocalUserId);
					deleteCondtions[1].setPropertyName("writable");
					deleteCondtions[1].setMatch("false");

					DNServer.storageManager.delete(header.getTargetVolume(),
							new UserFileSecurity().fetchMetadata(), deleteCondtions);

					// 保存用户报表权限信息
					for (int k = 0; k < userInfo_DNR.length; k++) {
						// For example "10;0;11" grants only files 10 and 11.
						if (userInfo_DNR[k] == null || userInfo_DNR[k].equals("") || userInfo_DNR[k].equalsIgnoreCase("DATANEW_BLANK_FLAG") ||userInfo_DNR[k].equals("0")  ) {							 
                          continue; //跳过空值、空标志或0
						} 
						ufs.setUserId(newLocalUserId);
						ufs.setFileId(userInfo_DNR[k]);
						DNServer.storageManager.insert(header.getTargetVolume(), ufs);
					}
				}
				// Both caches are reloaded only after every user has been processed.
				UserPool.getInstance().fillAll(header.getTargetVolume());
				UserFileSecurityPool.getInstance().fillAll(header.getTargetVolume());
				return response;
			}

			else {
				// 先把用户对应权限信息表记录删除了，再删除USER表对应记录
				String sUserName = null;
				// Per row, the user named in column 1 first loses its permission rows and then its
				// User record; names with no local user are skipped. The single Condition is
				// repointed between the two deletes.
				condition = new Condition();
				deleteCondtions = new Condition[] { condition };
				try {
					while (!dataSetUser.eof()) {
						if (dataSetUser.getRow() == null || dataSetUser.getRow().length < 4
								|| dataSetUser.getRow()[1] == null
								|| dataSetUser.getRow()[1].trim().length() < 0) {
							dataSetUser.moveNext();
							continue;
						}
						sUserName = dataSetUser.getRow()[1];
						newLocalUserId = getUserIdByName(header.getTargetVolume(), sUserName);
						if (newLocalUserId != null && newLocalUserId.trim().length() > 0) {
							deleteCondtions[0].setPropertyName("UserId");
							deleteCondtions[0].setMatch(newLocalUserId);
							DNServer.storageManager.delete(header.getTargetVolume(),
									new UserFileSecurity().fetchMetadata(), deleteCondtions);

							deleteCondtions[0].setPropertyName("id");
							deleteCondtions[0].setMatch(newLocalUserId);
							DNServer.storageManager.delete(header.getTargetVolume(),
									new User().fetchMetadata(), deleteCondtions);
						}
						dataSetUser.moveNext();
					}
				} finally {
					dataSetUser.close();
				}
			}
		} catch (Exception e) {
			// Failures are reported through the response with error type -30329 and a warning log
			// instead of being thrown.
			response.getError().setErrorType(-30329);
			response.getError().setErrorInfo("updateBusinessUserRights:" + e.getMessage());
			logger.warn("ERROR!!!-updateBusinessUserRights:" + e.getMessage());
		}

		return response;
	}
}

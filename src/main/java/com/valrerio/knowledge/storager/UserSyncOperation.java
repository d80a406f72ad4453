/*
 * Imports users into a volume from an external database described by the volume's user-sync
 * configuration. executeSync loads the config, resolves its connection and runs its SQL. For each
 * row it inserts unknown user names and updates known ones whose fields differ, then reloads the
 * volume's user pool. Failures before the query, and SQL errors during it, return error -41000 in
 * the response instead of throwing.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.DNDataset;
import com.valrerio.db.DNField;
import com.valrerio.db.FieldInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserSyncConfig;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UserSyncRequest;
import com.valrerio.knowledge.response.UserSyncResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;

import java.sql.SQLException;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UserSyncOperation {
	private static Logger logger = Logger.getLogger(UserSyncOperation.class
			.getName());
	protected static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	public UserSyncOperation() {
	}

	public static UserSyncResponse executeSync(Header header,
			UserSyncRequest request) {
		logger.info("**************** selectFiles");
		logger.debug(new StringBuilder().append("SelectFilesRequest")
				.append(request).toString());

		UserSyncResponse response = new UserSyncResponse();

		String volumeName = request.getVolumeName();
		// A blank volume name, a missing sync config or a missing connection each stop the sync
		// before any database work.
		if (StringUtils.isBlank(volumeName)) {
			response.getError()
					.fillErrorInfo(
							-41000,
							new StringBuilder()
									.append(res.getString("DNSERVER_2020"))
									.append("volume name is null.").toString());
			return response;
		}
		List configs = HSqldbStorageManager.getInstance().search(volumeName,
				new UserSyncConfig().fetchMetadata(), null);
		if (configs.size() <= 0) {
			response.getError()
					.fillErrorInfo(
							-41000,
							new StringBuilder()
									.append(res.getString("DNSERVER_2020"))
									.append("user synchronized config is not found.")
									.toString());
			return response;
		}
		// Only the first config found is used.
		UserSyncConfig config = (UserSyncConfig) configs.get(0);

		ConnectionInfo info = DBUtil.getConnectionInfo(volumeName,
				config.getConnName(), "0");
		if (info == null) {
			response.getError()
					.fillErrorInfo(
							-41000,
							new StringBuilder()
									.append(res.getString("DNSERVER_2020"))
									.append("connection info is null.")
									.toString());
			return response;
		}
		try {
			DNDataset rs = DBConnPoolManager.getInstance().getDataset(
					DBConnPoolManager.generateBusinessPoolKey(volumeName,
							info.getName()));
			rs.open(config.getSql());
			while (!rs.eof()) {
				// The config names the three columns used for user name, alias and password. Every
				// other column goes into extra params.
				DNField userName = rs.getField(config.getUserName());
				DNField aliasName = rs.getField(config.getAliasName());
				DNField pwdName = rs.getField(config.getPwdName());
				// Users are looked up by name in the pool, which is refilled from storage only
				// after all rows are processed.
				User existUser = (User) UserPool.getInstance()
						.getDNObjectByName(volumeName, userName.getValue());
				if (existUser == null) {
					User user = new User();
					user.setVolumeId(config.getVolumeId());
					user.setName(userName.getValue());
					user.setAlias(aliasName.getValue());
					user.setPassword(pwdName.getValue());
					user.setExtraParams(getOtherParams(config, rs));
					user.setHomeFolderName("/");
					user.setHomeFolderId("0"); //home folder id为默认值"0"
					user.setStatus(0);
					user.setType(User.USER_TYPE_CUSTOM);
					HSqldbStorageManager.getInstance().insert(volumeName, user);
				} else {
					Condition[] conditions = { new Condition("id",
							existUser.getId()) };

					// Name, alias and extra params are compared ignoring case, but the password is
					// compared exactly, so a password that differs only in case still triggers an
					// update.
					if ((existUser.getName().equalsIgnoreCase(userName
							.getValue()))
							&& (existUser.getAlias().equalsIgnoreCase(aliasName
									.getValue()))
							&& (existUser.getPassword()
									.equals(pwdName.getValue()))
							&& (existUser.getExtraParams()
									.equalsIgnoreCase(getOtherParams(config,
											rs)))) {
						// The cursor must be advanced here because continue bypasses the moveNext
						// at the end of the loop. Without it the same row would repeat forever.
						rs.moveNext();
						continue;
					}
					existUser.setName(userName.getValue());
					existUser.setAlias(aliasName.getValue());
					existUser.setPassword(pwdName.getValue());
					existUser.setExtraParams(getOtherParams(config, rs));
					HSqldbStorageManager.getInstance().update(volumeName,
							existUser, conditions);
				}
				rs.moveNext();
			}
			// Reloads the pool so that the inserted and updated users become visible. An
			// SQLException skips this reload.
			UserPool.getInstance().fillAll(volumeName);
		} catch (SQLException e) {
			response.getError().fillErrorInfo(
					-41000,
					new StringBuilder().append(res.getString("DNSERVER_2020"))
							.append(e.getMessage()).toString());
			return response;
		}
		return response;
	}

	/**
	 * Builds "column=value;" pairs for every column except the three mapped ones, matched ignoring
	 * case. Example: columns NAME, ALIAS, PWD, DEPT, MAIL with row values DEPT=hr and MAIL=x give
	 * "DEPT=hr;MAIL=x;". No field info gives an empty string.
	 */
	private static String getOtherParams(UserSyncConfig config, DNDataset rs) {
		StringBuffer params = new StringBuffer();
		FieldInfo[] fields = rs.getFieldInfos();
		for (int i = 0; (fields != null) && (i < fields.length); i++) {
			FieldInfo field = fields[i];
			if ((!(field.getFieldName().equalsIgnoreCase(config.getUserName())))
					&& (!(field.getFieldName().equalsIgnoreCase(config
							.getAliasName())))
					&& (!(field.getFieldName().equalsIgnoreCase(config
							.getPwdName())))) {
				params.append(field.getFieldName()).append("=")
						.append(rs.getField(field.getFieldName()).getValue())
						.append(";");
			}
		}
		return params.toString();
	}
}

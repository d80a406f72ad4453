/*
 * Stores user objects through the generic DNObjectStorager and adds user checks before create and
 * update. A create is refused for the reserved name "sa". It is also refused when the tenant's
 * licensed user limit is exceeded, or when another user in the same tenant already has the same
 * phone or ding id. Update repeats the uniqueness checks, but it recounts the limit only when
 * login is being re-enabled. Create and delete need admin privilege, while a user may also update
 * their own record.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.AuthException;
import com.valrerio.auth.VerifierImpl;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerUtil;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

public class UserStorager extends DNObjectStorager {
	Logger logger = Logger.getLogger(UserStorager.class.getName());
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	protected boolean nameIsIdentical() {
		return false;
	}

	/**
	 * Each rejection returns a response that carries only the error, and nothing is stored. The
	 * checks run in this order: name, quota, phone, ding id. A request that fails several checks
	 * therefore reports only the first one.
	 */
	public CreateDNObjectResponse create(Header header,
			CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		// The comparison ignores case, so "SA" and "Sa" are refused as well.
		if (StringUtils.equalsIgnoreCase(request.getObject().getName(), "sa")) {
			CreateDNObjectResponse response = new CreateDNObjectResponse();
			response.getError().fillErrorInfo(ErrorConst.NORMAL_COMMON_INVALID_OBJCT_NAME, "用户名不允许为sa！");
			return response;
		}
		// A user created with login disabled skips the quota check, because only users whose
		// loginDisabled is "0" are counted.
		if (!((User) request.getObject()).isLoginDisabled()) {
			// With a session auth id, the tenant is resolved from the session inside
			// checkMaxUsers. Without one, the tenant id on the new object is used.
			if (StringUtils.isNotEmpty(header.getAuthId())) {
				try {
					checkMaxUsers(header);
				} catch (AuthException e) {
					CreateDNObjectResponse response = new CreateDNObjectResponse();
					response.getError().fillErrorInfo(-10503, e.getMessage());
					return response;
				}
			} else {
				try {
					checkMaxUsersByTenant(((User) request.getObject())
							.getTenantId());
				} catch (AuthException e) {
					CreateDNObjectResponse response = new CreateDNObjectResponse();
					response.getError().fillErrorInfo(-10503, e.getMessage());
					return response;
				}
			}
		}
		String phone = ((User) request.getObject()).getPhone();
		if (StringUtils.isNotBlank(phone)) {
			String tenantId = getTenantId(header, request.getObject());
			// A blank phone is never checked, so any number of users may have none. Any existing
			// user in the tenant with this phone blocks the create, since a new user has no id to
			// exclude.
			List list = HSqldbStorageManager.getInstance().search(
					Const.SYSTEM_VOLUME, new User().fetchMetadata(),
					new Condition[] { new Condition("tenantId", tenantId),
							new Condition("phone", phone) });
			if (list != null && list.size() > 0) {
				CreateDNObjectResponse response = new CreateDNObjectResponse();
				response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, "当前手机号已存在！");
				return response;
			}
		}
		try {
			checkDingId((User) request.getObject(),
					getTenantId(header, request.getObject()), false);
		} catch (Exception e) {
			CreateDNObjectResponse response = new CreateDNObjectResponse();
			response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, e.getMessage());
			return response;
		}
		// Sets the base-class duplicate flag to true for users, whereas VolumeStorager sets the
		// same flag to false.
		request.setIgnoreDup(true);
		return super.create(header, request, personOp);
	}

	/**
	 * The quota is checked only when the request enables login and the pooled copy of the user has
	 * it disabled. Example: stored disabled and request enabled, so the count is verified. If the
	 * stored user is already enabled or is absent from the pool, there is no check. Failures
	 * become error -10503.
	 */
	public OperationResponse update(Header header,
			UpdateDNObjectRequest request, IPersonalizedOperation personOp) {
		try {
			if (!((User) request.getAttributes()).isLoginDisabled()) {
				User befUser = UserPool.getInstance().getUser(
						Const.SYSTEM_VOLUME,
						((User) request.getAttributes()).getId());
				if ((befUser != null) && befUser.isLoginDisabled()) {
					checkMaxUsers(header);
				}
			}
		} catch (AuthException e) {
			OperationResponse response = new OperationResponse();
			response.getError().fillErrorInfo(-10503, e.getMessage());
			return response;
		}
		String phone = ((User) request.getAttributes()).getPhone();
		if (StringUtils.isNotBlank(phone)) {
			String tenantId = getTenantId(header, request.getAttributes());
			String userId = ((User) request.getAttributes()).getId();
			// The "<>" condition excludes the user being updated, so keeping one's own phone is
			// not a conflict. Passing true to checkDingId adds the same exclusion.
			List list = HSqldbStorageManager.getInstance().search(
					Const.SYSTEM_VOLUME,
					new User().fetchMetadata(),
					new Condition[] { new Condition("id", "<>", userId),
							new Condition("phone", phone),
							new Condition("tenantId", tenantId) });
			if (list != null && list.size() > 0) {
				OperationResponse response = new OperationResponse();
				response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, "当前手机号已存在！");
				return response;
			}
		}
		try {
			checkDingId((User) request.getAttributes(),
					getTenantId(header, request.getAttributes()), true);
		} catch (Exception e) {
			OperationResponse response = new OperationResponse();
			response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, e.getMessage());
			return response;
		}
		return super.update(header, request, personOp);
	}

	/**
	 * When the header has an auth id, the session tenant wins and the object's tenantId is
	 * ignored.
	 */
	private String getTenantId(Header header, DNObject obj) {
		if (StringUtils.isNotEmpty(header.getAuthId())) {
			return SessionPool.getInstance().getTenantId(header.getAuthId());
		}
		return obj.getTenantId();
	}

	/**
	 * The check is skipped when either the ding id or the tenant is blank. A match throws a plain
	 * Exception whose message the callers copy into the error. Otherwise it always returns true,
	 * so callers rely on the exception and not on the result.
	 */
	private boolean checkDingId(User user, String tenantId, boolean isUpdate)
			throws Exception {
		String dingId = user.getDingId();
		if ((StringUtils.isNotBlank(dingId))
				&& (StringUtils.isNotBlank(tenantId))) {
			List<Condition> conds = new ArrayList();
			conds.add(new Condition("tenantId", tenantId));
			conds.add(new Condition("dingId", dingId));
			if (isUpdate) {
				String userId = user.getId();
				conds.add(new Condition("id", "<>", userId));
			}
			List list = HSqldbStorageManager.getInstance().search(
					Const.SYSTEM_VOLUME, new User().fetchMetadata(),
					conds.toArray(new Condition[0]));
			if ((list != null) && (list.size() > 0)) {
				throw new Exception("当前钉钉号已存在！");
			}
		}
		return true;
	}

	/**
	 * Counts the tenant's objects for code 25 whose loginDisabled is "0". The minus one and the
	 * later plus one cancel out, so verifyUsers receives exactly that count to compare with
	 * maxUsers. An AuthException propagates to the caller.
	 */
	private void checkMaxUsers(Header header) throws AuthException {
		String tenantId = SessionPool.getInstance().getTenantId(
				header.getAuthId());

		List<Condition> extConds = new ArrayList();
		extConds.add(new Condition("loginDisabled", "0"));
		int userNum = ServerUtil.getTenantObjectTotalCount(
				Const.SYSTEM_VOLUME, 25, tenantId, extConds) - 1;

		AuthConfig auth = DNServer.getAuth(tenantId);
		userNum++;
		VerifierImpl.verifyUsers(userNum, auth.getMaxUsers());
	}

	/**
	 * Performs the same count and verification as checkMaxUsers, for callers that hold a tenant id
	 * instead of a session.
	 */
	private void checkMaxUsersByTenant(String tenantId) throws AuthException {
		List<Condition> extConds = new ArrayList();
		extConds.add(new Condition("loginDisabled", "0"));
		int userNum = ServerUtil.getTenantObjectTotalCount(
				Const.SYSTEM_VOLUME, 25, tenantId, extConds) - 1;

		AuthConfig auth = DNServer.getAuth(tenantId);
		userNum++;
		VerifierImpl.verifyUsers(userNum, auth.getMaxUsers());
	}

	/**
	 * This shared array adds type = "0" to every delete, so only users of that type are matched.
	 */
	private static final Condition[] extraDeleteConds = {
			new Condition("type", Integer.toString(0)) };

	protected Condition[] getExtraDeleteConditons(Header header,
			DeleteDNObjectRequest request) {
		return extraDeleteConds;
	}

	protected boolean needDeleteEach() {
		return true;
	}

	protected void extraDeleteEach(Header header,
			DeleteDNObjectRequest request, DNObject object) {
	}

	public void extraDeleteAfter(Header header, DeleteDNObjectRequest request,
			OperationResponse response) {
	}

	protected void extraSelectAfter(Header header,
			SelectDNObjectsRequest request, List objects) {
	}

	protected boolean needUpdateEach() {
		return true;
	}

	/**
	 * Runs per updated object. The stored type overwrites the type in the request, so an update
	 * cannot change a user's type. System users are also forced to stay login-enabled. Example:
	 * loginDisabled true sent for a system user is saved as false.
	 */
	protected void extraUpdateEachBefore(Header header,
			UpdateDNObjectRequest request, DNObject object) {
		User attributes = (User) request.getAttributes();
		if (attributes != null) {
			attributes.setType(((User) object).getType());
			boolean isLoginDisabled = attributes.isLoginDisabled();
			if (((User) object).getType() == User.USER_TYPE_SYSTEM) {
				isLoginDisabled = false;
				attributes.setType(User.USER_TYPE_SYSTEM);
			}
			attributes.setLoginDisabled(isLoginDisabled);
		}
	}

	protected void extraUpdateEachAfter(Header header,
			UpdateDNObjectRequest request, DNObject object) {
	}

	public void extraUpdateAfter(Header header, UpdateDNObjectRequest request,
			OperationResponse response) {
	}

	/**
	 * Create and delete both require admin privilege on the header's target volume, checked
	 * against the session's auth info.
	 */
	protected boolean hasCreatePermission(Header header,
			CreateDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	protected boolean hasDeletePermission(Header header,
			DeleteDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		return PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(),
				authInfo);
	}

	/**
	 * Admins may update anyone, and other users may update only the record whose id equals their
	 * own. A missing session or missing attributes means the update is denied.
	 */
	protected boolean hasUpdatePermission(Header header,
			UpdateDNObjectRequest request) {
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		if (PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(), authInfo))
			return true;
		if ((request.getAttributes() != null)
				&& (authInfo != null)
				&& (authInfo.getUserId() != null)
				&& (authInfo.getUserId().equals(request.getAttributes().getId()))) {
			return true;
		}
		return false;
	}
}

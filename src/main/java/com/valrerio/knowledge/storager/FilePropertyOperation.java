/*
 * Static helpers that look up, list, create, update and delete file and folder records
 * (FileProperty) in a volume, and resolve their permissions and paths. Single-record lookups go
 * through the FilePropertyPool cache, queries and writes go through HSqldbStorageManager, and raw
 * content sits on disk under the volume's data path with a .dat suffix. The request entry points
 * take a Header whose target volume scopes their queries. They resolve a parent folder from an id
 * or a slash path, check permission bits, write the database row and then refresh the matching
 * pool, calling IPersonalizedOperation hooks around selects, deletes and updates. Paths, ancestor
 * chains and copy-name collisions are worked out by following parentId links recursively.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNObjectPath;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GroupFileSecurity;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.PropertyExt;
import com.valrerio.knowledge.object.ReportResult;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.UserFileSecurity;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.GroupFileSecurityPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.User2Group;
import com.valrerio.knowledge.pool.UserFileSecurityPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.GetGroupFileSecurityRequest;
import com.valrerio.knowledge.request.GetUserFileSecurityRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateFileRequest;
import com.valrerio.knowledge.response.BaseResponse;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

public class FilePropertyOperation {

	/**
	 * Bundle from which error texts are fetched by key when a response's error info is filled.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	private static Logger logger = Logger.getLogger(FilePropertyOperation.class.getName());

	/**
	 * Values for the iOpMode argument of the naming helpers. Only the move value (2) changes their
	 * behaviour: in move mode a name or alias whose single match is the file itself may be kept.
	 */
	protected static final int OPERATION_MODE_COPY = 0;
	protected static final int OPERATION_MODE_UPLOAD = 1;
	protected static final int OPERATION_MODE_MOVE = 2;

	/*
	 * This function retrieves FileProperty object with the specified file id
	 * from FilePropertyPool. Return null if FileProperty object of specified id
	 * is not found.
	 */
	public static FileProperty getFileById(String volume, String fileId) {
		return FilePropertyPool.getInstance().getFileProperty(volume, fileId);
	}

	/**
	 * When the pool has no file by that name, the input name itself is returned in place of an id,
	 * not null.
	 */
	public static String getFileIdByName(String volume, String fileName) {
		FileProperty file = FilePropertyPool.getInstance().getFilePropertyByName(volume, fileName);
		if (file != null) {
			return file.getId();
		} else {
			return fileName;
		}
	}

	public static String getFileNameById(String volumeName, String fileId) {
		FileProperty fp = getFileById(volumeName, fileId);
		if (fp == null)
			return null;
		else
			return fp.getName();
	}

	/**
	 * Builds the on-disk path from the pooled record's applyName and name. Null is returned when
	 * the id is unknown to the pool or the name is blank.
	 */
	public static String getFileAbsolutePathById(String volumeName, String fileId) {
		FileProperty fp = getFileById(volumeName, fileId);
		if (fp == null)
			return null;
		else
			return getFileAbsolutePathByName(volumeName, fp.getApplyName(), fp.getName());
	}

	public static String getFileAbsolutePathByName(String volumeName, String fileName) {
		return getFileAbsolutePathByName(volumeName, null, fileName);
	}

	/**
	 * Example: with a data path P, applyName "a" and fileName "f", the result is P/a/f.dat. A
	 * blank applyName gives P/f.dat, and a blank fileName gives null.
	 */
	public static String getFileAbsolutePathByName(String volumeName, String applyName, String fileName) {
		if (StringUtils.isBlank(fileName)) {
			return null;
		} else {
			if (StringUtils.isBlank(applyName)) {
				return KnowledgeUtil.getRealDBPath(volumeName) + File.separator + fileName + ".dat";
			} else {
				return KnowledgeUtil.getRealDBPath(volumeName) + File.separator + applyName + File.separator + fileName
						+ ".dat";
			}
		}
	}

	/**
	 * Runs doSelectFiles with the default tag sort, optionally attaches each hit's content, and
	 * calls the afterSelect hook before returning the items. The extraParams needContent (default
	 * false) and charsetName (default GBK) control the content load.
	 */
	public static SelectDNObjectsResponse selectFiles(Header header, SelectDNObjectsRequest request,
			IPersonalizedOperation personOp) {
		logger.info("**************** selectFiles");
		logger.debug(new StringBuilder("SelectFilesRequest").append(request).toString());
		SessionPool.getInstance().findAuthInfo(header.getAuthId());
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();

		FileProperty[] files;
		files = doSelectFiles(header, request);

		String charsetName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "charsetName", "GBK");
		boolean needContent = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "needContent", false);
		// With needContent, each file gets its Attachment and is passed back to the pool through
		// createFile, so later pool lookups see that record.
		if (needContent) {
			Attachment attachment = null;
			int count = files.length;
			for (int i = 0; i < count; i++) {
				attachment = FilePropertyOperation.getAttachmentById(header.getTargetVolume(), files[i].getId(),
						charsetName);
				files[i].setContent(attachment);
				FilePropertyPool.getInstance().createFile(header.getTargetVolume(), files[i]);
			}
		}

		// run customized operations
		personOp.afterSelect(header, request);

		response.setItems(files);
		logger.debug(new StringBuilder("SelectDNObjectsResponse: ").append(response).toString());
		return response;

	}

	/**
	 * Builds a condition list from the request and searches the FileProperty table. Only one of
	 * id, name, idList, nameList, condition or conditionList is used, taken in that order of
	 * precedence. Parent folder and file type conditions are then added on top. sortByTag 1 adds
	 * an ascending Tag sort and 2 a descending one; any other value adds none.
	 */
	protected static FileProperty[] doSelectFiles(Header header, SelectDNObjectsRequest request, int sortByTag,
			boolean isRecursive) {
		String parentFolderId = CommonFunc.getStringValueFromParams(request.getExtraParams(), "parentFolderId", null);
		String parentFolderName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "parentFolderName",
				null);
		String fileType = CommonFunc.getStringValueFromParams(request.getExtraParams(), "fileType", null);
		boolean latestVersionOnly = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "latestVersionOnly",
				false);

		// parentFolderId wins over parentFolderName. A virtual folder id is mapped to its root
		// folder id, and a folder name is resolved as a slash path to a folder.
		String parentId = getPathIdFromRequestParameter(header, parentFolderId, parentFolderName);

		ArrayList conditionList = new ArrayList();
		List fileList = null;
		if (StringUtils.isNotBlank(request.getId())) {
			conditionList.add(new Condition("id", request.getId()));
		} else if (StringUtils.isNotBlank(request.getName())) {
			// A lookup by name is served from the pool first. A hit returns at once and skips the
			// parent, type and sort handling below.
			FileProperty file = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(),
					request.getName());
			if (file != null) {
				fileList = new ArrayList();
				fileList.add(file);
				return (FileProperty[]) fileList.toArray(new FileProperty[0]);
			} else {
				conditionList.add(new Condition("name", request.getName()));
			}
		} else if (request.getIdList() != null) {
			conditionList.add(new Condition("id", request.getIdList()));
		} else if (request.getNameList() != null) {
			conditionList.add(new Condition("name", request.getNameList()));
		} else if (request.getCondition() != null) {
			conditionList.add(request.getCondition());
		} else if (request.getConditionList() != null) {
			int count = request.getConditionList().length;
			for (int i = 0; i < count; i++) {
				conditionList.add(request.getConditionList()[i]);
			}
		}
		if (parentId != null) {
			conditionList.add(new Condition("parentid", parentId));
		}
		if ((fileType != null) && (!fileType.equals(""))) {
			// fileType may list several types separated by ';'. For example, "doc;xls" becomes one
			// condition over both values.
			conditionList.add(new Condition("filetypeName", fileType.split(";")));
		}
		// With no condition at all the search is not run, so an empty request yields an empty
		// array rather than every file.
		if (conditionList.size() == 0) {
			logger.info("no any conditon is specified!");
			return new FileProperty[0];
		}
		Condition[] conditions = (Condition[]) conditionList.toArray(new Condition[0]);

		String filterPropertyName = null;
		String[] joinPropertyNames = ((String[]) null);
		if (latestVersionOnly) {
			filterPropertyName = "version";
			joinPropertyNames = new String[] { "name", "filetypeName", "parentId" };
		}

		Sort[] sorts = request.getSorts();
		int topCount = request.getTopCount();
		// Default sorting applies only when the request has no sorts. A sortTopCount of 0 or more
		// replaces topCount and sorts newest timeStamp first. Otherwise rows are ordered by
		// fileTypeName, then by Tag as sortByTag says, then by alias.
		if (ArrayUtils.isEmpty(sorts)) {
			int sortTopCount = CommonFunc.getIntValueFromParams(request.getExtraParams(), "sortTopCount", -1);
			if (sortTopCount > -1) {
				topCount = sortTopCount;
				sorts = (Sort[]) ArrayUtils.add(sorts, new Sort("timeStamp", Sort.SORT_DESC));
			} else {
				sorts = (Sort[]) ArrayUtils.add(sorts, new Sort("fileTypeName", Sort.SORT_ASC));
				if (sortByTag == 1) {
					sorts = (Sort[]) ArrayUtils.add(sorts, new Sort("Tag", Sort.SORT_ASC));
				} else if (sortByTag == 2) {
					sorts = (Sort[]) ArrayUtils.add(sorts, new Sort("Tag", Sort.SORT_DESC));
				}

				sorts = (Sort[]) ArrayUtils.add(sorts, new Sort("alias", Sort.SORT_ASC));
			}
		}

		if (fileList == null) {
			fileList = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					new FileProperty().fetchMetadata(), conditions, sorts, topCount, filterPropertyName,
					joinPropertyNames, false);
		}

		return (FileProperty[]) fileList.toArray(new FileProperty[0]);
	}

	protected static FileProperty[] doSelectFiles(Header header, SelectDNObjectsRequest request) {
		return doSelectFiles(header, request, 1, false);
	}

	/**
	 * Returns null when neither argument is usable. A non-empty id is returned as given unless it
	 * is a virtual folder id, and a name is resolved as a path restricted to folders (type "-").
	 */
	protected static String getPathIdFromRequestParameter(Header header, String folderId, String folderName) {
		if ((folderId != null) && (folderId.length() > 0)) {
			if (FileTypeNameUtil.isVirtualFolder(folderId)) {
				return FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), folderId);
			}
			return folderId;
		}
		if (folderName != null) {
			return getPathId(header, folderName, "-");
		}

		return null;
	}

	protected static String getPathId(Header header, String path) {
		return getPathId(header, path, null);
	}

	/**
	 * Walks an absolute path one segment at a time, searching the children of the current parentId
	 * for a name match. Example: "/a/b" splits into ["", "a", "b"]. Step 0 sets parentId to "0"
	 * and finds child "a"; step 1 searches a's children for "b" and returns its id. A missing
	 * segment ends the walk with null. A relative or empty path gives null, "/" gives "0", and a
	 * trailing slash is dropped by split, so "/a/" resolves like "/a".
	 */
	protected static String getPathId(Header header, String path, String fileTypeName) {
		String id = null;

		if ((path == null) || (path.equals("")) || (path.charAt(0) != '/')) {
			return id;
		}
		if (path.equals("/")) {
			return "0";
		}

		String parentId = "";
		FileProperty item = new FileProperty();

		String[] strs = path.split("/");
		for (int i = 0; i < strs.length - 1; i++) {
			if ((i == 0) && (strs[i].equals(""))) {
				parentId = "0";
			}
			List items = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), item.fetchMetadata(),
					new Condition[] { new Condition("parentId", parentId) });
			boolean exists = false;

			for (int j = 0; j < items.size(); j++) {
				item = (FileProperty) items.get(j);
				if (item.getName().equals(strs[(i + 1)])) {
					// With a type filter, a same-named sibling of another type is skipped and the
					// search continues. This applies to every segment, not only the last one.
					if ((fileTypeName != null) && (!fileTypeName.equals(item.getFileTypeName()))) {
						continue;
					}
					if (i == strs.length - 2) {
						id = item.getId();
						return id;
					}
					parentId = item.getId();
					exists = true;
					break;
				}

			}

			if (!exists) {
				break;
			}
		}
		return id;
	}

	/**
	 * Prefers the Attachment row in the database. When there is none, it builds an attachment from
	 * the data read by id through KnowledgeUtil, with length 0 when that read returns null.
	 */
	public static Attachment getAttachmentById(String volume, String fileId, String charsetName) {
		Attachment result = null;
		List files = HSqldbStorageManager.getInstance().search(volume, new Attachment().fetchMetadata(),
				new Condition[] { new Condition("id", fileId) }, null, 0L, true);
		result = files.size() > 0 ? (Attachment) files.get(0) : null;
		if (result == null) {
			result = new Attachment();
			result.setContentData(KnowledgeUtil.readKnowledgeDataById(volume, fileId));
			result.setContentLength(result.getContentData() == null ? 0 : result.getContentData().length);
		}

		// Content whose first byte is '<' is also decoded to a string with the given charset. A
		// decoding exception is swallowed, and the attachment is returned with its bytes as they
		// were.
		if ((result.getContentData() != null) && (result.getContentData().length > 0)
				&& (result.getContentData()[0] == '<')) {
			try {
				result.setContentString(new String(result.getContentData(), charsetName));
			} catch (Exception localException) {
			}
		}
		return result;
	}

	/**
	 * True only when the volume exists and its FileTraversalMode parameter equals "1", compared
	 * ignoring case.
	 */
	protected static boolean isVolumeFileTraversalMode(String volumeName) {
		Volume volume = VolumePool.getInstance().getVolumeByName(volumeName);
		if ((volume != null) && (volume.getParameterValue("FileTraversalMode").equalsIgnoreCase(String.valueOf(1)))) {
			return true;
		}
		return false;
	}

	/**
	 * Reports whether folderId is obj itself or one of its ancestors. The recursive helper writes
	 * its verdict into a StringBuffer, and only an exact "true" counts. If the helper appends
	 * nothing, the result is false.
	 */
	private static boolean folderIsTopOfFileProperty(Header header, DNObject obj, String folderId) {
		if ((obj == null) || (folderId == null) || (folderId.trim().length() <= 0)) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		folderIsTopOfFileProperty(header, obj, folderId, sb);
		if ((sb.length() > 0) && (sb.toString().equalsIgnoreCase("true")))
			return true;
		return false;
	}

	/**
	 * The parent is read from the pooled record for obj's id, not from obj itself, so an object
	 * missing from the pool yields null.
	 */
	protected static String getObjectParentId(Header header, DNObject obj) {
		if (obj == null)
			return null;
		FileProperty fp = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), obj.getId());
		if (fp != null)
			return fp.getParentId();
		return null;
	}

	/**
	 * A folderId of "0" matches any object with a non-blank parent, and a direct parent match is
	 * accepted at once. Otherwise the parent is loaded and its parentId compared, then the walk
	 * recurses from the grandparent record, so each call covers two levels. Example: for C under B
	 * under A, asking about A with obj C loads B, finds B's parent is A, and appends "true".
	 */
	private static void folderIsTopOfFileProperty(Header header, DNObject obj, String folderId, StringBuffer sb) {
		if ((obj == null) || (folderId == null) || (folderId.trim().length() <= 0)) {
			sb.append("false");
			return;
		}
		if (folderId.equalsIgnoreCase(obj.getId())) {
			sb.append("true");
			return;
		}
		String parentId = getObjectParentId(header, obj);
		if ((parentId == null) || (parentId.trim().length() <= 0)) {
			sb.append("false");
			return;
		}
		// Getting past this branch means folderId is "0" or equals the direct parent, so the
		// answer is true.
		if ((folderId.equalsIgnoreCase("0") == false) && (parentId.equalsIgnoreCase(folderId) == false))
		{

			FileProperty myFp = null;
			myFp = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), parentId);

			if (myFp != null) {
				if (myFp.getParentId().equalsIgnoreCase(folderId)) {
					sb.append("true");
				} else {

					myFp = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(),
							myFp.getParentId());
					folderIsTopOfFileProperty(header, myFp, folderId, sb);
				}
			}

			return;
		}
		sb.append("true");
		return;
	}

	/**
	 * Resolves the six-bit mask tested by the hasFile...Permission methods. Without a signed-in
	 * user the file's everyone mask applies, or 0 for an unknown file. Volume admins get 63, all
	 * six bits. Anyone else goes through the owner, user ACE, group ACE and everyone chain.
	 */
	protected static int getFilePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((authInfo == null) || (authInfo.getUserId() == null)) {
			FileProperty file = getFileById(volume, fileId);
			return file == null ? 0 : file.getEveryonePermissions();
		}
		if (PrivilegeCheck.hasAdminPrivilege(volume, authInfo)) {
			return 63;
		}
		return getUserFilePermission(volume, authInfo.getUserId(), fileId);
	}

	/**
	 * The order of precedence is owner (63), then a user-specific ACE, then groups, then the
	 * everyone mask. A user ACE replaces everything below it, even if it grants fewer bits than a
	 * group would. An unknown file gives 0.
	 */
	private static int getUserFilePermission(String volume, String userId, String fileId) {
		FileProperty file = getFileById(volume, fileId);
		if (file == null) {
			return 0;
		}
		if ((file.getOwner() != null) && (file.getOwner().equals(userId))) {
			return 63;
		}
		// For a given user and file the lookup returns a one-element array whose element is
		// whatever the pool holds, hence the null check on that element.
		UserFileSecurity[] ufss = getUserFileSecurity(volume, userId, fileId);
		if ((ufss != null) && (ufss.length > 0) && (ufss[0] != null)) {
			return ufss[0].caculatePermission();
		}
		// Group ids are taken from the toString of each entry the user-to-group mapping returns.
		List ugMaps = User2Group.getInstance().getGroupByUser(volume, userId);
		if ((ugMaps != null) && (ugMaps.size() > 0)) {
			String[] groupIdList = new String[ugMaps.size()];
			for (int i = 0; i < ugMaps.size(); i++) {
				groupIdList[i] = ugMaps.get(i).toString();
			}
			int permission = getGroupFilePermission(volume, groupIdList, fileId);
			// A negative value means the group lookup threw; the code then falls through to the
			// everyone mask.
			if (permission >= 0) {
				return permission;
			}
		}
		return file.getEveryonePermissions();
	}

	/**
	 * ORs the ACE masks of every group that has one, so group rights add up: a group granting 3
	 * and another granting 4 give 7. The loop stops early once the mask reaches 63. If no group
	 * has an ACE, the file's everyone mask is returned, and any exception yields -1.
	 */
	private static int getGroupFilePermission(String volume, String[] groupIdList, String fileId) {
		try {
			int permission = 0;
			boolean existGroupACE = false;
			for (int i = 0; i < groupIdList.length; i++) {
				GroupFileSecurity[] gfss = getGroupFileSecurity(volume, groupIdList[i], fileId);
				if ((gfss != null) && (gfss.length > 0) && (gfss[0] != null)) {
					existGroupACE = true;
					permission |= gfss[0].caculatePermission();
				}
				if (permission == 63)
					break;
			}
			if (!existGroupACE) {
				FileProperty file = getFileById(volume, fileId);
				return file.getEveryonePermissions();
			}
			return permission;
		} catch (Exception ex) {
		}
		return -1;
	}

	/**
	 * Wraps the lookup below in a response for the target volume. Either id in the request may be
	 * null to widen the query.
	 */
	public static SelectDNObjectsResponse getUserFileSecurity(Header header, GetUserFileSecurityRequest request) {
		logger.info("**************** getUserFileSecurity");
		logger.debug(new StringBuilder("GetUserFileSecurityRequest :").append(request).toString());
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		UserFileSecurity[] ufss = getUserFileSecurity(header.getTargetVolume(), request.getUserId(),
				request.getFileId());
		response.setItems(ufss);
		logger.debug(new StringBuilder("SelectDNObjectsResponse: ").append(response).toString());
		return response;
	}

	/**
	 * With both userId and fileId null, every entry of the volume is returned. With one of them
	 * null, all entries for the other are returned. With both set, the result is a one-element
	 * array holding the pool's entry for that pair, which callers check for null.
	 */
	protected static UserFileSecurity[] getUserFileSecurity(String volume, String userId, String fileId) {
		if ((userId == null) && (fileId == null)) {
			DNObject[] objects = UserFileSecurityPool.getInstance().getAllObject(volume);
			UserFileSecurity[] result = new UserFileSecurity[objects.length];
			for (int i = 0; i < objects.length; i++) {
				result[i] = (UserFileSecurity) objects[i];
			}
			return result;
		}
		if (userId == null) {
			return UserFileSecurityPool.getInstance().getSecuritysByFileId(volume, fileId);
		}
		if (fileId == null) {
			return UserFileSecurityPool.getInstance().getSecuritysByUserId(volume, userId);
		}
		return new UserFileSecurity[] {
				UserFileSecurityPool.getInstance().getUserFileSecurity(volume, userId, fileId) };
	}

	/**
	 * Group counterpart of getUserFileSecurity, with the same rules for null group and file ids.
	 */
	public static SelectDNObjectsResponse getGroupFileSecurity(Header header, GetGroupFileSecurityRequest request) {
		logger.info("**************** getGroupFileSecurity");
		logger.debug(new StringBuilder("GetGroupFileSecurityRequest :").append(request).toString());
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		GroupFileSecurity[] gfss = getGroupFileSecurity(header.getTargetVolume(), request.getGroupId(),
				request.getFileId());
		response.setItems(gfss);
		logger.debug(new StringBuilder("SelectDNObjectsResponse: ").append(response).toString());
		return response;
	}

	/**
	 * Same null-argument rules as the user variant, keyed by group id instead of user id.
	 */
	protected static GroupFileSecurity[] getGroupFileSecurity(String volume, String groupId, String fileId) {
		if ((groupId == null) && (fileId == null)) {
			DNObject[] objects = GroupFileSecurityPool.getInstance().getAllObject(volume);
			GroupFileSecurity[] result = new GroupFileSecurity[objects.length];
			for (int i = 0; i < objects.length; i++) {
				result[i] = (GroupFileSecurity) objects[i];
			}
			return result;
		}
		if (groupId == null) {
			return GroupFileSecurityPool.getInstance().getSecuritysByFileId(volume, fileId);
		}
		if (fileId == null) {
			return GroupFileSecurityPool.getInstance().getSecuritysByGroupId(volume, groupId);
		}
		return new GroupFileSecurity[] {
				GroupFileSecurityPool.getInstance().getGroupFileSecurity(volume, groupId, fileId) };
	}

	/**
	 * Each of these checks tests one bit of the mask: 1 visible, 2 readable, 4 writable, 8
	 * executable, 16 deletable and 32 grantable, as the method names label them.
	 */
	public static boolean hasFileVisiblePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((getFilePermission(volume, fileId, authInfo) & 0x1) == 1) {
			return true;
		}
		return false;
	}

	public static boolean hasFileReadablePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((getFilePermission(volume, fileId, authInfo) & 0x2) == 2) {
			return true;
		}
		return false;
	}

	public static boolean hasFileWritablePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((getFilePermission(volume, fileId, authInfo) & 0x4) == 4) {
			return true;
		}
		return false;
	}

	public static boolean hasFileExecutablePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((getFilePermission(volume, fileId, authInfo) & 0x8) == 8) {
			return true;
		}
		return false;
	}

	/**
	 * Example: the default everyone mask 15 has bit 16 clear, so an ordinary user with no owner,
	 * user or group grant cannot delete such a file.
	 */
	public static boolean hasFileDeletablePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((getFilePermission(volume, fileId, authInfo) & 0x10) == 16) {
			return true;
		}
		return false;
	}

	public static boolean hasFileGrantablePermission(String volume, String fileId, AuthInfo authInfo) {
		if ((getFilePermission(volume, fileId, authInfo) & 0x20) == 32) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves the parent and rejects a duplicate alias among sibling folders. It then fills in a
	 * new folder record (type "-") owned by the caller, inserts it, sets its name to the id it
	 * received, stores that, and caches the record.
	 */
	public static CreateDNObjectResponse createFolder(Header header, CreateFolderRequest request) {
		logger.info("**************** createFolder");
		logger.debug(new StringBuilder("CreateFolderRequest: ").append(request).toString());
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

		FileProperty file = new FileProperty();
		String parentId = getPathIdFromRequestParameter(header, request.getParentFolderId(),
				request.getParentFolderName());
		// A parent that cannot be resolved aborts with a no-parent error before anything is
		// written.
		if (parentId == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPARENT, res.getString("DNSERVER_704"));
			return response;
		}

		if (existsFolderWithTheSameAlias(header.getTargetVolume(), parentId, request.getFolderName())) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS,
					new StringBuilder(String.valueOf(res.getString("DNSERVER_1962"))).append(request.getFolderName())
							.toString());
			return response;
		}

		file.setDescription(request.getDescription());
		file.setFileTypeName("-");
		file.setName(request.getFolderName());
		file.setAlias(request.getFolderName());
		file.setParentId(parentId);
		file.setSize(0L);
		file.setVersion(1);
		file.setTimeStamp(System.currentTimeMillis());
		file.setTag(CommonFunc.getIntValueFromParams(request.getExtraParams(), "tag", 0));
		file.setExtTag(CommonFunc.getIntValueFromParams(request.getExtraParams(), "extTag", 0));
		file.setCategory(CommonFunc.getStringValueFromParams(request.getExtraParams(), "category", ""));
		file.setTenantId(request.getTenantId());
		file.setOwner(authInfo.getUserId());

		FileProperty parent = null;
		// Access type and everyone mask are copied from a stored parent. A parent id with no
		// stored record falls back to shared access with mask 15, which sets bits 1, 2, 4 and 8.
		if (parentId != null) {
			parent = getFileById(header.getTargetVolume(), parentId);
			if (parent != null) {
				file.setAccessType(parent.getAccessType());
				file.setEveryonePermissions(parent.getEveryonePermissions());
			} else {
				// parent is not a stored folder
				file.setAccessType("shared");
				file.setEveryonePermissions(15);
			}
		} else {
			file.setAccessType("shared");
			file.setEveryonePermissions(15);
		}

		// The id read back after the insert becomes the folder's name, so a second update is
		// needed. The alias keeps the requested folder name for display and for the duplicate
		// check.
		HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), file);
		file.setName(file.getId());
		HSqldbStorageManager.getInstance().update(header.getTargetVolume(), file,
				new Condition[] { new Condition("id", file.getId()) });
		FilePropertyPool.getInstance().createFile(header.getTargetVolume(), file);
		response.setReturnId(file.getId());
		response.setReturnObject(file);

		if (parent != null) {
			clonePermissions(header, file, parent);
		}

		logger.debug(new StringBuilder("CreateDNObjectResponse: ").append(response).toString());
		return response;
	}

	/**
	 * Checks for a sibling folder with this alias under the parent, with no record excluded.
	 */
	protected static boolean existsFolderWithTheSameAlias(String volumeName, String parentId, String existsedAlias) {
		return existsFolderWithTheSameAlias(volumeName, parentId, null, existsedAlias, "-");
	}

	/**
	 * Searches siblings by parentId, fileTypeName and alias. With a specifyId, a match whose id
	 * equals it (ignoring case) is the record itself and does not count, so renaming a record to
	 * its own alias passes. Without one, any match counts.
	 */
	protected static boolean existsFolderWithTheSameAlias(String volumeName, String parentId, String specifyId,
			String existsedAlias, String fileType) {
		List list = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("parentId", parentId), new Condition("fileTypeName", fileType),
						new Condition("alias", existsedAlias) });
		FileProperty[] fps = (FileProperty[]) list.toArray(new FileProperty[0]);
		if ((fps != null) && (fps.length > 0)) {
			for (int i = 0; i < fps.length; i++) {
				if (fps[i] != null) {
					if ((specifyId != null) && (specifyId.trim().length() > 0)) {
						if (!specifyId.equalsIgnoreCase(fps[i].getId())) {
							return true;
						}
					} else {
						return true;
					}
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Same search as existsFolderWithTheSameAlias, restricted to folders, but it returns the first
	 * conflicting record instead of a flag, or null when there is none.
	 */
	public static FileProperty getFolderInfoWithTheSameAlias(String volumeName, String parentId, String specifyId,
			String existsedAlias) {
		List list = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("parentId", parentId), new Condition("fileTypeName", "-"),
						new Condition("alias", existsedAlias) });
		FileProperty[] fps = (FileProperty[]) list.toArray(new FileProperty[0]);
		if ((fps != null) && (fps.length > 0)) {
			for (int i = 0; i < fps.length; i++) {
				if (fps[i] != null) {
					if ((specifyId != null) && (specifyId.trim().length() > 0)) {
						if (!specifyId.equalsIgnoreCase(fps[i].getId())) {
							return fps[i];
						}
					} else {
						return fps[i];
					}
				}
			}
		} else {
			return null;
		}

		return null;
	}

	public static void clonePermissions(Header header, FileProperty newFile, FileProperty srcFile) {
	}

	/**
	 * Selects the targets through selectFiles, which also runs the afterSelect hook, and then
	 * deletes them. Per-file failures are collected in a text log and reported as one ignorable
	 * error alongside the count of deleted records. The extraParams recursive flag (default false)
	 * lets non-empty folders be emptied first.
	 */
	public static OperationResponse deleteFile(Header header, DeleteDNObjectRequest request,
			IPersonalizedOperation personOp) {
		logger.info("**************** deleteFile");
		logger.debug(new StringBuilder("SelectDNObjectsRequest: ").append(request).toString());

		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		OperationResponse response = new OperationResponse();
		boolean recursive = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "recursive", false);

		StringBuffer log = new StringBuffer();

		SelectDNObjectsResponse sfResponse = selectFiles(header, request, personOp);

		FileProperty[] files = (FileProperty[]) sfResponse.getItems();

		if (files == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_725"));
			return response;
		}

		int success = doDeleteFiles(header, request, authInfo, log, files, recursive, personOp);

		response.setOperateCount(success);

		// Failures do not stop the loop, so a non-empty log can come with a positive operate
		// count.
		if (log.length() > 0) {
			response.getError().fillErrorInfo(ErrorConst.CANIGNORE_DNOBJECT_FILEDELETE,
					new StringBuilder(String.valueOf(res.getString("DNSERVER_726"))).append(log).toString());
		}

		return response;
	}

	/**
	 * Plain files are deleted directly, while folders and "set" records go through
	 * verifyFolderDeletion and doDeleteDirectory. The result counts every record removed, nested
	 * ones included.
	 */
	private static int doDeleteFiles(Header header, DeleteDNObjectRequest request, AuthInfo authInfo, StringBuffer log,
			FileProperty[] files, boolean recursive, IPersonalizedOperation personOp) {
		int success = 0;
		boolean needPermission = true;
		boolean isDeleteSecurity = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "isDeleteSecurity",
				true);

		for (int i = 0; i < files.length; i++) {
			FileProperty file = files[i];
			String fileId = files[i].getId();
			// The deletable bit is required unless the caller is a system admin and extraParams
			// needScDeletionPermission is explicitly false. It defaults to true, so system admins
			// are checked as well by default.
			needPermission = !PrivilegeCheck.hasSysAdminPrivilege(header.getAuthId(), authInfo)
					|| CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "needScDeletionPermission", true);
			if ((needPermission && !hasFileDeletablePermission(header.getTargetVolume(), fileId, authInfo))) {
				log.append(res.getString("DNSERVER_802")).append(file.getName());
				logger.warn(
						new StringBuilder("No sufficient privilege to delete file ").append(files[i].getName()).append(".").toString());
				continue;
			}

			if ((!isDirectory(file)) && (!isParentIdDependOnName(file))) {
				personOp.beforeDeleteEach(header, request, file);
				success += (doDeleteSingleFile(header, file, isDeleteSecurity) == 1) ? 1 : 0;
				personOp.afterDeleteEach(header, request, file);
			} else {
				if (!verifyFolderDeletion(header, authInfo, file.getId())) {
					log.append(res.getString("DNSERVER_1937")).append(file.getName());
					continue;
				}
				success += doDeleteDirectory(header, request, authInfo, log, file, recursive, personOp,
						isDeleteSecurity);
			}
		}
		return success;
	}

	/**
	 * For a "set" record, the children are the records whose parentId is the set's name and whose
	 * type is the set's own type; for a folder, they are the children by id. A non-empty folder is
	 * only logged when recursive is off. Otherwise its children are deleted first and the folder
	 * last.
	 */
	private static int doDeleteDirectory(Header header, DeleteDNObjectRequest request, AuthInfo authInfo,
			StringBuffer log, FileProperty file, boolean recursive, IPersonalizedOperation personOp,
			boolean isDeleteSecurity) {
		int success = 0;
		String parentId = file.getId();
		String fileType = null;
		if (isParentIdDependOnName(file)) {
			parentId = file.getName();
			fileType = file.getFileTypeName();
		}
		FileProperty[] subitems = doGetFolderItems(header, parentId, null, fileType, false);

		if (subitems.length > 0) {
			if (recursive == false) {
				log.append(res.getString("DNSERVER_801")).append(file.getName());
			} else {
				success += doDeleteFiles(header, request, authInfo, log, subitems, recursive, personOp);
				personOp.beforeDeleteEach(header, request, file);
				success += (doDeleteSingleFile(header, file, isDeleteSecurity) == 1) ? 1 : 0;
				personOp.afterDeleteEach(header, request, file);
			}
		} else {
			personOp.beforeDeleteEach(header, request, file);
			success += (doDeleteSingleFile(header, file, isDeleteSecurity) == 1) ? 1 : 0;
			personOp.afterDeleteEach(header, request, file);
		}
		return success;
	}

	/**
	 * Removes the record, its attachment row, the ReportResult rows keyed by file name for "htm"
	 * files, the on-disk data by name, and the pool entry. It returns 0 only for a null file and 1
	 * otherwise.
	 */
	public static int doDeleteSingleFile(Header header, FileProperty file, boolean isDeleteSecurity) {
		if (file == null)
			return 0;
		HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), file.fetchMetadata(),
				new Condition[] { new Condition("id", file.getId()) });

		HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), new Attachment().fetchMetadata(),
				new Condition[] { new Condition("id", file.getId()) });

		if ((file.getFileType() != null) && (file.getFileType().getName().equals("htm"))) {
			HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), new ReportResult().fetchMetadata(),
					new Condition[] { new Condition("fileName", file.getName()) });
		}

		KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), file.getName());

		// clearCache
		FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), file.getId());
		return 1;
	}

	/**
	 * Id-based variant that does nothing when the id is null or the pool has no record for it, and
	 * otherwise deletes with isDeleteSecurity set to true.
	 */
	protected static void doDeleteSingleFile(Header header, String fileId) {
		if (fileId == null)
			return;
		FileProperty file = FilePropertyOperation.getFileById(header.getTargetVolume(), fileId);
		if ((file != null) && (file.getId() != null)) {
			doDeleteSingleFile(header, file, true);
		}
	}

	/**
	 * Folders are records whose fileTypeName is "-". Unlike isParentIdDependOnName, this requires
	 * a non-null type name.
	 */
	public static boolean isDirectory(FileProperty file) {
		return file.getFileTypeName().equals("-");
	}

	/**
	 * Only "set" records, in any case, use their name rather than their id as the parentId of
	 * their children.
	 */
	public static boolean isParentIdDependOnName(FileProperty file) {
		if ((file == null) || (StringUtils.isBlank(file.getFileTypeName()))) {
			return false;
		}
		if (file.getFileTypeName().equalsIgnoreCase("set")) {
			return true;
		}
		return false;
	}

	/**
	 * System admins and volume admins may always delete a folder. Anyone else needs the deletable
	 * bit on the folder and on everything beneath it.
	 */
	private static boolean verifyFolderDeletion(Header header, AuthInfo authInfo, String folderId) {
		if ((!PrivilegeCheck.hasSysAdminPrivilege(header.getAuthId(), authInfo)) && (!PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(), authInfo)))
			return isHasFolderDeletionPriviledge(header, authInfo, folderId);
		return true;
	}

	/**
	 * Depth-first check. A sub-folder is checked through its whole subtree, a plain file by its
	 * own deletable bit, and the first denial returns false. Children are found by parent id, so
	 * records other than folders are checked only by their own bit.
	 */
	private static boolean isHasFolderDeletionPriviledge(Header header, AuthInfo authInfo, String folderIdToDelete) {
		if (!hasFileDeletablePermission(header.getTargetVolume(), folderIdToDelete, authInfo)) {
			return false;
		}
		FileProperty[] subitems = doGetFolderItems(header, folderIdToDelete, null, null, false);

		if ((subitems != null) && (subitems.length > 0)) {
			for (int i = 0; i < subitems.length; i++) {
				if (subitems[i] != null) {
					if (isDirectory(subitems[i])) {
						if (!isHasFolderDeletionPriviledge(header, authInfo, subitems[i].getId())) {
							return false;
						}
						continue;
					}
					if (!hasFileDeletablePermission(header.getTargetVolume(), subitems[i].getId(), authInfo)) {
						return false;
					}
				}
			}
		} else {
			return true;
		}

		return true;
	}

	/**
	 * Lists the direct children of a folder, sorted by ascending Tag, with no row limit (-1). The
	 * folder may be given by id or, when the id is null, by slash path of any type. Null is
	 * returned when neither resolves, while an existing folder with no children gives an empty
	 * array.
	 */
	protected static FileProperty[] doGetFolderItems(Header header, String folderId, String folderName, String fileType,
			boolean latestVersionOnly) {
		if (folderId == null) {
			if (folderName == null) {
				return null;
			}
			folderId = getPathId(header, folderName);
			if (folderId == null) {
				return null;
			}
		}
		List fileList = null;

		List conditionList = new ArrayList();
		conditionList.add(new Condition("parentId", folderId));

		if ((fileType != null) && (!fileType.equals(""))) {
			conditionList.add(new Condition("fileTypeName", fileType.split(";")));
		}
		Condition[] conditions = (Condition[]) conditionList.toArray(new Condition[0]);
		Sort[] sorts = { new Sort("Tag", Sort.SORT_ASC) };

		String filterPropertyName = null;
		String[] joinPropertyNames = ((String[]) null);
		if (latestVersionOnly) {
			filterPropertyName = "version";
			joinPropertyNames = new String[] { "name", "filetypeName", "parentId" };
		}

		fileList = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
				new FileProperty().fetchMetadata(), conditions, sorts, -1L, filterPropertyName, joinPropertyNames,
				false);

		return (FileProperty[]) fileList.toArray(new FileProperty[0]);
	}

	/**
	 * Applies attribute changes, security entry changes and optionally new content to the selected
	 * files. Before any write it validates names: a folder rename must have a single target and be
	 * unique among siblings, aliases must not clash within the working folder, and the new name
	 * must not belong to another pooled file. Per-file permission failures mark the response while
	 * the loop goes on. Content is written afterwards only for a single target and only when no
	 * error was recorded.
	 */
	public static OperationResponse updateFile(Header header, UpdateDNObjectRequest request,
			IPersonalizedOperation personOp) {
		logger.info("**************** updateFile");
		logger.debug(new StringBuilder("UpdateDNObjectRequest: ").append(request).toString());

		OperationResponse response = new OperationResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		FileProperty file = new FileProperty();

		FileProperty attributes = (FileProperty) request.getAttributes();

		String parentFolderId = CommonFunc.getStringValueFromParams(request.getExtraParams(), "parentFolderId", null);

		// The parent used for the duplicate checks comes from extraParams first, then from the
		// attributes' parentId. A parent folder name is used only when both are empty.
		if ((attributes != null) && ((parentFolderId == null) || (parentFolderId.length() <= 0))) {
			parentFolderId = attributes.getParentId();
		}

		String parentFolderName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "parentFolderName",
				null);

		String workingFolderId = getPathIdFromRequestParameter(header, parentFolderId, parentFolderName);

		// A blank alias is replaced by the name, so the alias checks below compare the effective
		// display name.
		if ((attributes != null) && (attributes.getAlias() == null || attributes.getAlias().trim().length() == 0)) {
			attributes.setAlias(attributes.getName());
		}

		// Such records are stored with an empty alias, and that empty alias is also what the
		// duplicate check below compares.
		if ((attributes != null) && attributes.getFileTypeName() != null
				&& (attributes.getFileTypeName().equalsIgnoreCase("dnv") || attributes.getFileTypeName().equalsIgnoreCase("dnf"))) {

			// dnv分析结果
			attributes.setAlias("");
		}

		boolean updateBinaryData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "updateBinaryData",
				false);

		boolean isFolderAliasChanged = false;
		// Folder checks: the new name must not match more than one sibling folder. A single match
		// is accepted only if it is the record being updated, by request id, name, id list or name
		// list. isFolderAliasChanged compares the new alias with the matched folder's alias, or
		// with "" when there is no match.
		if (null != attributes && null != attributes.getName() && null != attributes.getFileTypeName()
				&& isDirectory(attributes)) {
			if (((request.getIdList() != null) && (request.getIdList().length > 1))
					|| ((request.getNameList() != null) && (request.getNameList().length > 1))) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_787"));
				logger.warn("can't update the name of more than one file");
				return response;
			}
			List list = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), attributes.fetchMetadata(),
					new Condition[] { new Condition("name", attributes.getName()),
							new Condition("fileTypeName", "-"), new Condition("parentId", workingFolderId) });

			// Two or more sibling folders already bearing the new name is an error whichever
			// record is being updated.
			if (list.size() > 1) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_792"));
				logger.warn(res.getString("This folder name already exist"));
				return response;
			}
			if (((list.size() == 1)
					&& (!CommonFunc.isIdEqual(((FileProperty) list.get(0)).getId(), request.getId()))
					&& (!CommonFunc.isNameEqual(attributes.getName(), request.getName()))
					&& (!CommonFunc.isIdEqual(((FileProperty) list.get(0)).getId(), request.getIdList()))
					&& (!CommonFunc.isNameEqual(attributes.getName(), request.getNameList())))) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_794"));
				logger.warn("This folder name already exist");
				return response;
			}

			String originalAlias = "";
			if (null != list && list.size() > 0) {
				originalAlias = ((FileProperty) list.get(0)).getAlias();
			}
			isFolderAliasChanged = !attributes.getAlias().equalsIgnoreCase(originalAlias);
		}

		// The record id for the alias check comes from the request id, then the attributes' id,
		// then extraParams id. When all of them are blank, the check is skipped.
		String curId = request.getId();
		if ((curId == null || curId.trim().length() <= 0) && (attributes != null)) {
			curId = attributes.getId();
			if (curId == null || curId.trim().length() <= 0) {
				curId = CommonFunc.getStringValueFromParams(request.getExtraParams(), "id", "");
			}
		}
		if (attributes != null && curId != null && curId.trim().length() > 0) {
			// The check uses the attributes' own file type, so files and folders clash only with
			// records of their own type. Folders and other types get different error texts.
			if (existsFolderWithTheSameAlias(header.getTargetVolume(), workingFolderId, curId, attributes.getAlias(),
					attributes.getFileTypeName())) {
				if ("-".equals(attributes.getFileTypeName())) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS,
							new StringBuilder(String.valueOf(res.getString("DNSERVER_1962")))
									.append(attributes.getAlias()).toString());
				} else {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS,
							new StringBuilder(String.valueOf(res.getString("DNSERVER_1963")))
									.append(attributes.getAlias()).toString());
				}
				return response;
			}
		}

		FileProperty[] files = doSelectFiles(header, request);
		if ((files == null) || (files.length <= 0)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECTTOUPDATE, res.getString("DNSERVER_795"));
			logger.warn("No files to update");
			return response;
		}
		if (attributes != null) {
			// When attributes are given, only a single target is accepted. A pooled record already
			// holding the new name must carry the attributes' own id.
			FileProperty fp = getFilePropertyByName(header.getTargetVolume(), attributes.getName(), false);
			if ((files.length > 1) || (fp != null && !fp.getId().equalsIgnoreCase(attributes.getId()))) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
						new StringBuilder(String.valueOf(res.getString("DNSERVER_403"))).append(attributes.getName())
								.toString());
				return response;
			}
		}
		if (((attributes != null) && (attributes.getName() != null)) && (files.length > 1)
				&& (attributes.getFileTypeName() != null) && isDirectory(attributes)) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_796"));
			logger.warn("can't update the name of more than one user");
			return response;
		}
		for (int i = 0; i < files.length; i++) {
			file = files[i];

			String fileId = files[i].getId();
			// Audit privilege stands in for the writable bit. A denied file records an error and
			// is skipped, the other files are still processed, and that error later blocks the
			// content write.
			if ((!hasFileWritablePermission(header.getTargetVolume(), fileId, authInfo))
					&& (!PrivilegeCheck.hasAuditPrivilege(header.getTargetVolume(), authInfo))) {
				logger.warn(new StringBuilder("No sufficient privilege to update file ").append(files[i].getName()).append(".").toString());
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
			} else {

				if (attributes != null) {
					// versionName mirrors the numeric version as text.
					attributes.setVersionName(attributes.getVersion() + "");
					// Only an exact UpdateFileRequest, not a subclass, carries content and
					// security changes here. When such a request updates one file's content, the
					// size is taken from the new bytes, or else from the string's bytes in the
					// platform default charset.
					if (request.getClass().equals(UpdateFileRequest.class)) {
						Attachment content = ((UpdateFileRequest) request).getContent();
						if ((files.length == 1) && (((UpdateFileRequest) request).isUpdateContent())
								&& (content != null)) {
							if (content.getContentData() != null) {
								attributes.setSize(content.getContentData().length);
							} else if (content.getContentString() != null) {
								attributes.setSize(content.getContentString().getBytes().length);
							}
						}
					}
					attributes.setLastModified(System.currentTimeMillis());
					AuthInfo info = SessionPool.getInstance().findAuthInfo(header.getAuthId());
					// Without a session, the last modifier is a fixed text from the bundle.
					attributes.setLastModifier(info == null ? res.getString("DNSERVER_1410") : info.getUserId());
					// The row is keyed by the target's id, and the pool is refreshed only when the
					// update changed at least one row. updateBinaryData comes from extraParams,
					// default false.
					int count = HSqldbStorageManager.getInstance().update(header.getTargetVolume(), attributes,
							new Condition[] { new Condition("id", fileId) }, updateBinaryData);

					if (count > 0)
						FilePropertyPool.getInstance().update(header.getTargetVolume(), attributes);
					Object[] params = { file.getName(), attributes };
					personOp.afterUpdateEach(header, request, params);
				}

				// Security changes are applied per target in a fixed order: group revoke, grant
				// and set, then user revoke, grant and set. Each step writes the table first and
				// then the matching pool.
				if (request.getClass().equals(UpdateFileRequest.class)) {
					GroupFileSecurity gfs = new GroupFileSecurity();

					GroupFileSecurity[] revokeGroups = ((UpdateFileRequest) request).getRevokeGroupPermissions();
					if (revokeGroups != null) {
						for (int j = 0; j < revokeGroups.length; j++) {
							gfs = revokeGroups[j];
							gfs.setFileId(fileId);
							// Revokes delete rows by file id plus group or user id, while the pool
							// entry is removed by the entry id supplied in the request.
							HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), gfs.fetchMetadata(),
									new Condition[] { new Condition("fileId", fileId),
											new Condition("groupId", gfs.getGroupId()) });

							GroupFileSecurityPool.getInstance().remove(header.getTargetVolume(), gfs.getId());
						}
					}

					GroupFileSecurity[] grantGroups = ((UpdateFileRequest) request).getGrantGroupPermissions();
					if (grantGroups != null) {
						for (int j = 0; j < grantGroups.length; j++) {
							gfs = grantGroups[j];
							HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), gfs);
							GroupFileSecurityPool.getInstance().addGroupFileSecurity(header.getTargetVolume(), gfs);
						}
					}

					GroupFileSecurity[] setGroups = ((UpdateFileRequest) request).getSetGroupPermissions();
					if (setGroups != null) {
						for (int j = 0; j < setGroups.length; j++) {
							gfs = setGroups[j];
							gfs.setFileId(fileId);
							HSqldbStorageManager.getInstance().update(header.getTargetVolume(), gfs,
									new Condition[] { new Condition("groupId", gfs.getGroupId()),
											new Condition("fileId", fileId) });

							GroupFileSecurityPool.getInstance().updateGroupFileSecurity(header.getTargetVolume(),
									gfs.getGroupId(), fileId, gfs);
						}
					}

					UserFileSecurity ufs = new UserFileSecurity();
					UserFileSecurity[] revokeUsers = ((UpdateFileRequest) request).getRevokeUserPermissions();
					if (revokeUsers != null) {
						for (int j = 0; j < revokeUsers.length; j++) {
							ufs = revokeUsers[j];
							ufs.setFileId(fileId);
							HSqldbStorageManager.getInstance().delete(header.getTargetVolume(),
									ufs.fetchMetadata(), new Condition[] { new Condition("fileId", fileId),
											new Condition("userId", ufs.getUserId()) });
							UserFileSecurityPool.getInstance().deleteByUserFileId(header.getTargetVolume(),
									ufs.getId());
						}
					}

					UserFileSecurity[] grantUsers = ((UpdateFileRequest) request).getGrantUserPermissions();
					if (grantUsers != null) {
						for (int j = 0; j < grantUsers.length; j++) {
							ufs = grantUsers[j];
							HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), ufs);
							UserFileSecurityPool.getInstance().addUserFileSecurity(header.getTargetVolume(), ufs);
						}
					}

					UserFileSecurity[] setUsers = ((UpdateFileRequest) request).getSetUserPermissions();
					if (setUsers != null) {
						for (int j = 0; j < setUsers.length; j++) {
							ufs = setUsers[j];
							ufs.setFileId(fileId);
							HSqldbStorageManager.getInstance().update(header.getTargetVolume(), ufs,
									new Condition[] { new Condition("UserId", ufs.getUserId()),
											new Condition("fileId", fileId) });

							UserFileSecurityPool.getInstance().updateUserFileSecurity(header.getTargetVolume(),
									ufs.getUserId(), fileId, ufs);
						}
					}

				}
			}
		}

		// Content replacement runs after the loop, for exactly one target and only when no error
		// has been filled in. Bytes take priority over the string, which is converted with the
		// platform default charset. The file record then gets the new size, time and modifier,
		// written to the database and then to the pool.
		if (request.getClass().equals(UpdateFileRequest.class)) {
			Attachment content = ((UpdateFileRequest) request).getContent();
			if ((files.length == 1) && (((UpdateFileRequest) request).isUpdateContent()) && (content != null)
					&& (!response.getError().hasErrored())) {
				content.setId(files[0].getId());
				if ((content.getContentData() == null || content.getContentData().length <= 0)
						&& content.getContentString() != null) {
					content.setContentData(content.getContentString().getBytes());
				}
				content.setContentLength(content.getContentData() == null ? 0 : content.getContentData().length);
				HSqldbStorageManager.getInstance().update(header.getTargetVolume(),
						((UpdateFileRequest) request).getContent(),
						new Condition[] { new Condition("id", files[0].getId()) });
				files[0].setSize(content.getContentLength());
				files[0].setLastModified(System.currentTimeMillis());
				AuthInfo info = SessionPool.getInstance().findAuthInfo(header.getAuthId());
				files[0].setLastModifier(info == null ? res.getString("DNSERVER_1410") : info.getUserId());
				HSqldbStorageManager.getInstance().update(header.getTargetVolume(), files[0],
						new Condition[] { new Condition("id", files[0].getId()) });
				// refresh the cached entry so readers see the updated file
				FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[0]);
			}
			// A renamed folder changes the home folder path of users whose home lies beneath it,
			// so their stored home folder names are rebuilt.
			if (isFolderAliasChanged) {
				updateUsersHomeFolderName(header.getTargetVolume(), attributes.getId());
			}
		}

		// Runs on every path that reaches this point, including when per-file errors were
		// recorded; the early validation returns skip it.
		personOp.afterUpdate(header, request, response);

		return response;
	}

	/**
	 * Walks the whole subtree below a folder, calling clonePermissions for each child with its
	 * direct parent. Records that are not folders, or have no id, are ignored.
	 */
	protected static void applyParentPermissions(Header header, FileProperty parent) {
		if ((parent == null) || (parent.getId() == null) || (!isDirectory(parent))) {
			return;
		}

		FileProperty[] subitems = doGetFolderItems(header, parent.getId(), null, null, false);
		for (int i = 0; i < subitems.length; i++) {
			clonePermissions(header, subitems[i], parent);
			if (isDirectory(subitems[i]))
				applyParentPermissions(header, subitems[i]);
		}
	}

	/**
	 * Scans every user of the volume. A user is updated only when the changed folder id is among
	 * the home folder's ancestors, so a user whose home folder is the changed folder itself is not
	 * included. The alias path is rebuilt without its trailing slash and written to the table and
	 * the user pool.
	 */
	protected static void updateUsersHomeFolderName(String volumeName, String folderIdChanged) {
		List list = HSqldbStorageManager.getInstance().search(volumeName, new User().fetchMetadata(), null);

		if ((null != list) && (list.size() > 0)) {
			User user = null;
			String[] parentIds = null;
			Condition[] conditions = { new Condition("id", "") };
			StringBuffer homeFolder = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				user = (User) list.get(i);
				if ((user == null) || (user.getId() == null) || (user.getHomeFolderId() == null))
					continue;
				parentIds = getFolderParentIds(volumeName, user.getHomeFolderId());

				if ((parentIds != null) && (parentIds.length > 0)
						&& (KnowledgeUtil.isInArray(folderIdChanged, parentIds))) {
					homeFolder.setLength(0);
					homeFolder.append(getFolderPath(volumeName, user.getHomeFolderId()));
					if ((homeFolder.length() > 0) && (homeFolder.charAt(homeFolder.length() - 1) == '/')) {
						homeFolder.deleteCharAt(homeFolder.length() - 1);
					}
					// A single Condition object is reused for every user, with its match reset to
					// the current user's id before each update.
					conditions[0].setMatch(user.getId());
					user.setHomeFolderName(homeFolder.toString());
					HSqldbStorageManager.getInstance().update(volumeName, user, conditions);
					UserPool.getInstance().update(volumeName, user);
				}
			}
		}
	}

	/**
	 * Returns the pooled record. With needContent, the attachment is read with charset GBK and set
	 * on the returned object.
	 */
	public static FileProperty getFilePropertyByName(String volumeName, String fileName, boolean needContent) {
		FileProperty result = FilePropertyPool.getInstance().getFilePropertyByName(volumeName, fileName);
		if (needContent && result != null) {
			Attachment attachment = FilePropertyOperation.getAttachmentById(volumeName, result.getId(), "GBK");
			result.setContent(attachment);
		}
		return result;
	}

	/**
	 * Returns null when the id, or its parent, is unknown to the pool.
	 */
	public static FileProperty getParent(String volumeName, String id) {
		FileProperty curFile = getFileById(volumeName, id);
		if (curFile == null)
			return null;
		return getFileById(volumeName, curFile.getParentId());
	}

	/**
	 * Collects ancestor ids nearest first and stops at the first parent missing from the pool.
	 * Example: for C under B under A, where A's parent is not pooled, folder C gives [B, A].
	 */
	private static void getFolderParentIds(String volumeName, String folderId, List list) {
		FileProperty fp = getParent(volumeName, folderId);
		if (fp != null) {
			list.add(fp.getId());
			getFolderParentIds(volumeName, fp.getId(), list);
		}
	}

	public static String[] getFolderParentIds(String volumeName, String folderId) {
		List list = new ArrayList();
		getFolderParentIds(volumeName, folderId, list);
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * Bubble sort by ascending tag that applies every swap to both arrays, so os[i] stays paired
	 * with fs[i], and equal tags keep their order. Null arrays or mismatched lengths leave both
	 * arrays unchanged.
	 */
	public static void sortByFilePrpertyTag(FileProperty[] fs, DNObject[] os) {
		if ((fs == null) || (os == null) || (fs.length != os.length)) {
			return;
		}
		FileProperty fp = null;
		DNObject o = null;
		for (int i = 0; i < fs.length - 1; i++) {
			for (int j = 0; j < fs.length - i - 1; j++) {
				if (fs[j].getTag() > fs[(j + 1)].getTag()) {
					fp = fs[j];
					fs[j] = fs[(j + 1)];
					fs[(j + 1)] = fp;

					o = os[j];
					os[j] = os[(j + 1)];
					os[(j + 1)] = o;
				}
			}
		}
	}

	/**
	 * Prepends each stored ancestor's alias followed by "/", climbing until a parent is missing.
	 * At the top, the topmost record's parentId may name a virtual folder, and that folder's alias
	 * is prepended as well.
	 */
	private static void getFolderPath(String volumeName, String folderId, StringBuffer sb) {
		FileProperty fp = getParent(volumeName, folderId);
		if (fp != null) {
			sb.insert(0, "/").insert(0, fp.getAlias());
			getFolderPath(volumeName, fp.getId(), sb);
		} else {
			// no stored parent: prefix the virtual folder alias, if any
			fp = getFileById(volumeName, folderId);
			if (fp == null)
				return;
			String virtualFolderAlias = FileTypeNameUtil.getVirtual_FolderAlias(fp.getParentId());
			if ((virtualFolderAlias != null) && (virtualFolderAlias.trim().length() > 0)) {
				sb.insert(0, "/").insert(0, virtualFolderAlias);
			}
		}
	}

	/**
	 * Example: folder C under B under A, where A has no stored parent and no virtual alias, gives
	 * "A/B/C/". The record's own alias and a trailing slash are added only for folders, so for a
	 * file the result is just its containing path.
	 */
	public static String getFolderPath(String volumeName, String folderId) {
		StringBuffer sb = new StringBuffer();
		getFolderPath(volumeName, folderId, sb);
		FileProperty fp = getFileById(volumeName, folderId);
		if ((fp != null) && (isDirectory(fp))) {
			sb.append(fp.getAlias()).append("/");
		}
		return sb.toString();
	}

	/**
	 * The codes listed here are the ones this class links to file records.
	 * getFilePropertyTypeNameByObjectType maps all of them except 21 and 78 to a type name.
	 */
	public static boolean dependsOnFilePropery(int dnObjectType) {
		switch (dnObjectType) {
		case 8:
		case 21:
		case 47:
		case 48:
		case 49:
		case 53:
		case 54:
		case 55:
		case 57:
		case 64:
		case 78:
			return true;
		default:
			return false;
		}
	}

	/**
	 * For each object, collects its ancestor chain by name lookups and turns it into id, name and
	 * alias paths. Objects whose chain has fewer than two entries get no path and are left out.
	 * The extraParams parentIdFlag (default "id") names the property matched against each
	 * parentId.
	 */
	public static DNObjectPath[] getFilePropertiesPaths(Header header, SelectDNObjectsRequest request, DNObject[] files) {
		String parentFlag = CommonFunc.getStringValueFromParams(request.getExtraParams(), "parentIdFlag", "id");
		List list = new ArrayList();
		List pathList = new ArrayList();
		if ((files != null) && (files.length > 0)) {
			DNObjectPath o = null;
			for (int i = 0; i < files.length; i++) {
				if (files[i] != null) {
					pathList.clear();
					getFilePropertyPath(header, files[i].getName(), pathList, parentFlag);
					o = constructDNObjectPath(files[i], pathList, request.getPropExt());
					if (o != null) {
						list.add(o);
					}
				}
			}
		}
		return (DNObjectPath[]) list.toArray(new DNObjectPath[0]);
	}

	/**
	 * Appends an "id@_@name@_@alias" entry for the named record, with alias "null" when blank, and
	 * then recurses into the parent found through parentIdFlag. It stops at the caller's home
	 * folder or at a blank parentId. When the flag lookup finds no parent, one record found by id
	 * is appended and the walk ends, so the list runs from the object up to the top.
	 */
	private static void getFilePropertyPath(Header header, String filePropertyName, List list, String parentIdFlag) {
		List myList = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
				new FileProperty().fetchMetadata(), new Condition[] { new Condition("name", filePropertyName) });
		if ((myList != null) && (myList.size() > 0)) {
			FileProperty f = (FileProperty) myList.get(0);
			if (f != null) {
				list.add(new StringBuilder(String.valueOf(f.getId())).append("@_@").append(f.getName()).append("@_@")
								.append((f.getAlias() != null) && (f.getAlias().trim().length() > 0) ? f.getAlias()
												: "null").toString());
				// when f is home folder,that mean we return a path without user
				// defined.
				AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
				User user = (authInfo == null || authInfo.getUserId() == null) ? null
						: UserPool.getInstance().getUser(header.getTargetVolume(), authInfo.getUserId());
				boolean isHomeFolder = false;
				if (!"/".equalsIgnoreCase(f.getName()) && user != null && StringUtils.isNotBlank(user.getHomeFolderId())
						&& user.getHomeFolderId().equals(f.getId())) {
					isHomeFolder = true;
				}
				if (isHomeFolder) {
					return;
				}
				if ((f.getParentId() == null) || (f.getParentId().trim().length() <= 0)) {
					return;
				}
				List listP = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
						new FileProperty().fetchMetadata(), new Condition[] { new Condition(parentIdFlag, f.getParentId()) });
				if ((listP != null) && (listP.size() > 0)) {
					FileProperty parent = (FileProperty) listP.get(0);
					getFilePropertyPath(header, parent.getName(), list, parentIdFlag);
				} else {
					/*
					 * the parent is not a folder of knowledge system,so we here
					 * construct a pseudo path.
					 */
					List virtuals = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
							new FileProperty().fetchMetadata(), new Condition[] { new Condition("id", f.getParentId()) });
					if ((virtuals != null) && (virtuals.size() > 0)) {
						FileProperty virtual = (FileProperty) virtuals.get(0);
						list.add(new StringBuilder(String.valueOf(virtual.getId())).append("@_@")
										.append(virtual.getName()).append("@_@").append(virtual.getAlias()).toString());
					}
				}
			}
		}
	}

	/**
	 * Reads the entries from the top down to index 1, skipping index 0, which is the object
	 * itself, so the paths describe its containing folders. Each segment ends with the separator,
	 * backslash by default, and the topmost alias is replaced by "..". Example: entries [C, B, A]
	 * give an id path of A's id, then B's id, each followed by "\", and the alias path "..\"
	 * followed by B's alias and "\".
	 */
	private static DNObjectPath constructDNObjectPath(DNObject file, List list, PropertyExt propExt) {
		if ((list == null) || (list.size() <= 1) || (file == null)) {
			return null;
		}
		String s = null;
		String[] ss = null;
		DNObjectPath result = new DNObjectPath();
		result.setSeparator((propExt == null) || (propExt.getObjectPathSeparator() == null)
				|| (propExt.getObjectPathSeparator().trim().length() <= 0) ? "\\" : propExt.getObjectPathSeparator()
				.trim());
		result.setId(file.getId());
		result.setName(file.getName());
		result.setAlias(file.getAlias());
		if ((file instanceof FileProperty)) {
			result.setTypeName(((FileProperty) file).getFileTypeName());
		}
		StringBuffer sbId = new StringBuffer();
		StringBuffer sbName = new StringBuffer();
		StringBuffer sbAlia = new StringBuffer();
		for (int i = list.size() - 1; i >= 1; i--) {
			s = (String) list.get(i);
			if ((s != null) && (s.trim().length() > 0)) {
				ss = s.split("@_@");
				// Entries that do not split into at least three parts are skipped without adding a
				// segment.
				if ((ss != null) && (ss.length >= 3)) {
					sbId.append(ss[0]).append(result.getSeparator());
					sbName.append(ss[1]).append(result.getSeparator());
					if (i == list.size() - 1) {
						sbAlia.append("..").append(result.getSeparator());
					} else {
						sbAlia.append(ss[2]).append(result.getSeparator());
					}
				}
			}
		}

		result.setPathBaseOnId(sbId.toString());
		result.setPathBaseOnName(sbName.toString());
		result.setPathBaseOnAlias(sbAlia.toString());
		return result;
	}

	/**
	 * Matches the alias under the given parent or under an empty parentId. A blank volume or alias
	 * gives null rather than an empty array.
	 */
	public static FileProperty[] getFilePropertyByAlias(String volumeName, String parentId, String alias) {
		if ((volumeName == null) || (volumeName.trim().length() <= 0) || (alias == null)
				|| (alias.trim().length() <= 0))
			return null;
		Condition[] conds = new Condition[2];

		conds[0] = new Condition("alias", alias);
		conds[1] = new Condition();
		conds[1].setPropertyName("parentId");
		conds[1].setMatchList(new String[] { parentId, "" });

		AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[20];

		List list = HSqldbStorageManager.getInstance().search(volumeName, metadata, conds);

		return (FileProperty[]) list.toArray(new FileProperty[0]);
	}

	/**
	 * Counts the records of one type by loading all of them; a null search result counts as 0.
	 */
	public static int getTotalCountByFileType(String volumeName, String fileType) {
		Condition[] conds = new Condition[1];
		conds[0] = new Condition("fileTypeName", fileType);

		AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[20];

		List list = HSqldbStorageManager.getInstance().search(volumeName, metadata, conds);

		return list == null ? 0 : list.size();
	}

	public static String getFilePropertyTypeNameByObjectType(int objectType) {
		if (!dependsOnFilePropery(objectType))
			return null;
		switch (objectType) {
		case 8:
			return "bdo";
		case 47:
			return "ddo";
		case 48:
			return "odo";
		case 49:
			return "ado";
		case 53:
			return "lnk";
		case 54:
			return "dnf";
		case 55:
			return "dnv";
		case 57:
			return "dnm";
		case 64:
			return "set";
		default:
			return null;
		}
	}

	/**
	 * Keeps, in their original order, the items that are parentFolderId itself or lie beneath it,
	 * as decided by folderIsTopOfFileProperty. A blank folder id keeps nothing.
	 */
	public static DNObject[] filterFileProperties(Header header, String parentFolderId, DNObject[] items) {
		List list = new ArrayList();
		DNObject obj = null;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				obj = items[i];
				if ((obj != null) && (folderIsTopOfFileProperty(header, obj, parentFolderId))) {
					list.add(items[i]);
				}
			}
		}
		return (DNObject[]) list.toArray(new DNObject[0]);
	}

	/**
	 * Both existence checks consult only the pool, not the database.
	 */
	public static boolean fileExistsById(String volume, String fileId) {
		if (FilePropertyPool.getInstance().getFileProperty(volume, fileId) != null)
			return true;
		return false;
	}

	public static boolean fileExistsByName(String volumeName, String fileName) {
		if (FilePropertyPool.getInstance().getFilePropertyByName(volumeName, fileName) != null)
			return true;
		return false;
	}

	/**
	 * Renames a file about to be placed in a folder so that its name is unique in the volume. With
	 * dealAlias, its alias is also made unique among same-type siblings in the target folder. The
	 * object is changed in place, and 1 is returned in every case.
	 */
	public static int dealWith_Same_FileName_Alias(Header header, FileProperty file, String targetFolderId, int iOpMode,
			boolean dealAlias) {
		String sFileName = getFileNameInParentFolder(header.getTargetVolume(), targetFolderId, file.getId(),
				new String(file.getName()), file.getName(), file.getFileTypeName(), 0, iOpMode);
		file.setName(sFileName);
		if (dealAlias) {
			sFileName = getFileAliasInParentFolder(header.getTargetVolume(), targetFolderId, file.getId(),
					new String(file.getAlias()), file.getAlias(), file.getFileTypeName(), 0, iOpMode);
			file.setAlias(sFileName);
		}
		return 1;
	}

	/**
	 * Searches the whole volume by name, not only parentId. In move mode, a single match that is
	 * the file itself keeps the name. Otherwise it tries "Copy_" plus the original, then
	 * "Copy_2_", "Copy_3_" and so on: "rep" gives "Copy_rep", then "Copy_2_rep". A candidate
	 * longer than 20 characters is replaced by a generated type-and-timestamp name, which is
	 * checked again.
	 */
	private static String getFileNameInParentFolder(String volumeName, String parentId, String fileId,
			String originalFileName, String fileName, String fileTypeName, int index, int iOpMode) {
		List files = null;

		files = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("name", fileName) });
		if ((files != null) && (files.size() > 0)) {
			if ((files.size() == 1) && (iOpMode == 2)
					&& (((FileProperty) files.get(0)).getId().equalsIgnoreCase(fileId)))
				return fileName;
			if (index <= 0)
				fileName = new StringBuilder("Copy_").append(originalFileName).toString();
			else {
				fileName = new StringBuilder("Copy_").append(index + 1).append("_").append(originalFileName)
						.toString();
			}

			index++;
			if (fileName.length() > 20) {
				fileName = createFileName(fileTypeName);
			}
			return getFileNameInParentFolder(volumeName, parentId, fileId, originalFileName, fileName, fileTypeName,
					index, iOpMode);
		}

		return fileName;
	}

	/**
	 * Same scheme for aliases, scoped to the target folder and file type. It uses the literal
	 * prefix below, with a "(n) " counter from the second try on, and has no length limit.
	 */
	private static String getFileAliasInParentFolder(String volumeName, String parentId, String fileId,
			String originalFileAlias, String fileAlias, String fileTypeName, int index, int iOpMode) {
		List files = null;

		files = HSqldbStorageManager
				.getInstance()
				.search(volumeName, new FileProperty().fetchMetadata(),
						new Condition[] { new Condition("alias", fileAlias),
								new Condition("parentId", parentId), new Condition("fileTypeName", fileTypeName) });

		if ((files != null) && (files.size() > 0)) {
			if ((files.size() == 1) && (iOpMode == 2)
					&& (((FileProperty) files.get(0)).getId().equalsIgnoreCase(fileId)))
				return fileAlias;
			if (index <= 0)
				fileAlias = new StringBuilder("复件 ").append(originalFileAlias).toString();
			else {
				fileAlias = new StringBuilder("复件 (").append(index + 1).append(") ").append(originalFileAlias)
						.toString();
			}

			index++;

			return getFileAliasInParentFolder(volumeName, parentId, fileId, originalFileAlias, fileAlias,
					fileTypeName, index, iOpMode);
		}

		return fileAlias;
	}

	/**
	 * Returns the parent id of the first record with this name whose parent differs from
	 * curParentId (compared ignoring case), or null when there is none.
	 */
	protected static String getOtherFolderIdWithinFileName(String volumeName, String fileName, String curParentId) {
		List list = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("name", fileName) });
		if ((list != null) && (list.size() > 0)) {
			FileProperty fp = null;
			for (int i = 0; i < list.size(); i++) {
				fp = (FileProperty) list.get(i);
				if ((fp != null) && (!fp.getParentId().equalsIgnoreCase(curParentId)))
					return fp.getParentId();
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * A null replaced record always passes. Otherwise the replacing record needs a parentId and a
	 * fileTypeName, and its type must equal the replaced one, ignoring case. Each failure fills
	 * the response error when a response is given.
	 */
	protected static boolean replaceCheck(BaseResponse response, FileProperty toReplace, FileProperty replaced) {
		if (replaced == null)
			return true;
		if ((toReplace.getParentId() == null) || (toReplace.getParentId().trim().length() <= 0)) {
			if (response != null) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, new StringBuilder(
						String.valueOf(res.getString("DNSERVER_1961"))).append("parentId").toString());
			}
			return false;
		}
		if ((toReplace.getFileTypeName() == null) || (toReplace.getFileTypeName().trim().length() <= 0)) {
			if (response != null) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, new StringBuilder(
						String.valueOf(res.getString("DNSERVER_1961"))).append("fileTypeName").toString());
			}
			return false;
		}

		if (!toReplace.getFileTypeName().equalsIgnoreCase(replaced.getFileTypeName())) {
			if (response != null) {
				response.getError().fillErrorInfo(ErrorConst.FILE_OPERATION_REPLACE_ERROR, res.getString("DNSERVER_1960"));
			}
			return false;
		}
		return true;
	}

	/**
	 * Produces the type's name prefix, an underscore, and then the current time as yyMMddHHmmssSSS
	 * with no separators. Two calls within the same millisecond for the same type therefore give
	 * the same name.
	 */
	public static String createFileName(String fileType) {
		StringBuffer fileName = new StringBuffer(FileTypeNameUtil.getTypeNameInName(fileType));
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yy");
		fileName.append("_").append(sdf.format(date));
		sdf.applyPattern("MM");
		fileName.append("").append(sdf.format(date));
		sdf.applyPattern("dd");
		fileName.append("").append(sdf.format(date));
		sdf.applyPattern("HH");
		fileName.append(sdf.format(date));
		sdf.applyPattern("mm");
		fileName.append(sdf.format(date));
		sdf.applyPattern("ss");
		fileName.append(sdf.format(date));
		sdf.applyPattern("SSS");
		fileName.append(sdf.format(date));
		return fileName.toString();
	}

	/**
	 * Returns the text after the last dot, lower-cased, so "Report.DOC" gives "doc". Without a
	 * dot, the NewFile's own type name is used.
	 */
	protected static String getFileTypeNameByFullName(NewFile newFile, String fullName) {
		if ((fullName == null) || (fullName.lastIndexOf('.') == -1))
			return newFile.getFileTypeName();
		return fullName.substring(fullName.lastIndexOf('.') + 1).toLowerCase();
	}

	/**
	 * Strips only the last extension: "a.b.txt" gives "a.b", and a name without a dot is returned
	 * unchanged.
	 */
	protected static String getNameByFullName(String fullName) {
		if ((fullName == null) || (fullName.lastIndexOf('.') == -1)) {
			return fullName;
		}

		return fullName.substring(0, fullName.lastIndexOf('.'));
	}

	/**
	 * True when file is target itself or one of target's ancestors, compared by id ignoring case.
	 * The climb goes through pooled parents and ends with false when a parent is missing or has no
	 * id.
	 */
	protected static boolean isExistInParentsFolder(String volumeName, FileProperty target, FileProperty file) {
		if ((target == null) || (file == null)) {
			return false;
		}
		if (target.getId() == null) {
			return false;
		}
		if (target.getId().equalsIgnoreCase(file.getId())) {
			return true;
		}

		return isExistInParentsFolder(volumeName, getFileById(volumeName, target.getParentId()), file);
	}
}

/*
 * Static helpers that run object and file operations on a named volume through the service from
 * DNServer. Each helper builds a request and checks the response, turning a nonzero error id into
 * an Exception whose message starts with a localized text from res. Most calls get their Header
 * from createHeader, which reuses a super-user session from SessionPool or else logs in, so
 * callers need no session of their own. A file property takes one of three paths: a folder goes to
 * createFolder, a server-stored type is written to the storage manager, pool and knowledge data,
 * and anything else is uploaded as a new file. Reference lookups dispatch on object type and file
 * type name to per-kind pools, and walk child sets recursively. After a replace, the object pool
 * for the file's type is reloaded for the resulting id.
 */
package com.valrerio.dnserver;

import com.valrerio.bdo.ApplicationObject;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataDictionaryObject;
import com.valrerio.bdo.OperationObject;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.object.Group;
import com.valrerio.knowledge.object.MapUserGroup;
import com.valrerio.knowledge.object.Mpr;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.ApplicationObjectPool;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.pool.DataDictionaryObjectPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.IDNObjectPool;
import com.valrerio.knowledge.pool.MprPool;
import com.valrerio.knowledge.pool.OperationObjectPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.UserPool;
import com.valrerio.knowledge.privilege.DNSession;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateFileRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNObjectStorager;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.set.datasource.SetDataSource;
import com.valrerio.util.DNUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class ExtUtil {
	/**
	 * Holds the localized message prefixes, looked up by key for the exceptions thrown here.
	 * getBundle runs once during class initialization, so a missing bundle makes the class fail to
	 * load rather than failing a later call.
	 */
	private static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	public static DNService getDNService() {
		return DNServer.getService();
	}

	/**
	 * Returns an auth id for a login as the volume's stored admin user, or null. The user keyed
	 * "2" is tried first; the user keyed "1" is used only if that one is missing or has a blank
	 * name. If both are unusable, null is returned without calling the service.
	 */
	public static String adminLogin(String volumeName) {
		User user = UserPool.getInstance().getUser(volumeName, "2");
		if (user == null || user.getName() == null || user.getName().trim().length() <= 0) {
			user = UserPool.getInstance().getUser(volumeName, "1");
			if (user == null || user.getName() == null || user.getName().trim().length() <= 0) {
				return null;
			}
		}

		LoginRequest request = new LoginRequest();
		request.setExtraParams(new DNParameter[] { new DNParameter("neverDestroySession", "true") });
		request.setUser(user.getName());
		request.setPassword(user.getPassword());
		request.setSourceType(0);
		request.setClientName("HappyServer");
		request.setClientVersion("6.4.0");

		Header header = new Header();
		header.setTargetVolume(volumeName);

		LoginResponse response = getDNService().login(header, request);
		// A service error and an empty auth id both give null rather than an exception, so callers
		// must treat null as a failed login.
		if (response.getError().getErrorId() != 0) {
			return null;
		}
		if (response.getAuthId() == null || response.getAuthId().equals("")) {
			return null;
		}
		return response.getAuthId();
	}

	/**
	 * Runs the query with a header from createHeader. A service error becomes an Exception with
	 * the DNSERVER_505 text followed by the error info. Callers in this file treat a null result
	 * and an empty array alike as no match.
	 */
	public static DNObject[] selectDNObjects(String volumeName, SelectDNObjectsRequest selReq) throws Exception {
		Header header = ExtUtil.createHeader(volumeName);
		SelectDNObjectsResponse selRes = getDNService().selectDNObjects(header, selReq);
		if (selRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_505") + selRes.getError().getErrorInfo());
		}
		return selRes.getItems();
	}

	/**
	 * Only the first match is returned, and null means nothing matched. The type is not
	 * range-checked here.
	 */
	public static DNObject selectDNObjectById(String volumeName, int objType, String objId) throws Exception {
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(objType);
		selReq.setId(objId);

		DNObject[] os = selectDNObjects(volumeName, selReq);
		return (os != null && os.length > 0) ? os[0] : null;
	}

	/**
	 * Like the id lookup but filtered by name; if several objects share a name, the first one
	 * returned by the service wins.
	 */
	public static DNObject selectDNObjectByName(String volumeName, int objType, String objName) throws Exception {
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(objType);
		selReq.setName(objName);

		DNObject[] os = selectDNObjects(volumeName, selReq);
		return (os != null && os.length > 0) ? os[0] : null;
	}

	/**
	 * A null or blank parentId or alias throws before any query is sent. Folders are recognized by
	 * the file type name "-". The result is true when at least one folder under parentId has that
	 * alias, for example parent "p1" with alias "docs".
	 */
	public static boolean isTheSameFolderExisted(String volumeName, String parentId, String targetFolderAlias)
		throws Exception {
		if (parentId == null || parentId.trim().length() <= 0) {
			throw new Exception(res.getString("DNSERVER_1970") + "parentId");
		}
		if (targetFolderAlias == null || targetFolderAlias.trim().length() <= 0) {
			throw new Exception(res.getString("DNSERVER_1970") + "targetFolderAlias");
		}

		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(Const.ID_FILEPROPERTY);
		selReq.setConditionList(new Condition[] {
			new Condition("fileTypeName", "-"),
			new Condition("parentId", parentId),
			new Condition("alias", targetFolderAlias)
		});
		DNObject[] dirs = selectDNObjects(volumeName, selReq);
		return (dirs != null && dirs.length > 0);
	}

	/**
	 * Throws for a null argument or a non-directory instead of returning false, then checks using
	 * the folder's own parentId and alias.
	 */
	public static boolean isTheSameFolderExisted(String volumeName, FileProperty folder) throws Exception {
		if (folder == null) {
			throw new Exception(res.getString("DNSERVER_1970") + "folder(FileProperty)");
		}
		if (!FilePropertyOperation.isDirectory(folder)) {
			throw new Exception(res.getString("DNSERVER_778") + "name=" + folder.getName());
		}
		return isTheSameFolderExisted(volumeName, folder.getParentId(), folder.getAlias());
	}

	/**
	 * True only for the file type "set", compared case-insensitively. In that case
	 * createFileProperty returns the uploaded object's name instead of its id. This is a separate
	 * check from FilePropertyOperation.isParentIdDependOnName, which getDNObjectsInDirectory uses.
	 */
	private static boolean isParentIdDependOnName(FileProperty file) {
		if (file == null || DNUtil.isNullOrBlanks(file.getFileTypeName())) {
			return false;
		}
		if (file.getFileTypeName().equalsIgnoreCase("set")) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a file property with its content and returns the new id; on the upload path for a
	 * "set" type it returns the name instead. The caller's object is modified: its volume id is
	 * cleared, and on the server-stored path its timestamp and size are set too.
	 */
	public static String createFileProperty(String volumeName, FileProperty fileProperty, byte[] datas)
		throws Exception {
		boolean isFolder = FilePropertyOperation.isDirectory(fileProperty);
		// Only non-folders are checked for a duplicate name in the file pool, which throws
		// DNSERVER_403. Folders are matched by parent and alias elsewhere in this file.
		if (!isFolder && FilePropertyPool.getInstance().getFilePropertyByName(volumeName, fileProperty.getName()) != null) {
			throw new Exception(res.getString("DNSERVER_403") + fileProperty.getName());
		}
		// A blank file type name throws here. It must come before the path choice, because every
		// later branch reads the type name.
		if (fileProperty.getFileTypeName() == null || fileProperty.getFileTypeName().trim().length() <= 0) {
			throw new Exception(res.getString("DNSERVER_1961") + "fileTypeName");
		}

		fileProperty.setVolumeId(null);

		Header header = ExtUtil.createHeader(volumeName);
		if (isFolder) {
			return ExtUtil.createFolder(header, fileProperty);
		}

		// This is the server-stored path: report types are excluded, and KnowledgeUtil must accept
		// the type name for the volume. The size is the data length, or 0 when data is null.
		if (!isReportFileProperty(fileProperty) &&
			KnowledgeUtil.isDNServerFileType(volumeName, fileProperty.getFileTypeName())) {
			fileProperty.setLastModified(System.currentTimeMillis());
			fileProperty.setSize(datas == null ? 0 : datas.length);
			DNServer.storageManager.insert(volumeName, fileProperty);

			// The row is read back by the id the object carries after the insert. The pool
			// receives the stored record, not the caller's object.
			List list = DNServer.storageManager.search(volumeName, fileProperty.fetchMetadata(), new Condition[] { new Condition("id", fileProperty.getId()) });
			if (list != null && list.size() > 0) {
				FileProperty fp = (FileProperty) list.get(0);
				FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
				// The attachment row holds only the id and the content length. The bytes
				// themselves are written separately under the object's name.
				Attachment attachment = new Attachment();
				attachment.setVolumeId(null);
				attachment.setId(fp.getId());
				attachment.setContentLength(fileProperty.getSize());
				DNServer.storageManager.insert(volumeName, attachment);
				KnowledgeUtil.writeKnowledgeDataByName(volumeName, fp.getName(), datas);
				return fp.getId();
			}
			// If the inserted row cannot be found again, the method throws.
			throw new Exception("maybe dnobject(FileProperty) has beed inserted,but can't find it.");
		}

		// This is the upload path for report types and types the server does not store itself. The
		// uploaded name is name plus "." plus type, so "sales" with type "bdo" becomes
		// "sales.bdo". Existing files are not replaced.
		UploadFileRequest uploadReq = new UploadFileRequest();
		uploadReq.setExtraParams(new DNParameter[] { new DNParameter("fileCreation", "true") });
		NewFile newFile = new NewFile();
		cloneFileProperty(newFile, fileProperty);
		newFile.setName(new StringBuffer(fileProperty.getName()).append(".")
						.append(fileProperty.getFileTypeName()).toString());
		newFile.setReplaceExisting(false);
		newFile.setVersionStrategy(0);
		newFile.setVolumeId(null);
		uploadReq.setNewFile(newFile);
		Attachment attachment = new Attachment();
		attachment.setContentData(datas);
		uploadReq.setContent(attachment);

		CreateDNObjectResponse uploadRes = getDNService().uploadFile(header, uploadReq);
		if (uploadRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_483") + uploadRes.getError().getErrorInfo());
		}
		if (isParentIdDependOnName(fileProperty)) {
			return uploadRes.getReturnObject().getName();
		}
		return uploadRes.getReturnId();
	}

	/**
	 * A null object returns null without any call. ignoreDup is passed through unchanged, and a
	 * service error throws with the DNSERVER_405 prefix.
	 */
	public static String createDNObject(String volumeName, DNObject object, boolean ignoreDup) throws Exception {
		if (object == null) {
			return null;
		}

		object.setVolumeId(null);

		Header header = ExtUtil.createHeader(volumeName);
		CreateDNObjectRequest crtReq = new CreateDNObjectRequest();
		crtReq.setIgnoreDup(ignoreDup);
		crtReq.setObject(object);
		CreateDNObjectResponse crtRes = getDNService().createDNObject(header, crtReq);
		if (crtRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_405") + crtRes.getError().getErrorInfo());
		}
		return crtRes.getReturnId();
	}

	/**
	 * Deletes by name and type, then creates the object again without ignoring duplicates. A blank
	 * name returns null. If the create step throws, the delete has already been applied.
	 */
	public static String replaceDNObject(String volumeName, DNObject object) throws Exception {
		if (object == null || object.getName() == null || object.getName().trim().length() <= 0) {
			return null;
		}

		object.setVolumeId(null);

		Header header = ExtUtil.createHeader(volumeName);
		DeleteDNObjectRequest delReq = new DeleteDNObjectRequest();
		delReq.setName(object.getName());
		delReq.setDnObjectType(object.fetchIdentify());
		OperationResponse operRes = getDNService().deleteDNObject(header, delReq);
		if (operRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_508") + operRes.getError().getErrorInfo());
		}

		object.setVolumeId(null);
		return createDNObject(volumeName, object, false);
	}

	/**
	 * Throws for a blank volume name or a null object before any call is made.
	 */
	public static boolean updateDNObject(String volumeName, DNObject object) throws Exception {
		if (DNUtil.isNullOrBlanks(volumeName)) {
			throw new Exception(ExtUtil.res.getString("DNSERVER_1970") + "volumeName");
		}
		if (object == null) {
			throw new Exception(ExtUtil.res.getString("DNSERVER_1970") + "object(DNObject)");
		}

		Header header = ExtUtil.createHeader(volumeName);
		UpdateDNObjectRequest updateReq = new UpdateDNObjectRequest();
		updateReq.setDnObjectType(object.fetchIdentify());
		// The name takes priority over the id when both are set. If neither is set, the method
		// throws.
		if (!DNUtil.isNullOrBlanks(object.getName())) {
			updateReq.setName(object.getName());
		} else if (!DNUtil.isNullOrBlanks(object.getId())) {
			updateReq.setId(object.getId());
		} else {
			throw new Exception(ExtUtil.res.getString("DNSERVER_1970") + "id or name of objecjt");
		}
		updateReq.setAttributes(object);
		// This local variable named res hides the static bundle, which is why ExtUtil.res is
		// qualified above. The message thrown here is the service's error info with no localized
		// prefix.
		OperationResponse res = getDNService().updateDNObject(header, updateReq);
		if (res.getError().getErrorId() != 0) {
			throw new Exception(res.getError().getErrorInfo());
		}
		return true;
	}

	/**
	 * Returns the id of the stored or updated property, or null for a blank name. A folder that
	 * already exists with the same parent and alias returns its existing id unchanged. No folder
	 * is recreated, and no pool is reloaded.
	 */
	public static String replaceFileProperty(String volumeName, FileProperty fileProperty, byte[] datas) throws Exception {
		if (fileProperty == null || fileProperty.getName() == null || fileProperty.getName().trim().length() <= 0) {
			return null;
		}
		fileProperty.setVolumeId(null);

		boolean isFolder = FilePropertyOperation.isDirectory(fileProperty);
		if (isFolder) {
		//检验同名目录是否存在
			SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
			selReq.setDnObjectType(fileProperty.fetchIdentify());
			selReq.setConditionList(new Condition[] {
				new Condition("fileTypeName", "-"),
				new Condition("parentId", fileProperty.getParentId()),
				new Condition("alias", fileProperty.getAlias())
			});
			DNObject[] dirs = selectDNObjects(volumeName, selReq);
			if (dirs != null && dirs.length > 0) {
				return dirs[0].getId();
			}
		}

		Header header = ExtUtil.createHeader(volumeName);
		if (isFolder) {
			return ExtUtil.createFolder(header, fileProperty);
		}

		String sId = null;
		// Server-stored types are deleted recursively by name, keeping their security settings,
		// and then created anew. Other types are updated in place when an object with that name
		// exists, and created otherwise.
		if (!isReportFileProperty(fileProperty) &&
			KnowledgeUtil.isDNServerFileType(volumeName, fileProperty.getFileTypeName())) {
			DeleteDNObjectRequest delReq = new DeleteDNObjectRequest();
			delReq.setName(fileProperty.getName());
			delReq.setDnObjectType(fileProperty.fetchIdentify());
			delReq.setExtraParams(new DNParameter[] {
							  new DNParameter("recursive", "true"),
							  new DNParameter("isDeleteSecurity", "false")
							  });
			OperationResponse operRes = getDNService().deleteDNObject(header, delReq);
			if (operRes.getError().getErrorId() != 0) {
				throw new Exception(res.getString("DNSERVER_508") + operRes.getError().getErrorInfo());
			}
			sId = createFileProperty(volumeName, fileProperty, datas);
		} else {
//try update file.
			DNObject selObj = selectDNObjectByName(volumeName, fileProperty.fetchIdentify(), fileProperty.getName());
			sId = (selObj != null) ? selObj.getId() : null;
			if (sId != null) {
				fileProperty.setId(selObj.getId());
				updateFileProperty(header, fileProperty, datas);
			} else {
				sId = createFileProperty(volumeName, fileProperty, datas);
			}
		}
		// The resulting id is written back onto the caller's object before the reload, because the
		// reload reads fileProperty.getId().
		fileProperty.setId(sId);

		// The pool reload happens only when a value came back. When createFileProperty returned a
		// name for a "set" type, that name is what gets reloaded.
		if (!DNUtil.isNullOrBlanks(sId)) {
			updateFilePropertyBasedObjectPool(volumeName, fileProperty);
		}
		return sId;
	}

	/**
	 * Two updates are sent in order with the same attributes, first as a file update carrying the
	 * new content and then as a plain object update; either failing throws and the second is not
	 * sent after a first failure.
	 */
	public static void updateFileProperty(Header header, FileProperty fileProperty, byte[] datas) throws Exception {
		UpdateFileRequest req1 = new UpdateFileRequest();
		req1.setDnObjectType(fileProperty.fetchIdentify());
		req1.setName(fileProperty.getName());
		req1.setAttributes(fileProperty);
		Attachment attachment = new Attachment();
		attachment.setContentData(datas);
		req1.setContent(attachment);
		// With null data the attachment is empty and the content flag is off, so the first request
		// changes only attributes.
		req1.setUpdateContent(datas != null);
		OperationResponse operRes = getDNService().updateDNObject(header, req1);
		if (operRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_511") + operRes.getError().getErrorInfo());
		}

		UpdateDNObjectRequest req2 = new UpdateDNObjectRequest();
		req2.setDnObjectType(fileProperty.fetchIdentify());
		req2.setName(fileProperty.getName());
		req2.setAttributes(fileProperty);
		operRes = getDNService().updateDNObject(header, req2);
		if (operRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_511") + operRes.getError().getErrorInfo());
		}
	}

	/**
	 * Returns the id of the new folder, or null when fileProperty is null. The alias is used as
	 * the folder name. Duplicates are not ignored, so an existing folder makes the service fail
	 * and the method throws with the DNSERVER_480 prefix. A non-directory throws DNSERVER_1977.
	 */
	private static String createFolder(Header header, FileProperty fileProperty) throws Exception {
		if (fileProperty == null) {
			return null;
		}
		if (!FilePropertyOperation.isDirectory(fileProperty)) {
			throw new Exception(res.getString("DNSERVER_1977") + fileProperty.getName());
		}

		fileProperty.setVolumeId(null);

		CreateFolderRequest createReq = new CreateFolderRequest();
		createReq.setFolderName(fileProperty.getAlias());
		createReq.setParentFolderId(fileProperty.getParentId());
		createReq.setIgnoreDup(false);

		CreateDNObjectResponse createRes = getDNService().createFolder(header, createReq);
		if (createRes.getError().getErrorId() != 0) {
			throw new Exception(res.getString("DNSERVER_480") + createRes.getError().getErrorInfo());
		}
		return createRes.getReturnId();
	}

	/**
	 * A null or blank name returns null without reading any data.
	 */
	public static byte[] readKnowledgeData(String volumeName, String objName) {
		if (objName == null || objName.trim().length() <= 0) {
			return null;
		}
		return KnowledgeUtil.readKnowledgeDataByName(volumeName, objName);
	}

	public static byte[] readKnowledgeData(String volumeName, DNObject obj) {
		if (obj == null) {
			return null;
		}
		return readKnowledgeData(volumeName, obj.getName());
	}

	/**
	 * The type must fall inside METADATA_REPOSITRY's bounds and the object must exist, or the
	 * result is null. For case 21, the helper is chosen by file type name. "con" and unknown type
	 * names give null.
	 */
	public static DNObject[] getReferencedObjsById(String volumeName, int objType, String objId) throws Exception {
		checkDNObjectType(objType);
		DNObject o = selectDNObjectById(volumeName, objType, objId);
		if (o == null) {
			return null;
		}

        switch (objType) {
		//fileproperty
        case 21:
            FileProperty file = (FileProperty)o;
			DNObject[] objs = null;
            if (file.getFileTypeName().equalsIgnoreCase("ado")) {
                objs = getBDAReferencedObjects(volumeName, file);
            } else if (file.getFileTypeName().equalsIgnoreCase("odo")) {
                objs = getBDMReferencedObjects(volumeName, file);
            } else if (file.getFileTypeName().equalsIgnoreCase("ddo")) {
                objs = getBDDReferencedObjects(volumeName, file);
            } else if (file.getFileTypeName().equalsIgnoreCase("bdo")) {
                objs = getBDVReferencedObjects(volumeName, file);
            } else if (file.getFileTypeName().equalsIgnoreCase("con")) {
            // 配置文件没有引用对象
            } else if (file.getFileTypeName().equalsIgnoreCase("set")) {
				objs = getSETReferencedObjects(volumeName, file);
			} else if (file.getFileTypeName().equalsIgnoreCase("mpr")) {
				objs = getMPRReferencedObjects(volumeName, file);
            }
			// Each referenced object is replaced by the FilePropertyPool entry with the same id,
			// and null entries are skipped. The caller therefore gets file properties, not the
			// objects the pools returned.
			if (objs != null && objs.length > 0) {
				List list = new ArrayList();
				for (int i = 0; i < objs.length; ++i) {
					if (objs[i] != null) {
						list.add(FilePropertyPool.getInstance().getFileProperty(volumeName, objs[i].getId()));
					}
				}
				return (DNObject[]) list.toArray(new DNObject[] {});
			}
            break;
		case 32:
			return getGroupReferencedObjects(volumeName, (Group) o);
		case 35:
			return getMapUserGroupReferencedObjects(volumeName, (MapUserGroup) o);
		} //end switch
		return null;
	}

/**
 * 返回值:
 * ""		volumeName为空
 * guid		已找到超级用户（administrator/sa）的会话
 * authId	未找到超级用户的会话时，使用超级用户登录成功所得的authId
 * null		未找到超级用户的会话，且使用超级用户登录失败
 */
	public static String getAdminAuthId(String volumeName) {
		if (DNUtil.isNullOrBlanks(volumeName)) {
			return "";
		}

		String guid = null;
		DNSession session = null;
		String userId = null;
		String userName = null;

		Hashtable tables = SessionPool.getInstance().getAllSession();
		for (Iterator iterator = tables.keySet().iterator(); iterator.hasNext(); ) {
			guid = (String) iterator.next();
			if (guid != null) {
				session = (DNSession) tables.get(guid);
				// Sessions with null auth info, or with the pool's shared emptyAuthInfo (compared
				// by reference), are skipped.
				if (session != null && session.getAuthInfo() != null &&
					session.getAuthInfo() != SessionPool.emptyAuthInfo) {
					userId = session.getAuthInfo().getUserId();
					if (userId != null && (userId.equalsIgnoreCase("1") ||
						userId.equalsIgnoreCase("2"))) {
						return guid;
					}
					userName = session.getAuthInfo().getUserName();
					if (userName != null && (userName.equalsIgnoreCase("sa") || userName.equalsIgnoreCase("administrator"))) {
						return guid;
					}
				}
			}
		}

		return adminLogin(volumeName);
	}

	/**
	 * Returns null for a blank argument, an unknown entry, or an entry that is neither a directory
	 * nor a "set". Children are matched by a parentId equal to the directory's name when
	 * FilePropertyOperation says so, and by its id otherwise.
	 */
	public static DNObject[] getDNObjectsInDirectory(String volumeName, String dirIdOrName) throws Exception {
		if (dirIdOrName == null || dirIdOrName.trim().length() <= 0) {
			return null;
		}
		FileProperty dirObject = FilePropertyPool.getInstance().getFileProperty(volumeName, dirIdOrName);
		if (dirObject == null ||
			!(FilePropertyOperation.isDirectory(dirObject) ||
			  ("set".equalsIgnoreCase(dirObject.getFileTypeName())))) {
			return null;
		}

		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(Const.ID_FILEPROPERTY); //fileproperty
		if (FilePropertyOperation.isParentIdDependOnName(dirObject)) {
			selReq.setCondition(new Condition("parentId", dirObject.getName()));
		} else {
			selReq.setCondition(new Condition("parentId", dirObject.getId()));
		}
		return selectDNObjects(volumeName, selReq);
	}

    /**
     * Combines the application object's own references with every file property of type "rbm"
     * whose category equals its name. If the "rbm" query fails, the stack trace is printed and
     * only the first part is returned.
     */
    private static DNObject[] getBDAReferencedObjects(String volumeName, FileProperty file) {
        List list = new ArrayList();
        ApplicationObject bda = ApplicationObjectPool.getInstance().getBDAByName(volumeName, file.getName());
        if (bda == null) {
            return null;
        }

        DNObject[] bdmObjs = bda.fetchReferencedObjects(volumeName);
        for (int i = 0; bdmObjs != null && i < bdmObjs.length; ++i) {
            list.add(bdmObjs[i]);
        }

		try {
            SelectDNObjectsRequest req = new SelectDNObjectsRequest();
            req.setDnObjectType(Const.ID_FILEPROPERTY);
            Condition[] conds = {
                new Condition("fileTypeName", "rbm"),
                new Condition("category", bda.getName())
            };
            req.setConditionList(conds);
            DNObject[] rbmObjs = selectDNObjects(volumeName, req);
            for (int i = 0; rbmObjs != null && i < rbmObjs.length; ++i) {
                list.add(rbmObjs[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (DNObject[]) list.toArray(new DNObject[] {});
    }

    /**
     * Returns null when the pool has no object with the file's name; otherwise returns whatever
     * that object reports as referenced. The BDD, BDV and MPR helpers below follow the same
     * pattern.
     */
    private static DNObject[] getBDMReferencedObjects(String volumeName, FileProperty file) {
        OperationObject bdm = OperationObjectPool.getInstance().getBDMByName(volumeName, file.getName());
        if (bdm != null) {
            return bdm.fetchReferencedObjects(volumeName);
        }
        return null;
    }

    private static DNObject[] getBDDReferencedObjects(String volumeName, FileProperty file) {
        DataDictionaryObject bdd = DataDictionaryObjectPool.getInstance().getBDDByName(volumeName, file.getName());
        if (bdd != null) {
            return bdd.fetchReferencedObjects(volumeName);
        }
        return null;
    }

    private static DNObject[] getBDVReferencedObjects(String volumeName, FileProperty file) {
        BusinessDataObject bdv = BusinessDataObjectPool.getInstance().getBDVByName(volumeName, file.getName());
        if (bdv != null) {
            return bdv.fetchReferencedObjects(volumeName);
        }
        return null;
    }

    /**
     * Collects the set and all its descendants, then handles each one whose data source is a
     * BdoDataSource. The file property named by that source is added, followed by its own
     * references. The root set is then removed. Example: set A (source Y) with child B (source X)
     * gives [B, Y, Y's refs, X, X's refs].
     */
    private static DNObject[] getSETReferencedObjects(String volumeName, FileProperty file) {
        List list = new ArrayList();
		GeneralSet gs = (GeneralSet) DNSetPool.getInstance().getDNObjectByName(volumeName, file.getName());
		list.add(gs);
		getDNSetSons(volumeName, gs, list);

		List bdoList = new ArrayList();
		for (int i = 0; i < list.size(); ++i) {
			GeneralSet dnset = (GeneralSet) list.get(i);
			SetDataSource dataSource = dnset.getDataSource();
			if (dataSource instanceof BdoDataSource) {
				BdoDataSource source = (BdoDataSource) dataSource;
				DNObject[] bdos = null;
				SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
				selReq.setDnObjectType(Const.ID_FILEPROPERTY);
				selReq.setName(source.getBdoName());
				DNObject[] items = null;
				// A failed query prints the stack trace, and that set then adds nothing.
				try {
					items = selectDNObjects(volumeName, selReq);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (items != null && items.length > 0) {
					FileProperty item = (FileProperty) items[0];
					bdoList.add(item);
					// The numeric type derived from the type name chooses the per-pool lookup. For
					// any other type only the file property itself is added.
					int bdoType = DNUtil.getDNObjectTypeFromTypeName(item.getFileTypeName());

					if (bdoType == 49) {
						bdos = getBDAReferencedObjects(volumeName, item);
					} else if (bdoType == 48) {
						bdos = getBDMReferencedObjects(volumeName, item);
					} else if (bdoType == 47) {
						bdos = getBDDReferencedObjects(volumeName, item);
					} else if (bdoType == 8) {
						bdos = getBDVReferencedObjects(volumeName, item);
					}
				}
				for (int j = 0; bdos != null && j < bdos.length; ++j) {
					bdoList.add(bdos[j]);
				}
			}
		} //end for
		list.remove(gs);
		list.addAll(bdoList);

        return (DNObject[]) list.toArray(new DNObject[] {});
	}

    private static DNObject[] getMPRReferencedObjects(String volumeName, FileProperty file) {
		Mpr mpr = (Mpr) MprPool.getInstance().getDNObjectByName(volumeName, file.getName());
		if (mpr != null) {
			return mpr.fetchReferencedObjects(volumeName);
		}
		return null;
	}

	/**
	 * Appends children depth-first, each child before its own children. Children are matched by a
	 * parentId equal to the parent set's name. Example: A has children B and C, and B has child D,
	 * giving [A, B, D, C]. A query error prints the stack trace and stops only that branch.
	 */
	private static void getDNSetSons(String volumeName, GeneralSet gs, List list) {
		try {
			SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
			selReq.setDnObjectType(Const.ID_DNSET);
			selReq.setCondition(new Condition("parentId", gs.getName()));
			GeneralSet[] objs = (GeneralSet[]) selectDNObjects(volumeName, selReq);
			for (int i = 0; objs != null && i < objs.length; ++i) {
				GeneralSet obj = objs[i];
				list.add(obj);
				getDNSetSons(volumeName, obj, list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * True for the types "dnr" and "dns". Such files always take the upload or update-in-place
	 * paths, even when KnowledgeUtil would accept their type.
	 */
	private static boolean isReportFileProperty(FileProperty fileProperty) {
		if (fileProperty == null) {
			return false;
		}
		return (fileProperty.getFileTypeName().equalsIgnoreCase("dnr") ||
				fileProperty.getFileTypeName().equalsIgnoreCase("dns"));
	}

	/**
	 * Case 21 looks the object up again by id, so it goes through the full file-property dispatch.
	 * Only cases 21 and 32 are handled here, and there is no range check before the name query.
	 */
	public static DNObject[] getReferencedObjsByName(String volumeName, int objType, String objName) throws Exception {
		DNObject o = selectDNObjectByName(volumeName, objType, objName);
		if (o == null) {
			return null;
		}

        switch (objType) {
        case 21:
			return getReferencedObjsById(volumeName, objType, o.getId());
		case 32:
			return getGroupReferencedObjects(volumeName, (Group) o);
		} //end switch
		return null;
	}

	/**
	 * Valid types run from 0 to METADATA_REPOSITRY.length minus 1. getFilePropertyBasedObjectPool
	 * instead indexes with type minus 1.
	 */
	private static void checkDNObjectType(int objType) throws Exception {
		if (objType < 0 || objType >= DNObjectStorager.METADATA_REPOSITRY.length) {
			throw new Exception(res.getString("DNSERVER_401") + objType);
		}
	}

	/**
	 * The result holds the mapping's user and group, skipping either one if it is not found, so it
	 * has 0 to 2 entries.
	 */
	private static DNObject[] getMapUserGroupReferencedObjects(String volumeName, MapUserGroup mug) throws Exception {
		if (mug == null) {
			return null;
		}

		List result = new ArrayList();

		User user = (User) selectDNObjectById(volumeName, 25, mug.getUserId());
		if (user != null) {
			result.add(user);
		}

		Group group = (Group) selectDNObjectById(volumeName, 32, mug.getGroupId());
		if (group != null) {
			result.add(group);
		}

		return (DNObject[]) result.toArray(new DNObject[] {});
	}

	private static DNObject[] getGroupReferencedObjects(String volumeName, Group group) throws Exception {
		if (group == null) {
			return null;
		}

		List result = new ArrayList();

		return (DNObject[]) result.toArray(new DNObject[] {});
	}

	/**
	 * The target volume is the one given, but the auth id always comes from the no-argument
	 * getAdminAuthId. That means the session scan or a login on Const.SYSTEM_VOLUME. A null or
	 * blank auth id throws DNSERVER_1976. The session pool is scanned again on every call.
	 */
	private static Header createHeader(String volumeName) throws Exception {
		Header header = new Header();
		header.setTargetVolume(volumeName);

		String authId = ExtUtil.getAdminAuthId();
		if (authId == null || authId.trim().length() <= 0) {
			throw new Exception(res.getString("DNSERVER_1976") + "admin-authId");
		}
		header.setAuthId(authId);
		return header;
	}

	/**
	 * Copies the properties field by field and does nothing if either argument is null.
	 * createFileProperty then overwrites the copied name with name plus type, and clears the
	 * volume id.
	 */
	private static void cloneFileProperty(NewFile newFile, FileProperty fileProperty) {
		if (newFile == null || fileProperty == null) {
			return;
		}

		newFile.setVolumeId(fileProperty.getVolumeId());
		newFile.setId(fileProperty.getId());
		newFile.setName(fileProperty.getName());
		newFile.setAlias(fileProperty.getAlias());
		newFile.setAccessType(fileProperty.getAccessType());
		newFile.setCategory(fileProperty.getCategory());
		newFile.setCurrentUserPermissions(fileProperty.getCurrentUserPermissions());
		newFile.setDescription(fileProperty.getDescription());
		newFile.setEveryonePermissions(fileProperty.getEveryonePermissions());
		newFile.setFileTypeName(fileProperty.getFileTypeName());
		newFile.setFileTypeParams(fileProperty.getFileTypeParams());
		newFile.setLastModified(fileProperty.getLastModified());
		newFile.setLastModifier(fileProperty.getLastModifier());
		newFile.setObjectParams(fileProperty.getObjectParams());
		newFile.setOwner(fileProperty.getOwner());
		newFile.setParamsString(fileProperty.getParamsString());
		newFile.setParentId(fileProperty.getParentId());
		newFile.setSize(fileProperty.getSize());
		newFile.setTag(fileProperty.getTag());
		newFile.setExtTag(fileProperty.getExtTag());
		newFile.setTimeStamp(fileProperty.getTimeStamp());
		newFile.setVersion(fileProperty.getVersion());
		newFile.setVersionName(fileProperty.getVersionName());
	}

/**
 * 返回值:
 * guid		已找到超级用户（administrator/sa）的会话
 * authId	未找到超级用户的会话时，使用超级用户登录系统卷成功所得的authId
 * null		未找到超级用户的会话，且使用超级用户登录失败
 */
	protected static String getAdminAuthId() {
		String guid = null;
		DNSession session = null;
		String userId = null;
		String userName = null;

		Hashtable tables = SessionPool.getInstance().getAllSession();
		for (Iterator iterator = tables.keySet().iterator(); iterator.hasNext(); ) {
			guid = (String) iterator.next();
			if (guid != null) {
				session = (DNSession) tables.get(guid);
				if (session != null && session.getAuthInfo() != null &&
					session.getAuthInfo() != SessionPool.emptyAuthInfo) {
					userId = session.getAuthInfo().getUserId();
					if (userId != null && (userId.equalsIgnoreCase("1") ||
						userId.equalsIgnoreCase("2"))) {
						return guid;
					}
					userName = session.getAuthInfo().getUserName();
					if (userName != null && (userName.equalsIgnoreCase("sa") || userName.equalsIgnoreCase("administrator"))) {
						return guid;
					}
				}
			}

		} //end for

		// 未从SessionPool获取到超级用户的会话，尝试使用超级用户登录
		return adminLogin(Const.SYSTEM_VOLUME);
	}

	/**
	 * Returns -1 for null or a blank type name; otherwise returns DNUtil's type number for that
	 * name.
	 */
	protected static int getFilePropertyBasedObjectType(FileProperty o) {
		int objectType = -1;
		if (o == null || DNUtil.isNullOrBlanks(o.getFileTypeName())) {
			return objectType;
		}
		return DNUtil.getDNObjectTypeFromTypeName(o.getFileTypeName());
	}

	protected static IDNObjectPool getFilePropertyBasedObjectPool(int objectType) {
		// The repository is indexed by type minus 1, so with 50 entries types 1 to 50 map to
		// indexes 0 to 49. A value of -1, 0 or 51 returns null, as does an empty slot.
		if (objectType < 1 || objectType - 1 >= DNObjectStorager.METADATA_REPOSITRY.length) {
			return null;
		}
		AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[objectType - 1];
		if (metadata == null) {
			return null;
		}
		return metadata.getObjectPool();
	}

	protected static IDNObjectPool getFilePropertyBasedObjectPool(FileProperty fileProperty) {
		int objectType = getFilePropertyBasedObjectType(fileProperty);
		return getFilePropertyBasedObjectPool(objectType);
	}

	/**
	 * Reloads the pool entry for the property's id. Nothing happens when the type has no pool.
	 */
	protected static void updateFilePropertyBasedObjectPool(String volumeName, FileProperty fileProperty) {
		IDNObjectPool pool = getFilePropertyBasedObjectPool(fileProperty);
		if (pool != null) {
			pool.reload(volumeName, fileProperty.getId());
		}
	}

}

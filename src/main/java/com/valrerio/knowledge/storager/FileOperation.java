/*
 * Uploads, downloads, copies and moves files of a volume, keeping storage rows, the
 * FilePropertyPool cache and knowledge relations in step. uploadFile checks parent, replacement
 * and permissions, then passes content to uploadOneFile, or to uploadDNZFile for zip bundles
 * listed in a _leadin.config entry. uploadOneFile strips an embedded Relation element, writes
 * property and attachment rows and rebuilds relations in afterCreateFile. downloadFile re-inserts
 * stored remarks and a rebuilt Relation block and can zip dnr, dnq and dns files with their
 * dependencies. copyFile and moveFile recurse through folders and merge into same-alias target
 * folders.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.auth.AuthConfig;
import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.data.DataAdapter;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerUtil;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.model.Book;
import com.valrerio.excel.model.Remark;
import com.valrerio.excel.model.cell.Cell;
import com.valrerio.excel.model.cell.CellLink;
import com.valrerio.excel.model.cell.SlaveCell;
import com.valrerio.excel.model.sheet.Sheet;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.CopyFileResult;
import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNObjectPath;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.KnowledgeRelation;
import com.valrerio.knowledge.object.KnowledgeRemark;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.pool.DNFunctionPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.ShortcutPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.FileOperationRequest;
import com.valrerio.knowledge.request.GetFilePropertyRequest;
import com.valrerio.knowledge.request.GetFolderItemsRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateFileRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CopyFileResponse;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.GetFilePropertyResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.knowledge.storager.operation.PersonalizedOperationFactory;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.util.CommonFunc;
import com.valrerio.util.DNUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultCDATA;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

/**
 * Every member is static. Permission checks, getFileById, createFileName, replaceCheck,
 * dealWith_Same_FileName_Alias, updateFile, selectFiles and the res message bundle come from
 * FilePropertyOperation.
 */
public class FileOperation extends FilePropertyOperation {
	private static Logger logger = Logger.getLogger(FileOperation.class.getName());
	/**
	 * Name of the zip entry that describes a bundle. uploadDNZFile treats a zip as a bundle only
	 * when this exact entry name is in its entry list. The packet methods write it last, through
	 * moveConfigFileToZip.
	 */
	private static final String DNZ_CONFIGER = "_leadin.config";
	/**
	 * createConfig writes this as the Version attribute of the Config root. Nothing shown here
	 * reads it back.
	 */
	private static final double DNZ_CONFIGER_VERSION = 1.0;
	/**
	 * Cap on hte files for tenants whose AuthConfig reports a trial version. The check is fileNum
	 * + 1 > trialFileNum, so with 50 files stored the next hte is refused, and with 49 it is
	 * accepted.
	 */
	private static int trialFileNum = 50;

	/**
	 * Entry point for a single upload. It is static synchronized, so uploads on the class run one
	 * at a time. uploadNewFile calls back into this method from inside the same lock, which works
	 * because Java monitors are reentrant. Errors are reported through the response rather than
	 * thrown.
	 */
	public static synchronized CreateDNObjectResponse uploadFile(Header header, UploadFileRequest request) {
		logger.info("**************** uploadFile");
		logger.debug("UploadFileRequest: " + request);
		// The session's AuthInfo is used later for permission checks and as the owner passed down
		// to the write methods.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		// A missing request, attachment or NewFile ends the call at once, before any parameter is
		// read.
		if (request == null || request.getContent() == null || request.getNewFile() == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res.getString("DNSERVER_663") + request);
			return response;
		}

		// 给文件随机命名
		NewFile newFile = request.getNewFile();
		// With needCreateName, the file type is taken from the name as given, before that name is
		// replaced by a generated one. For example, an upload named "x.hte" keeps type hte but
		// gets a new name from createFileName("hte").
		boolean isNeedCreateName = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "needCreateName",
				false);
		if (isNeedCreateName) {
			String fileType = getFileTypeNameByFullName(newFile, newFile.getName());
			String createdName = FilePropertyOperation.createFileName(fileType);
			newFile.setName(createdName);
			newFile.setFileTypeName(fileType);
		}
		// This check runs after the optional rename, so a generated name always passes it.
		if (newFile.getName() == null || newFile.getName().trim().length() <= 0) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
			return response;
		}

		String parentId = newFile.getParentId();

		// Without a parent, the volume's defReportFolder setting is used, and the root id "0" when
		// that setting is blank too.
		if (StringUtils.isBlank(parentId)) {
			logger.info("no parent folder is specified.");
			Volume volume = VolumePool.getInstance().getVolumeByName(header.getTargetVolume());
			parentId = volume.fetchConfig("defReportFolder", "");
			if (StringUtils.isBlank(parentId)) {
				parentId = "0";
			}
		}

		// 文件更新的标志
		boolean relaceExists = false;

		// 若指定id，判断指定id的文件是否存在(ID)
		if (null != newFile.getId() && !"".equals(newFile.getId())) {
			// When the request carries the id of a stored file, the upload becomes a replacement.
			// The name and parent are forced to the stored file's values, and any fileCreation
			// parameter is switched to false. That skips the duplicate-name check below and uses
			// the visibility check instead of the write check.
			FileProperty fileProperty = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(),
					newFile.getId());
			if (null != fileProperty) {
				// 要更新文件
				relaceExists = true;

				// 文件创建的有效性检查标志置为false
				DNParameter[] pa = request.getExtraParams();
				// The value is changed on the DNParameter objects themselves. Callers that share
				// the array, such as uploadNewFile, see the change too.
				for (int i = 0; pa != null && i < pa.length; i++) {
					if ("fileCreation".equals(pa[i].getName())) {
						pa[i].setValue("false");
					}
				}
				// 文件属性更新为以存在文件ID相同的属性
				newFile.setName(fileProperty.getName());
				parentId = fileProperty.getParentId();
			}

		}

		// 判断是否有指定的别名，若有指定别名，判断指定别名的文件是否存在(替换)
		if (null != newFile.getAlias() && !"".equals(newFile.getAlias())) {

			// 按父文件夹、别名和文件类型查找
			List list = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
					new Condition[] { new Condition("parentId", newFile.getParentId()),
							new Condition("alias", newFile.getAlias()),
							new Condition("fileTypeName", newFile.getFileTypeName()) });

			// The first file matching folder, alias and type is taken as the replacement target,
			// and its id and name are copied into newFile. If the request sets aliasExitsError,
			// the match is reported as a same-name error. If replaceExisting is off, nothing is
			// written and the response only carries the operate mode.
			if (list != null && list.size() > 0) {
				// 要更新文件
				relaceExists = true;
				FileProperty reult = (FileProperty) list.get(0);
				newFile.setId(reult.getId());
				newFile.setName(reult.getName());

				if (newFile.isAliasExitsError()) {
					response.getError()
							.fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_1963") + newFile.getAlias());
					return response;
				} else if (!newFile.getReplaceExisting()) {
					// The operate mode is 4 here, which differs from the 1 (inserted) and 2
					// (updated) that uploadOneFile sets. No error is filled, so callers must read
					// the mode to learn that nothing was stored.
					response.setOperateMode(4);
					return response;
				}
			}
		}

		// 加入文件更新类型的标志
		if (relaceExists) {
			// A fileUpdateType=true parameter is appended so that uploadOneFile looks the target
			// up by id instead of by name. The array is copied into a new one that is one slot
			// longer: 2 existing parameters become 3, with the flag last. A null or empty array
			// becomes a single-element array.
			DNParameter[] dnParameterArray = request.getExtraParams();
			DNParameter[] newParameterArray = null;
			// 加入文件更新的标志
			DNParameter dnParameter = new DNParameter("fileUpdateType", "true");
			if (null != dnParameterArray && dnParameterArray.length > 0) {
				newParameterArray = new DNParameter[dnParameterArray.length + 1];
				for (int i = 0; i < dnParameterArray.length; i++) {
					newParameterArray[i] = dnParameterArray[i];
				}
				newParameterArray[newParameterArray.length - 1] = dnParameter;
			} else {
				newParameterArray = new DNParameter[] { dnParameter };
			}
			request.setExtraParams(newParameterArray);
		}

		// 提取文件创建标志
		boolean isFileCreation = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fileCreation", false);
		// dealAlias defaults to true. It reaches uploadOneFile only for uploads that are not file
		// creations, as the last argument there shows.
		boolean isDealAlias = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "dealAlias", true);

		// 在文件创建中，看该名称下是否已经存在文件
		if (isFileCreation) {
			// The duplicate check compares names without the last extension. For example,
			// "sales.hte" is checked as "sales" and "a.b.hte" as "a.b". The check is skipped when
			// replacing, because a same-name file is then expected.
			StringBuffer sb = new StringBuffer(newFile.getName());
			int iPos = sb.lastIndexOf(".");
			if (iPos >= 0) {
				sb.delete(iPos, sb.length());
			}
			if (!relaceExists && fileExistsByName(header.getTargetVolume(), sb.toString())) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_403") + newFile.getName());
				return response;
			}

		}

		// This is the same Attachment object as request.getContent(), so the re-encoded bytes
		// stored by the remarks step below are what uploadOneFile receives.
		Attachment attachment = request.getContent();

		// Only parent ids that parse as an int are checked for existence here. For example, "12"
		// must exist, while a name-like id such as one starting with "set_" skips this check and
		// is resolved by name in uploadOneFile.
		boolean isNum = true;
		try {
			Integer.parseInt(parentId);
		} catch (NumberFormatException ex) {
			isNum = false;
		}
		if (isNum && !fileExistsById(header.getTargetVolume(), parentId)) {
			logger.info("parent folder is not exited.");
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPARENT, res.getString("DNSERVER_195") + "parentFolder,id:" + parentId);
			return response;
		}

		// Creating a file needs write permission on the parent. Uploads that are not creations,
		// including forced replacements, only need the parent to be visible.
		if (isFileCreation) {
			if (!hasFileWritablePermission(header.getTargetVolume(), parentId, authInfo)) {
				logger.warn("No sufficient privilege to upload file.");
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_668"));
				return response;
			}
		} else {
			if (!hasFileVisiblePermission(header.getTargetVolume(), parentId, authInfo)) {
				logger.warn("No sufficient privilege to upload file.");
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_668"));
				return response;
			}
		}

		// With selectByAlias, a same-alias file in the folder lends its id and name. The later
		// write then goes to that file instead of creating a new one.
		if (!relaceExists) {
			boolean isSelectByAlias = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "selectByAlias",
					false);
			if (isSelectByAlias) {
				FileProperty aliasFile = getFileByAlias(header.getTargetVolume(), parentId, newFile.getAlias(),
						newFile.getFileTypeName());
				if (aliasFile != null) {
					newFile.setId(aliasFile.getId());
					newFile.setName(aliasFile.getName());
				}
			}
		}

		// 去除文件内容中的Remarks
		String contentString = request.getContent().getContentString();
		// For the listed types, the last Remarks element is cut from the text and the result is
		// re-encoded with charsetName, which defaults to GBK. Any exception, such as an unknown
		// charset, is swallowed, and the content stays as it was.
		if (contentString != null && contentString.length() > 0) {
			try {
				String fileType = getFileTypeNameByFullName(newFile, newFile.getName());
				// 只有hcd、hcm、hces、hcct、hccd需要处理
				if (Arrays.asList("hcd;hcm;hces;hcct;hccd".split(";")).contains(fileType)) {
					contentString = removeRemarks(contentString);
				}
				// 获取字符编码方式
				String charsetName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "charsetName",
						"GBK");
				request.getContent().setContentData(contentString.getBytes(charsetName));
			} catch (Exception ex) {
			}
		}

		FileProperty file = null;
		// 上传zip
		if (newFile.getName() != null && newFile.getName().lastIndexOf(".dnz") != -1) {
			// A name containing ".dnz" anywhere, for example "pack.dnz" or "pack.dnz.bak", goes to
			// the zip path. That path does not run extraOperationAfterUpload_Copy at this level.
			file = uploadDNZFile(header, request, response, parentId, authInfo.getUserId());
		} else {
			// canDuplicate is true here, so a same-name file is only replaced when the request
			// asks for it or the version strategy is nonzero. The alias is adjusted only for
			// uploads that are not creations and have dealAlias set.
			file = uploadOneFile(header, request, newFile, attachment.getContentData(), response, newFile.getName(),
					parentId, authInfo.getUserId(), null, true, !isFileCreation && isDealAlias);
			// 上传需要特殊处理的文件类
			extraOperationAfterUpload_Copy(header, null, file, request.getContent());
		}

		// file is null when a write step failed or returned early. In that case the reason is
		// already in the response's error.
		if (file != null) {
			response.setReturnId(file.getId());
			response.setReturnObject(file);
		}
		logger.debug("CreateDNObjectResponse: " + response);
		return response;
	}

	// 执行上传后处理操作（上传、复制，都会用到，故添加了公共方法）
	private static void extraOperationAfterUpload_Copy(Header header, String oriFileName, FileProperty file,
			Attachment attachment) {
		// Runs type-specific follow-up work after an upload or copy. A bdo is re-read and
		// registered in the BDO pool, a con refreshes its connection pool, and an ado clones the
		// files filed under the source's name. oriFileName is null on plain uploads, so the ado
		// branch then does nothing.
		if (file == null) {
			return;
		}
		String fileType = file.getFileTypeName();
		if (fileType != null) {
			if (fileType.equalsIgnoreCase("bdo")) {
				// 当上传的文件类型为bdo时，需要更新bdo内存
				Properties params = new Properties();
				params.setProperty("volumename", header.getTargetVolume());
				params.setProperty("bdofilename", file.getName());
				// The BDO is read back from the stored file by volume and name. Its id is then set
				// to the row id before it goes into the pool, so the pool entry matches the
				// FileProperty.
				BusinessDataObject bdo = BDOXmlReaderWriter.getInstance().read(params);
				bdo.setId(file.getId());
				BusinessDataObjectPool.getInstance().createBDV(header.getTargetVolume(), bdo);
			} else if (fileType.equalsIgnoreCase("dnr")) {
				// dnr文件无需额外处理
			} else if (fileType.equalsIgnoreCase("ado")) {
				// 复制以原文件名称为类别的文件
				if (oriFileName == null || oriFileName.trim().length() <= 0) {
					return;
				}
				// The ado branch finds every file whose category equals the original file name.
				// Each is copied into folder "0" and re-categorised under the new file's name.
				AbstractMetadata fileMedata = new FileProperty().fetchMetadata();
				Condition[] conds = new Condition[] { new Condition("category", oriFileName) };
				List list = DNServer.storageManager.search(header.getTargetVolume(), fileMedata, conds);
				if (list == null || list.size() <= 0) {
					return;
				}
				FileProperty fp = null;
				FileProperty fp2 = null;
				// 1.将文件复制到目录0下
				FileOperationRequest fileReq = new FileOperationRequest();
				CopyFileResponse cfr = null;
				// 2.复制后的文件类别改为当前文件的名称
				UpdateDNObjectRequest upReq = new UpdateDNObjectRequest();
				OperationResponse upRes = null;
				List list2 = null;
				// For each match, the loop calls the service copyFile, looks up the new copy by
				// its returned id, sets its category to file's name and its everyone permissions
				// to 0, and saves it through updateDNObject. A copy that yields no result ends the
				// whole method, so later matches are not processed.
				for (int i = 0; i < list.size(); i++) {
					fp = (FileProperty) list.get(i);
					if (fp != null) {
						fileReq.setDnObjectType(Const.ID_FILEPROPERTY);
						fileReq.setTarget("0");
						fileReq.setReplaceExisting(false);
						fileReq.setId(fp.getId());
						cfr = DNServer.getService().copyFile(header, fileReq);
						if (cfr.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
							logger.warn(cfr.getError().getErrorInfo());
						}
						if (cfr.getCopyFileResults() == null || cfr.getCopyFileResults().length <= 0
								|| cfr.getCopyFileResults()[0] == null) {
							return;
						}
						// The conds array from the first search is reused for the id lookup. The
						// category search has already run, so the change only affects these
						// per-copy lookups.
						conds[0].setPropertyName("id");
						conds[0].setMatch(cfr.getCopyFileResults()[0].getTargetFileId());
						list2 = DNServer.storageManager.search(header.getTargetVolume(), fileMedata, conds);
						if (list2 == null || list2.size() <= 0) {
							return;
						}
						fp2 = (FileProperty) list2.get(0);
						if (fp2 != null) {
							fp2.setCategory(file.getName());
							upReq.setDnObjectType(Const.ID_FILEPROPERTY);
							upReq.setId(fp2.getId());
							upReq.setAttributes(fp2);
							fp2.setEveryonePermissions(0);
							upRes = DNServer.getService().updateDNObject(header, upReq);
							if (upRes.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
								logger.warn(upRes.getError().getErrorInfo());
							}
						}
					}
				}

			} else if (fileType.equalsIgnoreCase("con")) {
				// 上传数据源文件后，根据名称更新连接池
				ConnectionInfo info = DBUtil.getConnectionInfo(header.getTargetVolume(), file.getName(), "0");
				// The connection info is looked up by the file's name. The pool key is built from
				// volume and connection name, and the old pool under that key is replaced with a
				// newly built one.
				DBConnPoolManager.getInstance().refreshPool(
						DBConnPoolManager.generateBusinessPoolKey(header.getTargetVolume(), info.getName()),
						DBConnPoolManager.createBusinessPool(header.getTargetVolume(), info), true);
			}
		}
	}

	/**
	 * Writes one file: it builds a FileProperty from newFile, decides between inserting a new row
	 * and updating an existing one, writes the attachment, then calls afterCreateFile to rebuild
	 * relations. It returns null after filling the response error, or the stored property. It is
	 * static synchronized, like uploadFile.
	 */
	private static synchronized FileProperty uploadOneFile(Header header, UploadFileRequest request, NewFile newFile,
			byte[] content, CreateDNObjectResponse response, String fileName, String parentId, String owner,
			String category, boolean canDuplicate, boolean isDealAlias) {
		// Zip items pass a null request. An empty one is put in its place so that the
		// getExtraParams, isUpdateRefInfo and isForcedUpdate calls below can run.
		if (request == null) {
			request = new UploadFileRequest();
		}
		Attachment attachment = new Attachment();
		// fileContentSplit puts the removed Relation XML under the key "relation". Its presence
		// later drives both the version guard and the contentRef passed to afterCreateFile.
		Map map = new HashMap();
		String newId = null;

		String name = getNameByFullName(fileName);
		String fileType = getFileTypeNameByFullName(newFile, fileName);

		// 以下类型的文件需分解出其中的关联关系信息
		if ("hte".equals(fileType) || "bdo".equals(fileType) || "hcd".equals(fileType) || "hcm".equals(fileType)
				|| "hces".equals(fileType) || "hcct".equals(fileType) || "hccd".equals(fileType)) {
			// For these types, the content is parsed, its Relation element is removed and the
			// document is re-serialised. Related files may be uploaded along the way. The text is
			// then re-encoded with charsetName, falling back to the platform charset.
			String contentStr = fileContentSplit(content, request.isUpdateRefInfo(), header, request, response, owner,
					category, map, newFile, fileType);
			// 获取字符编码方式
			try {
				String charsetName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "charsetName",
						"GBK");
				content = contentStr.getBytes(charsetName);
			} catch (UnsupportedEncodingException e) {
				content = contentStr.getBytes();
			}
			// Only hte and bdo, of the types above, reach this line. For them, the file's existing
			// relations are dropped, because afterCreateFile rebuilds them.
			if (!Arrays.asList("hces;hcct;hcd;hcm".split(";")).contains(fileType)) {
				KnowledgeRelationsOperation.delete(header.getTargetVolume(), newFile);
			}
		}

		attachment.setContentData(content);
		attachment.setContentLength(content == null ? 0 : content.length);

		// A nonzero version strategy makes any same-name file in the folder count as a
		// replacement.
		long strategy = newFile.getVersionStrategy();
		// 增加对updateBinaryData属性的处理
		boolean updateBinaryData = false;
		// request was replaced at the top of the method when it was null, so this guard always
		// passes.
		if (request != null) {
			updateBinaryData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "updateBinaryData",
					false);
		}
		FileProperty file = new FileProperty();
		// A blank parent id is rejected with an error message that includes a folder path.
		if (parentId == null || "".equals(parentId)) {
			response.getError()
					.fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, res.getString("DNSERVER_1969")
							+ getFolderPath(header.getTargetVolume(), "目标文件夹为空"));
			return null;
		} else {
			FileProperty fileProperty = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(),
					parentId);
			// Parent ids containing "set_" that are not found by id are tried once more as a name.
			if (fileProperty == null && parentId.indexOf("set_") > -1) {
				fileProperty = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), parentId);
			}
			if (fileProperty == null) {
				response.getError()
						.fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, res.getString("DNSERVER_1969")
								+ getFolderPath(header.getTargetVolume(), "找不到目标文件夹"));
				return null;
			}
			file.setParentId(parentId);
		}
		// A null id is left null here. newId is re-read from file after the insert, so the storage
		// insert supplies the id in that case.
		if (newFile.getId() != null) {
			newId = newFile.getId();
		}
		file.setId(newId);
		file.setName(name);
		file.setCurrentUserPermissions(newFile.getCurrentUserPermissions());
		file.setEveryonePermissions(newFile.getEveryonePermissions());
		// A blank alias falls back to the name without extension.
		file.setAlias(DNUtil.isNullOrBlanks(newFile.getAlias()) ? name : newFile.getAlias());
		file.setVersionName(newFile.getVersionName());
		file.setFileTypeName(fileType);
		file.setAccessType(newFile.getAccessType());
		file.setDescription(newFile.getDescription());
		file.setCategory(category);
		file.setParamsString(newFile.getParamsString());

		if (attachment.getContentData() != null) {
			file.setSize(attachment.getContentData().length);
		} else {
			file.setSize(0);
		}
		file.setTimeStamp(System.currentTimeMillis());
		file.setTag(newFile.getTag());
		file.setExtTag(newFile.getExtTag());

		file.setLastAuditor(newFile.getLastAuditor());
		file.setLastAuditTime(newFile.getLastAuditTime());
		file.setStatus(newFile.getStatus());

		// With replaceExisting on, a file of the same name in another folder blocks the upload.
		// The error names that other folder's path.
		if (newFile.getReplaceExisting()) {
			String otherFolderId = getOtherFolderIdWithinFileName(header.getTargetVolume(), file.getName(), parentId);
			if (otherFolderId != null && otherFolderId.trim().length() > 0) {
				response.getError()
						.fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, res.getString("DNSERVER_1969")
								+ getFolderPath(header.getTargetVolume(), otherFolderId));
				return null;
			}
		}

		FileProperty lastestVersion = null;
		boolean relaceExists = false;
		// fileUpdateType comes from uploadFile's replacement detection. If the id it points to is
		// no longer in the pool, the code falls back to the name-and-folder lookup below.
		boolean fileUpdateType = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fileUpdateType",
				false);
		if (fileUpdateType) {
			relaceExists = true;
			lastestVersion = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), newFile.getId());
			if (lastestVersion == null) {
				relaceExists = false;
			}
		}

		if (!relaceExists) {
			// Without an id match, a same-name file in the same folder becomes the target when
			// replaceExisting is on, canDuplicate is off or the strategy is nonzero. For example,
			// a plain upload with none of these inserts a second row even though the same name
			// exists. Zip items always pass canDuplicate false, so they replace.
			lastestVersion = getFileOfLastestVersion(header.getTargetVolume(), name, parentId);
			relaceExists = lastestVersion != null && (newFile.getReplaceExisting() || !canDuplicate || strategy != 0);
			if (relaceExists) {
				// replaceCheck may fill the response error and veto the replacement, which ends
				// the upload.
				if (!replaceCheck(response, newFile, lastestVersion)) {
					return null;
				}
			}
		}

		// This guard applies only to replacements without forced update whose content carried
		// relation XML. For example, an incoming version 3 against a stored version 5 is refused,
		// while a forced update skips the check.
		if (relaceExists && !request.isForcedUpdate()) {
			if (lastestVersion != null && map.get("relation") != null
					&& newFile.getVersion() < lastestVersion.getVersion()) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_OBJECT_HAS_ALREADY_EXISTS, "当前文件已存在，并且版本号低于服务器上版本。如还要上传，请选择“强制更新”选项。");
				return null;
			}
		}

		synchronized (file) {
			if (!relaceExists) {
				// 获取元数据中存储的文件数量
				if (request.getNewFile() != null
						&& StringUtils.equalsIgnoreCase(request.getNewFile().getFileTypeName(), "hte")) {
					// The trial limit is checked only for new rows whose request NewFile is typed
					// hte. Zip items carry the empty request made at the top, so they skip this
					// check.
					int fileNum = getFilePropertyTotalCount(header.getTargetVolume());
					String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
					AuthConfig auth = DNServer.getAuth(tenantId);
					// 若为试用版本
					if (auth.isTrialVersion()) {
						if (fileNum + 1 > trialFileNum) {
							response.getError().fillErrorInfo(-10505, "当前为试用版本，报表数量已超过限制！");
							return null;
						}

					}
				}

				// In mode 1, the inherited helper may change the name or alias to avoid clashing
				// with existing files before the insert.
				dealWith_Same_FileName_Alias(header, file, parentId, 1, isDealAlias);

				FileProperty parent = null;
				if (parentId != null) {
					parent = getFileById(header.getTargetVolume(), parentId);
				}
				// An explicit nonzero version in newFile wins. Otherwise a same-name file that was
				// not replaced gives its version plus one, for example 4 becomes 5. With no such
				// file, the version is 1.
				int versionNo = 1;
				if (newFile.getVersion() != 0) {
					versionNo = newFile.getVersion();
				} else {
					if (lastestVersion != null) {
						versionNo = lastestVersion.getVersion() + 1;
					}
				}
				file.setVersion(versionNo);
				file.setOwner(owner);

				// Shared files take the parent folder's everyone permissions, or 31 when the
				// parent is not found.
				if ("shared".equalsIgnoreCase(file.getAccessType())) {
					if (parent != null) {
						parent = getFileById(header.getTargetVolume(), parentId);
						file.setEveryonePermissions(parent.getEveryonePermissions());
					} else {
						file.setEveryonePermissions(31);
					}
				}
				file.setLastModified(System.currentTimeMillis());
				AuthInfo info = SessionPool.getInstance().findAuthInfo(header.getAuthId());
				// A session that can no longer be found is recorded through a resource-bundle
				// string instead of a user id.
				file.setLastModifier(info == null ? res.getString("DNSERVER_1410") : info.getUserId());
				// The property row must be inserted before the pool entry and the attachment,
				// because both use the id that the insert assigns.
				DNServer.storageManager.insert(header.getTargetVolume(), file, updateBinaryData);

				// 放入内存池中
				FilePropertyPool.getInstance().createFile(header.getTargetVolume(), file);

				newId = file.getId();

				attachment.setId(newId);

				// Any attachment row left under this id is deleted before the insert, so that
				// reusing a caller-supplied id does not collide with an old attachment.
				DNServer.storageManager.delete(header.getTargetVolume(), attachment.fetchMetadata(),
						new Condition[] { new Condition("id", attachment.getId()) });

				DNServer.storageManager.insert(header.getTargetVolume(), attachment);

				// Relation bytes are passed on only when the request asks for reference updates
				// and the content held a Relation element. Otherwise the flag is cleared, so
				// afterCreateFile derives relations from the content itself.
				byte[] contentRef = null;
				if (request.isUpdateRefInfo()) {
					if (map.get("relation") != null) {
						contentRef = map.get("relation").toString().getBytes();
					} else {
						request.setUpdateRefInfo(false);
					}
				}
				afterCreateFile(header.getTargetVolume(), file, content, contentRef, request.isUpdateRefInfo(), false);

				// clonePermissions runs only after the row exists, because it works from the new
				// file's id.
				if ("shared".equals(file.getAccessType()) && parent != null) {
					clonePermissions(header, file, parent);
				}
				response.setOperateMode(1);
			} else {
				// On replacement, the stored file's id, owner, tags, permissions and timestamp are
				// kept. Only the content, metadata from newFile, version and modifier change. The
				// version is the stored one plus one unless newFile names a version.
				newId = lastestVersion.getId();
				file.setId(newId);
				file.setOwner(lastestVersion.getOwner());
				file.setTag(lastestVersion.getTag());
				file.setExtTag(lastestVersion.getExtTag());
				if (newFile.getVersion() == 0) {
					file.setVersion(lastestVersion.getVersion() + 1);
				} else {
					file.setVersion(newFile.getVersion());
				}
				file.setEveryonePermissions(lastestVersion.getEveryonePermissions());
				file.setTimeStamp(lastestVersion.getTimeStamp());
				file.setLastModified(System.currentTimeMillis());
				AuthInfo info = SessionPool.getInstance().findAuthInfo(header.getAuthId());
				file.setLastModifier(info == null ? "未知" : info.getUserId());
				// Both rows are updated by id, rather than deleted and re-inserted, so other
				// references to the id stay valid.
				DNServer.storageManager.update(header.getTargetVolume(), file,
						new Condition[] { new Condition("id", newId) }, updateBinaryData);

				// 更新内存池中的内容
				FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), file);

				attachment.setId(newId);

				DNServer.storageManager.update(header.getTargetVolume(), attachment,
						new Condition[] { new Condition("id", newId) });

				byte[] contentRef = null;
				if (request.isUpdateRefInfo()) {
					if (map.get("relation") != null) {
						contentRef = map.get("relation").toString().getBytes();
					} else {
						request.setUpdateRefInfo(false);
					}
				}
				afterCreateFile(header.getTargetVolume(), file, content, contentRef, request.isUpdateRefInfo(), true);
				response.setOperateMode(2);
			}

		}

		// Extra properties are filled in only after all writes, so the returned object reflects
		// the stored state.
		file.fillExtraPropertiesAfter(header.getTargetVolume());
		return file;
	}

	/**
	 * Returns the content as text with its Relation element removed, storing that element's XML in
	 * map. When needUpdate is set, it also walks the listed related files: it fills blank fields
	 * of rptFile from the entry for the current file, uploads newer related files and inserts
	 * missing con rows. Content that cannot be parsed is returned decoded, unchanged.
	 */
	private static String fileContentSplit(byte[] content, boolean needUpdate, Header header,
			UploadFileRequest request, CreateDNObjectResponse response, String owner, String category, Map map,
			NewFile rptFile, String curFileType) {
		Document doc = null;
		Element relation = null;
		// 获取字符编码方式
		String charsetName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "charsetName", "GBK");
		try {
			SAXReader reader = createSafeReader();
			reader.setEncoding(charsetName);
			// The bytes are decoded with charsetName first and parsed from a Reader. That decoding
			// decides the characters, whatever encoding the XML declares.
			doc = reader.read(new StringReader(new String(content, charsetName)));
			Element root = doc.getRootElement();
			relation = root.element("Relation");
			// Without a Relation element, the original text is returned as decoded, not
			// re-serialised.
			if (relation == null) {
				// 不含关联关系信息
				return new String(content, charsetName);
			}
			// The XML is captured before the element is removed from the tree.
			map.put("relation", relation.asXML());
			// 去掉关联关系信息,返回文件内容
			root.remove(relation);
		} catch (Exception e) {
			logger.warn("Failed to parse file content: " + e.getMessage());
			// Null content makes the decoding throw. That case lands here and yields an empty
			// string.
			if (content == null) {
				return "";
			}
			try {
				return new String(content, charsetName);
			} catch (UnsupportedEncodingException ue) {
				return new String(content);
			}
		}

		// 需要更新关联信息时，逐个处理关联的文件
		if (needUpdate) {
			if (relation == null) {
				return doc.asXML();
			}
			// The File entries are handled in document order. The index i matters to
			// analysisRelation, which treats only the entry at index 0 as the current file.
			Element eleFiles = relation.element("Files");
			if (eleFiles == null) {
				return doc.asXML();
			}
			List li = eleFiles.elements("File");
			// 找到bdo、con文件上传的父目录
			FileProperty parentBdo = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(),
					"bdo");
			// The folders named "bdo" and "con" serve as parents for related files that do not
			// exist yet.
			FileProperty parentCon = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(),
					"con");

			if (li != null && li.size() > 0) {
				for (int i = 0; i < li.size(); i++) {
					Element file = (Element) li.get(i);
					// Each File entry must have FileType and Version children. A Version that is
					// not an integer throws out of this method, because only the per-type branches
					// below catch exceptions.
					String fileType = file.element("FileType").getData().toString();// 文件类型
					int curVersion = Integer.parseInt(file.element("Version").getData().toString());// 版本
					// An hte entry describes the uploading report itself. It only fills blank
					// name, alias and type, but it always overwrites version and parameters.
					if ("hte".equalsIgnoreCase(fileType)) {
						if (StringUtils.isBlank(rptFile.getName())) {
							rptFile.setName(file.element("Name").getData().toString());
						}
						if (StringUtils.isBlank(rptFile.getAlias())) {
							rptFile.setAlias(file.element("Alias").getData().toString());
						}
						if (StringUtils.isBlank(rptFile.getFileTypeName())) {
							rptFile.setFileTypeName(fileType);
						}
						rptFile.setVersion(curVersion);
						rptFile.setParamsString(file.element("Extra").getData().toString());
					} else if (Arrays.asList("hces;hcct;hcd;hcm".split(";")).contains(fileType)) {
						try {
							if (analysisRelation(file, fileType, rptFile, curVersion, i, request, parentBdo, header,
									charsetName)) {
								continue;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("bdo".equalsIgnoreCase(fileType)) {
						// When a bdo is being uploaded, its bdo entry describes the file itself.
						// Inside any other file, a bdo entry is uploaded as a separate file.
						if ("bdo".equalsIgnoreCase(curFileType)) {
							// 当前为bdo直接写入到RptFile
							if (StringUtils.isBlank(rptFile.getName())) {
								rptFile.setName(file.element("Name").getData().toString());
							}
							if (StringUtils.isBlank(rptFile.getAlias())) {
								rptFile.setAlias(file.element("Alias").getData().toString());
							}
							if (StringUtils.isBlank(rptFile.getFileTypeName())) {
								rptFile.setFileTypeName(fileType);
							}
							rptFile.setVersion(curVersion);
							rptFile.setParamsString(file.element("Extra").getData().toString());
						} else {
							try {
								if (uploadNewFile(header, file, curVersion, request, parentBdo, fileType, charsetName)) {
									continue;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if ("con".equalsIgnoreCase(fileType)) {
						// A con is created only when neither its name nor a con of the same alias
						// exists. It is inserted as a property row only, using the entry's GUID as
						// id, the con folder as parent, shared access and everyone permissions 31.
						FileProperty fileProperty = FilePropertyPool.getInstance().getFilePropertyByName(
								header.getTargetVolume(), file.element("Name").getData().toString());
						List list = null;
						boolean flag = true;
						// 按名称找不到时，再按别名查找是否已有con文件
						if (fileProperty == null) {
							list = DNServer.storageManager.search(header.getTargetVolume(),
									new FileProperty().fetchMetadata(), new Condition[] {
											new Condition("alias", file.element("Alias").getData().toString()),
											new Condition("fileTypeName", "con") });
							if (list != null && list.size() > 0) {
								flag = false;
							}
						}
						if (fileProperty == null && flag) {
							FileProperty newFile = new FileProperty();
							newFile.setName(file.element("Name").getData().toString());
							newFile.setAlias(file.element("Alias").getData().toString());
							newFile.setId(file.element("GUID").getData().toString());
							newFile.setFileTypeName(fileType);
							newFile.setVersion(curVersion);
							newFile.setParamsString(file.element("Extra").getData().toString());
							newFile.setDescription(file.element("Description").getData().toString());
							newFile.setParentId(parentCon.getId());
							newFile.setAccessType("shared");
							newFile.setEveryonePermissions(31);
							DNServer.storageManager.insert(header.getTargetVolume(), newFile, true);
						}
					}
				}
			}
		}
		// The re-serialised document no longer contains the Relation element. That is the content
		// that gets stored.
		return doc.asXML();
	}

	/**
	 * 第一个关联文件写入当前文件信息，其余的作为新文件上传
	 * */
	public static boolean analysisRelation(Element file, String fileType, NewFile rptFile, int curVersion, int i,
			UploadFileRequest request, FileProperty parentBdo, Header header, String charsetName)
			throws UnsupportedEncodingException {
		// i is the position in the whole File list, not among entries of these types. If an hte
		// entry comes first, no hces, hcct, hcd or hcm entry is treated as the current file. Both
		// paths report whether the entry was skipped: true for the current file or an unchanged
		// related file, false after uploading.
		if (i == 0) {
			if (StringUtils.isBlank(rptFile.getName())) {
				rptFile.setName(file.element("Name").getData().toString());
			}
			if (StringUtils.isBlank(rptFile.getAlias())) {
				rptFile.setAlias(file.element("Alias").getData().toString());
			}
			if (StringUtils.isBlank(rptFile.getFileTypeName())) {
				rptFile.setFileTypeName(fileType);
			}
			rptFile.setVersion(curVersion);
			rptFile.setParamsString(file.element("Extra").getData().toString());
			return true;
		}
		return uploadNewFile(header, file, curVersion, request, parentBdo, fileType, charsetName);
	}

	/**
	 * 
	 * 文件上传
	 * 
	 * */
	public static boolean uploadNewFile(Header header, Element file, int curVersion, UploadFileRequest request,
			FileProperty parentBdo, String fileType, String charsetName) throws UnsupportedEncodingException {
		// Uploads one related file from a Relation entry by building a fresh UploadFileRequest and
		// calling uploadFile. The entry's GUID becomes the id, so an existing file with that id is
		// replaced rather than duplicated.
		NewFile newFile = new NewFile();
		newFile.setName(file.element("Name").getData().toString());
		newFile.setAlias(file.element("Alias").getData().toString());

		newFile.setId(file.element("GUID").getData().toString());

		FileProperty fileProperty = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(),
				file.element("Name").getData().toString());
		// A name not found in the pool is a new file. Its parent starts at the bdo folder, even
		// for hces, hcct, hcd and hcm entries, and is then walked down the entry's path.
		if (fileProperty == null) {
			String parentId = parentBdo.getId();
			// 解析生成的文件结构
			Element pathEle = file.element("path");
			String path = "";
			if (pathEle != null) {
				path = pathEle.getData().toString();
			}
			if (StringUtils.isNotBlank(path)) {
				// The path is split on backslashes, and the first segment is skipped. For example,
				// "top\\a\\b" looks for or creates folder a under the bdo folder, then b under a.
				// An existing folder is matched by alias, and a missing one is created through
				// createFolder.
				String[] folder = path.split("\\\\");
				if (folder != null) {
					if (folder.length > 1) {
						for (int l = 1; l < folder.length; l++) {
							FileProperty aliasFile = getFileByAlias(header.getTargetVolume(), parentId, folder[l], "-");
							if (aliasFile != null) {
								parentId = aliasFile.getId();
							} else {
								CreateFolderRequest req = new CreateFolderRequest();
								req.setFolderName(folder[l]);
								req.setParentFolderId(parentId);
								// If createFolder returns no response, the current parent is kept
								// for the next segment.
								CreateDNObjectResponse resp = FilePropertyOperation.createFolder(header, req);
								if (resp != null) {
									parentId = resp.getReturnId();
								}
							}
						}
					}
				}
			}
			newFile.setParentId(parentId);
		} else {
			// For an existing file, nothing is uploaded unless the entry is newer or the update is
			// forced. For example, incoming version 3 against stored version 3 is skipped. The
			// parent stays unset, so uploadFile takes it from the stored file when the GUID
			// matches it, and from the volume default otherwise.
			if (!request.isForcedUpdate()) {
				if (curVersion <= fileProperty.getVersion()) {
					return true;
				}
			}
		}
		newFile.setFileTypeName(fileType);
		newFile.setVersion(curVersion);
		newFile.setParamsString(file.element("Extra").getData().toString());
		newFile.setDescription(file.element("Description").getData().toString());
		// 创建文件读取content
		byte[] contents = null;
		Element contentEle = file.element("Content");
		if (contentEle != null) {
			// The Content element's text, as written by constitutionElement, is encoded with the
			// caller's charset.
			String data = (String) contentEle.getData();
			if (data != null) {
				contents = data.getBytes(charsetName);
			}
		}

		UploadFileRequest requests = new UploadFileRequest();
		requests.setNewFile(newFile);
		Attachment attachment = new Attachment();
		attachment.setContentData(contents);
		requests.setContent(attachment);
		// The caller's parameter array is shared, not copied. On a replacement, uploadFile's
		// in-place change of fileCreation therefore also reaches the caller's parameters.
		requests.setExtraParams(request.getExtraParams());
		// The nested response is discarded, so a failed related upload is not reported to the
		// outer caller.
		uploadFile(header, requests);
		return false;
	}

	/**
	 * Rebuilds derived data after a write. For hte files it re-creates remarks, the description
	 * and relations. For dnf files it refreshes the function pool. For hces, hcct, hcd and hcm
	 * files it replaces the file's relations. With isUpdate set, relations come from the Relation
	 * XML in contentRef instead of the content.
	 */
	private static void afterCreateFile(String volumeName, FileProperty file, byte[] content, byte[] contentRef,
			boolean isUpdate, boolean isReplace) {
		// hte content is decoded with the platform charset for parsing. Content that cannot be
		// parsed skips all follow-up work silently.
		if ("hte".equals(file.getFileTypeName())) {
			Document doc = null;
			try {
				SAXReader reader = createSafeReader();
				doc = reader.read(new StringReader(new String(content)));
			} catch (DocumentException e) {
				return;
			}

			// The Book bean is obtained from AppContext and filled from the parsed root, so
			// remarks, adapters and sheets can be read.
			Book book = (Book) AppContext.getBean("book");
			book.read(doc.getRootElement());
			// 记住hte文件中的备注信息
			KnowledgeRemarkOperation.delete(volumeName, file.getName());
			// Every remark is stored again. Each remark of type 0 or lower with text becomes the
			// file's description and is saved at once, so with several such remarks the last one
			// wins.
			List remarks = book.getRemarks();
			if (remarks != null) {
				for (int i = 0; i < remarks.size(); i++) {
					Remark remark = (Remark) remarks.get(i);
					KnowledgeRemark kRemark = new KnowledgeRemark();
					kRemark.setName(file.getName());
					kRemark.setRemarkType(remark.getType());
					kRemark.setSubobjectName(remark.getSubName());
					kRemark.setRemark(remark.getText());

					KnowledgeRemarkOperation.create(volumeName, kRemark);

					// 获取Desc
					if (remark.getType() <= 0 && StringUtils.isNotBlank(remark.getText())) {
						file.setDescription(remark.getText());
						DNServer.storageManager.update(volumeName, file, new Condition[] { new Condition("id", file.getId()) }, false);
						//  更新内存池
						FilePropertyPool.getInstance().updateFile(volumeName, file);
					}
				}
			}
			// Without reference data, relations come from the report itself. Each data adapter's
			// bdo name is linked with left type 1, and each REPORT cell link's file name is linked
			// with left type 2. An adapter without a bdo config contributes a null name.
			if (!isUpdate) {
				// 通过dataadapter获取bdo
				List datas = book.getDataMgr().getAdapters();
				if (datas != null) {
					String[] leftNames = new String[datas.size()];
					for (int i = 0; i < datas.size(); i++) {
						DataAdapter data = (DataAdapter) datas.get(i);
						BdoDataSource bdo = data.getBdoDsConfig();
						leftNames[i] = bdo != null ? bdo.getBdoName() : null;
					}
					// 创建hte的反向关联
					KnowledgeRelationsOperation.create(volumeName, file.getName(), 2, leftNames, 1);
				}
				// get child hte
				List sheets = book.getSheets();
				// The walk goes sheets, then rows, then cells, and skips SlaveCell entries.
				// Duplicate link targets are kept.
				List<String> leftNamesArray = new ArrayList<String>();
				for (int i = 0; i < sheets.size(); i++) {
					Sheet sheet = (Sheet) sheets.get(i);
					List rows = sheet.getCells();
					for (int j = 0; j < rows.size(); j++) {
						List cells = (List) rows.get(j);
						if (cells != null && cells.size() > 0) {
							for (int h = 0; h < cells.size(); h++) {
								Cell cell = (Cell) cells.get(h);
								if (cell != null && !(cell instanceof SlaveCell)) {
									List cellLinks = cell.getCellLink();
									if (cellLinks != null && cellLinks.size() > 0) {
										for (int l = 0; l < cellLinks.size(); l++) {
											CellLink cellLink = (CellLink) cellLinks.get(l);
											if (cellLink != null && cellLink.getType() == CellLink.REPORT) {
												String fileNames = cellLink.getFileName();
												if (StringUtils.isNotBlank(fileNames)) {
													leftNamesArray.add(fileNames);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				if (leftNamesArray.size() > 0) {
					String[] leftNames = new String[leftNamesArray.size()];
					for (int i = 0; i < leftNamesArray.size(); i++) {
						leftNames[i] = leftNamesArray.get(i);
					}
					// 创建hte父子关联
					KnowledgeRelationsOperation.create(volumeName, file.getName(), 2, leftNames, 2);
				}
			} else {
				// 根据关联信息重新建立关联
				if (contentRef == null) {
					return;
				}
				// The reference XML is decoded with the platform charset. XML that cannot be
				// parsed leaves relations as they are.
				Document docRef = null;
				try {
					SAXReader reader = createSafeReader();
					docRef = reader.read(new StringReader(new String(contentRef)));
				} catch (DocumentException e) {
					return;
				}

				Element root = docRef.getRootElement();
				// 存放左关联的数组
				String[] leftName;
				// Only the first ref element of each entry is read. An hte entry links its names
				// to this file as right type 2 with left type 1. Any other entry links its own
				// Name as right type 1 with left type 0.
				List list = root.element("Files").elements("File");
				// 依次获取bdo,hte的关联信息
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						Element files = (Element) list.get(i);
						if (files.element("refs") != null) {
							List listbdoName = files.element("refs").element("ref").elements("FileName");
							if (listbdoName != null && listbdoName.size() > 0) {
								leftName = new String[listbdoName.size()];
								// 收集左关联名称
								for (int j = 0; j < listbdoName.size(); j++) {
									leftName[j] = ((Element) listbdoName.get(j)).getData().toString();
								}

								// FileType is compared case-sensitively here, unlike the
								// case-insensitive checks in fileContentSplit.
								if ("hte".equals(files.element("FileType").getData().toString())) {
									KnowledgeRelationsOperation.create(volumeName, file.getName(), 2, leftName, 1);
								} else {
									KnowledgeRelationsOperation.create(volumeName,
											files.element("Name").getData().toString(), 1, leftName, 0);
								}
							}
						}
					}
				}
			}
		} else if ("dnf".equals(file.getFileTypeName())) {
			// The function definition is read back by volume and file name. The pool is updated in
			// place for replacements, and a new entry is added otherwise.
			Properties param = new Properties();
			param.setProperty("volumename", volumeName);
			param.setProperty("funfilename", file.getName());
			DNFunction fun = FuncXmlReaderWriter.getInstance().read(param);
			if (fun != null) {
				fun.setId(file.getId());
				fun.setAlias(file.getAlias());
				if (isReplace) {
					DNFunctionPool.getInstance().update(volumeName, fun);
				} else {
					DNFunctionPool.getInstance().putDNObject(volumeName, fun);
				}
			}
		}
		// 上传hces、hcct、hcd、hcm
		else if (Arrays.asList("hces;hcct;hcd;hcm".split(";")).contains(file.getFileTypeName())) {
			// Without reference data, left names are every Context and FileName attribute found in
			// the content, plus the RegName of CodeTable and EasySearch elements.
			if (!isUpdate) {
				// 删除左关联然后进行新增
				List<String> leftNames = new ArrayList<String>();
				try {
					getLeftKnowledgeNames(content, leftNames);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return;
				} catch (DocumentException e) {
					e.printStackTrace();
					return;
				}
				// An hcd also links to the connection named in its parameters. For example,
				// "a=1;dbConnName=conn1" adds "conn1" unless it is already listed. An item without
				// "=" or with nothing after it adds nothing.
				if ("hcd".equals(file.getFileTypeName())) {
					String dbconName = file.getParamsString();
					if (StringUtils.isNotBlank(dbconName) && dbconName.indexOf("dbConnName") > -1) {
						String[] dataCon = dbconName.split(";");
						for (int i = 0; i < dataCon.length; i++) {
							if (dataCon[i].indexOf("dbConnName") > -1) {
								String[] hcdCon = dataCon[i].split("=");
								if (hcdCon.length > 1 && !leftNames.contains(hcdCon[1])) {

									leftNames.add(hcdCon[1]);
								}
							}
						}
					}
				}
				// Names that match no stored file are dropped. All relations with this file on the
				// right side are deleted first, then one relation is created per remaining name.
				// For example, "conn1" stored as a con gets left type 0, and this hcd gets right
				// type 11.
				Map<String, String> map = getFileProperty(leftNames, volumeName);
				// 先删除指定文件的左关联，后进行新增
				HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRelation().fetchMetadata(),
						new Condition[] { new Condition("rightKnowledgeName", file.getName()) });
				if (null != map) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						KnowledgeRelationsOperation.create(volumeName, file.getName(),
								getKnowledgeType(file.getFileTypeName()), new String[] { entry.getKey() },
								getKnowledgeType(entry.getValue()));
					}
				}
			} else {
				// With reference data, relations are rebuilt from the embedded Relation XML
				// instead.
				getRelationRefs(contentRef, volumeName, file);
			}
		}
	}

	/*
	 * 获取所有左关联的name
	 */
	public static void getLeftKnowledgeNames(byte[] content, List<String> leftNames)
			throws DocumentException, UnsupportedEncodingException {
		Document document = null;
		SAXReader reader = createSafeReader();
		// Null or empty content leaves the list untouched and raises nothing.
		if (null != content && content.length > 0) {
			// The parser reads the bytes in the encoding the file declares (UTF-8 when it declares none).
			document = reader.read(new ByteArrayInputStream(content));
			Element element = document.getRootElement();
			getNodes(element, leftNames);
		}
	}

	/**
	 * Walks the element tree depth-first and appends names in document order, skipping ones
	 * already listed. For example, <CodeTable RegName="x" FileName="y"/> adds x then y. RegName
	 * counts only on CodeTable and EasySearch elements, while Context and FileName count on any
	 * element.
	 */
	public static void getNodes(Element node, List<String> leftNames) {
		// 当前节点
		// 获取节点属性

		List<Attribute> listAttr = node.attributes(); // 获取当前元素的所有属性节点
		for (Attribute attr : listAttr) { // 遍历属性节点
			String name = attr.getName();

			if ("Context".equals(name) || "FileName".equals(name)) {
				if (!leftNames.contains(attr.getValue())) {
					leftNames.add(attr.getValue());
				}
			}
			if ("CodeTable".equals(node.getName()) || "EasySearch".equals(node.getName())) {
				if ("RegName".equals(name)) {
					if (!leftNames.contains(attr.getValue())) {
						leftNames.add(attr.getValue());
					}
				}
			}

		}

		// 递归遍历当前节点所有的子节点
		List<Element> listElement = node.elements();// 所有一级子节点的list
		for (Element e : listElement) {// 遍历所有一级子节点
			getNodes(e, leftNames);// 递归

		}

	}

	/*
	 * 通过名称查找到对应的实体
	 */
	public static Map<String, String> getFileProperty(List<String> leftNames, String volumnName) {
		// Maps each name to the type of the first stored file with that name. Names with no stored
		// file are left out. The result is a HashMap, so relations created from it follow no
		// particular order.
		Map<String, String> map = new HashMap<String, String>();
		List<String> newLestNames = new ArrayList<String>();
		for (int i = 0; i < leftNames.size(); i++) {
			List listFiles = DNServer.storageManager.search(volumnName, new FileProperty().fetchMetadata(),
					new Condition[] { new Condition("name", leftNames.get(i)) });
			if (null != listFiles && listFiles.size() > 0) {
				map.put(leftNames.get(i), ((FileProperty) listFiles.get(0)).getFileTypeName());
				newLestNames.add(leftNames.get(i));
			}
		}
		return map;

	}

	/*
	 * 根据文件类型获取knowledge类型
	 */
	public static int getKnowledgeType(String fileTypeName) {
		// Unknown types, null and con all map to 0, so a con and an unknown type cannot be told
		// apart from this value.
		if ("bdo".equals(fileTypeName)) {
			return 1;
		} else if ("hte".equals(fileTypeName)) {
			return 2;
		} else if ("con".equals(fileTypeName)) {
			return 0;
		} else if ("hces".equals(fileTypeName)) {
			return 10;
		} else if ("hcct".equals(fileTypeName)) {
			return 9;
		} else if ("hcd".equals(fileTypeName)) {
			return 11;
		} else if ("hcm".equals(fileTypeName)) {
			return 8;
		} else {
			return 0;
		}
	}

	/**
	 * 处理已经存在下的重新建立关联
	 */
	public static void getRelationRefs(byte[] contentRef, String volumeName, FileProperty file) {
		// Rebuilds relations from the Relation XML written at download time. The first File entry
		// is taken to be the uploaded file itself and is keyed by that file's name and type. Later
		// entries use their own Name and FileType. Each entry's old relations are deleted before
		// new ones are created.
		if (contentRef == null) {
			return;
		}
		Document docRef = null;
		try {
			SAXReader reader = createSafeReader();
			docRef = reader.read(new StringReader(new String(contentRef)));
		} catch (DocumentException e) {
			return;
		}
		Element root = docRef.getRootElement();
		// 存放文件关联的数组
		String[] leftName;
		List list = root.element("Files").elements("File");
		// 依次获取bdo,hte的关联信息
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Element files = (Element) list.get(i);
				if (files.element("refs") != null) {
					List listbdoName = files.element("refs").element("ref").elements("FileName");
					if (listbdoName != null && listbdoName.size() > 0) {
						leftName = new String[listbdoName.size()];
						// 收集左关联名称
						for (int j = 0; j < listbdoName.size(); j++) {
							leftName[j] = ((Element) listbdoName.get(j)).getData().toString();
						}
						// The entry at index 0 replaces the relations of the file being written,
						// whatever name it carries.
						if (i == 0) {
							// 先删除指定文件的左关联，后进行新增

							HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRelation().fetchMetadata(),
									new Condition[] { new Condition("rightKnowledgeName", file.getName()) });
							for (int k = 0; k < leftName.length; k++) {
								KnowledgeRelationsOperation.create(volumeName, file.getName(),
										getKnowledgeType(file.getFileTypeName()), new String[] { leftName[k] },
										getKnowledgeType(getFileType(leftName[k], volumeName)));
							}
						} else {
							// Related files named in later entries also get their relations
							// replaced, by their Name element.
							HSqldbStorageManager.getInstance().delete(volumeName, new KnowledgeRelation().fetchMetadata(),
									new Condition[] { new Condition("rightKnowledgeName",
											files.element("Name").getData().toString()) });

							for (int k = 0; k < leftName.length; k++) {
								KnowledgeRelationsOperation.create(volumeName,
										files.element("Name").getData().toString(),
										getKnowledgeType(files.element("FileType").getData().toString()),
										new String[] { leftName[k] },
										getKnowledgeType(getFileType(leftName[k], volumeName)));
							}
						}
					}
				}
			}
		}
	}

	/*
	 * 根据文件名称获取文件类型
	 */
	public static String getFileType(String fileName, String volumeName) {
		// The name must be in the pool. A name that is not found makes this line throw
		// NullPointerException.
		FileProperty file = FilePropertyPool.getInstance().getFilePropertyByName(volumeName, fileName);
		return file.getFileTypeName();
	}

	/**
	 * Handles a .dnz upload. A zip holding the config entry is uploaded as one bundle. Otherwise
	 * every inner entry ending in .DNZ, compared case-insensitively, is unpacked and uploaded as a
	 * bundle. If no inner bundle yields a file, the whole zip is stored as an ordinary file.
	 */
	private static synchronized FileProperty uploadDNZFile(Header header, UploadFileRequest request,
			CreateDNObjectResponse response, String parentId, String owner) {
		NewFile newFile = request.getNewFile();
		Attachment content = request.getContent();
		List zipFileList = new ArrayList();
		List zipFileSize = new ArrayList();
		// The name and size lists are filled in entry order. readOneFileInZip relies on that order
		// to find an entry by index.
		getFileListInZip(request.getContent().getContentData(), zipFileList, zipFileSize);
		if (zipFileList.indexOf(DNZ_CONFIGER) == -1) {
			// 不是dnz
			FileProperty fp = null;
			int count = zipFileList.size();
			for (int i = 0; i < count; i++) {
				String fileName = zipFileList.get(i).toString();
				if (fileName.toUpperCase().endsWith(".DNZ")) {
					byte[] zipContent = readOneFileInZip(content.getContentData(), zipFileList, zipFileSize, fileName);
					List fileList = new ArrayList();
					List fileSize = new ArrayList();
					getFileListInZip(zipContent, fileList, fileSize);
					// fp holds only the last inner bundle's result. If that last one returns null,
					// the fallback below stores the outer zip even when earlier bundles were
					// uploaded.
					fp = uploadOneDNZFile(header, response, parentId, owner, newFile, zipContent, fileList, fileSize);
				}
			}
			if (fp != null) {
				return fp;
			} else {
				// The fallback passes the original request, so its extra parameters still apply to
				// the plain upload.
				return uploadOneFile(header, request, newFile, content.getContentData(), response, newFile.getName(),
						parentId, owner, null, true, false);
			}
		} else {
			// 上传dnz文件
			return uploadOneDNZFile(header, response, parentId, owner, newFile, content.getContentData(), zipFileList,
					zipFileSize);
		}
	}

	/**
	 * Uploads a bundle by section, in the fixed order CON, BDO, DNR, DNQ, DNS. Each section gets
	 * the id map of the section processed just before it, so BDO contents have connection ids
	 * rewritten and report contents have BDO ids rewritten. A null map from any section aborts the
	 * bundle with null, and sections already written stay written.
	 */
	private static FileProperty uploadOneDNZFile(Header header, CreateDNObjectResponse response, String parentId,
			String owner, NewFile newFile, byte[] content, List zipFileList, List zipFileSize) {
		byte[] fileData = readOneFileInZip(content, zipFileList, zipFileSize, DNZ_CONFIGER);
		SAXBuilder reader = createSafeBuilder();
		org.jdom.Document xmlDoc = null;
		try {
			// A missing or unparsable config, including a null entry body, falls back to storing
			// the whole zip as a single file.
			xmlDoc = reader.build(new ByteArrayInputStream(fileData));
		} catch (Exception ex) {
			ex.printStackTrace();
			// 直接上传
			return uploadOneFile(header, null, newFile, content, response, newFile.getName(), parentId, owner, null,
					true, false);
		}
		org.jdom.Element root = xmlDoc.getRootElement();
		Map idMap = null;
		// con
		if (root.getChild("CON") != null) {
			idMap = uploadFileInZip(root.getChild("CON"), zipFileList, zipFileSize, header, newFile, content, response,
					parentId, owner, idMap, false);
			if (idMap == null) {
				return null;
			}

		}
		// bdo
		if (root.getChild("BDO") != null) {
			idMap = uploadFileInZip(root.getChild("BDO"), zipFileList, zipFileSize, header, newFile, content, response,
					parentId, owner, idMap, false);
			if (idMap == null) {
				return null;
			}

		}
		FileProperty file = null;
		// dnr
		if (root.getChild("DNR") != null) {
			idMap = uploadFileInZip(root.getChild("DNR"), zipFileList, zipFileSize, header, newFile, content, response,
					parentId, owner, idMap, true);
			if (idMap == null) {
				return null;
			}
			// The returned file is the first value of the last report section's map. That map is a
			// HashMap, so with several items the pick is arbitrary. With no report sections the
			// result is null.
			if (idMap.size() > 0) {
				String id = idMap.values().iterator().next().toString();
				file = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), id);
			}
		}
		// dnq
		if (root.getChild("DNQ") != null) {
			idMap = uploadFileInZip(root.getChild("DNQ"), zipFileList, zipFileSize, header, newFile, content, response,
					parentId, owner, idMap, true);
			if (idMap == null) {
				return null;
			}
			if (idMap.size() > 0) {
				String id = idMap.values().iterator().next().toString();
				file = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), id);
			}
		}
		// dns
		if (root.getChild("DNS") != null) {
			idMap = uploadFileInZip(root.getChild("DNS"), zipFileList, zipFileSize, header, newFile, content, response,
					parentId, owner, idMap, true);
			if (idMap == null) {
				return null;
			}
			if (idMap.size() > 0) {
				String id = idMap.values().iterator().next().toString();
				file = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), id);
			}
		}
		return file;
	}

	/**
	 * Processes one config section and returns a map from each item's old id to the id it has
	 * after upload. recordSame also maps items that were unchanged or updated in place to
	 * themselves, so later sections can still rewrite references to them. The method returns null
	 * when the node is null or when an upload fails.
	 */
	private static Map uploadFileInZip(org.jdom.Element node, List zipFileList, List zipFileSize, Header header,
			NewFile newFile, byte[] content, CreateDNObjectResponse response, String parentId, String owner,
			Map linkedIdMap, boolean recordSame) {
		if (node == null) {
			return null;
		}
		// The section name gives both the file type and the expected entry name. For example,
		// section CON with item Id 42 must have a zip entry named "42.con".
		String fileType = node.getName().toLowerCase();
		Map idMap = new HashMap();
		List list = node.getChildren("Item");
		int count = list.size();
		for (int i = 0; i < count; i++) {
			org.jdom.Element item = (org.jdom.Element) list.get(i);
			// Items without both Name and Id attributes are skipped without a message.
			if (item.getAttribute("Name") != null && item.getAttribute("Id") != null) {
				String fileName = DNUtil.getStringValue(item, "Name", "");
				String oldId = DNUtil.getStringValue(item, "Id", "");
				String category = DNUtil.getStringValue(item, "Category", null);
				// 提取parentId
				String oldParentId = DNUtil.getStringValue(item, "ParentId", "");
				// A ParentId that is not numeric replaces parentId for this item and for every
				// later item in the section. A numeric ParentId, such as "12", is ignored, and the
				// caller's folder is kept.
				try {
					Integer.parseInt(oldParentId);
				} catch (Exception ex) {
					parentId = oldParentId;
				}
				if (zipFileList.indexOf(oldId + "." + fileType) != -1) {
					// 确认文件是否冲突
					int needUpload = 0;
					// The checks return 0 to skip, 1 to upload as a file, or 2 to update the
					// existing id in place. CON can only yield 0 or 1, the others 1 or 2, and DNQ
					// items are always uploaded.
					if ("CON".equals(node.getName())) {
						needUpload = checkUploadNeeded_CON(header.getTargetVolume(), oldId, fileName);
					} else if ("BDO".equals(node.getName())) {
						needUpload = checkUploadNeeded_BDO(header.getTargetVolume(), oldId, fileName);
					} else if ("DNR".equals(node.getName())) {
						needUpload = checkUploadNeeded_DNR(header.getTargetVolume(), oldId, fileName);
					} else if ("DNS".equals(node.getName())) {
						needUpload = checkUploadNeeded_DNS(header.getTargetVolume(), oldId, fileName);
					} else {
						needUpload = 1;
					}
					byte[] fileData;
					Attachment attachment;
					FileProperty file;
					// The operation object fetched with key 21 is passed to updateFile in both
					// write cases.
					IPersonalizedOperation personOp = PersonalizedOperationFactory.getInstance().getOperation(21);
					switch (needUpload) {
					case 0:
						if (recordSame) {
							idMap.put(oldId, oldId);
						}
						break;
					case 1:
						// References inside the content are rewritten with the previous section's
						// map before the upload, so they point at the ids created or kept on this
						// server.
						fileData = readOneFileInZip(content, zipFileList, zipFileSize, oldId + "." + fileType);
						// canDuplicate stays false for every section, so a same-name file in the
						// target folder is replaced rather than duplicated.
						boolean canDuplicate = false;
						if ("BDO".equals(node.getName())) {

							fileData = changeBDO(linkedIdMap, fileData);
							canDuplicate = false;
						} else if ("DNR".equals(node.getName())) {
							fileData = changeDNR(linkedIdMap, fileData);
						} else if ("DNQ".equals(node.getName())) {
							fileData = changeDNQ(linkedIdMap, fileData);
						} else if ("DNS".equals(node.getName())) {
							fileData = changeDNS(linkedIdMap, fileData);
						} else if ("CON".equals(node.getName())) {
							canDuplicate = false;
						}
						attachment = new Attachment();
						attachment.setContentData(fileData);
						attachment.setContentLength(attachment.getContentData() == null ? 0
								: attachment.getContentData().length);
						// 上传文件
						file = uploadOneFile(header, null, newFile, attachment.getContentData(), response,
								fileName + "." + fileType, parentId, owner, category, canDuplicate, false);
						// A failed upload abandons the rest of the section. Items uploaded before
						// it stay stored.
						if (file == null) {
							// 上传失败
							return null;
						}
						idMap.put(oldId, file.getId());
						// 修改FileTypeParam
						List params = item.getChildren("FileTypeParam");
						// 组装Params字符串
						StringBuffer paramStr = new StringBuffer();
						// FileTypeParam children become "Name=Value;" pairs. For example, a=1 and
						// b=2 give "a=1;b=2;", which replaces the file's parameter string.
						int ct = params.size();
						for (int j = 0; j < ct; j++) {
							org.jdom.Element param = (org.jdom.Element) params.get(j);
							paramStr.append(DNUtil.getStringValue(param, "Name", "")).append("=")
									.append(DNUtil.getStringValue(param, "Value", "")).append(";");
						}
						file.setParamsString(paramStr.toString());
						// 修改ObjectParam
						params = item.getChildren("ObjectParam");
						int ct1 = params.size();
						for (int j = 0; j < ct1; j++) {
							org.jdom.Element param = (org.jdom.Element) params.get(j);
							// ObjectParam values only overwrite parameters the file already has.
							// Unknown names are ignored.
							DNParameter p = file.findParam(DNUtil.getStringValue(param, "Name", ""));
							if (p != null) {
								p.setValue(DNUtil.getStringValue(param, "Value", ""));
							}
						}
						// 修改File
						UpdateDNObjectRequest uoRequest = new UpdateDNObjectRequest();
						uoRequest.setAttributes(file);
						uoRequest.setId(file.getId());
						uoRequest.setDnObjectType(Const.ID_FILEPROPERTY);
						updateFile(header, uoRequest, personOp);
						break;
					case 2:// 直接更新
						fileData = readOneFileInZip(content, zipFileList, zipFileSize, oldId + "." + fileType);
						if ("BDO".equals(node.getName())) {
							fileData = changeBDO(linkedIdMap, fileData);
						} else if ("DNR".equals(node.getName())) {
							fileData = changeDNR(linkedIdMap, fileData);
						} else if ("DNQ".equals(node.getName())) {
							fileData = changeDNQ(linkedIdMap, fileData);
						} else if ("DNS".equals(node.getName())) {
							fileData = changeDNS(linkedIdMap, fileData);
						}
						// 修改fileProperty
						FileProperty fp = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(),
								oldId);
						List params1 = item.getChildren("FileTypeParam");
						// 组装Params字符串
						StringBuffer paramStr1 = new StringBuffer();
						int ct2 = params1.size();
						for (int j = 0; j < ct2; j++) {
							org.jdom.Element param = (org.jdom.Element) params1.get(j);
							paramStr1.append(DNUtil.getStringValue(param, "Name", "")).append("=")
									.append(DNUtil.getStringValue(param, "Value", "")).append(";");
						}
						fp.setParamsString(paramStr1.toString());
						List params2 = item.getChildren("ObjectParam");
						int ct3 = params2.size();
						for (int j = 0; j < ct3; j++) {
							org.jdom.Element param = (org.jdom.Element) params2.get(j);
							DNParameter p = fp.findParam(DNUtil.getStringValue(param, "Name", ""));
							if (p != null) {
								p.setValue(DNUtil.getStringValue(param, "Value", ""));
							}
						}
						attachment = new Attachment();
						attachment.setContentData(fileData);
						attachment.setContentLength(attachment.getContentData() == null ? 0
								: attachment.getContentData().length);
						// 更新文件
						UpdateFileRequest ufr = new UpdateFileRequest();
						ufr.setUpdateContent(true);
						ufr.setContent(attachment);
						ufr.setAttributes(fp);
						ufr.setId(fp.getId());
						ufr.setDnObjectType(Const.ID_FILEPROPERTY);
						// The rewritten content and parameters are written in one updateFile call
						// with content updating switched on.
						updateFile(header, ufr, personOp);
						if (recordSame) {
							idMap.put(oldId, oldId);
						}
						break;
					default:
						break;
					}
				}
			}
		}
		return idMap;
	}

	/**
	 * Rewrites BDOID attributes from old to new ids in text decoded with the platform charset. For
	 * example, with the map {7 → 15}, BDOID="7" becomes BDOID="15".
	 */
	private static byte[] changeDNR(Map idMap, byte[] fileData) {
		if (idMap == null || idMap.size() == 0 || fileData == null) {
			return fileData;
		}
		// 处理bdo数据源
		String dnr = new String(fileData);
		Iterator it = idMap.keySet().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			dnr = dnr.replaceAll("BDOID=\"" + obj.toString() + "\"",
					"BDOID=\"" + idMap.get(obj).toString() + "\"");
		}
		return dnr.getBytes();
	}

	/**
	 * Same rewrite as changeDNR for lowercase bdoId attributes, in the platform charset.
	 */
	private static byte[] changeDNS(Map idMap, byte[] fileData) {
		String dns;
		if (idMap == null || idMap.size() == 0 || fileData == null) {
			return fileData;
		}
		// 处理bdo数据源
		dns = new String(fileData);
		Iterator it = idMap.keySet().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			dns = dns.replaceAll("bdoId=\"" + obj.toString() + "\"",
					"bdoId=\"" + idMap.get(obj).toString() + "\"");
		}
		return dns.getBytes();
	}

	/**
	 * Same rewrite for bdoId attributes, but decoded and encoded as UTF-8. Any failure returns the
	 * original bytes.
	 */
	private static byte[] changeDNQ(Map idMap, byte[] fileData) {
		String dnq;
		if (idMap == null || idMap.size() == 0 || fileData == null) {
			return fileData;
		}
		// 处理bdo数据源
		try {
			dnq = new String(fileData, "UTF-8");
			Iterator it = idMap.keySet().iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				dnq = dnq.replaceAll("bdoId=\"" + obj.toString() + "\"",
						"bdoId=\"" + idMap.get(obj).toString() + "\"");
			}
			return dnq.getBytes("UTF-8");
		} catch (Exception ex) {
			return fileData;
		}
	}

	/**
	 * Rewrites ConnectionId attributes using the CON section's map, so an uploaded BDO points at
	 * the stored connections.
	 */
	private static byte[] changeBDO(Map idMap, byte[] fileData) {
		String bdo;
		if (idMap == null || idMap.size() == 0 || fileData == null) {
			return fileData;
		}
		// 处理bdo数据源
		bdo = new String(fileData);
		Iterator it = idMap.keySet().iterator();
		while (it.hasNext()) {
			Object obj = it.next();
			bdo = bdo.replaceAll("ConnectionId=\"" + obj.toString() + "\"",
					"ConnectionId=\"" + idMap.get(obj) + "\"");
		}
		return bdo.getBytes();
	}

	/*
	 * 0 不用上传 1 上传 2 直接更新
	 */
	private static int checkUploadNeeded_CON(String volumeName, String id, String name) {
		// A con with the same id, type and name is taken as already present and skipped. Any
		// difference, or an unknown id, leads to a fresh upload. A null name is compared as "".
		FileProperty fp = FilePropertyPool.getInstance().getFileProperty(volumeName, id);
		if (fp == null) {
			return 1;
		}
		// 同ID
		if (name == null) {
			name = "";
		}
		return fp.getFileTypeName().equals("con") && name.equals(fp.getName()) ? 0 : 1;
	}

	/**
	 * A matching bdo is updated in place under its existing id. A mismatch or unknown id is
	 * uploaded as a new file.
	 */
	private static int checkUploadNeeded_BDO(String volumeName, String id, String name) {
		FileProperty fp = FilePropertyPool.getInstance().getFileProperty(volumeName, id);
		if (fp == null) {
			return 1;
		}
		// 同ID
		if (name == null) {
			name = "";
		}
		return fp.getFileTypeName().equals("bdo") && name.equals(fp.getName()) ? 2 : 1;
	}

	/**
	 * Same decision as checkUploadNeeded_BDO, for type dnr.
	 */
	private static int checkUploadNeeded_DNR(String volumeName, String id, String name) {
		FileProperty fp = FilePropertyPool.getInstance().getFileProperty(volumeName, id);
		if (fp == null) {
			return 1;
		}
		// 同ID
		if (name == null) {
			name = "";
		}
		return fp.getFileTypeName().equals("dnr") && name.equals(fp.getName()) ? 2 : 1;
	}

	/**
	 * Same decision as checkUploadNeeded_BDO, for type dns.
	 */
	private static int checkUploadNeeded_DNS(String volumeName, String id, String name) {
		FileProperty fp = FilePropertyPool.getInstance().getFileProperty(volumeName, id);
		if (fp == null) {
			return 1;
		}
		// 同ID
		if (name == null) {
			name = "";
		}
		return fp.getFileTypeName().equals("dns") && name.equals(fp.getName()) ? 2 : 1;
	}

	/**
	 * Reads one entry by its position in zipFileList, reopening the stream and skipping the
	 * entries before it. For example, index 2 skips two entries and reads the third in 10240-byte
	 * chunks. It returns null when the name is not listed or any stream error occurs.
	 */
	private static byte[] readOneFileInZip(byte[] content, List zipFileList, List zipFileSize, String fileName) {
		int index = zipFileList.indexOf(fileName);
		if (index == -1) {
			return null;
		}
		try {
			ZipInputStream zi = new ZipInputStream(new ByteArrayInputStream(content));
			// skip zipEntry
			for (int i = 0; i < index; i++) {
				zi.getNextEntry();
			}
			// get content
			byte[] fileData = null;
			byte[] srcData;
			int len;
			ZipEntry ze = zi.getNextEntry();
			if (ze != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				srcData = new byte[10240];
				len = zi.read(srcData);
				while (len != -1) {
					bos.write(srcData, 0, len);
					len = zi.read(srcData);
				}
				fileData = bos.toByteArray();
			}
			zi.closeEntry();
			zi.close();
			return fileData;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Collects entry names and sizes in stream order. ZipEntry.getSize gives -1 when the size is
	 * unknown. On a read error the lists keep the entries read so far.
	 */
	private static void getFileListInZip(byte[] content, List zipFileList, List zipFileSize) {
		try {
			ZipInputStream zi = new ZipInputStream(new ByteArrayInputStream(content));
			ZipEntry ze = zi.getNextEntry();
			while (ze != null) {
				zipFileList.add(ze.getName());
				zi.closeEntry();
				zipFileSize.add(new Long(ze.getSize()));
				ze = zi.getNextEntry();
			}
			zi.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the first row with that name in that folder, as the search orders them. No version
	 * ordering is applied here.
	 */
	private static FileProperty getFileOfLastestVersion(String volume, String fileName, String targetFolderId) {
		List list = DNServer.storageManager.search(volume, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("name", fileName), new Condition("parentId", targetFolderId) });
		if (list != null && list.size() > 0) {
			return (FileProperty) list.get(0);
		}
		return null;
	}

	/**
	 * 获得文件列表(id类型和name类型都算入)，可以采用select命令下载文件。
	 */
	public static SelectDNObjectsResponse downloadFile(Header header, SelectDNObjectsRequest request) {
		// Returns the stored files picked by the first criterion present, in the order id, id
		// list, name, name list, condition, condition list. A request with none of them returns an
		// empty list and no error.
		logger.info("**************** downloadFile");
		logger.debug("SelectDNObjectsRequest: " + request);
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		FileProperty file = new FileProperty();
		AbstractMetadata metadata = file.fetchMetadata();
		List files = null;

		// maxFiles defaults to 1, so by default only the first readable file is returned.
		int maxFiles = CommonFunc.getIntValueFromParams(request.getExtraParams(), "maxFiles", 1);

		if (request.getId() != null) {
			files = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[] { new Condition("id", request.getId()) });
		} else if (request.getIdList() != null) {
			files = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[] { new Condition("id", request.getIdList()) });
		} else if (request.getName() != null) {
			files = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[] { new Condition("name", request.getName()) });
		} else if (request.getNameList() != null) {
			files = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[] { new Condition("name", request.getNameList()) });
		} else if (request.getCondition() != null) {
			files = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[] { request.getCondition() });
		} else if (request.getConditionList() != null) {
			files = DNServer.storageManager.search(header.getTargetVolume(), metadata, request.getConditionList());
		}
		StringBuffer errors = new StringBuffer();
		List results = new ArrayList();
		if (files != null) {
			Attachment attachment = null;
			// 获取字符编码方式
			String charsetName = CommonFunc.getStringValueFromParams(request.getExtraParams(), "charsetName", "GBK");
			int count = files.size();
			for (int i = 0; i < count; i++) {
				file = (FileProperty) files.get(i);
				// Unreadable files are listed in a non-fatal error and do not count toward
				// maxFiles.
				if (hasFileReadablePermission(header.getTargetVolume(), file.getId(), authInfo)) {
					attachment = getAttachmentById(header.getTargetVolume(), file.getId(), charsetName);
					file.setContent(attachment);
					// 这些类型的文件不获取备注
					if (Arrays.asList("hcd;hcm;hces;hcct;hccd".split(";")).contains(file.getFileTypeName())) {
						// For these types, getRemarks is forced to false on the request itself.
						// Every later file in the same loop is then served without remarks too.
						DNParameter[] extraParams = transExtraParams(request.getExtraParams());
						request.setExtraParams(extraParams);
					}
					// Remarks, when requested, go into the content before the Relation block is
					// appended.
					afterDownloadFetchContent(header, request.getExtraParams(), file);
					// 处理关联关系
					if (request.isAppendRefInfo()) {
						afterDownloadMerge(header, file, charsetName);
					}
					results.add(file);
					// 处理最大记录
					if (results.size() >= maxFiles) {
						// The limit is checked after adding, so maxFiles 3 returns at most 3
						// files.
						break;
					}
				} else {
					errors.append(res.getString("DNSERVER_697")).append(file.getName()).append("  ID:")
							.append(file.getId());
				}
			}
		}
		FileProperty[] resultFiles = (FileProperty[]) results.toArray(new FileProperty[0]);
		// With needPacket, each dnr, dnq or dns file is swapped for a zip bundle of it and its
		// dependencies.
		boolean needPacket = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "needPacket", false);
		if (needPacket) {
			resultFiles = packetFiles(header.getTargetVolume(), resultFiles);
		}
		response.setItems(resultFiles);
		if (errors.length() > 0) {
			// This error type is one callers can ignore. The readable files are still in the
			// items.
			response.getError().fillErrorInfo(ErrorConst.CANIGNORE_DNOBJECT_DOWNLOAD, errors.toString());
		}
		logger.debug("SelectDNObjectsResponse: " + response);
		return response;
	}

	/**
	 * Puts stored remarks back into downloaded content, because upload removes them from the text
	 * and keeps them as rows. The new Remarks block replaces the last existing one, or is inserted
	 * before the last closing tag when there is none.
	 */
	private static void afterDownloadFetchContent(Header header, DNParameter[] extraParams, FileProperty file) {
		boolean getRemarks = CommonFunc.getBooleanValueFromParams(extraParams, "getRemarks", false);
		if (getRemarks) {
			List remarks = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					new KnowledgeRemark().fetchMetadata(), new Condition[] { new Condition("name", file.getName()) });
			if (remarks.size() > 0) {
				// Each stored remark is turned back into a Remark and serialised with its own
				// write method, so the block has the form the report reader expects.
				StringBuffer remarksStr = new StringBuffer("<Remarks>");
				for (int i = 0; i < remarks.size(); i++) {
					KnowledgeRemark kremark = (KnowledgeRemark) remarks.get(i);
					Remark remark = new Remark();
					remark.setType(kremark.getRemarkType());
					remark.setSubName(kremark.getSubobjectName());
					remark.setText(kremark.getRemark());
					Element ele = (Element) remark.write();
					remarksStr.append(ele.asXML());
				}
				remarksStr.append("</Remarks>");

				StringBuffer content = new StringBuffer(file.getContent().getContentString());
				int start = content.lastIndexOf("<Remarks");
				int end = -1;
				if (start > 0) {
					// 包含<Remarks/>和<Remarks>...</Remarks>两种情况
					start = content.lastIndexOf("<Remarks/>");
					if (start > 0) {
						// "<Remarks/>" and "</Remarks>" are both 10 characters long. A tag at
						// position 120 therefore spans positions 120 to 130.
						end = start + 10;
						content.replace(start, end, remarksStr.toString());
					} else {
						start = content.lastIndexOf("<Remarks>");
						end = content.lastIndexOf("</Remarks>") + 10;
						content.replace(start, end, remarksStr.toString());
					}
				} else {
					// Without a Remarks block, the new one goes just before the last "</". For
					// example, "<Book>…</Book>" gets it right before "</Book>".
					start = content.lastIndexOf("</");
					if (start > 0) {
						content.insert(start, remarksStr);
					}
				}

				file.getContent().setContentData(content.toString().getBytes());
				file.getContent().setContentString(content.toString());
				file.getContent().setContentLength(content.toString().length());
			}
		}
	}

	public static void afterDownloadMerge(Header header, FileProperty file, String charsetName) {
		// 判断是否需要特殊处理的文件类型
		if (Arrays.asList("hces;hcct;hcd;hcm".split(";")).contains(file.getFileTypeName())) {
			// hces, hcct, hcd and hcm files get a recursive relation tree. Other types get the
			// fixed three-level form below.
			getFileRelation(header, file, charsetName);
		} else {
			// The first File entry describes the downloaded file. Its refs list the bdo files
			// related to it with left type 1, and constitutionElement leaves the entry open so the
			// refs can be added.
			StringBuffer relationStr = new StringBuffer("<Relation>").append("\r\n");
			relationStr.append("<Files>").append("\r\n");
			constitutionElement(header, relationStr, file.getId(), file.getName(), file.getAlias(),
					file.getFileTypeName(), file.getVersion() + "", file.getParamsString(), file.getDescription(), "",
					file.getFileTypeName(), file.getName(), charsetName);
			// Relations with left type 1 link this file to its bdo files.
			List list = DNServer.storageManager.search(header.getTargetVolume(),
					new KnowledgeRelation().fetchMetadata(),
					new Condition[] { new Condition("rightknowledgeName", file.getName()),
							new Condition("leftknowledgeType", "1") });
			FileProperty bdofile = null;
			FileProperty confile = null;
			relationStr.append("<refs>").append("\r\n").append("<ref>").append("\r\n");
			for (int i = 0; i < list.size(); i++) {
				KnowledgeRelation relation = (KnowledgeRelation) list.get(i);
				List listFiles = DNServer.storageManager.search(header.getTargetVolume(), file.fetchMetadata(),
						new Condition[] { new Condition("name", relation.getLeftKnowledgeName()) });
				if (listFiles != null && listFiles.size() > 0) {
					bdofile = (FileProperty) listFiles.get(0);
				}
				if (bdofile != null) {
					relationStr.append("<FileName>").append(bdofile.getName()).append("</FileName>").append("\r\n");
				}
			}
			relationStr.append("</ref>").append("\r\n").append("</refs>").append("\r\n");
			relationStr.append("</File>").append("\r\n");
			for (int i = 0; i < list.size(); i++) {
				KnowledgeRelation relation = (KnowledgeRelation) list.get(i);
				List listFiles = DNServer.storageManager.search(header.getTargetVolume(), file.fetchMetadata(),
						new Condition[] { new Condition("name", relation.getLeftKnowledgeName()) });
				if (listFiles != null && listFiles.size() > 0) {
					bdofile = (FileProperty) listFiles.get(0);
				}
				if (bdofile != null) {
					DNObjectPath[] path = FilePropertyOperation.getFilePropertiesPaths(header,
							new SelectDNObjectsRequest(), new DNObject[] { bdofile });
					String paths = "";
					if (path != null) {
						if (path.length > 0) {
							paths = path[0].getPathBaseOnAlias();
						}
					}
					// Each related bdo is written with its content, its alias-based path, and its
					// own links to cons of left type 0. fileContentSplit and uploadNewFile use
					// these to recreate it on upload.
					constitutionElement(header, relationStr, bdofile.getId(), bdofile.getName(), bdofile.getAlias(),
							bdofile.getFileTypeName(), bdofile.getVersion() + "", new String(bdofile.getExtData()),
							bdofile.getDescription(), paths, file.getFileTypeName(), file.getName(), charsetName);
					List listBdo = DNServer.storageManager.search(header.getTargetVolume(),
							new KnowledgeRelation().fetchMetadata(),
							new Condition[] { new Condition("rightknowledgeName", bdofile.getName()),
									new Condition("leftknowledgeType", "0") });
					if (listBdo != null && listBdo.size() > 0) {
						relationStr.append("<refs>").append("\r\n");
						relationStr.append("<ref>").append("\r\n");
						for (int j = 0; j < listBdo.size(); j++) {
							KnowledgeRelation re = (KnowledgeRelation) listBdo.get(j);
							relationStr.append("<FileName>").append(re.getLeftKnowledgeName()).append("</FileName>");
						}
						relationStr.append("</ref>").append("\r\n");
						relationStr.append("</refs>").append("\r\n");
					}
					relationStr.append("</File>").append("\r\n");
				}
			}
			// The con files are found through the relations whose right side is any of the bdo
			// names just listed.
			String[] conname = new String[list.size()];
			for (int j = 0; j < list.size(); j++) {
				conname[j] = ((KnowledgeRelation) list.get(j)).getLeftKnowledgeName();
			}
			List listCon = null;
			if (conname.length > 0) {
				listCon = DNServer.storageManager.search(header.getTargetVolume(),
						new KnowledgeRelation().fetchMetadata(), new Condition[] {
								new Condition("rightknowledgeName", conname), new Condition("leftknowledgeType", "0") });
			}
			if (listCon != null && listCon.size() > 0) {
				String[] names = new String[listCon.size()];
				for (int j = 0; j < listCon.size(); j++) {
					KnowledgeRelation rel = (KnowledgeRelation) listCon.get(j);
					names[j] = rel.getLeftKnowledgeName();
				}
				List listFiles2 = DNServer.storageManager.search(header.getTargetVolume(), file.fetchMetadata(),
						new Condition[] { new Condition("name", names) });
				if (listFiles2 != null && listFiles2.size() > 0) {
					for (int l = 0; l < listFiles2.size(); l++) {
						confile = (FileProperty) listFiles2.get(l);
						constitutionElement(header, relationStr, confile.getId(), confile.getName(),
								confile.getAlias(), confile.getFileTypeName(), confile.getVersion() + "",
								new String(confile.getExtData()), confile.getDescription(), "", file.getFileTypeName(),
								file.getName(), charsetName);
						relationStr.append("</File>").append("\r\n");
					}
				}
			}
			relationStr.append("</Files>").append("\r\n");
			relationStr.append("</Relation>").append("\r\n");

			// The Relation block goes before the last closing tag, so it sits inside the root
			// element, where fileContentSplit looks for it.
			StringBuffer content = new StringBuffer(file.getContent().getContentString());
			int start = content.lastIndexOf("</");
			content.insert(start, relationStr);

			file.getContent().setContentData(content.toString().getBytes());
			file.getContent().setContentString(content.toString());
			file.getContent().setContentLength(content.toString().length());
		}
	}

	/**
	 * Builds the Relation block for hces, hcct, hcd and hcm files. The first entry is the file
	 * with refs to all its related files, of any type. getFileRefs then adds an entry for every
	 * file reachable through relations.
	 */
	public static void getFileRelation(Header header, FileProperty file, String charsetName) {
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(file.getName());
		StringBuffer relationStr = new StringBuffer("<Relation>").append("\r\n");
		relationStr.append("<Files>").append("\r\n");
		constitutionElement(header, relationStr, file.getId(), file.getName(), file.getAlias(), file.getFileTypeName(),
				file.getVersion() + "", file.getParamsString(), file.getDescription(), "", file.getFileTypeName(),
				file.getName(), charsetName);
		// 获得文件关联的所有文件名称以及数据类型,连接
		List list = DNServer.storageManager.search(header.getTargetVolume(), new KnowledgeRelation().fetchMetadata(),
				new Condition[] { new Condition("rightknowledgeName", file.getName()) });
		FileProperty relationfile = null;
		FileProperty confile = null;
		relationStr.append("<refs>").append("\r\n").append("<ref>").append("\r\n");
		// Every relation counts here, not only bdo ones, so connections and other reports are
		// listed as refs too.
		for (int i = 0; i < list.size(); i++) {
			KnowledgeRelation relation = (KnowledgeRelation) list.get(i);
			List listFiles = DNServer.storageManager.search(header.getTargetVolume(), file.fetchMetadata(),
					new Condition[] { new Condition("name", relation.getLeftKnowledgeName()) });
			if (listFiles != null && listFiles.size() > 0) {
				relationfile = (FileProperty) listFiles.get(0);
			}
			if (relationfile != null) {
				relationStr.append("<FileName>").append(relationfile.getName()).append("</FileName>").append("\r\n");
			}
		}
		relationStr.append("</ref>").append("\r\n").append("</refs>").append("\r\n");
		relationStr.append("</File>").append("\r\n");
		// 查询结果
		getFileRefs(header, list, relationStr, file.getFileTypeName(), fileNames, file.getName(), charsetName);
		relationStr.append("</Files>").append("\r\n");
		relationStr.append("</Relation>").append("\r\n");

		// The block is inserted before the root's closing tag, just as afterDownloadMerge does.
		StringBuffer content = new StringBuffer(file.getContent().getContentString());
		int start = content.lastIndexOf("</");
		content.insert(start, relationStr);

		file.getContent().setContentData(content.toString().getBytes());
		file.getContent().setContentString(content.toString());
		file.getContent().setContentLength(content.toString().length());
	}

	/**
	 * Adds a File entry for each related file not yet in fileNameList, then recurses into that
	 * file's own relations. The list acts as a visited set. For example, if A relates to B and B
	 * relates back to A, A is already listed, so the recursion stops.
	 */
	public static void getFileRefs(Header header, List list, StringBuffer relationStr, String typeName,
			List<String> fileNameList, String fileName, String charsetName) {
		List listBdo = null;
		FileProperty relationfile = null;
		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				KnowledgeRelation relation = (KnowledgeRelation) list.get(i);
				List listFiles = DNServer.storageManager.search(header.getTargetVolume(),
						new FileProperty().fetchMetadata(),
						new Condition[] { new Condition("name", relation.getLeftKnowledgeName()) });
				if (listFiles != null && listFiles.size() > 0) {
					relationfile = (FileProperty) listFiles.get(0);
				}
				if (relationfile != null) {
					// A file is added to the visited list only after its entry is written, just
					// before the recursive call.
					if (!fileNameList.contains(relationfile.getName())) {
						DNObjectPath[] path = FilePropertyOperation.getFilePropertiesPaths(header,
								new SelectDNObjectsRequest(), new DNObject[] { relationfile });
						String paths = "";
						if (path != null) {
							if (path.length > 0) {
								paths = path[0].getPathBaseOnAlias();
							}
						}
						String extData = null;
						// For hcd files the Extra element carries the parameter string. For other
						// types it carries extData decoded with the platform charset.
						if ("hcd".equals(relationfile.getFileTypeName())) {
							extData = relationfile.getParamsString();
						} else {
							extData = new String(relationfile.getExtData());
						}
						constitutionElement(header, relationStr, relationfile.getId(), relationfile.getName(),
								relationfile.getAlias(), relationfile.getFileTypeName(),
								relationfile.getVersion() + "", extData, relationfile.getDescription(), paths,
								typeName, fileName, charsetName);
						listBdo = DNServer.storageManager.search(header.getTargetVolume(),
								new KnowledgeRelation().fetchMetadata(),
								new Condition[] { new Condition("rightknowledgeName", relationfile.getName()) });
						if (listBdo != null && listBdo.size() > 0) {
							relationStr.append("<refs>").append("\r\n");
							relationStr.append("<ref>").append("\r\n");
							for (int j = 0; j < listBdo.size(); j++) {
								KnowledgeRelation re = (KnowledgeRelation) listBdo.get(j);
								relationStr.append("<FileName>").append(re.getLeftKnowledgeName()).append("</FileName>");
							}
							relationStr.append("</ref>").append("\r\n");
							relationStr.append("</refs>").append("\r\n");
						}
						relationStr.append("</File>").append("\r\n");

						fileNameList.add(relationfile.getName());
						getFileRefs(header, listBdo, relationStr, typeName, fileNameList, fileName, charsetName);
					}
				}
			}
		}
	}

	/**
	 * Appends an opening File tag and its GUID, Name, Alias, FileType, Version, Extra and
	 * Description children. Callers close the entry themselves, so they can add refs first.
	 * Content and path are added only for files the downloader needs to recreate, as decided
	 * below.
	 */
	public static StringBuffer constitutionElement(Header header, StringBuffer buffer, String guid, String name,
			String alias, String fileType, String version, String extra, String description, String path,
			String curFileType, String curFileName, String charsetName) {
		buffer.append("<File>").append("\r\n");
		Element GUIDEle = DocumentHelper.createElement("GUID").addText(guid);
		Element nameEle = DocumentHelper.createElement("Name").addText(name);
		Element aliasEle = DocumentHelper.createElement("Alias").addText(alias);
		Element fileTypeEle = DocumentHelper.createElement("FileType").addText(fileType);
		Element versionEle = DocumentHelper.createElement("Version").addText(version);
		Element extraEle = DocumentHelper.createElement("Extra").addText(extra);
		Element descEle = DocumentHelper.createElement("Description").addText(description);
		buffer.append(GUIDEle.asXML()).append("\r\n");
		buffer.append(nameEle.asXML()).append("\r\n");
		buffer.append(aliasEle.asXML()).append("\r\n");
		buffer.append(fileTypeEle.asXML()).append("\r\n");
		buffer.append(versionEle.asXML()).append("\r\n");
		buffer.append(extraEle.asXML()).append("\r\n");
		buffer.append(descEle.asXML()).append("\r\n");
		// Content and path are written for a bdo inside a non-bdo file, and for an hces, hcct or
		// hcm whose name and type differ from the current file. They are also written for an hcd
		// with a different name, whatever the current type. For example, an hte's own entry gets
		// no Content, while its bdo's entry does.
		if (!("bdo".equals(fileType) && !"bdo".equals(curFileType))) {
			if (!("hces".equals(fileType) && !name.equals(curFileName) && !"hces".equals(curFileType))) {
				if (!("hcct".equals(fileType) && !name.equals(curFileName) && !"hcct".equals(curFileType))) {
					if (!("hcd".equals(fileType) && !name.equals(curFileName))) {
						if (!("hcm".equals(fileType) && !name.equals(curFileName) && !"hcm".equals(curFileType))) {
							return buffer;
						}
					}
				}
			}
		}
		// The stored bytes of the related file are wrapped in CDATA, so XML in them survives as
		// text. uploadNewFile reads that text back.
		Element contentEle = DocumentHelper.createElement("Content");
		DefaultCDATA bdoCdata = null;
		try {
			bdoCdata = new DefaultCDATA(
					new String(KnowledgeUtil.readKnowledgeDataById(header.getTargetVolume(), guid), charsetName));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		contentEle.add(bdoCdata);
		buffer.append(contentEle.asXML()).append("\r\n");

		Element pathEle = DocumentHelper.createElement("path").addText(path);
		buffer.append(pathEle.asXML()).append("\r\n");
		return buffer;
	}

	/**
	 * 打捆处理
	 */
	private static FileProperty[] packetFiles(String volumeName, FileProperty[] files) {
		// The array is filled in place with packed or unchanged files and then returned.
		if (files == null) {
			return files;
		}
		for (int i = 0; i < files.length; i++) {
			files[i] = packetFile(volumeName, files[i]);
		}
		return files;
	}

	/**
	 * Only dnr, dnq and dns files are packed. Any other type comes back unchanged.
	 */
	private static FileProperty packetFile(String volumeName, FileProperty file) {
		if (file == null) {
			return file;
		}
		if ("dnr".equals(file.getFileTypeName())) {
			return packetDNRFile(volumeName, file);
		}
		if ("dnq".equals(file.getFileTypeName())) {
			return packetDNQFile(volumeName, file);
		}
		if ("dns".equals(file.getFileTypeName())) {
			return packetDNSFile(volumeName, file);
		}
		return file;
	}

	/**
	 * Writes content as one entry stamped with the current time. Null content becomes an empty
	 * entry. The boolean result reports stream errors, but the callers here ignore it.
	 */
	private static boolean moveFileToZip(String entryName, ZipOutputStream zip, byte[] content) {
		if (content == null) {
			content = new byte[0];
		}
		try {
			ZipEntry entry = new ZipEntry(entryName);
			entry.setSize(content.length);
			entry.setTime(System.currentTimeMillis());
			zip.putNextEntry(entry);
			zip.write(content);
			zip.closeEntry();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Packs a dnr with the bdo files it names and the con files those bdos use, plus a config
	 * entry listing them. Entries are named "<id>.<type>", which is the form uploadFileInZip looks
	 * for. The file is turned into a dnz only after the zip closes, so a failure or a dnr with no
	 * bdo references returns it unchanged.
	 */
	private static FileProperty packetDNRFile(String volumeName, FileProperty file) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			zip.setMethod(ZipOutputStream.DEFLATED);
			zip.setLevel(Deflater.DEFAULT_COMPRESSION);
			// 读取DNR
			Attachment content = getAttachmentById(volumeName, file.getId(), "GBK");
			// The names collected from the dnr are used directly as file ids below.
			Set bdoList = getAllBDOInDNR(content.getContentData());
			if (bdoList == null || bdoList.size() == 0) {
				return file;
			}
			// The dnr is listed first in the config and zip, followed by its bdos and then the
			// cons collected while reading them.
			org.jdom.Document xmlDoc = createConfig();
			moveFileToZip(file.getId() + ".dnr", zip, content.getContentData());
			saveConfig(xmlDoc, file);
			// 读取所有的BDO
			Set conList = new HashSet();
			Iterator it = bdoList.iterator();
			while (it.hasNext()) {
				String bdoId = it.next().toString();
				Attachment bdoContent = getAttachmentById(volumeName, bdoId, "GBK");
				getAllConInBDO(bdoContent.getContentData(), conList);
				FileProperty bdoFile = FilePropertyPool.getInstance().getFileProperty(volumeName, bdoId);
				if (bdoFile != null) {
					moveFileToZip(bdoFile.getId() + ".bdo", zip, bdoContent.getContentData());
				}
				// saveConfig ignores null, so a bdo id missing from the pool is left out of the
				// config.
				saveConfig(xmlDoc, bdoFile);
			}
			// 读取所有的CON
			Iterator it1 = conList.iterator();
			while (it1.hasNext()) {
				String conId = it1.next().toString();
				Attachment conContent = getAttachmentById(volumeName, conId, "GBK");
				FileProperty conFile = FilePropertyPool.getInstance().getFileProperty(volumeName, conId);
				if (conFile != null) {
					moveFileToZip(conFile.getId() + ".con", zip, conContent.getContentData());
				}
				saveConfig(xmlDoc, conFile);
			}
			// 保存配置文件
			moveConfigFileToZip(xmlDoc, zip);
			zip.close();
			// Callers see the dnz type and zip bytes on the same object they passed in.
			file.setFileTypeName("dnz");
			file.getContent().setContentData(bos.toByteArray());
			return file;
		} catch (Exception ex) {
			ex.printStackTrace();
			return file;
		}
	}

	/**
	 * Serialises the config with a GBK encoding declaration and adds it as the _leadin.config
	 * entry.
	 */
	private static void moveConfigFileToZip(org.jdom.Document xmlDoc, ZipOutputStream zip) {
		try {
			XMLOutputter writer = new XMLOutputter();
			Format f = writer.getFormat();
			f.setEncoding("GBK");
			writer.setFormat(f);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			writer.output(xmlDoc, bos);
			// 添加入zip文件
			moveFileToZip(DNZ_CONFIGER, zip, bos.toByteArray());
			bos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds an Item for the file under a section named after its uppercased type, creating the
	 * section the first time. For example, a bdo goes under BDO. It uses the same Id, Name,
	 * ParentId, Category, ObjectParam and FileTypeParam keys that uploadFileInZip reads back.
	 */
	private static void saveConfig(org.jdom.Document xmlDoc, FileProperty file) {
		if (xmlDoc == null || file == null) {
			return;
		}
		org.jdom.Element root = xmlDoc.getRootElement();
		String nodeName = file.getFileTypeName().toUpperCase();
		org.jdom.Element node = root.getChild(nodeName);
		if (node == null) {
			node = new org.jdom.Element(nodeName);
			root.addContent(node);
		}
		// 添加Item
		org.jdom.Element item = new org.jdom.Element("Item");
		DNUtil.setStringValue(item, "Id", file.getId());
		DNUtil.setStringValue(item, "Name", file.getName());
		// 添加parentId
		DNUtil.setStringValue(item, "ParentId", file.getParentId());
		// 添加category
		DNUtil.setStringValue(item, "Category", file.getCategory());

		node.addContent(item);
		// 保存objectParam
		if (file.getObjectParams() != null) {
			for (int i = 0; i < file.getObjectParams().length; i++) {
				org.jdom.Element op = new org.jdom.Element("ObjectParam");
				DNUtil.setStringValue(op, "Name", file.getObjectParams()[i].getName());
				DNUtil.setStringValue(op, "Value", file.getObjectParams()[i].getValue());
				item.addContent(op);
			}
		}
		// 保存FileTypeParam
		if (file.getFileTypeParams() != null) {
			for (int i = 0; i < file.getFileTypeParams().length; i++) {
				org.jdom.Element fp = new org.jdom.Element("FileTypeParam");
				DNUtil.setStringValue(fp, "Name", file.getFileTypeParams()[i].getName());
				DNUtil.setStringValue(fp, "Value", file.getFileTypeParams()[i].getValue());
				item.addContent(fp);
			}
		}
	}

	/**
	 * Builds the empty config root that packing fills with one section per file type.
	 */
	private static org.jdom.Document createConfig() {
		org.jdom.Document doc = new org.jdom.Document();
		org.jdom.Element root = new org.jdom.Element("Config");
		DNUtil.setDoubleValue(root, "Version", DNZ_CONFIGER_VERSION);
		DNUtil.setStringValue(root, "Creator", "DNServer Downloader");
		// CreateDate holds the current time in milliseconds.
		DNUtil.setIntValue(root, "CreateDate", System.currentTimeMillis());
		doc.setRootElement(root);
		return doc;
	}

	/**
	 * Adds the ConnectionId of each DataSource to conList. A DataSource without one adds "".
	 * Unparsable content adds nothing.
	 */
	private static void getAllConInBDO(byte[] content, Set conList) {
		SAXBuilder reader = createSafeBuilder();
		org.jdom.Document doc = null;
		try {
			doc = reader.build(new ByteArrayInputStream(content));
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
		org.jdom.Element root = doc.getRootElement();
		org.jdom.Element node = root.getChild("DataSources");
		if (node != null) {
			List list = node.getChildren("DataSource");
			int count = list.size();
			for (int i = 0; i < count; i++) {
				org.jdom.Element subNode = (org.jdom.Element) list.get(i);
				if (subNode != null) {
					// Collecting into a Set means a connection shared by several bdos is zipped
					// once.
					conList.add(DNUtil.getStringValue(subNode, "ConnectionId", ""));
				}
			}
		}
	}

	/**
	 * Gathers BDOName values from DNDb, from each Variant and from each ConvertObject whose UseBDO
	 * is nonzero. Duplicates collapse in the set. The method returns null when the content does
	 * not parse, which makes packetDNRFile return the file unchanged.
	 */
	private static Set getAllBDOInDNR(byte[] content) {
		SAXBuilder reader = createSafeBuilder();
		org.jdom.Document doc = null;
		try {
			doc = reader.build(new ByteArrayInputStream(content));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		Set bdoList = new HashSet();
		org.jdom.Element root = doc.getRootElement();
		org.jdom.Element node = root.getChild("DNDb");
		if (node != null && DNUtil.getIntValue(node, "UseBDO", 0) != 0) {
			bdoList.add(DNUtil.getStringValue(node, "BDOName", ""));
		}
		node = root.getChild("Variants");
		if (node != null) {
			List list = node.getChildren("Variant");
			int count = list.size();
			for (int i = 0; i < count; i++) {
				org.jdom.Element subNode = (org.jdom.Element) list.get(i);
				if (subNode != null) {
					if (DNUtil.getIntValue(subNode, "UseBDO", 0) != 0) {
						bdoList.add(DNUtil.getStringValue(subNode, "BDOName", ""));
					}
				}
			}
		}
		node = root.getChild("ConvertObjects");
		if (node != null) {
			List list = node.getChildren("ConvertObject");
			int count = list.size();
			for (int i = 0; i < count; i++) {
				org.jdom.Element subNode = (org.jdom.Element) list.get(i);
				if (subNode != null) {
					if (DNUtil.getIntValue(subNode, "UseBDO", 0) != 0) {
						bdoList.add(DNUtil.getStringValue(subNode, "BDOName", ""));
					}
				}
			}
		}
		return bdoList;
	}

	/**
	 * Scans the raw text for bdoName="…" values rather than parsing XML. For example,
	 * 'bdoName="b1" x bdoName="b2"' gives {b1, b2}. The 9 skipped characters are the length of
	 * bdoName=" itself. A value without a closing quote is not added.
	 */
	private static Set getAllBDOInDNS(byte[] content) {
		Set bdoList = new HashSet();
		String dns = new String(content);
		int pos1 = dns.indexOf("bdoName=\"");
		while (pos1 != -1) {
			dns = dns.substring(pos1 + 9);
			int pos2 = dns.indexOf("\"");
			if (pos2 != -1) {
				bdoList.add(dns.substring(0, pos2));
			}
			pos1 = dns.indexOf("bdoName=\"");
		}
		return bdoList;
	}

	/**
	 * A dnq names one BDO, the bdoId of its DataSource element, so the set has at most one entry.
	 */
	private static Set getAllBDOInDNQ(byte[] content) {
		SAXBuilder reader = createSafeBuilder();
		org.jdom.Document doc = null;
		try {
			doc = reader.build(new ByteArrayInputStream(content));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		Set bdoList = new HashSet();
		org.jdom.Element root = doc.getRootElement();
		org.jdom.Element node = root.getChild("DataSource");
		bdoList.add(DNUtil.getStringValue(node, "bdoId", ""));
		return bdoList;
	}

	/**
	 * Packs a dnq the way packetDNRFile packs a dnr, starting from the single BDO its DataSource
	 * names.
	 */
	private static FileProperty packetDNQFile(String volumeName, FileProperty file) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			zip.setMethod(ZipOutputStream.DEFLATED);
			zip.setLevel(Deflater.DEFAULT_COMPRESSION);
			Attachment content = getAttachmentById(volumeName, file.getId(), "GBK");
			Set bdoList = getAllBDOInDNQ(content.getContentData());
			if (bdoList == null || bdoList.size() == 0) {
				return file;
			}
			org.jdom.Document xmlDoc = createConfig();
			moveFileToZip(file.getId() + ".dnq", zip, content.getContentData());
			saveConfig(xmlDoc, file);
			// 读取所有的BDO
			Set conList = new HashSet();
			Iterator it = bdoList.iterator();
			while (it.hasNext()) {
				String bdoId = it.next().toString();
				Attachment bdoContent = getAttachmentById(volumeName, bdoId, "GBK");
				getAllConInBDO(bdoContent.getContentData(), conList);
				FileProperty bdoFile = FilePropertyPool.getInstance().getFileProperty(volumeName, bdoId);
				if (bdoFile != null) {
					moveFileToZip(bdoFile.getId() + ".bdo", zip, bdoContent.getContentData());
				}
				saveConfig(xmlDoc, bdoFile);
			}
			// 读取所有的CON
			Iterator it1 = conList.iterator();
			while (it1.hasNext()) {
				String conId = it1.next().toString();
				Attachment conContent = getAttachmentById(volumeName, conId, "GBK");
				FileProperty conFile = FilePropertyPool.getInstance().getFileProperty(volumeName, conId);
				if (conFile != null) {
					moveFileToZip(conFile.getId() + ".con", zip, conContent.getContentData());
				}
				saveConfig(xmlDoc, conFile);
			}
			// 保存配置文件
			moveConfigFileToZip(xmlDoc, zip);
			zip.close();
			file.setFileTypeName("dnz");
			file.getContent().setContentData(bos.toByteArray());
			return file;
		} catch (Exception ex) {
			ex.printStackTrace();
			return file;
		}
	}

	/**
	 * Packs a dns the way packetDNRFile packs a dnr, starting from the bdoName values found by a
	 * text scan.
	 */
	private static FileProperty packetDNSFile(String volumeName, FileProperty file) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bos);
			zip.setMethod(ZipOutputStream.DEFLATED);
			zip.setLevel(Deflater.DEFAULT_COMPRESSION);
			Attachment content = getAttachmentById(volumeName, file.getId(), "GBK");
			Set bdoList = getAllBDOInDNS(content.getContentData());
			if (bdoList == null || bdoList.size() == 0) {
				return file;
			}
			org.jdom.Document xmlDoc = createConfig();
			moveFileToZip(file.getId() + ".dns", zip, content.getContentData());
			saveConfig(xmlDoc, file);
			// 读取所有的BDO
			Set conList = new HashSet();
			Iterator it = bdoList.iterator();
			while (it.hasNext()) {
				String bdoId = it.next().toString();
				Attachment bdoContent = getAttachmentById(volumeName, bdoId, "GBK");
				getAllConInBDO(bdoContent.getContentData(), conList);
				FileProperty bdoFile = FilePropertyPool.getInstance().getFileProperty(volumeName, bdoId);
				if (bdoFile != null) {
					moveFileToZip(bdoFile.getId() + ".bdo", zip, bdoContent.getContentData());
				}
				saveConfig(xmlDoc, bdoFile);
			}
			// 读取所有的CON
			Iterator it1 = conList.iterator();
			while (it1.hasNext()) {
				String conId = it1.next().toString();
				Attachment conContent = getAttachmentById(volumeName, conId, "GBK");
				FileProperty conFile = FilePropertyPool.getInstance().getFileProperty(volumeName, conId);
				if (conFile != null) {
					moveFileToZip(conFile.getId() + ".con", zip, conContent.getContentData());
				}
				saveConfig(xmlDoc, conFile);
			}
			// 保存配置文件
			moveConfigFileToZip(xmlDoc, zip);
			zip.close();
			file.setFileTypeName("dnz");
			file.getContent().setContentData(bos.toByteArray());
			return file;
		} catch (Exception ex) {
			ex.printStackTrace();
			return file;
		}
	}

	// 直接从数据库中查询文件属性
	public static FileProperty getRealFileProperty(String volumeName, String fileId, boolean needContent) {
		// Reads the row straight from storage, bypassing FilePropertyPool, and decodes any
		// attached content as GBK.
		List list = DNServer.storageManager.search(volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("id", fileId) });

		if (list != null && list.size() > 0) {
			FileProperty file = (FileProperty) list.get(0);
			if (file != null && needContent) {
				Attachment attachment = getAttachmentById(volumeName, fileId, "GBK");
				file.setContent(attachment);
			}
			return file;
		}
		return null;

	}

	/**
	 * Pool-backed variant. The content is attached to the object the pool returns.
	 */
	public static FileProperty getFileProperty(String volumeName, String fileId, boolean needContent) {
		FileProperty result = FilePropertyPool.getInstance().getFileProperty(volumeName, fileId);
		if (needContent && result != null) {
			Attachment attachment = getAttachmentById(volumeName, fileId, "GBK");
			result.setContent(attachment);
		}
		return result;
	}

	/**
	 * Existence is checked by folder, name and type together, so a folder and a file may share a
	 * name.
	 */
	private static boolean fileExists(String volume, String parentId, String fileName, String fileType) {
		List files = DNServer.storageManager.search(volume, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("parentid", parentId), new Condition("name", fileName),
						new Condition("filetypeName", fileType) });
		return files.size() > 0;
	}

	/**
	 * 文件复制方法（递归复制、非递归复制、id方式复制均在一个方法中）
	 */
	public static CopyFileResponse copyFile(Header header, FileOperationRequest request,
			IPersonalizedOperation personOp) {
		// Copies the selected files into the target folder and reports each new id in
		// CopyFileResults. A target that is missing or is not a folder fails, unless
		// isVirtualParentFolder is set. Then a placeholder folder with that id, parent "BD" and
		// everyone permissions 31 is used in memory only.
		logger.info("**************** copyFile");
		logger.debug("FileOperationRequest: " + request);
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		CopyFileResponse response = new CopyFileResponse();
		StringBuffer log = new StringBuffer();
		FileProperty targetFolder = getFileById(header.getTargetVolume(), request.getTarget());
		if (targetFolder == null || targetFolder.getId() == null || !isDirectory(targetFolder)) {
			// 目标目录不存在时，若允许虚拟父目录则构造一个虚拟目标目录
			boolean isVirtualParentFolder = CommonFunc.getBooleanValueFromParams(request.getExtraParams(),
					"isVirtualParentFolder", false);
			if (!isVirtualParentFolder) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPARENT,
						res.getString("DNSERVER_771") + "id is " + request.getTarget());
				return response;
			} else {
				targetFolder = new FileProperty();
				targetFolder.setId(request.getTarget());
				targetFolder.setFileTypeName("-");
				targetFolder.setParentId("BD");
				targetFolder.setEveryonePermissions(31);
			}
		}
		if (!hasFileWritablePermission(header.getTargetVolume(), targetFolder.getId(), authInfo)) {
			response.getError()
					.fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE,
							res.getString("DNSERVER_772") + targetFolder.getName());
			return response;
		}

		// 以下提取用户的请求参数信息
		boolean recursive = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "recursive", false);
		boolean latestVersionOnly = CommonFunc.getBooleanValueFromParams(request.getExtraParams(),
				"latestVersionOnly", false);
		boolean isSelectByAlias = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "selectByAlias", false);

		// Sources are picked by the inherited selectFiles from the same request, so the id, name
		// and condition fields choose what is copied.
		SelectDNObjectsResponse result = selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[]) result.getItems();

		// 保存复制后的文件id和名称
		List copyFileResults = new ArrayList();

		// The reflective exceptions thrown from updateDecoderRegName and doCreateFile are turned
		// into a copy error here. The count of files copied before the failure is still reported.
		int success = 0;
		try {
			success = doCopyFile(header, authInfo, log, files, targetFolder, recursive, request.isReplaceExisting(),
					latestVersionOnly, copyFileResults, isSelectByAlias);
		} catch (SecurityException e) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_COPYFILE, e.getMessage());
		} catch (IllegalArgumentException e) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_COPYFILE, e.getMessage());
		} catch (NoSuchFieldException e) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_COPYFILE, e.getMessage());
		} catch (IllegalAccessException e) {
			response.getError().fillErrorInfo(ErrorConst.SERVERCODE_SYSTEM_COPYFILE, e.getMessage());
		}
		response.setOperateCount(success);
		response.setCopyFileResults(
				(CopyFileResult[]) copyFileResults.toArray(new CopyFileResult[copyFileResults.size()]));
		// Messages with nothing copied become error -10505. If at least one item succeeded, they
		// become an ignorable error.
		if (log.length() > 0) {
			if (success == 0) {
				response.getError().fillErrorInfo(-10505,
						res.getString("DNSERVER_775") + log);
			} else {
				response.getError().fillErrorInfo(ErrorConst.CANIGNORE_DNOBJECT_FILECOPY,
						res.getString("DNSERVER_775") + log);
			}
		}
		return response;
	}

	/**
	 * 文件移动方法（递归移动、非递归移动、id方式移动均在一个方法中）
	 * 
	 * @param header
	 * @param request
	 * @return 操作结果，包含成功的数量。
	 */
	public static OperationResponse moveFile(Header header, FileOperationRequest request,
			IPersonalizedOperation personOp) {
		// Re-parents the selected files under the target folder and returns the number moved.
		// Target resolution and the virtual-folder option work as in copyFile, and skipped items
		// are collected into one ignorable error.
		logger.info("**************** moveFile");
		logger.debug("FileOperationRequest: " + request);
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		OperationResponse response = new OperationResponse();
		StringBuffer log = new StringBuffer();
		FileProperty targetFolder = getFileById(header.getTargetVolume(), request.getTarget());
		if (targetFolder == null || targetFolder.getId() == null || !isDirectory(targetFolder)) {
			// 目标目录不存在时，若允许虚拟父目录则构造一个虚拟目标目录
			boolean isVirtualParentFolder = CommonFunc.getBooleanValueFromParams(request.getExtraParams(),
					"isVirtualParentFolder", false);
			if (!isVirtualParentFolder) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPARENT,
						res.getString("DNSERVER_778") + "id is " + request.getTarget());
				return response;
			} else {
				targetFolder = new FileProperty();
				targetFolder.setId(request.getTarget());
				targetFolder.setFileTypeName("-");
				targetFolder.setParentId("BD");
				targetFolder.setEveryonePermissions(31);
			}
		}
		if (!hasFileWritablePermission(header.getTargetVolume(), targetFolder.getId(), authInfo)) {
			response.getError()
					.fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE,
							res.getString("DNSERVER_779") + targetFolder.getName());
			return response;
		}
		boolean recursive = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "recursive", false);
		boolean latestVersionOnly = CommonFunc.getBooleanValueFromParams(request.getExtraParams(),
				"latestVersionOnly", false);
		boolean isSelectByAlias = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "selectByAlias", false);

		SelectDNObjectsResponse result = selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[]) result.getItems();
		// doMoveFile checks the target permission again and handles recursion into folders.
		int success = doMoveFile(header, authInfo, log, files, targetFolder, recursive, request.isReplaceExisting(),
				latestVersionOnly, isSelectByAlias);
		response.setOperateCount(success);
		if (log.length() > 0) {
			response.getError().fillErrorInfo(ErrorConst.CANIGNORE_DNOBJECT_FILEMOVE,
					res.getString("DNSERVER_782") + log);
		}
		return response;
	}

	/**
	 * 执行移动文件功能
	 * 
	 * @param header
	 * @param authInfo
	 * @param log
	 * @param files
	 * @param targetFolder
	 * @param recursive
	 * @param latestVersionOnly
	 * @return 成功移动的数量
	 */
	private static int doMoveFile(Header header, AuthInfo authInfo, StringBuffer log, FileProperty[] files,
			FileProperty targetFolder, boolean recursive, boolean replaceExisting, boolean latestVersionOnly,
			boolean isSelectByAlias) {
		// Moves each item unless it is already in the target, is the target folder itself, or is
		// an ancestor of the target. Those three are skipped silently. Each item needs bit 2 or
		// bit 16 set in the permission value that getFilePermission returns.
		int success = 0;
		if (!hasFileWritablePermission(header.getTargetVolume(), targetFolder.getId(), authInfo)) {
			log.append(res.getString("DNSERVER_803")).append(targetFolder);
			return success;
		}
		for (int i = 0; i < files.length; i++) {
			FileProperty file = files[i];
			// 无效操作
			if (file.getParentId().equals(targetFolder.getId())
					|| (isDirectory(file) && file.getId().equals(targetFolder.getId()))
					|| isExistInParentsFolder(header.getTargetVolume(), targetFolder, file)) {
				continue;
			}

			// 处理权限 moveFile
			int permission = getFilePermission(header.getTargetVolume(), file.getId(), authInfo);

			if (((permission & 2) == 2) || ((permission & 16) == 16)) {
				if (isDirectory(file)) {
					success += doMoveDirectory(header, authInfo, log, file, targetFolder, recursive, replaceExisting,
							latestVersionOnly, isSelectByAlias);
				} else {
					// A same-name file in the target, or a same-alias one when selectByAlias is
					// set, is replaced if allowed. Otherwise the moved file takes the next
					// version, and its name or alias is adjusted in mode 2. For example, an
					// existing version 3 makes the moved file version 4, with version name "4".
					FileProperty lastestVersion = getFileOfLastestVersion(header.getTargetVolume(), file.getName(),
							targetFolder.getId());
					if (lastestVersion == null && isSelectByAlias) {
						lastestVersion = getFileByAlias(header.getTargetVolume(), targetFolder.getId(), file.getAlias(),
								file.getFileTypeName());
					}
					if (lastestVersion != null && lastestVersion.getId() != null) {
						// Replacement deletes the target's property row and pool entry before the
						// move, so the folder keeps one file under that name.
						if (replaceExisting) {
							if (!replaceCheck(null, file, lastestVersion)) {
								continue;
							}
							DNServer.storageManager.delete(header.getTargetVolume(), lastestVersion.fetchMetadata(),
									new Condition[] { new Condition("id", lastestVersion.getId()) });

							// 删除内存池中的文件信息
							FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), lastestVersion.getId());
						} else {
							int versionNo = 1;
							versionNo = lastestVersion.getVersion() + 1;
							file.setVersion(versionNo);
							file.setVersionName("" + file.getVersion());
							dealWith_Same_FileName_Alias(header, file, targetFolder.getId(), 2, true);
						}
					}
					success += doMoveSingleFile(header, file, targetFolder.getId());
				}
			} else {
				log.append(res.getString("DNSERVER_804")).append(file.getName());
			}
		}
		return success;
	}

	/**
	 * 执行移动目录功能
	 * 
	 * @param header
	 * @param authInfo
	 * @param log
	 * @param file
	 * @param targetFolder
	 * @param recursive
	 * @param latestVersionOnly
	 * @return 成功移动的数量
	 */
	private static int doMoveDirectory(Header header, AuthInfo authInfo, StringBuffer log, FileProperty file,
			FileProperty targetFolder, boolean recursive, boolean replaceExisting, boolean latestVersionOnly,
			boolean isSelectByAlias) {
		// Moves a folder. A non-empty folder needs recursive set. If the target already has a
		// folder with the same alias, the children are moved into it, and the source folder is
		// deleted only when every child moved. For example, with 3 children and 2 moved, the
		// source stays. Otherwise the folder is re-parented whole.
		int success = 0;
		FileProperty[] subitems = doGetFolderItems(header, file.getId(), null, null, false);
		if (subitems.length > 0 && !recursive) {
			log.append(res.getString("DNSERVER_801")).append(file.getName());
			return success;
		}
		// 判断目标目录下是否存在同别名的目录
		FileProperty sameNameFolder = getDirectoryByAlias(header.getTargetVolume(), targetFolder.getId(),
				file.getAlias());
		// getDirectoryByAlias returns null when nothing matches, and other lookups may return an
		// empty object, so both are checked.
		if (sameNameFolder != null && sameNameFolder.getId() != null) {
			// 将子项移入同名目录，全部成功后删除原目录
			int newSuccess = doMoveFile(header, authInfo, log, subitems, sameNameFolder, recursive,
					replaceExisting, latestVersionOnly, isSelectByAlias);
			if (newSuccess == subitems.length) {
				doDeleteSingleFile(header, file.getId());
			}
			success += newSuccess;
		} else {
			// 直接移动
			success += doMoveSingleFile(header, file, targetFolder.getId());
		}
		return success;
	}

	/**
	 * 执行文件复制功能
	 * 
	 * @param header
	 * @param authInfo
	 * @param log
	 * @param files
	 * @param targetFolder
	 * @param recursive
	 * @param latestVersionOnly
	 * @return 成功复制的数量
	 */
	private static int doCopyFile(Header header, AuthInfo authInfo, StringBuffer log, FileProperty[] files,
			FileProperty targetFolder, boolean recursive, boolean replaceExisting, boolean latestVersionOnly,
			List copyFileResults, boolean isSelectByAlias)
					throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		// Copies each item into the target folder. Folders recurse, and files either become new
		// rows or overwrite a matching file in place. Only new rows count toward the result. The
		// first item that is the target or one of its ancestors ends the whole loop, so later
		// items are not copied.
		int success = 0;
		// 权限判断
		if (!hasFileWritablePermission(header.getTargetVolume(), targetFolder.getId(), authInfo)) {
			log.append(res.getString("DNSERVER_797")).append(targetFolder);
			return success;
		}
		for (int i = 0; i < files.length; i++) {
			FileProperty file = files[i];
			if ((isDirectory(file) && file.getId().equals(targetFolder.getId()))
					|| isExistInParentsFolder(header.getTargetVolume(), targetFolder, file)) {
				break;
			}
			if (!hasFileReadablePermission(header.getTargetVolume(), file.getId(), authInfo)) {
				log.append(res.getString("DNSERVER_798")).append(file.getName());
			} else {
				if (isDirectory(file)) {
					// 目录文件的子文件
					FileProperty[] subitems = null;
					// A non-empty folder is copied only when recursive is set. Its contents go
					// into a same-alias folder already in the target, or into a new copy.
					subitems = doGetFolderItems(header, file.getId(), null, null, false);

					if (subitems.length > 0) {
						if (!recursive) {
							log.append(res.getString("DNSERVER_799")).append(file.getName());
						} else {
							FileProperty targetSubFolder = getDirectoryByAlias(header.getTargetVolume(),
									targetFolder.getId(), file.getAlias());
							if (targetSubFolder == null || targetSubFolder.getId() == null) {
								success += doCreateFile(header, null, file, targetFolder.getId(), log,
										copyFileResults); // 无冲突
								// doCreateFile gives file a new id in place, so file now stands
								// for the new folder that the children are copied into.
								targetSubFolder = file;
							}

							success += doCopyFile(header, authInfo, log, subitems, targetSubFolder, recursive,
									replaceExisting, latestVersionOnly, copyFileResults, isSelectByAlias);
						}
					} else {
						// 空文件夹
						if (!replaceExisting) {
							// 目标目录下已存在同名文件夹时修改名称
							if (fileExists(header.getTargetVolume(), targetFolder.getId(), file.getName(), "-")) {
								// An empty folder is copied only when replaceExisting is off. A
								// same-name folder in the target makes the copy's name take a
								// prefix from the resource bundle, and a same-alias folder means
								// nothing is created.
								file.setName(res.getString("DNSERVER_800") + file.getName());
							}
							FileProperty targetSubFolder = getDirectoryByAlias(header.getTargetVolume(),
									targetFolder.getId(), file.getAlias());
							if (targetSubFolder == null || targetSubFolder.getId() == null) {
								success += doCreateFile(header, null, file, targetFolder.getId(), log, copyFileResults);
							}
						}
					}

				} else {

					// 判断文件是否是hte，若是验证hte的数量
					if (StringUtils.equalsIgnoreCase(file.getFileTypeName(), "hte")) {
						// For hte files the trial limit is checked per file. Exceeding it stops
						// the copy, keeping what was already copied and logging the reason.
						int fileNum = getFilePropertyTotalCount(header.getTargetVolume());
						String tenantId = SessionPool.getInstance().getTenantId(header.getAuthId());
						AuthConfig auth = DNServer.getAuth(tenantId);
						// 若为试用版本
						if (auth.isTrialVersion()) {
							if (fileNum + 1 > trialFileNum) {
								log.append("当前为试用版本，报表数量已超过限制！");
								return success;
							}
						}
					}
					// Copying within the same folder turns off alias matching and replacement, so
					// a new copy is made next to the source.
					if (file.getParentId().equals(targetFolder.getId())) {
						isSelectByAlias = false;
						replaceExisting = false;
					}

					FileProperty lastestVersion = getFileOfLastestVersion(header.getTargetVolume(), file.getName(),
							targetFolder.getId());
					// With replaceExisting, the same-name target row and its pool entry are
					// deleted, and a new copy is made below. Without it, that existing file is
					// kept and falls into the overwrite branch further down.
					if (lastestVersion != null && lastestVersion.getId() != null) {
						if (replaceExisting) {
							if (!replaceCheck(null, file, lastestVersion)) {
								continue;
							}
							DNServer.storageManager.delete(header.getTargetVolume(), lastestVersion.fetchMetadata(),
									new Condition[] { new Condition("id", lastestVersion.getId()) });

							// 删除内存池中需要删除的内容
							FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), lastestVersion.getId());
							lastestVersion = null;
						} else {
							int versionNo = 1;
							versionNo = lastestVersion.getVersion() + 1;
							file.setVersion(versionNo);
							file.setVersionName("" + file.getVersion());
						}
					}

					// The original name is kept before any rename. The relation copy and the ado
					// follow-up in extraOperationAfterUpload_Copy look up by the source's name.
					String oriName = new String(file.getName());
					if (isSelectByAlias) {
						lastestVersion = getFileByAlias(header.getTargetVolume(), targetFolder.getId(), file.getAlias(),
								file.getFileTypeName());
					}

					// An existing different target is overwritten in place with the source's
					// content, description, extData and parameters. Its version goes up by one,
					// for example from 2 to 3. This path does not add to the success count.
					if (lastestVersion != null && !file.getId().equalsIgnoreCase(lastestVersion.getId())) {
						Attachment content = getAttachmentById(header.getTargetVolume(), file.getId(), "GBK");
						lastestVersion.setDescription(file.getDescription());
						lastestVersion.setContent(content);
						lastestVersion.setExtData(file.getExtData());
						lastestVersion.setParamsString(file.getParamsString());
						lastestVersion.setVersion(lastestVersion.getVersion() + 1);
						lastestVersion.setVersionName("" + lastestVersion.getVersion());
						if (content != null) {
							if (content.getContentData() != null) {
								lastestVersion.setSize(content.getContentData().length);
							} else if (content.getContentString() != null) {
								lastestVersion.setSize(content.getContentString().getBytes().length);
							}
						}
						lastestVersion.setLastModified(System.currentTimeMillis());
						AuthInfo info = SessionPool.getInstance().findAuthInfo(header.getAuthId());
						lastestVersion.setLastModifier(info == null ? res.getString("DNSERVER_1410") : info.getUserId());
						HSqldbStorageManager.getInstance().update(header.getTargetVolume(), lastestVersion,
								new Condition[] { new Condition("id", lastestVersion.getId()) }, true);
						if (content != null) {
							content.setId(lastestVersion.getId());
							content.setName(lastestVersion.getName());
							// Content held only as a string is encoded with the platform charset
							// so that the binary column is filled.
							if (content.getContentData() == null || content.getContentData().length <= 0) {
								if (content.getContentString() != null) {
									content.setContentData(content.getContentString().getBytes());
								}
							}
							content.setContentLength(content.getContentData() == null ? 0 : content.getContentData().length);
							HSqldbStorageManager.getInstance().update(header.getTargetVolume(), content,
									new Condition[] { new Condition("id", lastestVersion.getId()) });
						}
						// 更新内存池的内容
						FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), lastestVersion);
						// 复制后的特殊类型处理，并重新创建关联关系
						extraOperationAfterUpload_Copy(header, oriName, lastestVersion, content);
						// The target's relations are replaced by a copy of the source's relations
						// under the target's name.
						KnowledgeRelationsOperation.delete(header.getTargetVolume(), lastestVersion);
						KnowledgeRelationsOperation.copy(header.getTargetVolume(), oriName, lastestVersion.getName());
					} else {
						// Mode 0 lets the inherited helper rename the copy, so it does not clash
						// in the target folder.
						dealWith_Same_FileName_Alias(header, file, targetFolder.getId(), 0, true);

						success += doCreateFile(header, oriName, file, targetFolder.getId(), log, copyFileResults);
						// 复制后重新创建关联关系
						KnowledgeRelationsOperation.copy(header.getTargetVolume(), oriName, file.getName());
					}
					// 更新decoderRegName信息--开始
					try {
						// Reflective failures here are only logged with code -10401, and copying
						// goes on with the next item.
						Translation.updateDecoderRegName(header, file);
					} catch (SecurityException e) {
						log.append(-10401).append(e.getMessage());
					} catch (IllegalArgumentException e) {
						log.append(-10401).append(e.getMessage());
					} catch (NoSuchFieldException e) {
						log.append(-10401).append(e.getMessage());
					} catch (IllegalAccessException e) {
						log.append(-10401).append(e.getMessage());
					}

					// 更新decoderRegName信息--结束
				}
			}
		}
		return success;
	}

	/**
	 * 执行单个文件的移动
	 * 
	 * @param header
	 * @param file
	 * @param targetFolderId
	 * @return 移动成功返回1，否则返回0
	 */
	private static int doMoveSingleFile(Header header, FileProperty file, String targetFolderId) {
		// Changes only the parent id of the row and of the pool entry. The id, content and
		// relations stay as they are.
		if (file != null && targetFolderId != null) {
			file.setParentId(targetFolderId);
			DNServer.storageManager.update(header.getTargetVolume(), file,
					new Condition[] { new Condition("id", file.getId()) });
			// 更新内存池中文件的内容
			FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), file);
			return 1;
		}
		return 0;
	}

	/**
	 * 执行创建文件功能
	 * 
	 * @param header
	 * @param oriFileName
	 * @param file
	 * @param targetFolderId
	 * @param log
	 * @param copyFileResults
	 * @return 创建成功返回1，否则返回0
	 */
	private static int doCreateFile(Header header, String oriFileName, FileProperty file, String targetFolderId,
			StringBuffer log, List copyFileResults)
					throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		// Stores file as a new row in the target folder. It resets version to 1 and version name
		// to "1.0", sets access to shared with everyone permissions 11, and makes the current user
		// owner. It then copies the attachment under the new id. The session must still exist,
		// because its user id is read directly.
		if (file != null && targetFolderId != null) {
			AuthInfo info = SessionPool.getInstance().findAuthInfo(header.getAuthId());
			boolean isFolder = isDirectory(file);

			// The result records the source id and name before file is changed in place. For
			// folders the source name is the id, because copied folders are renamed to their new
			// id.
			CopyFileResult cfr = new CopyFileResult();
			cfr.setSourceFileId(file.getId());
			if (isFolder) {
				cfr.setSourceFileName(file.getId());
			} else {
				cfr.setSourceFileName(oriFileName);
			}
			cfr.setFolder(isFolder);
			cfr.setTargetFolderId(targetFolderId);

			file.setParentId(targetFolderId);
			file.setVersion(1);
			file.setVersionName("1.0");// 增加版本Name
			file.setAccessType("shared");
			file.setEveryonePermissions(11);
			file.setTimeStamp(System.currentTimeMillis());
			file.setOwner(info.getUserId());
			file.setLastModified(System.currentTimeMillis());
			file.setLastModifier(info.getUserId());
			// ExcelReportMode为21时，去除与其他文件相关的参数
			String paramString = file.getParamsString();
			Map map = null;
			if (StringUtils.isNotBlank(paramString)) {
				map = SystemOperation.strToMap(paramString, ";", "=");
				// With ExcelReportMode=21, the customTableName, bdvName, hteName and conName keys
				// are dropped. For example, "ExcelReportMode=21;hteName=a;x=1" becomes
				// "ExcelReportMode=21;x=1;", in the map's key order.
				if (map.get("ExcelReportMode") != null && "21".equals(map.get("ExcelReportMode"))) {
					Set set = map.keySet();
					StringBuffer res = new StringBuffer();
					for (Iterator<String> it = set.iterator(); it.hasNext();) {
						String key = it.next();
						if (key.equals("customTableName") || key.equals("bdvName") || key.equals("hteName")
								|| key.equals("conName")) {
							continue;
						}
						res.append(key).append("=").append(map.get(key)).append(";");
					}
					file.setParamsString(res.toString());
				}
			}
			// Clearing the id makes the insert assign a new one. The old id is kept to fetch the
			// source attachment.
			String oldFileId = file.getId();
			file.setId(null);
			DNServer.storageManager.insert(header.getTargetVolume(), file);
			// 文件夹以新生成的id作为名称
			if (isFolder) {
				// A copied folder is renamed to its new id and saved again, so its name is unique.
				file.setName(file.getId());
				DNServer.storageManager.update(header.getTargetVolume(), file,
						new Condition[] { new Condition("id", file.getId()) });
			}
			// 加入到内存池中
			FilePropertyPool.getInstance().createFile(header.getTargetVolume(), file);
			cfr.setTargetFileId(file.getId());
			cfr.setTargetFileName(file.getName());
			copyFileResults.add(cfr);

			if (!isFolder) {
				// Any attachment row already under the new id is deleted before the copied content
				// is inserted.
				Attachment content = getAttachmentById(header.getTargetVolume(), oldFileId, "GBK");
				content.setId(file.getId());
				DNServer.storageManager.delete(header.getTargetVolume(), new Attachment().fetchMetadata(),
						new Condition[] { new Condition("id", file.getId()) });
				DNServer.storageManager.insert(header.getTargetVolume(), content);
				// 复制后，重新创建关联关系
				extraOperationAfterUpload_Copy(header, oriFileName, file, content);
			}
			return 1;
		}
		return 0;
	}

	/**
	 * Unlike getFileByAlias, which returns null, a miss here returns an empty FileProperty.
	 * Callers therefore test getId() for null.
	 */
	private static FileProperty getDirectoryByName(String volume, String parentId, String fileName) {
		return getFileByFileName(volume, parentId, fileName, "-");
	}

	private static FileProperty getFileByFileName(String volume, String parentId, String fileName, String fileType) {
		List files = DNServer.storageManager.search(volume, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("parentid", parentId), new Condition("name", fileName),
						new Condition("filetypeName", fileType) });
		return files.size() > 0 ? (FileProperty) files.get(0) : new FileProperty();
	}

	/**
	 * Folders are the entries whose file type is "-".
	 */
	private static FileProperty getDirectoryByAlias(String volume, String parentId, String alias) {
		return getFileByAlias(volume, parentId, alias, "-");
	}

	/**
	 * Searches HSqldbStorageManager directly by folder, alias and type. The first match is
	 * returned, or null.
	 */
	private static FileProperty getFileByAlias(String volume, String parentId, String alias, String fileType) {
		List files = HSqldbStorageManager.getInstance().search(volume, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("parentId", parentId),
						new Condition("alias", alias),
						new Condition("fileTypeName", fileType) });
		return files.size() > 0 ? (FileProperty) files.get(0) : null;
	}

	/**
	 * 获取给定文件夹下的文件。
	 * 
	 * @param header
	 * @param request
	 * @return 文件夹下的文件列表。
	 */
	public static SelectDNObjectsResponse getFolderItems(Header header, GetFolderItemsRequest request) {
		// The folder id or name is resolved only to reject unknown folders. The select itself
		// receives the raw id and name as parameters, with latestVersionOnly and the type filter,
		// and returns the results without further permission filtering here.
		logger.info("**************** getFolederItems");
		logger.debug("GetFolderItemsRequest: " + request);
		SessionPool.getInstance().findAuthInfo(header.getAuthId());
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		String folderId = getPathIdFromRequestParameter(header, request.getFolderId(), request.getFolderName());
		if (folderId == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPARENT, res.getString("DNSERVER_834"));
			return response;
		}
		SelectDNObjectsRequest sfRequest = new SelectDNObjectsRequest();
		sfRequest.setExtraParams(new DNParameter[] {
				new DNParameter("parentFolderId", "", 0, "", request.getFolderId()),
				new DNParameter("parentFolderName", "", 0, "", request.getFolderName()),
				new DNParameter("latestVersionOnly", "", 0, "",
						Boolean.toString(request.getLatestVersionOnly())),
				new DNParameter("fileType", "", 0, "", request.getFileTypeName()) });
		FileProperty[] files = doSelectFiles(header, sfRequest, 1, false);
		response.setItems(files);
		logger.debug("SelectDNObjectsResponse: " + response);
		return response;
	}

	/**
	 * Looks the file up by id, or else by name and type through getPathId. It returns the file
	 * with its per-user and per-group security entries.
	 */
	public static GetFilePropertyResponse getFileProperty(Header header, GetFilePropertyRequest request) {
		logger.info("**************** getFileProperty");
		logger.debug("GetFilePropertyRequest: " + request);
		GetFilePropertyResponse response = new GetFilePropertyResponse();
		String fileId = null;
		if (request.getFileId() != null) {
			fileId = request.getFileId();
		} else if (request.getFileName() != null) {
			fileId = getPathId(header, request.getFileName(), request.getFileTypeName());
		}
		if (fileId == null || fileId.equals("")) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_851"));
			return response;
		}
		response.setFile(getFileById(header.getTargetVolume(), fileId));
		response.setUserPermissions(getUserFileSecurity(header.getTargetVolume(), null, fileId));
		response.setGroupPermissions(getGroupFileSecurity(header.getTargetVolume(), null, fileId));
		logger.debug("GetFilePropertyResponse: " + response);
		return response;
	}

	/**
	 * 依照目标id删除所有的快捷方式。
	 * 
	 * @param header
	 * @param targetId
	 * @return
	 */
	protected static int deleteShortcutsByTargetId(Header header, String targetId) {
		// One delete request is reused for every shortcut, with only its id match changed on each
		// pass. needScDeletionPermission=false is set on it.
		Shortcut[] scs = ShortcutPool.getInstance().getShortcutsByTargetId(header.getTargetVolume(), targetId);
		int result = 0;
		if (scs != null && scs.length > 0) {
			DeleteDNObjectRequest req = new DeleteDNObjectRequest();
			req.setDnObjectType(Const.ID_FILEPROPERTY);
			req.setCondition(new Condition("id", ""));
			req.setExtraParams(new DNParameter[] {
					new DNParameter("needScDeletionPermission", "false") });
			OperationResponse res = null;
			for (int i = 0; i < scs.length; i++) {
				if (scs[i] != null && scs[i].getId() != null) {
					req.getCondition().setMatch(scs[i].getId());
					res = DNServer.getService().deleteDNObject(header, req);
					if (res.getError().getErrorId() != 0) {
						ShortcutPool.getInstance().removeShortcut(header.getTargetVolume(), scs[i].getId());
						result += res.getOperateCount();
					}
				}
			}
		}
		return result;
	}

	/**
	 * 获取文件的总数量
	 * 
	 * @param volumeName
	 * @return
	 */
	public static int getFilePropertyTotalCount(String volumeName) {
		// Used by the trial checks in uploadOneFile and doCopyFile, which compare this count plus
		// one with trialFileNum.
		return ServerUtil.getObjectTotalCount(volumeName, 21);
	}

	/**
	 * 依据文件的类型获取文件的相关属性信息
	 * 
	 * @param volumeName
	 * @param fileTypeName
	 * @return
	 */
	public static FileProperty[] getFilePropertiesByFileTypeName(String volumeName, String fileTypeName) {
		// Returns an empty array, never null, when no file has the type.
		AbstractMetadata METADATA = DNObjectStorager.METADATA_REPOSITRY[20];
		Condition[] CONDITIONS = { new Condition("fileTypeName", fileTypeName) };
		List list = DNServer.storageManager.search(volumeName, METADATA, CONDITIONS);
		if (list != null && list.size() > 0) {
			return (FileProperty[]) list.toArray(new FileProperty[0]);
		}
		return new FileProperty[0];
	}

	/**
	 * 按路径逐层创建对应的文件夹
	 * 
	 * @param header
	 * @param folderPath
	 * @param curUserId
	 * @param ps
	 * @throws Exception
	 */
	public static synchronized String[] createFolders(Header header, String folderPath, String curUserId,
			DNParameter[] ps) throws Exception {
		// Creates each folder along a slash path from the root "0" and returns the folder ids in
		// path order. For example, "/a/b/" returns the ids of a and b, reusing any same-alias
		// folder already there. Null, "/" and "//" return only the root id "0".
		if (folderPath != null && !folderPath.equalsIgnoreCase("/") && !folderPath.equalsIgnoreCase("//")) {
			List result = new ArrayList();
			String[] rootFolders = null;
			if (folderPath != null && folderPath.trim().length() > 0) {
				// One leading and one trailing slash are stripped before splitting. A blank path
				// therefore gives an empty array.
				StringBuffer sb = new StringBuffer(folderPath);
				if (sb.charAt(0) == '/') {
					sb.deleteCharAt(0);
				}
				if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/') {
					sb.deleteCharAt(sb.length() - 1);
				}
				rootFolders = sb.toString().split("/");
			}
			if (rootFolders == null || rootFolders.length <= 0) {
				return new String[0];
			}
			String parentId = "0";
			FileProperty fileProp = null;
			FileProperty filePropUpdate = null;

			// 字符串拼接
			StringBuffer sb = new StringBuffer();
			// Empty segments are checked before anything is created. For example, "a//b" throws
			// without creating a.
			for (int i = 0; i < rootFolders.length; i++) {
				sb.setLength(0);
				if (rootFolders[i] == null || rootFolders[i].trim().length() <= 0) {
					sb.append("不合法的根目录串：").append(folderPath);
					throw new Exception(sb.toString());
				}
			}
			// 逐层创建不存在的文件夹
			parentId = "0";
			CreateDNObjectResponse dirRes = null;
			CreateFolderRequest dirReq = new CreateFolderRequest();
			UpdateDNObjectRequest updateReq = new UpdateDNObjectRequest();
			for (int i = 0; i < rootFolders.length; i++) {
				sb.setLength(0);

				// An existing folder with the same alias under the current parent is reused.
				// Otherwise a new folder is created through the service.
				fileProp = FilePropertyOperation.getFolderInfoWithTheSameAlias(header.getTargetVolume(), parentId,
						null, rootFolders[i]);
				if (fileProp != null) {
					parentId = fileProp.getId();
					result.add(parentId);
				} else {
					String descption = CommonFunc.getStringValueFromParams(ps, "folderDesc", "");

					// 创建文件夹
					dirReq.setDescription(descption);
					dirReq.setFolderName(rootFolders[i]);
					dirReq.setIgnoreDup(false);
					dirReq.setParentFolderId(parentId);

					// A failed creation throws, leaving the folders created before it in place.
					dirRes = DNServer.getService().createFolder(header, dirReq);
					if (dirRes.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
						sb.append(dirRes.getError().getErrorInfo());
						throw new Exception(sb.toString());
					}

					parentId = dirRes.getReturnId();
					result.add(dirRes.getReturnId());
					// 重新更新文件的permission
					filePropUpdate = FilePropertyOperation.getFileById(header.getTargetVolume(), dirRes.getReturnId());
					if (filePropUpdate != null) {
						filePropUpdate.setEveryonePermissions(0);
						filePropUpdate.setOwner(curUserId);
						updateReq.setAttributes(filePropUpdate);
						updateReq.setId(dirRes.getReturnId());
						updateReq.setDnObjectType(Const.ID_FILEPROPERTY);
						DNServer.getService().updateDNObject(header, updateReq);
					}
				}
			}
			return (String[]) result.toArray(new String[result.size()]);
		}
		return new String[] { "0" };
	}

	/**
	 * 
	 * 去除内容中的Remarks节点
	 * 
	 * */
	public static String removeRemarks(String contentString) {
		// Removes the last Remarks element from the text. For example, "<Book><Remarks/></Book>"
		// becomes "<Book></Book>". The tag must start after position 0. The same 10-character
		// offsets are used as in afterDownloadFetchContent.
		StringBuffer content = new StringBuffer(contentString);
		int start = content.lastIndexOf("<Remarks");
		int end = -1;
		if (start > 0) {
			// 包含<Remarks/>和<Remarks>...</Remarks>两种情况
			start = content.lastIndexOf("<Remarks/>");
			if (start > 0) {
				end = start + 10;
				content.replace(start, end, "");
			} else {
				start = content.lastIndexOf("<Remarks>");
				end = content.lastIndexOf("</Remarks>") + 10;
				content.replace(start, end, "");
			}
		}
		return content.toString();
	}

	/**
	 * 
	 * 将getRemarks参数置为false，不存在时添加该参数
	 * 
	 * */
	public static DNParameter[] transExtraParams(DNParameter[] extraParams) {
		// Existing DNParameter objects are changed in place, and a new array is returned. For
		// example, [a, getRemarks=true] becomes the same two objects with getRemarks=false, while
		// null or an empty array gives [getRemarks=false].
		List<DNParameter> params = new ArrayList<DNParameter>();
		boolean flag = false;
		if (null != extraParams && extraParams.length > 0) {
			for (int i = 0; i < extraParams.length; i++) {
				if ("getRemarks".equals(extraParams[i].getName())) {
					flag = true;
					extraParams[i].setValue("false");
				}
				params.add(extraParams[i]);
			}
		}
		// 不存在参数
		if (!flag) {
			params.add(new DNParameter("getRemarks", "false"));
		}
		return params.toArray(new DNParameter[0]);
	}

	// 创建不解析外部实体的dom4j解析器
	private static SAXReader createSafeReader() {
		// Turns off external general entities, external parameter entities and external DTD
		// loading on the dom4j reader. If the parser rejects these features, a warning is logged
		// and the reader is returned without them.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception e) {
			logger.warn("XML parser does not support disabling external entities.");
		}
		return reader;
	}

	// 创建不解析外部实体的jdom解析器
	private static SAXBuilder createSafeBuilder() {
		// Sets the same three features on a non-validating JDOM builder.
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
}

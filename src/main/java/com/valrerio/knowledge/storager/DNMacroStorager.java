/*
 * Stores macro objects as database file-property rows of file type "dnm", with the macro body
 * written separately through MacroXmlReaderWriter and cached in DNMacroPool and FilePropertyPool.
 * select finds rows by the first request field that is set, then loads each macro from the pool
 * and overlays the row's id, name and alias. create inserts the row first, then writes the macro,
 * and removes the row again if that write fails. delete and update work on the files returned by
 * FilePropertyOperation.selectFiles, one at a time, checking permission per file. create, delete
 * and update hand a successful response to the IPersonalizedOperation hook; select does not.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNMacro;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.DNMacroPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

public class DNMacroStorager extends DNObjectStorager {	
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static Logger logger = Logger.getLogger(DNMacroStorager.class.getName());

	/**
	 * Only the first non-null request field among id, name, idList, nameList, condition and
	 * conditionList is used. The name lookups also require filetypeName "dnm"; the id and
	 * condition lookups do not. With no field set, every dnm row is returned.
	 */
	public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request, 
			IPersonalizedOperation personOp) {
		logger.info("**************** selectDNMs");
		logger.debug("SelectDNObjectsRequest: " + request);
		
		AbstractMetadata metadata = new FileProperty().fetchMetadata();

		List<FileProperty> ret = new ArrayList<FileProperty>();
		if (request.getId() != null) {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), 
					metadata,
					new Condition[] { new Condition("id", request.getId()) });
		} else if (request.getName() != null) {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] { new Condition("name", request.getName()), new Condition("filetypeName", "dnm") });
		} else if (request.getIdList() != null) {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] { new Condition("id", request.getIdList()) });
		} else if (request.getNameList() != null) {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] { new Condition("name", request.getNameList()), new Condition("filetypeName", "dnm") });
		} else if (request.getCondition() != null) {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] { request.getCondition() });
		} else if (request.getConditionList() != null) {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					request.getConditionList());
		} else {
			ret = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), 
					metadata,
					new Condition[] { new Condition("filetypeName", "dnm") });
		}
		// macs[i] is built from files[i], so the two arrays are index-aligned when passed together
		// to sortByFilePrpertyTag.
		FileProperty[] files = new FileProperty[ret.size()];
		DNMacro[] macs = new DNMacro[ret.size()];
		for (int i = 0; i < ret.size(); i++) {
			files[i] = ret.get(i);
		}
		for (int i = 0; i < files.length; i++) {
			// A pool lookup that throws or returns null still yields an empty DNMacro, so a row
			// whose macro content cannot be loaded appears with only id, name and alias set rather
			// than dropping out of the result.
			try
			{
				macs[i] = DNMacroPool.getInstance().getDNMacro(header.getTargetVolume(), files[i].getId());
			}
			catch(Exception ex)
			{
				macs[i] = new DNMacro();
				logger.warn(ex.getMessage());
			}
			if(macs[i] == null)			
				macs[i] = new DNMacro();
			// Row values take precedence over whatever the pooled macro holds for id, name and
			// alias.
			macs[i].setId(files[i].getId());
			macs[i].setName(files[i].getName());
			macs[i].setAlias(files[i].getAlias());
		}
		FilePropertyOperation.sortByFilePrpertyTag(files, macs);
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		response.setItems(macs);
		logger.debug("SelectDNObjectsResponse: " + response);
		return response;
	}

	public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request, 
			IPersonalizedOperation personOp) {
		logger.info("**************** createDNM");
		logger.debug("CreateDNObjectRequest: " + request);
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		DNMacro mac = (DNMacro)request.getObject();
		// A request without an object returns a response carrying neither an id nor an error.
		if (mac == null) {
			logger.debug("CreateDNObjectResponse: " + response);
			return response;
		}
		// check duplicate file before insert new file.
		List files = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
				new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("name",mac.getName()) });
		// The duplicate check matches the name alone across every file type, not only dnm. With
		// isIgnoreDup set, a clash is let through to the insert.
		if (files.size() > 0 && !request.isIgnoreDup()) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, 
					res.getString("DNSERVER_235") + mac.getName());
			logger.warn("插入失败：" + response.getError().getErrorInfo());
			return response;
		}
		String dnmRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), 
				"dnm");
		FileProperty fp = new FileProperty();
		fp.setName(mac.getName());
		fp.setAlias(mac.getAlias());
		fp.setFileTypeName("dnm");
		fp.setDescription(mac.getDescription());
		String parentId = mac.getParentId();
		// A null, empty or whitespace-only parentId places the new row under the volume's dnm root
		// folder.
		fp.setParentId(parentId != null && parentId.trim().length() != 0 ? parentId : dnmRootFolderId);
		fp.setVersion(1);
		fp.setVersionName("1.0");
		fp.setAccessType("shared");
		fp.setEveryonePermissions(11);
		fp.setCategory("");
		// Tag comes from the macro's object params under "tag", defaulting to 0; tenantId below
		// defaults to "0" when the extra params lack it.
		fp.setTag(CommonFunc.getIntValueFromParams(mac.getObjectParams(), "tag", 0));
		fp.setTimeStamp(System.currentTimeMillis());
		fp.setOwner(authInfo.getUserId());
		fp.setLastModified(System.currentTimeMillis());
		fp.setLastModifier(authInfo.getUserId());
		fp.setTenantId(CommonFunc.getStringValueFromParams(request.getExtraParams(),
				"tenantId", "0"));
		
		mac.setModule(1024);

		// An insert count of -1 is reported as a volume error. A count of 0 returns without an id,
		// and with an error only when isIgnoreDup is off. Any other count registers the new row in
		// FilePropertyPool.
		int count = HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), fp);
		switch (count) {
		case -1:
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
					res.getString("DNSERVER_241") + header.getTargetVolume());
			logger.warn("插入失败：" + response.getError().getErrorInfo());
			return response;
		case 0:
			if (!request.isIgnoreDup()) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
						res.getString("DNSERVER_243"));
				logger.warn("插入失败：" + response.getError().getErrorInfo());
			}
			return response;
		default:
			FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
		}
		// fp carries no id before the insert, so newId is the one assigned during insert or
		// createFile.
		String newId = fp.getId();
		
		mac.setId(newId);
		// The writer receives the volume and the macro name through these two properties.
		Properties param = new Properties();
		param.setProperty("volumename", header.getTargetVolume());
		param.setProperty("macfilename", mac.getName());
		boolean written = false;
		try 
		{
			// A failure here removes the file row again and fails the create.
			written = MacroXmlReaderWriter.getInstance().write(mac, param);
		}
		catch(Exception ex)
		{
			// The exception is only printed; written stays false, so the rollback below still
			// runs.
			ex.printStackTrace();
		}
		// The rollback removes both the database row and the FilePropertyPool entry, and reports
		// the same error code as a zero-count insert.
		if (!written) {
			HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), fp.fetchMetadata(),
					new Condition[] { new Condition("id", newId) });
			FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), newId);
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
					res.getString("DNSERVER_243"));
			return response;
		}
		
		response.setReturnId(mac.getId());
		response.setReturnObject(mac);
		personOp.afterCreate(header, request, response);
		// When autoRefreshPool is on, the whole object pool for the macro's metadata is refilled
		// for the volume, not just the new entry.
		if (autoRefreshPool()) {
			AbstractMetadata md = mac.fetchMetadata();
			if (md.getObjectPool() != null)
				md.getObjectPool().fillAll(getTargetVolume(header));
		}
		logger.debug("CreateDNObjectResponse: " + response);
		return response;
	}

	public OperationResponse delete(Header header, DeleteDNObjectRequest request, 
			IPersonalizedOperation personOp) {
		logger.info("**************** deleteDNM");
		logger.debug("DeleteDNObjectRequest: " + request);
		OperationResponse response = new OperationResponse();

		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[])sfResponse.getItems();
		// A null item array from selectFiles is reported as no object found, before any file is
		// touched.
		if (files == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT,
					res.getString("DNSERVER_255"));
			return response;
		}
		
		DNMacro mac = null;
		AbstractMetadata metaFile = new FileProperty().fetchMetadata();
		//Handle files one by one.
		int deleteCount = 0;
		// Files the caller may not delete are skipped with only a log line, so operateCount can be
		// lower than the number of selected files.
		for (int i = 0;i < files.length; i++) {
			String fileId = files[i].getId();
			if (!FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(), fileId, authInfo)) {
				logger.warn("No sufficient privilege to delete file " + files[i].getName() + ".");
				continue;
			}
			
			mac = DNMacroPool.getInstance().getDNMacro(header.getTargetVolume(), files[i].getId());
			// A macro of type 1 ends the whole call with an error. Files earlier in the array have
			// already been deleted by then, and afterDelete is not called.
			if(mac != null && mac.getType() == 1)
			{ 			
				mac.setId(files[i].getId());
				mac.setName(files[i].getName());
				mac.setAlias(files[i].getAlias());
				response.getError().fillErrorInfo(ErrorConst.NORMAL_CANNOT_DELETE_SYSTEM_OBJECT, 
						res.getString("DNSERVER_1989") + mac.getName());
				return response;
			}			
			
			// deleteCount sums the database delete counts, one call per permitted file.
			deleteCount += HSqldbStorageManager.getInstance().delete(header.getTargetVolume(),
					metaFile,
					new Condition[] { new Condition("id", files[i].getId()) });
			
			//删除行为智能专用表中对应的数据
			KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
			// After the row is deleted, the FilePropertyPool entry and the knowledge relations go
			// as well. The DNMacroPool entry is removed only when autoRefreshPool is on.
			FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);
			KnowledgeRelationsOperation.delete(header.getTargetVolume(), files[i]);
			if (autoRefreshPool())
			{
				DNMacroPool.getInstance().remove(header.getTargetVolume(), fileId);
			}
		}
		response.setOperateCount(deleteCount);
		personOp.afterDelete(header, request, response);
		return response;
	}

	/**
	 * A new name is accepted only for a single target. More than one id or name in the request, or
	 * more than one selected file, ends the update with an error before anything is written.
	 */
	public OperationResponse update(Header header, UpdateDNObjectRequest request, 
			IPersonalizedOperation personOp) {
		logger.info("**************** updateDNM");
		logger.debug("UpdateBDORequest: " + request);
		OperationResponse response = new OperationResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		DNMacro attributes = (DNMacro)request.getAttributes();
		if (attributes != null && attributes.getName() != null) {
			if ((request.getIdList() != null && request.getIdList().length > 1) ||
				(request.getNameList() != null && request.getNameList().length > 1)) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
						res.getString("DNSERVER_263"));
				logger.warn("can't update the name of more than one dnm");
				return response;
			} 
			List prop = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					new FileProperty().fetchMetadata(),
					new Condition[] { new Condition("name", attributes.getName()), 
							                                new Condition("filetypeName", "dnm") });
			// More than one dnm with the target name is an error outright. Exactly one is accepted
			// only when it is the request's own target by id, id list, name or name list. Example:
			// renaming id A to "x" while row B already has "x" fails, since B's id is not A and
			// "x" is not the request name.
			if (prop.size() > 1) {
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
						res.getString("DNSERVER_268"));
				logger.warn("This dnm name already exist");
				return response;
			} else if (prop.size() == 1) {
				if (!CommonFunc.isIdEqual(((FileProperty)prop.get(0)).getId(), request.getId()) &&
					!CommonFunc.isNameEqual(attributes.getName(), request.getName()) &&
					!CommonFunc.isIdEqual(((FileProperty)prop.get(0)).getId(), request.getIdList()) &&
					!CommonFunc.isNameEqual(attributes.getName(), request.getNameList())) {
					response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
							res.getString("DNSERVER_268"));
					logger.warn("This dnm name already exist");
					return response;
				}
			}
		}
		SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[])result.getItems();	
		if ((attributes != null && attributes.getName() != null) &&
		    files.length > 1)
		{
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,
					res.getString("DNSERVER_272"));
			logger.warn("can't update the name of more than one dnm");
			return response;
		}		
		
		//Handle files one by one.
		boolean keepName = attributes != null && attributes.getName() == null;
		for (int i = 0; i < files.length; i++) {
			String fileId = files[i].getId();
			// Without write permission, the file is skipped and the error is filled in, but later
			// files are still updated. The response can therefore carry an error alongside partial
			// changes.
			if (!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(),fileId, authInfo))
			{
				logger.warn("No sufficient privilege to update file " + files[i].getName() + ".");
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
				continue;
			}
			String dnmRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), 
					"dnm");
			
			// attributes is dereferenced here without a null check, so a request that reaches this
			// loop with null attributes throws. Any null alias in attributes overwrites
			// the stored value, while a null name keeps the stored name.
			if (keepName)
				attributes.setName(files[i].getName());
			files[i].setName(attributes.getName());
			files[i].setAlias(attributes.getAlias());
			files[i].setDescription(attributes.getDescription());
			// Category is cleared and tag is reset from the attributes' params (default 0) on
			// every update, whatever the stored values were.
			files[i].setCategory("");
			files[i].setTag(CommonFunc.getIntValueFromParams(attributes.getObjectParams(), "tag", 0));
			// A null, empty or whitespace-only parentId moves the file to the dnm root folder.
			files[i].setParentId(attributes.getParentId() != null && attributes.getParentId().trim().length() != 0 ? attributes.getParentId() : dnmRootFolderId);

			files[i].setLastModified(System.currentTimeMillis());
			files[i].setLastModifier(authInfo.getUserId());			
			attributes.setModule(1024);
			
			// The row is updated in the database, then in FilePropertyPool, and only then is the
			// macro XML written under the current name.
			HSqldbStorageManager.getInstance().update(header.getTargetVolume(), files[i],
					new Condition[] { new Condition("id", fileId) });
			
			FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);
			// attributes is one object shared by every file in the loop, so its id is set to the
			// current fileId before each write.
			attributes.setId(fileId);
			Properties param = new Properties();
			param.setProperty("volumename", header.getTargetVolume());
			param.setProperty("macfilename", attributes.getName());
			MacroXmlReaderWriter.getInstance().write(attributes, param);
			if (autoRefreshPool())
			{
				DNMacroPool.getInstance().update(header.getTargetVolume(), attributes);
			}
		}
		// The hook runs even when some files were skipped for lack of permission.
		personOp.onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
		return response;		
	}

}

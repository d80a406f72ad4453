/*
 * Handles select, create, delete and update requests for operation objects. Each object has two
 * stored forms: a file-property row in the storage manager, and the object itself, written out
 * through ODOXmlReaderWriter under its name. OperationObjectPool and FilePropertyPool keep copies
 * in memory. When the request's extra params set "memoryMode", every operation touches only
 * OperationObjectPool and returns early. Otherwise the row is written first, then the file pool,
 * then the XML. The object pool is refreshed only when autoRefreshPool() allows it. Name
 * uniqueness and write or delete permission are checked against the stored rows before anything
 * changes.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.bdo.ODOXmlReaderWriter;
import com.valrerio.bdo.OperationObject;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.OperationObjectPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectBDOsResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.util.CommonFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.ErrorConst;

public class OperationObjectStorager extends DNObjectStorager {

	/**
	 * Supplies the localized error texts that go into response errors, looked up by key.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static Logger logger = Logger.getLogger(OperationObjectStorager.class.getName());
	
	@Override
	public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request,
			IPersonalizedOperation personOp) {
		logger.info("**************** selectODOs");
		logger.debug("SelectDNObjectsRequest: " + request);
		// Defaults to false when the flag is absent, so the storage-backed path is the normal one.
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		if(memoryMode) {
			// In memory mode only the name is used, and no file properties are attached to the
			// response.
			OperationObject bdm = OperationObjectPool.getInstance().getBDMByName(header.getTargetVolume(), request.getName());

			SelectBDOsResponse response = new SelectBDOsResponse();
			response.setItems(new OperationObject[]{bdm});
			return response;
		}
		
		List result = new ArrayList();
		AbstractMetadata metadata = new FileProperty().fetchMetadata();
		
		// Only the first non-null selector is used, in this order: id, name, id list, name list,
		// condition, condition list. Id searches do not filter by "odo" file type, but name
		// searches and the fallback do.
		if (request.getId() != null) {
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[]{new Condition("id", request.getId())});
		} else if(request.getName() != null) {
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata, 
					new Condition[]{
						new Condition("name", request.getName()),
						new Condition("filetypeName", "odo")
					});
		} else if (request.getIdList() != null) {
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[]{new Condition("id", request.getIdList())});
		} else if (request.getNameList() != null) {
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata, 
					new Condition[]{
						new Condition("name", request.getNameList()),
						new Condition("filetypeName", "odo")
					});
		} else if (request.getCondition() != null) {
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					new Condition[]{request.getCondition()});
		} else if (request.getConditionList() != null) {
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata,
					request.getConditionList());
		} else {
			// With no selector at all, every row of file type "odo" on the volume is returned.
			result = DNServer.storageManager.search(header.getTargetVolume(), metadata, 
					new Condition[]{
						new Condition("filetypeName", "odo")
					});
		}
		
		FileProperty[] files = new FileProperty[result.size()];
		OperationObject[] odos = new OperationObject[result.size()];
		
		for(int i=0;i<result.size();i++) 
			files[i] = (FileProperty)result.get(i);
		
		// Each row's object comes from the pool by its file name, and the row's id and alias are
		// then copied onto it. The items array and the properties array are index-aligned.
		for(int i=0;i<files.length;i++) {
			odos[i] = OperationObjectPool.getInstance().getBDMByName(header.getTargetVolume(), 
													files[i].getName());
			odos[i].setId(files[i].getId()); 
			odos[i].setAlias(files[i].getAlias());
		}
		
		SelectBDOsResponse response = new SelectBDOsResponse();
		response.setItems(odos);
		response.setProperties(files);
		
		logger.debug("SelectBDOsResponse: " + response);
		
		return response;
	}
	
	@Override
	public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request, 
			IPersonalizedOperation personOp) {
		logger.info("**************** createODO");
		logger.debug("CreateDNObjectRequest: " + request);

		CreateDNObjectResponse response = new CreateDNObjectResponse();
		OperationObject odo = (OperationObject)request.getObject();
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		
		// Memory mode puts the object into the pool only: nothing is persisted and no id is
		// assigned here.
		if(memoryMode) {
			OperationObjectPool.getInstance().createBDM(header.getTargetVolume(), odo);
			response.setReturnObject(odo);
			
			return response;
		}
		
		StringBuffer sb = new StringBuffer();
		
		if(odo != null) {
			// Any row with the same name counts as a clash, whatever its file type.
			List files = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
					new Condition[] {new Condition("name", odo.getName())});
			if (files.size() > 0) { //如果存在同名ODO对象
				// With ignoreDup set, a name clash falls through and the insert is still
				// attempted.
				if (request.isIgnoreDup() == false) {
					//返回错误信息
					response.getError().fillErrorInfo(
							ErrorConst.NORMAL_DNOBJECT_SAMENAME, 
							res.getString("DNSERVER_235") + odo.getName());
					logger.warn("插入失败：" + response.getError().getErrorInfo());
					return response;
				}
			}
			
			AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

			// Used as the parent when the object names no parent or only whitespace.
			String odoRootFolderId = FileTypeNameUtil.getRootFolderId(
					header.getTargetVolume(), "odo");
			
			FileProperty fp = new FileProperty();
			fp.setName(odo.getName());
			fp.setAlias(odo.getAlias());
			fp.setFileTypeName("odo");
			fp.setDescription(odo.getComment());
			String parentId = odo.getParentId();
			fp.setParentId(parentId==null || parentId.trim().length()==0? 
					odoRootFolderId : parentId);
			// A new object always starts at version 1 / "1.0", shared access, and owned by the
			// calling user.
			fp.setVersion(1);
			fp.setVersionName("1.0");
			fp.setAccessType("shared");
			fp.setEveryonePermissions(11);
			fp.setCategory(odo.getCategory());
			
			fp.setTimeStamp(System.currentTimeMillis());
			fp.setOwner(authInfo.getUserId());
			fp.setLastModified(System.currentTimeMillis());
			fp.setLastModifier(authInfo.getUserId());
			
			// The return value picks the outcome: -1 means an unknown volume, 0 means nothing was
			// inserted, and any other value means success.
			int count = DNServer.storageManager.insert(header.getTargetVolume(), fp);
			switch (count) {
				case -1:
					// 表示不存在的卷名
					response.getError().fillErrorInfo(
							ErrorConst.NORMAL_SYSTEM_VOLUMEERROR,
							res.getString("DNSERVER_241") + header.getTargetVolume());
					logger.warn("插入失败：" + response.getError().getErrorInfo());
					return response;
				case 0:
					// When ignoreDup is set, a zero count returns an empty response with no error
					// and no id.
					if (request.isIgnoreDup() == false) {
						//返回错误信息
						response.getError().fillErrorInfo(
								ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
								res.getString("DNSERVER_243"));
						logger.warn("插入失败：" + response.getError().getErrorInfo());
					}
					return response;
				default:
					FilePropertyPool.getInstance().createFile(
							header.getTargetVolume(), fp);
					// The id is read from fp only after the insert and the file-pool registration,
					// then copied to the object so the XML and the response carry it.
					String newId = fp.getId();
				
					odo.setId(newId);
					Properties param = new Properties();
					param.setProperty("volumename", header.getTargetVolume());
					param.setProperty("odofilename", odo.getName());
					// The row and the file-pool entry are already in place at this point, so a
					// failed XML write surfaces as a RuntimeException after them.
					try {
						ODOXmlReaderWriter.getInstance().write(odo, param);
					} catch (Exception ex){
						ex.printStackTrace();
						throw new RuntimeException(ex);
					}

					response.setReturnId(odo.getId());
					response.setReturnObject(odo);
					// The object's id was just set to newId, so this logs only if the write step
					// changed it.
					if(!newId.equals(odo.getId()))
						logger.error("property id " + newId + " is not equal to odoid " + odo.getId());
						
					break;
			}
		}
		
		logger.debug("CreateDNObjectResponse: " + response);
		
		// Reached only after a successful insert, or when the request carried no object.
		if(this.autoRefreshPool()) {	
			OperationObjectPool.getInstance().createBDM(header.getTargetVolume(), odo);
		}
		
		return response;
	}
	
	
	/**
	 * An empty hook: operation objects need no extra work before deletion.
	 */
	@Override
	public void extraDeleteBefore(Header header,
			DeleteDNObjectRequest request, OperationResponse response) {
		
	}

	
	@Override
	public OperationResponse delete(Header header, DeleteDNObjectRequest request, 
			IPersonalizedOperation personOp) {
		logger.info("**************** deleteODO");
		logger.debug("DeleteDNObjectRequest: " + request);
		
		OperationResponse response = new OperationResponse();
		
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		
		if(memoryMode) {
			// Removal is by request name only, and the reported count is always 1 in memory mode.
			OperationObjectPool.getInstance().deleteBDM(header.getTargetVolume(), request.getName());
			
			response.setOperateCount(1);
			
			return response;
		}
		
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		
		// The targets are resolved by the shared file-selection helper, using the same request
		// selectors.
		SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[])sfResponse.getItems();
		
		if(files == null) {
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, 
					res.getString("DNSERVER_255"));
			return response;   
		}
		
		AbstractMetadata metaFile = new FileProperty().fetchMetadata();
		
		int deleteCount = 0;
		// Files the user may not delete are skipped with a warning only. No error is set, so the
		// count shows how many were actually removed.
		for(int i=0;i<files.length;i++) {
			String fileId = files[i].getId();
			if(!FilePropertyOperation.hasFileDeletablePermission(
					header.getTargetVolume(), fileId, authInfo)) {
				logger.warn("No sufficient privilege to delete file " + 
						files[i].getName() + ".");
				continue;
			}
			
			deleteCount += DNServer.storageManager.delete(header.getTargetVolume(), metaFile, 
					new Condition[]{new Condition("id", files[i].getId())});
			
			// Knowledge data and pool entries are removed by name or id even when the storage
			// delete returns 0.
			KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
			FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);

			if(this.autoRefreshPool()) {	
				OperationObjectPool.getInstance().deleteBDM(header.getTargetVolume(), files[i].getName());
			}
		}
		response.setOperateCount(deleteCount);
		
		return response;
	}

    @Override
    public OperationResponse update(Header header, UpdateDNObjectRequest request, 
    		IPersonalizedOperation personOp) {
    	logger.info("**************** updateODO");
    	logger.debug("UpdateBDORequest: " + request);
    	
    	OperationResponse response = new OperationResponse();
    	
    	OperationObject  attributes= (OperationObject)request.getAttributes();
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
    	
		if(memoryMode) {
			// The pool update uses the attributes alone; nothing is persisted.
			OperationObjectPool.getInstance().updateBDM(header.getTargetVolume(), attributes);

			return response;
		}
    	
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId()); 
    	
		//查询当前更新的指定名字的ODO对象是否已经存在
		if (attributes != null && attributes.getName() != null) {
			// A rename can target only one object, so an id list or name list with more than one
			// entry is rejected before searching.
			if ((request.getIdList() != null && request.getIdList().length > 1) ||
					(request.getNameList() != null && request.getNameList().length > 1)) {
				response.getError().fillErrorInfo(
						ErrorConst.NORMAL_DNOBJECT_SAMENAME, 
						res.getString("DNSERVER_263"));
				logger.warn("can't update the name of more than one odo");
				return response;
			}
			List list = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
					new Condition[] {
						new Condition("name", attributes.getName()), 
						new Condition("filetypeName", "odo")	});
			// The new name clashes if more than one "odo" row already has it, or if one row has it
			// and that row is not the target. For example, renaming id 3 to "b" while "b" is id 7
			// fails. Renaming "b" to "b" with request name "b" passes.
			if ((list.size() > 1) ||
					(list.size() == 1 && !(CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getId()) ||
					CommonFunc.isNameEqual(attributes.getName(), request.getName()) ||
					CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getIdList()) ||
					CommonFunc.isNameEqual(attributes.getName(), request.getNameList())))){
				response.getError().fillErrorInfo(
						ErrorConst.NORMAL_DNOBJECT_SAMENAME, 
						res.getString("DNSERVER_268"));
				logger.warn("This odo name already exist");
				return response;
			}
		}

    	SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);
    	FileProperty[] files = (FileProperty[])result.getItems();
    	
    	// The selectors may still resolve to several rows, for example through a condition, so a
    	// rename is checked again against the selected files.
    	if (attributes != null && attributes.getName() != null && files.length > 1) {
			response.getError().fillErrorInfo(
					ErrorConst.NORMAL_DNOBJECT_SAMENAME, 
					res.getString("DNSERVER_272"));
			logger.warn("can't update the name of more than one odo");
			return response;
    	}
    	
    	// Computed once before the loop. setName below overwrites the shared attributes on each
    	// pass, so a later check of getName() would no longer be null.
    	boolean keepName = attributes != null && attributes.getName() == null;
    	for(int i=0;i<files.length;i++) {
    		String fileId = files[i].getId();
    		if(!FilePropertyOperation.hasFileWritablePermission(
    				header.getTargetVolume(), fileId, authInfo)) {
				logger.warn("No sufficient privilege to update file " + 
						files[i].getName() + ".");
				// The error is set, but the loop continues. Other permitted files are still
				// updated, and the response then carries both the error and those changes.
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
				continue;
    		}

			String odoRootFolderId = FileTypeNameUtil.getRootFolderId(
					header.getTargetVolume(), "odo");
			
    		// Without a new name, each file keeps its own name, and the attributes take that name
    		// so its XML is written under it.
    		if (keepName)
    			attributes.setName(files[i].getName());
    		files[i].setName(attributes.getName());
    		// Alias, description, category and parent are overwritten from the attributes for
    		// every selected file, even when the attributes leave them null.
    		files[i].setAlias(attributes.getAlias());
    		files[i].setDescription(attributes.getComment());
    		files[i].setCategory(attributes.getCategory());
    		files[i].setParentId(
    				attributes.getParentId()==null || attributes.getParentId().trim().length()==0? 
    						odoRootFolderId : attributes.getParentId());
    		files[i].setLastModified(System.currentTimeMillis());
    		files[i].setLastModifier(authInfo.getUserId());
    		
    		DNServer.storageManager.update(header.getTargetVolume(), files[i], 
    				new Condition[]{new Condition("id", fileId)});

    		FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);
    		
    		// The shared attributes take each file's id in turn, so the XML and the pool entry
    		// written on this pass carry the current file's id.
    		attributes.setId(fileId);
    		
    		Properties param = new Properties();
			param.setProperty("volumename", header.getTargetVolume());
			param.setProperty("odofilename", attributes.getName());
			ODOXmlReaderWriter.getInstance().write(attributes, param);
    		
    		if(this.autoRefreshPool()) {
    			OperationObjectPool.getInstance().updateBDM(header.getTargetVolume(), attributes);
    		}
    	}
 
    	return response;
    }
}

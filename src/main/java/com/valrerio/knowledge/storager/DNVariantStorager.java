/*
 * Stores global variable ("dnv") objects. Each one is a FileProperty row in the target volume's
 * database, mirrored in FilePropertyPool, plus a variable definition written by VarXmlReaderWriter
 * and cached in DNVariantPool. select reads FileProperty rows and turns them into DNVariant items.
 * create inserts the row, registers it in the pool and writes the definition. delete removes the
 * row, knowledge data, pool entries and relations. update rewrites the row, the pool entry and the
 * definition. The personOp hook is called after the write operations.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.DNVariantPool;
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

public class DNVariantStorager extends DNObjectStorager {
	/**
	 * Resource bundle that supplies the error message texts keyed DNSERVER_*.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	private static Logger logger = Logger.getLogger(DNVariantStorager.class.getName());

	/**
	 * Uses only the first non-null criterion, checked in this order: id, name, idList, nameList,
	 * condition, conditionList, and otherwise every dnv file. Only the name, nameList and fallback
	 * branches add a filetypeName = "dnv" filter; the id and condition branches search all file
	 * rows.
	 */
	@Override
	public  SelectDNObjectsResponse select(Header header,
            SelectDNObjectsRequest request,IPersonalizedOperation personOp) {
		logger.info("**************** selectDNVs");
		logger.debug("SelectDNObjectsRequest: " + request);
		
		// FileProperty metadata makes the search return FileProperty rows, which the loop at 84
		// casts.
		AbstractMetadata metadata = new FileProperty().fetchMetadata();
		List result=new ArrayList();
		if(request.getId() != null) {
			result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(),  metadata, 
					new Condition("id",request.getId()));
		}
		else if(request.getName() != null) {
			// A pooled file found by name is used as the single result and skips the database
			// search.
			FileProperty file = 
				FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), request.getName());
			if(file != null){
				result =  new ArrayList();
				result.add(file);
			}else{
				result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(), metadata, 
						new Condition("name",request.getName()),new Condition("filetypeName","dnv"));
			}
		}
		else if(request.getIdList() != null) {
			result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(), metadata, 
					new Condition("id",request.getIdList()));
		}
		else if(request.getNameList() != null) {
			result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(), metadata,
					new Condition("name",request.getNameList()),new Condition("filetypeName","dnv"));
		}
		else if(request.getCondition() != null) {
			result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(), metadata,
					request.getCondition());
		}
		else if(request.getConditionList() != null) {
			result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(), metadata,
					request.getConditionList());
		}
		else {
			result =  HSqldbStorageManager.getInstance().search(header.getTargetVolume(), metadata,
					new Condition("filetypeName","dnv"));
		}
		
		// files and vars are parallel arrays: vars[i] is built from files[i].
		FileProperty[] files = new FileProperty[result.size()];
		DNVariant[] vars = new DNVariant[result.size()];
		for(int i = 0; i < result.size(); i++) {
			files[i] = (FileProperty)result.get(i);
		}
		for(int i = 0; i < files.length; i++) {
			// A pool lookup that throws or returns null still yields an empty DNVariant, so every
			// file row produces exactly one item.
			try{
				vars[i] =DNVariantPool.getInstance().getDNVariant(header.getTargetVolume(), files[i].getId());
			}catch(Exception e){
				vars[i] = new DNVariant();
				logger.warn(e.getMessage());
			}
			if(vars[i] == null){
				vars[i] = new DNVariant();				
			}
			// Identity fields always come from the file row and overwrite whatever the pooled
			// variable held.
			vars[i].setId(files[i].getId());
			vars[i].setName(files[i].getName());
			vars[i].setAlias(files[i].getAlias());
			vars[i].setParentId(files[i].getParentId());
		}
		// Both arrays are passed together. vars is the array put into the response, so any order
		// this call gives it is the order callers see.
		FilePropertyOperation.sortByFilePrpertyTag(files, vars);
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		response.setItems(vars);
		logger.debug("SelectDNObjectsResponse: " + response);
		return response;
	}
	
	/**
	 * The duplicate check searches file names across all types, not only dnv. With ignoreDup set,
	 * a name clash is let through to the insert.
	 */
	@Override
	public  CreateDNObjectResponse create(Header header,
            CreateDNObjectRequest request,IPersonalizedOperation personOp) {
		logger.info("**************** createDNV");
		logger.debug("CreateDNObjectRequest: " + request);
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		DNVariant var = (DNVariant)request.getObject();
		// A request without an object returns an empty response with no error.
		if(var == null) {
			logger.debug("CreateDNObjectResponse: " + response);
			return response;
		}
		
		List files = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), new FileProperty().fetchMetadata(),
				new Condition("name",var.getName()));
		if(files.size() > 0 && !request.isIgnoreDup()) {
			// Rejects the create when a file with the same name exists and ignoreDup is not set.
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_235") + var.getName());
			logger.warn("插入失败：" + response.getError().getErrorInfo());
			return response;
		}

		// -- 设置文件属性基本信息
		String dnvRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "dnv");
		FileProperty fp = new FileProperty();
		fp.setName(var.getName());
		fp.setAlias(var.getAlias());
		fp.setFileTypeName("dnv");
		fp.setDescription(var.getDescription());
		String parentId=var.getParentId();
		// A null or blank parent id, for example "  ", puts the new variable in the dnv root
		// folder.
		if((parentId==null)||(parentId.trim().length()==0)){
			 parentId = dnvRootFolderId ;
		}
		fp.setParentId(parentId);
		fp.setVersion(1);
		fp.setVersionName("1.0");
		fp.setAccessType("shared");
		fp.setEveryonePermissions(11);
		// This empty category is overwritten at 153 by the "category" extra parameter, whose
		// default is also "".
		fp.setCategory("");
		// Tag comes from the variable's object params (default 0). extTag, category and tenantId
		// come from the request's extra params (defaults 0, "" and "0").
		fp.setTag(CommonFunc.getIntValueFromParams(var.getObjectParams(), "tag", 0));
		fp.setTimeStamp(System.currentTimeMillis());
		fp.setOwner(authInfo.getUserId());
		fp.setLastModified(System.currentTimeMillis());
		fp.setLastModifier(authInfo.getUserId());
		fp.setExtTag(CommonFunc.getIntValueFromParams(request.getExtraParams(),"extTag",0));
		fp.setCategory(CommonFunc.getStringValueFromParams(request.getExtraParams(), "category", ""));
		fp.setTenantId(CommonFunc.getStringValueFromParams(request.getExtraParams(), "tenantId","0"));
		// The module is set on var before it is written to the definition file.
		var.setModule(1024);
		// -- 将全局变量定义插入数据库
		
		int count = HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), fp);
		// insert result: -1 means a volume error, 0 means nothing was inserted, and any other
		// value continues to the definition write.
		switch (count) {
		case -1:
			response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR, res.getString("DNSERVER_241") + header.getTargetVolume());
			logger.warn("插入失败：" + response.getError().getErrorInfo());
			return response;
		case 0:
			// With ignoreDup set, an insert count of 0 returns a response with neither an error
			// nor an id.
			if (!request.isIgnoreDup()) {
				response.getError().fillErrorInfo(
						ErrorConst.NORMAL_SYSTEM_DUPOBJECT,
						res.getString("DNSERVER_243"));
				logger.warn("插入失败："
						+ response.getError().getErrorInfo());
			}
			return response;
		default:
			// The new row is registered in the file pool before its id is read. The id is then
			// copied to var so the definition file carries it.
			FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
			String newId = fp.getId();
			var.setId(newId);
			
			// The writer takes the volume name and uses the variable name as the definition file
			// name.
			Properties param = new Properties();
			param.setProperty("volumename", header.getTargetVolume());
			param.setProperty("varfilename", var.getName());
			// A failed definition write removes the file record again and fails the create.
			boolean written = false;
			// An exception from the writer is printed and counts as a failed write.
			try {
				written = VarXmlReaderWriter.getInstance().write(var, param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Rollback deletes the database row and the pool entry, so no file record is left
			// without a definition.
			if (!written) {
				HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), fp.fetchMetadata(),
						new Condition[] { new Condition("id", newId) });
				FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), newId);
				response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res.getString("DNSERVER_243"));
				return response;
			}
			// Only a successful create reaches the afterCreate hook and the object pool refresh.
			response.setReturnId(var.getId());
			response.setReturnObject(var);
			//额外处理（如操作日志等）
			personOp.afterCreate(header, request, response);
			//object pool
			if(autoRefreshPool())
				if(var.fetchMetadata().getObjectPool() != null){
					// Refills the whole object pool of the volume, not only the new entry.
					var.fetchMetadata().getObjectPool().fillAll(getTargetVolume(header));
				}
			break;
		}
		logger.debug("CreateDNObjectResponse: " + response);
		return response;
	}
	
	/**
	 * Targets come from FilePropertyOperation.selectFiles with the delete request. Each target is
	 * checked for delete permission.
	 */
	@Override
	public  OperationResponse delete(Header header,
            DeleteDNObjectRequest request,IPersonalizedOperation personOp) {
		logger.info("**************** deleteDNV");
		logger.debug("DeleteDNObjectRequest: " + request);
		OperationResponse response = new OperationResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header,request,personOp);
		FileProperty[] files = (FileProperty[])sfResponse.getItems();
		// A null item array returns a no-object error and deletes nothing.
		if(files == null){
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_255"));
			return response;
		}
		DNVariant var = null;
		AbstractMetadata metaFile = new FileProperty().fetchMetadata();
		int deleteCount = 0;
		for(int i = 0; i < files.length; i++) {
			
			// Files without delete permission are only logged: they are skipped, not counted, and
			// set no error.
			String fileId = files[i].getId();
			if (FilePropertyOperation.hasFileDeletablePermission(header
					.getTargetVolume(), fileId, authInfo)) {
				var =DNVariantPool.getInstance().getDNVariant(header.getTargetVolume(), files[i].getId());
				// system variables cannot be deleted
				if(var != null && var.getType() == 1){
					var.setId(files[i].getId());
					var.setAlias(files[i].getName());
					var.setParentId(files[i].getParentId());
					response.getError().fillErrorInfo(ErrorConst.NORMAL_CANNOT_DELETE_SYSTEM_OBJECT, 
							res.getString("DNSERVER_1989")+ var.getName());
					return response;
				}
				
				// deleteCount adds up the rows the database reports removed and becomes
				// operateCount.
				deleteCount += HSqldbStorageManager.getInstance()
						.delete(header.getTargetVolume(), metaFile,
								new Condition("id",files[i].getId()));
				// Knowledge data is removed by file name, so it runs before the pool and relation
				// cleanup that use the file record.
				KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
				
				FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);
				
				//clear relations
				KnowledgeRelationsOperation.delete(header.getTargetVolume(), files[i]);
				
				if(autoRefreshPool())
					DNVariantPool.getInstance().remove(header.getTargetVolume(), fileId);
			}else{
				logger.warn("No sufficient privilege to delete file "+ files[i].getName()+".");
			}
		}
		response.setOperateCount(deleteCount);
		//额外处理（如操作日志等）
		personOp.afterDelete(header, request, response);
		return response;
	}
	
	/**
	 * Checks name uniqueness first, then applies attributes to each selected file that the caller
	 * may write.
	 */
	@Override
	public  OperationResponse update(Header header,
            UpdateDNObjectRequest request,IPersonalizedOperation personOp) {
		logger.info("**************** updateDNV");
		logger.debug("UpdateBDORequest: " + request);
		OperationResponse response = new OperationResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(
				header.getAuthId());
		DNVariant attributes = (DNVariant)request.getAttributes();
		//更新后的名字不能重复
		if((attributes!=null) && (attributes.getName()!=null)){
			// A new name can only go to one variable, so a request listing more than one id or
			// name is refused.
			if(((request.getIdList() != null && request.getIdList().length > 1)
					|| (request.getNameList() != null && request.getNameList().length > 1))){
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_263"));
				logger.warn("can't update the name of more than one dnv");
				return response;
			}
			List list = HSqldbStorageManager.getInstance().search(
					header.getTargetVolume(), new FileProperty().fetchMetadata(),
					new Condition("name",attributes.getName()),
					new Condition("filetypeName", "dnv"));
			// More than one dnv already using the new name is always refused. Exactly one match is
			// allowed only if it is the object being updated.
			if(list.size()>1){
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_268"));
				logger.warn("This dnv name already exist");
				return response;
			}else if(list.size()==1){
				// Each comparison ties the existing row to the request's own target by id, name,
				// id list or name list. Example: renaming id 5 to "X" while "X" belongs to id 7,
				// with no name or lists given, fails all four checks and is refused.
				if(	(!CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getId()))&&
					(!CommonFunc.isNameEqual(attributes.getName(), request.getName()))&&
					(!CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getIdList()))&&
					(!CommonFunc.isNameEqual(attributes.getName(), request.getNameList()))){
						response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_268"));
						logger.warn("This dnv name already exist");
						return response;
				}
			}
		}
		
		SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header,request,personOp);
		FileProperty[] files = (FileProperty[])result.getItems();
		if((attributes!=null) && (attributes.getName()!=null)){
			// A condition-based request can match several files even after the check at 276, so a
			// rename is checked again against the actual selection.
			if(files.length > 1){
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_272"));
				logger.warn("can't update the name of more than one dnv");
				return response;
			}
		}
		boolean keepName = attributes != null && attributes.getName() == null;
		for(int i = 0; i < files.length; i++) {
			String fileId = files[i].getId();
			
			if (FilePropertyOperation.hasFileWritablePermission(header
					.getTargetVolume(), fileId, authInfo)) {
				
				// 设置dnv文件属性
				String dnvRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "dnv");
				if(keepName)
					attributes.setName(files[i].getName());
				files[i].setName(attributes.getName());
				files[i].setAlias(attributes.getAlias());
				files[i].setDescription(attributes.getDescription());
				// Category is cleared and tag is reset from the attributes' params (default 0) on
				// every update.
				files[i].setCategory("");
				files[i].setTag(CommonFunc.getIntValueFromParams(attributes.getObjectParams(), "tag", 0));
				String parentId=attributes.getParentId();
				if((parentId==null)||(parentId.trim().length()==0)){
					parentId = dnvRootFolderId ;
				}
				files[i].setParentId(parentId);
				
				files[i].setLastModified(System.currentTimeMillis());
				files[i].setLastModifier(authInfo.getUserId());
				attributes.setModule(1024);
				// 将dnv变量定义更新至数据库
				HSqldbStorageManager.getInstance()
						.update(header.getTargetVolume(), files[i],
								new Condition("id", fileId));
				FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);	
				attributes.setId(fileId);
				
				Properties param = new Properties();
				param.setProperty("volumename", header.getTargetVolume());
				param.setProperty("varfilename", attributes.getName());
				VarXmlReaderWriter.getInstance().write(attributes, param);
				if(autoRefreshPool())
					DNVariantPool.getInstance().update(header.getTargetVolume(), attributes);
			}else{
				logger.warn("No sufficient privilege to update file "+ files[i].getName()+".");
				// A file without write permission sets an error but the loop continues with the
				// remaining files.
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
			}
		}
		//额外处理（如操作日志等）
		personOp.onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
		return response;
	}
}

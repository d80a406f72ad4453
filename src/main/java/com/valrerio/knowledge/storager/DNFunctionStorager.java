/*
 * Stores function objects of file type "dnf" as a FileProperty row in the HSqldb store of the
 * header's target volume, plus an XML body written through FuncXmlReaderWriter. FilePropertyPool
 * and DNFunctionPool are kept in step with those rows. select finds rows by the first non-null
 * criterion of the request and fills DNFunction objects from the function pool. create checks for
 * a duplicate name, inserts and caches the row, then writes the XML and removes the row again if
 * that write fails. delete and update pick their rows through FilePropertyOperation.selectFiles
 * and check permission per file before touching the row, the caches and the XML; each operation
 * passes its response to the IPersonalizedOperation hook.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNFunction;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.DNFunctionPool;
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

public class DNFunctionStorager extends DNObjectStorager {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private static Logger logger = Logger.getLogger(DNFunctionStorager.class.getName());
	@Override
	public SelectDNObjectsResponse select (Header header, SelectDNObjectsRequest request, IPersonalizedOperation personOp) {
        logger.info("**************** selectDNFs");
        logger.debug("SelectDNObjectsRequest: "+request);
        
		// Every search runs against the file-record table described by this metadata, not against
		// function objects, so results are FileProperty rows.
		AbstractMetadata metadata = new FileProperty().fetchMetadata();
		List result = new ArrayList();
		// Criteria are tried in a fixed order: id, name, id list, name list, single condition,
		// condition list. Only the first non-null one is used and the rest are ignored. Only the
		// name-based branches add the filetypeName "dnf" filter.
		if(request.getId() != null ) {
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] {
				new Condition("id", request.getId())
		});
			
		} else if (request.getName() != null) { 
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] {
				new Condition("name", request.getName()),
				new Condition("filetypeName", "dnf")
			});
		} else if (request.getIdList() != null) { 
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] {
				new Condition("id", request.getIdList())
			});
		} else if (request.getNameList() != null) { 
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] {
				new Condition("name", request.getNameList()),
				new Condition("filetypeName", "dnf")
			});
		} else if (request.getCondition() != null) {
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] {
				request.getCondition()
			});
		} else if (request.getConditionList() != null) {
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					request.getConditionList());
		} else {
			// With no criterion at all, every dnf row on the volume is returned.
			result = HSqldbStorageManager.getInstance().search(header.getTargetVolume(),
					metadata,
					new Condition[] {
				new Condition("filetypeName", "dnf")
			});
		}
		
		FileProperty[] files = new FileProperty[result.size()];
		DNFunction[] funs = new DNFunction[result.size()];
		for (int i = 0; i < result.size(); i++) {
			files[i] = (FileProperty)result.get(i);
		}
		// A pool lookup that throws is logged as a warning and replaced by an empty DNFunction, so
		// one bad entry does not fail the whole select. Id, name and alias are then always taken
		// from the table row rather than from the pool object.
		for (int i = 0; i < files.length; i++) {
			try {
				funs[i] = DNFunctionPool.getInstance().getDNFunction(header.getTargetVolume(), files[i].getId());
				
			} catch (Exception e) {
				if (funs[i] == null) {
					funs[i] = new DNFunction();
				}
				logger.warn(e.getMessage());
			}
			if (funs[i] == null) {
				funs[i] = new DNFunction();
			}
			funs[i].setId(files[i].getId());
			funs[i].setName(files[i].getName());
			funs[i].setAlias(files[i].getAlias());
		}
		// funs is passed with files, whose index it mirrors; the response returns funs in the
		// order this call leaves them.
		FilePropertyOperation.sortByFilePrpertyTag(files, funs);
		SelectDNObjectsResponse response = new SelectDNObjectsResponse();
		response.setItems(funs);
        logger.debug("SelectDNObjectsResponse: "+response);
		return response;
	}
	
	@Override
	public CreateDNObjectResponse create (Header header, CreateDNObjectRequest request, IPersonalizedOperation personOp) {
		logger.info("**************** createDNF");
		logger.debug("CreateDNObjectRequest: "+request);
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		// authInfo supplies the user id recorded as owner and last modifier of the new row.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		DNFunction fun = (DNFunction)request.getObject();
		if (fun != null) {
			
			// The duplicate check matches the name across all file types, with no filetypeName
			// condition, so a non-dnf file with the same name also blocks creation unless the
			// request ignores duplicates.
			List files = HSqldbStorageManager.getInstance().search(header.getTargetVolume(), 
					new FileProperty().fetchMetadata(), new Condition[] {
				new Condition("name", fun.getName())
			});
			if(files.size()>0 && !request.isIgnoreDup()) {
				response.getError().fillErrorInfo(
						-10401, 
						res.getString("DNSERVER_235")+fun.getName());
				logger.warn("插入失败："+response.getError().getErrorInfo());
				return response;
			}
			// New rows start at version 1 / "1.0", shared access, everyone-permissions 11 and an
			// empty category. The tag comes from the object's "tag" param, defaulting to 0, and
			// creation and modification time are both set to now.
			FileProperty fp = new FileProperty();
			fp.setName(fun.getName());
			fp.setAlias(fun.getAlias());
			fp.setFileTypeName("dnf");
			fp.setVersion(1);
			fp.setVersionName("1.0");
			fp.setAccessType("shared");
			fp.setEveryonePermissions(11);
			fp.setCategory("");
	 		fp.setTag(CommonFunc.getIntValueFromParams(fun.getObjectParams(), "tag", 0));
			fp.setTimeStamp(System.currentTimeMillis());
			fp.setOwner(authInfo.getUserId());
			fp.setLastModified(System.currentTimeMillis());
			fp.setLastModifier(authInfo.getUserId());
			// The insert count picks the outcome: -1 reports the volume as the cause, and any
			// other count besides 0 proceeds. 0 reports a failed insert, except with ignoreDup,
			// where the response is returned without error or id.
			int count = HSqldbStorageManager.getInstance().insert(header.getTargetVolume(), fp);
			switch (count) {
			case -1:
				response.getError().fillErrorInfo(
						-10301, 
						res.getString("DNSERVER_241")+header.getTargetVolume());
				logger.warn("插入失败："+response.getError().getErrorInfo());
				return response;
			case 0:
				if (!request.isIgnoreDup()) {
					response.getError().fillErrorInfo(
							-10302, res.getString("DNSERVER_243"));
					logger.warn("插入失败："+response.getError().getErrorInfo());
				}
				return response;
			default:
				// The row is cached before its id is read; that id becomes the function's id, and
				// the XML file is addressed by the volume name and the function name.
				FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
				String newId = fp.getId();
				fun.setId(newId);
				Properties param = new Properties();
				param.setProperty("volumename", header.getTargetVolume());
				param.setProperty("funfilename", fun.getName());
				
				// A failed XML write removes the file record again and fails the create.
				boolean written = false;
				// An exception from the writer is printed and counted as not written, so it takes
				// the same cleanup path as a false return.
				try {
					written = FuncXmlReaderWriter.getInstance().write(
							fun,
							param);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (!written) {
					HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), fp.fetchMetadata(),
							new Condition[] { new Condition("id", newId) });
					FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), newId);
					response.getError().fillErrorInfo(-10302, res.getString("DNSERVER_243"));
					return response;
				}

				response.setReturnId(fun.getId());
				response.setReturnObject(fun);
				personOp.afterCreate(header, request, response);
				// When auto-refresh is on and the function's metadata has an object pool, the
				// whole pool for the volume is reloaded with fillAll, not just the new entry.
				if (autoRefreshPool() && fun.fetchMetadata().getObjectPool() != null) {
					fun.fetchMetadata().getObjectPool().fillAll(getTargetVolume(header));
				}
				personOp.afterCreate(header, request, response);
			}
		}

	    logger.debug("CreateDNObjectResponse: "+response);
 		return response;
	}
	
	@Override
	public OperationResponse delete(Header header, DeleteDNObjectRequest request, IPersonalizedOperation personOp) {
		logger.info("**************** deleteDNF");
		logger.debug("DeleteDNObjectRequest: "+request);
		OperationResponse response = new OperationResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		// Rows are chosen by the delete request's own criteria; null items mean nothing to delete
		// and give error -10403.
		SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[])sfResponse.getItems();
		if (files == null) {
			response.getError().fillErrorInfo(
					-10403, 
					res.getString("DNSERVER_255"));
			return response;
		}
		AbstractMetadata metaFile = new FileProperty().fetchMetadata();
		int deleteCount = 0;
		
		// Each file is checked on its own. Files without delete permission are skipped with only a
		// warning and no error, so deleteCount, the sum of the row counts returned by delete, can
		// be lower than files.length. For each permitted file, the order is: table row, knowledge
		// data by name, file pool, and then the function pool if auto-refresh is on.
		for (int i = 0; i < files.length; i++) {
			String fileId = files[i].getId();
			if (FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(), fileId, authInfo)) {
			
				deleteCount += HSqldbStorageManager.getInstance().delete(header.getTargetVolume(), metaFile, new Condition[] {
										new Condition("id", files[i].getId())
									});
				KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
				FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), 
						fileId);
				
				if (autoRefreshPool()) {
					DNFunctionPool.getInstance().remove(header.getTargetVolume(), fileId);
				}
			} else {
				logger.warn("No sufficient privilege to delete file " +
					files[i].getName() + ".");
			}
		}
		response.setOperateCount(deleteCount);
		personOp.afterDelete(header, request, response);
		return response;
	}
	
	@Override
	public OperationResponse update(Header header, UpdateDNObjectRequest request, IPersonalizedOperation personOp) {
		logger.info("**************** updateDNF");
		logger.debug("UpdateBDORequest: "+request);
		OperationResponse response = new OperationResponse();
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		DNFunction attributes = (DNFunction)request.getAttributes();
		// A new name may only be given to a single target, so id or name lists with more than one
		// entry are refused here.
		if(attributes!=null && attributes.getName()!=null) {
			if ((request.getIdList() != null && request.getIdList().length > 1) || 
				(request.getNameList() != null && request.getNameList().length > 1)) { 
				response.getError().fillErrorInfo(
						-10401,
						res.getString("DNSERVER_263"));
				logger.warn("can't update the name of more than one dnf");
				return response;
			}
	
			
			// Two or more dnf rows already holding the new name are always a conflict.
			List list=  HSqldbStorageManager.getInstance().
					search(header.getTargetVolume(), new FileProperty().fetchMetadata(), 
							new Condition[]{
							new Condition("name", attributes.getName()),
							new Condition("filetypeName", "dnf")
			});
			if (list.size()>1) {
				response.getError().fillErrorInfo(
						-10401,
						res.getString("DNSERVER_268"));
				logger.warn("This dnf name already exist");
				return response;
			} else if (list.size()==1) {
				// a single match is a conflict only when it is not the object being updated
				if(!CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getId()) &&
				   !CommonFunc.isNameEqual(attributes.getName(), request.getName()) &&
				   !CommonFunc.isIdEqual(((FileProperty)list.get(0)).getId(), request.getIdList()) &&
				   !CommonFunc.isNameEqual(attributes.getName(), request.getNameList())) {
					response.getError().fillErrorInfo(
							-10401,
							res.getString("DNSERVER_268"));
					logger.warn("This dnf name already exist");
					return response;
				}
			}
		}
		
		// This second check catches selections of several rows made through a condition, which the
		// list-length test above cannot see.
		SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[])result.getItems();
		if(attributes!=null && attributes.getName()!=null && files.length>1) {
			response.getError().fillErrorInfo(
					-10401,
					res.getString("DNSERVER_272"));
			logger.warn("can't update the name of more than one dnf");
			return response;
		}
		// When attributes carry no name, each file's current name is copied into attributes before
		// writing, so the row name and the XML file name stay the same. attributes is reused
		// across files: its name and id are overwritten on each pass.
		boolean keepName = attributes != null && attributes.getName() == null;
		for (int i = 0; i < files.length; i++) {
			String fileId = files[i].getId();
			if (!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(), fileId, authInfo)) {
				logger.warn("No sufficient privilege to update file " +
					files[i].getName() + ".");
				// A refused file sets error -10402 but the loop goes on, so other writable files
				// are still updated in the same call.
				response.getError().fillErrorInfo(
						-10402, res.getString("DNSERVER_415"));
			} else {
				// Every writable file is overwritten with the attributes' alias and tag, and with
				// the name when one is given, and category is cleared; files lacking write
				// permission are skipped, and the response reports the refusal.
				if (keepName) {
					attributes.setName(files[i].getName());
				}
				files[i].setName(attributes.getName());
				files[i].setAlias(attributes.getAlias());
				files[i].setCategory("");
				files[i].setTag(CommonFunc.getIntValueFromParams(attributes.getObjectParams(), "tag", 0));
		        files[i].setLastModified(System.currentTimeMillis());
		        files[i].setLastModifier(authInfo.getUserId());
		        // Per file, the order is: table row, file pool, XML written under attributes'
		        // name, then the function pool if auto-refresh is on.
		        HSqldbStorageManager.getInstance().update(header.getTargetVolume(), files[i], 
		        		new Condition[] {
							new Condition("id", fileId)
						});
				FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);
				attributes.setId(fileId);	
				Properties param = new Properties();
				param.setProperty("volumename", header.getTargetVolume());
				param.setProperty("funfilename", attributes.getName());
				FuncXmlReaderWriter.getInstance().write(attributes, param);
				if (autoRefreshPool()) {
					DNFunctionPool.getInstance().update(header.getTargetVolume(), attributes);
				}
			}
		}
        // The update-specific hook receives the response after all files have been processed,
        // including any permission error set in the loop.
        personOp.onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
		return response;
	}

}

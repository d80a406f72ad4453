/*
 * Stores and fetches application objects ("ado" entries) for a target volume and keeps several
 * stores in step: the file-property rows in the storage manager and FilePropertyPool, an XML file
 * written through ADOXmlReaderWriter, and the in-memory ApplicationObjectPool. Each of select,
 * create, delete and update first reads the "memoryMode" extra parameter. When that parameter is
 * true, the call works on ApplicationObjectPool alone and never reaches storage. Otherwise storage
 * is searched or changed first, and the pool is refreshed afterwards only when autoRefreshPool()
 * is true. Pool lookups use the object name within the volume, while storage updates and deletes
 * use the file id.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.bdo.ADOXmlReaderWriter;
import com.valrerio.bdo.ApplicationObject;
import com.valrerio.bdo.BDOUtil;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.pool.ApplicationObjectPool;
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

public class ApplicationObjectStorager extends DNObjectStorager
{
	/**
	 * Localized message bundle whose keys supply the error text put into responses, with the
	 * object name or volume appended where relevant.
	 */
	static ResourceBundle res = ResourceBundle .getBundle("com.valrerio.knowledge.Res");
	private static Logger logger = Logger.getLogger(ApplicationObjectStorager.class.getName());
	/**
	 * Returns a SelectBDOsResponse whose items are pool objects refreshed from the matching file
	 * properties. In memory mode a pool hit by name is returned at once, and a miss falls through
	 * to the storage search. The first non-null selector wins, in this order: id, name, idList,
	 * nameList, condition, conditionList, then all ado entries. Only the name, nameList and
	 * select-all searches add the filetypeName "ado" filter.
	 */
	@Override
	public SelectDNObjectsResponse select(Header header, SelectDNObjectsRequest request,
	    IPersonalizedOperation personOp)
	{
		logger.info("**************** selectADOs");
		logger.debug("SelectDNObjectsRequest: " + request);

		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		if (memoryMode)
		{
			ApplicationObject bda = 
				ApplicationObjectPool.getInstance().getBDAByName(header.getTargetVolume(), request.getName());
			if (bda != null)
			{
				SelectBDOsResponse response = new SelectBDOsResponse();
				response.setItems(new ApplicationObject[] { bda });
				return response;
			}
		}
		List result = new ArrayList();
		// Metadata of the file-property table; every search below runs against it, so each result
		// row is cast to FileProperty.
		AbstractMetadata metadata = new FileProperty().fetchMetadata();
		// Both flags default to true. Setting fetchTableModeBDA to false drops objects of type 1
		// from the items, and setting fetchBDAParams to false skips parameter loading.
		boolean fetchTableModeBDA = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fetchTableModeBDA", true);
		boolean fetchBDAParams = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "fetchBDAParams", true);
		if (request.getId() != null)
		{
			//select id="aaa"
			result = DNServer.storageManager.search(header.getTargetVolume(), 
				metadata, new Condition[] { new Condition("id", request.getId()) });
		}
		else if (request.getName() != null)
		{
			//select name="bbb"
			result = DNServer.storageManager.search(header.getTargetVolume(),
			   metadata, new Condition[] { new Condition("name", request.getName()), new Condition("filetypeName", "ado") } );
		}
		else if (request.getIdList() != null)
		{
			//select idList in("aaa","bbb","ccc")
			result = DNServer.storageManager.search(header.getTargetVolume(),
				metadata, new Condition[] { new Condition("id", request.getIdList()) } );
		}
		else if (request.getNameList() != null)
		{
			//select nameList in("aaa","bbb","ccc")
			result = DNServer.storageManager.search(header.getTargetVolume(), 
				metadata, new Condition[] { new Condition("name", request.getNameList()),
				new Condition("filetypeName", "ado") } );
		}
		else if (request.getCondition() != null)
		{
			//select condition
			result = DNServer.storageManager.search(header.getTargetVolume(),
				metadata, new Condition[] {request.getCondition()});
		}
		else if (request.getConditionList() != null)
		{
			//select conditions
			result = DNServer.storageManager.search(header.getTargetVolume(),
				metadata, request.getConditionList());
		}
		else
		{
			//select all
			result = DNServer.storageManager.search(header.getTargetVolume(),  metadata, 
				new Condition[] { new Condition("filetypeName", "ado") });
		}
		// The properties array keeps every matched row, including rows later skipped below, so it
		// can be longer than the items array; for example, three rows with one name absent from
		// the pool give three properties and two items.
		FileProperty[] files = new FileProperty[result.size()];
		ArrayList list = new ArrayList();
		// 这一步将list转化为files属性
		for (int i = 0; i < result.size(); i++)
		{
			files[i] = (FileProperty) result.get(i);
		}
		for (int i = 0; i < files.length; i++)
		{
			// The object comes from the pool by the row's name, and rows with no pooled object are
			// left out of the items. Its id, alias and parent are then overwritten from the stored
			// row.
			ApplicationObject ado = ApplicationObjectPool.getInstance()
			   .getBDAByName(header.getTargetVolume(), files[i].getName());
			if (ado == null)
			{
				continue;
			}
			ado.setId(files[i].getId());
			ado.setAlias(files[i].getAlias());
			ado.setParentId(files[i].getParentId());
			if (fetchBDAParams)
			{
				String variants = CommonFunc.getStringValueFromParams(request.getExtraParams(), "BDOVariants", "");
				boolean fillData = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "FillData", true);
				// Parameters are reset to null before fillADOParameters reloads them for the
				// requested variants; BDOVariants defaults to an empty string and FillData to
				// true.
				ado.setParameters(null);
				ado.fillADOParameters(header, variants, fillData);//把值存入
			}
			// With fetchTableModeBDA at its default of true every pooled object is kept; only when
			// it is false are type-1 objects dropped.
			if (fetchTableModeBDA || ado.getType() != 1) 
			{
				list.add(ado);
			}
		}
		SelectBDOsResponse response = new SelectBDOsResponse();
		response.setItems((ApplicationObject[]) list.toArray(new ApplicationObject[0]));
		response.setProperties(files);
		logger.debug("SelectBDOsResponse: " + response);
		return response;
	}
	/**
	 * Creates the storage row, registers it in FilePropertyPool, then sets the object's id from
	 * the stored property before writing the XML file. In memory mode the object is only added to
	 * the pool and returned, with no name check.
	 */
	@Override
	public CreateDNObjectResponse create(Header header, CreateDNObjectRequest request,
	    IPersonalizedOperation personOp)
	{
		logger.info("**************** createADO");
		logger.debug("CreateDNObjectRequest: " + request);
		CreateDNObjectResponse response = new CreateDNObjectResponse();
		ApplicationObject ado = (ApplicationObject) request.getObject();
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		if (memoryMode)
		{
			ApplicationObjectPool.getInstance().createBDA(header.getTargetVolume(), ado);
			response.setReturnObject(ado);
			return response;
		}
		StringBuffer errorInfo = new StringBuffer();
		if (ado != null)
		{
			//先进行判断是否已经存在了
			List files = DNServer.storageManager.search(header.getTargetVolume(), 
					new FileProperty().fetchMetadata(), new Condition[] { new Condition("name", ado.getName()) });
			// The name check spans all file types, not only ado entries, so any existing file with
			// the same name blocks creation unless ignoreDup is set. With ignoreDup set, the
			// insert still runs and its count decides the outcome.
			if (files.size() > 0 && !request.isIgnoreDup())
			{
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res .getString("DNSERVER_235") + ado.getName());
				logger.warn("插入失败：" + response.getError().getErrorInfo());
				return response;
			}
			// 获取一些关于用户信息
			AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
			String adoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "ado");
			FileProperty fp = new FileProperty();
			fp.setName(ado.getName());
			fp.setAlias(ado.getAlias());
			fp.setFileTypeName("ado");
			fp.setDescription(ado.getComment());
			String parentId = ado.getParentId();
			// A null or blank parent id, such as "  ", places the entry under the volume's ado
			// root folder.
			fp.setParentId(parentId == null || parentId.trim().length() == 0 ? adoRootFolderId : parentId);
			fp.setVersion(1);
			fp.setVersionName("1.0");
			fp.setAccessType("shared");
			fp.setEveryonePermissions(11);
			fp.setCategory(ado.getCategory());
			fp.setTimeStamp(System.currentTimeMillis());//貌似时间转化是从1970年到现在的毫秒数
			fp.setOwner(authInfo.getUserId());
			fp.setLastModified(System.currentTimeMillis());
			fp.setLastModifier(authInfo.getUserId());
			// Objects hidden from the web get the DisableInWeb=True entry added to the property's
			// parameter string.
			if (!ado.isVisibleInWeb())
			//让ApplicationService的ado不显示在web上
			{
				// 0表示MODIFY_METHOD_ADD(增加)
				// 1表示MODIFY_METHOD_DELETE(删除)
				fp.setParamsString(BDOUtil.updateParamsString(0, fp.getParamsString(), "DisableInWeb=True"));
			}
			// The insert count picks the outcome: -1 reports a volume error, 0 reports a duplicate
			// unless ignoreDup is set, and any other value is treated as success. The -1 and 0
			// cases return before the pool refresh at the end.
			int count = DNServer.storageManager.insert(header.getTargetVolume(), fp);
			switch (count)
			{
			   case -1 : 
				   response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_VOLUMEERROR, res .getString("DNSERVER_241") + header.getTargetVolume());
				   logger.warn("插入失败：" + response.getError().getErrorInfo());
				   return response;
			   case 0 :
				   if (!request.isIgnoreDup())
				   {
				   	response.getError().fillErrorInfo(ErrorConst.NORMAL_SYSTEM_DUPOBJECT, res .getString("DNSERVER_243"));
				   	logger.warn("插入失败：" + response.getError().getErrorInfo());
				   }
				   return response;
			   default :
				   // The new id is read from the property after it is inserted and added to
				   // FilePropertyPool, and it is copied onto the object before the XML write.
				   FilePropertyPool.getInstance().createFile(header.getTargetVolume(), fp);
				   String newId = fp.getId();
				   ado.setId(newId);
				   Properties param = new Properties();
				   param.setProperty("volumename", header.getTargetVolume());
				   param.setProperty("adofilename", ado.getName());
				   // A failed XML write is wrapped in a RuntimeException and leaves the method,
				   // while the storage row and FilePropertyPool entry created just before stay in
				   // place.
				   try
					{
						ADOXmlReaderWriter.getInstance().write(ado, param);
					} catch (Exception ex)
					{
						ex.printStackTrace();
						throw new RuntimeException(ex);
					}
					response.setReturnId(ado.getId());
					response.setReturnObject(ado);
					if (!newId.equals(ado.getId()))
					//比较新生成的id与ado的id是否不同
					{
						logger.error("property id " + newId + " is not equal to adoid " + ado.getId());
					}
			}
		}
		logger.debug("CreateDNObjectResponse: " + response);
		// After a successful insert the object is also added to ApplicationObjectPool when
		// autoRefreshPool() is true.
		if (autoRefreshPool())
		{
			ApplicationObjectPool.getInstance().createBDA(header.getTargetVolume(), ado);
		}
		return response;
	}
	/**
	 * Deletes the ado entries matched by the request, one storage row at a time by id. In memory
	 * mode the named object is removed from the pool and the count is reported as 1 without
	 * checking that it existed.
	 */
	@Override
	public OperationResponse delete(Header header, DeleteDNObjectRequest request,
	    IPersonalizedOperation personOp)
	{
		logger.info("**************** deleteADO");
		logger.debug("DeleteDNObjectRequest: " + request);
		OperationResponse response = new OperationResponse();
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		if (memoryMode)
		{
			ApplicationObjectPool.getInstance().deleteBDA(header.getTargetVolume(), request.getName());
			response.setOperateCount(1);
			return response;
		}
		// Files are matched through FilePropertyOperation.selectFiles with the same request, and a
		// null item array yields a no-object error.
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());

		// 查询指定的元数据片的对象实例
		SelectDNObjectsResponse sfResponse = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[]) sfResponse.getItems();
		if (files == null)
		{
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res .getString("DNSERVER_255"));
			return response;
		}
		AbstractMetadata metaFile = new FileProperty().fetchMetadata();
		int deleteCount = 0;
		for (int i = 0; i < files.length; i++)
		{
			String fileId = files[i].getId();
			// 检查是否能删除
			if (FilePropertyOperation.hasFileDeletablePermission(header.getTargetVolume(), fileId, authInfo))
			{
				deleteCount += DNServer.storageManager.delete(header.getTargetVolume(), metaFile, new Condition[] { new Condition("id", files[i].getId()) });

				// 删除包含的相关的知识库记录
				KnowledgeUtil.deleteKnowledgeDataByName(header.getTargetVolume(), files[i].getName());
				FilePropertyPool.getInstance().deleteFile(header.getTargetVolume(), fileId);
				if (autoRefreshPool())
				{
					ApplicationObjectPool.getInstance().deleteBDA(header.getTargetVolume(), files[i].getName());
				}
			} else
			{
				logger.warn("No sufficient privilege to delete file " + files[i].getName() + ".");
			}
		}
		response.setOperateCount(deleteCount);
		return response;
	}
	/**
	 * Applies the given attributes to each matched file: the storage row, the FilePropertyPool
	 * entry, the XML file and, when autoRefreshPool() is true, the pool object. In memory mode
	 * only the pool is updated, and the method returns without touching storage.
	 */
	@Override
	public OperationResponse update(Header header, UpdateDNObjectRequest request,
	    IPersonalizedOperation personOp)
	{
		logger.info("**************** updateADO");
		logger.debug("UpdateBDORequest: " + request);
		OperationResponse response = new OperationResponse();
		ApplicationObject attributes = (ApplicationObject) request.getAttributes();
		boolean memoryMode = CommonFunc.getBooleanValueFromParams(request.getExtraParams(), "memoryMode", false);
		if (memoryMode)
		{
			ApplicationObjectPool.getInstance().updateBDA(header.getTargetVolume(), attributes);
			return response;
		}
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		// A non-null name in the attributes may rename the target, so the name must stay unique.
		// The request may name at most one id or name, and at most one existing ado may already
		// hold the new name.
		if (attributes != null && attributes.getName() != null)
		{
			if ((request.getIdList() != null && request.getIdList().length > 1) 
					|| (request.getNameList() != null && request.getNameList().length > 1))
			{
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res .getString("DNSERVER_263"));
				logger.warn("can't update the name of more than one ado");
				return response;
			}
			List list = DNServer.storageManager.search(header.getTargetVolume(), new FileProperty().fetchMetadata(), new Condition[] { new Condition("name", attributes.getName()), new Condition("filetypeName", "ado") });
			if (list.size() > 1)
			{
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res .getString("DNSERVER_268"));
				logger.warn("This ado name already exist");
				return response;
			}
			// 给list的个数进行判断
			if (list.size() == 1)
			{
				// A single existing ado with the new name is allowed only when it is the target
				// itself. This is judged by comparing its id with the request id and id list, and
				// the new name with the request name and name list; if all four comparisons fail,
				// the rename is rejected.
				if (!CommonFunc.isIdEqual(((FileProperty) list.get(0)).getId(), request.getId()) && !CommonFunc.isNameEqual(attributes.getName(), request.getName()) && !CommonFunc.isIdEqual(((FileProperty) list.get(0)).getId(), request.getIdList()) && !CommonFunc.isNameEqual(attributes.getName(), request.getNameList()))
				{
					response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res .getString("DNSERVER_268"));
					logger.warn("This ado name already exist");
					return response;
				}
			}
		}

		// 查询指定的元数据片的对象实例
		SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);
		FileProperty[] files = (FileProperty[]) result.getItems();
		// The same one-target rule is checked again on the files actually selected.
		if (attributes != null && attributes.getName() != null && files.length > 1)
		{
			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res .getString("DNSERVER_272"));
			logger.warn("can't update the name of more than one ado");
			return response;
		}
		// Computed once before the loop. When the attributes carry no name, each file keeps its
		// own name; because setName fills the attributes on the first pass, re-testing getName()
		// inside the loop would make later files take the first file's name.
		boolean keepName = attributes != null && attributes.getName() == null;
		for (int i = 0; i < files.length; i++)
		{
			String fileId = files[i].getId();
			// 检查是否能修改文件
			if (!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(), fileId, authInfo))
			{
				logger.warn("No sufficient privilege to update file " + files[i].getName() + ".");
				response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_415"));
				continue;
			}
			String adoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "ado");
			if (keepName)
			{
				attributes.setName(files[i].getName());
			}
			files[i].setName(attributes.getName());
			files[i].setAlias(attributes.getAlias());
			files[i].setDescription(attributes.getComment());
			files[i].setCategory(attributes.getCategory());
			// As in create, a null or blank parent id moves the file to the ado root folder, so an
			// update without a parent id relocates an existing entry there.
			files[i].setParentId(attributes.getParentId() == null || attributes.getParentId().trim().length() == 0 ? adoRootFolderId : attributes.getParentId());
			files[i].setLastModified(System.currentTimeMillis());
			files[i].setLastModifier(authInfo.getUserId());
			//设置是否在web显示
			if (!attributes.isVisibleInWeb())
			{
				// 0表示MODIFY_METHOD_ADD(增加)
				// 1表示MODIFY_METHOD_DELETE(删除)
				files[i].setParamsString(BDOUtil.updateParamsString(0, files[i].getParamsString(), "DisableInWeb=True"));
			} else
			{
				files[i].setParamsString(BDOUtil.updateParamsString(1, files[i].getParamsString(), "DisableInWeb=True"));
			}
			DNServer.storageManager.update(header.getTargetVolume(), files[i], new Condition[] { new Condition("id", fileId) });
			FilePropertyPool.getInstance().updateFile(header.getTargetVolume(), files[i]);
			// The shared attributes object is stamped with each file's id before its XML write and
			// pool refresh, so after the loop it holds the last updated file's id.
			attributes.setId(fileId);
			Properties param = new Properties();
			param.setProperty("volumename", header.getTargetVolume());
			param.setProperty("adofilename", attributes.getName());
			ADOXmlReaderWriter.getInstance() .write(attributes, param);
			if (autoRefreshPool())
			{
				ApplicationObjectPool.getInstance().updateBDA(header.getTargetVolume(), attributes);
			}
		}
		// The personalized hook runs after the loop even when privilege errors were set inside it,
		// but not after any of the early returns above.
		personOp.onExtraUpdateAfter_4XMLReaderWriterBaseObject(header, request, response);
		return response;
	}
}

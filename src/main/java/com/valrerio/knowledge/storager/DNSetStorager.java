/*
 * Creates, finds, updates and deletes GeneralSet objects, each backed by a file of type "set"
 * whose content is the set's XML, stored as knowledge data under the set name by
 * DNSetXmlReaderWriter. A copy of each set is kept in DNSetPool. Create uploads an empty file,
 * writes the XML, then copies the stored bytes and their size into the file property and
 * attachment. Select filters files by type and maps each file name to its pooled set; delete and
 * update find the backing file through the same file selection, check ownership or write
 * permission, and then remove the file or rewrite the XML. Create, update and delete fire a
 * SetEvent through setEvent with type 100, 200 and 300.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.privilege.PrivilegeCheck;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.operation.IPersonalizedOperation;
import com.valrerio.set.GeneralSetService;
import com.valrerio.set.SetEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.ErrorConst;

/**
 * Each validation failure in this class is written into the returned response's error, and the
 * method returns at once.
 */
public class DNSetStorager extends DNObjectStorager
{
    private static Logger logger = Logger.getLogger("com.valrerio.dnserver.DNSetStorager");
    

    /**
     * 创建DATANEW集合
     * 
     * @param header SOAPHeader对象，包括：认证标识字符串和目标卷名
     * @param request 创建DATANEW集合请求
     * @return 创建操作响应
     */
    @Override
    public CreateDNObjectResponse create(Header header,
                                    CreateDNObjectRequest request,
                                    IPersonalizedOperation personOp)
    {
        CreateDNObjectResponse response = new CreateDNObjectResponse();
        if (request == null)
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_REQUESTNULL, res
                                              .getString("DNSERVER_398"));
            return response;
        }
        else
        {
            // Permission is checked before the object is read, so a caller without permission gets
            // NOPRIVILEGE even when the request carries no object.
            if(!this.hasCreatePermission(header, request))
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res
                                              .getString("DNSERVER_399"));
                return response;
            }
            GeneralSet gs = (GeneralSet) request.getObject();
            if (gs == null)
            {
                response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res
                                                  .getString("DNSERVER_400"));
                return response;
            }
            else
            {
                // A null name and a name of only whitespace are both rejected.
                if(gs.getName() == null || gs.getName().trim().length() <= 0)
                {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res
                                                      .getString("DNSERVER_1948"));
                    return response;
                }
                else if (gs.getName().equalsIgnoreCase("set"))
                {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_INVALID_OBJECT_VALUE, res
                                                      .getString("DNSERVER_1986")+"name="+"set");
                    return response;
                }
                else if ((gs.fetchIdentify() <= 0) ||
                           (gs.fetchIdentify() > METADATA_REPOSITRY.length) ||
                           (METADATA_REPOSITRY[gs.fetchIdentify() - 1] == null))
                {
                    response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOCREATOR, res
                                                      .getString("DNSERVER_401") + gs.fetchIdentify());
                    return response;
                }
                else
                {
                    // The duplicate check looks for file properties with the bare set name, which
                    // is the name the new file's property is given further down in this method, so
                    // a second create with the same name is caught here.
                    List list = DNServer.storageManager.search(header.getTargetVolume(),
                                                           (new FileProperty()).fetchMetadata(),
                                                           new Condition[]
                                                           { new Condition("name", gs.getName()) });
                    if (list.size() > 0)
                    {
                        response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res.getString("DNSERVER_1949")+
                                                          gs.getName());
                        logger.warn("failed to create dnset：" + response.getError().getErrorInfo());
                        return response;
                    }
                    
                    //文件类型系统默认目录ID
                    String setRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(),"set");
                    // A parent of "set", in any case, stands for the set type's root folder, and a
                    // null or blank parent also falls back to that folder.
                    if("set".equalsIgnoreCase(gs.getParent()))
                    {
                        gs.setParent(setRootFolderId);
                    }
                    NewFile f = new NewFile();
                    f.setFileTypeName("set");
                    f.setParentId(gs.getParent() == null || gs.getParent().trim().length() == 0?setRootFolderId:gs.getParent());
                    // The file is uploaded with a ".set" suffix, so set "sales" becomes
                    // "sales.set".
                    f.setName(gs.getName() +"." + "set");
                    f.setAlias(gs.getAlias());
                    f.setDescription(gs.getDesc());
                    f.setAccessType("shared");
                    f.setVersion(1);
                    f.setOwner(SessionPool.getInstance()
                               .findAuthInfo(header.getAuthId()).getUserId());
                    Attachment scAttachment = new Attachment();
                    UploadFileRequest upReq = new UploadFileRequest();
                    upReq.setNewFile(f);
                    upReq.setContent(scAttachment);
                    // The upload carries an empty Attachment, and its content is filled in at the
                    // end of this method once the XML has been written.
                    upReq.setExtraParams(new DNParameter []{ new DNParameter("fileCreation", "true")});
                    CreateDNObjectResponse upRes = FileOperation.uploadFile(header, upReq);
                    // Any upload error is copied field by field into this response and nothing
                    // further is written.
                    if(upRes.getError().getErrorType() != Const.ERRORTYPE_NOERROR)
                    {
                        response.getError().fillErrorInfo(upRes.getError().getErrorType(),
                                                          upRes.getError().getErrorId(),
                                                          upRes.getError().getErrorInfo(),
                                                          upRes.getError().getErrorLog());
                        return response;
                    }
                    
                    // The id returned by the upload becomes the id of the file, the attachment and
                    // (below) the set, so all three share one value.
                    f.setId(upRes.getReturnId());
                    scAttachment.setId(upRes.getReturnId());
                    
                    DNSetXmlReaderWriter writer = DNSetXmlReaderWriter.getInstance();
                    // The template comes with both keys empty, and they are overwritten with the
                    // target volume and the set name.
                    Properties p = writer.getReaderParams();
                    
                    p.setProperty("volumename", header.getTargetVolume());
                    p.setProperty("dnsetname", gs.getName());
                    
                    // The id is set before writing and pooling so the pooled object and the
                    // returned object both carry the file id.
                    gs.setId(f.getId());
                    
                    writer.write(gs, p);
                    
                    // The bytes just written are read back to get the real stored size; if nothing
                    // comes back, the size and content length are 0.
                    byte [] datas = KnowledgeUtil.readKnowledgeDataByName(header.getTargetVolume(), gs.getName());
                    int dataLen = datas == null ? 0 : datas.length;
                    FileProperty fp = FilePropertyPool.getInstance().getFileProperty(header.getTargetVolume(), f.getId());
                    fp.setSize(dataLen);
                    // The property is renamed from "name.set" to the bare set name and saved,
                    // matched by id.
                    fp.setName(gs.getName());
                    Condition [] updateConditions = new Condition[]{
                    		new Condition("id", fp.getId())
                    };
                    DNServer.storageManager.update(header.getTargetVolume(),
                    		fp, updateConditions);

                    // The condition array is reused for the attachment; its id equals the file id
                    // here, since both were taken from the upload's return id.
                    updateConditions[0].setMatch(scAttachment.getId());
                    scAttachment.setContentLength(dataLen);
                    scAttachment.setContentData(datas);
                    DNServer.storageManager.update(header.getTargetVolume(),
                    		scAttachment, updateConditions);

                    // The create event fires only after the file, the XML, the property and the
                    // attachment are all stored.
                    setEvent(gs, 100, header);
                    DNSetPool.getInstance().addDNSet(header.getTargetVolume(), gs);
                    response.setReturnId(gs.getId());
                    //set the response
                    response.setReturnObject(gs);
                    return response;
                }
            }
        }
    }
    
    /**
	 * 删除数据云集合
	 * 
	 * 		此处实现按照数据云集合名对数据云集合进行删除。数据云集本质上是一种特殊文件，因此，需要对数据云集
	 * 合所对应的文件进行查找搜索并删除。
	 * 
	 * @param header SOAPHeader对象，包括：认证标识字符串和目标卷名
	 * @param request 删除知识集合请求
	 * @return 删除操作标准响应，包括：操作返回信息	
	 */
    @Override
    public OperationResponse delete(Header header,
                                    DeleteDNObjectRequest request,
                                    IPersonalizedOperation personOp)
    {
        OperationResponse returnResponse = new OperationResponse();
        // The request is retargeted at file properties with recursive=true, and select then
        // appends fileType=set to this same request, so the later selectFiles and deleteDNObject
        // calls see all of these parameters.
        request.setDnObjectType(Const.ID_FILEPROPERTY);
        request.setExtraParams(new DNParameter[]{ new DNParameter("recursive", "true")});
        SelectDNObjectsResponse response = select(header, request, personOp);
        // The delete event fires only after ownership is checked, so it is not sent when the
        // delete is refused.
        GeneralSet deletedSet = null;
        // The first pooled set found is kept for the delete event; it stays null when no file has
        // a pooled set.
        if(response.getItems() != null && response.getItems().length > 0)
        {
        	deletedSet = (GeneralSet)response.getItems()[0];
        }
        // The files are selected again because select replaced the file items with pooled
        // GeneralSets, and the owner check needs the FileProperty.
        response = FilePropertyOperation.selectFiles(header, request, personOp);
        FileProperty [] files = (FileProperty[])response.getItems();
        if(files == null || files.length <= 0)
        {
        	returnResponse.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_725"));
        }
        else
        {
        	// Only the first file's owner is compared, ignoring case, with the session user; a
        	// volume administrator passes even when not the owner.
        	if(!files[0].getOwner().equalsIgnoreCase(SessionPool.getInstance().findAuthInfo(header.getAuthId()).getUserId()) &&
        	   !PrivilegeCheck.hasAdminPrivilege(header.getTargetVolume(), SessionPool.getInstance().findAuthInfo(header.getAuthId())))
        	{
        		returnResponse.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_802"));
        	}
        	else
        	{
                if(deletedSet != null)
                {
                	setEvent(deletedSet, 300, header);
                }
                //删除文件
                return DNServer.getService().deleteDNObject(header, request);
        	}
        }
        //返回结果对象
        return returnResponse;
    }

    /**
	 * 更新数据云集合
	 * 
	 * 		此处实现按照数据云集合名对数据云集合进行修改。确切的说，此函数的目的在于修改数据云集合描述文件。
	 * 根据系统设计，数据云集合描述文件存储在一个专用的知识库数据项中。
	 * 
	 * @param header SOAPHeader对象，包括：认证标识字符串和目标卷名
	 * @param request 修改数据集合请求
	 * @return 更新操作标准响应
	 */
    @Override
    public OperationResponse update(Header header,
                                    UpdateDNObjectRequest request,
                                    IPersonalizedOperation personOp)
    {
        OperationResponse response = new OperationResponse();
        GeneralSet gs = (GeneralSet) request.getAttributes();
        if (gs == null)
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res
                                              .getString("DNSERVER_400"));
            return response;
        }
        else if ((request.getIdList() != null &&
                  request.getIdList().length > 1) ||
                 (request.getNameList() != null &&
                  request.getNameList().length > 1))
        {
            response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME, res
                                              .getString("DNSERVER_263"));
            logger.warn("can't update more than one generalset's attribute");
            return response;
        }
        else if(gs.getName() == null)
        {
        	response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_OBJECTNULL, res.getString("DNSERVER_1948"));
        	return response;
        }
        else
        {

        	SelectDNObjectsResponse result = FilePropertyOperation.selectFiles(header, request, personOp);         
        	FileProperty [] files = (FileProperty[])result.getItems();
        	// Exactly one matching file is required: none gives NOOBJECT and more than one gives
        	// SAMENAME.
        	if(files == null || files.length <= 0)
        	{
        		response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOOBJECT, res.getString("DNSERVER_851"));
        		return response;
        	}
        	if(files.length > 1)
        	{            
        		response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_SAMENAME,res.getString("DNSERVER_272"));                 
        		logger.warn("can't update more than one generalset's attribute");  
        		return response;
        	}
        	else
        	{
        		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
        		if(!FilePropertyOperation.hasFileWritablePermission(header.getTargetVolume(),
                									    files[0].getId(),
                									    authInfo))
        		{
        			logger.warn("No sufficient privilege to update file " + files[0].getName() + ".");
        			response.getError().fillErrorInfo(ErrorConst.NORMAL_DNOBJECT_NOPRIVILEGE, res.getString("DNSERVER_802"));
        			return response;
        		}
        		else
        		{
        			// The id is taken from the matched file, replacing any id the request's object
        			// carried, before the XML is rewritten and the pool is given this object.
        			gs.setId(files[0].getId());
        			Properties param = new Properties();
        			param.setProperty("volumename", header.getTargetVolume());
        			param.setProperty("dnsetname", gs.getName());
        			DNSetXmlReaderWriter.getInstance().write(gs, param);
        			DNSetPool.getInstance().addDNSet(header.getTargetVolume(), gs);
        		}
        	}
        }
        // This line is reached only after the write branch, because every failure branch returns
        // earlier.
        setEvent(gs, 200, header);
        return response;
    }

	@Override
	public SelectDNObjectsResponse select(Header header,
										  SelectDNObjectsRequest request,
										  IPersonalizedOperation personOp)
    {
	    SelectDNObjectsResponse response = new SelectDNObjectsResponse();
	    List list = new ArrayList();
	    boolean existsFileTypeParam = false;
	    // Parameters with a null entry or a null name are dropped, and the others are copied in
	    // order.
	    if(request.getExtraParams() != null && request.getExtraParams().length > 0)
	    {
	    	for(int i = 0; i < request.getExtraParams().length; i++)
	    	{
	    		if(request.getExtraParams()[i] != null && 
	    		   request.getExtraParams()[i].getName() != null)
	    		{
	    			list.add(request.getExtraParams()[i]);
	    			if(request.getExtraParams()[i].getName().equalsIgnoreCase("fileType"))
	    			{
	    				if(request.getExtraParams()[i].getValue() == null ||
	    			       request.getExtraParams()[i].getValue().trim().length() <= 0)
	    				{
	    					// A fileType parameter with a blank value is taken back out, so it
	    					// neither filters nor counts as present.
	    					list.remove(request.getExtraParams()[i]);    					
	    				}
	    				else
	    				{
	    					existsFileTypeParam = true;
	    				}
	    			}
	    		}
	    	}
	    }
	    // Without a non-blank fileType, the search is limited to "set" files: [recursive=true]
	    // becomes [recursive=true, fileType=set], and [fileType=""] becomes [fileType=set].
	    if(!existsFileTypeParam)
	    {
	    	list.add(new DNParameter("fileType","set"));
	    }
	    // The caller's request keeps these changed parameters after this call returns, which
	    // delete depends on.
	    request.setExtraParams((DNParameter[])list.toArray(new DNParameter[0]));
	    response = FilePropertyOperation.selectFiles(header,request,personOp);
	    if(response.getError().getErrorType() != Const.ERRORTYPE_NOERROR)
	    {
	        return response;
	    }
	    DNObject [] files = response.getItems();
	    list.clear();
	    GeneralSet gs = null;
	    for(int i = 0; i < files.length; i++)
	    {
	        // Each file is matched to a pooled set by its file name, and files with no pool entry
	        // are skipped, so the result can hold fewer items than files found.
	        gs = (GeneralSet)DNSetPool.getInstance().
	                           getDNObjectByName(header.getTargetVolume(),
	                                             files[i].getName());
	        if(gs != null)
	        {
	            list.add(gs);
	        }
	    }
	    response.setItems((GeneralSet[])list.toArray(new GeneralSet[0]));
        return response;
    }
    
    /**
     * A fresh GeneralSetService is built on the set and header for each call and fires one
     * SetEvent carrying the given type code.
     */
    public void setEvent(GeneralSet gs,int type,Header header)
    {
    	SetEvent se = new SetEvent();
    	se.setSet(gs);
    	se.setType(type);
    	GeneralSetService gss = new GeneralSetService(gs,null,header,null);
    	gss.fireEvent(se);
    }

}

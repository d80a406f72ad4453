/*
 * Makes sure the fixed set of parent folders for variables and macros exists in a volume, and
 * returns them as DNVarParentProperty descriptors with their folder ids filled in.
 * getAllDNVarParentProperties builds the descriptors in a set order. For each one, getFolderName
 * searches HSQLDB storage for a folder with the same alias under the same parent, and creates one
 * through an admin session only when the search finds nothing. Progress text goes to an optional
 * progress bar.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FilePropertyOperation;
import com.valrerio.knowledge.storager.FileTypeNameUtil;
import com.valrerio.toolkit.tools.progress.IMessageProgressBar;

import java.util.ArrayList;
import java.util.List;
import com.valrerio.knowledge.Const;

public class DNVarManager {
		
	//父级目录属性
	public static final int TYPE_INT_SYSTEM=1;	//系统级
	/**
	 * The level values are single bits; getFolderName ORs bit 1, the TYPE_INT_SYSTEM value, into
	 * the extTag of every folder it creates.
	 */
	public static final int TYPE_INT_USER=2;		//用户级
		
	//父级DNVarProperty类型定义，全局变量--------------
	public static final int TYPE_DNVAR_VARIANT_GENERAL=4;		//报表中全局变量
	/**
	 * The variable and macro type codes are distinct powers of two from 4 up to 512, so each uses
	 * its own bit, apart from the level bits 1 and 2.
	 */
	public static final int TYPE_DNVAR_VARIANT_USER=8;			//报表中用户变量
	public static final int TYPE_DNVAR_VARIANT_TIANBAO=16; 		//报表中填报变量
	public static final int TYPE_DNVAR_VARIANT_FW=32;		 	//报表中服务变量
	//---------------------------------------------
	
	//父级DNVarProperty类型定义，全局宏----------
	public static final int TYPE_DNVAR_MACRO_PAGENUMBER=64; 	//页码
	public static final int TYPE_DNVAR_MACRO_HEAD=128; 			//抬头
	public static final int TYPE_DNVAR_MACRO_OTHER=256; 		//其他宏
	public static final int TYPE_DNVAR_MACRO_FW=512; 			//服务端宏
	//---------------------------------------------
	
	//父级DNVarProperty，存放对应关系的，流程
	public static final int TYPE_DNVAR_VARIANT_WF=1024; 			//流程对应关系
	/**
	 * Has the same value, 1024, as TYPE_DNVAR_VARIANT_WF; getAllDNVarParentProperties uses it as
	 * the type of the flow folder.
	 */
	public static final int MODULE_INT_BI=1024; 			
	
	/**
	 * Returns the id of the folder named alias under parentId, creating that folder when the
	 * lookup finds nothing. The search matches fileTypeName "-", alias and parentId together, and
	 * when several rows match, the first in the list wins. tag, extTag and category are used only
	 * on creation, so an existing folder keeps the values it already has.
	 */
	private String getFolderName(String targetVolume, String parentId, String alias, int tag, int extTag, String category) throws Exception{
		AbstractMetadata tMeta=(new FileProperty()).fetchMetadata();
		Condition con1 = new Condition("fileTypeName", "-");
		Condition con2 = new Condition("alias", alias);
		Condition con3=new Condition("parentId",parentId);
		List tList=HSqldbStorageManager.getInstance().search(targetVolume, tMeta,con1,con2,con3);
		
		if(tList!=null&&tList.size()>0){
			return ((FileProperty)tList.get(0)).getId();
		}
		
		// Creation runs as an administrator: the header carries the volume and the auth id from an
		// admin login on that same volume, and the request places the folder under parentId with
		// tenant id "0".
		Header header = new Header();
		header.setTargetVolume(targetVolume);
		String authId = SessionPool.getInstance().adminLogin(targetVolume);
		header.setAuthId(authId);
		CreateFolderRequest request = new CreateFolderRequest();
		request.setDescription("变量、函数或宏的父级目录");
		request.setParentFolderId(parentId);
		request.setFolderName(alias);
		request.setTenantId("0");
		// Turns bit 1 on and keeps the caller's bits: level 0 becomes 1, and level 2 becomes 3.
		// The result is sent as text along with tag and category.
		extTag = extTag | 1; // 系统级
		request.setExtraParams(new DNParameter[]{
			new DNParameter("tag",tag+""),
			new DNParameter("extTag", extTag+""),
			new DNParameter("category", category)
		});
		CreateDNObjectResponse res = FilePropertyOperation.createFolder(header, request);
		// Any error type other than ERRORTYPE_NOERROR becomes an Exception carrying the returned
		// error text, so a failed creation yields no id.
		if(res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			throw new Exception(res.getError().getErrorInfo());
		}
		
		return res.getReturnId();
	}


	/**
	 * Unpacks a descriptor into the lookup above, passing its level as extTag; a null descriptor
	 * yields null without touching storage.
	 */
	private String getFolderName(String targetVolume, DNVarParentProperty dnVar) throws Exception{
		if(dnVar==null)
			return null;
		return getFolderName(targetVolume,dnVar.getParentId(),dnVar.getAlias(),dnVar.getTag(),dnVar.getLevel(),dnVar.getCategory());
	}
	
	/**
	 * Both progress helpers accept a null bar and then do nothing, so callers may run without
	 * progress reporting.
	 */
	private void setProgressTaskName(IMessageProgressBar _progress, String taskName){
		if(_progress!=null)
			_progress.setTaskName(taskName);
	}
	
	private void appendMessage(IMessageProgressBar _progress, String taskName){
		if(_progress!=null)
			_progress.appendCurrMessage(taskName);
	}
	
	/*
	 * 获取各功能模块，用户自定义变量父级目录
	 */
	public DNVarParentProperty[] getAllDNVarParentProperties(String targetVolume, IMessageProgressBar _progress) throws Exception{
		// Builds nine descriptors, five under the dnv root and four under the dnm root. Each
		// descriptor's folder id is resolved only after its parent id, tag and category are set,
		// because getFolderName reads them from the descriptor. Tags restart at 0 for each root,
		// and the list order is the order of the returned array.
		List oList = new ArrayList();
		DNVarParentProperty dnVar = null;
		setProgressTaskName(_progress, "获取DNVar相关的所有父级目录属性");
		// Both roots are looked up before any folder work; every variable folder goes under the
		// dnv root and every macro folder under the dnm root.
		String dnvRootFolderId = FileTypeNameUtil.getRootFolderId(targetVolume, "dnv");
		String dnmRootFolderId = FileTypeNameUtil.getRootFolderId(targetVolume, "dnm");
		
		//0级-----------------
		// 1、变量功能模块
		appendMessage(_progress, "处理“全局变量”相关目录......");
		dnVar = new DNVarParentProperty(TYPE_DNVAR_VARIANT_GENERAL, 0, "普通");
		dnVar.setParentId(dnvRootFolderId);
		dnVar.setTag(0);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar = new DNVarParentProperty(TYPE_DNVAR_VARIANT_FW, 0, "服务");
		dnVar.setParentId(dnvRootFolderId);
		dnVar.setTag(1);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar=new DNVarParentProperty(TYPE_DNVAR_VARIANT_USER, 0, "用户");
		dnVar.setParentId(dnvRootFolderId);
		dnVar.setTag(2);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar=new DNVarParentProperty(TYPE_DNVAR_VARIANT_TIANBAO, 0, "填报");
		dnVar.setParentId(dnvRootFolderId);
		// Only the fill-in and flow folders set a category here; the others pass whatever category
		// the descriptor already holds.
		dnVar.setCategory("Write_");
		dnVar.setTag(3);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar=new DNVarParentProperty(MODULE_INT_BI, 0, "流程");
		dnVar.setParentId(dnvRootFolderId);
		dnVar.setCategory("Flow_");
		dnVar.setTag(4);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		// 2、宏功能模块
		appendMessage(_progress, "处理“全局宏”相关目录......");
		dnVar = new DNVarParentProperty(TYPE_DNVAR_MACRO_HEAD, 0, "抬头");
		dnVar.setParentId(dnmRootFolderId);
		dnVar.setTag(0);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar = new DNVarParentProperty(TYPE_DNVAR_MACRO_PAGENUMBER, 0, "页码");
		dnVar.setParentId(dnmRootFolderId);
		dnVar.setTag(1);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar=new DNVarParentProperty(TYPE_DNVAR_MACRO_FW, 0, "服务");
		dnVar.setParentId(dnmRootFolderId);
		dnVar.setTag(2);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		dnVar=new DNVarParentProperty(TYPE_DNVAR_MACRO_OTHER, 0, "其他");
		dnVar.setParentId(dnmRootFolderId);
		dnVar.setTag(3);
		dnVar.setId(getFolderName(targetVolume,dnVar));
		oList.add(dnVar);
		
		// Any failed lookup or creation throws out of the method, so the array is returned only if
		// no step threw.
		return (DNVarParentProperty[]) oList.toArray(new DNVarParentProperty[0]);
	}

}

/*
 * Exports knowledge items and everything they reference into one folder. export() walks the
 * requested items, replaces virtual folders with their children and expands file-type directories
 * into their contents. For each source item it collects the item and its reachable references into
 * a KnowledgesProperty group. Binary content of file-type items goes to separate .dat files, and
 * at the end the whole KnowledgesObject is written with XStream as one UTF-8 XML file. The methods
 * share state through instance fields: knowledgeInfo and srcObj hold the current source item,
 * srcCnt and countUnit number the items, hm_DNObject remembers exported objects, and progress and
 * operationList carry status to callers.
 */
package com.valrerio.dnserver.knowledge.dts.operation;

import com.valrerio.auth.CryptData;
import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.knowledge.dts.object.DNDtsProperties;
import com.valrerio.dnserver.knowledge.dts.object.ExecuteReport;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgesObject;
import com.valrerio.dnserver.knowledge.dts.object.KnowledgesProperty;
import com.valrerio.dnserver.knowledge.dts.object.Progress;
import com.valrerio.dnserver.knowledge.dts.util.KnowledgeUtil;
import com.valrerio.dnserver.knowledge.dts.util.Util;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.storager.Condition;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;

public class ExportOperation {
	/**
	 * Status object that callers read through getProgress; almost every step overwrites its
	 * execute time and info text, so it shows only the latest step.
	 */
	private Progress progress = new Progress();
	/**
	 * Numbers the related items of the current source item: reset to 0 per source in
	 * getSerializeDNObject and incremented in exportRefKnowledge.
	 */
	private int countUnit;
	/**
	 * Counts source items whose reference walk threw; it is never reset, so it accumulates over
	 * every export call on this instance.
	 */
	private int exportFailCount;
	private KnowledgeInfo knowledgeInfo;
	private FileProperty fileProperty;
	/**
	 * Output folder with a trailing separator; the XML file and every .dat file are written
	 * directly under it.
	 */
	private String childFolderPath;
	private KnowledgesProperty knowledgesProperty;
	private KnowledgesObject knowledgesObject;
	/**
	 * Stored object for the current source item, set by initDNObject; it can be null when neither
	 * name nor id lookup finds it.
	 */
	private DNObject srcObj;
	/**
	 * 1-based index of the current source item for progress and reports; set by the directory loop
	 * in export and incremented per item in getSerializeDNObject, never reset.
	 */
	private int srcCnt;
	private int totalRelatedknowledgeCount; //每一个源知识项下关联知识项的总数量
	/**
	 * Keys are id concatenated with name; the map is never cleared, so an object already exported
	 * under one source item is skipped for later ones.
	 */
	private HashMap hm_DNObject = new HashMap(); //此处hashMap主要是过滤相同关联知识项,主要用于解决相同知识项(ID和名称相同)关联问题
	/**
	 * Kept apart from hm_DNObject so that counting does not mark objects as exported; also never
	 * cleared.
	 */
	private HashMap _hm = new HashMap();  //主要用于实现统计每一个源知识项下关联知识项的总数量
	private List operationList = new ArrayList(); //记录每一个源知识项操作是否成功
	private static final Logger LOGGER = Logger.getLogger(ExportOperation.class);

	public ExportOperation(String totalFolderPath) {

		// Appending the separator here lets later code concatenate file names directly.
		this.childFolderPath = totalFolderPath + File.separator;
	}

	/**
	 * Resolves the current knowledgeInfo into srcObj; a non-empty name takes precedence, and the
	 * id is used only when the name is "". Requires knowledgeInfo to be set with a non-null name.
	 */
	public void initDNObject() {
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("******init DNObject");
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		progress.setExecuteInfo("正在执行知识项对象初始化操作……");
		DNObject object = null;
		if (!knowledgeInfo.getKnowledgeName().equals("")) {
			object = KnowledgeQuery.getDNObjectByName(knowledgeInfo
					.getVolumeName(), knowledgeInfo.getKnowledgeType(),
					knowledgeInfo.getKnowledgeName());
		} else {
			object = KnowledgeQuery.getDNObjectById(knowledgeInfo
					.getVolumeName(), knowledgeInfo.getKnowledgeType(),
					knowledgeInfo.getKnowledgeID());
		}
		srcObj = object;
	}

	/**
	 * Splits the current file-type knowledgeInfo into directories and source files, appending to
	 * the caller's two lists; export reads both afterwards.
	 */
	public void initFileProperty(List srcList, List directoryList) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName()
					+ " : ExportKnowledge excute initFileProperty method, the parameters are 1)srcList:"
					+ srcList + "2)directoryList:" + directoryList);
		} else if (LOGGER.isInfoEnabled()) {
			LOGGER.info("******init FileProperty");
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		progress.setExecuteInfo("正在执行源知识项(文件型)对象初始化操作……");
		DNObject object = null;
		DNObject[] objs;
		if (!knowledgeInfo.getKnowledgeName().equals("")) {
			object = KnowledgeQuery.getDNObjectByName(knowledgeInfo
					.getVolumeName(), knowledgeInfo.getKnowledgeType(),
					knowledgeInfo.getKnowledgeName());
		} else {
			object = KnowledgeQuery.getDNObjectById(knowledgeInfo
					.getVolumeName(), knowledgeInfo.getKnowledgeType(),
					knowledgeInfo.getKnowledgeID());
		}

		FileProperty fileproperty = null;
		// Only a FileProperty can act as a directory; any other object, or null, sends
		// knowledgeInfo to srcList as a single source item.
		if (object != null && object.fetchIdentify() == Const.ID_FILEPROPERTY) {
			fileproperty = (FileProperty) object;
		}
		objs = null;
		knowledgeInfo.setKnowledgeProperty(object);
		// File type "-" marks a directory: the root goes to directoryList and each stored child is
		// classified below.
		if (fileproperty != null && fileproperty.getFileTypeName().equals("-")) {
			objs = ReferencedKnowledgeQuery.getReferencedObjsOfDirectory(
					knowledgeInfo.getVolumeName(), object);
			directoryList.add(knowledgeInfo);
			// First-level children: "-" goes to directoryList and is descended into, "set" goes to
			// both lists and is descended into, anything else goes to srcList. Each child gets
			// type 21.
			for (int i = 0; i < objs.length; i++) {
				FileProperty fp = (FileProperty) objs[i];
				KnowledgeInfo ki = new KnowledgeInfo(knowledgeInfo
						.getVolumeName(), objs[i].getId(), objs[i].getName(),
						21);
				ki.setKnowledgeProperty(objs[i]);
				if (fp.getParentId() != null) {
					ki.setParentId(fp.getParentId());
				}
				String fileTypeName = fp.getFileTypeName();
				if (fileTypeName.equals("-")) {
					directoryList.add(ki);
					serializableSrcKnowledge(objs[i], srcList, directoryList);
				} else if (fileTypeName.equals("set")) {
					directoryList.add(ki);
					srcList.add(ki);
					serializableSrcKnowledge(objs[i], srcList, directoryList);
				} else {
					srcList.add(ki);
				}
			}

		} else {
			srcList.add(knowledgeInfo);
		}
	}

	/**
	 * Descends below the first level; here "-" and "set" both go only to directoryList and are
	 * descended into, while every other child goes to srcList.
	 */
	public void serializableSrcKnowledge(DNObject o, List srcList,
			List directoryList) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName()
					+ " : ExportKnowledge excute serializableSrcKnowledge method, the parameters are 1)o:"
					+ o + "2)srcList:" + srcList + "3)directoryList:"
					+ directoryList);
		} else if (LOGGER.isInfoEnabled()) {
			LOGGER.info("******serializable SrcKnowledge");
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		progress.setExecuteInfo("正在执行源知识项递归操作……");
		DNObject[] objs = null;
		if (o != null) {
			objs = ReferencedKnowledgeQuery.getReferencedObjsOfDirectory(
					knowledgeInfo.getVolumeName(), o);
			for (int i = 0; i < objs.length; i++) {
				FileProperty fp = (FileProperty) objs[i];
				KnowledgeInfo ki = null;
				ki = KnowledgeInfo.setKnowledgeInfo(knowledgeInfo
						.getVolumeName(), objs[i].getId(), objs[i].getName(),
						21);
				ki.setKnowledgeProperty(objs[i]);
				if (fp.getParentId() != null) {
					ki.setParentId(fp.getParentId());
				}
				String fileTypeName = fp.getFileTypeName();
				if (fileTypeName.equals("-") || fileTypeName.equals("set")) {
					directoryList.add(ki);
					serializableSrcKnowledge(objs[i], srcList, directoryList);
				} else {
					srcList.add(ki);
				}
			}
		}
	}

	/**
	 * Entry point. Every result, including failures, goes to progress and the log; nothing is
	 * thrown to the caller for the cases caught here.
	 */
	public void export(KnowledgeInfo[] knowledgeInfos) 
	{
		if (LOGGER.isDebugEnabled()) 
		{
			LOGGER
					.debug(LOGGER.getName()
							+ " : ExportKnowledge excute export method, the parameters is knowledgeInfos:"
							+ knowledgeInfos);
		} 
		else if (LOGGER.isInfoEnabled()) 
		{
			LOGGER.info("******export");
			LOGGER.info("正在执行导出操作……");
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		progress.setExecuteInfo("正在执行导出操作……");
		progress.setState(4);
		List srcList = new ArrayList();
		List directoryList = new ArrayList();
		knowledgesObject = new KnowledgesObject();
		// knowledgeInfos.length is read on every pass, so when a virtual folder replaces the array
		// the loop also visits the appended children.
		for (int i = 0; i < knowledgeInfos.length; i++) 
		{
			//遇到虚拟目录时，不导出该虚拟目录本身，而是导出其下面的知识，作为源知识导出。
			if (KnowledgeUtil.isVirtualFolder(knowledgeInfos[i]))
			{
				List srcKnowledges = new ArrayList();
				//先添加其他源知识
				for (int j=0; j<knowledgeInfos.length; j++)
				{
					srcKnowledges.add(knowledgeInfos[j]);
				}
				
				SelectDNObjectsRequest request = new SelectDNObjectsRequest();
				request.setDnObjectType(knowledgeInfos[i].getKnowledgeType());
				request.setCondition(new Condition("parentid", knowledgeInfos[i].getKnowledgeID()));
				try
				{
					DNObject[] virtualFolderItems = ExtUtil.selectDNObjects(knowledgeInfos[i].getVolumeName(), request);
					for (int j=0; virtualFolderItems!=null && j<virtualFolderItems.length; j++)
					{
						srcKnowledges.add(KnowledgeSwitch.getKnowledgeXML(virtualFolderItems[j], knowledgeInfos[i].getVolumeName()));
					}
				}
				catch (Exception e)
				{
					progress.setExecuteTime(progress.getFormateSystemTime());
					progress.setExecuteInfo("导出虚拟目录失败...");
					LOGGER.error(LOGGER.getName()+"导出虚拟目录失败...");
				}
				
				knowledgeInfos = (KnowledgeInfo[])(srcKnowledges.toArray(new KnowledgeInfo[0]));
			}
			else
			{
				// Both lists are reused per item and must start empty, since initFileProperty only
				// appends.
				srcList.clear();
				directoryList.clear();
				knowledgeInfo = KnowledgeInfo.setKnowledgeInfo(knowledgeInfos[i]
						.getVolumeName(), knowledgeInfos[i].getKnowledgeID(),
						knowledgeInfos[i].getKnowledgeName(), knowledgeInfos[i]
								.getKnowledgeType());
				setKnowledgeInfo(knowledgeInfo);
				
				boolean isFileTypeKnowledge = Util.isFileTypeKnowledge(knowledgeInfos[i].getKnowledgeType());
				if (isFileTypeKnowledge)
				{
					initFileProperty(srcList, directoryList);
					progress.setKnowledgeCount(srcList.size()+directoryList.size());
					if (directoryList.size() > 0) 
					{
						// Each directory becomes its own group holding only its KnowledgeInfo,
						// with no data file and no reference walk. srcCnt = k + 1 lets
						// getSerializeDNObject continue the numbering: with 2 directories and 3
						// files, the files are numbered 3, 4 and 5.
						for (int k = 0; k < directoryList.size(); k++) 
						{
							srcCnt = k + 1;
							KnowledgeInfo directoryKI = (KnowledgeInfo) directoryList.get(k);
							progress.setExecuteTime(progress.getFormateSystemTime());
							progress.setExecuteObjectName(directoryKI.getKnowledgeName());
							progress.setKnowledgeIndex(srcCnt);
							progress.setRelatedKnowledgeCount(0);
							if (LOGGER.isInfoEnabled()) 
							{
								LOGGER.info("正在导出第" + srcCnt + "个源知识项："
										+ knowledgeInfo.getKnowledgeName());
							}
							knowledgesProperty = new KnowledgesProperty();
							knowledgesProperty.getKnowledgeInfos().add(directoryList.get(k));
							knowledgesObject.getKnowledgesProperty().add(knowledgesProperty);
							
							ExecuteReport er = new ExecuteReport();
							er.setExcuteResult(true);
							er.setExcuteCondition("第" + srcCnt+ "个源知识项操作成功……");
							operationList.add(er);
						}
					}
					KnowledgeInfo[] filepropertyKIs = (KnowledgeInfo[]) srcList.toArray(new KnowledgeInfo[0]);
					getSerializeDNObject(filepropertyKIs, knowledgesObject);
				}
				else
				{
					// Uses the current array length, which may include entries appended for
					// virtual folders.
					progress.setKnowledgeCount(knowledgeInfos.length);
					
					getSerializeDNObject(new KnowledgeInfo[] { knowledgeInfos[i] }, knowledgesObject);
				}
				// Publishes a snapshot of all reports so far after each non-virtual item.
				progress.setExecuteReport((ExecuteReport[]) operationList.toArray(new ExecuteReport[0]));
			}
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("源知识项总数为："+ knowledgesObject.getKnowledgesProperty().size());
		}
		KnowledgeSwitch sk = new KnowledgeSwitch();
		// Written once after every item is processed; the file name comes from
		// DNDtsProperties.getFileProperty().
		XStream xstream = sk.initXStream();
		OutputStreamWriter writer = null;
		try {

			writer = new OutputStreamWriter(new FileOutputStream(
					childFolderPath + DNDtsProperties.getFileProperty()), "UTF-8");
			xstream.toXML(knowledgesObject, writer);

			writer.close();

		} catch (IOException e) {
			// On IOException only progress and the log record the failure, and export returns
			// normally.
			progress.setExecuteTime(progress.getFormateSystemTime());
			progress.setExecuteInfo("属性文件输出失败……");
			LOGGER.error(LOGGER.getName()+ " : ExprotKnowledge XStream  knowledgesObject to xmlFile:"+e.getMessage());
		}

	}

	/**
	 * For each given item, resolves the stored object, counts its references for progress,
	 * collects the item and its reachable references, and writes .dat files for file-type objects.
	 * Each item yields one group added to knowledgesObject.
	 */
	public void getSerializeDNObject(KnowledgeInfo[] knowledgeInfos,
			KnowledgesObject knowledgesObject) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(LOGGER.getName()
					+ " : ExportKnowledge excute getSerializeDNObject method, the parameters are 1)knowledgeInfos:"
					+ knowledgeInfos + "2)knowledgesProperty"
					+ knowledgesProperty);
		} else if (LOGGER.isInfoEnabled()) {
			LOGGER.info("******get serialize DNObject");
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		List list = new ArrayList();
		for (int i = 0; i < knowledgeInfos.length; i++) {
			// Continues from whatever srcCnt already holds, so numbering runs across directories
			// and earlier inputs.
			srcCnt = srcCnt + 1;
			list.clear();
			countUnit = 0;
			this.knowledgesProperty = new KnowledgesProperty();

			// 源知识项对象
			knowledgeInfo = KnowledgeInfo.setKnowledgeInfo(knowledgeInfos[i]
					.getVolumeName(), knowledgeInfos[i].getKnowledgeID(),
					knowledgeInfos[i].getKnowledgeName(),
					knowledgeInfos[i].getKnowledgeType());
			setKnowledgeInfo(knowledgeInfo);
			
			boolean isFileTypeKnowledge = Util.isFileTypeKnowledge(knowledgeInfo.getKnowledgeType());
			if (isFileTypeKnowledge)
			{
				// File-type items are always looked up as type 21, whatever type was requested, so
				// initDNObject queries the same type the directory code assigns.
				knowledgeInfo.setKnowledgeType(21);
			}
			initDNObject();
			
			progress.setExecuteTime(progress.getFormateSystemTime());
			progress.setExecuteObjectName(knowledgeInfo.getKnowledgeName());
			progress.setKnowledgeIndex(srcCnt);
			// The counter restarts per source, but _hm keeps its keys, so the count covers only
			// objects not already counted for an earlier source.
			totalRelatedknowledgeCount = 0;
			int totalCount = getTotalRelatedKnowledges(srcObj, knowledgeInfo
					.getVolumeName());
			progress.setRelatedKnowledgeCount(totalCount);

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug(LOGGER.getName()
						+ " : ExportKnowledge excute getSerializeDNObject method, the knowledgeInfo is:"
						+ knowledgeInfo.getVolumeName() + " 2)knowledgeID:"
						+ knowledgeInfo.getKnowledgeID() + " 3)knowledgeName:"
						+ knowledgeInfo.getKnowledgeName() + " 4)knowledgeType:"
						+ knowledgeInfo.getKnowledgeType());
			} else if (LOGGER.isInfoEnabled()) {
				LOGGER
						.info("正在导出第" + srcCnt + "个源知识项："
								+ knowledgeInfo.getKnowledgeName());
				LOGGER
						.info("该源知识项关联知识项的数量为：" + totalCount);
			}
			// Fills list with the source item first, then its references; on failure list keeps
			// what was collected before the exception.
			initExportList(list);
			DNObject o;
			if(list!=null && !list.isEmpty()){
				
				for(int k=0;k<list.size();k++){
					KnowledgeInfo ki = (KnowledgeInfo)list.get(k);
					o = ki.getKnowledgeProperty();
					boolean isFileType = Util.isFileTypeKnowledge(o.fetchIdentify());
					if (isFileType){
						// A FileProperty with type "-" is a directory and has no data file; every
						// other file-type object gets one.
						if (o.fetchIdentify()==Const.ID_FILEPROPERTY)
						{
							fileProperty= (FileProperty)o;
							if (!fileProperty.getFileTypeName().equals("-"))
							{
								progress.setExecuteTime(progress.getFormateSystemTime());
								progress.setExecuteInfo("正在写"+fileProperty.getName()+".dat文件……");
								writeDatXML(ki.getKnowledgeProperty(),childFolderPath);
							}
						}
						else
						{
							progress.setExecuteTime(progress.getFormateSystemTime());
							progress.setExecuteInfo("正在写"+o.getName()+".dat文件……");
							writeDatXML(ki.getKnowledgeProperty(),childFolderPath);
						}
						
					}
						
				}
			}
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("******过滤相同的引用，该源知识项及其关联的知识项总数为："
						+ list.size());
			}
			// The group is added even when initExportList failed partway, holding whatever was
			// collected.
			knowledgesProperty.getKnowledgeInfos().addAll(list);
			
			knowledgesObject.getKnowledgesProperty().add(knowledgesProperty);
		}
	}

	/**
	 * Does nothing except set state 2 and an info message when knowledgeInfo is null. Otherwise
	 * the source item is added first and the reference walk follows, so a resolved source is
	 * items[0].
	 */
	public void initExportList(List items)
	{
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(LOGGER.getName()+" :ExportKnowledge excute InitExport method, the knowledgeInfo is: items"+items);  	    
		}
		if(knowledgeInfo!=null)
		{
			try 
			{
				exportSrcKnowledge(items);
				exportRefKnowledge(srcObj,items);

			} 
			catch (Exception e) 
			{
				progress.setExecuteTime(progress.getFormateSystemTime());
				progress.setExecuteObjectName(srcObjName());
				progress.setKnowledgeFailCount(++exportFailCount);
				progress.setExecuteInfo("第"+srcCnt+"个源知识项导出失败……");
			}

		}	
		else
		{
			progress.setExecuteTime(progress.getFormateSystemTime());
			progress.setState(2);
			progress.setExecuteInfo("知识项信息(KnowledgeInfo)为空……");
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.debug(LOGGER.getName()+" : knowledgeInfo is null");  	    
			}
		}
	}
	/**
	 * Adds the converted source object to items; when srcObj is null nothing is added, yet a
	 * success report is still recorded.
	 */
	private void exportSrcKnowledge(List items)
	{
		if(LOGGER.isDebugEnabled())
		{
			LOGGER.debug(LOGGER.getName()+" : ExportKnowledge excute ExportSrcKnowledge method, the parameters are 1)items:"+items);  	    
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		progress.setExecuteObjectName(srcObjName());
		progress.setExecuteInfo("正在执行导出源知识项操作……");

		try 
		{	

			if(srcObj!=null)
			{
				KnowledgeInfo tempKnowledgeInfo= KnowledgeSwitch.getKnowledgeXML(srcObj, knowledgeInfo.getVolumeName()); 
				items.add(tempKnowledgeInfo);
			}
			else
			{
				if(LOGGER.isDebugEnabled())
					LOGGER.debug("srcObj is null");
			}
			ExecuteReport er = new ExecuteReport();
			er.setExcuteResult(true);
			er.setExcuteCondition("第"+srcCnt+"个源知识项"+srcObjName()+"操作成功……");
			operationList.add(er);
		} 
		catch (Exception e)
		{

			progress.setExecuteTime(progress.getFormateSystemTime());
			progress.setExecuteObjectName(srcObjName());
			progress.setExecuteInfo("第"+srcCnt+"个源知识项"+srcObjName()+"操作失败……");
			if(LOGGER.isDebugEnabled())
			{
				LOGGER.warn(LOGGER.getName()+" : export "+knowledgeInfo.getKnowledgeName()+" fail");  
			}
		}
	}
	
	/**
	 * @function 递归判断是否添加目录或集合
	 */
	private void recursionCatalog(String volumeName,String parentId,List items)
	{
		// Recursion stops at a null parent, "0" or one of the listed reserved ids; any other id is
		// looked up as a parent record.
		if (!(parentId==null || parentId.equals("0") || parentId.equals("bdo") || parentId.equals("ddo") || parentId.equals("odo") 
				|| parentId.equals("ado") || parentId.equals("con") || parentId.equals("dnm") || parentId.equals("dnf") || 
				parentId.equals("dnv")))
		{
			progress.setExecuteTime(progress.getFormateSystemTime());
			progress.setExecuteInfo("正在递归上层目录或集合……");
			serializableCategory(knowledgeInfo.getVolumeName(),parentId,items);
		}
	}
	/**
	 * Adds the parent record and then its ancestors to items. Because the lookup and recursion run
	 * before the child is added, a file item f in folder A inside B yields A, B, f.
	 */
	public void serializableCategory(String volumeName, String parentId,
			List items) {
		if (LOGGER.isDebugEnabled()) {
			LOGGER
					.debug(LOGGER.getName()
							+ " : ExportKnowledge excute serializableCategory method");
		}
		DNObject dnObject = KnowledgeQuery.getDNObjectById(volumeName,
				21, parentId);
		// parentId may hold a name rather than an id, so the name lookup is the fallback; if both
		// fail the chain ends silently.
		if (dnObject == null){
			dnObject = KnowledgeQuery.getDNObjectByName(volumeName,
					21, parentId);
		}
		if(dnObject==null){
			return;
		}

		// The seen check stops the climb once a folder already exported is reached, and guards
		// against a parent chain that loops.
		if (!hm_DNObject.containsKey(dnObject.getId()+dnObject.getName())) {
			progress.setExecuteTime(progress.getFormateSystemTime());
			progress.setExecuteObjectName(dnObject.getName());
			progress.setExecuteInfo("上层目录或集合名称为"+dnObject.getName());
			KnowledgeInfo tempKnowledgeInfo = KnowledgeSwitch
					.getKnowledgeXML(dnObject, knowledgeInfo.getVolumeName());
			items.add(tempKnowledgeInfo);
			hm_DNObject.put(dnObject.getId()+dnObject.getName(), dnObject);
			String pID=tempKnowledgeInfo.getParentId();
			recursionCatalog(knowledgeInfo.getVolumeName(),pID,items);
		}
	}

	/**
	 * Depth-first walk over the references of o. Each unseen, non-null object is numbered,
	 * converted, preceded by its folder chain when it is a file type, marked as seen, added to
	 * items and then walked in turn.
	 */
	private void exportRefKnowledge(DNObject o,List items) 
	{

		if (LOGGER.isDebugEnabled()) 
		{
			LOGGER.debug(LOGGER.getName()+ " : ExportKnowledge excute ExportRefKnowledge method");
		}
		progress.setExecuteTime(progress.getFormateSystemTime());
		progress.setExecuteInfo("正在执行导出关联知识项操作……");
		if (LOGGER.isInfoEnabled()) 
		{
			LOGGER.info("正在执行导出关联知识项操作……");
		}
		KnowledgeInfo tempKnowledgeInfo=null;
		DNObject[] objects = ReferencedKnowledgeQuery.getReferencedObjs(
				knowledgeInfo.getVolumeName(), o);

		if (objects != null) 
		{

			for (int i = 0; i < objects.length; i++) 
			{

				if (objects[i] != null
						&& !hm_DNObject.containsKey(objects[i].getId() + objects[i].getName())) 
				{
					progress.setExecuteTime(progress.getFormateSystemTime());
					progress.setExecuteObjectName(objects[i].getName());
					// countUnit increments before conversion, so a failed object still uses up a
					// number.
					progress.setRelatedKnowledgeIndex(++countUnit);
					progress.setExecuteInfo("正在导出第"+countUnit+"个关联知识项……");
					if (LOGGER.isInfoEnabled()) 
					{
						LOGGER.info("正在导出第" + srcCnt + "个源知识项的第"
								+ countUnit + "个关联知识项");
					}

					// The conversion sits outside the try, so an exception here propagates to
					// initExportList and stops the whole walk for this source item.
					tempKnowledgeInfo = KnowledgeSwitch
							.getKnowledgeXML(objects[i], knowledgeInfo
									.getVolumeName());
					try 
					{
						boolean isFileTypeKnowledge = Util.isFileTypeKnowledge(objects[i].fetchIdentify());
						progress.setExecuteTime(progress.getFormateSystemTime());
						progress.setExecuteInfo("正在检查所关联的知识项是否为文件类型……");
						// The folder chain is added before the item itself, so parents precede
						// their contents in items.
						if(isFileTypeKnowledge && tempKnowledgeInfo!=null){
							String parentId=tempKnowledgeInfo.getParentId();
							recursionCatalog(knowledgeInfo.getVolumeName(),parentId,items);
						}
						// Marking before the recursive call keeps a reference cycle from recursing
						// again.
						hm_DNObject.put(objects[i].getId()+objects[i].getName(), objects[i]);
						items.add(tempKnowledgeInfo);
						ExecuteReport er = new ExecuteReport();
						er.setExcuteResult(true);
						er.setExcuteCondition("第"+srcCnt+"个源知识项的第"+countUnit+"个关联知识项"+objects[i].getName()+"操作成功……");
						operationList.add(er);
						
						// Recursion into the references of each newly exported object. The
						// hm_DNObject check above stops repeats, because every exported object
						// is put into the map.
						exportRefKnowledge(objects[i],items);
					} 
					catch (Exception e) 
					{
						// Only progress records this failure; no failure report is added to
						// operationList, and the walk moves on to the next sibling.
						progress.setExecuteInfo("第"+srcCnt+"个源知识项的第"+countUnit+"个关联知识项"+objects[i].getName()+"操作失败……");
						if(LOGGER.isDebugEnabled())
						{
							LOGGER.warn(LOGGER.getName()+" : export "+knowledgeInfo.getKnowledgeName()+" fail");  
						}
					}
				}
			}
		}
	}



	/**
	 * Reads the stored content of object from the current volume and writes it as name + .dat
	 * postfix under the output folder; any failure is recorded in progress and the log and not
	 * rethrown.
	 */
	private void writeDatXML(DNObject object,String childFolderPath) 
	{
		byte[] fileContentDat = null;
		try 
		{
			fileContentDat = ExtUtil.readKnowledgeData(knowledgeInfo
					.getVolumeName(), object);
			
			if(object instanceof FileProperty){
				FileProperty file = (FileProperty)object;
				
				// Only FileProperty content with file type "con" (any case) is encrypted, with a
				// CryptData built from Util.getCode(); all other content is written as read.
				if("con".equalsIgnoreCase(file.getFileTypeName())){
					CryptData cryptData = new CryptData(Util.getCode());
					fileContentDat = cryptData.encryptionByteData(fileContentDat);
				}
			}
			
			// The file name uses only the object name, so two objects with the same name write to
			// the same path and the later one replaces the earlier.
			Util.changeBinaryToFile(fileContentDat,childFolderPath+object.getName()+DNDtsProperties.getPostFixDat());

		} 
		catch (Exception e) 
		{
			progress.setExecuteTime(progress.getFormateSystemTime());
			// A failure here sets state 1 and leaves the rest of the export running.
			progress.setState(1);
			progress.setExecuteInfo("写"+object.getName()+DNDtsProperties.getPostFixDat()+"文件失败……");
			LOGGER.error("ExportRefKnowledge saveXML is failed "
					+ e.getMessage());
		}
	}
	private String srcObjName() {
		// Falls back to the requested name when the lookup found nothing; knowledgeInfo must be
		// set.
		return srcObj != null ? srcObj.getName() : knowledgeInfo.getKnowledgeName();
	}
	public KnowledgeInfo getKnowledgeInfo() {
		return knowledgeInfo;
	}

	public void setKnowledgeInfo(KnowledgeInfo knowledgeInfo) {
		this.knowledgeInfo = knowledgeInfo;
	}
	
	/**
	 * Counts distinct reachable references depth-first, keyed by id plus name, accumulating in
	 * totalRelatedknowledgeCount and returning its value. The caller must reset that field first.
	 * Example: A refers to B and C, and B refers to C; counting from A gives 2.
	 */
	public int getTotalRelatedKnowledges(DNObject object, String volumeName) {
		if (object != null) {
			DNObject[] objects = ReferencedKnowledgeQuery.getReferencedObjs(volumeName,
					object);
			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					try {
						if (objects[i] != null
								&& !_hm.containsKey(objects[i].getId() + objects[i].getName())) {
							totalRelatedknowledgeCount++;
							_hm.put(objects[i].getId()+objects[i].getName(), objects[i]);
							// Deeper levels use the volume of knowledgeInfo rather than the
							// volumeName parameter.
							getTotalRelatedKnowledges(objects[i],knowledgeInfo
									.getVolumeName());
						}
					} catch (Exception e) {
						// A failure on one reference is printed and skipped; the count keeps what
						// was reached before it.
						e.printStackTrace();
					}
				}
			}
		}
		return totalRelatedknowledgeCount;
	}
	public Progress getProgress() {
		return progress;
	}

	public void setProgress(Progress progress) {
		this.progress = progress;
	}
	/**
	 * Removes later entries whose name and id both equal an earlier entry, keeping the first
	 * occurrence in place. Example: [A1, B2, A1, A1] becomes [A1, B2].
	 */
	public void distinctListElement(List list) {
		KnowledgeInfo knowledgeInfo;
		for (int i = 0; i < list.size(); i++) {
			knowledgeInfo = (KnowledgeInfo) list.get(i);
			String knowledgeName = knowledgeInfo.getKnowledgeName();
			String knowledheID = knowledgeInfo.getKnowledgeID();
			for (int j = i + 1; j < list.size(); j++) {
				KnowledgeInfo knowledgeInfoCompare = (KnowledgeInfo) list
						.get(j);
				String knowledgeNameCompare = knowledgeInfoCompare
						.getKnowledgeName();
				String knowledgeIDCompare = knowledgeInfoCompare
						.getKnowledgeID();
				if (knowledgeNameCompare.equals(knowledgeName)
						&& knowledgeIDCompare.equals(knowledheID)) {
					list.remove(j);
					// stay on this index: the next element has shifted into it
					j--;
				}
			}
		}
	}
}

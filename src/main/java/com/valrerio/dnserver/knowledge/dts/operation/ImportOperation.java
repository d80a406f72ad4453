/*
 * Imports a zipped knowledge package into a target volume, either from a file path or from bytes
 * written to a temporary file. checkKnowledge must run first: it calls init, which unzips the
 * package into the import temp directory and parses its property XML into klsObj. It then reports,
 * for each group of related items, which names already exist in the volume. importKnowledges walks
 * the same groups, creating missing parents in the package first, and holds back "dns"/"dnr"
 * documents until the rest of the group is done. Progress is updated throughout, and the shared
 * maps stop any item from being imported twice.
 */
package com.valrerio.dnserver.knowledge.dts.operation;

import com.valrerio.auth.CryptData;
import com.valrerio.dnserver.ExtUtil;
import com.valrerio.dnserver.knowledge.dts.object.CheckInfo;
import com.valrerio.dnserver.knowledge.dts.object.CheckResult;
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

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 数据导入迁移工具类
 */
public class ImportOperation
{
	/**
	 * Static, so setLogger swaps the logger for every instance at once.
	 */
	private static Logger logger = Logger.getLogger(ImportOperation.class.getName());
	
	/**
	 * 导入包名称
	 */
    private String zipFile;
    
    /**
     * 导入包解压后的临时目录
     */
    private String tempFolder;
    
    /**
     * 所有知识项解析和的对象（包括属性和父子关系）
     */
    private KnowledgesObject klsObj;
    
    /**
     * 导入的目标空间
     */
    private String volumeName;
    
    /**
     * 存储已经处理过的知识项，根据旧知识ID和知识项名字作key
     */
    private HashMap knowledges = new HashMap();
    
    /**
     * 检验结果对象
     */
    private CheckResult checkResult = new CheckResult();
    
    /**
     * 导入进度对象
     */
    private Progress progress = new Progress();
    
    /**
     * 导入失败的计数
     */
    private int importFailCount;
    
    /**
     * 旧文件夹名字和新ID对应的map
     */
    private HashMap oldNewFolderName = new HashMap();
    
    /**
     * 记录需要放到最后导入的知识项
     */
    private HashMap finalImportDNObjects = new HashMap();
    
    /**
     * 构造方法
     * @param zipFile
     * @param volumeName
     */
    public ImportOperation(String zipFile,String volumeName)
    {
    	this.zipFile = zipFile;
    	this.volumeName = volumeName;
    	
    	// Both constructors leave the progress in state 3 when they succeed; the byte-array
    	// constructor sets state 1 instead if writing the file fails.
    	progress.setState(3);
    }
    
    /**
     * 构造方法
     * @param b
     * @param volumeName
     */
    public ImportOperation(byte[] b,String volumeName)
    {
    	// The uploaded bytes are written to a uniquely named file, so concurrent imports do not
    	// share the same path.
    	String tempPath = null;
    	try
    	{
    		// The file gets the "import" prefix and the configured zip name as its suffix, and is
    		// created inside the import temp directory; if that directory does not exist, the
    		// catch below runs.
    		File tempFile = File.createTempFile("import", DNDtsProperties.getZipFileName(), new File(DNDtsProperties.getProjectPath() + DNDtsProperties.getCreateFolderTempPathOfImport()));
    		// The file is removed only when the JVM exits normally; ending deletes tempFolder, not
    		// this file.
    		tempFile.deleteOnExit();
    		tempPath = tempFile.getPath();
    		Util.changeBinaryToFile(b,tempPath);
    	}
    	catch(Exception e)
    	{
    		// 解压缩异常
    		progress.setState(1);
        	progress.setExecuteInfo("解压缩导入包失败！");
    		logger.error("unZipFile is error...");
    		// On this path zipFile stays null, so a later init receives null.
    		return;
    	}
    	this.zipFile = tempPath;
    	this.volumeName = volumeName;
    	
    	progress.setState(3);
    }
    
    /**
     * 初始化相关信息，供需要这些信息的方法调用
     * @param zipFile
     */
    private void init(String zipFile)
    {
    	// Each failure path sets state 1 and returns early, leaving klsObj null; callers detect
    	// failure through klsObj alone, since nothing is thrown.
    	String unzipFolder = null;
    	
    	if(logger.isDebugEnabled())
    	{
	    	logger.debug("volumeName is -- " + volumeName + "; zipFile is -- " + zipFile);
    	}
    	
    	// 首先解压缩
    	progress.setExecuteInfo("正在解压缩导入包");
    	
    	try
    	{
    		// The returned value is the extracted folder's name relative to the import temp
    		// directory, which is joined back onto that directory below.
    		unzipFolder = Util.unZipFile(zipFile,DNDtsProperties.getProjectPath() + DNDtsProperties.getCreateFolderTempPathOfImport());
    	}
    	catch(Exception e)
    	{
    		// 解压缩异常
    		progress.setState(1);
        	progress.setExecuteInfo("解压缩导入包失败！");
    		logger.error("unZipFile is error...");
    		return;
    	}
    	
    	progress.setExecuteInfo("正在获取导入必要的信息");
    	if(logger.isInfoEnabled())
		{
    		logger.info("解压要导入包完成...");
		}
    	
    	// A null folder name is reported as a missing property file, though it is detected before
    	// any file is opened.
    	if(unzipFolder == null)
    	{
    		// 属性文件找不到
    		progress.setState(1);
        	progress.setExecuteInfo("找不到导入属性文件！");
    		logger.error("找不到属性文件...");
    		return;
    	}
    	
    	// ending, replaceFileData and importKnowledge all build paths from tempFolder, so it is
    	// set only after a successful unzip.
    	tempFolder = DNDtsProperties.getProjectPath() + DNDtsProperties.getCreateFolderTempPathOfImport() + unzipFolder;
    	// 从临时目录下取得属性文件
    	String propertyFile = tempFolder + DNDtsProperties.getFileProperty();
    	
    	progress.setExecuteInfo("正在反序列化导入属性文件！");
    	// 将属性文件反序列化为对象
    	try
    	{
	    	// If parsing throws, the catch removes the folder that was just extracted before
	    	// setting state 1.
	    	klsObj = KnowledgeSwitch.getKnowledgesObjectByXML(propertyFile);
    	}
    	catch(Exception e)
    	{
    		// 属性文件反序列化错误
    		ending();
    		progress.setState(1);
        	progress.setExecuteInfo("反序列化导入属性文件失败！");
    		logger.error("反序列化导入对象出错...");
    		return;
    	}
    	
    	if(logger.isInfoEnabled())
		{
    		logger.info("反序列化导入对象完成...");
		}
    }
    
    /**
     * 检验导入的知识对象
     * @return CheckResult
     */
    public CheckResult checkKnowledge() throws Exception
    {
    	// 初始化数据
    	init(zipFile);
    	
    	// When init failed, checkResult is returned in its initial state without any check being
    	// run.
    	if(klsObj != null && volumeName != null)
    	{
    		if(logger.isInfoEnabled())
    		{
    			logger.info("开始执行校验操作...");
    		}
    		
    		List checkInfos = new ArrayList();
    		List knowledgesProperty = klsObj.getKnowledgesProperty(); // 取得全部属性相关
	    	
	    	Iterator knowledgesPropertyIterator = knowledgesProperty.iterator();
	    	while(knowledgesPropertyIterator.hasNext())
	    	{
	    		KnowledgesProperty knowledgesProperties = (KnowledgesProperty)knowledgesPropertyIterator.next();
	    		if(knowledgesProperties != null && knowledgesProperties.getKnowledgeInfos() != null)
	    	   	{
	    			progress.setExecuteInfo("正在检验目标中是否有同名知识项");
	    			if(logger.isInfoEnabled())
	    			{
	    				logger.info("正在检验目标中是否有同名知识项");
	    			}
	    			// Returns an empty array, never null, when no item in the group clashes with
	    			// the volume.
	    			String[] dupReferencedKnowledges = getIteranceKnowledgeName(volumeName,knowledgesProperties);
	    			CheckInfo checkInfo = new CheckInfo();
	    			// Each group is reported under the name of its first item.
	    			checkInfo.setKnowledgeName((knowledgesProperties.getFirstKnowledgeInfo()).getKnowledgeName());
	    			if(dupReferencedKnowledges != null && dupReferencedKnowledges.length > 0)
	    			{
	    				// 有重名的
	    				checkInfo.setIfExists(true);
	    				checkInfo.setDupReferencedKnowledges(dupReferencedKnowledges);
	    			}
	    			else
	    			{
	    				checkInfo.setIfExists(false);
	    			}
	    			checkInfos.add(checkInfo);
	    	   	}
	    	}
	    	
	    	// The result is true whenever at least one group was examined, not only when
	    	// duplicates exist. For example, two groups with one clash give two CheckInfos and
	    	// result true, with ifExists true on just one of them.
	    	if(checkInfos.size() > 0)
	    	{
	    		checkResult.setResult(true);
	    		checkResult.setCheckInfos((CheckInfo[])checkInfos.toArray(new CheckInfo[]{}));
	    	}
	    	else
	    	{
	    		checkResult.setResult(false);
	    	}
    	}
    	return checkResult;
    }
    
    /**
     * 导入知识项到空间
     * @param parentId
     * @param userOperation
     * @return boolean
     */
    public boolean importKnowledges(String parentId, int userOperation)
    {
    	// State 5 is set even when klsObj is missing; the fall-through at the end then overwrites
    	// it with 1.
    	progress.setState(5);
    	
    	if(klsObj != null && volumeName != null)
    	{
    		if(logger.isInfoEnabled())
    		{
    			logger.info("开始执行导入操作...");
    		}
	    	// i counts groups and feeds the 1-based knowledge index and the report texts.
	    	int i = 0;
	    	
	    	// 取得全部属性相关
    		List knowledgesProperty = klsObj.getKnowledgesProperty();
    		if(knowledgesProperty != null)
    		{
    			progress.setKnowledgeCount(knowledgesProperty.size());
    		}
    		Iterator knowledgesPropertyIterator = knowledgesProperty.iterator();
	    	try
	    	{
	    		boolean allSuccess = true;
	    		while(knowledgesPropertyIterator.hasNext())
	    		{
		    		KnowledgesProperty knowledgesProperties = (KnowledgesProperty)knowledgesPropertyIterator.next();
		    		List knowledgeInfos = knowledgesProperties.getKnowledgeInfos(); // 取得全部相关的知识项
		    		try
		    		{
		    			List reportList = new ArrayList();
		    			
		    			if(knowledgesProperties != null && knowledgesProperties.getKnowledgeInfos() != null)
				    	{
		    				KnowledgeCheck ck = new KnowledgeCheck();
			    			progress.setKnowledgeIndex(i + 1);
			    			if(knowledgeInfos != null)
				    		{
				    			progress.setRelatedKnowledgeCount(knowledgeInfos.size());
				    		}
			    			if(logger.isInfoEnabled())
			    			{
			    				logger.info(".");
			    			}
			    			
				    		// Items run in list order. recursionParentKnowledge may import an
				    		// item's parents before the item itself, and the knowledges cache
				    		// makes a parent reached again later return at once.
				    		for(int j = 0; j < knowledgeInfos.size(); j++)
				    		{
				    			ExecuteReport er = new ExecuteReport();
				    			KnowledgeInfo knowledgeInfo = (KnowledgeInfo)knowledgeInfos.get(j);
				    			progress.setState(5);
			    				progress.setExecuteInfo("正在执行导入操作");
			    				progress.setExecuteObjectName(knowledgeInfo.getKnowledgeName());
			    				progress.setRelatedKnowledgeIndex(j + 1);
			    				if(logger.isInfoEnabled())
				    			{
			    					logger.info("正在导入第" + (i + 1) + "个源知识项的第" + (j + 1) + "个关联知识项");
				    			}
			    				try
			    				{
			    					// ck is created once per group and shared by every item and
			    					// deferred import in it.
			    					recursionParentKnowledge(parentId,knowledgeInfo,userOperation,ck);
			    					if(logger.isInfoEnabled())
					    			{
				    					logger.info("[" + knowledgeInfo.getKnowledgeName() + "]已操作...");
					    			}
				    				
				    				er.setExcuteResult(true);
				    				er.setExcuteCondition("第" + (i + 1) + "个源知识项的第" + (j + 1) + "个关联知识项" + knowledgeInfo.getKnowledgeName() + "操作成功...");
				    				reportList.add(er);
			    				}
			    				catch(Exception e)
			    				{
			    					allSuccess = false;
			    					// A failing item is counted, and the loop moves on to the next
			    					// item instead of aborting the group.
			    					progress.setKnowledgeFailCount(++importFailCount);
					    			er.setExcuteResult(false);
				    				er.setExcuteCondition("第" + (i + 1) + "个源知识项的第" + (j + 1) + "个关联知识项" + knowledgeInfo.getKnowledgeName() + "操作失败...");
				    				reportList.add(er);
				    			}
				    		}
				    		
				    		// 再循环一次，导入推迟到最后的文档知识项
				    		// 获得最后需要导入的元素
				    		Iterator iter = finalImportDNObjects.entrySet().iterator();
				    		// finalImportDNObjects is never cleared, so entries deferred by
				    		// earlier groups come round again. On those passes the knowledges
				    		// cache returns the stored info without creating anything a second
				    		// time.
				    		int j = 0;
				    		if(finalImportDNObjects.size() > 0) {
				    			progress.setRelatedKnowledgeCount(finalImportDNObjects.size());
				    		}
				    		while(iter.hasNext())
				    		{
				    			Map.Entry entry = (Map.Entry)iter.next();
				    			
				    			KnowledgeInfo klinfo = (KnowledgeInfo)entry.getValue();
				    			progress.setState(5);
			    				progress.setExecuteInfo("正在执行后续导入操作");
			    				progress.setExecuteObjectName(klinfo.getKnowledgeName());
			    				progress.setRelatedKnowledgeIndex(j + 1);
			    				// Passing non-null bytes skips the deferral check in
			    				// importKnowledge, so the document is created now and not queued
			    				// again. Any exception here leaves the whole group to the catch
			    				// below.
			    				importKnowledge(userOperation,ck,klinfo,true,this.replaceFileData(klinfo));
			    				j++;
						    }
				    		
				    		// Only groups with a non-null item list advance i.
				    		i++;
				    	}
		    		}
		    		catch(Exception ee)
		    		{
	    				// 知识导入失败
	    				// 处理失败信息
	    				allSuccess = false;
	    				// A group-level failure is counted once and named after the group's first
	    				// item.
	    				progress.setExecuteTime(progress.getFormateSystemTime());
	    				progress.setExecuteObjectName(((KnowledgeInfo)knowledgeInfos.get(0)).getKnowledgeName());
	    				progress.setKnowledgeFailCount(++importFailCount);
	    			}
	    		}
	    		// allSuccess is cleared by any failed item or group, so a completed run ends in
	    		// state 6 only when nothing failed.
	    		if(allSuccess)
	    		{
	    			progress.setState(6);
	    		}
	    		else
	    		{
	    			progress.setState(2);
	    		}
	    		progress.setExecuteInfo("导入完成");
	    		// The temp folder is removed whether or not single items failed; only an exception
	    		// outside the group catch reaches the state-1 path below.
	    		ending();
	    		
	    		if(logger.isInfoEnabled())
				{
		    		logger.info("导入完成...");
				}
	    		return true;
	    	}
	    	catch(Exception e)
	    	{
	    		// 导入过程异常
	    		ending();
	    		// Reached by exceptions outside the per-group catch, for example a null group
	    		// entry whose getKnowledgeInfos call runs before that catch.
	    		progress.setState(1);
	        	progress.setExecuteInfo("导入失败");
	    		logger.error("出错，导入失败...");
	    		return false;
	    	}
    	}
    	// Reached when init never produced klsObj or no volume was given; the message names the
    	// property file whatever the cause.
    	ending();
    	progress.setState(1);
    	progress.setExecuteInfo("找不到导入属性文件！");
    	logger.error("property file is not exits...");
    	return false;
    }
    
    /**
     * 结束时的操作，删除临时目录
     */
    private void ending()
    {
    	// tempFolder is null when unzipping failed, so there is nothing to delete.
    	if(tempFolder == null)
		{
    		return;
		}
    	// 删除临时文件夹
    	File tempFolderf = new File(tempFolder);
    	Util.deleteAssignFolder(tempFolderf);
    	// File.delete removes only an empty directory, so its contents are cleared first.
    	tempFolderf.delete();
    }
    
    // 真正创建的方法：文件型知识项和普通型知识项分开处理
    private String createDNObject(DNObject dno,String dataPath,boolean isFileTypeKnowledge,boolean isCover, byte[] fileDataByte) throws Exception
    {
    	// 判断是否是文件类型的知识项还是普通的知识项
		if(isFileTypeKnowledge)
		{
			// 进入文件创建逻辑
			FileProperty fileProperty = (FileProperty)dno;
			// With no bytes supplied, a file is read from its .dat data file, after checking that
			// the path stays inside the temp folder. Folders ("-") go on with null data.
			if(fileDataByte == null) {
				if(!"-".equals(fileProperty.getFileTypeName())) {
					// 只对不是文件夹的做处理
					fileDataByte = Util.changeFileContentToBinary(checkDataPath(dataPath));
					
					// If decryption throws, the bytes read from the file are used unchanged.
					if("con".equalsIgnoreCase(fileProperty.getFileTypeName())) {
						try {
				    		// 创建加密对象
				    		CryptData cryptData = new CryptData(Util.getCode());
				    		// 解密
				    		fileDataByte = cryptData.decryptionByteData(fileDataByte);
				    	} catch(Exception e) {}
					}
				}
			}
			// isCover selects replacing an existing entry over creating a new one; both calls
			// return the new id string.
			if(isCover)
			{
				return ExtUtil.replaceFileProperty(volumeName,fileProperty, fileDataByte);
			}
			return ExtUtil.createFileProperty(volumeName,fileProperty, fileDataByte);
		}
		else
		{
			// Non-file knowledge carries no data bytes, so dataPath and fileDataByte are ignored
			// here.
			if(isCover)
			{
				// 进入创建知识项逻辑
				return ExtUtil.replaceDNObject(volumeName,dno);
			}
			return ExtUtil.createDNObject(volumeName,dno,false);
		}
    }
    
    // 反射取值
    private String getValueByMethod(Class c,String methodName,DNObject dno) throws Exception
    {
    	Method method = null;
    	try
    	{
    		// A null parameter array asks for a method with no parameters. A class without such a
    		// getter yields null, which is how non-file objects end up with no fileTypeName.
    		method = c.getMethod(methodName,null);
    	}
    	catch(NoSuchMethodException e)
    	{
    		method = null;
    	}
    	if(method != null)
    	{
    		// The getter's result is cast to String, so it must return a String or null.
    		return (String)method.invoke(dno,null);
    	}
    	return null;
    }
    
    // 反射赋值
    private void setValueByMethod(Class c,String methodName,DNObject dno,String value) throws Exception
    {
    	Method method = null;
    	try
    	{
    		// Only a setter taking a single String is looked up; any other signature counts as
    		// missing.
    		method = c.getMethod(methodName,String.class);
    	}
    	catch(NoSuchMethodException e)
    	{
    		method = null;
    	}
    	if(method != null)
    	{
    		// When the class lacks the setter, the value is silently not set, and callers get no
    		// sign of it.
    		method.invoke(dno,value);
    	}
    }
    
    /**
     *  只对文档实体做特殊处理
     * @param klinfo
     * @return
     */
    private boolean isNeedFinalImport(KnowledgeInfo klinfo) {
    	
    	// 只处理文档实体类型
    	if(klinfo.getKnowledgeType() != 21) {
    		// Only type 21, the type treated as file knowledge elsewhere, can be deferred.
    		return false;
    	}

    	FileProperty file = (FileProperty)klinfo.getKnowledgeProperty();
    	
    	// 对文档型知识做处理
    	if(file.getFileTypeName().equalsIgnoreCase("dns")) {
    		// File type names are matched case-insensitively, so "DNS" and "dns" both defer.
    		return true;
    	}
    	
    	// 对文档型知识做处理
    	if(file.getFileTypeName().equalsIgnoreCase("dnr")) {
    		return true;
    	}
    	
    	return false;
    }
    
    /**
     * Reads an item's .dat data from the temp folder, checking that the path stays inside it.
     * Returning non-null bytes is what lets importKnowledge create a deferred document instead of
     * queuing it again.
     */
    private byte[] replaceFileData(KnowledgeInfo klinfo) throws Exception{
    	// 导入知识文件路径
		String dataPath = tempFolder + klinfo.getKnowledgeName() + DNDtsProperties.getPostFixDat();
		// 转换为二进制文件
		byte[] fileDataByte = Util.changeFileContentToBinary(checkDataPath(dataPath));
    	
		FileProperty file = (FileProperty)klinfo.getKnowledgeProperty();
		
		return fileDataByte;
    }
    
    // 确认数据文件位于导入包的临时目录之内
    private String checkDataPath(String dataPath) throws Exception
    {
    	// Canonical paths resolve "." and ".." segments. With base /tmp/imp/x, the name "../y"
    	// gives /tmp/imp/y, which fails the prefix test and throws.
    	String base = new File(tempFolder).getCanonicalPath();
    	String target = new File(dataPath).getCanonicalPath();
    	// The trailing separator stops a sibling such as /tmp/imp/xy from passing as being inside
    	// /tmp/imp/x.
    	if(!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator))
    	{
    		throw new Exception("data file is outside the import folder: " + dataPath);
    	}
    	return dataPath;
    }
    
    /**
     * 检验知识项是否有同名的项
     * @param volumeName
     * @param knowledgesProperty
     * @return
     * @throws Exception
     */
    private String[] getIteranceKnowledgeName(
    		String volumeName,
    		KnowledgesProperty knowledgesProperty)throws Exception
    {
    	List iteranceKnowledgeNames = new ArrayList();
    	// A fresh KnowledgeCheck is used for each group.
    	KnowledgeCheck ck = new KnowledgeCheck();
    	List knowledgeInfos = knowledgesProperty.getKnowledgeInfos();
    	Iterator knowledgeInfosIterator = knowledgeInfos.iterator();
    	while(knowledgeInfosIterator.hasNext())
    	{
    		KnowledgeInfo knowledgeInfo = (KnowledgeInfo)knowledgeInfosIterator.next();
    		
    		if(knowledgeInfo != null)
    		{
    			DNObject dno = knowledgeInfo.getKnowledgeProperty();
    			Class c = dno.getClass();
    			String fileTypeName = getValueByMethod(c,"getFileTypeName",dno);
    			// Folders are matched through ExtUtil's folder lookup; every other item is checked
    			// by type and name.
    			if("-".equals(fileTypeName))
    	    	{
    	    		if(ExtUtil.isTheSameFolderExisted(volumeName, (FileProperty)dno))
    	    		{
    	    			iteranceKnowledgeNames.add(knowledgeInfo.getKnowledgeName());
    	    		}
    	    	}
    	    	else
    	    	{
    	    		if(ck.checkKnowledge(volumeName,knowledgeInfo.getKnowledgeType(), knowledgeInfo.getKnowledgeName()))
    	    		{
    	    			iteranceKnowledgeNames.add(knowledgeInfo.getKnowledgeName());
    	    		}
    	    	}
    	    }
    	}
    	
    	return (String[])iteranceKnowledgeNames.toArray(new String[]{});
    }
    
    /**
     * 递归导入知识
     * @param parentId
     * @param klinfo
     * @param userOperation
     * @param ck
     * @return
     * @throws Exception
     */
    private KnowledgeInfo recursionParentKnowledge(String parentId,KnowledgeInfo klinfo,int userOperation,KnowledgeCheck ck) throws Exception
    {
    	// 获取该知识项的父知识项
		KnowledgeInfo parentKlinfo = klsObj.getParentKnowledgeInfo(klinfo);
	    // 首先判断是否是文件知识
	    boolean isFileTypeKnowledge = false;
	    // Type 21 items are handled as FileProperty file knowledge, here and in createDNObject.
	    if(klinfo.getKnowledgeType() == 21)
	    {
	    	isFileTypeKnowledge = true;
	    }
	    // 取出dnObject
	    DNObject dno = klinfo.getKnowledgeProperty();
	    
	    if(dno != null)
	    {
	    	Class c = dno.getClass();
		    if(parentKlinfo == null)
		    {
		    	// 要么根结点，要么游离与空间之外的知识项
		    	if(isFileTypeKnowledge)
		    	{
		    		// A non-empty virtual flag from the item's old parent id makes the item keep
		    		// that parent.
		    		String virtualFlag = KnowledgeUtil.getVirtualFlag(klinfo.getParentId());
		    		FileProperty fileProperty = (FileProperty)dno;
		    		String paramsString = fileProperty.getParamsString();
		    		// Whichever way the paramsString test goes, the item is imported with its
		    		// parent unchanged.
		    		if(!"".equals(virtualFlag))
		    		{
		    			// 虚拟文件夹：不改动父节点，直接导入
		    			if(paramsString == null || paramsString.equals("") || paramsString.indexOf("fileTypeName=dnq") != -1)
		    			{
		    				// 不能
		    			}
		    			else
		    			{
		    				// 可以
		    				return importKnowledge(userOperation,ck,klinfo,isFileTypeKnowledge);
		    			}
		    			return importKnowledge(userOperation,ck,klinfo,isFileTypeKnowledge);
		    		}
			    	
			    	// 是文件类型，挂到指定的父节点上
			    	setValueByMethod(c,"setParentId",dno,parentId);
			    	// Both the object and its info are given the caller's parentId, so a top-level
			    	// file item hangs under the chosen target node.
			    	klinfo.setParentId(parentId);
			    	return importKnowledge(userOperation,ck,klinfo,isFileTypeKnowledge);
		    	}
		    	return importKnowledge(userOperation,ck,klinfo,isFileTypeKnowledge);
		    }
	    	
		    // The package parent is looked up in the volume; only a miss triggers the recursive
		    // creation below.
		    DNObject o = KnowledgeQuery.getDNObjectByKnowledgeInfo(volumeName,parentKlinfo);
		    
	    	if(o == null)
	    	{
	    		// 如果匹配不成功，递归再创建它的父节点
	    		KnowledgeInfo knowledgeInfo = recursionParentKnowledge(parentId,parentKlinfo,userOperation,ck);
	    		
    	    	if(dno instanceof FileProperty)
    	    	{
    	    		// Only FileProperty objects are re-pointed to the parent's new id; other
    	    		// objects keep their old parent reference.
    	    		setValueByMethod(c,"setParentId",dno,knowledgeInfo.getNewId());
    	    	}
    	    	return importKnowledge(userOperation,ck,klinfo,isFileTypeKnowledge);
	    	}
			// 父知识项已存在于空间中，直接挂到其下
			setValueByMethod(c,"setParentId",dno,o.getName());
			// The existing parent's name is used as the parent id; this only takes effect if the
			// class has setParentId(String).
			return importKnowledge(userOperation,ck,klinfo,isFileTypeKnowledge);
	    }
	    // A null knowledge property imports nothing, and the caller gets null.
	    return null;
    }
    
    /**
     * 导入单个知识项
     * @param userOperation
     * @param ck
     * @param klinfo
     * @param isFileTypeKnowledge
     * @return
     * @throws Exception
     */
    private KnowledgeInfo importKnowledge(int userOperation,KnowledgeCheck ck,KnowledgeInfo klinfo,boolean isFileTypeKnowledge) throws Exception{
    	// Null bytes mean "dns"/"dnr" documents are queued for the deferred pass instead of being
    	// created now.
    	return this.importKnowledge(userOperation, ck, klinfo, isFileTypeKnowledge,null);
    }
    
    /**
     * 导入单个知识项
     * @param userOperation
     * @param ck
     * @param klinfo
     * @param isFileTypeKnowledge
     * @param fileDataByte
     * @return
     * @throws Exception
     */
    private KnowledgeInfo importKnowledge(int userOperation,KnowledgeCheck ck,KnowledgeInfo klinfo,boolean isFileTypeKnowledge, byte[] fileDataByte) throws Exception{
    	// 如果是文档类型，则放到最后
    	if(fileDataByte == null && isNeedFinalImport(klinfo)) {
    		// The key is the old ID joined with the name; for example, ID "12" and name "Doc" give
    		// "12Doc". Returning null tells callers the item is not created yet.
    		this.finalImportDNObjects.put(klinfo.getKnowledgeID()+klinfo.getKnowledgeName(), klinfo);
    		return null;
    	}
    	// 判断是否处理过
    	KnowledgeInfo tki = (KnowledgeInfo)knowledges.get(klinfo.getKnowledgeID()+klinfo.getKnowledgeName());
    	// An item already handled returns its stored info, with the new id it received the first
    	// time.
    	if(tki != null){
    		return tki;
    	}
    	
	    // 取出dnObject
	    DNObject dno = klinfo.getKnowledgeProperty();
	    
	    // 导入知识文件路径
		String dataPath = tempFolder + klinfo.getKnowledgeName() + DNDtsProperties.getPostFixDat();
    	Class c = dno.getClass();
	    String fileTypeName = getValueByMethod(c,"getFileTypeName",dno);
	    int intKnowledgeType = klinfo.getKnowledgeType();
	    String knowledgeName = klinfo.getKnowledgeName();

	    // 针对每一个导入操作
	    String newId = null;
	    // Operation 1 replaces entries; operation 2 creates only what is missing. Any other value
	    // creates nothing, but the item is still cached and returned.
	    switch (userOperation)
	    {
		    case 1 :
		    	// 执行覆盖之前要做的工作
		    	progress.setExecuteInfo("正在执行覆盖操作");
		    	// 无论文件夹还是知识，都覆盖
		    	if(!klinfo.isHasBeenCreate()){
		    		// hasBeenCreate stops a second replace when the same info object is reached
		    		// again.
		    		newId = createDNObject(dno,dataPath,isFileTypeKnowledge,true,fileDataByte);
		    		klinfo.setNewId(newId);
		    		klinfo.setHasBeenCreate(true);
		    	}
		    	break;
		    case 2 :
		    	if("-".equals(fileTypeName))
		    	{
		    		// An existing folder is left alone, and newId stays null.
		    		if(!ExtUtil.isTheSameFolderExisted(volumeName,(FileProperty)dno) && !klinfo.isHasBeenCreate())
		    		{
		    			newId = createDNObject(dno,dataPath,isFileTypeKnowledge,false,fileDataByte);
		    			klinfo.setNewId(newId);
		    			klinfo.setHasBeenCreate(true);
		    		}
		    	}
		    	else
		    	{
		    		// An item whose type and name already exist in the volume is skipped, and
		    		// newId stays null.
		    		if(!ck.checkKnowledge(volumeName,intKnowledgeType, knowledgeName) && !klinfo.isHasBeenCreate())
		    		{
		    			newId = createDNObject(dno,dataPath,isFileTypeKnowledge,false,fileDataByte);
		    			klinfo.setNewId(newId);
		    			klinfo.setHasBeenCreate(true);
		    		}
		    	}
		    	break;
	    }
	    
	    if("-".equals(fileTypeName))
    	{
	    	// Folders are recorded even when skipped, with a null new id.
	    	oldNewFolderName.put(klinfo.getKnowledgeName(),newId);
    	}
	    
	    // Cached under the same key as the deferral map, so the deferred pass finds it once done.
	    knowledges.put(klinfo.getKnowledgeID()+klinfo.getKnowledgeName(), klinfo);
	    return klinfo;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        ImportOperation.logger = logger;
    }

    public KnowledgesObject getKlsObj() {
        return klsObj;
    }

    /**
     * importKnowledges reads klsObj directly, so an object set here can be imported without init;
     * paths then come from whatever tempFolder holds.
     */
    public void setKlsObj(KnowledgesObject klsObj) {
        this.klsObj = klsObj;
    }

    public Progress getProgress() {
        return progress;
    }

    /**
     * Every progress update goes to the current object, so a caller polling progress must fetch it
     * again after replacing it.
     */
    public void setProgress(Progress progress) {
        this.progress = progress;
    }

    public String getTempFolder() {
        return tempFolder;
    }

    public void setTempFolder(String tempFolder) {
        this.tempFolder = tempFolder;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public void setVolumeName(String volumeName) {
        this.volumeName = volumeName;
    }

    public String getZipFile() {
        return zipFile;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }
    
}

/*
 * Static helpers for process modelling. They map BPMN element types and Chinese operator words to
 * labels and expression operators, and export a deployed diagram to disk. Others format dates,
 * hours and durations as text, and resolve a database type from a driver name. checkModel rejects
 * sequence flows with a blank end, or a second flow between the same source and target.
 */
package com.valrerio.workflow.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.activiti.bpmn.model.BpmnModel;
import org.activiti.bpmn.model.FlowElement;
import org.activiti.bpmn.model.SequenceFlow;
import org.activiti.engine.RepositoryService;
import org.activiti.engine.repository.ProcessDefinition;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 流程建模辅助类
 */
public class WorkflowUtils {
	private static Logger logger = LoggerFactory
			.getLogger(WorkflowUtils.class);
	/**
	 * SimpleDateFormat is not thread-safe, so transDate synchronizes on this shared instance.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat(
    		"yyyy-MM-dd HH:mm:ss");
	/**
	 * Messages thrown by checkModel for a duplicate flow and for a flow with a blank source or
	 * target.
	 */
	private static String ERROR_1="存在重复连接线";
	private static String ERROR_2="连接线未指定源或目标";

	/**
	 * The map is rebuilt on each call; an unknown type, or null, is returned unchanged.
	 */
	public static String parseToZhType(String type1) {
		Map<String, String> types = new HashMap<String, String>();
		types.put("userTask", "用户任务");
		types.put("serviceTask", "服务任务");
		types.put("startEvent", "开始节点");
		types.put("endEvent", "结束节点");
		types.put("exclusiveGateway", "排他网关");
		types.put("inclusiveGateway", "包容性网关");
		types.put("callActivity", "子流程");
		types.put("parallelGateway", "并行网关");
		types.put("userTask", "用户任务");
		types.put("scriptTask", "脚本任务");
		return types.get(type1) == null ? type1 : types.get(type1);
	}

	public static String exportDiagramToFile(RepositoryService repositoryService,ProcessDefinition processDefinition,
			String exportDir) throws IOException {
		String diagramResourceName = processDefinition.getDiagramResourceName();
		String key = processDefinition.getKey();
		int version = processDefinition.getVersion();
		String diagramPath = "";
		// 通过接口读取的资源文件
		InputStream resourceAsStream = repositoryService
				.getResourceAsStream(
						processDefinition.getDeploymentId(),
						diagramResourceName);
		// 把输入流转换为字节数组
		byte[] b = new byte[resourceAsStream.available()];
		int len = -1;
		resourceAsStream.read(b, 0, b.length);
		// 创建输出文件目录
		String diagramDir = exportDir + "/" + key + "/" + version;
		File diagramDirFile = new File(diagramDir);
		if (!diagramDirFile.exists()) {
			diagramDirFile.mkdirs();
		}
		// 创建输出文件
		diagramPath = diagramDir + "/" + diagramResourceName;
		File file = new File(diagramPath);
		// An existing file is returned without rewriting, so each key and version is exported
		// once.
		if (file.exists()) {
			logger.debug("diagram exist, ignore... : {}", diagramPath);
			return diagramPath;
		}
		file.createNewFile();
		logger.debug("export diagram to : {}", diagramPath);
		// Appends onto the empty file just created.
		FileUtils.writeByteArrayToFile(file, b, true);
		return diagramPath;
	}
	public static Object newInstanceObj(String name){
		 Object obj=null;
		try {
			// Needs an accessible no-argument constructor; any failure is printed and null is
			// returned.
			obj = Class.forName(name).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * A null date gives an empty string.
	 */
	public static String transDate(Date date) {
		String d = "";
		if (date != null) {
			synchronized (format) {
				d = format.format(date);
			}
		}
		return d;
	}
	public static String keepPrecision(String number,int precision){
		BigDecimal bg=new BigDecimal(number);
		// HALF_UP rounding: "1.2345" at precision 2 gives "1.23"; toPlainString avoids exponent
		// notation.
		return bg.setScale(precision, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
	public static String transMillisecond(long e,int precision){
		
		// Milliseconds to hours: 5400000 gives 1.5, so precision 1 returns "1.5".
		Number number=(e/1000.0/60/60);
		return keepPrecision(String.valueOf(number), precision);
		
	}
	
	/**
	 * "且" maps to "&&" and "或" maps to "||"; any other input, including null, gives an empty
	 * string.
	 */
	public static String transLogicOperator(String logicOperator){
		String result="";
		if ("且".equals(logicOperator)) {
			result="&&";
		}else if ("或".equals(logicOperator)) {
			result="||";
		}
		return result;
	}
	
	//转换移除名中的运算符
	public static String transOperator(String operator){
		String result="";
		if ("大于".equals(operator)) {
			result=">";
		}else if ("小于".equals(operator)) {
			result="<";
		}
		else if ("大于等于".equals(operator)) {
			result=">=";
		}
		else if ("小于等于".equals(operator)) {
			result="<=";
		}
		else {
			// Any unmatched word, including null, becomes "==".
			result="==";
		}
		
		return result;
	}
	
	/**
	 * 字符串替换
	 * @param str 字符串
	 * @param oldChar 原字符
	 * @param newChar 新字符
	 */
	public static String replaceStr(String str,String oldChar,String newChar){
		return str.replace(oldChar, newChar);
	}
	/**
	 * 转换时间戳为时分秒，默认将时间转换为毫秒传入。
	 * @param o
	 * @return
	 */
    public static  String replaceDuartion(Object o){
    	String result="";
    	if (o!=null) {
    		Calendar c = Calendar.getInstance();
    		// The value is parsed as a double and truncated to whole milliseconds.
    		long duration=(long)Double.parseDouble(o.toString());
        	c.setTimeInMillis(duration);
        	long between=(duration)/1000;//除以1000是为了转换成秒
        	// For 90061000 ms, between is 90061 s, giving day1 1, hour1 1 and minute1 1.
        	long day1=between/(24*3600);
        	
        	long hour1=between%(24*3600)/3600;
        	long minute1=between%3600/60;
        	// Under a minute, the seconds are read from the Calendar set to that many
        	// milliseconds.
        	if (duration<1000*60) {
				result=c.get(Calendar.SECOND)+"秒";
			}
        	else if (duration<1000*60*60) {
        		result=minute1+"分钟";
			}
			else if (1000*60*60<duration && duration<1000*60*60*24) {
				result=hour1 + "小时"+minute1+ "分钟";
			}
        	else if (1000*60*60*24<duration && duration<1000*60*60*24*10) {
				result=day1 + "天"+hour1+ "小时";
			}
        	else
        	{
        		// Ten days or more shows whole days only.
        		result=day1 + "天";
        	}
		}
     
        
        return result;
    }
     /**
      * 校验模型不可连接同样的线
      * @param model
      * @throws Exception 
      */
    public static void checkModel(BpmnModel model) throws Exception{
    	// Keys of the form "source=X,target=Y;" accumulate across every process in the model, so
    	// duplicates are caught across processes too.
    	String tempStr = "";
		String errorMsg = "";
		for (org.activiti.bpmn.model.Process process : model.getProcesses()) {
			if (!process.getFlowElements().isEmpty() || !process.getLanes().isEmpty()) {
				for (FlowElement flowElement : process.getFlowElements()) {
					if (flowElement instanceof SequenceFlow) {
						String source = ((SequenceFlow) flowElement).getSourceRef();
						String target = ((SequenceFlow) flowElement).getTargetRef();
						// The message is reset for each flow and prefixed with the flow's name in
						// brackets when it has one.
						errorMsg="";
						if(StringUtils.isNotBlank(flowElement.getName())){
							errorMsg="["+flowElement.getName()+"] ";
						}
						
						// 校验
						if (StringUtils.isBlank(source) || StringUtils.isBlank(target)) {
							errorMsg+=ERROR_2;
							throw new Exception(errorMsg);
						}
						
						// For example, once "source=a,target=b;" is recorded, a second flow from a
						// to b throws ERROR_1.
						if (tempStr.indexOf("source=" + source + ",target=" + target + ";") > -1) {
							errorMsg+=ERROR_1;
							throw new Exception(errorMsg);
							
						} else {
							tempStr += ("source=" + source + ",target=" + target + ";");
							
						}
					}
				}
			}
		}
		
    }
    
    
    /**
     * Matching is a case-insensitive substring test, in the order Oracle, SQL Server, MySQL. Any
     * other driver, such as DB2, falls back to MYSQL, and a null driver throws
     * NullPointerException.
     */
    public static String DBTypeResolve(String driver){
    	if(driver.toUpperCase().indexOf("ORACLE")!=-1){
    		return WorkflowConst.DB_TYPE_ORACLE;
    	}
    	else if(driver.toUpperCase().indexOf("SQLSERVER")!=-1){
    		return WorkflowConst.DB_TYPE_SQLSERVER;
    	}
    	else if(driver.toUpperCase().indexOf("MYSQL")!=-1){
    		return WorkflowConst.DB_TYPE_MYSQL;
    	}
    	else{
    		return WorkflowConst.DB_TYPE_MYSQL;
    	}
    }
    
}

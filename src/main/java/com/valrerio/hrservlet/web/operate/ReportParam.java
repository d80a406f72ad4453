/*
 * Builds the parameter panel for a report: the action's setters take the request values, doAction
 * packs them into an ExecuteReportRequest, asks the report service for the report's parameter
 * definitions, and writes them out either as raw JSON or through the params.ftl FreeMarker
 * template. initParamsJson turns each ParamInfo into one JSON item by calling initActive,
 * initAdapter, initValidateJson, initLog and initListData in turn, each adding its own key to the
 * same item object. The static warningsFlag carries a result from initActive to initLog within one
 * parameter, so it is reset at the start of every loop pass. getParameters turns the instance
 * fields into the extra name/value parameters sent with the request.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.db.DNTree;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.utils.Tools;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.LinkageParamInfo;
import com.valrerio.knowledge.object.ParamEvent;
import com.valrerio.knowledge.object.ParamInfo;
import com.valrerio.knowledge.object.ReportJetPara;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.response.GetReportParamsResponse;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request action whose fields are filled through the setters before doAction runs; the fields are
 * used both for the ReportJetPara in doAction and for the extra parameters built by getParameters.
 */
public class ReportParam extends BaseAction{
	/**
	 * Passed with targetVolume to DNServerContext.getHeader to build the header for the service
	 * call.
	 */
	private String authId;

	private String targetVolume;

	private String interrupted;

	private String releaseCache;

	private String isPlugins;

	private String firstFetch;

	private String title;

	private String pageTitle;
	//客户端类型   ClientType
	private String clientType;
	private String explorerType;

	private String largeQueryMode;

	private String pageCountLQM;

	private String variants;

	private String displayVarNames;

	private String fileName;

	private String linkCommandBase;

	private String runID;
	/**
	 * Sent as the page height of the ReportJetPara; left at 0 when setHeight is never called.
	 */
	private int height;

	private String needVariant;
	private String onlyStruct;
	/**
	 * Controls output in doAction; it defaults to "true", so the template is rendered unless the
	 * caller sets it otherwise.
	 */
	private String needTemplate="true";

	
	/**
	 * Shared across calls: initActive sets it when an escaped quote is found in a default value,
	 * and initLog then reads it for the same parameter.
	 */
	private static boolean warningsFlag=false;
	/**
	 * Bounds for a parameter's control width; any width outside MIN_CTRWIDTH..MAX_CTRWIDTH is
	 * replaced by DEFAULT_CTRWIDTH in initParamsJson.
	 */
	public static int MIN_CTRWIDTH=20;
	public static int MAX_CTRWIDTH=1000;
	public static int DEFAULT_CTRWIDTH=180;
	@Override
	public void doAction(HttpServletRequest request,
						 HttpServletResponse response, PrintWriter pw) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		// The writer passed in is replaced by the response's own writer, obtained after the
		// content type and encoding are set so it writes UTF-8.
		pw = response.getWriter();

		ReportJetPara reportJetPara=new ReportJetPara();
		// Starts with no cache (ID -1), no view type and page 1; content type 2 pairs with
		// fileName as the content.
		reportJetPara.setCacheID(new Long(-1).intValue());
		reportJetPara.setViewType(-1);
		reportJetPara.setPageNumber(new Long(1).intValue());
		reportJetPara.setForceNewCache(false);// 默认情况下
		reportJetPara.setLinkCommandBase(linkCommandBase);
		reportJetPara.setContentType(2);
		reportJetPara.setContent(fileName);
		reportJetPara.setParams(variants);
		reportJetPara.setRunID(runID);
		reportJetPara.setPageHeight(height);

		ExecuteReportRequest executeReportRequest=new ExecuteReportRequest();
		// The extra parameters come from the setter-filled fields, so all setters must be called
		// before doAction.
		executeReportRequest.setExtraParams(getParameters(request));
		executeReportRequest.setReportType(1);
		executeReportRequest.setReportJetPara(reportJetPara);

		// Returns the report's parameter definitions; initParamsJson gives an empty string when
		// there are none.
		GetReportParamsResponse res=DNServerContext.getDnService().getReportParams(DNServerContext.getHeader(authId,targetVolume), executeReportRequest);
		String returnInitParamJson =initParamsJson(res.getParams());


		if(!StringUtils.isBlank(returnInitParamJson)){

			// With parameters, the template is rendered unless needTemplate is blank or exactly
			// "false", in which case the bare JSON is printed instead.
			if(!StringUtils.isBlank(needTemplate)&&!"false".equals(needTemplate)){
				Map<String, Object> dataMode =getDataMode();
				dataMode.put("initParamsJson", returnInitParamJson);
				String erParamCss = request.getParameter("erParamCss");
				if(StringUtils.isBlank(erParamCss)){
					erParamCss = "er-params";
				}
				// The CSS class name comes from the request and is HTML-escaped before it reaches
				// the template; a blank value falls back to "er-params".
				dataMode.put("erParamCss",StringEscapeUtils.escapeHtml(erParamCss));
				Template template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl","/params.ftl");
				template.process(dataMode, pw);
				pw.flush();
			}else{
				pw.print(returnInitParamJson.toString());
			}

		}else{
			// With no parameters the template is rendered only when needTemplate is exactly
			// "true"; for example "yes" renders with parameters but writes nothing without them.
			if(StringUtils.isNotBlank(needTemplate)&&"true".equals(needTemplate)){
				Template template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl","/params.ftl");
				template.process(getDataMode(), pw);
				pw.flush();
			}
		}
	}

	/**
	 * Synchronized on the class because warningsFlag is static and is written and read across the
	 * helper calls for each parameter. Returns "" for a null or empty array, otherwise a JSON
	 * object whose "items" array holds one object per ParamInfo, in input order.
	 */
	public static synchronized String initParamsJson(ParamInfo[] pars)
			throws Exception {
		String paramsJsonContents="";

		if(pars==null||pars.length==0){
			return paramsJsonContents;
		}

		ParamInfo paramInfo=null;
		DNTree dnTree=null;
		JSONObject baseJson = null;
		JSONArray jsonMembers=new JSONArray();
		for (int i = 0; i < pars.length; i++) {
			// Reset per parameter so a warning raised for one parameter does not reach the log of
			// the next.
			warningsFlag=false;
			paramInfo=pars[i];
			dnTree=paramInfo.getDnTree();
			baseJson = new JSONObject();
			baseJson.put("paramName", paramInfo.getParamName());
			String paramDesc=paramInfo.getDescription();
			if(StringUtils.isNotBlank(paramDesc)){
				// The replacement turns each CRLF into the four literal characters backslash, r,
				// backslash, n rather than a line break.
				paramDesc=paramDesc.replaceAll("\r\n", "\\\\r\\\\n");
				paramDesc=paramDesc.replaceAll("\n", "\\\\r\\\\\n");
			}

			baseJson.put("remark",paramDesc);
			// 是否可编辑
			baseJson.put("editable", paramInfo.isEditable());
			// 是否可以为空
			baseJson.put("isNull", paramInfo.isAllowNull());

			// 编辑器宽度
			int paramCtrWidth=paramInfo.getCtrlWidth();
			// Example: a width of 0 or 1500 becomes 180, while 20 and 1000 are kept as they are.
			if(paramCtrWidth<MIN_CTRWIDTH||paramCtrWidth>MAX_CTRWIDTH)
			{
				paramCtrWidth=DEFAULT_CTRWIDTH;
			}
			baseJson.put("ctrlWidth", paramCtrWidth);

			// 是否需要变量
			baseJson.put("variant", paramInfo.isVariant());

			// 集合参数
			if (paramInfo.isUseSet()) {
				baseJson.put("collectionName",paramInfo.getSetName());
			}
			//初始化编辑器
			initActive(paramInfo,baseJson,dnTree);
			//参数类型为组织树或文件树时，初始化树结构
			if (paramInfo.getParamType()>2&&dnTree!=null) {
				initAdapter(dnTree, baseJson,paramInfo);
			}
			// 初始化验证
			if (paramInfo.getEvents()!=null) {
				initValidateJson(paramInfo.getEvents(),baseJson);
			}

			// The item is added before log and list data are attached; the array holds the same
			// object, so those later keys still appear in the output.
			jsonMembers.put(baseJson);
			//初始化备注错误信息
			if(StringUtils.isNotBlank(paramInfo.getLog())||warningsFlag){
				initLog(baseJson,paramInfo);
			}
			//初始化列表参数数据
			if(paramInfo.getParamType()==3&&paramInfo.getValueList()!=null&&paramInfo.getIdList()!=null){
				initListData(baseJson,paramInfo);
			}
		}
		JSONObject jsonInfo = new JSONObject();
		jsonInfo.put("items", jsonMembers);
		paramsJsonContents=jsonInfo.toString();
        return paramsJsonContents;
	}

	/**
	 * Builds "data" as a list of {val, text} pairs from parallel id and value arrays; the caller
	 * checks that both arrays are non-null.
	 */
	public static void initListData(JSONObject baseJson,ParamInfo paramInfo)throws Exception{
		List textList=Arrays.asList(paramInfo.getValueList());
		List idList=Arrays.asList(paramInfo.getIdList());
		JSONArray jsonMembers=new JSONArray();
		JSONObject dataListJson =null;
		for(int i=0;i<idList.size();i++){
			// The first null id ends the list, so entries after it are dropped.
			if(idList.get(i)==null){
				break;
			}
			dataListJson=new JSONObject();
			dataListJson.put("val", idList.get(i));
			// When the matching display text is missing, the id itself is shown as the text.
			if(textList!=null&&textList.size()>0&&textList.get(i)!=null){
				dataListJson.put("text", textList.get(i));
			}else{
				dataListJson.put("text", idList.get(i));
			}
			jsonMembers.put(dataListJson);
		}

		baseJson.put("data", jsonMembers);
	}

	/**
	 * 该方法用于树或文件网格框的初始化
	 */
	public static void initAdapter(DNTree dnTree,JSONObject baseJson,ParamInfo paramInfo)throws Exception{
		// Writes an "adapter" object naming the tree source, its field names and, when present,
		// the parent parameter links.
		JSONObject adapterJson =new JSONObject();
		JSONObject fieldsJson = new JSONObject();
		JSONObject parentLinkagesJson=null;
		JSONArray jsonMembers=new JSONArray();
		JSONObject linkageJson=new JSONObject();
		String nameField=dnTree.getNameFieldName();
		// Only type 5 trees add parent and value field names; other tree types carry just code and
		// name fields.
		if (paramInfo.getParamType()==5) {
			fieldsJson.put("parentField", dnTree.getParentFieldName());
			fieldsJson.put("valueField", dnTree.getValueFieldName());
		}

		// 树（组织树、文件树等）初始化信息
		adapterJson.put("name",dnTree.getBdoId());
		fieldsJson.put("codeField", dnTree.getCodeFieldName());
		fieldsJson.put("nameField", nameField);
		adapterJson.put("fields", fieldsJson);

		// 树（组织树、文件树等）初始化参数联动信息
		LinkageParamInfo[] linkagesInfo=paramInfo.getParents();
		// The linkage block is written only when parent links exist; an empty array still yields
		// an empty "parentLinkages" list.
		if (linkagesInfo!=null) {
			for (LinkageParamInfo parentParam : linkagesInfo) {
				parentLinkagesJson = new JSONObject();
				parentLinkagesJson.put("fieldName", parentParam.getParentName());
				// Each parent link maps the parent name to "fieldName" and the link's field name
				// to "cellName".
				parentLinkagesJson.put("cellName", parentParam.getFieldName());
				parentLinkagesJson.put("operator", parentParam.getOperator());
				parentLinkagesJson.put("boundSymbol", parentParam.getBoundSymbol());
				jsonMembers.put(parentLinkagesJson);
			}
			linkageJson.put("parentLinkages",jsonMembers);
			adapterJson.put("linkage", linkageJson);
		}
		baseJson.put("adapter", adapterJson);
	}

	/**
	 * 解析参数是否可编辑验证信息
	 */
	public static void initValidateJson(ParamEvent[] parEvents,JSONObject baseJson)throws Exception{
		// Builds a "validate" object. The first event's mode decides the form: mode 1 sends only
		// that event's script, any other mode sends every event's condition and message as a list
		// of options.
		JSONObject validateJson=new JSONObject();
		JSONObject option=null;
		JSONArray jsonMembers=new JSONArray();
		// The caller checks that events is non-null; an empty array would fail here when index 0
		// is read.
		if(parEvents[0].getMode()==1){
			validateJson.put("type", "script");
			// The script passes through htmlToCode, so line breaks and tabs become HTML markup and
			// quotes are escaped.
			validateJson.put("jscript", htmlToCode(parEvents[0].getScript()));
		}else{
			validateJson.put("type", "view");
			for (ParamEvent p : parEvents) {
				option=new JSONObject();
				option.put("expression", p.getCondition());
				option.put("errorMsg", p.getMsg());
				jsonMembers.put(option);
			}
			validateJson.put("option", jsonMembers);
		}
		// putOnce throws if "validate" is already set, but each item object is new, so the key is
		// set only once.
		baseJson.putOnce("validate", validateJson);
	}

	/**
	 * 参数类型paramType与编辑器类型的对应关系
	 *
	 * @param type
	 * @return 对应编辑器
	 */
	public static int paramType2EditorType(int type) {
		// Unmapped types fall through to 0. Example: type 4 maps to editor 7 and type 5 to editor
		// 4.
		int returnEditorType = 0;
		switch (type) {
			case 0:
				returnEditorType = 1;
				break;
			case 1:
				returnEditorType = 2;
				break;
			case 2:
				returnEditorType = 5;
				break;
			case 3:
				returnEditorType = 3;
				break;
			case 4:
				returnEditorType = 7;
				break;
			case 5:
				returnEditorType = 4;
				break;
			default:
				break;
		}
		return returnEditorType;
	}

	/**
	 * 编辑器初始化信息
	 */
	public static void initActive(ParamInfo pars,JSONObject baseJson,DNTree dnTree)throws Exception{
		// Builds the "editor" object: "generalSet" holds control settings chosen by parameter
		// type, and "defValue" holds the default value.
		int paramType=pars.getParamType();
		HashMap e=new HashMap();
		HashMap m=new HashMap();
		JSONObject editorJson=new JSONObject();
		int editorType=paramType2EditorType(paramType);
		String val=pars.getDefaultValue();
		// Quotes in the default value are backslash-escaped; a null default value is not checked
		// before this call.
		val=val.replace("\"", "\\\"");
		// Example: a"b becomes a\"b, where the escaped quote is found at index 1 and the warning
		// is set; a quote at the very start gives index 0 and leaves the flag unchanged.
		if(val.indexOf("\\\"")>0){
			warningsFlag=true;
		}
		e.put("type", editorType+"");
		e.put("writeable", pars.isEditable());
		m.put("val", val);
		if(paramType==0){
			// 字符串
			e.put("multiRow", false);
		}
		// A checkbox default is normalised: any non-empty value other than "0" becomes "1"; an
		// empty or "0" value keeps the escaped original.
		if (paramType==1) {
			e.put("falseValue", 0);// 设置初始值 0和用选择不选择
			e.put("trueValue", 1);
			if (StringUtils.isNotEmpty(pars.getDefaultValue())
					&& !"0".equals(pars.getDefaultValue())) {
				m.put("val", "1");
			}
		}
		if (paramType==2) {
			// 日期
			e.put("format", pars.getFormat());
			e.put("allowInput", pars.isAllowInput());
		}

		if (paramType==3) {
			//列表
			e.put("allowInput", pars.isAllowInput());
		}

		if (paramType==4) {
			// 文件
			e.put("multiSel", dnTree.isMutable());
			e.put("fillDataset", true);
			e.put("loadMode", dnTree.getLoadMode());
		}

		// 当树类型为组织树时
		if (paramType==5) {

			boolean selectLeaf=true;// 是否可以选择树叶子节点,默认可以选择叶子节点
			boolean selectTrunk=false;// 是否可以选择树干
			boolean selectRoot=false;// 是否可以选择树根

			// 组织树参数控件多选
			int selMode=dnTree.getSelectMode();
			// A multi-select tree with no selection mode (-1) is given mode 0.
			if(dnTree.isMutable()&&selMode==-1){
				selMode=0;
			}
			e.put("selMode", selMode);
			e.put("multiSel", dnTree.isMutable());
			// 根节点树编码
			e.put("rootNodeValue", dnTree.getRootNodeValue());
			// 组织负载模式
			e.put("loadMode", dnTree.getLoadMode());
			// In load mode 1 the root value written above is replaced, and a blank root becomes
			// "-1".
			if (1== dnTree.getLoadMode()) {
				// rootNodeValue属性:"" 表示全部树; "-1" 表示登录账号的用户树
				if (StringUtils.isBlank(dnTree.getRootNodeValue())) {
					// 否则，就是账号的用户树
					e.put("rootNodeValue", "-1");
				} else {
					e.put("rootNodeValue", dnTree.getRootNodeValue());
				}
			}

			int nodeOption= dnTree.getNodeOption();

			// Starting from leaf only, each option sets which node kinds may be chosen; for
			// example option 6 allows trunk and root but not leaf, and options 0, 1 and any
			// unlisted value keep the leaf-only default.
			switch (nodeOption) {
				case 0:
					break;
				case 1:
					break;
				case 2:
					selectLeaf=false;

					selectTrunk=true;
					break;
				case 3:
					selectTrunk=true;
					break;
				case 4:
					selectRoot=true;
					selectLeaf=false;
					break;
				case 5:
					selectRoot=true;
					break;
				case 6:
					selectTrunk=true;
					selectRoot=true;
					selectLeaf=false;
					break;
				case 7:
					selectTrunk=true;
					selectRoot=true;
					break;
			}
			// selTrunk 是否可以选择树干
			// selLeaf 是否可以选择树叶子
			// selRoot 是否可以选择树根
			e.put("selLeaf", selectLeaf);
			e.put("selTrunk", selectTrunk);
			e.put("selRoot", selectRoot);
			e.put("expandMode",dnTree.getExpandMode());
		}
		editorJson.put("generalSet",e);
		editorJson.put("defValue",m);
		baseJson.put("editor", editorJson);
	}

	/**
	 * Attaches a "log" object with type "1", serverType "0", the details text and the log time.
	 */
	public static void initLog(JSONObject baseJson,ParamInfo paramInfo)throws Exception{
		String type = "1";
		String details=paramInfo.getLog();

		// When initActive flagged the default value, the service log text is replaced by a fixed
		// warning message.
		if(warningsFlag){
			details="该参数默认值使用函数后未勾选默认值脚本解析！";
		}

		long time=paramInfo.getLogTime();
		// The log time is read as epoch milliseconds and formatted as yyyy-MM-dd HH:mm:ss in the
		// server's time zone.
		Date d=new Date(time);
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		String serverType="0";
		JSONObject logJson=new JSONObject();
		// Single quotes become "&prime; " and CRLF pairs become spaces before the final JSON
		// conversion by Tools.newString4Json.
		details=details.replaceAll("'", "&prime; ");
		details=details.replaceAll("\r\n", " ");
		details=Tools.newString4Json(details);
		logJson.put("type", type);
		logJson.put("details", details);
		logJson.put("time", df.format(d));
		logJson.put("serverType", serverType);
		baseJson.put("log", logJson);
	}

	/**
	 * Returns "" for null. The two-character line breaks are replaced before the lone "\n", so
	 * "a\r\nb" becomes "a<br/>&nbsp;&nbsp;b" instead of "a\r b"; a lone "\r" is left as it is.
	 */
	public static final String htmlToCode(String s){
		if(s==null){
			return "";
		}else{
			s = s.replace("\n\r", "<br/>&nbsp;&nbsp;");
			s = s.replace("\r\n", "<br/>&nbsp;&nbsp;");
			s = s.replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;");
			s = s.replace("\n", " ");
			s = s.replace("\"", "\\\"");
			s = s.replace("'", "\\\"");
			return s;
		}
	}


	/**
	 * Returns the extra name/value parameters for the service call. Entries for interrupted,
	 * releaseCache and sheetNames are null when those fields are unset, so the array may contain
	 * nulls.
	 */
	public DNParameter[] getParameters(HttpServletRequest request){
		DNParameter p = new DNParameter();
		p.setName("clientIP");
		// Uses the remote address, or the remote host name when the address is null or blank.
		p.setValue((request.getRemoteAddr()!=null&&request.getRemoteAddr().trim().length()>0) ? request.getRemoteAddr() : request.getRemoteHost());

		DNParameter pu = null;
		DNParameter interruptedParam = null;
		if (interrupted!=null) {
			interruptedParam = new DNParameter();
			interruptedParam.setName("interrupted");
			interruptedParam.setValue(interrupted);
		}
		
		DNParameter releaseCacheParam = null;
		if (releaseCache!=null) {
			releaseCacheParam = new DNParameter();
			releaseCacheParam.setName("releaseCache");
			releaseCacheParam.setValue(releaseCache);
		}
		
		DNParameter cachePageParam = new DNParameter();
		cachePageParam.setName("cachePage");
		cachePageParam.setValue("true");
		
		DNParameter pageRowsParam = new DNParameter();
		pageRowsParam.setName("pageRows");
		pageRowsParam.setValue("30");
		
		DNParameter firstFetchParam = new DNParameter();
		firstFetchParam.setName("firstFetch");
		// Concatenation turns an unset firstFetch into the text "null" instead of a null value.
		firstFetchParam.setValue(firstFetch + "");
		
		DNParameter isPluginsParam = new DNParameter();
		isPluginsParam.setName("isPlugins");
		isPluginsParam.setValue(isPlugins);
		
		DNParameter titleParam = new DNParameter();
		titleParam.setName("rptTitle");
		titleParam.setValue(title);
		
		DNParameter pageTitleParam = new DNParameter(); 
		pageTitleParam.setName("pageTitle");
		pageTitleParam.setValue(pageTitle);
		
		//客户端类型
		DNParameter clientTypeParam = new DNParameter();
		clientTypeParam.setName("clientType");
		clientTypeParam.setValue(clientType);

		DNParameter displayVarNamesParam = new DNParameter();
		displayVarNamesParam.setName("displayVarNames");
		displayVarNamesParam.setValue(displayVarNames);

		DNParameter needVariantParam = new DNParameter();
		needVariantParam.setName("needVariant");
		needVariantParam.setValue(needVariant);

		DNParameter onlyStructParam = new DNParameter();
		onlyStructParam.setName("onlyStruct");
		onlyStructParam.setValue(onlyStruct);

		DNParameter explorerTypeParam = new DNParameter();
		explorerTypeParam.setName("explorerType");
		explorerTypeParam.setValue(explorerType);
		
		DNParameter serverIP = new DNParameter();
		DNParameter serverPort = new DNParameter();
		DNParameter webContextPath = new DNParameter();
		DNParameter requestScheme = new DNParameter();

			// Inside the server the host, port, context path and scheme come from the current
			// request; otherwise they come from SysConfig.
			if (SysConfig.INSERVER) {
				serverIP.setName("SERVER_IP");
				serverIP.setValue(request.getServerName());
				serverPort.setName("SERVER_PORT");
				serverPort.setValue(request.getServerPort()+"");
				webContextPath.setName("WEB_CONTEXT_PATH");
				webContextPath.setValue(request.getContextPath());
				requestScheme.setName("REQUEST_SCHEME");
				requestScheme.setValue(request.getScheme());
			} else {
				serverIP.setName("SERVER_IP");
				serverIP.setValue(SysConfig.WEB_SERVICE_HOST);
				serverPort.setName("SERVER_PORT");
				serverPort.setValue(SysConfig.WEB_SERVICE_PORT+"");
				webContextPath.setName("WEB_CONTEXT_PATH");
				webContextPath.setValue(SysConfig.WEB_ContextPath);
				requestScheme.setName("REQUEST_SCHEME");
				requestScheme.setValue(SysConfig.REQUEST_SCHEME);
			}
		
		DNParameter largeQueryModeParam = null;
		DNParameter pageNumberParam=null;
		// Large query mode adds its own entry plus a "pageCount" entry taken from pageCountLQM,
		// placed after the scheme entry.
		if(largeQueryMode!=null&&!"".equals(largeQueryMode)){
			largeQueryModeParam = new DNParameter();
			largeQueryModeParam.setName("largeQueryMode");
			largeQueryModeParam.setValue(largeQueryMode);
			
			pageNumberParam = new DNParameter();
			pageNumberParam.setName("pageCount");
			pageNumberParam.setValue(pageCountLQM);
		}
		//sheet名称
		DNParameter sheetNamesParam = null;
		if(StringUtils.isNotBlank(sheetNames)) {
			sheetNamesParam = new DNParameter();
			sheetNamesParam.setName("sheetNames");
			sheetNamesParam.setValue(sheetNames);
		}
		DNParameter[] dnParameter = null;
		if (pu == null) {
			if (largeQueryModeParam!=null) {
				dnParameter = new DNParameter[] {
						p,
						interruptedParam,
						releaseCacheParam,
						cachePageParam,
						pageRowsParam,
						firstFetchParam,
						isPluginsParam,
						titleParam,
						pageTitleParam,
						clientTypeParam,
						explorerTypeParam,
						serverIP,
						serverPort,
						webContextPath,
						requestScheme,
						largeQueryModeParam,
						pageNumberParam,
						displayVarNamesParam,
						needVariantParam,
						onlyStructParam,
						sheetNamesParam };
			} else {
				dnParameter = new DNParameter[] {
						p,
						interruptedParam,
						releaseCacheParam,
						cachePageParam,
						pageRowsParam,
						firstFetchParam,
						isPluginsParam,
						titleParam,
						pageTitleParam,
						clientTypeParam,
						explorerTypeParam,
						serverIP,
						serverPort,
						webContextPath,
						requestScheme,
						displayVarNamesParam,
						needVariantParam,
						onlyStructParam,
						sheetNamesParam };
			}
		} else {
			if (largeQueryModeParam!=null) {
				dnParameter = new DNParameter[] {
						p,
						interruptedParam,
						releaseCacheParam,
						cachePageParam,
						pageRowsParam,
						firstFetchParam,
						isPluginsParam,
						pu,
						titleParam,
						pageTitleParam,
						clientTypeParam,
						explorerTypeParam,
						serverIP,
						serverPort,
						webContextPath,
						requestScheme,
						largeQueryModeParam,
						pageNumberParam,
						displayVarNamesParam,
						needVariantParam,
						onlyStructParam,
						sheetNamesParam };
			} else {
				dnParameter = new DNParameter[] {
						p,
						interruptedParam,
						releaseCacheParam,
						cachePageParam,
						pageRowsParam,
						firstFetchParam,
						isPluginsParam,
						pu,
						titleParam,
						pageTitleParam,
						clientTypeParam,
						explorerTypeParam,
						serverIP,
						serverPort,
						webContextPath,
						requestScheme,
						displayVarNamesParam,
						needVariantParam,
						onlyStructParam,
						sheetNamesParam };
			}
		}

		return dnParameter;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	public void setInterrupted(String interrupted) {
		this.interrupted = interrupted;
	}

	public void setReleaseCache(String releaseCache) {
		this.releaseCache = releaseCache;
	}

	public void setIsPlugins(String isPlugins) {
		this.isPlugins = isPlugins;
	}

	public void setFirstFetch(String firstFetch) {
		this.firstFetch = firstFetch;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public void setExplorerType(String explorerType) {
		this.explorerType = explorerType;
	}

	public void setLargeQueryMode(String largeQueryMode) {
		this.largeQueryMode = largeQueryMode;
	}

	public void setPageCountLQM(String pageCountLQM) {
		this.pageCountLQM = pageCountLQM;
	}

	public void setLinkCommandBase(String linkCommandBase) {
		this.linkCommandBase = linkCommandBase;
	}

	public void setRunID(String runID) {
		this.runID = runID;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setVariants(String variants) {
		this.variants = variants;
	}

	public void setDisplayVarNames(String displayVarNames) {
		this.displayVarNames = displayVarNames;
	}

	public void setNeedVariant(String needVariant) {
		this.needVariant = needVariant;
	}

	public void setOnlyStruct(String onlyStruct) {
		this.onlyStruct = onlyStruct;
	}

	/**
	 * Sent as "sheetNames" only when it is not blank.
	 */
	private String sheetNames;

	public void setSheetNames(String sheetNames) {
		this.sheetNames = sheetNames;
	}

	public String getNeedTemplate() {
		return needTemplate;
	}

	/**
	 * Read by doAction: a blank value or "false" means bare JSON output when parameters exist.
	 */
	public void setNeedTemplate(String needTemplate) {
		this.needTemplate = needTemplate;
	}

	
}

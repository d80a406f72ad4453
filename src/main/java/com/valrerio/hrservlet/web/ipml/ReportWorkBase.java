/*
 * Serves as the abstract base for report-page actions. It holds the page's options as string
 * JavaBean properties, and each concrete action supplies doAction. analysisV takes the parameter
 * string in v and decodes it with a privilege helper chosen by sessionId and privilege_type. It
 * then assigns each name=value pair to a field declared here, through that field's public setter,
 * and records each pair in the data mode. Afterwards it passes the validateVariants pairs to the
 * helper. getShortcut and getAuthInfo call DNService with a header built from authId and
 * targetVolume, so those two must be set before either call.
 */
package com.valrerio.hrservlet.web.ipml;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetAuthInfoRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.GetAuthInfoResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.privilege.commom.IPrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelperManager;

import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * The order of fields matters only for reading; analysisV can reach a field by name only when it
 * is declared directly in this class and has a public setter whose parameter type equals the
 * field's type.
 */
public abstract class ReportWorkBase extends BaseAction 
{
	private String fileName;
	private String fileNames;
	private String fileType;
	private String targetVolume;
	private String volumeId;
	private String authId;
	private String fileAlias;
	private String sessionId;
	private String hideToolbar;
	private String toolbarString;
	private String toolbarStyle;
	/**
	 * Starts as an empty string rather than null, so getToolbarPath returns "" when nothing has
	 * set it.
	 */
	private String toolbarPath = ""; //工具栏显示地址
	private String showFloatToolbar;
	private String toolbarOtherChilds;
	private String toolbarExportChilds;
	private String toolbarPrintChilds;
	private String reportWriteable;
	private String reportReadOnly;
	private String displayPaper;
	private String displaySubmitInfo;//控制是否显示提交信息
	private String hideFocusCss;
	private String paramsAreaAutoHide;
	private String isPad;
	private String externalAlterMode;

	/**
	 * Defaults to the string "true"; it stays that way unless a setter call or a pair in v
	 * replaces it.
	 */
	private String showToTopWindow="true";
	private String clientWidth;
	private String clientHeight;
	private String scenePageView;
	private String sceneMode;
	private String mobileClient;
	
	private String DN_ReportType;
	private String DN_SubmitType;
	private String DN_AutoRefresh;
	private String DN_SubmitVerify;
	private String DN_AutoClose;
	private String disableModelPrint;
	private String disableModelLink;
	private String variants;
	private String validateVariants;
	private String displayVarNames;
	private String isLink;
	private String monitorModelWindow;
	private String showModalDialog;
	private String autoRefreshParent;
	private String autoRefreshRow;
	private String pagerows;
	private String contentType;
	private String showParamPanel;
	private String directMakeReport;
	private String filterExsitParams;
	private String sheetNames;
	/**
	 * Unlike the other options this one is a boolean. analysisV finds setDebugMode(boolean), but
	 * invoking it with a String raises IllegalArgumentException, which is caught, so debugMode
	 * keeps its value and the pair is not added to the data mode.
	 */
	private boolean debugMode = false;
	private String useApplyPlusMode;

	/**
	 * Passed with sessionId to PrivilegeHelperManager in analysisV to choose the helper that
	 * decodes v and receives the validation parameters.
	 */
	private String privilege_type;
	/**
	 * Holds the raw parameter string until analysisV runs; after that it holds the decoded text,
	 * but only when a helper was found.
	 */
	private String v;

	/**
	 * Cache for getAuthInfo. It stays null until a lookup returns auth info, and while it is null
	 * every call asks the service again.
	 */
	private AuthConfig authInfo=null;
	
	/**
	 * Each concrete action produces its response here; the caller supplies the request, the
	 * response and the writer the output goes to.
	 */
	@Override
 	public abstract void doAction(HttpServletRequest req, HttpServletResponse resp, PrintWriter writer) throws Exception;
	
	
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}



	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	/**
	 * @return the targetVolume
	 */
	public String getTargetVolume() {
		return targetVolume;
	}



	/**
	 * @param targetVolume the targetVolume to set
	 */
	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}



	/**
	 * @return the authId
	 */
	public String getAuthId() {
		return authId;
	}



	/**
	 * @param authId the authId to set
	 */
	public void setAuthId(String authId) {
		this.authId = authId;
	}



	/**
	 * @return the hideToolbar
	 */
	public String isHideToolbar() {
		return hideToolbar;
	}



	/**
	 * @param hideToolbar the hideToolbar to set
	 */
	public void setHideToolbar(String hideToolbar) {
		this.hideToolbar = hideToolbar;
	}



	/**
	 * @return the toolbarString
	 */
	public String getToolbarString() {
		return toolbarString;
	}



	/**
	 * @param toolbarString the toolbarString to set
	 */
	public void setToolbarString(String toolbarString) {
		this.toolbarString = toolbarString;
	}



	/**
	 * @return the reportWriteable
	 */
	public String getReportWriteable() {
		return reportWriteable;
	}



	/**
	 * @param reportWriteable the reportWriteable to set
	 */
	public void setReportWriteable(String reportWriteable) {
		this.reportWriteable = reportWriteable;
	}



	/**
	 * @return the displayPaper
	 */
	public String getDisplayPaper() {
		return displayPaper;
	}



	/**
	 * @param displayPaper the displayPaper to set
	 */
	public void setDisplayPaper(String displayPaper) {
		this.displayPaper = displayPaper;
	}



	/**
	 * @return the variants
	 */
	public String getVariants() {
		return variants;
	}



	/**
	 * @param variants the variants to set
	 */
	public void setVariants(String variants) {
		this.variants = variants;
	}



	/**
	 * @return the fileAlias
	 */
	public String getFileAlias() {
		// A literal "null" string, as sent by a query like fileAlias=null, is turned into a real
		// null. The field itself is overwritten, so later reads also see null.
		if("null".equals(fileAlias))fileAlias=null;
		return fileAlias;
	}



	/**
	 * @param fileAlias the fileAlias to set
	 */
	public void setFileAlias(String fileAlias) {
		this.fileAlias = fileAlias;
	}



	/**
	 * @return the dN_ReportType
	 */
	public String getDN_ReportType() {
		return DN_ReportType;
	}



	/**
	 * @param dN_ReportType the dN_ReportType to set
	 */
	public void setDN_ReportType(String dN_ReportType) {
		DN_ReportType = dN_ReportType;
	}



	/**
	 * @return the dN_SubmitType
	 */
	public String getDN_SubmitType() {
		return DN_SubmitType;
	}



	/**
	 * @param dN_SubmitType the dN_SubmitType to set
	 */
	public void setDN_SubmitType(String dN_SubmitType) {
		DN_SubmitType = dN_SubmitType;
	}



	/**
	 * @return the dN_AutoClose
	 */
	public String getDN_AutoClose() {
		return DN_AutoClose;
	}



	/**
	 * @param dN_AutoClose the dN_AutoClose to set
	 */
	public void setDN_AutoClose(String dN_AutoClose) {
		DN_AutoClose = dN_AutoClose;
	}



	/**
	 * @return the disableModelPrint
	 */
	public String getDisableModelPrint() {
		return disableModelPrint;
	}



	/**
	 * @param disableModelPrint the disableModelPrint to set
	 */
	public void setDisableModelPrint(String disableModelPrint) {
		this.disableModelPrint = disableModelPrint;
	}



	/**
	 * @return the disableModelLink
	 */
	public String getDisableModelLink() {
		return disableModelLink;
	}



	/**
	 * @param disableModelLink the disableModelLink to set
	 */
	public void setDisableModelLink(String disableModelLink) {
		this.disableModelLink = disableModelLink;
	}



	/**
	 * @return the hideToolbar
	 */
	public String getHideToolbar() {
		return hideToolbar;
	}



	/**
	 * @return the dN_AutoRefresh
	 */
	public String getDN_AutoRefresh() {
		return DN_AutoRefresh;
	}



	/**
	 * @param dN_AutoRefresh the dN_AutoRefresh to set
	 */
	public void setDN_AutoRefresh(String dN_AutoRefresh) {
		DN_AutoRefresh = dN_AutoRefresh;
	}



	/**
	 * @return the dN_SubmitVerify
	 */
	public String getDN_SubmitVerify() {
		return DN_SubmitVerify;
	}



	/**
	 * @param dN_SubmitVerify the dN_SubmitVerify to set
	 */
	public void setDN_SubmitVerify(String dN_SubmitVerify) {
		DN_SubmitVerify = dN_SubmitVerify;
	}



	/**
	 * @return the isLink
	 */
	public String getIsLink() {
		return isLink;
	}



	/**
	 * @param isLink the isLink to set
	 */
	public void setIsLink(String isLink) {
		this.isLink = isLink;
	}



	/**
	 * @return the pagerows
	 */
	public String getPagerows() {
		return pagerows;
	}



	/**
	 * @param pagerows the pagerows to set
	 */
	public void setPagerows(String pagerows) {
		this.pagerows = pagerows;
	}



	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}



	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}



	/**
	 * 获取文件的快捷方式
	 */
	public Shortcut[] getShortcut(FileProperty file) throws Exception {
		// The header depends on authId and targetVolume, so both must be set before this call.
		Header header=DNServerContext.getHeader(getAuthId(),getTargetVolume());
		Shortcut[] cutobjlist =null;
		DNService dnService=DNServerContext.getDnService();
		SelectDNObjectsRequest sdrequest=new SelectDNObjectsRequest();
		// file must not be null, since its id is read directly; the query asks for objects of the
		// shortcut type linked to that id.
		sdrequest.setId(file.getId());
		sdrequest.setDnObjectType(Const.ID_SHORTCUT); // 快捷方式对象类型
		SelectDNObjectsResponse res = dnService.selectDNObjects(header, sdrequest);
		
		// The response items are cast straight to Shortcut[]; when the service returns a null item
		// array, the method returns null.
		cutobjlist=(Shortcut[])res.getItems();
		return cutobjlist;
	}



	/**
	 * @return the clientWidth
	 */
	public String getClientWidth() {
		return clientWidth;
	}



	/**
	 * @param clientWidth the clientWidth to set
	 */
	public void setClientWidth(String clientWidth) {
		this.clientWidth = clientWidth;
	}



	/**
	 * @return the clientHeight
	 */
	public String getClientHeight() {
		return clientHeight;
	}



	/**
	 * @param clientHeight the clientHeight to set
	 */
	public void setClientHeight(String clientHeight) {
		this.clientHeight = clientHeight;
	}


	/**
	 * @return the isPad
	 */
	public String getIsPad() {
		return isPad;
	}



	/**
	 * @param isPad the isPad to set
	 */
	public void setIsPad(String isPad) {
		this.isPad = isPad;
	}



	/**
	 * @return the autoRefreshParent
	 */
	public String getAutoRefreshParent() {
		return autoRefreshParent;
	}



	/**
	 * @param autoRefreshParent the autoRefreshParent to set
	 */
	public void setAutoRefreshParent(String autoRefreshParent) {
		this.autoRefreshParent = autoRefreshParent;
	}



	/**
	 * @return the showModalDialog
	 */
	public String getShowModalDialog() {
		return showModalDialog;
	}



	/**
	 * @param showModalDialog the showModalDialog to set
	 */
	public void setShowModalDialog(String showModalDialog) {
		this.showModalDialog = showModalDialog;
	}



	/**
	 * @return the monitorModelWindow
	 */
	public String getMonitorModelWindow() {
		return monitorModelWindow;
	}



	/**
	 * @param monitorModelWindow the monitorModelWindow to set
	 */
	public void setMonitorModelWindow(String monitorModelWindow) {
		this.monitorModelWindow = monitorModelWindow;
	}



	/**
	 * @return the hideFocusCss
	 */
	public String getHideFocusCss() {
		return hideFocusCss;
	}



	/**
	 * @param hideFocusCss the hideFocusCss to set
	 */
	public void setHideFocusCss(String hideFocusCss) {
		this.hideFocusCss = hideFocusCss;
	}

	/**
	 * @return the displaySubmitInfo
	 */
	public String getDisplaySubmitInfo() {
		return displaySubmitInfo;
	}



	/**
	 * @param displaySubmitInfo the displaySubmitInfo to set
	 */
	public void setDisplaySubmitInfo(String displaySubmitInfo) {
		this.displaySubmitInfo = displaySubmitInfo;
	}
	
	public String getFileType() {
		return fileType;
	}



	public void setFileType(String fileType) {
		this.fileType = fileType;
	}



	/**
	 * @return the showParamPanel
	 */
	public String getShowParamPanel() {
		return showParamPanel;
	}



	/**
	 * @param showParamPanel the showParamPanel to set
	 */
	public void setShowParamPanel(String showParamPanel) {
		this.showParamPanel = showParamPanel;
	}



	/**
	 * @return the directMakeReport
	 */
	public String getDirectMakeReport() {
		return directMakeReport;
	}



	/**
	 * @param directMakeReport the directMakeReport to set
	 */
	public void setDirectMakeReport(String directMakeReport) {
		this.directMakeReport = directMakeReport;
	}



	/**
	 * @return the filterExsitParams
	 */
	public String getFilterExsitParams() {
		return filterExsitParams;
	}



	/**
	 * @param filterExsitParams the filterExsitParams to set
	 */
	public void setFilterExsitParams(String filterExsitParams) {
		this.filterExsitParams = filterExsitParams;
	}

	/**
	 * @return the externalAlterMode
	 */
	public String getExternalAlterMode() {
		return externalAlterMode;
	}



	/**
	 * @param externalAlterMode the externalAlterMode to set
	 */
	public void setExternalAlterMode(String externalAlterMode) {
		this.externalAlterMode = externalAlterMode;
	}

	public String getParamsAreaAutoHide() {
		return paramsAreaAutoHide;
	}



	public void setParamsAreaAutoHide(String paramsAreaAutoHide) {
		this.paramsAreaAutoHide = paramsAreaAutoHide;
	}

	/**
	 * @return the displayVarNames
	 */
	public String getDisplayVarNames() {
		return displayVarNames;
	}



	/**
	 * @param displayVarNames the displayVarNames to set
	 */
	public void setDisplayVarNames(String displayVarNames) {
		this.displayVarNames = displayVarNames;
	}



	/**
	 * @Desc 获取sheetNames
	 * @return the sheetNames
	 */
	public String getSheetNames() {
		return sheetNames;
	}



	/**
	 * @Desc 设置sheetNames
	 * @param sheetNames the sheetNames to set
	 */
	public void setSheetNames(String sheetNames) {
		this.sheetNames = sheetNames;
	}



	public String getShowFloatToolbar() {
		return showFloatToolbar;
	}



	public void setShowFloatToolbar(String showFloatToolbar) {
		this.showFloatToolbar = showFloatToolbar;
	}



	public String getScenePageView() {
		return scenePageView;
	}



	public void setScenePageView(String scenePageView) {
		this.scenePageView = scenePageView;
	}

	public String getSceneMode() {
		return sceneMode;
	}



	public void setSceneMode(String sceneMode) {
		this.sceneMode = sceneMode;
	}



	public boolean isDebugMode() {
		return debugMode;
	}



	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}


	public String getVolumeId() {
		return volumeId;
	}



	public void setVolumeId(String volumeId) {
		this.volumeId = volumeId;
	}



	public String getFileNames() {
		return fileNames;
	}



	public void setFileNames(String fileNames) {
		this.fileNames = fileNames;
	}



	public String getAutoRefreshRow() {
		return autoRefreshRow;
	}



	public void setAutoRefreshRow(String autoRefreshRow) {
		this.autoRefreshRow = autoRefreshRow;
	}



	public String getShowToTopWindow() {
		return showToTopWindow;
	}



	public void setShowToTopWindow(String showToTopWindow) {
		this.showToTopWindow = showToTopWindow;
	}



	public String getToolbarPath() {
		return toolbarPath;
	}



	public void setToolbarPath(String toolbarPath) {
		this.toolbarPath = toolbarPath;
	}



	public String getToolbarOtherChilds() {
		return toolbarOtherChilds;
	}



	public void setToolbarOtherChilds(String toolbarOtherChilds) {
		this.toolbarOtherChilds = toolbarOtherChilds;
	}



	public String getToolbarExportChilds() {
		return toolbarExportChilds;
	}



	public void setToolbarExportChilds(String toolbarExportChilds) {
		this.toolbarExportChilds = toolbarExportChilds;
	}



	public String getToolbarPrintChilds() {
		return toolbarPrintChilds;
	}



	public void setToolbarPrintChilds(String toolbarPrintChilds) {
		this.toolbarPrintChilds = toolbarPrintChilds;
	}



	public String getReportReadOnly() {
		return reportReadOnly;
	}



	public void setReportReadOnly(String reportReadOnly) {
		this.reportReadOnly = reportReadOnly;
	}



	public String getMobileClient() {
		return mobileClient;
	}



	public void setMobileClient(String mobileClient) {
		this.mobileClient = mobileClient;
	}
	
	public String getUseApplyPlusMode() {
		return useApplyPlusMode;
	}



	public void setUseApplyPlusMode(String useApplyPlusMode) {
		this.useApplyPlusMode = useApplyPlusMode;
	}
	
	public String getToolbarStyle() {
		return toolbarStyle;
	}


	public void setToolbarStyle(String toolbarStyle) {
		this.toolbarStyle = toolbarStyle;
	}
	
	public String getValidateVariants() {
		return validateVariants;
	}



	public void setValidateVariants(String validateVariants) {
		this.validateVariants = validateVariants;
	}
	
	public String getSessionId() {
		return sessionId;
	}



	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	
	/**
	 * @Desc 获取privilege_type
	 * @return the privilege_type
	 */
	public String getPrivilege_type() {
		return privilege_type;
	}



	/**
	 * @Desc 设置privilege_type
	 * @param privilege_type the privilege_type to set
	 */
	public void setPrivilege_type(String privilege_type) {
		this.privilege_type = privilege_type;
	}



	/**
	 * @Desc 获取v
	 * @return the v
	 */
	public String getV() {
		return v;
	}



	/**
	 * @Desc 设置v
	 * @param v the v to set
	 */
	public void setV(String v) {
		this.v = v;
	}



	/**
	 * Must run after sessionId, privilege_type and v are set. Because it overwrites fields through
	 * their setters, values carried in v replace any values set earlier.
	 */
	public void analysisV()
	{
		// v带入的参数的优先级要高于其它带入的参数
		String v=this.v;
		// A blank v leaves every field untouched and skips validation.
		if ( StringUtils.isNotBlank(v) )
		{
			IPrivilegeHelper privilegeHelper = null;
			try {
				// If no helper is returned, v is used undecoded. If the lookup or decoding throws,
				// the trace is printed and the method returns before any field is assigned or any
				// validation parameter is set.
				privilegeHelper = PrivilegeHelperManager.getInstance().getPrivilegeHelper(getSessionId(),privilege_type);
				if ( null != privilegeHelper )
				{
					v = privilegeHelper.decodeData(v);
					this.v = v;
				}
			}catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			
			// A decode that yields a blank string skips the assignments, but the validateVariants
			// step below still runs.
			if ( StringUtils.isNotBlank(v) )
			{
				// Splits on '&' only, with no URL decoding, so values are used verbatim. Example:
				// "fileName=a.rpt&hideToolbar=true&isLink" sets fileName to "a.rpt" and
				// hideToolbar to "true", and calls setIsLink(null).
				String []params = v.split("&");
				for( int i=0; i < params.length; i++)
				{
					if ( StringUtils.isBlank(params[i]) )
					{
						continue;
					}
					
					String paramName = null;
					String paramValue = null;
					
					int nPos = params[i].indexOf("=");
					// Only the first '=' separates name from value, so "a=b=c" gives the value
					// "b=c" and "a=" gives an empty string. With '=' at position 0, as in "=x",
					// the whole entry becomes the name, no field matches, and it is skipped.
					if ( nPos > 0 )
					{
						paramName = params[i].substring(0,nPos);
						if (nPos < params[i].length()) {
							paramValue = params[i].substring(nPos + 1);
						}
					}else
					{
						// An entry without '=' still calls the setter, passing null, which clears
						// that field.
						paramName = params[i];
					}
					
					if(StringUtils.isNotBlank(paramName))
					{
						Field propField = null; // 私有属性
						String fieldName = paramName;
						
						// Builds the setter name by upper-casing the first character: "fileName"
						// becomes setFileName, while "DN_ReportType" and "privilege_type" keep
						// their spelling and match setDN_ReportType and setPrivilege_type.
						String name = fieldName.substring(0, 1).toUpperCase()
								+ fieldName.substring(1); // 将属性的首字符大写，方便构造set方法
						// The lookup uses ReportWorkBase.class, so fields of subclasses or
						// BaseAction are never matched. An unknown name prints the failure
						// together with the whole decoded string, then the pair is skipped.
						try {
							//获取私有成员变量
							propField = ReportWorkBase.class.getDeclaredField(fieldName);
						} catch (SecurityException e) {
							e.printStackTrace();
							System.out.println("declaredField failed param:" + fieldName);
							System.out.println("url input params:" + v);
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
							System.out.println("declaredField failed param:" + fieldName);
							System.out.println("url input params:" + v);
						}
						
						if ( null != propField )
						{
							// getMethod searches the public methods of the runtime class, so a
							// setter overridden in a subclass is the one invoked. The parameter
							// type must equal the field's type exactly, and a missing setter only
							// prints a trace.
							Method m = null;
							try {
								// 获取属性的set方法
								m = getClass().getMethod("set" + name, propField.getType());
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
							if ( null != m)
							{
								// The pair is put into the data mode only after the setter returns
								// normally; if the invoke throws, the value is neither assigned
								// nor recorded, and parsing continues with the next entry.
								try {
									//强制带入值
									m.invoke(this, paramValue);
									
									// 在v模式下，需要放入到dataMode中
									getDataMode().put(paramName,paramValue);
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								} catch (InvocationTargetException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}// end params
			
			// validateVariants may itself have just been assigned from v in the loop above. This
			// step runs only when a helper was found, so undecoded input never sets validation
			// parameters.
			if(StringUtils.isNotBlank(validateVariants) && null != privilegeHelper)
			{
				// Entries are separated by ';' and split on '='. For "a=1;b;c=" it calls
				// setValidateParam("a","1"), then ("b",null), then ("c",null), because split drops
				// the trailing empty value. In "a=1=2" only "1" is passed, and an entry like "=x"
				// is skipped because its name is blank.
				String []vars = validateVariants.split(";");
				// The helper must be a PrivilegeHelper; any other implementation makes this cast
				// throw a ClassCastException out of analysisV, since nothing here catches it.
				PrivilegeHelper privilegeHelperImpl = (PrivilegeHelper)privilegeHelper;
				
				for ( int i = 0; i < vars.length; i++)
				{
					if ( StringUtils.isBlank(vars[i]) )
					{
						continue;
					}
					String []var = vars[i].split("=");
					if(StringUtils.isNotBlank(var[0]))
					{
						if ( var.length > 1 )
						{
							privilegeHelperImpl.setValidateParam(var[0], var[1]);
						}else
						{
							privilegeHelperImpl.setValidateParam(var[0], null);
						}
					}
				}
			}//end validateVariants
		}//end v
	}
	
	/**
	 * Fetches the auth info lazily and caches it on this instance, so the authId and targetVolume
	 * in effect at the first successful call decide the result. A null response, or one without
	 * auth info, returns null and leaves the cache empty for the next call.
	 */
	public AuthConfig getAuthInfo()
	{
		if ( null == authInfo )
		{
			DNService dnService = DNServerContext.getDnService();
			Header header = DNServerContext.getHeader(getAuthId(),getTargetVolume());
	        GetAuthInfoRequest requestAuth = new GetAuthInfoRequest();
	        GetAuthInfoResponse responseAuth = dnService.getAuthInfo(header,requestAuth);
	        if ( null != responseAuth && null != responseAuth.getAuthInfo() )
	        {
	        	authInfo = responseAuth.getAuthInfo();
	        }
		}
        return authInfo;
	}
}

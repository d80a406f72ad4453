/*
 * Abstract base for report actions: subclasses implement doAction, and the helpers here validate
 * request parameters, look up the report definition and volume through DNService, and run
 * privilege checks. checkParams reports failures to the client through ErrorAction and may turn a
 * volume id into a volume name. That name feeds the Header built in findFileProperty, findVolume,
 * buidVar and judgeAuthority, so later lookups depend on checkParams having run first.
 * judgeAuthority can also supply the auth id from the HTTP session. getFileproperty caches the
 * found report definition in the instance, so each request object looks it up at most once when
 * the lookup succeeds.
 */
package com.valrerio.hrservlet.web.ipml;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ResourceOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.cache.HrCache;
import com.valrerio.hrservlet.web.operate.ErrorAction;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNVariant;
import com.valrerio.knowledge.object.FileParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.privilege.commom.IPrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelperManager;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request state such as file name, volume, auth id, privilege type and the dataMode map comes from
 * ReportWorkBase accessors; this class adds only the cached report definition.
 */
public abstract class ReportWork extends ReportWorkBase {
	/**
	 * execute operate action
	 * @param request
	 * @param response
	 * @param writer
	 * @throws Exception
	 */
	public abstract void doAction(HttpServletRequest request,HttpServletResponse response,PrintWriter writer) throws Exception;
	/**
	 * Returns false after sending an error message when no report name is given or no volume can
	 * be resolved; when it returns true, targetVolume is non-blank.
	 */
	public boolean checkParams(HttpServletResponse response){
		String err = "";
		// Either fileName or fileNames is enough; the v value is added to the message only when it
		// is present.
		if(StringUtils.isBlank(this.getFileName()) && StringUtils.isBlank(this.getFileNames())){
			if(StringUtils.isNotBlank(this.getV()))
				err = "未指定报表名称！v:"+this.getV();
			else
				err = "未指定报表名称！";
			ErrorAction.sendErrorMsg(err, this.getDataMode(), response);
			return false;
		}
		// An explicit target volume wins, so the volume id is consulted only when the name is
		// blank.
		if(StringUtils.isBlank(this.getTargetVolume())){
			if(StringUtils.isBlank(this.getVolumeId())){
				ErrorAction.sendErrorMsg("未指定卷名称或ID！", this.getDataMode(), response);
				return false;
			}
			else{
				// Resolving an id needs the in-process VolumePool, so outside server mode an id
				// alone is rejected.
				if(!SysConfig.INSERVER){
					ErrorAction.sendErrorMsg("外部模式暂不支持 VolumeID！", this.getDataMode(), response);
					return false;
				}
				String volumeName = VolumePool.getInstance().getVolumeName(this.getVolumeId());
				if(StringUtils.isBlank(volumeName)){
					ErrorAction.sendErrorMsg("未通过volumeId找到指定的卷！", this.getDataMode(), response);
					return false;
				}
				// Storing the resolved name matters because every later Header is built from
				// getTargetVolume().
				this.setTargetVolume(volumeName);
			}
		}
		return true;
	}
	/**
	 * 查找报表类型定义的参数值
	 * @param file 报表定义
	 * @param name 参数名
	 * @param def 默认值
	 * @return 如找到了就返回类型定义的参数值
	 */
	public String getFileTypeParam(FileProperty file,String name,String def){
		// Returns def for a null file, a missing file type, an empty default-parameter list or no
		// name match, and the first match wins. Example: params [a=1, b=2] with name "b" give "2",
		// and name "c" gives def.
		if(file != null){
			FileType fileTypeObj = file.getFileType();
			if(fileTypeObj == null)
				return def;
			FileParameter[] defaultParams = fileTypeObj.getDefaultParams();
			if(ArrayUtils.isEmpty(defaultParams))
				return def;
			//查找
			for(int i=0;i< defaultParams.length;i++){
				FileParameter param = defaultParams[i];
				if(param != null){
					String paramName = param.getName();
					if(paramName.equals(name))
						return param.getValue();
				}
			}
		}
		return def;
	}
	
	/**
	 * 判断是否有权限访问
	 * @param request
	 * @param response
	 * @return 拥有权限则返回true否则返回false
	 */
	public boolean judgeAuthority(HttpServletRequest request,HttpServletResponse response,Map<String, Object> dataMode) throws Exception{
		//判断权限
		if(SysConfig.INSERVER && StringUtils.isBlank(this.getAuthId())){
			// In server mode, when the caller sent no auth id, the id stored in the HTTP session
			// is used and is also copied into the dataMode argument, which is a separate map from
			// getDataMode().
			String authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
			if(StringUtils.isNotBlank(authId)){
				this.setAuthId(authId);
				if(null != dataMode)
					dataMode.put("authId", authId);
			}
		}
		DNService dnService = DNServerContext.getDnService();
		Header header = DNServerContext.getHeader(this.getAuthId(),this.getTargetVolume());
		
		// License display fields go into getDataMode(); with no license info, fixed defaults are
		// written instead, and lastDate is then left unset.
		AuthConfig authInfo = this.getAuthInfo();
		if(null != authInfo){
			this.getDataMode().put("trialVersion", authInfo.isTrialVersion()?"true":"false");//是否为试用版
			this.getDataMode().put("platformName", authInfo.getPlatformName());//平台名称
			this.getDataMode().put("platformVersion", authInfo.getPlatformVersion());//平台版本号
			this.getDataMode().put("tradeName", authInfo.getTradeName());//行业名称
	        this.getDataMode().put("systemName", authInfo.getSystemName());//系统名称
	        this.getDataMode().put("systemVersion", authInfo.getSystemVersion());//系统版本号
	        this.getDataMode().put("authorizedUser", authInfo.getAuthorizedUser());//最初用户
	        this.getDataMode().put("finalUser", authInfo.getFinalUser());//最终用户
	        // An unlimited license shows a fixed text in place of an expiry date.
	        if(authInfo.isUnlimitDate())
	        	this.getDataMode().put("lastDate", "不限制");
	        else
	        	this.getDataMode().put("lastDate", authInfo.getLastDate());//使用期限
		}else{
			//无授权信息时的默认值
			this.getDataMode().put("trialVersion", "true");
			this.getDataMode().put("platformName", "易客开发平台");
			this.getDataMode().put("platformVersion", "6.4");
			this.getDataMode().put("tradeName", "数据分析与利用");
			this.getDataMode().put("systemName", "易客开发平台");
			this.getDataMode().put("systemVersion", "6.4");
			this.getDataMode().put("authorizedUser", "示例公司");
			this.getDataMode().put("finalUser", "示例公司");
		}
		
		// Every path returns true, so callers see true unless an exception is thrown.
		return true;
	}
	/**
	 * Filled lazily by getFileproperty or directly by setFileproperty; null means it has not been
	 * found yet.
	 */
	private FileProperty fileproperty = null;
	/**
	 * 查找报表定义
	 * @return 如找到了返回报表定义对象否则返回空
	 * @throws Exception
	 */
	public FileProperty findFileProperty() throws Exception{
		FileProperty file = null;
		DNService dnService = DNServerContext.getDnService();
		Header header = DNServerContext.getHeader(this.getAuthId(), this.getTargetVolume());
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_FILEPROPERTY);//报表定义
		// The search name is fileName when set, otherwise the first comma-separated entry of
		// fileNames. Example: "sales,cost" searches for "sales".
		String searchName = this.getFileName();
		if(StringUtils.isBlank(this.getFileName())){
			String fileNames = this.getFileNames();
			if(StringUtils.isNotBlank(fileNames)){
				searchName = fileNames.split(",")[0];
				request.setName(searchName);
			}
		}
		else
			request.setName(this.getFileName());
		// An optional file type narrows the search to definitions whose filetypename matches.
		if(StringUtils.isNotBlank(this.getFileType())){
			Condition condition = new Condition();
			condition.setPropertyName("filetypename");
			condition.setMatch(this.getFileType());
			request.setCondition(condition);
		}
		SelectDNObjectsResponse response = dnService.selectDNObjects(header, request);
		if(response != null){
			if(response.getError().getErrorType() == Const.ERRORTYPE_NOERROR){
				// When the name finds nothing, the same string is tried as an object id with the
				// name cleared; null is returned when that also yields nothing.
				if(response.getItems() == null || response.getItems().length < 1) {
					//按名称未找到时按ID查找
					request.setId(searchName);
					request.setName(null);
					response = dnService.selectDNObjects(header, request);
					if(response.getError().getErrorType() == Const.ERRORTYPE_NOERROR){
						if(response.getItems() == null || response.getItems().length < 1) return null;
					}
				}
				// Only the first matching definition is used.
				file = (FileProperty)response.getItems()[0];
			}else if(null != response.getError().getErrorInfo())
				throw new Exception(response.getError().getErrorInfo());
		}
		return file;
	}
	/**
	 * 查找卷定义
	 * @return 如找到了返回卷定义对象否则返回空
	 * @throws Exception
	 */
	public Volume findVolume() throws Exception{
		//如果是服务器端脚本，直接从连接池取卷信息
		if(SysConfig.INSERVER){
			// In server mode the volume pool answers directly, without the cache or a service
			// query.
			return VolumePool.getInstance().getVolumeByName(this.getTargetVolume());
			
		}
		
		HrCache cache = HrCache.getInstance();
		
		// Outside server mode, volumes are cached under "volume:" plus the name, and a cache hit
		// is returned without reloading its configs.
		Volume volume = (Volume) cache.getCache("volume:" + this.getTargetVolume());
		if (volume != null) {
			return volume;
		}
		
		DNService dnService = DNServerContext.getDnService();
		Header header = DNServerContext.getHeader(this.getAuthId(), this.getTargetVolume());
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_VOLUME);//卷
		request.setName(this.getTargetVolume());
		SelectDNObjectsResponse response = dnService.selectDNObjects(header, request);
		// The volume is added to the cache before its configs are queried.
		if(null != response && null != response.getError() && !response.getError().hasErrored() && null != response.getItems() && response.getItems().length > 0){
			volume = (Volume)response.getItems()[0];
			cache.addCache("volume:" + this.getTargetVolume(), volume);
		}else
			return null;
		// The same request is reused for the config query: the type changes, the name is cleared
		// and a volumeId condition is added; configs are attached only when some are found.
		request.setDnObjectType(Const.ID_VOLUMECONFIG);//卷配置
		request.setName("");
		request.setCondition(new Condition("volumeId",volume.getId()));
		response = dnService.selectDNObjects(header, request);
		if(null != response && null != response.getError() && !response.getError().hasErrored() && null != response.getItems() && response.getItems().length > 0)
			volume.setConfigs(response.getItems());
		return volume;
	}
	
	/**
	 * 构建变量数据集
	 * @return
	 * @throws Exception
	 */
	private JSONArray buidVar() throws Exception{
		// Builds a JSON array of {name, val} objects from ResourceOperation.getVars. Entries that
		// are null or have blank names are skipped, and blank values become "". Example: variables
		// (x,"5"), (y,null) give [{name:x,val:5},{name:y,val:""}].
		Header header = DNServerContext.getHeader(getAuthId(),getTargetVolume());
		JSONArray sysVals = new JSONArray();
		List<DNVariant> listVars = ResourceOperation.getVars(header, true);
		if (null != listVars) {
			for (int i = 0; i < listVars.size(); i++) {
				if (null == listVars.get(i) || StringUtils.isBlank(listVars.get(i).getName()))
					continue;
				JSONObject sysVal = new JSONObject();
				sysVals.put(sysVal);
				sysVal.put("name", listVars.get(i).getName());
				DNVariant var = listVars.get(i);
				String value = var.getValue();
				if (StringUtils.isNotBlank(value))
					sysVal.put("val", value);
				else
					sysVal.put("val", "");
			}
		}
		return sysVals;
	}

	/**
	 * Exceptions from the lookup are dropped and leave the field null, so a failed or empty lookup
	 * runs again on the next call.
	 */
	public FileProperty getFileproperty() {
		try {
			if (null == this.fileproperty) {
				this.fileproperty = this.findFileProperty();
			}
		} catch (Exception e) {
		}
		return this.fileproperty;
	}

	public void setFileproperty(FileProperty fileproperty) {
		this.fileproperty = fileproperty;
	}
	
	public boolean doPrivilege(HttpServletResponse response){
		String err = "";
		String type;
		// With no privilege type the check passes at once.
		if(StringUtils.isNotBlank(this.getPrivilege_type())){
			type = this.getPrivilege_type();
		}else{
			return true;
		}
		// The type is trimmed and lower-cased before being used with the session id to pick a
		// helper, so " LDAP " and "ldap" choose the same one.
		type = type.trim().toLowerCase();
		IPrivilegeHelper privilegeHelper = PrivilegeHelperManager.getInstance().getPrivilegeHelper(this.getSessionId(),type);
		if (null == privilegeHelper) {
			System.out.println("构建认证对象失败，认证对象名称："+type);
			err = "构建认证对象失败，认证对象名称："+type;
			ErrorAction.sendErrorMsg(err, this.getDataMode(), response);
			return false;
		} else {
			// A failed validation reads the message from the concrete PrivilegeHelper, then sends
			// it to the client and returns false.
			if (!privilegeHelper.doValidate()) {
				PrivilegeHelper privilegeHelperImpl = (PrivilegeHelper)privilegeHelper;
				System.out.println("认证失败！\n错误原因："+privilegeHelperImpl.getErrMsg() + "v:" + this.getV());
				err = "认证失败！\n\n错误原因：\n"+privilegeHelperImpl.getErrMsg();
				ErrorAction.sendErrorMsg(err, this.getDataMode(), response);
				return false;
			}
		}
		return true;
	}
	public boolean allowAccess(HttpServletRequest request,HttpServletResponse response){
		String url = request.getHeader("Referer");
		if(StringUtils.isBlank(url))
			return true;
		System.out.println(request.getHeader("Referer"));
		AuthConfig authInfo = this.getAuthInfo();
		if(null != authInfo){
			switch(authInfo.getVersionCategory()){
				case 0:
					break;
				default:
					StringBuffer urlBuff = new StringBuffer();
					urlBuff.append(request.getScheme())
					.append("://")
					.append(request.getHeader("host"))//域名或IP地址
					.append(request.getContextPath());//项目发布名称
					System.out.println(urlBuff.toString());
	
			}
		}
		return true;
	}
}

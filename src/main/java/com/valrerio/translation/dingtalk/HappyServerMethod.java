/*
 * Serves a DingTalk mini-program by reading banners, the current user's first-level menus and
 * per-menu counts, and placing them in a DataSet as named tables; it also links a DingTalk user to
 * a platform user by phone number. Several methods read the "dingId" session attribute, which
 * getAppName stores after finding the Ding record for an agent id, so getAppName has to run
 * earlier in the session. getMainDataSet drives the menu path: getUserFunction, then
 * transFunctionMenus, which converts each Function through transFunction and transForDing and
 * splits the results with getFunClassify, calling getBdoCount for each entry. checkUserByPhone
 * either updates the stored dingId or creates a user with a random password and sends the
 * credentials as a DingTalk text message.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataSetObjectUtil;
import com.valrerio.creater.sys.WebApp;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dingtalk.model.message.corp.CorpTextMessage;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Ding;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Images;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.request.GetUserFirstMenusRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.valrerio.knowledge.response.GetUserFirstMenusResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.translation.knowledge.Translation;
import com.google.common.base.Strings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang3.StringUtils;

public class HappyServerMethod{
	
	/**
	 * 获取钉钉小程序运营设置的轮播图
	 * @param tenantId
	 * @return
	 */
	public DNObject[] getBanners(String tenantId){
		// The ding id comes from the session, where getAppName stores it, so banners are filtered
		// by both the tenant and the current mini-program.
		String dingId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute("dingId"), String.class);
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_DINGBANNER);	
		// As in updateUser, this parameter asks the server to skip auth-id verification for the
		// query.
		request.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId", "1") });
		List<com.valrerio.knowledge.storager.Condition> conList = new ArrayList();
		com.valrerio.knowledge.storager.Condition con = new com.valrerio.knowledge.storager.Condition("tenantId", tenantId);
		conList.add(con);
		con = new com.valrerio.knowledge.storager.Condition("dingId", dingId);
		conList.add(con);
		// Ascending by the index field, so banners come back in their configured order.
		request.setSorts(new Sort[] { new Sort("index", Sort.SORT_ASC)});
		request.setConditionList(conList.toArray(new com.valrerio.knowledge.storager.Condition[0]));
		return Translation.getDnObjects(Const.SYSTEM_VOLUME, request).getItems();
	}
	
	/**
	 * 小程序集合dataset
	 * @param tenantId
	 * @param dataset
	 */
	public void getMainDataSet(String tenantId,DataSet dataset){
		//获取轮播图信息
		DNObject[] banner = getBanners(tenantId);
		if(null != banner){
			// Adds one row per banner to a table named Banner; a null result adds no table.
			dataset.getTables().add(DataSetObjectUtil.createTable(Arrays.asList(banner), "Banner"));
		}
		
		// funMap stays null if loading menus throws, so banners are still added but no function
		// tables are.
		Map<String,List<DNObject>> funMap = null;
		try {
			//获取当前用户拥有的钉钉的模块
			DNObject[] function = this.getUserFunction(tenantId,Translation.getAuthId());
			//把字体图标转化为css名
			if(null != function){
				// Used as a set: keys are icon font paths and values are unused, so functions that
				// share a font produce a single stylesheet link.
				Map<String, String> mapIcons = new HashMap<String, String>();
				for (int i=0;i<function.length;i++) {
					Function fun = (Function)function[i];
					if(!StringUtils.isBlank(fun.getMediumImgId())){
						Images img = (Images) DNServer.sysIconfontImages.get(fun.getMediumImgId());
						// Images come from DNServer.sysIconfontImages, keyed by image id, and only
						// those whose type is 3 are collected.
						if(null != img && img.getImgType() == 3){
							// The path is trimmed before it becomes a key, so paths that differ
							// only in surrounding spaces merge into one.
							if(StringUtils.isNotBlank(img.getPath()))
								mapIcons.put(img.getPath().trim(),"");
						}
					}
				}
				
				List<DingFunction> iconsLink = new ArrayList<DingFunction>();
				Iterator itor = mapIcons.entrySet().iterator();
				DingFunction linkFun = null;
				while (itor.hasNext()) {
					Map.Entry ent = (Map.Entry) itor.next();
					String iconPath = ent.getKey().toString();
					if(StringUtils.isNotBlank(iconPath)){
						linkFun = new DingFunction();
						// Example: icon path "abc" gives the base path +
						// "res/common/images/iconfonts/sys/abc/iconfont.css".
						linkFun.setImageLink(WebApp.getBaseRelativeUrlPath() + "res/common/images/iconfonts/sys/" + iconPath + "/iconfont.css");
						iconsLink.add(linkFun);
					}
				}
				
				// The FunImage table is added only when at least one link was built.
				if(iconsLink.size() > 0)
					dataset.getTables().add(DataSetObjectUtil.createTable(iconsLink, "FunImage"));				
			}
			
			//根据钉钉的智慧工作台进行分类 shortCut 在首页显示 normal 在应用显示
			funMap = this.transFunctionMenus(function);
		} catch (Exception e) {			
			// Any failure in this block, including ServerInvalidException from getUserFunction, is
			// printed and swallowed; the dataset then lacks only the function tables.
			e.printStackTrace();
		}
		//添加到dataSet
		if(null != funMap){
			// Each table is added only when its list is non-empty; getFunClassify always fills
			// both keys.
			if(null != funMap.get("normal") && funMap.get("normal").size() > 0)//normal不为空 则添加到dataset
				dataset.getTables().add(DataSetObjectUtil.createTable(funMap.get("normal"), "NormalFunction"));
			if(null != funMap.get("shortCut") && funMap.get("shortCut").size() > 0)//shortCut不为空 则添加到dataset
				dataset.getTables().add(DataSetObjectUtil.createTable(funMap.get("shortCut"), "ShortCutFunction"));
		}
	}
	
	/*
	 * 获取当前用户有权限查看的模块
	 */
	public DNObject[] getUserFunction(String tenantId,String authId) throws ServerInvalidException {
		String dingId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute("dingId"), String.class);
		// The header carries the caller's auth id and tenant and targets the system volume. Unlike
		// the select queries, no skip-auth parameter is sent, so the menus depend on that auth id.
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		GetUserFirstMenusRequest req = new GetUserFirstMenusRequest();
		GetUserFirstMenusResponse resp = null;
		DNService dnService = new DNService();
		// Apply type 4 together with the filters requests first-level menus without empty
		// categories or disabled entries, converted to destination functions, for the session's
		// ding id.
		req.setApplyType(4);
		req.setFilterEmptyCate(true);
		req.setFilterDisabled(true);			
		req.setNeedConvertToDestFuncion(true);
		req.setDingId(dingId);
		resp = dnService.getUserFirstMenus(header, req);
		return resp.getMenus();
	}
	
	/**
	 * 根据钉钉智慧工作台首页设置进行分类
	 */
	public Map<String,List<DNObject>> transFunctionMenus(DNObject[] funList){
		// A null input gives a null map, which getMainDataSet treats as having no function tables.
		Map<String,List<DNObject>> funMap = null;
		if(null != funList){
			DingFunction[] fun = this.transFunction(funList);//转换成自定义的function属性
			funMap = this.getFunClassify(fun);//分类并返回
		}
		return funMap;
	}
		
	/*
	 * 根据智慧工作台首页“应用服务”“即将办理”进行归类，归类到normal,“首页显示”归类到shortCut
	 */
	public Map<String, List<DNObject>> getFunClassify(DingFunction[] fun) {
		// Example: A (id "1", parent "0"), B (id "2", parent "1"), C (id "3", parent "0", nodeType
		// 1). Scanning A finds child B, so normal gets B then A. B has no children and is not a
		// root. C has no children, is a root and has a nonzero nodeType, so it goes to shortCut.
		// Result: normal [B, A], shortCut [C].
		Map<String, List<DNObject>> funMap = new HashMap<>();
		List<DNObject> normalFunction = new ArrayList<>();// 应用服务|即将办理
		List<DNObject> shortCutFunction = new ArrayList<>();// 首页显示
		for (int i = 0; i < fun.length; i++) {
			boolean isParent = false;
			String id = fun[i].getId();
			// One server call per function; the count is stored on the DingFunction object, which
			// is the same object later placed in the lists.
			fun[i].setCountNumber(this.getBdoCount(fun[i].getCountBdoName(),fun[i].getVolumeId()));//获取统计数量
			for (int j = 0; j < fun.length; j++) {	
				// O(n²) scan: each function is compared with every function to find its children.
				if(id.equals(fun[j].getParentId())){
					normalFunction.add(fun[j]);//先把子节点放进应用服务里面
					// The contains check keeps a parent from being added again for each further
					// child, so it appears once, after its first child.
					if(!normalFunction.contains(fun[i])){
						normalFunction.add(fun[i]);//再把父节点放进应用服务里面
					}					
					isParent = true;// 判断是否为父节点
				}
			}
			// A node without children goes to shortCut only if it is a root (parent id "0") with a
			// nonzero nodeType. Other childless nodes appear only when their parent's scan adds
			// them to normal.
			if(isParent == false)//不是父节点
				if("0".equals(fun[i].getParentId()) && fun[i].getNodeType() != 0)//根节点且nodeType不为0 则在首页显示
					shortCutFunction.add(fun[i]);
			}
			// Both keys are always present, even when their lists are empty.
			funMap.put("normal", normalFunction);
			funMap.put("shortCut", shortCutFunction);
			return funMap;
	}
	
	/**
	 * 根据功能名称获取功能对象
	 * @param functionName
	 * @param tenantId
	 * @return
	 */
	public DNObject getFunction(String functionName,String tenantId){
		// Looks a function up by tenant and name with auth verification skipped. No sort is set,
		// so with several matches the first item is whichever one the storage returns first.
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_FUNCTION);	
		request.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId", "1") });
		List<com.valrerio.knowledge.storager.Condition> conList = new ArrayList();
		com.valrerio.knowledge.storager.Condition con = new com.valrerio.knowledge.storager.Condition("tenantId", tenantId);
		conList.add(con);
		con = new com.valrerio.knowledge.storager.Condition("name", functionName);
		conList.add(con);
		request.setConditionList(conList.toArray(new com.valrerio.knowledge.storager.Condition[0]));
		return (Function) Translation.getDnObjects(Const.SYSTEM_VOLUME, request).getItems()[0];
	}
	
	/**
	 * DNObject[]转换成自定义的带有countNumber属性的DingFunction
	 * @param fun
	 * @return
	 */
	public DingFunction[] transFunction(DNObject[] fun){
		List<DingFunction> li = new ArrayList<>();
		// Every element must be a Function, otherwise the cast throws ClassCastException; output
		// order matches input order.
		for (int i = 0; i < fun.length; i++) {
			DingFunction dingfun = this.transForDing((Function)fun[i]);
			li.add(dingfun);
		}
		return li.toArray(new DingFunction[0]);
	}
	
	/**
	 * 将DNObjetc转化成自定义属性的DingFunction
	 * @param fun
	 * @return
	 */
	public DingFunction transForDing(Function fun){
		// countNumber is not set here; getFunClassify fills it in later.
		DingFunction dingFun = new DingFunction();
		dingFun.setAlias(fun.getAlias());
		dingFun.setAppFunctionId(fun.getAppFunctionId());
		dingFun.setApplyType(fun.getApplyType());
		dingFun.setBigImgCoordinate(fun.getBigImgCoordinate());
		dingFun.setBigImgId(fun.getBigImgId());
		dingFun.setCateDisplayType(fun.getCateDisplayType());
		dingFun.setConfig(fun.getConfig());
		dingFun.setCountBdoName(fun.getCountBdoName());
		dingFun.setDescription(fun.getDescription());
		dingFun.setId(fun.getId());
		dingFun.setImgBgColor(fun.getImgBgColor());
		dingFun.setImgFontColor(fun.getImgFontColor());
		dingFun.setMediumImgCoordinate(fun.getMediumImgCoordinate());
		dingFun.setMediumImgId(fun.getMediumImgId());
		dingFun.setName(fun.getName());
		dingFun.setParentId(fun.getParentId());
		dingFun.setRoleNames(fun.getRoleNames());
		dingFun.setSmallImgCoordinate(fun.getSmallImgCoordinate());
		dingFun.setSmallImgId(fun.getSmallImgId());
		dingFun.setTenantId(fun.getTenantId());
		dingFun.setType(fun.getType());
		dingFun.setUrl(fun.getUrl());
		dingFun.setUrlType(fun.getUrlType());
		dingFun.setVolumeId(fun.getVolumeId());
		dingFun.setNodeType(fun.getNodeType());
		// The whole source Function is kept as JSON, so fields not copied one by one are still
		// available to consumers.
		dingFun.setJsonData(ObjectUtil.writeJson(fun));
		// Resolved from the medium image id, the same id getMainDataSet uses to collect icon font
		// stylesheets.
		dingFun.setFamilyName(DNServer.getSysIconImageFamilyName(fun.getMediumImgId()));
		return dingFun;
	}
	
	/**
	 * 获取实体对象统计数量
	 * @param bdoName
	 * @param volumeId
	 * @return
	 */
	public int getBdoCount(String bdoName,String volumeId) {
		// Stays 0 when volumeId is blank, the volume name cannot be resolved, the server reports
		// an error, there are no rows, or the first cell is blank.
		int count = 0;
		String targetVolume = null;
		if (StringUtils.isNotBlank(volumeId)) {
			// Maps the function's volume id, trimmed, to a volume name through the VolumePool
			// singleton.
			targetVolume = VolumePool.getInstance().getVolumeName(volumeId.trim());
		}

		ExecuteBDORequest bdoRequest = new ExecuteBDORequest();
		bdoRequest.setBdoName(bdoName);
		bdoRequest.setCacheId(-1);
		bdoRequest.setFetchCount(-1);
		// Field info is turned off because only the first cell of the result is read.
		bdoRequest.setNeedFieldInfo(false);

		if (StringUtils.isNotBlank(targetVolume) && StringUtils.isNotBlank(volumeId)) {
			Header header = new Header();
			// Uses the current auth id from Translation and targets the function's own volume
			// rather than the system volume.
			header.setAuthId(Translation.getAuthId());
			header.setTargetVolume(targetVolume);
			ExecuteBDOResponse responseBDO = DNServer.getService().executeBDO(header, bdoRequest);
			
			// An error whose type is anything other than no-error makes the count 0.
			if(responseBDO != null && responseBDO.getError() != null && responseBDO.getError().getErrorType() != Const.ERRORTYPE_NOERROR){
				//表示执行异常
				return 0;
			}
			if (responseBDO != null) {
				int rowCount = responseBDO.getRowCount();
				if (rowCount > 0) {
					String[][] array = responseBDO.getRowData();
					if (array != null && array.length > 0 && null != array[0]) {
						if (array[0].length > 0 && StringUtils.isNotBlank(array[0][0])) {
							// The first cell of the first row is the count, e.g. row data [["7"]]
							// gives 7; a non-numeric cell throws NumberFormatException.
							count =  Integer.parseInt(array[0][0]);
						}
					}
				}
			}
		}
		return count;
	}
	
	/**
	 * 获取app名称
	 * @param agentId
	 * @return
	 */
	public String getAppName(String agentId){
		// The tenant comes from the session rather than from a parameter.
		String tenantId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute("tenantId"), String.class);//获取租户Id
		String fullName = null;
		SelectDNObjectsRequest request = new SelectDNObjectsRequest();
		request.setDnObjectType(Const.ID_DING);
		request.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId", "1") });
		List<com.valrerio.knowledge.storager.Condition> conList = new ArrayList();
		com.valrerio.knowledge.storager.Condition con = new com.valrerio.knowledge.storager.Condition("tenantId", tenantId);
		conList.add(con);
		con = new com.valrerio.knowledge.storager.Condition("agentId", agentId);
		conList.add(con);
		request.setConditionList(conList.toArray(new com.valrerio.knowledge.storager.Condition[0]));
		// Takes the first Ding matching the tenant and agent id.
		Ding ding = (Ding)(Object)Translation.getDnObjects(Const.SYSTEM_VOLUME, request).getItems()[0];
		String appName = null;
		// On a match this stores the short name, the full name and the ding id in the session;
		// getBanners and getUserFunction read the ding id, and sendDingMessage uses the short name
		// as the sender.
		if(null != ding){
			appName	= ding.getShortName();
			WebGlobalVariable.getSession().setAttribute("dingtalk-shortName", appName);//小程序简称保存session
			fullName = ding.getFullName();
			WebGlobalVariable.getSession().setAttribute("dingtalk-fullName", fullName);//小程序全称保存session
			WebGlobalVariable.getSession().setAttribute("dingId", ding.getId());
		}
		return appName;
	}
	
	/**
	 * 根据租户标识获取租户
	 */
	public Tenant getTenantByIdent(String tenantIdent){
		// Delegates to the TenantPool singleton.
		return TenantPool.getInstance().getTenantByIdent(tenantIdent);
	}
	
	/**
	 * 查看用户是否存在 如果不存在 则自动同步创建用户
	 * @param name(alias)
	 * @param phone
	 * @param dingId
	 * @param tenantId
	 * @throws Exception 
	 */
	public void checkUserByPhone(String name,String phone,String dingId,String tenantId) throws Exception{
		LoginService loginService = new LoginService();
		// Finds the user by tenant and phone through LoginService.
		User userInfo = loginService.getUserByCondition(tenantId,new Condition[]{new Condition("tenantId",tenantId),new Condition("phone",phone)});
		if(null != userInfo){
			// Updates only when the stored dingId is empty or different; when a dingId is already
			// stored, the dingId argument must be non-null or equals throws.
			if(Strings.isNullOrEmpty(userInfo.getDingId()) || (!dingId.equals(userInfo.getDingId()))){//dingId为空或不一致则更新，一致则不更新
				updateUser(userInfo,dingId);
		    }
		}else{
			createUser(name,phone,dingId,tenantId);
		}
	}
	
	/**
	 * 修改用户的dingId
	 * @param userInfo
	 * @param dingId
	 * @throws Exception 
	 */
	public void updateUser(User userInfo,String dingId) throws Exception{
		// Mutates the caller's User before sending, so that object holds the new dingId even if
		// the update fails.
		userInfo.setDingId(dingId);
		UpdateDNObjectRequest updateRequest = new UpdateDNObjectRequest();
		updateRequest.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId", "1") });//跳过权限验证
		Header header = new Header();
		header.setTenantId(userInfo.getTenantId());
		// The header sets a tenant but no auth id and relies on the skip-auth parameter.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		updateRequest.setAttributes(userInfo);
		updateRequest.setId(userInfo.getId());
		updateRequest.setDnObjectType(Const.ID_USER);
		OperationResponse oResponse = DNServer.getService().updateDNObject(header,updateRequest);
		// A non-blank error text raises an Exception carrying that text.
		if(StringUtils.isNotBlank(oResponse.getError().getErrorInfo())){
			throw new Exception("修改用户失败:" + oResponse.getError().getErrorInfo());
		}
	}
	
	/**
	 * 创建用户
	 * @param name
	 * @param phone
	 * @param dingId
	 * @param tenantId
	 * @throws Exception 
	 */
	public void createUser(String name,String phone,String dingId,String tenantId) throws Exception{
		// If construction throws, the exception is printed and dnService stays null, so the later
		// createDNObject call throws NullPointerException.
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		CreateDNObjectRequest req = new CreateDNObjectRequest();
		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		User user = new User();
		// The login name is "dn" + phone, e.g. phone 12345 gives dn12345; the same value is sent
		// in the message.
		user.setName("dn" + phone);
		user.setDingId(dingId);
		user.setTenantId(tenantId);
		user.setAlias(name);
		user.setPhone(phone);
		// Generated once, so the stored password and the one sent in the message are the same.
		String password = generatePassword();
		user.setPassword(password);
		req.setObject(user);
		req.setExtraParams(new DNParameter[] { new DNParameter("notNeedVerifyAuthId", "1") });
		CreateDNObjectResponse resp = null;
		resp = dnService.createDNObject(header, req);
		// The message is sent only after creation reports no error.
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo()))
			throw new Exception("创建用户失败:" + resp.getError().getErrorInfo());
		this.sendDingMessage(dingId, tenantId,"dn"+phone,phone,password);		
	}
	
	/**
	 * 生成随机初始密码(包含大写字母、小写字母和数字)
	 */
	private static String generatePassword() {
		// The alphabets leave out look-alike characters (I, O, l, o, 0, 1); together they hold 24
		// + 24 + 8 = 56 characters.
		String upper = "ABCDEFGHJKLMNPQRSTUVWXYZ";
		String lower = "abcdefghijkmnpqrstuvwxyz";
		String digits = "23456789";
		String all = upper + lower + digits;
		SecureRandom random = new SecureRandom();
		char[] pwd = new char[12];
		// The first three positions guarantee one uppercase letter, one lowercase letter and one
		// digit; the rest draw from all 56 characters.
		pwd[0] = upper.charAt(random.nextInt(upper.length()));
		pwd[1] = lower.charAt(random.nextInt(lower.length()));
		pwd[2] = digits.charAt(random.nextInt(digits.length()));
		for (int i = 3; i < pwd.length; i++) {
			pwd[i] = all.charAt(random.nextInt(all.length()));
		}
		// Fisher–Yates shuffle with j in 0..i, so the guaranteed characters do not stay at fixed
		// positions.
		for (int i = pwd.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			char tmp = pwd[i];
			pwd[i] = pwd[j];
			pwd[j] = tmp;
		}
		return new String(pwd);
	}
	
	/**
	 * 发钉钉构造信息
	 * @param dingId
	 * @param tenantId
	 * @param userName
	 * @param phone
	 */
	public void sendDingMessage(String dingId,String tenantId,String userName,String phone){
		// This public overload fills in a fixed literal password instead of a generated one.
		this.sendDingMessage(dingId, tenantId, userName, phone, "ChangeMe123");
	}
	
	private void sendDingMessage(String dingId,String tenantId,String userName,String phone,String password){
		// The sender name is the short name getAppName put in the session; it is null if that has
		// not run.
		String appName = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute("dingtalk-shortName"), String.class);//小程序简称
		ArrayList<String> userIds = new ArrayList<>();//构建接收人
		userIds.add(dingId);
		String textMessage = this.getTextMessage(userName,phone,password);//构建消息内容
		// A single recipient, the given ding id, and the message is sent for the given tenant.
		CorpTextMessage message = new CorpTextMessage(appName, userIds, null, textMessage);
		message.send(tenantId);
	}
	
	/**
	 * 构建发送信息内容
	 * @param name
	 * @param phone
	 */
	public String getTextMessage(String name,String phone){
		// Uses the same fixed literal password as the public sendDingMessage.
		return this.getTextMessage(name, phone, "ChangeMe123");
	}
	
	private String getTextMessage(String name,String phone,String password){
		StringBuffer text = new StringBuffer();		
		// Four lines: name, phone, password, and the current time formatted as yyyy-MM-dd
		// HH:mm:ss.
		text.append("用户名称:").append(name).append("\n").append("用户手机:").append(phone).
		append("\n").append("用户密码:").append(password).append("\n").append("创建时间:").append(DateFormatUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));;
		return text.toString();
	}
	
	/**
	 * 退出清除session
	 */
	public void clearSession(){
		 // Removes every attribute, including dingId, tenantId and the names getAppName stored, so
		 // getAppName must run again before the session-scoped queries.
		 Enumeration em =WebGlobalVariable.getSession().getAttributeNames();
         while(em.hasMoreElements()){
        	 WebGlobalVariable.getSession().removeAttribute(em.nextElement().toString());
         }
	}
	
}

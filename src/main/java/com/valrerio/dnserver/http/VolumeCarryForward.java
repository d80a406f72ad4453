/*
 * An HTTP servlet that copies the data of one existing volume into a newly created volume and
 * replies with a small XML document reporting success or an error message. doGet checks the
 * parameters and the user's login, confirms that the source volume has file-property rows and the
 * target has none, and then registers the target in the system volume through createNewVolume.
 * echoTablesAndInsert copies every table of the source, using echoHsql or echoDB depending on the
 * configured database type. volumeAuthInfo then overwrites the new volume's system record with the
 * source volume's settings. POST requests are handled the same way as GET.
 */
package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ExtUtil;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.FileType;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.object.KnowledgeData;
import com.valrerio.knowledge.object.LogInfo;
import com.valrerio.knowledge.object.LoginInfo;
import com.valrerio.knowledge.object.ReportResult;
import com.valrerio.knowledge.object.SimpleConfig;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.sql.KnowledgeUtil;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FilePropertyOperation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class VolumeCarryForward extends HttpServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the object.
	 */
	public VolumeCarryForward() {
		super();
	}

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/xml;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		// StringUtils.trim returns null for a missing parameter, so the isBlank checks below
		// reject both absent and whitespace-only names.
		String targetVolume = StringUtils.trim(request.getParameter("targetVolume")); // 结转卷
		String newTargetVolume = StringUtils.trim(request.getParameter("newTargetVolume")); // 结转生成卷
		String userName = request.getParameter("userName"); // 用户名
		String password = request.getParameter("password"); // 密码
		String flag = request.getParameter("time"); // 标记
		PrintWriter out = response.getWriter();
		String result = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>";
		try {
			if (StringUtils.isBlank(targetVolume)) {
				throw new Exception("待结转卷名称不能为空");
			}
			if (StringUtils.isBlank(newTargetVolume)) {
				throw new Exception("结转生成卷名称不能为空");
			}
			if (StringUtils.isBlank(userName)) {
				throw new Exception("用户名不能为空");
			}
			// The login is checked before any volume lookup, so a failed login is reported without
			// reading storage.
			checkUser(userName, password);
			// 待结转卷是否存在
			List list = HSqldbStorageManager.getInstance().search(targetVolume, new FileProperty().fetchMetadata(), null);
			if (list == null || list.size() < 1) {
				throw new Exception("待结转卷[" + targetVolume + "]不存在");
			}
			// 结转生成卷是否存在
			list = HSqldbStorageManager.getInstance().search(newTargetVolume, new FileProperty().fetchMetadata(), null);
			if (list != null && list.size() > 0) {
				throw new Exception("结转生成卷[" + newTargetVolume + "]已存在");
			}
			// 在系统卷中新增结转生成卷
			CreateDNObjectResponse cdnor = createNewVolume(newTargetVolume);
			// A null error, or an error id of 0, counts as success. getReturnId is the id the
			// service assigned to the new volume, and it is used for the volumeid conditions and
			// the system record update.
			if (cdnor.getError() != null && cdnor.getError().getErrorId() != 0) {
				throw new Exception("新建结转生成卷失败：" + cdnor.getError().getErrorInfo());
			}
			echoTablesAndInsert(targetVolume, newTargetVolume, cdnor.getReturnId());
			result += "<Success>true</Success>";
		} catch (Exception e) {
			result += "<Success>false</Success>";
			result += "<Errors><Error>" + StringEscapeUtils.escapeXml(e.getMessage()) + "</Error></Errors>";
			return;
		} finally {
			result += "</Response>";
			out.print(result);
			out.flush();
			out.close();
		}
	}

	/**
	 * 查询卷所有表
	 * 
	 * @param targetVolume
	 * @param newTargetVolume
	 * @param newTargetVolumeId
	 */
	public void echoTablesAndInsert(String targetVolume, String newTargetVolume, String newTargetVolumeId) {
		// 存放所有的表
		AbstractMetadata[] metadatas = HappyServerMetadataDefine.getInstance().getDTSMetadatas();
		// 单机版按单机方式复制，否则按关系型数据库方式复制
		if (Config.KNOWLEDGE_DB_TYPE == 0) {
			// A type value of 0 selects the single-machine HSQL copy; any other value uses the
			// relational-database copy.
			echoHsql(targetVolume, newTargetVolume, newTargetVolumeId, metadatas);
		} else {
			echoDB(targetVolume, newTargetVolume, newTargetVolumeId, metadatas);
		}
		// 在系统表中给结转生成卷复制结转卷的权限
		volumeAuthInfo(targetVolume, newTargetVolumeId, newTargetVolume);
	}
	
	// 查询卷所有表(只针对单机版)
	public void echoHsql(String targetVolume, String newTargetVolume, String newTargetVolumeId, AbstractMetadata[] metadatas) {
		List list = null;
		DNObject obj = null;
		// For each table, the source rows are read first. Only when the source table has rows is
		// the target table cleared. An empty source table inserts nothing and leaves the target
		// table untouched.
		for (int i = 0; i < metadatas.length; i++) {
			list = HSqldbStorageManager.getInstance().search(targetVolume, metadatas[i], null);
			// 跳过不需结转的表，其余表先清空结转生成卷中的数据
			if (list.size() > 0) {
				// The class of the first row stands for the whole table and decides whether the
				// table is skipped. Attachment tables are skipped here because attachments are
				// copied together with their FileProperty rows below.
				obj = (DNObject) list.get(0);
				if (obj instanceof FileType) {
					continue;
				}else if(obj instanceof LoginInfo) {
					continue;
				}else if(obj instanceof LogInfo) {
					continue;
				}else if(obj instanceof ReportResult) {
					continue;
				}else if(obj instanceof Attachment) {
					continue;
				}
				// 删除结转生成卷数据
				HSqldbStorageManager.getInstance().delete(newTargetVolume, metadatas[i], null);
			}
			// Rows are inserted unchanged, keeping their ids, into the target volume's storage.
			for (int j = 0; j < list.size(); j++) {
				obj = (DNObject) list.get(j);
				// 插入结转卷表数据到结转生成卷表中
				HSqldbStorageManager.getInstance().insert(newTargetVolume, obj);
				// 如果当前表是文件属性表，则需要复制文件属性表对应附件
				if (obj instanceof FileProperty) {
					// The attachment is looked up by the file-property row's id, using the GBK
					// encoding.
					Attachment content = FilePropertyOperation.getAttachmentById(targetVolume, obj.getId() , "GBK");
					// 当文件有附件内容，且有文件类型时，才复制表内容
					if (content != null && !"-".equals(((FileProperty) obj).getFileTypeName())) {
						// 如果附件内容表id等于空，则手动设置
						if (StringUtils.isBlank(content.getId())) {
							// Giving the attachment the row's id keeps it keyed to the
							// FileProperty it was copied with.
							content.setId(obj.getId());
						}
						// An exception while inserting an attachment is caught and ignored, so the
						// loop goes on with the remaining rows and tables.
						try {
							DNServer.storageManager.insert(newTargetVolume, content);
						} catch (Exception e) { }
					}
				}
			}
		}
	}
	
	// 查询卷所有表
	public void echoDB(String targetVolume, String newTargetVolume, String newTargetVolumeId, AbstractMetadata[] metadatas) {
		List list = null;
		DNObject obj = null;
		for (int i = 0; i < metadatas.length; i++) {
			// Unlike echoHsql, this version skips Volume and SimpleConfig tables but copies
			// Attachment tables as ordinary rows.
			list = HSqldbStorageManager.getInstance().search(targetVolume, metadatas[i], null);
			// 跳过不需结转的表，其余表先清空结转生成卷中的数据
			if (list.size() > 0) {
				obj = (DNObject) list.get(0);
				if (obj instanceof FileType) {
					continue;
				}else if(obj instanceof LoginInfo) {
					continue;
				}else if(obj instanceof LogInfo) {
					continue;
				}else if(obj instanceof Volume) {
					continue;
				}else if(obj instanceof ReportResult) {
					continue;
				}else if(obj instanceof SimpleConfig) {
					continue;
				}
				// 删除结转生成卷数据
				HSqldbStorageManager.getInstance().delete(newTargetVolume, metadatas[i], new Condition[]{new Condition("volumeid", newTargetVolumeId)});
			}
			for (int j = 0; j < list.size(); j++) {
				obj = (DNObject) list.get(j);
				// The object from the result list is modified in place so that the inserted row
				// belongs to the new volume.
				obj.setVolumeId(newTargetVolumeId);
				// 插入结转卷表数据到结转生成卷表中
				HSqldbStorageManager.getInstance().insert(newTargetVolume, obj);
				// 复制知识数据表
				if (list.get(j) instanceof KnowledgeData) {
					// The knowledge data payload is written separately, keyed by the row's name in
					// the target volume, after the row itself has been inserted.
					KnowledgeData knowledgeData = (KnowledgeData)list.get(j);
					Object fileContent = knowledgeData.getKdData();
					KnowledgeUtil.otherWriteKnowledgeDataById(newTargetVolume, knowledgeData.getName(), fileContent);
				}
			}
		}
	}
	
	// 在系统表中给结转生成卷复制结转卷的权限
	public void volumeAuthInfo(String targetVolume, String newTargetVolumeId, String newTargetVolume) {
		// Every Volume record stored in the system volume is read, and then scanned by name.
		List list = HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, new Volume()._fetchSelfMetadata(), null);
		// 解析系统表中volume部分内容，并找出结转卷相关信息对象，再根据该对象信息用来修改生成卷的信息
		Volume v = null;
		Volume targetVolumeInfo = null;
		for (int i = 0; i < list.size(); i++) {
			v = (Volume) list.get(i);
			// The first record whose name equals the source volume is used.
			if (targetVolume.equals(v.getName())) {
				targetVolumeInfo = v;
				// The source record is given the new id and name, so the update below copies the
				// source's stored settings, such as extra and authority, onto the new volume's
				// record.
				targetVolumeInfo.setId(newTargetVolumeId);
				targetVolumeInfo.setName(newTargetVolume);
				break;
			}
		}
		HSqldbStorageManager.getInstance().update(Const.SYSTEM_VOLUME, targetVolumeInfo, new Condition[] { new Condition("id", newTargetVolumeId) });
	}

	// 校验用户名、密码
	public void checkUser(String userName, String password) throws Exception {
		boolean success = false;
		// Login goes against the system volume with source type 1 and a fixed client name and
		// version.
		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		LoginRequest req = new LoginRequest();
		req.setSourceType(1);
        req.setUser(userName);
        req.setPassword(password);
        req.setClientName("HappyServer");
        req.setClientVersion("6.4.0");
        LoginResponse rep = DNServer.getService().login(header, req);
        // Only ERRORTYPE_NOERROR counts as success; any other type throws with the service's error
        // text, which doGet then returns to the caller.
        success = (rep.getError().getErrorType() == Const.ERRORTYPE_NOERROR);
		if (!success) {
			throw new Exception("用户校验失败：" + rep.getError().getErrorInfo());
		}
	}

	// 在系统卷中新增结转生成卷
	public CreateDNObjectResponse createNewVolume(String newTargetVolume) {
		CreateDNObjectResponse cdnor = null;
		Header header = new Header();
		// The header carries the system volume's admin auth id, so creating the volume does not
		// depend on the caller's own rights.
		header.setAuthId(ExtUtil.getAdminAuthId(Const.SYSTEM_VOLUME));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		com.valrerio.knowledge.object.Volume volume = new com.valrerio.knowledge.object.Volume();
        // These default display settings are stored in the volume's extra field. volumeAuthInfo
        // later replaces them with the source volume's values.
        Map<String, String> extraMap = new HashMap<String, String>();
		extraMap.put("isDefualt", "");
		extraMap.put("isDisplay", "false");
		extraMap.put("isShowUsers", "true");
		extraMap.put("isDisplayPWD", "true");
		extraMap.put("isDisplaySubmitInfo", "true");
		extraMap.put("isExit", "true");
		extraMap.put("isModify", "true");
		extraMap.put("modeLoad", "professional");
		extraMap.put("filterBDOName", "");
		extraMap.put("userBDOName", "");
		extraMap.put("isCopyRightMsg", "true");
		extraMap.put("copyRightMsg", "");
		extraMap.put("footerUrl", "");
		extraMap.put("useMyReport", "false");
		extraMap.put("maxDrawers", "5");
		extraMap.put("userIDVariable", "");
		extraMap.put("ADO_DRAWER", "");
		extraMap.put("ADO_FIELDS_TABS", "");
		extraMap.put("ADO_YFIELDS_COUNT", "5");
		extraMap.put("ADO_SELECTS", "");
		extraMap.put("isDefualtParameterImage", "true");
		extraMap.put("treeNodeCount", "2000");
		extraMap.put("dnSetClass", "");
		extraMap.put("userSourceType", "0");
		// The settings are encoded as key=value pairs, each one followed by a semicolon.
		String extra = mapToStr(extraMap, ";", "=");
		volume.setExtra(extra);
		// Setting the id to null leaves the id to the service, which returns it through
		// getReturnId.
		volume.setId(null);
		volume.setName(newTargetVolume);
		volume.setOnline(true);
		volume.setExtAuthority("");
		volume.setReportResult("");
		CreateDNObjectRequest cdno = new CreateDNObjectRequest();
        cdno.setObject(volume);
        cdno.setIgnoreDup(false);
		cdnor = DNServer.getService().createDNObject(header, cdno);
		return cdnor;
	}
	
	/**
	 * The pairs are joined in the map's iteration order, with blank keys skipped and a separator
	 * after every pair, including the last one. For example, a=1 and b=2 give "a=1;b=2;", and an
	 * empty map gives "".
	 */
	public String mapToStr(Map<String, String> mapEL, String splitSymbol, String splitSymbol2) {
		Set<String> key = mapEL.keySet();
		String map2Str = "";
		for (Iterator<String> it = key.iterator(); it.hasNext();) {
			String keyName = it.next();
			if(!StringUtils.isNotBlank(keyName)) {
				continue;
			}
			map2Str += keyName + splitSymbol2 + mapEL.get(keyName) + splitSymbol;
		}
		map2Str = map2Str.substring(0, map2Str.length());
		return map2Str;
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST requests take exactly the same path as GET.
		doGet(request, response);
	}

}

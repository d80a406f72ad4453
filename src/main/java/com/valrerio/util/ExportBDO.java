/*
 * Converts every legacy BDO on one volume into the newer BusinessDataObject format, run from the
 * command line with volume, user and password. exportBDO logs in, wraps the auth id and volume in
 * a Header, and transBdos fetches the old BDOs and hands each one to transOneBDO, which writes the
 * new form and moves its file under the volume's bdo root folder. The connection details of each
 * old BDO are turned into connection files by createConnetionInfo, which shares the static conList
 * cache with transBdos; that cache exists only while transBdos runs, so connection conversion has
 * to happen inside it.
 */
package com.valrerio.util;

import com.valrerio.bdo.BDOXmlReaderWriter;
import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.bdo.DataSourceJoin;
import com.valrerio.bdo.QueryInfo;
import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.JavaDbConnectionInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.BusinessDataObjectDep;
import com.valrerio.knowledge.object.ConnectionInfoDep;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.QueryInfoDep;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateFileRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.SelectBDOsResponseDep;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.FileTypeNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.log4j.Logger;
import com.valrerio.knowledge.Const;

public class ExportBDO {
	private static Logger logger = Logger.getLogger(ExportBDO.class.getName());
	/**
	 * Connections created in the current run; set to a fresh list at the start of transBdos and
	 * set to null at its end.
	 */
	public static ArrayList conList;
	public static void main(String[] args) {
		// With fewer than three arguments, usage text is printed and the tool exits without
		// contacting the server; extra arguments are ignored.
		if(args.length < 3){
			System.out.println("使用方法：");
			System.out.println("    ExportBDO 卷名 用户名 密码");
			System.out.println("注意：");
			System.out.println("    此工具将处理系统中所有的原始的BDO对象");
			return;
		}
		exportBDO(args[0],args[1],args[2]);
    }
	
	public static void exportBDO(String volumeName, String userName, String password){
		// The start time is kept so the elapsed milliseconds can be logged at the end.
		long sss = System.currentTimeMillis();
    	logger.info("Starting...." + sss);
    	String authId = login(volumeName,userName,password);
    	// A null or empty auth id counts as a failed login and stops the run before any BDO is
    	// touched.
    	if(authId == null || authId.length() == 0){
    		logger.info("登录失败！");
    		return;
    	}
    	Header header = new Header();
    	header.setAuthId(authId);
    	header.setTargetVolume(volumeName);
    	transBdos(volumeName, header);
    	logger.info("Finish...." + System.currentTimeMillis());
    	logger.info("Using Time: " + (System.currentTimeMillis() - sss));
	}

	private static void transBdos(String volumeName,Header header) {
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		SelectBDOsResponseDep rep = DNServer.getService().selectBDOsDep(header,req);
		// Reset before the loop so that connections from an earlier run are never reused.
		conList = new ArrayList();
		String path = HSqldbStorageManager.getRealDBPath(volumeName) + File.separator;
        logger.info("共需要转化BDO个数： " + rep.getItems().length);
		// Items are converted one at a time in the order the server returns them; a failure in one
		// is logged inside transOneBDO and the loop goes on.
		for(int i=0; i < rep.getItems().length; i++){
			transOneBDO(rep.getItems()[i],path,header);
		}
		conList = null;
	}

	private static String login(String volume, String user,String password) {
		LoginRequest req = new LoginRequest();
		req.setUser(user);
		req.setPassword(password);
		// Fixed source type and client identity; only the volume is set on this header, since no
		// auth id exists yet.
		req.setSourceType(0);
		req.setClientName("HappyServer");
		req.setClientVersion("6.4.0");
		Header header = new Header();
		header.setTargetVolume(volume);
		LoginResponse rep = DNServer.getService().login(header,req);
		return rep.getAuthId();
	}

	private static void transOneBDO(BusinessDataObjectDep bdoOld, String path2, Header header) {
		try {
			BusinessDataObject bdo = new BusinessDataObject();
			String bdoRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "bdo");
			bdo.setId(bdoOld.getId());
			bdo.setName(bdoOld.getName());
			bdo.setComment(bdoOld.getComment());
			// An old BDO with no parent is placed in the volume's bdo root folder.
			bdo.setParentId(bdoOld.getParentId()==null ? bdoRootFolderId : bdoOld.getParentId());
			bdo.setCategory(bdoOld.getCategory());
			// The new object always has exactly one data source, built from the old BDO's
			// connection, query infos and SQL, and no joins.
			DataSourceDef[] dataSourceDefs = new  DataSourceDef[1];
			DataSourceDef def = new DataSourceDef();
			dataSourceDefs[0] = def;
			// The connection is attached before its id is read, because the id comes from the
			// converted or reused connection.
			def.putConnectionInfo(createConnetionInfo(bdoOld.getConnectionInfo(),header));
			def.setConnectionInfoId(def.fetchConnectionInfo().getId());
			def.setManuallyEdited(bdoOld.getManuallyEdited());
			def.setQueryInfos(bdoOld.getQueryInfo());
			def.setSql(bdoOld.getSql());
			bdo.setDataSourceDefs(dataSourceDefs);
			bdo.setDataSourceJoins(new DataSourceJoin[0]);
			
			Properties prop = new Properties();  
            prop.setProperty("volumename", header.getTargetVolume());
            prop.setProperty("bdofilename", bdoOld.getName());
			// The properties tell the writer which volume and file name to store the BDO under.
			BDOXmlReaderWriter.getInstance().write(bdo,prop,header);
			SelectDNObjectsRequest req = new SelectDNObjectsRequest();
			req.setId(bdoOld.getId());
	        req.setDnObjectType(Const.ID_FILEPROPERTY);
	        SelectDNObjectsResponse rep = DNServer.getService().selectDNObjects(header,req);
	        // The file property with the same id as the old BDO is fetched and re-parented to the
	        // bdo root folder, whatever parent was chosen above.
	        FileProperty fp = (FileProperty)rep.getItems()[0];
	        fp.setParentId(bdoRootFolderId);
	        UpdateFileRequest reqq = new UpdateFileRequest();
	        reqq.setAttributes(fp);
            reqq.setId(bdoOld.getId());
            reqq.setDnObjectType(Const.ID_FILEPROPERTY);
            DNServer.getService().updateDNObject(header,reqq);
            logger.info("BDO转化成功：" + bdoOld.getId() + "(" + bdoOld.getName() + ")");
		} catch (Exception ex) {
			logger.info("BDO转化失败：" + ex.getMessage());
		}
	}

	private static QueryInfo[] getQueryInfos(QueryInfoDep[] queryInfoDep) {
		if(queryInfoDep==null || queryInfoDep.length==0)
			return null;
		QueryInfo[] result = new QueryInfo[queryInfoDep.length];
		QueryInfoDep oldInfo;
		QueryInfo newInfo;
		for(int i=0; i<queryInfoDep.length; i++){
			oldInfo = queryInfoDep[i];
			newInfo = new QueryInfo();
			
		}
		return result;
	}

	private static ConnectionInfo createConnetionInfo(ConnectionInfoDep aInfo,Header header) {
		// An old BDO without connection info gets no connection.
		if(aInfo == null)
			return null;
		ConnectionInfo result = new JavaDbConnectionInfo();
		Properties javaDb = result.fetchParams();
		// Missing string fields become empty strings, since Properties rejects null values; the
		// type is stored as its decimal text.
		javaDb.setProperty("jConnectionString",aInfo.getJConnectionString()==null?"":aInfo.getJConnectionString());
		javaDb.setProperty("jDatabase", aInfo.getJDatabase()==null?"":aInfo.getJDatabase());
		javaDb.setProperty("jPassword", aInfo.getJPassword()==null?"":aInfo.getJPassword());
		javaDb.setProperty("jServer",aInfo.getJServer()==null?"":aInfo.getJServer());
		javaDb.setProperty("jType",Integer.toString(aInfo.getJType()));
		javaDb.setProperty("jUser",aInfo.getJUser()==null?"":aInfo.getJUser());
		result.putParams(javaDb);
		// reuse a connection already created during this run
		for(int i=0; i < conList.size(); i++){
			// On a match, this new object takes the earlier connection's id; the cached entry
			// stays as it is and nothing is uploaded.
			if(result.equals((ConnectionInfo)conList.get(i))){
				result.setId(((ConnectionInfo)conList.get(i)).getId());
				return result;
			}
		}
		String conRootFolderId = FileTypeNameUtil.getRootFolderId(header.getTargetVolume(), "con");
		UploadFileRequest req = new UploadFileRequest();
		Attachment att = new Attachment();
		// An empty attachment creates the .con file entry, named after the old connection id (id 7
		// gives "7.con"), without replacing an existing file.
		att.setContentData(new byte[0]);
		req.setContent(att);
		NewFile file = new NewFile();
		file.setDescription("自动转换连接信息");
		file.setName(""+aInfo.getId()+".con");
		file.setParentId(conRootFolderId);
		file.setReplaceExisting(false);
		file.setVersionStrategy(0L);
		req.setNewFile(file);
		CreateDNObjectResponse rep = DNServer.getService().uploadFile(header,req);
		// DBUtil stores the connection details under the old id, and the new object then takes the
		// id returned by the upload.
		DBUtil.writeConInfo(result,header.getTargetVolume(),""+aInfo.getId(),"0","1");
		result.setId(rep.getReturnId());
		// Cached so that later BDOs with equal connection details reuse this id.
		conList.add(result);
		return result;
	}


}

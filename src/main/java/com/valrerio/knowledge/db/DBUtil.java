/*
 * Reads and writes connection descriptions through ConXmlReaderWriter, passing the file name, the
 * volume and the read or write flags as string properties under fixed keys.
 */
package com.valrerio.knowledge.db;

import com.valrerio.db.ConnectionInfo;

import java.util.Properties;

public class DBUtil {
	
	public static ConnectionInfo getConnectionInfo(String volumeName,String filename,String readDbInfo) {
		Properties prop = new Properties();
		prop.setProperty("confilename",filename);
		prop.setProperty("readdbinfo",readDbInfo);
		prop.setProperty("volumename",volumeName);
		ConnectionInfo info = ConXmlReaderWriter.getInstance().read(prop);
		if(info != null){
			// A description that is found takes the file name as its name; a null result is
			// returned as is.
			info.setName(filename);
		}
		return info;
	}
	
	public static int getDatabaseType(String volumeName,String connectionId){
		// Reads with readdbinfo set to "0" and hands the result, which may be null, to the
		// library's type lookup.
		ConnectionInfo con = getConnectionInfo(volumeName,connectionId,"0");
		return com.valrerio.db.DBUtil.getDatabaseType(con);
	}
	
	public static void writeConInfo(ConnectionInfo con,String volumeName,String fileName,String writeDbInfo,String writeConInfo){
		Properties prop = new Properties();
		prop.setProperty("confilename",fileName);
		prop.setProperty("writedbinfo",writeDbInfo);
		prop.setProperty("writeconinfo",writeConInfo);
		prop.setProperty("volumename",volumeName);
		ConXmlReaderWriter.getInstance().write(con,prop);
	}

}

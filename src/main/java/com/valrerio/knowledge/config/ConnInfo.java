/*
 * Pairs a volume name with a connection file name and stores the pair as a ConnInfo element with
 * VolumeName and ConnName values. toConnectionInfoObject resolves the pair into a full
 * ConnectionInfo through the shared XML reader.
 */
package com.valrerio.knowledge.config;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.knowledge.db.ConXmlReaderWriter;
import com.valrerio.toolkit.io.XMLUtil;

import java.util.Properties;

import org.jdom.Element;

public class ConnInfo {
	private String volumeName = null;
	
	private String connName = null;
	
	public ConnInfo(String volumeName,String connName){
		this.volumeName = volumeName;
		this.connName = connName;
	}
	
	public String getConnName(){
		return this.connName;
	}
	
	public String getVolumeName(){
		return this.volumeName;
	}

	public Element toElement() {
		Element ele = new Element("ConnInfo");
		XMLUtil.setStringValue(ele, "VolumeName", volumeName);
		XMLUtil.setStringValue(ele, "ConnName", connName);
		return ele;
	}

	public void fromElement(Element ele) {
		if (ele == null)
			return;
		// Missing values become "" rather than null, which keeps toConnectionInfoObject usable
		// after a load.
		volumeName = XMLUtil.getStringValue(ele, "VolumeName", "");
		connName = XMLUtil.getStringValue(ele, "ConnName", "");
	}

	public ConnectionInfo toConnectionInfoObject() {
		// Properties rejects null values, so a null volume or connection name throws
		// NullPointerException here.
		Properties P = new Properties();
		P.setProperty("volumename", volumeName);
		P.setProperty("confilename", connName);
		// "0" makes the reader skip the table and procedure structure and load only the connection
		// document.
		P.setProperty("readdbinfo", "0");
		return ConXmlReaderWriter.getInstance().read(P);
	}
}

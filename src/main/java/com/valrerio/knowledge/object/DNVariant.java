/*
 * Holds a variable's value, a user-property flag, and bdoId, bdoName and bdoType. It reads and
 * writes these as a Var XML element on top of the part that DNVarBase handles. Metadata comes from
 * DNVariantMetadata, and createObject hands back the same instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.toolkit.io.XMLUtil;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;
import org.jdom.Element;

public class DNVariant extends DNVarBase implements IConfigCreator<DNObject>,Serializable {
	private static final long serialVersionUID = -3207232407162875517L;
	private String value = "";
	private boolean userProperty=false;
	private String bdoId="";
	private String bdoName="";
	/**
	 * 8 is also the default used when reading and writing XML, so the three places have to change
	 * together.
	 */
	private int bdoType=8;
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
	public void setUserProperty(boolean userProperty) {
		this.userProperty = userProperty;
	}
	
	public boolean isUserProperty(){
		return userProperty;
	}
	
	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		return new DNVariantMetadata();
	}

	@Override
	public void readXML(Element node) {
		if(node != null) {
			super.readXML(node);
			String sValue=XMLUtil.getStringValue(node, "Value", "");
			if(StringUtils.isBlank(sValue)){
				sValue=XMLUtil.getStringValue(node, "DefaultValue", "");
			}
			setValue(sValue);
			setUserProperty(XMLUtil.getBooleanValue(node, "UserProperty", false));
			setBdoId(XMLUtil.getStringValue(node, "BdoId", ""));
			setBdoName(XMLUtil.getStringValue(node, "BdoName", ""));
			setBdoType(XMLUtil.getIntValue(node, "BdoType", 8));
		}
	}

	@Override
	public Element writeXML() {
		// The base element is renamed to Var after DNVarBase has written its part, and each setter
		// below passes the same default that readXML uses.
		Element node = super.writeXML();
		node.setName("Var");
		XMLUtil.setStringValue(node, "Value", this.getValue(), "");
		XMLUtil.setBooleanValue(node, "UserProperty", this.isUserProperty(), false);
		XMLUtil.setStringValue(node, "BdoId", this.getBdoId(), "");
		XMLUtil.setStringValue(node, "BdoName", this.getBdoName(), "");
		XMLUtil.setIntValue(node, "BdoType", this.getBdoType(), 8L);
		return node;
	}

	public String getBdoId() {
		return bdoId;
	}

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	public String getBdoName() {
		return bdoName;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public int getBdoType() {
		return bdoType;
	}

	public void setBdoType(int bdoType) {
		this.bdoType = bdoType;
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}

}

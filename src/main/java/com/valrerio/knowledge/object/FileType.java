/*
 * Represents a file type: a shortcut, a description, a numeric type and an array of default
 * FileParameter values that FileProperty clones and then overrides from its own parameter string.
 * Persistence goes through FileTypeMetadata, and createObject returns the instance itself.
 * fillParameters supplies the two configurable parameters each file type exposes, with labels
 * taken from a resource bundle.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

import java.io.Serializable;
import java.util.ResourceBundle;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "fileType")
public class FileType extends DNObject implements IConfigCreator<DNObject>,Serializable {
	
	private static final long serialVersionUID = 2000682099067944113L;
	/**
	 * Loaded once during class initialisation; a missing bundle throws MissingResourceException
	 * there, before any FileType can be used.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String shortcut;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int type;
	
	/**
	 * getDefaultParams returns this array itself, and FileProperty clones its elements before
	 * changing any values.
	 */
	private FileParameter[] defaultParams;
	
	
	public String getDescription() {
		return description;
	}
	
	public String getShortcut() {
		return shortcut;
	}
	
	public void setDefaultParams(FileParameter[] defaultParams){
		this.defaultParams = defaultParams;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setShortcut(String shortcut) {
		this.shortcut = shortcut;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public FileParameter[] getDefaultParams() {
		return defaultParams;
	}	
	
	public int getType() {
		return type;
	}
	
	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		return new FileTypeMetadata();
	}	

	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nshortcut=").append(shortcut);
		sb.append("\ndescription=").append(description);
		sb.append("\ntype=").append(type);
		sb.append("\ndefaulrParams");
		if(defaultParams != null) {
			for(int i = 0; i< defaultParams.length; i++) {
				sb.append(defaultParams[i]).append("; ");
			}
		}else {
			sb.append(defaultParams);
		}
		return sb.toString();
	}
	
	/**
	 * Builds fresh parameter objects on every call, with labels read from keys DNSERVER_20 and
	 * DNSERVER_21 of the bundle.
	 */
	@Override
	public DNParameter[] fillParameters() {
		
		// Each file type exposes these two parameters, with default values
		// "com.valrerio.portal.file.UnknownFile" and "false".
		return new DNParameter[]{
				new DNParameter("dealPage", res.getString("DNSERVER_20"), 0, "com.valrerio.portal.file.UnknownFile")
				, new DNParameter("executable", res.getString("DNSERVER_21"), 5, "false")
		};
	}
	
	@Override
	public DNObject createObject(Object... args) {
		
		return this;
	}

	
}

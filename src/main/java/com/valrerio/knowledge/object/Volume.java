/*
 * Volume is a DNObject annotated with regName "volume" that holds a volume's description, owners,
 * online flag, extension text, creator and image fields, and its configuration entries. Every
 * instance field except configs and mapConfigs carries @SimpleAttribute with camel naming. Its
 * storage layout comes from VolumeMetadata through _fetchSelfMetadata. Configuration arrives as a
 * DNObject array through setConfigs, and returnConfigs turns it into a key-value map on first use.
 * fetchConfig reads that map with a fallback, and putMapConfigs can supply the map directly.
 * System-volume detection compares a name against two constants, ignoring case.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.config.DNObjectConfig;

import java.util.HashMap;
import java.util.Map;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "volume")
public class Volume extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 403398289007970097L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String descript;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String owner;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String backupOwner;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private boolean online;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String extra;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String extAuthority;
	
	/**
	 * 用长字符缓存部分数据分析状况
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String reportResult;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String creatorId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String creatorAlias;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String imgId;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String imgCoordinate;
	
	/**
	 * Raw configuration entries. returnConfigs casts each non-null element to VolumeConfig, so any
	 * other DNObject subtype here throws ClassCastException when the map is built.
	 */
	private DNObject[] configs;
	
	/**
	 * Map filled by returnConfigs or putMapConfigs. While it is non-null it is returned as is, so
	 * later setConfigs calls do not change what returnConfigs or fetchConfig see.
	 */
	private Map<String,String> mapConfigs;
	
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String imgFontColor;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String imgBgColor;	
	
	
	public String getImgFontColor() {
		return imgFontColor;
	}
	
	public String getImgBgColor() {
		return imgBgColor;
	}
	
	public void setImgFontColor(String imgFontColor) {
		this.imgFontColor = imgFontColor;
	}
	
	public void setImgBgColor(String imgBgColor) {
		this.imgBgColor = imgBgColor;
	}
	
	
	


	public String getDescript() {
		return descript;
	}

	public String getOwner() {
		return owner;
	}

	public String getBackupOwner() {
		return backupOwner;
	}

	public boolean getOnline() {
		return online;
	}

	public void setDescript(String value) {
		this.descript = value;
	}

	public void setOwner(String value) {
		this.owner = value;
	}

	public void setBackupOwner(String value) {
		this.backupOwner = value;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorAlias() {
		return creatorAlias;
	}

	public void setCreatorAlias(String creatorAlias) {
		this.creatorAlias = creatorAlias;
	}


	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public String getImgCoordinate() {
		return imgCoordinate;
	}

	public void setImgCoordinate(String imgCoordinate) {
		this.imgCoordinate = imgCoordinate;
	}

	/**
	 * Looks up the parameter with the inherited findParam and checks its name again, ignoring
	 * case. A missing parameter, an unnamed one or a name mismatch gives "" rather than null.
	 * Otherwise the parameter's own value is returned, which may itself be null. For example,
	 * asking for "Color" matches a parameter named "color".
	 */
	public String getParameterValue(String pName){
		DNParameter p=this.findParam(pName);
		if(p==null || p.getName()==null || !p.getName().equalsIgnoreCase(pName))
			return "";
		
		return  p.getValue();
	}
	
	public static boolean isSystemVolume(String volumeName)
	{
		// The null check comes first, so a null name gives false instead of throwing. Either
		// constant matches, ignoring case.
		if(volumeName!=null && (volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME) || volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)))
		  return true;
		    
		return false;
	}
	
	public boolean fetchSystemVolume()
	{
		// Applies the static check to the inherited name field of this instance.
		return isSystemVolume(this.name);
	}

    @Override
	public DNParameter[] fillParameters() {
		return null;
	}
	
	@Override
	public String toString() {	
		StringBuffer sb=new StringBuffer();
		sb.append(super.toString());		
		sb.append("\ndescript=").append(this.descript);
		sb.append("\nowner=").append(this.owner);
		sb.append("\nbackupOwner=").append(this.backupOwner);
		sb.append("\nonline=").append(this.online);
		sb.append("\nextra=").append(this.extra);
		return sb.toString();
	}

	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		// Builds a new VolumeMetadata on every call.
		return new VolumeMetadata();
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getExtAuthority() {
		return extAuthority;
	}

	public void setExtAuthority(String extAuthority) {
		this.extAuthority = extAuthority;
	}

	public String getReportResult() {
		return reportResult;
	}

	public void setReportResult(String reportResult) {
		this.reportResult = reportResult;
	}

	@Override
	public DNObject createObject(Object... args) {
		// Ignores args and hands back this same instance.
		return this;
	}

	public DNObject[] getConfigs() {
		return configs;
	}

	public void setConfigs(DNObject[] configs) {
		this.configs = configs;
	}
	
	/**
	 * Replaces the map outright. Passing null lets the next returnConfigs rebuild it from configs.
	 */
	public void putMapConfigs( Map<String, String> mapConfigs){
		this.mapConfigs=mapConfigs;
	}
	
	public Map<String, String> returnConfigs(){
		// The map is built only when no map exists and configs is set. When both are null, the
		// method returns null.
		if(mapConfigs==null && configs!=null){
			mapConfigs=new HashMap<String, String>();		
			for(int i=0;i<configs.length;i++){
				// Null slots in the array are skipped rather than cast.
				if(configs[i]==null){
					continue;
				}
				VolumeConfig config=(VolumeConfig)configs[i];
				
				// A duplicate key overwrites the earlier entry, so [x=1, null, x=2] yields {x=2}.
				mapConfigs.put(config.getKey(), config.getValue());
			}
		}
		return mapConfigs;
	}
	
	/**
	 * Falls back to defualtValue when there is no map, the key is absent, or the key maps to null.
	 * With the map {mode=fast}, fetchConfig("mode","slow") returns "fast" and
	 * fetchConfig("size","10") returns "10".
	 */
	public String fetchConfig(String key, String defualtValue){
		Map<String, String> map=returnConfigs();
		if(map!=null){
			String value=map.get(key);
			if(value!=null)
				return value;
		}
		return defualtValue;
	}

}

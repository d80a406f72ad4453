/*
 * Holds the stored record of one file and, after loading, resolves the file's type and parameters
 * from the system volume's type pool. fillExtraPropertiesAfter fetches the FileType named by
 * fileTypeName. It then merges that type's default parameters with the name=value pairs in
 * paramsString, producing both the fileTypeParams array and a name-to-value map that findParamVaue
 * reads. Until that fill runs, fileType and fileTypeParams hold only what setters put there, and
 * the map is empty. Status is read as a bit set, and createObject hands back the instance itself.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.config.DNObjectConfig;
import com.valrerio.knowledge.pool.FileTypePool;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "fileProperty")
public class FileProperty extends DNObject implements IConfigCreator<DNObject>, Serializable {

	private static final long serialVersionUID = 7828265053960096901L;

	public static final String FILETYPE_PATH = "-";
	
	/**
	 * 普通,没有被审计过的
	 */
	public static final int STATUS_NORMAL = 0;
	
	/**
	 * 已经被审计，报表设计
	 */
	public static final int STATUS_AUDITED_REPORT_DESIGN = 1;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String fileTypeName;
	
	/**
	 * Resolved from fileTypeName by fillExtraPropertiesAfter and null when the pool has no type of
	 * that name; FilePropertyMetadata defines no column for it.
	 */
	protected FileType fileType;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String description;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected long size;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected long timeStamp;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected int version;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String versionName;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String owner;
	
	/**
	 * Stored in the column named userPermissions, and printed under that label by toString.
	 */
	protected int everyonePermissions;
	
	/**
	 * FilePropertyMetadata defines no column for this, so it holds only what
	 * setCurrentUserPermissions puts in it.
	 */
	protected int currentUserPermissions;
	
	protected String accessType;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String parentId;
	
	protected Attachment content;
	
	protected String category;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected int tag;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String paramsString;
	
	/**
	 * Clones of the type's defaults with values from paramsString applied, built by fillParams;
	 * null when the type has no defaults.
	 */
	protected FileParameter[] fileTypeParams;
	
	/**
	 * 保存 参数名称和参数值
	 */
	private Map<String,String> mapFileTypeParams=new HashMap<String,String>();
	
	/*
	 * 最后的修改人
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String lastModifier;
	
	/**
	 * 最后的修改时间
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected long lastModified=0;
	
	/**
	 * 状态
	 */
	protected int status=STATUS_NORMAL;
	
	/**
	 * 最后的审核人
	 */
	protected String lastAuditor;
	/**
	 * 最后的审核时间
	 */
	protected long lastAuditTime=0;
	/**
	 * 扩展数据
	 */
	protected byte[] extData;
	
	/**
	 * 扩展标识
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected long extTag=0;
	
	/**
	 * 申请表名称
	 */
	protected String applyName;
	
	/**
	 * Looks the type up in Const.SYSTEM_VOLUME, not in volumeName; when no type is found it
	 * returns early and leaves fileTypeParams and the name map as they were.
	 */
	@Override
	public void fillExtraPropertiesAfter(String volumeName) {
		fileType = FileTypePool.getInstance().getFileType(
				Const.SYSTEM_VOLUME, fileTypeName);
		if (fileType == null)
			return;
		fileTypeParams = fillParams(fileType.getDefaultParams(), paramsString);
	}
	/**
	 * @param defaultParams
	 *            DefaultParams作为默认值
	 */
	private FileParameter[] fillParams(FileParameter[] defaultParams,
			String paramsString) {
		// No defaults means no parameters: this returns null before the name map is cleared, so
		// findParamVaue keeps answering from the previous fill.
		if (defaultParams == null){
			return null;
		}
		
		
		// Works on clones so the setValue calls below act on them rather than on the elements of
		// the type's own array.
		FileParameter[] result = new FileParameter[defaultParams.length];
		for ( int i = 0, count = defaultParams.length; i < count; i++) {
			result[i] = (FileParameter) defaultParams[i].clone();
		}
		
		// The map is rebuilt with the defaults on every fill; a blank string then returns with
		// them alone.
		mapFileTypeParams.clear();
		for (int i=0,count=defaultParams.length;i<count;i++){
			mapFileTypeParams.put(defaultParams[i].name, defaultParams[i].getValue());
		}
		if (StringUtils.isBlank(paramsString))
			return result;
		
		// Example: defaults a=1 and b=2 with paramsString "a=5;c=7;b" give a result of a=5, b=2
		// and a map of a=5, b=2, c=7; the piece "b" splits into one part and is skipped.
		String[] valueList = paramsString.split(";");
		for ( int i = 0, count = valueList.length; i < count; i++) {
			// Only pieces that split into exactly two parts are used, so "x=1=2" is ignored, and
			// so is "a=", because split drops the trailing empty part.
			String[] nv = valueList[i].split("=");
			if (nv.length == 2) {
				for (int j = 0; j < result.length; j++) {
					// Names match case-sensitively here and only the first default with that name
					// is updated; the map entry below is written even when no default matches.
					if (result[j].getName().equals(nv[0])) {
						result[j].setValue(nv[1]);
						break;
					}
				}
				mapFileTypeParams.put(nv[0], nv[1]);
			}
		}
		return result;
	}	
	

	


	public String getDescription() {
		return description;
	}

	public long getSize() {
		return size;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public int getVersion() {
		return version;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getOwner() {
		return owner;
	}


	public String getAccessType() {
		return accessType;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCategory() {
		return category;
	}

	public int getTag() {
		return tag;
	}


	public Attachment getContent() {
		return content;
	}

	public int getCurrentUserPermissions() {
		return currentUserPermissions;
	}

	public int getEveryonePermissions() {
		return everyonePermissions;
	}

	public String getFileTypeName() {
		return fileTypeName;
	}
	
	public FileType getFileType() {
		return fileType;
	}
	
	public FileParameter[] getFileTypeParams() {
		return fileTypeParams;
	}
	
	public String getParamsString() {
		return paramsString;
	}		


	public void setDescription(String value) {
		this.description = value;
	}

	public void setSize(long value) {
		this.size = value;
	}

	public void setTimeStamp(long value) {
		this.timeStamp = value;
	}

	public void setVersion(int value) {
		this.version = value;
	}
	
	public void setVersionName(String value) {
		this.versionName = value;
	}

	public void setOwner(String value) {
		this.owner = value;
	}

	public void setAccessType(String value) {
		this.accessType = value;
	}

	public void setParentId(String value) {
		this.parentId = value;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	public void setTag(int value) {
		this.tag = value;
	}

	
	public void setContent(Attachment content) {
		this.content = content;
	}

	public void setCurrentUserPermissions(int currentUserPermissions) {
		this.currentUserPermissions = currentUserPermissions;
	}

	public void setEveryonePermissions(int everyonePermissions) {
		this.everyonePermissions = everyonePermissions;
	}

	public void setFileTypeName(String fileTypeName) {
		this.fileTypeName = fileTypeName;
	}
	
	public void setFileType(FileType fileType) {
		this.fileType = fileType;
	}
	
	public void setFileTypeParams(FileParameter[] params) {
		this.fileTypeParams = params;
	}
	
	/**
	 * 根据文件类型的缺省值和用户定义的参数值构建一个"参数名=参数值"形式的字符串,参数之间以";"分隔
	 */
	private String getParamsStringFromParams(FileParameter[] userParams) {
		// Walks the type's defaults in order and writes name=value; for each one found in
		// userParams, so defaults missing from userParams are left out; e.g. defaults a and b with
		// user value a=5 give "a=5;".
		if (fileType == null || userParams == null)
			return "";
		FileParameter[] defaultParams = fileType.getDefaultParams();
		if (defaultParams == null)
			return "";

		StringBuffer sb = new StringBuffer();
		for ( int i = 0, count = defaultParams.length; i < count; i++) {
			FileParameter param = findParamByName(userParams, defaultParams[i].getName());
			if (param == null)
				continue;
			sb.append(defaultParams[i].getName()).append("=").append(param.getValue()).append(";");
		}
		return sb.toString();
	}
	
	private FileParameter findParamByName(FileParameter[] params, String name) {
		if (params == null || name == null)
			return null;
		for (int i = 0,count=params.length; i < count; i++) {
			// Matching ignores case and returns the first hit; an element with a null name never
			// matches, because equalsIgnoreCase(null) is false.
			if (name.equalsIgnoreCase(params[i].getName()))
				return params[i];
		}
		return null;
	}
	
	public void setParamsString(String paramsString) {
		this.paramsString = paramsString;
	}
	
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\nfileTypeName=").append(fileTypeName);
		sb.append("\nfileType=").append(fileType);		
		sb.append("\ndescription=").append(description);
		sb.append("\nsize=").append(size);
		sb.append("\ntimeStamp=").append(timeStamp);
		sb.append("\nversion=").append(version);
		sb.append("\nversionName=").append(versionName);
		sb.append("\nowner=").append(owner);
		sb.append("\nuserPermissions=").append(everyonePermissions);
		sb.append("\naccessType=").append(accessType);
		sb.append("\nparentId=").append(parentId);
		sb.append("\ncategory=").append(category);
		sb.append("\ntag=").append(tag);
		sb.append("\nparamsString=").append(paramsString);		
		sb.append("\nlastmodifier=").append(lastModifier);
		sb.append("\nlastmodified=").append(lastModified);
		sb.append("\nfileTypeParams=");
		// A null array prints as null; otherwise each parameter's own toString is appended,
		// followed by "; ".
		if (fileTypeParams != null) {
			for (int i = 0; i < fileTypeParams.length; i++) {
				sb.append(fileTypeParams[i]).append("; ");
			}
		} else {
			sb.append(fileTypeParams);
		}
		return sb.toString();
	}
	
	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new FilePropertyMetadata();
	}
	
	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getLastModifier() {
		return lastModifier;
	}

	public void setLastModifier(String lastModifier) {
		this.lastModifier = lastModifier;
	}
	
	/**
	 * 是否编译过的报表结果文件
	 * @param flag 在参数字符串中查找的标识
	 */
	public boolean fetchReportResultFile(String flag){
		// Plain substring test, so the flag can match anywhere inside a name or a value; a null
		// paramsString gives false.
		if (this.getParamsString() !=null && (this.getParamsString().indexOf(flag)>=0))
			return true;
		else
			return false;
	}
	
	/**
	 * @return 是否已审计
	 */
	public boolean auditedReportDesign(){
		// Example: status 3 gives 3 & 1 = 1 and so true; status 2 gives 2 & 1 = 0 and so false.
		if ( (status & STATUS_AUDITED_REPORT_DESIGN) ==STATUS_AUDITED_REPORT_DESIGN ){
			return true;
		}else{
			return false;
		}
	}


	public String getLastAuditor() {
		return lastAuditor;
	}

	public void setLastAuditor(String lastAuditor) {
		this.lastAuditor = lastAuditor;
	}

	public long getLastAuditTime() {
		return lastAuditTime;
	}

	public void setLastAuditTime(long lastAuditTime) {
		this.lastAuditTime = lastAuditTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public byte[] getExtData() {
		return extData;
	}

	public void setExtData(byte[] extData) {
		this.extData = extData;
	}

	public long getExtTag() {
		return extTag;
	}

	public void setExtTag(long extTag) {
		this.extTag = extTag;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}
	
	@Override
	public DNObject createObject(Object... args) {
		// Ignores args and returns this same instance as the created object.
		return this;
	}
	/**
	 * 根据参数名称查找参数值
	 */
	public String findParamVaue(String paramName) {
		// Blank names give null; otherwise the lookup is case-sensitive and answers from the last
		// fillParams, so it returns null for every name before any fill.
		if (StringUtils.isNotBlank(paramName)){
			return mapFileTypeParams.get(paramName);
		}
		return null;
	}
	
	
}

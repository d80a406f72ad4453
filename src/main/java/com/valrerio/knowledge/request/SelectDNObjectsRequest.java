/*
 * Describes a query for DN objects: the object type, lookups by one id or name or by lists of
 * them, one condition or a list of conditions, properties to fetch, sorts, groups, a top count and
 * a mode. The class only stores these values, and nothing here checks which lookup fields are set
 * or whether they agree. UpdateDNObjectRequest extends it, so an update is aimed with the same
 * fields. toString dumps every field except topCount and appendRefInfo.
 */
package com.valrerio.knowledge.request;

import com.valrerio.knowledge.object.PropertyExt;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FetchPropertys;
import com.valrerio.knowledge.object.Group;

public class SelectDNObjectsRequest extends BaseRequest {
	private static final long serialVersionUID = -1768080529502688815L;
	
	/**
	 * Values for mode; setMode stores any int without checking it against these, and mode starts
	 * at MODE_NORMAL.
	 */
	public static final int MODE_NORMAL=0;
	/**取Path和ThumbPath属性，如果是文件的话*/
	public static final int MODE_GET_FILEPROPERTY_PATH=1;
	public static final int MODE_FILEPROPERTY_RECURSION=2;
	
	public static final int MODE_FILEPROPERTY_NEED_PRIVELEGE_VERIFY=4;
	
	public static final int MODE_USER_NEED_EXPAND=5;
	
    /**
     * Primitive int, so it reads 0 until setDnObjectType is called.
     */
    private int dnObjectType;
    private PropertyExt propExt; 
    private boolean appendRefInfo=false;
    private String id;
    private String[] idList;
    private String name;
	private String[] nameList;
	private Condition condition;
	private Condition[] conditionList;
	private FetchPropertys propertys;
    private int mode=MODE_NORMAL;
    private Sort[] sorts;
    private Group[] groups;
    /**
     * Holds -1 until setTopCount is called.
     */
    private int topCount=-1;
    

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Condition getCondition() {
		return condition;
	}

	public String[] getIdList() {
		return idList;
	}

	public String[] getNameList() {
		return nameList;
	}

	public Condition[] getConditionList() {
		return conditionList;
	}

	public int getDnObjectType() {
		return dnObjectType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void setIdList(String[] idList) {
		this.idList = idList;
	}

	public void setNameList(String[] nameList) {
		this.nameList = nameList;
	}

	public void setConditionList(Condition[] conditionList) {
		this.conditionList = conditionList;
	}

	public void setDnObjectType(int dnObjectType) {
		this.dnObjectType = dnObjectType;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	

	/**
	 * @return the propExt
	 */
	public PropertyExt getPropExt() {
		return propExt;
	}

	/**
	 * @param propExt the propExt to set
	 */
	public void setPropExt(PropertyExt propExt) {
		this.propExt = propExt;
	}
	
	
	/**
	 * @return the sorts
	 */
	public Sort[] getSorts() {
		return sorts;
	}

	/**
	 * @param sorts the sorts to set
	 */
	public void setSorts(Sort[] sorts) {
		this.sorts = sorts;
	}

	
	/**
	 * @return the groups
	 */
	public Group[] getGroups() {
		return groups;
	}

	/**
	 * @param groups the groups to set
	 */
	public void setGroups(Group[] groups) {
		this.groups = groups;
	}
	

	/**
	 * @return the topCount
	 */
	public int getTopCount() {
		return topCount;
	}

	/**
	 * @param topCount the topCount to set
	 */
	public void setTopCount(int topCount) {
		this.topCount = topCount;
	}
	
	public String toString() {
		// Builds one line per field; each array prints its elements each followed by "; ", so
		// idList {"a","b"} gives idList=a; b; , an empty array gives nothing after the equals
		// sign, and a null array prints null.
		StringBuffer sb = new StringBuffer();
		sb.append("\ndnObjectType=").append(this.dnObjectType);
		sb.append("\nid=").append(this.id);
		sb.append("\nidList=");
		// The null check keeps the loop from reading the length of a missing array; the else
		// branch appends the null reference, which StringBuffer writes as null.
		if (this.idList != null) {
			for (int i = 0; i < this.idList.length; i++) {
				sb.append(idList[i]).append("; ");
			}
		} else {
			sb.append(this.idList);
		}
		sb.append("\nname=").append(this.name);
		sb.append("\nnameList=");
		if (this.nameList != null) {
			for (int i = 0; i < this.nameList.length; i++) {
				sb.append(nameList[i]).append("; ");
			}
		} else {
			sb.append(this.nameList);
		}
		sb.append("\ncondition=").append(this.condition);
		sb.append("\nconditionList=");
		if (this.conditionList != null) {
			for (int i = 0; i < this.conditionList.length; i++) {
				sb.append(this.conditionList[i]).append("; ");
			}
		} else {
			sb.append(this.conditionList);
		}
		sb.append("\nsorts=");
		if (this.sorts != null) {
			for (int i = 0; i < this.sorts.length; i++) {
				sb.append(sorts[i]).append("; ");
			}
		} else {
			sb.append(this.sorts);
		}
		
		sb.append("\ngroups=");
		if (this.groups != null) {
			for (int i = 0; i < this.groups.length; i++) {
				sb.append(groups[i]).append("; ");
			}
		} else {
			sb.append(this.groups);
		}
		sb.append("\nmode=").append(this.mode);
		// Prints null when unset, otherwise the object's own toString.
		sb.append("\npropExt=").append((this.propExt==null)?"null":this.propExt.toString());
		sb.append("\npropertys=").append((this.propertys==null)?"null":this.propertys.toString());
		// The dashes follow the propertys value with no newline before them, and subclasses append
		// their own fields after this closing line.
		sb.append("----------------------\n");
		return sb.toString();
		
	}
	

	/**
	 * @return the appendRefInfo
	 */
	public boolean isAppendRefInfo() {
		return appendRefInfo;
	}

	/**
	 * @param appendRefInfo the appendRefInfo to set
	 */
	public void setAppendRefInfo(boolean appendRefInfo) {
		this.appendRefInfo = appendRefInfo;
	}

	/**
	 * @return the propertys
	 */
	public FetchPropertys getPropertys() {
		return propertys;
	}

	/**
	 * @param propertys the propertys to set
	 */
	public void setPropertys(FetchPropertys propertys) {
		this.propertys = propertys;
	}
}

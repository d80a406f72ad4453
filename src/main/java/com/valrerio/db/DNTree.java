/*
 * Holds the settings of a tree built from data fields: the code, name, parent and value field
 * names, the select, load, expand and node options, and a root value. The node list, column-parent
 * map and operators are kept inside a ParamItems object, and their accessors delegate to it. The
 * two readXML methods and the two writeXML methods carry the same settings to and from JDOM and
 * dom4j elements, so the settings one writeXML emits can be read back by the matching readXML.
 * clone gives the copy its own ParamItems object, and equals compares every instance field.
 */
package com.valrerio.db;

import com.valrerio.toolkit.io.XMLUtil;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.tree.DefaultElement;
import org.jdom.Element;

/**
 * Raw types are allowed because readXML uses the raw List returned by the XML libraries' child
 * lookups.
 */
@SuppressWarnings("rawtypes")
public class DNTree implements Serializable, Cloneable 
{
	private static final long serialVersionUID = 4685882161721837542L;
	//选择模式
	public final static int SELECT_MODE_CUR = 0;
	public final static int SELECT_MODE_CUR_CHILD = 1;
	public final static int SELECT_MODE_CHILD = 2;
	public final static int SELECT_MODE_RECURSIVE = 3;

	
	//加载模式
	public final static int LOAD_MODE_ONCE = 0;
	public final static int LOAD_MODE_LAYER = 1;
	
	//节点选项
	public final static int NODE_OPTION_ROOT = 1;
	public final static int NODE_OPTION_BRANCH = 2;
	public final static int NODE_OPTION_LEAF = 4;
	
	//展开方式
	public final static int EXPAND_NOT = 0;
	public final static int EXPAND_ROOT = 1;
	public final static int EXPAND_ALL = 2;
	
	/**
	 * Owns the node array, the column-parent map and the operators. Their getters and setters
	 * delegate to it, and clone replaces it with a cloned ParamItems so the copy has its own
	 * object.
	 */
	private ParamItems paraItems;
	private boolean mutable=false;

	private int selectMode=SELECT_MODE_CUR;
	private int loadMode=LOAD_MODE_ONCE;
	private int expandMode = EXPAND_NOT;
	
	private int nodeOption=NODE_OPTION_LEAF;
	private String comment="";
	
	private String codeFieldName;  //编码字段名
	private String nameFieldName;  //名称字段名
	private String parentFieldName=""; //父节点编码
	private String valueFieldName;  //取值字段
	
	private String bdoId="";
	private String socketName; //可以指定那个socket的值
	
	/**
	 * Compared in equals and copied by clone, while getRelationFieldName and setRelationFieldName
	 * work on the first entry of the column-parent map instead of this field.
	 */
	private String relationFieldName="";
	
	/**
	 * Starts as null. readXML sets it to "" when the element is absent, and writeXML leaves it out
	 * when blank.
	 */
	private String rootNodeValue;  //根节点值
	
	/**
	 * Creates the ParamItems holder that the node, map and operator accessors rely on; the other
	 * fields keep their declared defaults.
	 */
	public DNTree() {
		paraItems = new ParamItems();
	}
	
	public int getExpandMode() {
		return expandMode;
	}

	public void setExpandMode(int expandMode) {
		this.expandMode = expandMode;
	}

	public int getLoadMode() 
	{
		return loadMode;
	}
	
	public void setLoadMode(int loadMode) 
	{
		this.loadMode = loadMode;
	}

	public boolean isMutable() 
	{
		return mutable;
	}
	
	public void setMutable(boolean b) 
	{
		mutable = b;
	}
	
    public DNTreeNode[] getNodes() 
    {
    	return paraItems.getNodes();
    }

    public String[] getColParentMap() {
        return paraItems.getColParentMap();
    }
    
    public void setColParentMap(String[] colParentMap) {
        paraItems.setColParentMap(colParentMap);
    }

    public void setNodes(DNTreeNode[] nodes) 
    {
    	paraItems.setNodes(nodes);
    }
   
	public int getSelectMode() 
	{
		return selectMode;
	}
	
	public void setSelectMode(int mode) 
	{
		selectMode = mode;
	}

	public int getNodeOption() 
	{
		return nodeOption;
	}
	
	public void setNodeOption(int option) 
	{
		nodeOption = option;
	}
	
	public String getComment() 
	{
		return comment;
	}

	public void setComment(String comment) 
	{
		this.comment = comment;
	}
	

	/**
	 * Reads each setting from the element, falling back to the mode constants the fields start
	 * with and to "" for every string. bdoId, socketName and the relation field are not read here.
	 */
	public void readXML(Element node)
	{
		setMutable(XMLUtil.getBooleanValue(node,"Mutable",false));
		setSelectMode(XMLUtil.getIntValue(node,"SelectMode",SELECT_MODE_CUR));
		setLoadMode(XMLUtil.getIntValue(node,"LoadMode",LOAD_MODE_ONCE));
		setExpandMode(XMLUtil.getIntValue(node,"ExpandMode",EXPAND_NOT));
		setNodeOption(XMLUtil.getIntValue(node,"NodeOption",NODE_OPTION_LEAF));
		setComment(XMLUtil.getStringValue(node,"Comment",""));

		setCodeFieldName(XMLUtil.getStringValue(node,"CodeFieldName",""));
		setNameFieldName(XMLUtil.getStringValue(node,"NameFieldName",""));
	
		setParentFieldName(XMLUtil.getStringValue(node,"ParentFieldName",""));
		setValueFieldName(XMLUtil.getStringValue(node,"ValueFieldName",""));
		setRootNodeValue(XMLUtil.getStringValue(node,"RootNodeValue",""));;
		
		// The node array is replaced only when a Nodes child exists; without one, the nodes
		// already held stay as they are. For example, three Node children give a three-element
		// array in document order, each entry filled by DNTreeNode.readXML.
		Element subNode=node.getChild("Nodes");
		if(subNode!=null){
			List list=subNode.getChildren("Node");
			DNTreeNode[] dnNodes=new DNTreeNode[list.size()];			
			for(int i=0;i<list.size();i++){
				DNTreeNode dnNode=new DNTreeNode();
				dnNode.readXML((Element)list.get(i));
				dnNodes[i]=dnNode;
			}
			setNodes(dnNodes);
		}				
	}

	/**
	 * Same reading as the JDOM version, using dom4j's element and elements lookups instead of
	 * getChild and getChildren.
	 */
	public void readXML(org.dom4j.Element node)
	{
		setMutable(XMLUtil.getBooleanValue(node,"Mutable",false));
		setSelectMode(XMLUtil.getIntValue(node,"SelectMode",SELECT_MODE_CUR));
		setLoadMode(XMLUtil.getIntValue(node,"LoadMode",LOAD_MODE_ONCE));
		setExpandMode(XMLUtil.getIntValue(node,"ExpandMode",EXPAND_NOT));
		setNodeOption(XMLUtil.getIntValue(node,"NodeOption",NODE_OPTION_LEAF));
		setComment(XMLUtil.getStringValue(node,"Comment",""));

		setCodeFieldName(XMLUtil.getStringValue(node,"CodeFieldName",""));
		setNameFieldName(XMLUtil.getStringValue(node,"NameFieldName",""));
	
		setParentFieldName(XMLUtil.getStringValue(node,"ParentFieldName",""));
		setValueFieldName(XMLUtil.getStringValue(node,"ValueFieldName",""));
		setRootNodeValue(XMLUtil.getStringValue(node,"RootNodeValue",""));
		
		org.dom4j.Element subNode=node.element("Nodes");
		if(subNode!=null){
			List list=subNode.elements("Node");
			DNTreeNode[] dnNodes=new DNTreeNode[list.size()];			
			for(int i=0;i<list.size();i++){
				DNTreeNode dnNode=new DNTreeNode();
				dnNode.readXML((org.dom4j.Element)list.get(i));
				dnNodes[i]=dnNode;
			}
			setNodes(dnNodes);
		}				
	}

   /**
    * Builds a DNTree element from the current settings; option is passed unchanged to each
    * DNTreeNode.writeXML and is not used otherwise.
    */
   public Element writeXML(char option)
   {
	   	Element node=new Element("DNTree");
	   	XMLUtil.setBooleanValue(node,"Mutable",isMutable());
	   	XMLUtil.setIntValue(node,"SelectMode",getSelectMode());
	   	XMLUtil.setIntValue(node,"LoadMode",getLoadMode());
	   	
	   	XMLUtil.setIntValue(node,"ExpandMode",getExpandMode());
	   	
	   	XMLUtil.setIntValue(node,"NodeOption",getNodeOption());
	   	XMLUtil.setStringValue(node,"Comment",getComment());
	   	
	   	XMLUtil.setStringValue(node,"CodeFieldName",getCodeFieldName());
	   	XMLUtil.setStringValue(node,"NameFieldName",getNameFieldName());
	   	
	   	XMLUtil.setStringValue(node,"ParentFieldName",getParentFieldName());
	   	XMLUtil.setStringValue(node,"ValueFieldName",getValueFieldName());
	   	
	   	// A blank root value is omitted, so reading the element back yields "" rather than the
	   	// blank text.
	   	if(StringUtils.isNotBlank(getRootNodeValue())){
	   		XMLUtil.setStringValue(node,"RootNodeValue",getRootNodeValue());
	   	}
	   	
	   	// With a null node array no Nodes element is written, and reading such an element keeps
	   	// whatever nodes the reader already had.
	   	if(getNodes()!=null){
		   	Element subNode=new Element("Nodes");
		   	for(int i=0;i<getNodes().length;i++){
		   		subNode.addContent(getNodes()[i].writeXML(option));
		   	}
		   	node.addContent(subNode);
	   	
	   	}
	   	return node;
   }
   
   /**
    * dom4j counterpart of writeXML(char), building DefaultElement instances and calling the
    * option-less DNTreeNode.writeXML.
    */
   public org.dom4j.Element writeXML()
   {
	   	org.dom4j.Element node=new DefaultElement("DNTree");
	   	XMLUtil.setBooleanValue(node,"Mutable",isMutable());
	   	XMLUtil.setIntValue(node,"SelectMode",getSelectMode());
	   	XMLUtil.setIntValue(node,"LoadMode",getLoadMode());
	   	
	   	XMLUtil.setIntValue(node,"ExpandMode",getExpandMode());
	   	
	   	XMLUtil.setIntValue(node,"NodeOption",getNodeOption());
	   	XMLUtil.setStringValue(node,"Comment",getComment());
	   	
	   	XMLUtil.setStringValue(node,"CodeFieldName",getCodeFieldName());
	   	XMLUtil.setStringValue(node,"NameFieldName",getNameFieldName());
	   	
	   	XMLUtil.setStringValue(node,"ParentFieldName",getParentFieldName());
	   	XMLUtil.setStringValue(node,"ValueFieldName",getValueFieldName());
	   	
	   	if(StringUtils.isNotBlank(getRootNodeValue())){
	   		XMLUtil.setStringValue(node,"RootNodeValue",getRootNodeValue());
	   	}
	   	
	   	if(getNodes()!=null){
		   	org.dom4j.Element subNode=new DefaultElement("Nodes");
		   	for(int i=0;i<getNodes().length;i++){
		   		subNode.add(getNodes()[i].writeXML());
		   	}
		   	node.add(subNode);
	   	
	   	}
	   	return node;
   }
   
	
	/**
	 * super.clone already copies every field, so the setter calls repeat those copies; the step
	 * that changes the result is giving the copy its own cloned ParamItems. Because the class
	 * implements Cloneable, Object.clone does not throw here, so o is not null in practice.
	 */
	public Object clone()
    {
        DNTree o=null;
    	try {
    		o=(DNTree)super.clone();
    	} catch (CloneNotSupportedException e) {
    	}
    	if(o!=null){
    		o.setBdoId(this.bdoId);
    		o.setSocketName(this.socketName);
    		o.setComment(this.comment);
    		o.setLoadMode(this.loadMode);
    		o.setExpandMode(this.expandMode);
    		
    		o.setMutable(this.mutable);
    		o.setCodeFieldName(this.codeFieldName);
    		o.setNameFieldName(this.nameFieldName);
    		
    		o.setParentFieldName(this.parentFieldName);
    		o.setValueFieldName(this.valueFieldName);
    		// The field is copied directly so the shared paraItems and its column map are left
    		// untouched.
    		o.relationFieldName = this.relationFieldName;
    		o.setSelectMode(this.selectMode);
    		o.setNodeOption(this.nodeOption);
    		
    		o.setRootNodeValue(this.rootNodeValue);
			o.paraItems=(ParamItems)this.paraItems.clone();
    	}
        
        return o;
    }
    
    /**
     * Strings are compared null-safely by hand, and paraItems through ObjectUtils.equals, which
     * treats two nulls as equal. Nodes, the column-parent map and the operators therefore take
     * part through ParamItems' own equals.
     */
    public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final DNTree other = (DNTree) obj;
		
		if (this.bdoId == null) {
			if (other.bdoId != null)
				return false;
		}
		else if (!bdoId.equals(other.bdoId))
			return false;
		
		if (socketName == null) {
			if (other.socketName != null)
				return false;
		}
		else if (!socketName.equals(other.socketName))
			return false;
		
		if (comment == null) {
			if (other.comment != null)
				return false;
		}
		else if (!comment.equals(other.comment))
			return false;
	    if(loadMode!=other.loadMode) return false;
	    if(expandMode!=other.expandMode) return false;
	    if(mutable!=other.mutable) return false;
	    
	    if ((!ObjectUtils.equals(paraItems,other.paraItems))){
			return false;
	    }
	    
		if (codeFieldName == null) {
			if (other.codeFieldName != null)
				return false;
		}
		else if (!codeFieldName.equals(other.codeFieldName))
			return false;
		
		if (nameFieldName == null) {
			if (other.nameFieldName != null)
				return false;
		}
		else if (!nameFieldName.equals(other.nameFieldName))
			return false;
		
		if (parentFieldName == null) {
			if (other.parentFieldName != null)
				return false;
		}
		else if (!parentFieldName.equals(other.parentFieldName))
			return false;
		
		if (valueFieldName == null) {
			if (other.valueFieldName != null)
				return false;
		}
		else if (!valueFieldName.equals(other.valueFieldName))
			return false;
		
		if (relationFieldName == null) {
			if (other.relationFieldName != null)
				return false;
		}
		else if (!relationFieldName.equals(other.relationFieldName))
			return false;
			
	    if(selectMode!=other.selectMode) return false;
	    if(nodeOption!=other.nodeOption) return false;
	    
		if (rootNodeValue == null) {
			if (other.rootNodeValue != null)
				return false;
		}
		else if (!rootNodeValue.equals(other.rootNodeValue))
			return false;
		return true;
	}   
    public String getBdoId() {
		return bdoId;
	}

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}
	 
	public String getParentFieldName() {
		return parentFieldName;
	}
	public void setParentFieldName(String parentFieldName) {
		this.parentFieldName = parentFieldName;
	}
	
	/**
	 * Returns the first entry of the column-parent map, or "" when the map is null or empty. For
	 * example, a map {"DEPT_ID", "X"} gives "DEPT_ID".
	 */
	public String getRelationFieldName() {
    	if(getColParentMap()!=null && getColParentMap().length>0){
    		return getColParentMap()[0];
    	}
		return "";
	}
	/**
	 * Replaces the whole column-parent map with a one-element array, dropping any further entries
	 * it had.
	 */
	public void setRelationFieldName(String relationFieldName) {
		setColParentMap(new String[]{relationFieldName});
	}
	
	public String[] getOperators() {
		return paraItems.getOperators();
	}
	
	public void setOperators(String[] operators) {
		paraItems.setOperators(operators);
	}
	public String getSocketName() {
		return socketName;
	}
	public void setSocketName(String socketName) {
		this.socketName = socketName;
	}
	
	public String getCodeFieldName() {
		return codeFieldName;
	}
	public void setCodeFieldName(String codeFieldName) {
		this.codeFieldName = codeFieldName;
	}
	public String getNameFieldName() {
		return nameFieldName;
	}
	public void setNameFieldName(String nameFieldName) {
		this.nameFieldName = nameFieldName;
	}	
	public String getValueFieldName() {
		return valueFieldName;
	}
	public void setValueFieldName(String valueFieldName) {
		this.valueFieldName = valueFieldName;
	}

	public String getRootNodeValue() {
		return rootNodeValue;
	}

	public void setRootNodeValue(String rootNodeValue) {
		this.rootNodeValue = rootNodeValue;
	}
}

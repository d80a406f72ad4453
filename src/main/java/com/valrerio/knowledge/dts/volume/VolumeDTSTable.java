/*
 * Describes one table in a transfer: its object type, a task count, and two ordered lists of field
 * names, ordinary and binary. The lists are filled by the bulk append methods, by single appends
 * or by fromElement, and toElement writes them under a fields element. Field lookups return list
 * positions, so the order in which names were appended defines the indexes that callers get back.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.knowledge.dts.IDTSCounter;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VolumeDTSTable implements IDTSCounter,IXMLSeriable {
    private int objectType;
    private int taskCount;
    private List normalFields=new ArrayList();
    private List binaryFields=new ArrayList();
    
    public VolumeDTSTable(){
        
    }
    public VolumeDTSTable(int objType){
        this();
        this.objectType=objType;
    }

    /**
     * @return Returns the objectType.
     */
    public  int getObjectType() {
        return objectType;
    }
    /**
     * @param objectType The objectType to set.
     */
    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }
    public void clearFields(){
        this.normalFields.clear();
        this.binaryFields.clear();
    }
    public void appendNormalField(String fieldName){
        this.normalFields.add(fieldName);
    }
    public void appendBinaryField(String fieldName){
        this.binaryFields.add(fieldName);
    }
    /**
     * Removes only the first case-sensitive occurrence from each list, so a name held in both
     * lists is dropped from both.
     */
    public void removeField(String fieldName){
        this.normalFields.remove(fieldName);
        this.binaryFields.remove(fieldName);
    }
    /**
     * Replaces the whole list: existing names are cleared first, and a null or empty array leaves
     * the list empty. Blank names are skipped, so ["a", " ", "b"] gives [a, b].
     */
    public void appendAllNormalFields(String[] fields){
        this.normalFields.clear();
        if (fields==null||fields.length<=0){
            return;
        }
        for (int i=0;i<fields.length;i++){
            if (StringUtils.isBlank(fields[i])){
                continue;
            }
            this.appendNormalField(fields[i]);
        }
    }
    /**
     * Same rules as appendAllNormalFields, applied to the binary list.
     */
    public void appendAllBinaryFields(String[] fields){
        this.binaryFields.clear();
        if (fields==null||fields.length<=0){
            return;
        }
        for (int i=0;i<fields.length;i++){
            if (StringUtils.isBlank(fields[i])){
                continue;
            }
            this.appendBinaryField(fields[i]);
        }
    }
    public String[] getNormalFieldNames(){
        return (String[]) this.normalFields.toArray(new String[0]);
    }
    public String[] getBinaryFieldNames(){
        return (String[]) this.binaryFields.toArray(new String[0]);
    }
    /**
     * Case-insensitive search that returns the list position, counting blank entries it skips
     * over; with ["", "Name"], a lookup of "name" returns 1. A miss or an empty list gives -1.
     */
    public int getNormalFieldIndex(String fieldName){
        if (this.normalFields==null||this.normalFields.size()<=0){
            return -1;
        }
        String field=null;
        for (int i=0;i<this.normalFields.size();i++){
            field=(String) this.normalFields.get(i);
            if (StringUtils.isBlank(field)){
                continue;
            }
            if (field.equalsIgnoreCase(fieldName)){
                return i;
            }
        }
        return -1;
    }
    /**
     * Same search over the binary list.
     */
    public int getBinaryFieldIndex(String fieldName){
        if (this.binaryFields==null||this.binaryFields.size()<=0){
            return -1;
        }
        String field=null;
        for (int i=0;i<this.binaryFields.size();i++){
            field=(String) this.binaryFields.get(i);
            if (StringUtils.isBlank(field)){
                continue;
            }
            if (field.equalsIgnoreCase(fieldName)){
                return i;
            }
        }
        return -1;
    }

    /* (non-Javadoc)
     * @see com.valrerio.knowledge.dts.IDTSCounter#getTaskCount()
     */
    public int getTaskCount() {
        return this.taskCount;
    }
    public void setTaskCount(int count){
        this.taskCount=count;
    }

    /* (non-Javadoc)
     * @see com.valrerio.toolkit.io.IXMLSeriable#toElement()
     */
    public Element toElement() {
        // The fields element is always written, but its normal and binary children appear only
        // when their list is non-empty.
        Element ele=DocumentHelper.createElement("table");
        IOUtil.setIntValue(ele,"count",taskCount);
        IOUtil.setIntValue(ele,"objType",objectType);
        String fieldName=null;
        Element normalEle,binaryEle;
        normalEle=null;
        Element fieldsEle=ele.addElement("fields");
        if (this.normalFields.size()>0){
            normalEle=fieldsEle.addElement("normal");
            for (int i=0;i<this.normalFields.size();i++){
                fieldName=(String)this.normalFields.get(i);
                normalEle.addElement("field").addAttribute("name",fieldName);
            }
        }
        
        if(this.binaryFields.size()>0){
            binaryEle=fieldsEle.addElement("binary");
            for (int i=0;i<this.binaryFields.size();i++){
                fieldName=(String)this.binaryFields.get(i);
                binaryEle.addElement("field").addAttribute("name",fieldName);
            }
        }
        return ele;
    }

    /* (non-Javadoc)
     * @see com.valrerio.toolkit.io.IXMLSeriable#fromElement(org.dom4j.Element)
     */
    public void fromElement(Element ele) {
        if (ele==null){
            return;
        }
        // A missing count or object type defaults to 0.
        this.taskCount=IOUtil.getIntValue(ele,"count",0);
        this.objectType=IOUtil.getIntValue(ele,"objType",0);
        
        // Names are appended without clearing the lists first, so calling this on a table that
        // already has fields adds to them. Every child of normal or binary is read, and one
        // without a name value adds an empty name, since single appends do not skip blanks.
        Element eleFields=ele.element("fields"); 
        if (eleFields!=null){
            Element normalEle=eleFields.element("normal");
            if (normalEle!=null){
                List list=normalEle.elements();
                if (list!=null&&list.size()>0){
                    Element oEle=null;
                    for (int i=0;i<list.size();i++){
                        oEle=(Element)list.get(i);
                        if (oEle!=null){
                            this.appendNormalField(IOUtil.getStringValue(oEle,"name",""));
                        }
                    }
                }
            }
            
            Element binaryEle=eleFields.element("binary");
            if (binaryEle!=null){
                List list=binaryEle.elements();
                if (list!=null&&list.size()>0){
                    Element oEle=null;
                    for (int i=0;i<list.size();i++){
                        oEle=(Element)list.get(i);
                        if (oEle!=null){
                            this.appendBinaryField(IOUtil.getStringValue(oEle,"name",""));
                        }
                    }
                }
            }
        }
    }

    
    
    
}

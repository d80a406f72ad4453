/*
 * Holds one named progress record, made up of a current message and current and total counts, and
 * converts it to and from an XML element whose tag is the record's name. The name is used only
 * when writing: fromElement reads the three values from whatever element it is given and leaves
 * the name as it was.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VolumeDTSProgressInfo implements IXMLSeriable{

    @SimpleElement(namingRule = NamingRule.Camel)
    private String currMessage;
    @SimpleElement(namingRule = NamingRule.Camel)
    private int totalProgress=0;
    @SimpleElement(namingRule = NamingRule.Camel)
    private int currProgress=0;
    /**
     * 元素名称
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    private String name;
    
    public VolumeDTSProgressInfo(){
        
    }
    public VolumeDTSProgressInfo(String name){
        this.name=name;
    }
    public String getCurrMessage() {
        return currMessage;
    }
    public void setCurrMessage(String currMessage) {
        this.currMessage = currMessage;
    }
    public int getCurrProgress() {
        return currProgress;
    }
    public void setCurrProgress(int currProgress) {
        this.currProgress = currProgress;
    }
    public int getTotalProgress() {
        return totalProgress;
    }
    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
    }
    public String getName() {
        return name;
    }

    
    
    public Element toElement() {
        Element ele=DocumentHelper.createElement(this.name);
        // The message is stored under currMsg, the same key fromElement reads, so the two must
        // change together.
        IOUtil.setStringValue(ele,"currMsg",this.currMessage);
        IOUtil.setIntValue(ele, "totalProgress", this.totalProgress);
        IOUtil.setIntValue(ele, "currProgress", this.currProgress);
        return ele;
    }
    public void fromElement(Element ele) {
        if (ele==null){
            return;
        }
        // A missing message keeps the current value, whereas missing counts reset to 0.
        this.currMessage=IOUtil.getStringValue(ele,"currMsg",this.currMessage);
        this.totalProgress=IOUtil.getIntValue(ele, "totalProgress", 0);
        this.currProgress=IOUtil.getIntValue(ele, "currProgress", 0);
    }
    

}

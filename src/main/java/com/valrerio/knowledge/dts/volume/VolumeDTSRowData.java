/*
 * Carries one transferred row as two strings, the ordinary-column data and the binary-column data,
 * and writes them to and reads them from a row element.
 */
package com.valrerio.knowledge.dts.volume;

import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class VolumeDTSRowData implements IXMLSeriable {
    private String normalRowData;
    private String binaryRowData;
    public VolumeDTSRowData(){
        
    }
    public VolumeDTSRowData(String normalRowData,String binaryRowData){
        this.normalRowData=normalRowData;
        this.binaryRowData=binaryRowData;
    }
    /**
     * @return Returns the binaryRowData.
     */
    public String getBinaryRowData() {
        return binaryRowData;
    }
    /**
     * @param binaryRowValue The binaryRowValue to set.
     */
    public void setBinaryRowData(String binaryRowValue) {
        this.binaryRowData = binaryRowValue;
    }
    /**
     * @return Returns the normalRowData.
     */
    public String getNormalRowData() {
        return normalRowData;
    }
    /**
     * @param nomalRowValue The nomalRowValue to set.
     */
    public void setNormalRowData(String nomalRowValue) {
        this.normalRowData = nomalRowValue;
    }

    /**
     * Blank parts are left out of the element, so after a round trip an empty or whitespace-only
     * string comes back as null; the keys nomalValue and binaryValue must stay identical to those
     * read in fromElement.
     */
    public Element toElement() {
        Element ele=DocumentHelper.createElement("row");
        if (!StringUtils.isBlank(this.normalRowData)){
            IOUtil.setStringValue(ele, "nomalValue", this.normalRowData);
        }
        if (!StringUtils.isBlank(this.binaryRowData)){
            IOUtil.setStringValue(ele, "binaryValue", this.binaryRowData);
        }
        return ele;
    }

    public void fromElement(Element ele) {
        if (ele==null){
            return;
        }
        // Both parts are always replaced, with null when the key is absent, so reading an element
        // overwrites any data set earlier.
        this.normalRowData=IOUtil.getStringValue(ele, "nomalValue",null);
        this.binaryRowData=IOUtil.getStringValue(ele, "binaryValue",null);
    }
}

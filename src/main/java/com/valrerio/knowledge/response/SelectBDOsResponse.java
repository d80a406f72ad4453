/*
 * Response that extends SelectDNObjectsResponse with an array of FileProperty entries and lists
 * them in toString after the parent's text.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.FileProperty;

import java.util.ResourceBundle;

public class SelectBDOsResponse extends SelectDNObjectsResponse {

    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

    private FileProperty[] properties;

    /**
     * 获得DataNewObject的属性信息
     * 
     * @return DataNewObject的属性信息
     */
    public FileProperty[] getProperties() {
        return this.properties;
    }

    /**
     * 设置DataNewObject的属性信息
     * 
     * @param value
     *            DataNewObject的属性信息
     */
    public void setProperties(FileProperty[] value) {
        this.properties = value;
    }

    /**
     * 对象的字符串表示
     * 
     * @return 对象的字符串表示
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());

        // The property text has no label. A null array prints as null; otherwise each non-null
        // entry is followed by a semicolon and a space, so {a, null, b} prints as a; b; and an
        // empty array adds nothing.
        if (this.properties == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < this.properties.length; i++) {
                if (null != this.properties[i]) {
                    sb.append(this.properties[i]).append("; ");
                }
            }
        }
        sb.append("----------------------\n");
        return sb.toString();
    }

}

/*
 * Holds the settings that every data source shares: the URL, charset, compression flag, write
 * flag, business key, the source and result type codes, and an optional URLData. readData is the
 * hook that subclasses override to return rows as lists of strings. Here it returns null. clone
 * copies each field and clones urlData, so a copy never shares that object with the original.
 */
package com.valrerio.bdo.data;

import com.valrerio.common.io.ObjectClone;
import com.valrerio.knowledge.privilege.Header;

import java.io.Serializable;
import java.util.List;

public class DynamicData implements ObjectClone,Serializable {
	private static final long serialVersionUID = -5395003245068256558L;

	private boolean write;

	private String businessKey;

	private String dataURL;
	
	private boolean compressedData;

	private String charsetName;
	
	/**
	 * TYPE_GET_DATA_* are the values for dataSourceType: 0 reads from a URL, 1 calls a custom
	 * function.
	 */
	public static final int TYPE_GET_DATA_URL = 0;
	
	public static final int TYPE_GET_DATA_CUSTOMFUNC = 1;
	
	private int dataSourceType;

	//结果集类型。
	private int resultType;
	//访问URLData来获取DataURL数据
	private URLData urlData;
	/**
	 * TYPE_DATA_RESULT_* are the codes that describe a result format, such as text, Excel, XML or
	 * JSON.
	 */
	public static final int TYPE_DATA_RESULT_TXT = 0;
	public static final int TYPE_DATA_RESULT_EXCEL = 1;
	public static final int TYPE_DATA_RESULT_XML = 2;
	public static final int TYPE_DATA_RESULT_JSON = 3;
	public static final int TYPE_DATA_RESULT_ARRAYOFOBJECT = 99;

	/**
	 * The base version returns null, which means no rows. Subclasses return one list per row.
	 */
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		
		return null;
	}


	public URLData customGetUrlData() {
		return urlData;
	}

	public void dynamicSetUrlData(URLData urlData) {
		this.urlData = urlData;
	}

	public String getDataURL() {
		return dataURL;
	}


	public void setDataURL(String dataURL) {
		this.dataURL = dataURL;
	}

	public boolean isCompressedData() {
		return compressedData;
	}


	public void setCompressedData(boolean compressedData) {
		this.compressedData = compressedData;
	}


	public String getCharsetName() {
		return charsetName;
	}


	public void setCharsetName(String charsetName) {
		this.charsetName = charsetName;
	}

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}
	
    public int getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(int dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	
	public boolean isWrite() {
		return write;
	}


	public void setWrite(boolean write) {
		this.write = write;
	}


	public String getBusinessKey() {
		return businessKey;
	}


	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	
    /**
     * super.clone already copies the fields shallowly. The only one that needs extra work is
     * urlData, which gets its own clone below.
     */
    @Override
	public Object clone() {
        DynamicData obj = null;
		try {
			obj = (DynamicData) super.clone();
			obj.write = this.write;
			obj.businessKey = this.businessKey;
	        obj.dataURL = this.dataURL;
	        obj.compressedData = this.compressedData;
	        obj.charsetName = this.charsetName;
	        obj.dataSourceType = this.dataSourceType;
	        obj.resultType = this.resultType;
	        // The field is reset first so that a null source leaves the copy's urlData null. A
	        // non-null source gets a new clone instead of the shared reference.
	        obj.urlData = null;
	        if (null != this.urlData) {
	        	obj.urlData = (URLData) this.urlData.clone();
	        }
		} catch (CloneNotSupportedException e) {
			// If the clone fails, the error is printed and null is returned.
			e.printStackTrace();
		}
        
        return obj;
    }
	
}

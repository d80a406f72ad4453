/*
 * Holds write-back settings for an interface: a URL, a business key, field names and a compression
 * flag. Each is set through its setter; until then the references are null and compressedData is
 * false.
 */
package com.valrerio.data;

/**回写接口的信息：接口URL、业务主键、字段及数据是否压缩
 */
public class WriteInterfaceInfo {
	private String URL;
	private String businessKey;
	private String[] fields;
	private boolean compressedData;

	public void setURL(String URL) {
		this.URL = URL;
	}

	public void setBusinessKey(String businessKey) {
		this.businessKey = businessKey;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public void setCompressedData(boolean compressedData) {
		this.compressedData = compressedData;
	}
}

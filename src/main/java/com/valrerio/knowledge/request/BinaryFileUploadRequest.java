/*
 * Upload request for binary file content, built on the key-bearing base request. It adds
 * compressed data, a maximum file size, a display mode, a store type, a file-name extension and a
 * separate cacheId string. Every member is a plain getter or setter, so nothing here checks the
 * values. The cacheId field is distinct from the inherited key, and setting one does not change
 * the other.
 */
package com.valrerio.knowledge.request;

import com.valrerio.util.CompressedData;

public class BinaryFileUploadRequest extends BinaryFileBaseRequest {
	private CompressedData compedData;
	private double fileSizeMax;
	private int contentDisplayMode;
	
	
	private String cacheId;

	private int storeType;
	private String fileNameExt;
	
	public CompressedData getCompedData() {
		return compedData;
	}
	public void setCompedData(CompressedData compedData) {
		this.compedData = compedData;
	}
	public int getContentDisplayMode() {
		return contentDisplayMode;
	}
	public void setContentDisplayMode(int val) {
		this.contentDisplayMode = val;
	}
	public double getFileSizeMax() {
		return fileSizeMax;
	}
	public void setFileSizeMax(double val) {
		this.fileSizeMax = val;
	}
	public String getCacheId() {
		return cacheId;
	}
	public void setCacheId(String cacheId) {
		this.cacheId = cacheId;
	}
	public int getStoreType() {
		return storeType;
	}
	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}
	public String getFileNameExt() {
		return fileNameExt;
	}
	public void setFileNameExt(String fileNameExt) {
		this.fileNameExt = fileNameExt;
	}	
}

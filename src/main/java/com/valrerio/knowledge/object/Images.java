/*
 * Data object for one image of a tenant or application. It holds the raw bytes, where the image is
 * stored or served, and its classification numbers. ImagesMetadata describes it, and it acts as
 * its own creator.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 图片对象：租户或应用的图标、横幅等图片数据，字段见 ImagesMetadata。
 */
public class Images extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int objType;

	/**
	 * The size is kept as text, and no unit or format is enforced here.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String size;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String extName;

	/**
	 * objType, type and imgType are separate int codes, each 0 until set.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int type;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int imgType;

	/**
	 * The array is stored and returned by reference, so a caller's later changes to it show
	 * through this object.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private byte[] data;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String path;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String url;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int index;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String parentId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String description;

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getExtName() {
		return extName;
	}

	public void setExtName(String extName) {
		this.extName = extName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// Makes a new metadata object on every call.
		return new ImagesMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		// Returns this instance itself and ignores args.
		return this;
	}
}

package com.valrerio.creater.metadata;

/**
 * 字段上传内容使用的描述
 */
public interface IFieldUpload {
	/**
	 * 存放上传内容的字段的名称
	 * 
	 * @return
	 */
	String getContentField();

	/**
	 * 从上传控件传来的参数中获取文件名的那个参数的名称
	 * 
	 * @return
	 */
	String getFileNameField();

	/**
	 * 从上传控件传来的参数中获取文件类型的那个参数的名称
	 * 
	 * @return
	 */
	String getMimeTypeField();

	/**
	 * 用于获取文件下载路径的字段的名称
	 * 
	 * @return
	 */
	String getServerPathField();

	/**
	 * 从上传控件传来的参数中获取文件大小的那个参数的名称
	 * 
	 * @return
	 */
	String getSizeField();
}

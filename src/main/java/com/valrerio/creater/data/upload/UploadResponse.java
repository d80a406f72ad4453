/*
 * Wraps upload file responses in a list marked as a multiple object element. The constructor
 * copies every item of the given iterable into the list, and getFiles returns that same list.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.List;

/** 外部上传返回类，此类将返回上传文件的信息
 * 此处没有考虑多线程可能引起的一致性问题
 * */
class UploadResponse {

	@ObjectElement(isMultiple=true)
	private List<UploadFileResponse> files = new ArrayList<UploadFileResponse>();
	
	public final List<UploadFileResponse> getFiles(){
		return files;
	}
	/**构造函数
	 * @param fileResponses 上传文件响应列表
	 */
	public UploadResponse(Iterable<UploadFileResponse> fileResponses){
		Iterables.addAll(files, fileResponses);
	}
	
}

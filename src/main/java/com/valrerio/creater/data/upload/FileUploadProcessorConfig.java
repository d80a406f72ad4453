/*
 * Holds the two XML attributes of the file upload processor and turns them into the paths that
 * FileUploadProcessor's constructor needs. createObject hands this config to the processor, and
 * the processor then calls createVirtualPath and createUploadPath. An empty attribute falls back
 * to the current web application's upload settings. A configured upload directory is always joined
 * to the application path.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IUploadProcessor;
import com.valrerio.creater.data.annotation.UploadProcessorConfig;
import com.valrerio.creater.sys.WebAppSetting;
import com.google.common.base.Strings;

/**上传文件处理器的XML配置类
 * 
 * */
@UploadProcessorConfig(namespaceType=NamespaceType.DataNew,createDate="2017-01-24",
		author="DevTeam",description="将上传文件放在指定目录，通过文件方式访问")
public class FileUploadProcessorConfig implements IConfigCreator<IUploadProcessor>{
	
	@SimpleAttribute
	private String uploadPath;//文件上传目录
	@SimpleAttribute
	private String virtualPath;//虚拟路径
	
	/**获取文件上传目录
	 * */
	public final String getUploadPath(){
		return uploadPath;
	}
	
	/**获取虚路径
	 * 虚路径在数据库中存储的文件路径，通常为以绝对路径形式表示的URL表示的，远程访问时，
	 * 通常通过web的resolveUrl，将其转化为可以使用HTTP方式获取的URL
	 * */
	public final String getVirtualPath(){
		return virtualPath;
	}

	/** 创建对象

	 @param args
	 对象创建所需要的参数
	 @return 创建的新对象
	 */
	@Override
	public IUploadProcessor createObject(Object... args) {
		// The arguments are ignored. The processor reads its paths through createVirtualPath and
		// createUploadPath, so the WebAppSetting fallbacks are resolved when the processor is
		// created.
		return new FileUploadProcessor(this);
	}
	/**创建虚路径
	 * */
	public String createVirtualPath(){
		if (Strings.isNullOrEmpty(virtualPath))
			return WebAppSetting.getWebCurrent().getUploadVirtualPath();
		return virtualPath;
	}
	/**创建真实路径，如果是相对路径，则调用WebAppSetting计算绝对路径
	 * */
	public String createUploadPath(){
		if (Strings.isNullOrEmpty(uploadPath))
			return WebAppSetting.getWebCurrent().getUploadPath();
		// A configured value such as "upload" is combined with the application path by
		// PathUtil.combine, instead of being used as it stands.
		return PathUtil.combine(WebAppSetting.getWebCurrent().getAppPath(),uploadPath);
	}
	
}

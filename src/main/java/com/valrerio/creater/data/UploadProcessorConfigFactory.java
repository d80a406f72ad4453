package com.valrerio.creater.data;

import com.valrerio.core.sys.BaseXmlConfigFactory;

/**
 * 上传文件处理程序的Xml配置插件工厂: the classes marked with @UploadProcessorConfig, read from XML by their tag.
 */
public class UploadProcessorConfigFactory extends BaseXmlConfigFactory {
	/**
	 * NAME and DESCRIPTION are passed to the base constructor as this factory's name and
	 * description.
	 */
	public static final String NAME = "__dn_xml_upload_processor_config_factory";
	public static final String DESCRIPTION = "上传文件处理程序的Xml配置插件工厂";

	public UploadProcessorConfigFactory() {
		super(NAME, DESCRIPTION);
	}
}

/*
 * Configuration for a page maker that sends the contents of a configured file as the response. It
 * keeps the content type, the file name, the output and file charsets and the path position.
 * createObject passes this config to a new FilePageMaker on every call and ignores its arguments.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.FilePathPosition;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.FilePageMaker;

@PageMakerConfig(description="直接将配置的文件内容输出的PageMaker", namespaceType=NamespaceType.DataNew,
	author="DevA", createDate="2016-10-25")
public class FilePageMakerConfig
	implements IConfigCreator<IPageMaker>
{
	/**
	 * The declared defaults are content type "text/html", "UTF-8" for both charsets and position
	 * Xml. fileName has no default and is marked required.
	 */
	@SimpleAttribute(defaultValue="text/html")
	private String contentType;

	@SimpleAttribute(required=true)
	private String fileName;

	@SimpleAttribute(defaultValue="UTF-8")
	private String encoding;

	/**
	 * This is kept apart from encoding, which the getter comments call the output charset, so the
	 * two may differ: for example, the file in GBK and the output in UTF-8.
	 */
	@SimpleAttribute(defaultValue="UTF-8")
	private String fileEncoding;

	/**
	 * Unlike the other fields, position has no setter here.
	 */
	@SimpleAttribute(defaultValue="Xml")
	private FilePathPosition position;

	public FilePageMakerConfig()
	{
	}

	/**
	 * 获取 类型
	 * @return 类型
	 */
	public final String getContentType()
	{
		return contentType;
	}

	/**
	 * 设置 类型
	 */
	protected final void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	/**
	 * 获取 要显示的文件名
	 * @return 要显示的文件名
	 */
	public final String getFileName()
	{
		return fileName;
	}

	/**
	 * 设置 要显示的文件名
	 */
	protected final void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * 获取 输出字符集
	 * @return 输出字符集
	 */
	public final String getEncoding()
	{
		return encoding;
	}

	/**
	 * 设置 输出字符集
	 */
	protected final void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * 获取 文件字符集
	 * @return 文件字符集
	 */
	public final String getFileEncoding()
	{
		return fileEncoding;
	}

	/**
	 * 设置 文件字符集
	 */
	protected final void setFileEncoding(String fileEncoding)
	{
		this.fileEncoding = fileEncoding;
	}

	/**
	 * 获取 文件路径位置
	 * @return 文件路径位置
	 */
	public final FilePathPosition getPosition()
	{
		return position;
	}

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public final IPageMaker createObject(Object ... args)
	{
		return new FilePageMaker(this);
	}
}

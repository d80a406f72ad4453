/*
 * Configuration object whose fields are filled from simple attributes and which builds a
 * FileExceptionHandler from them. createObject resolves the configured file name against the
 * configured position, creates the handler with that path, and copies the log flag onto it.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.core.sys.FilePathPosition;
import com.valrerio.core.sys.FileUtil;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.annotation.ExceptionHandlerConfig;

/**
 * 将配置文件内容输出的Exception处理器
 */
@ExceptionHandlerConfig(
		namespaceType=NamespaceType.DataNew,
		createDate="2017-02-15",
		author="dev_one",
		description="将配置文件内容输出的Exception处理器")
public class FileExceptionHandlerConfig implements IConfigCreator<IExceptionHandler> {
	
	@SimpleAttribute
	private boolean log;
	@SimpleAttribute
	private String fileName;
	/**
	 * Defaults to Application when the attribute is absent. Together with fileName, it decides the
	 * real path of the file.
	 */
	@SimpleAttribute(defaultValue="Application")
	private FilePathPosition position;
	
	/**
	 * @return the log
	 */
	public final boolean isLog() {
		return log;
	}

	/**
	 * @param log the log to set
	 */
	public final void setLog(boolean log) {
		this.log = log;
	}

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * @return the position
	 */
	public final FilePathPosition getPosition() {
		return position;
	}

	/**
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IExceptionHandler createObject(Object... args) {
		// The position turns the configured file name into a real path before the handler receives
		// it, so the handler never sees the raw value.
		String file = FileUtil.getRealFileName(this.fileName, this.position);
		FileExceptionHandler handler = new FileExceptionHandler(file);
		handler.setLogException(this.log);
		return handler;
	}

}

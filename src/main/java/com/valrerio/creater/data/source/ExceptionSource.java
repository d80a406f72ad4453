package com.valrerio.creater.data.source;

import com.valrerio.creater.data.ExceptionData;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

/**
 * Source of an error page: outputs the data of the exception a request threw, and remembers the
 * file it was logged to.
 */
public class ExceptionSource implements ISource {
	private final ExceptionData exceptionData;
	/**
	 * Stays null until setFileName is called.
	 */
	private String fileName;

	public ExceptionSource(String source, String pageType, String url, Throwable exception) {
		this.exceptionData = new ExceptionData(source, pageType, url, exception);
	}

	public final ExceptionData getExceptionData() {
		return exceptionData;
	}

	public final String getFileName() {
		return fileName;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public OutputData doAction(IInputData input) {
		// Returns the same exception data on every call; the input is not read.
		return OutputData.createObject(exceptionData);
	}
}

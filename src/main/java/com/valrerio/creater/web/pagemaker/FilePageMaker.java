/*
 * Serves the contents of one file as the page. The file is decoded with the file encoding and sent
 * with the configured content type and output encoding.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.FileUtil;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.SimpleContent;
import com.valrerio.creater.web.pagemaker.config.FilePageMakerConfig;
import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;

public class FilePageMaker implements IPageMaker {
	private String fileName;
	private String fileEncoding;
	private String encoding;
	private String contentType;	
	
	public FilePageMaker(String fileName){
		this(fileName,null,null,null);
	}
	/**
	 * Blank encodings fall back to UTF-8 and a blank content type to text/html. The config
	 * constructor copies its values without these defaults and resolves the file name through
	 * FileUtil.getRealFileName with the configured position.
	 */
	public FilePageMaker(String fileName,String fileEncoding,String encoding,String contentType){
		DataNewDebug.assertArgumentNullOrEmpty(fileName, "fileName", null);
		this.fileName=fileName;		
		this.fileEncoding=Strings.isNullOrEmpty(fileEncoding)?"UTF-8":fileEncoding;
		this.encoding=Strings.isNullOrEmpty(encoding)?"UTF-8":encoding;
		this.contentType=Strings.isNullOrEmpty(contentType)?"text/html":contentType;
	}
	public FilePageMaker(FilePageMakerConfig config){
		this.contentType=config.getContentType();
		this.encoding=config.getEncoding();
		this.fileEncoding=config.getFileEncoding();
		this.fileName=FileUtil.getRealFileName(config.getFileName(),config.getPosition());
	}
	
	public final String getContentType() {
		return contentType;
	}
	public final String getFileName(){		
		return fileName;
	}
	public final String getEncoding() {
		return encoding;
	}
	public final String getFileEncoding() {
		return fileEncoding;
	}
	@Override
	public final IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		String content;
		try {
			// The whole file is read on every call. An unreadable file, or an unknown file
			// encoding (UnsupportedEncodingException is an IOException), gives empty content
			// rather than an error.
			byte[] data = Files.toByteArray(new File(fileName));
			content=new String(data,fileEncoding);
		} catch (IOException e) {
			content="";
		}	
		return new SimpleContent(contentType, content,encoding);
	}
}

/*
 * Adds optional gzip output on top of CompositePageMaker: the chosen branch writes its content
 * first, and when a flag is set the text is turned into bytes and wrapped as file content. The
 * flags come from the setters or from setFormat, which resolves an object format against the
 * current web application settings.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.FileContent;
import com.valrerio.creater.sys.IContent;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.web.WebFileContent;
import com.valrerio.creater.web.impl.IObjectFormat;
import com.valrerio.creater.web.impl.PageMakerUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

/**
 * 序列化成一个对象可能需要执行的操作
 *
 */
public abstract class BaseObjectPageMaker extends CompositePageMaker {
	
	/**
	 * Both flags default to false, so content passes through unchanged until one is set.
	 */
	private boolean isGZip;
	private boolean isEncrypt;
	
	protected BaseObjectPageMaker(){
		
	}

	public final boolean isGZip() {
		return isGZip;
	}

	public final void setGZip(boolean isGZip) {
		this.isGZip = isGZip;
	}

	public final boolean isEncrypt() {
		return isEncrypt;
	}

	public final void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}
	@Override
	public IContent writePage(ISource source, IPageData pageData,
			OutputData outputData) {
		IContent content=super.writePage(source, pageData, outputData);
		// With either flag on, the text is encoded in the content's own encoding; only the gzip
		// branch changes the bytes and the content type.
		if(isGZip||isEncrypt){
			byte[] data=null;				
			try {
				data=content.getContent().getBytes(content.getContentEncoding());
			} catch (UnsupportedEncodingException e) {
				DataNewDebug.throwToolkitException(e.getMessage(), e, this);
			}
			String s=content.getContentType();
			if(isGZip){
				data=compress(data);
				s="application/x-gzip-compressed";
			}
			return new WebFileContent((new FileContent(s, data)));
		}
		return content;
	}
	/**
	 * Requires the web application settings; each format value goes through PageMakerUtil.config,
	 * so SystemConfiged follows isOutputGZip or isOutputEncrypt.
	 */
	public void setFormat(IObjectFormat format){
		DataNewDebug.throwIfNoAppSetting();
		this.isGZip=PageMakerUtil.config(format.getGZip(),WebAppSetting.getWebCurrent().isOutputGZip());		
		this.isEncrypt=PageMakerUtil.config(format.getEncrypt(),WebAppSetting.getWebCurrent().isOutputEncrypt());
	}
	/**
	 * Null or empty input is returned as is. finish writes the gzip trailer before the buffer is
	 * read, and the gzip stream is closed before the underlying buffer.
	 */
	private static final byte[] compress(byte[] s){
		if(s!=null&&s.length>0){
			ByteArrayOutputStream oStream=null;
			GZIPOutputStream ooStream=null;			
			try {
				 oStream=new ByteArrayOutputStream();
				 ooStream=new GZIPOutputStream(oStream);
				 ooStream.write(s);
				 ooStream.finish();
				 return oStream.toByteArray();
			} catch (IOException e) {
				DataNewDebug.throwToolkitException(e.getMessage(), e, null);
			}finally{
				close(ooStream);
				close(oStream);
			}		
		}
		return s;
	}
	private static final void close(Closeable closable){		
		if(closable!=null){
			try {
				closable.close();
			} catch (IOException e) {
				DataNewDebug.throwToolkitException(e.getMessage(), e, null);
			}
		}
	}
}

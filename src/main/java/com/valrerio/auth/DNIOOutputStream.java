/*
 * Buffers each byte written and, on flush, encrypts all buffered bytes as one string with
 * CryptData under a fixed key, then writes the result to the wrapped stream. Nothing reaches the
 * wrapped stream before flush, and each flush that has data emits its own encrypted block.
 */
package com.valrerio.auth;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 自定义的OutputStream，
 * 写入的数据先缓存，在flush时加密后输出到底层流
 */
public class DNIOOutputStream extends FilterOutputStream {
	
	static final String encryptKey = "changeme";
	private ArrayList realData;
	
	/**
	 * 重载构造函数
	 * @param out 底层输出流
	 */
	public DNIOOutputStream(OutputStream out) {
		super(out);
		this.realData = new ArrayList();
	}
	
	/**
	 * 重载write方法，仅缓存数据
	 */
	public void write(int data) throws IOException {
		this.realData.add(new Byte((byte)data));
	}
	
	/**
	 * 重载，加密缓存的数据并写出
	 */
	public void flush() throws IOException {
		byte[] b = new byte[this.realData.size()];
		for(int i = 0, count = this.realData.size(); i < count; i++)
			b[i] = ((Byte)this.realData.get(i)).byteValue();
		if(b.length > 0){
			try {
				CryptData des = new CryptData(encryptKey);
				out.write(des.encryptionStringData(new String(b)).getBytes());
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			// The buffer is cleared only after a flush that had data, so a flush with nothing
			// buffered writes nothing.
			this.realData.clear();
		}
	}

}

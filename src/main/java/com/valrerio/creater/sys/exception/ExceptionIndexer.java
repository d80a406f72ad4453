/*
 * Keeps a counter that is loaded at construction from "seed.ini" in the configured error path; the
 * file is parsed as XML into the index attribute. nextIndex hands out increasing numbers.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ExceptionIndexer {

	private final String fileName;

	@SimpleAttribute
	private int index;


	public ExceptionIndexer(){

		// Runs before BaseAppSetting.getInstance() is used for the error path.
		DataNewDebug.throwIfNoAppSetting();
		this.fileName = PathUtil.combine(BaseAppSetting.getInstance().getErrorPath(),"seed.ini");

		File file = new File(this.fileName);

		if (file.exists()) {
            FileInputStream stream = null;
            try{
            	stream = new FileInputStream(file);
            	ObjectUtil.readXml(this, stream);
            }catch (Exception e){

            	// Any read or parse failure resets the counter to 0.
            	index = 0;
            }
            finally{


            	if (stream != null){
            		try{
            			stream.close();
            		}catch(IOException e){
            			e.printStackTrace();
            		}
            	}
            }
		}
		else {
			index = 0;
		}
	}

	 private void saveFile(){

	 }

	 /**
	  * Synchronized so that concurrent callers never get the same value; after a fresh start the
	  * first call returns 1, and the int wraps past Integer.MAX_VALUE.
	  */
	 public synchronized int nextIndex() {
		 index += 1;
		 return index;
	 }
}

/*
 * Reads rows from plain text that invokeURL returns. Each line becomes one row, split by the
 * separator. When firstLineHasFileds is true, the first line is kept as the header row; when it is
 * false, the first line is dropped. Null bytes give null.
 */
package com.valrerio.bdo.data;

import com.valrerio.knowledge.privilege.Header;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TxtData extends URLData {

	static{
		dataType = URLData.TYPE_DATA_RESULT_TXT;
	}
	
	private boolean firstLineHasFileds;
	private String separator;
	

	public boolean isFirstLineHasFileds() {
		return firstLineHasFileds;
	}


	public void setFirstLineHasFileds(boolean firstLineHasFileds) {
		this.firstLineHasFileds = firstLineHasFileds;
	}


	public String getSeparator() {
		return separator;
	}


	public void setSeparator(String separator) {
		this.separator = separator;
	}


	public TxtData() {
		
	}

	public TxtData(boolean firstLineHasFileds,
			String separator) {
		super();
		this.firstLineHasFileds = firstLineHasFileds;
		this.separator = separator;
	}
	
	
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		
		byte[] byt = super.invokeURL(header, cacheId);
		if (null == byt) {
			return null;
		}
		
		BufferedReader bufferedReader = null;
		
		List<List<String>> li = new ArrayList<List<String>>();
		List<String> lis = null;
		
		try {
			int readCount = 0;
			boolean skipFirstLine = !firstLineHasFileds;
			String lineTxt = null;
			// The bytes are decoded in the configured charset; with none configured, UTF-8 is assumed.
			bufferedReader = new BufferedReader(new InputStreamReader(URLData.byte2Input(byt),
					StringUtils.isEmpty(getCharsetName()) ? "UTF-8" : getCharsetName()));
			
			while ((lineTxt = bufferedReader.readLine()) != null) {
				//过滤掉第一行
				if(skipFirstLine) {
					// A local flag, so every read and every clone skips the first line again.
					skipFirstLine = false;
					continue;
				}
				// split takes a regular expression, so a bare "|" would split between every
				// character. It is escaped here, and the escaped form is stored back in the field.
				if("|".equals(separator)){
					separator = "\\|";
				}
				
				// split drops empty values at the end of a line. For example, "a,b,," with ","
				// gives ["a","b"], so rows can differ in length.
				String[] values = (lineTxt).split(separator);
				
				lis = new ArrayList<String>();
			
				for (int i = 0; i < values.length; i++) {
					lis.add(values[i]);
				}
				
				 li.add(readCount,lis);
				 readCount++;
			}
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (bufferedReader != null) {
				// The reader is closed on success and on failure. Errors are printed and thrown
				// again.
				bufferedReader.close();
			}
		}
		
		return li;
		
	}
	
	@Override
	public Object clone() {
	    TxtData obj = null;
	    obj = (TxtData) super.clone();
	    obj.firstLineHasFileds = this.firstLineHasFileds;
	    obj.separator = this.separator;
	    return obj;
	}
}

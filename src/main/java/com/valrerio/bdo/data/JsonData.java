/*
 * Reads rows from JSON that invokeURL returns, using Gson's streaming reader. The input must be a
 * top-level array of flat objects. The keys of the first object, in their order, become the header
 * row. Every object then gives one row with a value for each header key, matched by key. For
 * example, [{"a":1,"b":2},{"b":3,"c":4}] gives [["a","b"],["1","2"],["","3"]]: a missing key gives
 * "", and a key that is not in the header is dropped.
 */
package com.valrerio.bdo.data;

import com.valrerio.knowledge.privilege.Header;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JsonData extends URLData {

	static{
		dataType = URLData.TYPE_DATA_RESULT_JSON;
	}
	

	@Override
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		byte[] byt = super.invokeURL(header, cacheId);
		// No bytes means null rather than an empty list.
		if (null == byt) {
			return null;
		}
		
		
		List<List<String>> li = new ArrayList<List<String>>();
		List<String> lis = null;
		
		boolean flag = true;
		List<String> fieldList = new ArrayList<String>();
		String charsetName = super.getCharsetName();
		if (StringUtils.isEmpty(charsetName)) {
			charsetName = "UTF-8";
		}
		
		try {
		  JsonReader reader = new JsonReader(new StringReader(new String(byt, charsetName)));
		  JsonToken token = null;
		  
		  
		  // Expects a top-level array of flat objects; a nested value makes nextString throw, and
		  // the error goes to the caller.
		  reader.beginArray();
		  
		  while (reader.hasNext()){
		    reader.beginObject();
		    lis = new ArrayList<String>();
		    // After the first object, each row starts with one "" for every header key, so a key
		    // the object lacks still keeps its column.
		    if(!flag){
		    	for(int i=0;i<fieldList.size();i++){
		    		lis.add(i, "");
		    	}
		    }
		    while (reader.hasNext()) {
		      String key = reader.nextName();
		      String value = "";
			  token = reader.peek();
			  switch (token) {
		      case BOOLEAN:
		        value = String.valueOf(reader.nextBoolean());
		        break;
		      case NULL:
		    	value = "";
		        reader.nextNull();
		        break;
		      // Numbers come through nextString as their text, for example 1 gives "1".
		      default:
		    	value = reader.nextString();
			  }
		      
		      if(flag){
		    	  fieldList.add(key);
		    	  lis.add(value);
		      }else{
		    	  for(int j=0;j<fieldList.size();j++){
		    		  // Only the slot whose header key matches is set. When the same key appears
		    		  // twice, the later value wins.
		    		  if(fieldList.get(j).toString().equals(key)){
		    			  lis.set(j, value);
		    		  }
		    	  }
		      }
		
		      }
		      // The header is added before the first object's values, so li.get(0) is always the
		      // field list.
		      if(flag){
		    	  li.add(fieldList);
		    	  flag = false;
		      }
		    	  li.add(lis);
		    reader.endObject();
		    }
		  reader.endArray();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return li;
	}

	@Override
	public Object clone() {
	    JsonData obj = null;
	    obj = (JsonData) super.clone();
	    return obj;
	}
}

/*
 * Write information type that adds nothing beyond WriteDBInfo.
 */
package com.valrerio.data;

/**写数据的信息
 */
public class WriteProInfo extends WriteDBInfo {		
	public WriteProInfo(){
		super();
	}

	
}

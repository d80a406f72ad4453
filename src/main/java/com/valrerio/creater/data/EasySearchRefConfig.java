package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * A field an easy search fills besides its own: the field of the chosen item and the field of the
 * row it goes to.
 */
public class EasySearchRefConfig {
	/**
	 * Both names are marked required in the XML.
	 */
	@SimpleAttribute(required = true)
	private String decoderNickName;
	@SimpleAttribute(required = true)
	private String dataNickName;

	public final String getDecoderNickName() {
		return decoderNickName;
	}

	public final String getDataNickName() {
		return dataNickName;
	}
}

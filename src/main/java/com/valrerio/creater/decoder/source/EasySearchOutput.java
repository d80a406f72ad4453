/*
 * Wraps the items a search produced so they are written as repeated EasySearch elements. The
 * iterable is stored exactly as passed, and the getter returns that same reference.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.decoder.DataRowDecoderItem;
import com.valrerio.creater.decoder.IDecoderItem;

public class EasySearchOutput {
	@ObjectElement(isMultiple = true, objectType = DataRowDecoderItem.class, localName = "EasySearch")
	private Iterable<IDecoderItem> easySearchItems;

	public EasySearchOutput(Iterable<IDecoderItem> easySearchItems) {
		this.easySearchItems = easySearchItems;
	}

	public final Iterable<IDecoderItem> getEasySearchItems() {
		return this.easySearchItems;
	}
}

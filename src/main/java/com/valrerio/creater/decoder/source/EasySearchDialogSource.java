/*
 * Shell source for the plain EasySearch dialog. The constructor turns on caller info, and
 * addObject is final and empty, so subclasses cannot add rows.
 */
package com.valrerio.creater.decoder.source;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DynamicObjectSource;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;

@Source(author = "devB", createDate = "2017-01-04", description = "普通EasySearch对话框外壳")
public class EasySearchDialogSource extends DynamicObjectSource {
	public EasySearchDialogSource() {
		this.setUseCallerInfo(true);
	}

	@Override
	protected final void addObject(IInputData input, DataSet ds) {
	}
}

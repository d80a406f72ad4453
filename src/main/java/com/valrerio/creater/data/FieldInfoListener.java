/*
 * Listener contract that receives field details as a FieldInfoEventArgs.
 */
package com.valrerio.creater.data;

import java.util.EventListener;

public interface FieldInfoListener extends EventListener{
	void setFieldInfo(FieldInfoEventArgs args);
}

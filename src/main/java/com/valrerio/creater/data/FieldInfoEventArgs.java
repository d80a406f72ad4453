/*
 * Event payload carrying a field's metadata, its UpdateKind status and a set of SqlPosition
 * values; FieldInfoListener.setFieldInfo receives it.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.EventArgs;
import com.valrerio.creater.metadata.IFieldInfo;

import java.util.EnumSet;

public class FieldInfoEventArgs extends EventArgs{
	private static final long serialVersionUID = 1544365872492119052L;
	private IFieldInfo info;
	private UpdateKind status;
	private EnumSet<SqlPosition> position;
	public FieldInfoEventArgs(IFieldInfo info,UpdateKind status,EnumSet<SqlPosition> position){
		this.info=info;
		this.status=status;
		this.position=position;
	}
	public final IFieldInfo getFieldInfo() {
		return this.info;
	}
	public final UpdateKind getStatus() {
		return this.status;
	}
	public final EnumSet<SqlPosition> getPosition() {
		return this.position;
	}
	/**
	 * Position is the only value that can be replaced after construction; the set is kept by
	 * reference.
	 */
	public final void setPosition(EnumSet<SqlPosition> position) {
		this.position=position;
	}
}

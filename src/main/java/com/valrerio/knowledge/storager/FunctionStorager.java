/*
 * Turns on per-object delete and update in the base storager and turns off its nameIsIdentical
 * flag.
 */
package com.valrerio.knowledge.storager;

public class FunctionStorager extends DNObjectStorager {
	@Override
	protected boolean needDeleteEach() {
		return true;
	}
	@Override
	protected boolean needUpdateEach() {
		return true;
	}
	@Override
	protected boolean nameIsIdentical() {
		return false;
	}
}

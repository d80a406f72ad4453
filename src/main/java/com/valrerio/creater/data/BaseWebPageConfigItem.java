/*
 * Holds three per-page flags read from configuration attributes. supportLogOn defaults to true,
 * while the other two stay false unless set. Getters are public and final; the setters are
 * reachable only from subclasses and this package.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;

public class BaseWebPageConfigItem {

	@SimpleAttribute(defaultValue = "true")
    private boolean supportLogOn;
    @SimpleAttribute
    private boolean disableInjectCheck;
    @SimpleAttribute
    private boolean checkSubmit;

	public final boolean isSupportLogOn() {
        return supportLogOn;
    }

    public final boolean isDisableInjectCheck() {
        return disableInjectCheck;
    }

    public final boolean isCheckSubmit() {
        return checkSubmit;
    }

	protected final void setSupportLogOn(boolean value) {
        supportLogOn = value;
    }

    protected final void setDisableInjectCheck(boolean value) {
        disableInjectCheck = value;
    }

    protected final void setCheckSubmit(boolean value) {
        checkSubmit = value;
    }
}

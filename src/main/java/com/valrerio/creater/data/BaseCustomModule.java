/*
 * Gives modules written in code a base class that needs only a data source and a page maker. The
 * title is fixed at construction and has no setter. There is no metadata, and the post creator and
 * redirector come from the current web application's defaults. The three page flags return fixed
 * answers, and subclasses may override them per request.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.WebAppSetting;

/**
 * 用户自定义模块
 */
public abstract class BaseCustomModule implements IModule {

    private String title;

    /**
     * The title is checked by DataNewDebug before it is stored.
     */
    protected BaseCustomModule(String title) {
        DataNewDebug.assertArgumentNullOrEmpty(title, "title", null);
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    /**
     * Null means the module has no metadata; subclasses override this to supply one.
     */
    public IMetaData createMetaData(IPageData data) {
        return null;
    }

    public abstract ISource createSource(IPageData data);

    public IPostObjectCreator createPostCreator(IPageData data) {
        return WebAppSetting.getWebCurrent()
                .getDefaultPostCreator().createObject(data);
    }

    public abstract IPageMaker createPageMaker(IPageData data);

    public IRedirector createRedirector(IPageData data) {
        return WebAppSetting.getWebCurrent()
                .getDefaultRedirector().createObject(data);
	}
	/**
	 * Log-on is supported, injection checking is not disabled and submits are not checked, unless
	 * a subclass decides otherwise from the page data.
	 */
	public boolean isSupportLogOn(IPageData data) {
		return true;
	}

	public boolean isDisableInjectCheck(IPageData data) {
		return false;
	}

	public boolean isCheckSubmit(IPageData data) {
		return false;
	}

}

/*
 * Supplies a redirect page's collaborators from a module given by the subclass. The source,
 * metadata, post-object creator and redirector are each made lazily by the module's create
 * methods, which are passed this page. Each is held in its own field, so repeated calls during one
 * request return the same object. log is overridden as an empty hook.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.data.IModule;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模块化的重定向实现基类
 *
 */
public abstract class WebBaseModuleRedirectPage extends WebBaseRedirectPage {
    /**
     * 资源的数据输出器
     */
    private ISource source;

    /**
     * 页面元数据
     */
    private IMetaData metaData;

    /**
     * POST对象构造器
     */
    private IPostObjectCreator postCreator;

    /**
     * 重定向生成器
     */
    private IRedirector redirector;

    /**
     * 模块化的重定向实现
     */
    protected WebBaseModuleRedirectPage(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    /**
     * 获取模块
     *
     * @return 模块
     */
    protected abstract IModule getModule();

    /**
     * 获取资源的数据输出器
     *
     * @return 数据输出器
     */
    @Override
    public ISource getSource() {
        if (this.source == null) {
            // A null result is not cached, so the module is asked again on the next call.
            this.source = this.getModule().createSource(this);
        }
        return this.source;
    }

    /**
     * 获取MetaData
     *
     * @return IMetaData
     */
    @Override
    protected IMetaData getMetaData() {
        if (this.metaData == null) {
            // WebBaseRedirectPage.doAction calls getMetaData twice; the cache makes both calls
            // return one object.
            this.metaData = this.getModule().createMetaData(this);
        }
        return this.metaData;
    }

	@Override
	protected IPostObjectCreator getPostObjectCreator() {
        if (this.postCreator == null) {
            // Reached from preparePostData on POST requests only.
            this.postCreator = this.getModule().createPostCreator(this);
        }
		return this.postCreator;
	}

	@Override
	protected IRedirector getRedirector() {
        if (this.redirector == null) {
            // toString calls this too, so printing the page can create the redirector before
            // doAction runs.
            this.redirector = this.getModule().createRedirector(this);
        }
		return this.redirector;
	}

	/**
	 * 记录日志的钩子，默认不做任何事
	 *
	 * @param source 资源数据
	 * @param output 输出结果数据
	 */
    @Override
    protected void log(ISource source, OutputData output) {

    }
}

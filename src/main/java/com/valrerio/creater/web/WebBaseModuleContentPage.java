/*
 * Builds every collaborator a content page needs from a module that the subclass supplies. The
 * source, metadata, post-object creator and page maker are each created on first request by the
 * module's matching create method, which is passed this page, and then kept in a field for later
 * calls on the same page. The title is read straight from the module on every call. log is
 * overridden as an empty hook.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.data.IModule;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 模块实现的继承自WebBaseContentPage的类
 * 主要重写了IMetaData、ISource、IPostObjectCreator、IPageMaker四个东西从IModule中创建
 *
 */
public abstract class WebBaseModuleContentPage extends WebBaseContentPage {
    /**
     * 模块化页面的构造方法
     */
    protected WebBaseModuleContentPage(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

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
     * 页面生成器
     */
    private IPageMaker pageMaker;

    /**
     * 获取模块
     *
     * @return 模块
     */
    protected abstract IModule getModule();

    /**
     * 获取网页标题
     *
     * @return 网页标题
     */
    @Override
    public String getTitle() {
        // getModule must return a non-null module here. The title is not cached, so each call asks
        // the module again.
        return this.getModule().getTitle();
    }

    /**
     * 获取资源的数据输出器
     *
     * @return 数据输出器
     */
    @Override
    public ISource getSource() {
        // If the module returns null, the field stays null and the module is asked again on the
        // next call.
        if (this.source == null) {
            this.source = this.getModule().createSource(this);
        }
        return this.source;
    }

    /**
     * 获取MetaData
     *
     * @return MetaData
     */
    @Override
    protected IMetaData getMetaData() {
        // doAction asks for the metadata once per request, but caching also gives other callers
        // the same instance.
        if (metaData == null) {
            metaData = this.getModule().createMetaData(this);
        }
        return metaData;
    }

	@Override
	protected IPostObjectCreator getPostObjectCreator() {
        if (this.postCreator == null) {
            // WebBasePage.preparePostData calls this before doPost, so the creator is made only on
            // POST requests, unless something else asks for it earlier.
            this.postCreator = this.getModule().createPostCreator(this);
        }
		return this.postCreator;
	}

	@Override
	protected IPageMaker getPageMaker() {
        if (this.pageMaker == null) {
            // Caching matters because getCallerInfo calls getPageMaker twice and toString calls it
            // too; all of these see the same instance that doAction writes with.
            this.pageMaker = this.getModule().createPageMaker(this);
        }
		return this.pageMaker;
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

/*
 * Runs content pages from request to written response. A GET first asks writeCachePage, which
 * always returns false here, so every GET and every POST reaches doAction. doAction gets the
 * metadata and source, builds OutputData through InternalWebUtil with the page style, calls the
 * log hook, and has the page maker write the page. It prints each phase's elapsed milliseconds to
 * standard output. Caller info comes from the page maker when the maker implements ICallerInfo,
 * and otherwise from the base page.
 */
package com.valrerio.creater.web;

import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.web.impl.InternalWebUtil;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 内容页面
 */
public abstract class WebBaseContentPage extends WebBasePage {
    protected WebBaseContentPage(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    /**
     * 获取PageMaker
     *
     * @return PageMaker
     */
    protected abstract IPageMaker getPageMaker();

    @Override
    public ICallerInfo getCallerInfo() {
        IPageMaker pageMaker = getPageMaker();
        ICallerInfo callerInfo = null;
        // A null page maker, or one that is not an ICallerInfo, leaves callerInfo null, so the
        // base page's lazily built InternalCallerInfo is returned instead.
        if (pageMaker instanceof ICallerInfo) {
            callerInfo = (ICallerInfo) getPageMaker();
        }
        return callerInfo != null ? callerInfo : super.getCallerInfo();
    }

    /**
     * 生成输出数据并写出页面
     */
    private void doAction() {
        long start = Calendar.getInstance().getTimeInMillis();
        IMetaData metaData = getMetaData();
        ISource source = getSource();
        OutputData outputData = InternalWebUtil.createOutputData(metaData, source, getStyle(), this);
        // The first interval covers getting the metadata and source and building OutputData; log
        // and writePage fall into the second interval.
        long second = Calendar.getInstance().getTimeInMillis();
        System.out.println("source执行耗时:" + (second - start) + "毫秒");
        // log receives the finished OutputData before the page maker writes anything to the
        // response.
        log(source, outputData);
        IPageMaker pageMaker = getPageMaker();
        InternalWebUtil.writePage(metaData, source, pageMaker, this, outputData);
        long third = Calendar.getInstance().getTimeInMillis();
        System.out.println("pagemaker执行耗时:" + (third - second) + "毫秒");

    }

    @Override
    protected final void doGet() {
        // writeCachePage is final and returns false, so subclasses cannot change this, and each
        // GET falls through to doAction.
        boolean isWriteCache = writeCachePage();
        if (!isWriteCache) {
            doAction();
        }
    }

    @Override
    protected final void doPost() {
        doAction();
    }

    /**
     * 写入缓存页面
     *
     * @return 是否成功写入缓存
     */
    protected final boolean writeCachePage() {
        return false;
	}

    @Override
    public String toString() {
        IPageMaker pageMaker = getPageMaker();
        // With no page maker, the default Object form is printed.
        return pageMaker == null ? super.toString() : String.format("PageMaker为%s的ContentPage", pageMaker);
    }
}

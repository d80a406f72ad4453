/*
 * Base class for one web request, holding everything it needs. The constructor captures the
 * request, response and session, and reads the whole request body into memory. It also wraps the
 * parameters, picks up the session's global object and records the return and self URLs. Finally
 * it parses the page source info, which holds the style. loadPage is the entry point: it checks
 * log-on when that is enabled, runs the empty function-right check, and then dispatches. A POST
 * goes to preparePostData and then doPost; every other method goes to doGet. Exceptions from
 * dispatch go to handleException, and any left unhandled are wrapped in DataNewException.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.sys.ClientType;
import com.valrerio.creater.sys.DataNewTrace;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IQueryString;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.PageSourceInfo;
import com.valrerio.creater.sys.SessionGlobal;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.sys.impl.QueryStringContainer;
import com.valrerio.creater.web.impl.InternalCallerInfo;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 页面基类
 */
public abstract class WebBasePage implements IWebHandler, IPageData {
    /**
     * 是否进行登录认证判断
     */
    private boolean supportLogOn;

    /**
     * 调用者信息
     */
    private InternalCallerInfo callerInfo;

    /**
     * 页面资源信息
     */
    private final PageSourceInfo pageSourceInfo;

    /**
     * 请求对象
     */
    private HttpServletRequest request;

    /**
     * 响应对象
     */
    private HttpServletResponse response;

    /**
     * session
     */
    private HttpSession session;

    /**
     * 是否为POST请求
     */
    private boolean isPost;

    /**
     * 查询字符串
     */
    private IQueryString queryString;

    /**
     * Post对象
     */
    private Object postObject;

    /**
     * 会话全局信息
     */
    private SessionGlobal sessionGbl;

    /**
     * 源Url
     */
    private String retUrl;

    /**
     * 当前url
     */
    private String selfUrl;

	/**
	 * 请求输入流
	 */
	private InputStream servletInputStream;

    /**
     * Defaults to false; in this class it is only stored and read back through its protected
     * accessors.
     */
    private boolean disableInjectCheck;

    /**
     * 构造方法
     */
    protected WebBasePage(HttpServletRequest request, HttpServletResponse response) {
        // HttpServletRequest.getSession() creates a session when none exists, so session is never
        // null here.
        this.session = request.getSession();
        this.request = request;
        this.response = response;
        try {
			// The body is buffered once so that the post creator, and the debug dump after it,
			// read a replayable in-memory copy. An IOException is swallowed, which leaves
			// servletInputStream null.
			this.servletInputStream = new ByteArrayInputStream(ByteStreams.toByteArray(request.getInputStream()));
		} catch (IOException e) { }
		this.queryString = new QueryStringContainer(request.getParameterMap());
        // WebSessionListener stores this attribute when a session is created. Without it,
        // sessionGbl is null, and loadPage rejects that when log-on checking is on.
        this.sessionGbl = (SessionGlobal) request.getSession().getAttribute("_GlobalSession");
        // Upper-casing makes the match ignore case, so only POST counts as a post and every other
        // method is routed to doGet.
        this.isPost = "POST".equals(this.getRequest().getMethod().toUpperCase());
        this.supportLogOn = true;
        // The query string is kept, so that the logon sends the user back to the same address.
        this.selfUrl = WebUtil.appendQueryString(this.getRequest().getRequestURL().toString(), this.getRequest().getQueryString());
		// The RetUrl parameter is passed through ObjectUtil.getDefaultValue with an empty-string
		// default.
		this.retUrl = (String) ObjectUtil.getDefaultValue(this.getRequest().getParameter("RetUrl"), String.class, "");
        // pageSourceInfo is final, but setStyle changes its style, and getStyle reads it back.
        this.pageSourceInfo = UrlParser.create(WebUtil.resolveUrl(request)).getInfo();
    }

    /**
     * 获取页面资源信息
     *
     * @return 页面资源信息
     */
    public final PageSourceInfo getPageSourceInfo() {
        return pageSourceInfo;
    }

    /**
     * 获取HttpServletRequest
     *
     * @return Web请求对象
     */
    @Override
	public final HttpServletRequest getRequest() {
        return request;
    }

    /**
     * 获取HttpServletResponse
     *
     * @return Web响应对象
     */
    @Override
	public final HttpServletResponse getResponse() {
        return response;
    }

    /**
     * 获取HttpSession
     *
     * @return Web会话对象
     */
    @Override
	public final HttpSession getSession() {
        return session;
    }

    /**
     * 获取标题
     *
     * @return 标题
     */
    @Override
	public String getTitle() {
        return "";
    }

    /**
     * 获取页面Url
     *
     * @return 页面Url
     */
    @Override
	public final String getPageUrl() {
        // This is the path only: no scheme, host or query string.
        return request.getRequestURI();
    }

    /**
     * 获取当前使用的样式
     *
     * @return 样式
     */
    @Override
	public final IPageStyle getStyle() {
        return this.pageSourceInfo.getStyle();
    }

    /**
     * 设置样式
     *
     * @param style 当前使用的样式
     */
    protected final void setStyle(IPageStyle style) {
        // A null style is rejected before the shared pageSourceInfo is changed.
        DataNewDebug.assertArgumentNull(style, "style", this);
        this.pageSourceInfo.setStyle(style);
    }

    /**
     * 获取UrlInformation
     *
     * @return UrlInformation信息
     */
    @Override
	public final PageSourceInfo getSourceInfo() {
        return this.pageSourceInfo;
    }

    /**
     * 获取是否为POST动作
     *
     * @return 是否为POST动作
     */
    @Override
	public final boolean isPost() {
        return this.isPost;
    }

    @Override
	public final IQueryString getQueryString() {
        return this.queryString;
    }

    @Override
	public final Object getPostObject() {
        return this.postObject;
    }

    @Override
    public ICallerInfo getCallerInfo() {
        // Built once on first call. It gets the request URL without its query string, unlike
        // selfUrl, which keeps it.
        if (this.callerInfo == null) {
            // UrlInfo adds the query string itself.
            this.callerInfo = new InternalCallerInfo(this, this.sessionGbl, this.retUrl, this.getRequest().getRequestURL().toString());
        }
        return this.callerInfo;
    }

    @Override
	public final String getQueryStringText() {
        // This is the raw query text, and it is null when the request has none.
        return this.getRequest().getQueryString();
    }

    @Override
    public ClientType getClientType() {
        // Comes from WebGlobalVariable rather than from this page's own request field.
        return WebGlobalVariable.getClientType();
    }

	/**
	 * 获取全局SessionGlobal信息
	 *
	 * @return SessionGlobal全局信息
	 */
	public final SessionGlobal getSessionGbl() {
		return sessionGbl;
	}

	/**
	 * 获取返回上一页面的路径
	 *
	 * @return 返回上一页面的路径
	 */
	public final String getRetUrl() {
		return retUrl;
	}

	/**
	 * 获取本次请求的页面路径
	 *
	 * @return 本次请求的页面路径
	 */
	public final String getSelfUrl() {
		return selfUrl;
	}

	/**
	 * 获取是否支持登录认证
	 *
	 * @return 是否支持登录认证
	 */
	protected boolean isSupportLogOn() {
		return this.supportLogOn;
	}

	/**
	 * 设置是否支持登录认证
	 *
	 * @param value 是否支持登录认证
	 */
	protected void setSupportLogOn(boolean value) {
		this.supportLogOn = value;
	}

	/**
	 * 创建IMetaData
	 *
	 * @return IMetaData
	 */
	protected IMetaData getMetaData() {
		// The default of null is overridden by the module-based subclasses.
		return null;
	}

	/**
	 * 获取页面资源信息
	 *
	 * @return UrlInformation信息
	 */
	protected final PageSourceInfo getUrlInfo() {
		return this.pageSourceInfo;
	}

    protected boolean isDisableInjectCheck() {
        return disableInjectCheck;
    }

    protected void setDisableInjectCheck(boolean disableInjectCheck) {
        this.disableInjectCheck = disableInjectCheck;
    }

	/**
	 * 获取POST内容对象读取器
	 *
	 * @return POST内容对象读取器
	 */
	protected abstract IPostObjectCreator getPostObjectCreator();

	/**
	 * 获取资源的数据输出器
	 *
	 * @return 数据输出器
	 */
	public abstract ISource getSource();

    private void post() {
		// preparePostData must run first so that getPostObject returns the parsed body inside
		// doPost.
		this.preparePostData();
		this.doPost();
	}

	/**
	 * 检查页面是否有权限访问
	 */
	private void checkFunctionRight() {

	}

	/**
	 * 准备Post的对象
	 */
	protected void preparePostData() {
        // With no creator, postObject is set to null. Otherwise the creator reads from the
        // buffered body stream.
        try {
            IPostObjectCreator creator = this.getPostObjectCreator();
            if (creator == null) {
                this.postObject = null;
            } else {
                this.postObject = creator.read(this, servletInputStream);
            }
        } catch (Exception e) {
            // Every failure ends in a toolkit exception; the debug branch only adds a dump of the
            // body to Post.txt under the configured XML path.
            e.printStackTrace();
            DataNewDebug.throwIfNoAppSetting();
            if (BaseAppSetting.getInstance().isDebug()) {
                String xmlPath = BaseAppSetting.getInstance().getXmlPath();
                String filePath = PathUtil.combine(xmlPath, "Post.txt");
                // The reader starts wherever creator.read left the byte stream. Lines are appended
                // without their line breaks.
                InputStreamReader is = new InputStreamReader(this.servletInputStream);
                BufferedReader reader = new BufferedReader(is);
                StringBuffer sb = new StringBuffer();
                String s;
                try {
                    while ((s = reader.readLine()) != null) {
                        sb.append(s);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    try {
                        reader.close();
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                DataNewTrace.wirteFile(filePath, sb.toString());
            }
            // This is thrown whether or not debug is on, so a failed read never reaches doPost.
            DataNewDebug.throwToolkitException("提交上来的数据不是Json，如果Debug开启，可以查看Post.txt中的内容", e, this);
        }
    }
    /**
	 * 在获取资源后执行动作
	 *
	 * @param source 资源数据
	 */
	protected void onSourceCreated(ISource source) {
	}

	/**
	 * 记录日志的钩子，默认不做任何事
	 *
	 * @param source 资源数据
	 * @param output 输出结果数据
	 */
	protected void log(ISource source, OutputData output) {

	}

	/**
	 * 当执行GET的时候执行此方法
	 */
    protected abstract void doGet();

	/**
	 * 当执行POST的时候执行此方法
	 */
    protected abstract void doPost();

	/**
	 * 处理异常
	 *
	 * @param e 异常
	 * @return 是否成功处理了
	 */
	protected boolean handleException(Exception e) {
		// Returning false makes loadPage wrap the exception in a DataNewException; an override
		// returns true to swallow it.
		return false;
	}

    void loadPage() throws Exception {
        // The log-on check runs outside the try block, so its failures skip handleException.
        // selfUrl, with its query string, is passed as the address to come back to.
        if (this.isSupportLogOn()) {
            DataNewDebug.assertArgumentNull(this.getSessionGbl(), "sessionGbl", this);
            this.getSessionGbl().getAppRight().getLogOnRight().checkLogOn(this.getSessionGbl().getInfo().getUserId(), this.getSelfUrl());
        }
        this.checkFunctionRight();
        try {
            // Only POST runs preparePostData; GET and all other methods go straight to doGet.
            if (this.isPost()) {
                this.post();
            } else {
                this.doGet();
            }
        } catch (Exception e) {
            if (!this.handleException(e)) {
                // The original exception is kept as the cause, together with this page.
                throw new DataNewException(e.getMessage(), e, this);
            }
        }
    }
}

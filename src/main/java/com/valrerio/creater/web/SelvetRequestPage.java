/*
 * Wraps one servlet request and response as a page and runs it through a fixed sequence. The
 * constructor captures the request, response, session, the session's SessionGlobal, whether the
 * method is POST, the request URL, and the PageSourceInfo parsed from the resolved URL. loadPage
 * first runs the optional log-on check, then either reads the posted body through the post-object
 * creator and calls doPost, or calls doGet. Failures go to handleException and are otherwise
 * wrapped in DataNewException. The query string and caller info are built on first use and cached.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SelvetRequestPage implements IWebHandler, IPageData {

  /**
   * Set to true in the constructor, so the log-on check in loadPage runs unless a subclass turns
   * it off.
   */
  private boolean supportLogOn;
  private InternalCallerInfo callerInfo;

  private final PageSourceInfo pageSourceInfo;

  private HttpServletRequest request;
  private HttpServletResponse response;
  private HttpSession session;
  private boolean isPost;
  private IQueryString queryString;
  /**
   * Stays null until preparePostData runs, and also stays null when no post-object creator is
   * supplied.
   */
  private Object postObject;

  private SessionGlobal sessionGbl;
  private String retUrl;
  private String selfUrl;

  private InputStream servletInputStream;

  /**
   * 是否禁用注入攻击检测注入攻击检测
   */
  private boolean disableInjectCheck;

  /**
   * 构建一个实例
   * 
   * @param request
   * @param response
   */
  public SelvetRequestPage(HttpServletRequest request,
      HttpServletResponse response) {
    super();
    // getSession() with no argument creates a session when the request has none, so session is not
    // null.
    this.session = request.getSession();
    this.request = request;
    this.response = response;
    // Null when the session holds no SessionGlobal under this attribute name.
    this.sessionGbl = (SessionGlobal) this.session
        .getAttribute(WebGlobalVariable.SESSION_DATA);
    // The method name is upper-cased first, so a method reported as "post" still counts as a POST.
    this.isPost = "POST".equals(getRequest().getMethod().toUpperCase());
    this.supportLogOn = true;
    this.selfUrl = getRequest().getRequestURL().toString();

    // Parsed once here; setStyle later changes the style on this same PageSourceInfo object.
    this.pageSourceInfo = UrlParser.create(WebUtil.resolveUrl(request))
        .getInfo();
  }

  public final PageSourceInfo getPageSourceInfo() {
    return pageSourceInfo;
  }

  @Override
  public final HttpServletRequest getRequest() {

    return request;
  }

  @Override
  public final HttpServletResponse getResponse() {

    return response;
  }

  @Override
  public final HttpSession getSession() {

    return session;
  }

  @Override
  public String getTitle() {

    return "";
  }

  @Override
  public final String getPageUrl() {

    return request.getRequestURI();
  }

  @Override
  public final IPageStyle getStyle() {

    return pageSourceInfo.getStyle();
  }

  protected final void setStyle(IPageStyle style) {
    DataNewDebug.assertArgumentNull(style, "style", this);
    pageSourceInfo.setStyle(style);
  }

  @Override
  public final PageSourceInfo getSourceInfo() {

    return pageSourceInfo;
  }

  @Override
  public final boolean isPost() {

    return isPost;
  }

  @Override
  public final IQueryString getQueryString() {
    // Made when first asked, after the page has read the posted body: reading the parameters
    // earlier would take a form-encoded body from the request's input stream.
    if (this.queryString == null) {
      this.queryString = new QueryStringContainer(request.getParameterMap());
    }
    return this.queryString;
  }

  @Override
  public final Object getPostObject() {

    return postObject;
  }

  @Override
  public ICallerInfo getCallerInfo() {
    // Built once per page, so the retUrl and selfUrl values it receives are those held at the
    // first call.
    if (this.callerInfo == null) {
      this.callerInfo = new InternalCallerInfo(this, this.sessionGbl,
          this.retUrl, this.selfUrl);
    }
    return this.callerInfo;
  }

  @Override
  public final String getQueryStringText() {

    return getRequest().getQueryString();
  }

  @Override
  public ClientType getClientType() {

    return WebGlobalVariable.getClientType();
  }

  /**
   * @return {@link #sessionGbl} : this.sessionGbl
   */
  public final SessionGlobal getSessionGbl() {
    return sessionGbl;
  }

  /**
   * @return {@link #retUrl} : this.retUrl
   */
  public final String getRetUrl() {
    return retUrl;
  }

  /**
   * @return {@link #selfUrl} : this.selfUrl
   */
  public final String getSelfUrl() {
    return selfUrl;
  }

  /**
   * 是否支持登录
   * 
   * @return the supportLogOn
   */
  protected boolean isSupportLogOn() {
    return supportLogOn;
  }

  /**
   * 设置是否支持登录
   * 
   * @param supportLogOn
   *          the supportLogOn to set
   */
  protected void setSupportLogOn(boolean supportLogOn) {
    this.supportLogOn = supportLogOn;
  }

  /**
   * Returns null by default; subclasses override it to supply metadata.
   */
  protected IMetaData getMetaData() {
    return null;
  }

  /**
   * URL信息
   * 
   * @return the urlInfo
   */
  protected final PageSourceInfo getUrlInfo() {
    return pageSourceInfo;
  }

  protected boolean isDisableInjectCheck() {

    return disableInjectCheck;
  }

  /**
   * 是否禁用注入攻击检测注入攻击检测
   * 
   * @param disableInjectCheck
   *          the disableInjectCheck to set
   */
  protected void setDisableInjectCheck(boolean disableInjectCheck) {
    this.disableInjectCheck = disableInjectCheck;
  }

  /**
   * 获取提交对象创建器
   * 
   * @return
   */
  protected IPostObjectCreator getPostObjectCreator() {

    // The default of null makes preparePostData leave postObject null without parsing the body.
    return null;
  }

  public ISource getSource() {
    return null;
  }

  private void post() {
    // The body must be read before doPost runs, so doPost can rely on getPostObject().
    preparePostData();
    doPost();
  }

  private void checkFunctionRight() {
  }

  protected void preparePostData() {

    try {
      // Kept in a field so the error path below can read whatever part of the body the creator did
      // not consume.
      this.servletInputStream = getRequest().getInputStream();
      IPostObjectCreator postObjCreator = this.getPostObjectCreator();
      if (postObjCreator == null) {
        postObject = null;
      } else {
        postObject = postObjCreator.read(this, this.servletInputStream);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      // Checked before BaseAppSetting.getInstance() is used.
      DataNewDebug.throwIfNoAppSetting();
      if (BaseAppSetting.getInstance().isDebug()) {
        String path = BaseAppSetting.getInstance().getXmlPath();
        // The dump goes to Post.txt inside the configured XML directory.
        path = PathUtil.combine(new String[] { path, "Post.txt" });

        InputStreamReader in = null;
        BufferedReader br = null;
        in = new InputStreamReader(this.servletInputStream);
        br = new BufferedReader(in);
        String tempString = null;
        StringBuffer buf = new StringBuffer();

        try {
          // 一次读一行，读入null时文件结束
          tempString = br.readLine();
          // Lines are joined without separators, so a body of "a" and "b" on two lines is saved as
          // "ab".
          while (tempString != null) {
            buf.append(tempString);
            tempString = br.readLine();
          }
        } catch (IOException e) {
          e.printStackTrace();
        } finally {
          // Closing the BufferedReader also closes the wrapped reader; the second close is a
          // repeat.
          try {
            br.close();
            in.close();
          } catch (IOException e1) {
            e1.printStackTrace();
          }
        }
        // Written only in debug mode.
        DataNewTrace.wirteFile(path, buf.toString());
      }
      // Reached in debug and non-debug mode alike, with the original exception passed along as the
      // cause.
      DataNewDebug.throwToolkitException(
          "提交上来的数据不是Json，如果Debug开启，可以查看Post.txt中的内容", ex, this);
    }
  }

  /**
   * 当源创建完成时
   * 
   * @param source
   */
  protected void onSourceCreated(ISource source) {

  }

  /**
   * 记录日志
   * 
   * @param source
   * @param data
   */
  protected void log(ISource source, OutputData data) {

  }

  protected void doGet() {

  }

  protected void doPost() {

  }

  protected boolean handleException(Exception ex) {

    return false;
  }

  /**
   * Package-private entry point that drives the whole request; the log-on check runs outside the
   * try, so its failures are not passed to handleException.
   */
  void loadPage() throws Exception {

    if (this.isSupportLogOn()) {
      // Checks the session user's id against this page's full request URL.
      this.getSessionGbl().getAppRight().getLogOnRight()
          .checkLogOn(this.getSessionGbl().getInfo().getUserId(),
              this.getSelfUrl());
    }

    checkFunctionRight();
    try {
      if (isPost()) {

        post();
      } else {
        doGet();
      }
    } catch (Exception ex) {
      // A subclass returns true to swallow the exception; the default false means every failure
      // from post or doGet is rethrown.
      if (!handleException(ex)) {
        // The original exception is kept as the cause, and its message is reused.
        throw new DataNewException(ex.getMessage(), ex, this);
      }
    }

    return;
  }

}

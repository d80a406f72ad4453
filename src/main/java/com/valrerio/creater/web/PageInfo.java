/*
 * Gathers the per-request page details into one read-only object: the user, role, temporary
 * identity and session ID from the session globals, and the module creator, source, HTTP method
 * and style from the page data. The fields are filled once in the package-private constructor, and
 * the getters only return them.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.SessionGlobal;

/**
 * 类-PageInfo
 * <p>
 * 用组件模式创建Page信息
 * </p>
 */
public final class PageInfo {

  @SimpleElement
  private String moduleCreater;

  /**
   * 当前登录的用户ID
   */
  @SimpleElement
  private String userId;

  /**
   * 当前登录的角色ID
   */
  @SimpleElement
  private String roleId;

  /**
   * 模块
   */
  @SimpleElement
  private String source;

  /**
   * 是否存运行的是Post(否则就是Get)
   */
  @SimpleElement
  private boolean isHttpPost;

  /**
   * 与客户端生成的ID
   */
  @SimpleElement
  private String uuid;

  /**
   * 会话ID
   */
  @SimpleElement
  private String sessionId;

  @SimpleElement
  private PageStyleClass style;

  /**
   * The page and its source info must be non-null, but sessionGbl may be null. In that case uuid,
   * sessionId, userId and roleId stay null. If the session has no user info, only userId and
   * roleId stay null.
   */
  PageInfo(IPageData page, SessionGlobal sessionGbl) {
    super();
    if (sessionGbl != null) {
      IUserInfo info = sessionGbl.getInfo();
      this.uuid = sessionGbl.getTempIndentity();
      this.sessionId = sessionGbl.getSessionId();
      if (info != null) {
        this.userId = ObjectUtil.value(info.getUserId(), String.class);
        // The role ID is taken from the user's main organization ID, converted to a String.
        this.roleId = ObjectUtil.value(info.getMainOrgId(), String.class);
      }
    }
    this.moduleCreater = page.getSourceInfo().getModuleCreator();
    this.source = page.getSourceInfo().getCcSource();
    this.isHttpPost = page.isPost();
    // The page's style is converted into a PageStyleClass so that it can be read back through
    // getStyle.
    this.style = PageStyleClass.fromStyle(page.getStyle());
  }

  /**
   * 当前登录的用户ID
   * 
   * @return the userId
   */
  public final String getUserId() {
    return userId;
  }

  /**
   * 当前登录的角色ID
   * 
   * @return the roleId
   */
  public final String getRoleId() {
    return roleId;
  }

  /**
   * 模块
   * 
   * @return the source
   */
  public final String getSource() {
    return source;
  }

  /**
   * 是否存运行的是Post(否则就是Get)
   * 
   * @return the isHttpPost
   */
  public final boolean isHttpPost() {
    return isHttpPost;
  }

  /**
   * 与客户端生成的ID
   * 
   * @return the uuid
   */
  public final String getUuid() {
    return uuid;
  }

  /**
   * 会话ID
   * 
   * @return the sessionId
   */
  public final String getSessionId() {
    return sessionId;
  }

  /**
   * 样式
   * 
   * @return the style
   */
  public final PageStyleClass getStyle() {
    return style;
  }

  /**
   * 生成当前Module的工厂方法名称
   * 
   * @return the moduleCreater
   */
  public final String getModuleCreater() {
    return moduleCreater;
  }

}

/*
 * Supplies a composite page-maker configuration for tree-shaped pages. createObject reads the page
 * style from the page data, looks up the matching override config and dispatches on the style.
 * Insert and update pages become edit or post makers, delete pages become a post that returns to
 * the module's list URL, and list pages become JSON from the tree model. Custom styles cover node
 * moves and, when no operation is given, the tree page itself. The tree page gets its template
 * data from the display flags held on this object.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.NormalTreeDataConfig;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.JsonPageMaker;
import com.valrerio.creater.web.pagemaker.PostPageMaker;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

import org.apache.commons.lang.StringUtils;

public abstract class BaseTreeTemplateMarkerPageMakerConfig extends BaseCompositeTemplateMarkerPageMakerConfig {
  {
    // Superclass instance initializers run before a subclass's own, so a subclass block can still
    // replace these template names. treeTemplateName is what createTreePageMaker uses.
    setDetailTemplateName("NormalTreeDetail");
    setTreeTemplateName("NormalTree");
  }

  @SimpleAttribute
  private boolean showNewRootButton;
  @SimpleAttribute(defaultValue = "true")
  private boolean showUpDownButton;
  @SimpleAttribute
  private boolean canMoveNode;
  @SimpleAttribute
  private boolean useWholeRow;
  @SimpleAttribute
  private String treeModelName;
  @SimpleAttribute(defaultValue = "false")
  private boolean isNewRootDialog;
  private String treeTemplateName;

  /**
   * Copies the five display flags onto the tree data. The flags are written over any values the
   * data config already carried.
   */
  private void setTreeData(NormalTreeDataConfig treeData) {
    treeData.setShowNewRootButton(this.isShowNewRootButton());
    treeData.setShowUpDownButton(this.isShowUpDownButton());
    treeData.setUseWholeRow(this.isUseWholeRow());
    treeData.setCanMoveNode(this.isCanMoveNode());
    treeData.setNewRootDialog(this.isNewRootDialog());
  }

  /**
   * If the override config has no FreeMarker data, a fresh tree data config receives the flags. If
   * it already holds a NormalTreeDataConfig, the flags overwrite that object in place. Data of any
   * other type is passed through unchanged.
   */
  private IPageMaker createTreePageMaker(OverrideItemConfig config, IPageData pageData) {
    TemplateMarkerPageMakerConfig makerConfig = new TemplateMarkerPageMakerConfig(this.getTreeTemplateName(), config);

    if (makerConfig.getFreeMarkerData() == null) {
      NormalTreeDataConfig treeData = new NormalTreeDataConfig();
      setTreeData(treeData);
      makerConfig.setFreeMarkerData((IConfigCreator) treeData);
    } else {
      NormalTreeDataConfig treeData = makerConfig.getFreeMarkerData() instanceof NormalTreeDataConfig ? (NormalTreeDataConfig) makerConfig.getFreeMarkerData() : null;
      if (treeData != null)
        setTreeData(treeData);
    }
    return new TemplateMarkerPageMaker(makerConfig, pageData);
  }

  protected BaseTreeTemplateMarkerPageMakerConfig() {

  }

  /**
   * Tree data for the list style is served as JSON from the model named by treeModelName, with
   * null as the second argument.
   */
  protected IPageMaker createListPageMaker(OverrideItemConfig config, IPageData pageData) {
    return new JsonPageMaker(this.getTreeModelName(), null);
  }

  @Override
  protected IPageMaker createCustomPageMaker(OverrideItemConfig config, IPageData pageData, PageStyleClass style) {
    // Both move operations post and answer in JSON, with "refresh" as the custom URL. They are
    // matched before the blank-operation check below.
    if (style.getOperation().equals("MoveNode") || style.getOperation().equals("MoveUpDown")) {
      CustomUrlConfig urlConfig = new CustomUrlConfig(false, false, "refresh");
      PostPageMaker pagemarker = new PostPageMaker(ContentDataType.Json, PageStyle.Custom, urlConfig);
      pagemarker.setUseRetUrlFirst(false);
      return pagemarker;
    } else {
      // 操作为空时为树本身
      if (StringUtils.isBlank(style.getOperation())) {
        return createTreePageMaker(config, pageData);
      }
      return super.createCustomPageMaker(config, pageData, style);
    }
  }

  /**
   * pageData must be found among args. Its style string decides both which override config is used
   * and which branch builds the maker.
   */
  public IPageMaker createObject(Object... args) {
    IPageData pageData = ObjectUtil.confirmQueryObject(this, IPageData.class, args);
    PageStyleClass style = PageStyleClass.fromStyle(pageData.getStyle());
    OverrideItemConfig config = this.getConfig(style);

    switch (style.getStyle()) {
      case Insert:
      case Update: {
        // A posted insert or update gets a maker that handles the submission. A plain request gets
        // the edit form.
        if (pageData.isPost()) {
          return createPostEditPageMaker(config, style.getStyle());
        } else {
          return createEditPageMaker(config, pageData);
        }
      }
      case Delete: {
        // For example, module creator "crm" and source "Order" give "~/crm/COrder", which
        // WebUtil.resolveUrl turns into the return address after deletion.
        String retUrl = String.format("~/%s/C%s", pageData.getSourceInfo().getModuleCreator(), pageData.getSourceInfo().getCcSource());
        CustomUrlConfig defaultUrl = new CustomUrlConfig(false, false, WebUtil.resolveUrl(retUrl));
        return createPostPageMaker(PageStyle.Custom, defaultUrl, config);
      }
      case Detail: {
        return createDetailPageMaker(config, pageData);
      }
      case List: {
        return createListPageMaker(config, pageData);
      }
      case Custom: {
        return createCustomPageMaker(config, pageData, style);
      }
      // Every style the switch knows is handled above, so reaching this branch is reported through
      // DataNewDebug.
      default: {
        DataNewDebug.throwImpossibleCode(this);
        return null;
      }
    }
  }

  public final boolean isShowNewRootButton() {
    return showNewRootButton;
  }

  public final boolean isShowUpDownButton() {
    return showUpDownButton;
  }

  public final boolean isCanMoveNode() {
    return canMoveNode;
  }

  public final boolean isUseWholeRow() {
    return useWholeRow;
  }

  public final String getTreeModelName() {
    return treeModelName;
  }

  public final boolean isNewRootDialog() {
    return isNewRootDialog;
  }

  public final String getTreeTemplateName() {
    return treeTemplateName;
  }

  /**
   * The setters are protected and final. Subclasses can change the values but cannot change how
   * they are stored.
   */
  protected final void setShowNewRootButton(boolean showNewRootButton) {
    this.showNewRootButton = showNewRootButton;
  }

  protected final void setShowUpDownButton(boolean showUpDownButton) {
    this.showUpDownButton = showUpDownButton;
  }

  protected final void setCanMoveNode(boolean canMoveNode) {
    this.canMoveNode = canMoveNode;
  }

  protected final void setUseWholeRow(boolean useWholeRow) {
    this.useWholeRow = useWholeRow;
  }

  protected final void setTreeModelName(String treeModelName) {
    this.treeModelName = treeModelName;
  }

  protected final void setNewRootDialog(boolean isNewRootDialog) {
    this.isNewRootDialog = isNewRootDialog;
  }

  protected final void setTreeTemplateName(String treeTemplateName) {
    this.treeTemplateName = treeTemplateName;
  }
}

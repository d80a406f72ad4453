/*
 * Configures the tree page maker for master/detail data. Edit pages use the multi-record template,
 * and posted edits answer in JSON through a tree post maker. Before the edit form is built,
 * setDefaultConfig points the override config's return URL back at the module's list. Styles
 * starting with "DetailList" are routed to the shared detail-list maker ahead of the tree's own
 * custom handling.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.freemarker.impl.WebTemplateMarkerUtil;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.TreePostPageMaker;

@PageMakerConfig(description = "主从表新建，修改，删除等综合的TreeRazorPageMaker，新建修改等操作为普通界面", namespaceType = NamespaceType.DataNew, author = "dev_a", createDate = "2017-05-31")
public class MasterDetailTreePageMakerConfig extends BaseTreeTemplateMarkerPageMakerConfig {
  {
    // This runs after the base tree initializer, so "MultiTreeDetail" replaces the base class's
    // "NormalTreeDetail".
    setEditTemplateName("NormalMultiEdit");
    setDetailTemplateName("MultiTreeDetail");
  }

  @Override
  protected IPageMaker createPostEditPageMaker(OverrideItemConfig config, PageStyle style) {
    // Every posted insert or update produces the same JSON tree post maker with List style,
    // whatever config or style is passed.
    return new TreePostPageMaker(ContentDataType.Json, PageStyle.List, null);
  }

  @Override
  protected TemplateMarkerPageMaker createEditPageMaker(OverrideItemConfig config, IPageData pageData) {
    // The return URL is set before the parent builds the form, so the edit page returns to the
    // module list.
    config = setDefaultConfig(config, pageData);
    return super.createEditPageMaker(config, pageData);
  }

  @Override
  protected IPageMaker createCustomPageMaker(OverrideItemConfig config, IPageData pageData, PageStyleClass style) {
    // This prefix test on the raw style string comes before the parent's move and tree handling,
    // so "DetailList…" styles never reach them.
    if (MetaDataUtil.startsWith(pageData.getStyle(), "DetailList")) {
      return WebTemplateMarkerUtil.createDetailListPageMaker(config, pageData);
    }
    return super.createCustomPageMaker(config, pageData, style);
  }


  /**
   * If config is null, a new config carrying only the return URL is returned. Otherwise the
   * caller's own object has its return URL overwritten and is returned. With module "crm" and
   * source "Order", the URL is "~/crm/COrder".
   */
  public static OverrideItemConfig setDefaultConfig(OverrideItemConfig config, IPageData pageData) {
    RetUrlConfig retUrl = new RetUrlConfig(PageStyle.Custom, true,
        new JuelConfigItem(false, false, String.format("~/%s/C%s", pageData.getSourceInfo().getModuleCreator(), pageData.getSourceInfo().getCcSource())));
    if (config == null) {
      OverrideItemConfig newConfig = new OverrideItemConfig();
      newConfig.setRetUrl(retUrl);
      config = newConfig;
    } else {
      config.setRetUrl(retUrl);
    }
    return config;
  }


}

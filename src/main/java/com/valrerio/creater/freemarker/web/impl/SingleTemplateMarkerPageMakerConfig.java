/*
 * Configures the standard single-table page set, changing only how the page maker used after an
 * edit post is built.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.PostPageMaker;

/**
 * 单表新建，修改，删除等综合的TemplateMarkerPageMaker
 * @created 2017-1-13
 */
@PageMakerConfig(description = "单表新建，修改，删除等综合的TemplateMarkerPageMaker", namespaceType = NamespaceType.DataNew, author = "devB", createDate = "2017-1-13")
public class SingleTemplateMarkerPageMakerConfig extends BaseSingleTemplateMarkerPageMakerConfig {

    @Override
    protected IPageMaker createPostEditPageMaker(OverrideItemConfig config, PageStyle style) {
        // Builds the post maker for the List style, passing the override item along.
        PostPageMaker result = createPostPageMaker(PageStyle.List, null, config);
        boolean useFirst;
        // An override item decides UseRetUrlFirst; without one, only the Update style turns it on.
        if (config != null)
            useFirst = config.getUseRetUrlFirst();
        else
            useFirst = style == PageStyle.Update;
        result.setUseRetUrlFirst(useFirst);
        return result;
    }

}

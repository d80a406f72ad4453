/*
 * Builds a PostPageMaker, the maker for data submissions, from the settings held by
 * BasePostPageMakerConfig, and creates a new one on each call.
 */
package com.valrerio.creater.web.pagemaker.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.PostPageMaker;

@PageMakerConfig(namespaceType=NamespaceType.DataNew, author="DevB", createDate="2017-1-14",
	description="专门处理数据提交的PageMaker。当结果数据为KeyData时，根据配置得到返回地址。如果是错误信息直接输出。")
public class PostPageMakerConfig
	extends BasePostPageMakerConfig
{

	/* (non-Javadoc)
	 * @see com.valrerio.core.sys.IConfigCreator#createObject(java.lang.Object[])
	 */
	@Override
	public IPageMaker createObject(Object ... args)
	{
		PostPageMaker pageMaker = new PostPageMaker(this.getDataType(),
			this.getDestUrl(), this.getCustomUrl());
		pageMaker.setUseRetUrlFirst(this.isUseRetUrlFirst());
		// The alert message is converted with toString only when present, so without one the
		// maker's setAlertMessage is never called.
		if(this.getAlertMessage() != null)
			pageMaker.setAlertMessage(this.getAlertMessage().toString());
		return pageMaker;
	}
}

/*
 * Module registered as download that serves attachments. A DownloadAttachmentSource produces the
 * data and a WebFilePageMaker writes it out; both are created fresh on each call.
 */
package com.valrerio.creater.web.module;

import com.valrerio.creater.data.BaseCustomModule;
import com.valrerio.creater.data.annotation.Module;
import com.valrerio.creater.data.upload.DownloadAttachmentSource;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.web.pagemaker.WebFilePageMaker;

@Module(
		author = "dev_two",
		description = "下载附件",
		regName = "download")
public class DownloadAttachmentModule extends BaseCustomModule {

	protected DownloadAttachmentModule() {
		super("DownloadAttachment");
	}

	@Override
	public ISource createSource(IPageData pageData) {
		return new DownloadAttachmentSource();
	}

	@Override
	public IPageMaker createPageMaker(IPageData pageData) {
		return new WebFilePageMaker();
	}

	@Override
	public boolean isSupportLogOn(IPageData pageData) {
		// Answers false whatever the page data, so this module reports that it does not need
		// log-on.
		return false;
	}

}

/*
 * Serves a stored attachment for download and answers the links DbUploadProcessor builds. The
 * query string picks an optional database context, the attachment row to read, and whether to send
 * the original file name. The row's content type and bytes, plus its original name when asked for,
 * are wrapped in a FileContent and returned as output.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.data.source.BaseDbSource;
import com.valrerio.creater.sys.FileContent;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Function;
import com.google.common.base.Strings;

/**
 * 下载存在于SYS_ATTACHMENT中的附件
 */
@Source(
        author = "devB",
        createDate = "2017-03-16",
        description = "下载存在于SYS_ATTACHMENT中的附件")
public class DownloadAttachmentSource extends BaseDbSource {

    public OutputData doAction(IInputData input) {
        // A non-empty Context parameter replaces this source's database context before the
        // resolver is created from this source. An absent or empty one keeps the current context.
        String value = input.getQueryString().apply("Context");
        if (!Strings.isNullOrEmpty(value)) {
            setContext(DbContextUtil.createDbContext(value));
        }

        // Id : queryString
        AttachmentResolver attachment = new AttachmentResolver(this);
        DataRow row = attachment.query((Function) input.getQueryString());

        // 是否不向浏览器输出文件的原始名称
        boolean noFileName =
                ObjectUtil.value(input.getQueryString().apply("NoFileName"), boolean.class);

        FileContent content;
        // NoFileName=true, which DbUploadProcessor sends when outputFileName is false, builds the
        // content without a name; otherwise OriginalName is passed along.
        if (noFileName) {
            content =
                    new FileContent(row.getItem("ContentType").toString(),
                            ObjectUtil.value(row.getItem("Content"), byte[].class));
        } else {
            content =
                    new FileContent(row.getItem("ContentType").toString(),
                            row.getItem("OriginalName").toString(),
                            ObjectUtil.value(row.getItem("Content"), byte[].class));
        }

        return OutputData.create(content);
    }
}

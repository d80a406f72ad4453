/*
 * An upload processor that stores nothing. process and getListSelectFields return null, while
 * createValue and display read the upload's fields straight from the row and use the content
 * field's value as the link target. The same instance also serves as its own config creator.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IFieldValueAccessor;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.IUploadProcessor;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.IFieldUpload;
import com.google.common.base.Strings;
import com.google.common.html.HtmlEscapers;

/**
 * 不做任何处理的上传文件处理程序
 */
public class EmptyUploadProecessor implements IUploadProcessor, IConfigCreator<IUploadProcessor> {
    @Override
    public IUploadProcessor createObject(Object... args) {
        // Returns itself, so the configured object and the processor are one instance.
        return this;
    }

    @Override
    public UploadInfo createValue(IFieldUpload upload, IFieldValueProvider row) {
        DataNewDebug.assertArgumentNull(upload, "upload", this);
        DataNewDebug.assertArgumentNull(row, "row", this);

        String fileName = row.getValue(upload.getFileNameField()).toString();

        // An empty file name yields null. Otherwise every value is read through toString, and the
        // size text must parse as an integer.
        if (Strings.isNullOrEmpty(fileName)) {
            return null;
        }

        UploadInfo info = new UploadInfo();
        info.setFileName(fileName);
        info.setContentType(row.getValue(upload.getMimeTypeField()).toString());
        info.setServerPath(row.getValue(upload.getServerPathField()).toString());
        info.setFileSize(Integer.parseInt(row.getValue(upload.getSizeField()).toString()));
        // The content field value is used directly as the web path; no download link is built.
        info.setWebPath(row.getValue(upload.getContentField()).toString());

        return info;
    }

    @Override
    public String display(IFieldUpload upload, IFieldValueProvider provider) {
        DataNewDebug.assertArgumentNull(upload, "upload", this);
        DataNewDebug.assertArgumentNull(provider, "provider", this);

        // Arguments: 1 is the escaped file name, 2 the formatted size, 3 the escaped content value
        // as the link target. Example: name a.pdf, size 2048 and content /f/a.pdf give <a
        // href="/f/a.pdf" target="_blank">a.pdf(2.0 k)</a>.
        final String template = "<a href=\"%3$s\" target=\"_blank\">%1$s%2$s</a>";
        return String.format(template,
                HtmlEscapers.htmlEscaper().escape(provider.getValue(upload.getFileNameField()).toString()),
                BaseUploadProcessor.formatSize(Integer.valueOf(provider.getValue(upload.getSizeField()).toString())),
                HtmlEscapers.htmlEscaper().escape(provider.getValue(upload.getContentField()).toString()));
    }

    @Override
    public Object process(IDbDataSource source, IFieldUpload upload, IFieldValueAccessor row, UpdateKind kind) {
        // Returns null for every kind and does no attachment work.
        return null;
    }

    @Override
    public Iterable<String> getListSelectFields(DbContext context, IFieldUpload upload, IFieldInfoIndexer indexer) {
        // Returns null rather than a list of extra columns.
        return null;
    }
}

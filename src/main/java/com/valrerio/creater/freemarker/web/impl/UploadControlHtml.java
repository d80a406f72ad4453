/*
 * Renders a file upload field as a div. Its data attributes tell the client which fields hold the
 * size, server path and MIME type, which content types to accept, and where to post files. Size
 * and extension limits are encoded into the upload URL. When the processor can build an UploadInfo
 * from the provider, the current file is embedded as JSON.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DefaultUploadConfig;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.IUploadProcessor;
import com.valrerio.creater.data.UploadInfo;
import com.valrerio.creater.data.UploadUtil;
import com.valrerio.creater.freemarker.web.HtmlAttributeBuilder;
import com.valrerio.creater.freemarker.web.IControlHtml;
import com.valrerio.creater.freemarker.web.annotation.ControlHtml;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.sys.FileExtConfig;
import com.valrerio.creater.sys.NetUtil;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

import java.util.Iterator;

import org.json.JSONObject;

@ControlHtml(author = "devC", createDate = "2017-03-14", description = "生成upload控件的Html", searchCtrl = "~")
public class UploadControlHtml implements IControlHtml {
    @Override
    public String getHtml(MetaDataField field, IFieldValueProvider provider) {
        DataNewDebug.assertArgumentNull(field, "field", this);
        DataNewDebug.assertArgumentNull(provider, "provider", this);
        // Reads the field's upload configuration, which supplies the linked field names and the
        // limits used below.
        DefaultUploadConfig upload = UploadUtil.assertUpload(field);
        HtmlAttributeBuilder builder = HtmlUtil.createBuilder(ControlType.Upload);

        builder.add("data-fileSize", upload.getSizeField());
        builder.add("data-serverPath", upload.getServerPathField());
        builder.add("data-contentType", upload.getMimeTypeField());
        builder.add("data-title", field.getDisplayName());
        builder.add("data-base-url", "");

        // A missing edit config counts as editable; only an explicit read-only edit adds
        // data-read.
        if (field.getEdit() != null && field.getEdit().isReadOnly()) {
            builder.add("data-read", null);
        }
        StringBuffer accept = new StringBuffer();

        JSONObject limit = new JSONObject();
        // limitEncode collects the limits that travel in the upload URL.
        UploadUtil.UploadLimit limitEncode = new UploadUtil.UploadLimit();
        // A max size of zero or less sets no size limit.
        if (upload.getMaxSize() > 0) {
            limit.put("size", upload.getMaxSize());
            limitEncode.setMaxSize(upload.getMaxSize());
        }
        if (!Strings.isNullOrEmpty(upload.getFileExt())) {
            limit.put("type", upload.getFileExt());
            limitEncode.setFileExt(upload.getFileExt());
            FileExtConfig extConfig = FileExtConfig.parse(upload.getFileExt());
            if (extConfig.getAllow().size() > 0) {
                int count = 0;
                // Each allowed extension is mapped to a content type and joined with commas, with
                // the comma written before every entry except the first; for example, two
                // extensions give type1,type2.
                for (Iterator<String> it = extConfig.getAllow().iterator(); it.hasNext(); ) {
                    if (count > 0) accept.append(",");
                    accept.append(NetUtil.getContentType(it.next()));
                    count++;
                }
            }
        }
        builder.add("data-accept", accept.toString());
        // The encoded limits travel as the uploadLimit query parameter, and WebUtil.resolveUrl
        // resolves the leading ~ path.
        builder.add("data-upload-url", WebUtil.resolveUrl("~/source/list/!upload?uploadLimit=" + UploadUtil.encodeUploadLimit(limitEncode)));

        HtmlUtil.addNormalAttribute(field, builder, field.getNickName());
        IUploadProcessor processor = UploadUtil.createUploadProcessor(upload);
        UploadInfo info = provider == null ? null : processor.createValue(upload, provider);
        // data-value is written only when an UploadInfo exists, in its JSON form.
        if (info != null) {
            builder.add("data-value", ObjectUtil.writeJson(info));
        }
        return String.format("<div %s></div>", builder.createAttribute(true));
    }

    @Override
    public String toString() {
        return "生成upload控件的Html";
    }
}

/*
 * Builds a DingTalk OA message from one data row. Each configured expression (app name,
 * recipients, mobile and PC links, header colour, tenant, body fields) is evaluated against the
 * row, and the recipient strings are split into lists. The body is assembled before the message
 * and its sender are created. Body assembly evaluates the title, file count, author and content,
 * an optional rich block and optional form rows, and then uploads an image for the tenant when one
 * resolves to a non-empty path. The tenant ID is evaluated early because both that upload and the
 * returned MessageSender need it.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.JuelConfigItem;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.decoder.JuelDataRow;
import com.valrerio.creater.dingtalk.action.annotation.MessageConfig;
import com.valrerio.dingtalk.model.message.OAContentBody;
import com.valrerio.dingtalk.model.message.corp.CorpOAMessage;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;

@MessageConfig(namespaceType = NamespaceType.DataNew, author = "dev-team", createDate = "2017-04-27",
        description = "钉钉OA消息发送")
public class OAMessageConfig extends BaseMessageConfig implements IConfigCreator<MessageSender> {
    public OAMessageConfig() {

    }

    @Override
    public MessageSender createObject(Object... args) {
        // The row and resolver are looked up from the loosely typed args and wrapped once, so
        // every expression below is evaluated against the same row view.
        DataRow row = ObjectUtil.queryObject(DataRow.class, args);
        TableResolver resolver = ObjectUtil.queryObject(TableResolver.class, args);
        JuelDataRow jRow = new JuelDataRow(row, resolver);
        String appShortName = executeJuel(getShortAppName(), jRow);
        String userIdStr = executeJuel(getToUser(), jRow);
        String partyStr = executeJuel(getToParty(), jRow);
        String messageUrlStr = executeJuel(getMessageUrl(), jRow);// 消息连接地址
        String pcMessageUrlStr = executeJuel(getPcMessageUrl(), jRow);// Pc消息连接地址
        String headBgColor = executeJuel(getHead().getBgColor(), jRow);
        String tenantId = executeJuel(getTenantId(), jRow);

        // A recipient list stays null, not empty, when its string is null or empty. Otherwise "
        // u1, ,u2" becomes [u1, u2], because pieces are trimmed before empty ones are dropped. A
        // string made only of commas gives an empty, non-null list.
        ArrayList<String> partyList = null;
        if (!Strings.isNullOrEmpty(partyStr)) {
            Iterable<String> partys = Splitter.on(",").omitEmptyStrings().trimResults().split(partyStr); // 以","为分隔符，去除空白后分割字符串为list
            partyList = Lists.newArrayList(partys);
        }

        ArrayList<String> userList = null;
        if (!Strings.isNullOrEmpty(userIdStr)) {
            Iterable<String> users = Splitter.on(",").omitEmptyStrings().trimResults().split(userIdStr); // 以","为分隔符，去除空白后分割字符串为list
            userList = Lists.newArrayList(users);
        }

        // getOABody runs before the message exists and may upload an image with tenantId, so
        // tenantId has to be evaluated before this point.
        CorpOAMessage message = new CorpOAMessage(appShortName, userList, partyList, messageUrlStr, headBgColor, this.getOABody(jRow, tenantId));
        // The PC link is not a constructor argument, so it is set on the OA part afterwards,
        // whatever it evaluated to.
        message.getOa().setPcMessageUrl(pcMessageUrlStr);
        return new MessageSender(message, tenantId);
    }

    /**
     * Fills an OAContentBody from the body config evaluated against the row; tenantID is used only
     * for the image upload.
     */
    private OAContentBody getOABody(JuelDataRow jRow, String tenantID) {
        String title = executeJuel(this.getBody().getTitle(), jRow);
        String fileCount = executeJuel(this.getBody().getFileCount(), jRow);
        String author = executeJuel(this.getBody().getAuthor(), jRow);
        String content = executeJuel(this.getBody().getContent(), jRow);

        String filePath = null;
        // The image expression is evaluated with its own position setting, and only when an image
        // element is configured. A null or empty result leaves file null and skips the upload.
        if (this.getBody().getImage() != null) {
            filePath =  executePositionJuel(this.getBody().getImage(), jRow, this.getBody().getImage().getPosition());
        }

        File file = null;
        if (!Strings.isNullOrEmpty(filePath)) {
            file = new File(filePath);
        }

        OAContentBody oaBody = new OAContentBody();
        oaBody.setAuthor(author);
        oaBody.setContent(content);
        oaBody.setFileCount(fileCount);
        oaBody.setTitle(title);

        //富文本配置
        if (this.getBody().getRich() != null) {
            String num = executeJuel(this.getBody().getRich().getNum(), jRow);
            String unit = executeJuel(this.getBody().getRich().getUnit(), jRow);
            oaBody.setRich(new OAContentBody.RichContent(num, unit));
        }

        //form配置
        oaBody.setForm(getOAForm(jRow));
        // The upload runs last, after all text fields are set, and only when the image path
        // resolved to something non-empty.
        if (file != null)
            oaBody.uploadImage(tenantID, file);
        return oaBody;
    }

    /**
     * Evaluates each form item's key and value in configuration order and makes one FormChild per
     * item; for example, two configured items give a two-element list. Returns null if the form is
     * null or has no items.
     */
    private ArrayList<OAContentBody.FormChild> getOAForm(JuelDataRow jRow) {
        ArrayList<OAContentBody.FormChild> formList = null;
        if (this.getBody().getForm() != null && this.getBody().getForm().size() > 0) {
            formList = new ArrayList<>();

            for (FormConfigItem form : this.getBody().getForm()) {
                String keyStr = executeJuel(form.getKey(), jRow);
                String valueStr = executeJuel(form.getValue(), jRow);
                OAContentBody.FormChild formChild = new OAContentBody.FormChild(keyStr, valueStr);
                formList.add(formChild);
            }
        }

        return formList;
    }

    /**
     * 获取:H5手机端消息连接地址
     */
    public final JuelConfigItem getMessageUrl() {
        return messageUrl;
    }

    /**
     * The mobile link goes into the CorpOAMessage constructor, while the PC link is applied
     * separately after construction.
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private JuelConfigItem messageUrl;

    /**
     * 获取:PC端消息连接地址
     */
    public final JuelConfigItem getPcMessageUrl() {
        return pcMessageUrl;
    }

    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem pcMessageUrl;

    /**
     * 获取:头部配置
     */
    public final HeadConfigItem getHead() {
        return head;
    }

    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private HeadConfigItem head;

    /**
     * 获取:OA消息内容
     */
    public final BodyConfigItem getBody() {
        return body;
    }

    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private BodyConfigItem body;
}

/*
 * Builds a link-message sender. It evaluates the application name, recipients, text, tenant, title
 * and URL expressions against the current row, and resolves the image path by its position. It
 * splits the comma-separated recipients into lists and wraps the resulting CorpLinkMessage in a
 * MessageSender bound to the tenant. Title, text, URL and image are required in configuration;
 * tenant and recipients are optional.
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
import com.valrerio.dingtalk.model.message.BaseMessage;
import com.valrerio.dingtalk.model.message.corp.CorpLinkMessage;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送link消息的实体类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@MessageConfig(namespaceType = NamespaceType.DataNew, author = "dev_two", createDate = "2017-04-20", description = "钉钉link消息发送")
public class LinkMessageConfig extends BaseMessageConfig implements IConfigCreator<MessageSender> {
    /**
     * 获取消息链接地址的JUEL表达式
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private JuelConfigItem messageUrl;

    /**
     * 获取钉钉消息文件图片的属性类
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private FileConfigItem image;

    /**
     * 获取消息标题的JUEL表达式对象
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private JuelConfigItem title;

    /**
     * 获取消息内容的JUEL表达式对象
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private JuelConfigItem text;

    @Override
    public MessageSender createObject(Object... args) {
        // Lookup by type makes the argument order irrelevant; a missing row or resolver is passed
        // on to JuelDataRow as found.
        DataRow row = ObjectUtil.queryObject(DataRow.class, args);
        TableResolver resolver = ObjectUtil.queryObject(TableResolver.class, args);
        JuelDataRow jRow = new JuelDataRow(row, resolver);
        String appShortName = this.executeJuel(getShortAppName(), jRow);
        String userIdStr = this.executeJuel(getToUser(), jRow);
        String partyStr = this.executeJuel(getToParty(), jRow);
        String text = this.executeJuel(getText(), jRow);
        // Unlike the required fields, the tenant expression may be absent, in which case this is
        // null.
        String tenantId = this.executeJuel(getTenantId(), jRow);
        String title = this.executeJuel(getTitle(), jRow);
        // All expressions are evaluated before the message is built, so an evaluation failure
        // stops the method before any sender exists.
        String messageUrl = this.executeJuel(getMessageUrl(), jRow);

        String filePath = null;
        if (getImage() != null) {
            // The image is required in configuration but still checked, because
            // executePositionJuel needs a non-null item.
            filePath = this.executePositionJuel(getImage(), jRow, getImage().getPosition());
        }
        ArrayList<String> partyList = null;
        File file = null;
        // A null or empty evaluated path leaves file null rather than creating a File for an empty
        // name.
        if (!Strings.isNullOrEmpty(filePath)) {
            file = new File(filePath);
        }

        // Trimming happens before empty entries are dropped, so " a , ,b" gives [a, b], and a
        // string of only commas and spaces gives an empty list.
        if (!Strings.isNullOrEmpty(partyStr)) {
            Iterable<String> partys = Splitter.on(",").
                    omitEmptyStrings().trimResults().split(partyStr);
            partyList = Lists.newArrayList(partys);
        }
        ArrayList<String> userList = null;
        if (!Strings.isNullOrEmpty(userIdStr)) {
            Iterable<String> users = Splitter.on(",").
                    omitEmptyStrings().trimResults().split(userIdStr);
            userList = Lists.newArrayList(users);
        }
        // The arguments go in this order: name, users, parties, image file, URL, title, text.
        // Swapping the string arguments would not be caught by the compiler, since URL, title and
        // text are all strings.
        CorpLinkMessage linkmsg = new CorpLinkMessage(appShortName
                , userList, partyList
                , file, messageUrl, title, text);
        return new MessageSender((BaseMessage) linkmsg, tenantId);
    }

    public final JuelConfigItem getMessageUrl() {
        return messageUrl;
    }

    public final FileConfigItem getImage() {
        return image;
    }

    public final JuelConfigItem getTitle() {
        return title;
    }

    public final JuelConfigItem getText() {
        return text;
    }
}

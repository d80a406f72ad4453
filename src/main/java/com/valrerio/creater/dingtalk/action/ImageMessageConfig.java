/*
 * Builds an image-message sender. It evaluates the tenant, application name and recipient
 * expressions and the image path, resolving the path under the directory chosen by the image's
 * position. The CorpImageMessage is then wrapped in a MessageSender for the evaluated tenant. It
 * follows the same steps as FileMessageConfig, with the image item in place of the file item.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.decoder.JuelDataRow;
import com.valrerio.creater.dingtalk.action.annotation.MessageConfig;
import com.valrerio.dingtalk.model.message.BaseMessage;
import com.valrerio.dingtalk.model.message.corp.CorpImageMessage;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送图片消息实体类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@MessageConfig(namespaceType = NamespaceType.DataNew, author = "dev_two", createDate = "2017-04-24", description = "钉钉图片消息发送")
public class ImageMessageConfig extends BaseMessageConfig implements IConfigCreator<MessageSender> {
    /**
     * 图片路径属性类对象
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private FileConfigItem image;

    @Override
    public MessageSender createObject(Object... args) {
        // Both objects are found by type among the creator arguments that DingTalkAction supplies.
        DataRow row = ObjectUtil.queryObject(DataRow.class, args);
        TableResolver resolver = ObjectUtil.queryObject(TableResolver.class, args);
        JuelDataRow jRow = new JuelDataRow(row, resolver);
        // An unconfigured tenant expression evaluates to null through executeJuel and is handed to
        // MessageSender unchanged.
        String tenantId = this.executeJuel(getTenantId(), jRow);
        String appShortName = this.executeJuel(getShortAppName(), jRow);
        String userIdStr = this.executeJuel(getToUser(), jRow);
        String partyStr = this.executeJuel(getToParty(), jRow);
        String filePath = null;
        if (getImage() != null) {
            // The default position is xml, so without a position attribute the image is looked up
            // under the XML path.
            filePath = this.executePositionJuel(getImage(), jRow, getImage().getPosition());
        }
        File file = null;
        // A null or empty path leaves file null, so no File object is created for an empty name.
        if (!Strings.isNullOrEmpty(filePath)) {
            file = new File(filePath);
        }
        ArrayList<String> partyList = null;
        if (!Strings.isNullOrEmpty(partyStr)) {
            // Example: "dept1,,dept2 " splits into [dept1, dept2], because empty entries are
            // skipped after trimming.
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
        // Null lists stand for recipients that were not configured; the message receives them as
        // they are.
        CorpImageMessage message = new CorpImageMessage(appShortName, userList, partyList, file);
        return new MessageSender((BaseMessage) message, tenantId);
    }

    public final FileConfigItem getImage() {
        return image;
    }
}

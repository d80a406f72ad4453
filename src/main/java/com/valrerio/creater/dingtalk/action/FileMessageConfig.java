/*
 * Builds a file-message sender from configuration. It evaluates the tenant, application name,
 * recipient and file-path expressions against the current row, and splits the comma-separated
 * recipients into lists. The resulting CorpFileMessage is wrapped in a MessageSender bound to the
 * tenant. DingTalkAction calls createObject once per execution and then sends the result.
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
import com.valrerio.dingtalk.model.message.corp.CorpFileMessage;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送文件消息实体类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@MessageConfig(namespaceType = NamespaceType.DataNew, author = "dev_two", createDate = "2017-04-24", description = "钉钉文件消息发送")
public class FileMessageConfig extends BaseMessageConfig implements IConfigCreator<MessageSender> {

    /**
     * 文件路径属性类
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private FileConfigItem file;

    @Override
    public MessageSender createObject(Object... args) {
        // Arguments are looked up by type, so their order in args does not matter; DingTalkAction
        // passes the data set, table, row and resolver.
        DataRow row = ObjectUtil.queryObject(DataRow.class, args);
        TableResolver resolver = ObjectUtil.queryObject(TableResolver.class, args);
        JuelDataRow jRow = new JuelDataRow(row, resolver);
        String tenantId = this.executeJuel(getTenantId(), jRow);
        String appShortName = this.executeJuel(getShortAppName(), jRow);
        String userIdStr = this.executeJuel(getToUser(), jRow);
        String partyStr = this.executeJuel(getToParty(), jRow);

        String filePath = null;
        if (getFile() != null) {
            // The file item is required in configuration, but it is still checked here because
            // executePositionJuel needs a non-null item.
            filePath = this.executePositionJuel(getFile(), jRow, getFile().getPosition());
        }
        File dingFile = null;
        // A null or empty path leaves dingFile null instead of a File for an empty name.
        if (!Strings.isNullOrEmpty(filePath)) {
            dingFile = new File(filePath);
        }
        ArrayList<String> partyList = null;
        if (!Strings.isNullOrEmpty(partyStr)) {
            // Results are trimmed before empty ones are dropped, so " d1, ,d2," becomes [d1, d2].
            // A string of only commas and spaces gives an empty list rather than null.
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
        // userList and partyList stay null when their source string was null or empty.
        CorpFileMessage message = new CorpFileMessage(appShortName, userList, partyList, dingFile);
        return new MessageSender((BaseMessage) message, tenantId);
    }

    public final FileConfigItem getFile() {
        return file;
    }
}

/*
 * Builds a DingTalk text message from one data row. The app name, user and party recipients, text
 * and tenant expressions are each evaluated against the row, and the recipient strings become
 * lists. The message is then wrapped together with the tenant in a MessageSender.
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
import com.valrerio.dingtalk.model.message.corp.CorpTextMessage;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;

@MessageConfig(namespaceType = NamespaceType.DataNew, author = "dev-team", createDate = "2017-04-20", description = "文本消息发送")
public class TextMessageConfig extends BaseMessageConfig implements IConfigCreator<MessageSender> {
    public TextMessageConfig() {
    }

    @Override
    public MessageSender createObject(Object... args) {
       // The row and resolver are looked up from args and wrapped once, so every expression sees
       // the same row.
       DataRow row = ObjectUtil.queryObject(DataRow.class, args);
       TableResolver resolver = ObjectUtil.queryObject(TableResolver.class, args);
       JuelDataRow jRow = new JuelDataRow(row, resolver);
       String appShortName = executeJuel(getShortAppName(), jRow);
       String userIdStr = executeJuel(getToUser(), jRow);
       String partyStr = executeJuel(getToParty(), jRow);
       String text = executeJuel(getText(), jRow);
       String tenantId = executeJuel(getTenantId(), jRow);

       ArrayList<String> partyList = null;
       // Parties stay null when the string is null or empty; "d1,,d2" gives [d1, d2], because
       // empty pieces are dropped after trimming.
       if (!Strings.isNullOrEmpty(partyStr)) {
            Iterable<String> partys = Splitter.on(",").omitEmptyStrings().trimResults().split(partyStr); // 以","为分隔符，去除空白后分割字符串为list
            partyList = Lists.newArrayList(partys);
       }

       ArrayList<String> userList = null;
        // Users follow the same rule: a null list when the string is null or empty, otherwise
        // trimmed non-empty ids.
        if (!Strings.isNullOrEmpty(userIdStr)) {
            Iterable<String> users = Splitter.on(",").omitEmptyStrings().trimResults().split(userIdStr); // 以","为分隔符，去除空白后分割字符串为list
            userList = Lists.newArrayList(users);
        }
       // Unlike the OA config, nothing here uses tenantId before sending; it only travels with the
       // sender.
       CorpTextMessage msg = new CorpTextMessage(appShortName, userList, partyList, text);
        return new MessageSender(msg, tenantId);
    }

    /**
     * 获取:文本消息内容
     */
    public final JuelConfigItem getText() {
        return text;
    }

    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private JuelConfigItem text;
}

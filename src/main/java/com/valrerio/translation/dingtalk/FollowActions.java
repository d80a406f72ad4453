/*
 * Describes the follow-up step a DingTalk page performs after an action: nothing, close, alert,
 * alert then close, or redirect. FollowAction holds the kind plus an optional alert message or
 * URL. These fields are marked as simple attributes with the camel naming rule. Each static
 * factory sets only the field its kind uses. The Empty kind comes from one shared
 * EmptyFollowAction instance.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 动作参数
 */
public class FollowActions {

    public enum FollowOnAction {
        /**
         * 不操作
         */
        Empty,

        /**
         * 关闭钉钉界面
         */
        Close,

        /**
         * 弹出消息
         */
        Alert,

        /**
         * 弹出消息后关闭钉钉界面
         */
        AlertThenClose,

        /**
         * 跳转到某个Url
         */
        Redirect

    }

    public static class EmptyFollowAction extends FollowAction {

        /**
         * This one instance is shared by every caller. Because the inherited setters are public,
         * changing its fields changes them for all holders.
         */
        public static final EmptyFollowAction Instance = new EmptyFollowAction();

        /**
         * The private constructor makes Instance the only EmptyFollowAction that can exist.
         */
        private EmptyFollowAction() {
            super(FollowOnAction.Empty);
        }
    }

    public static class FollowAction {

        /**
         * The alert message and URL start as null until a setter or factory fills them.
         */
        public FollowAction(FollowOnAction action) {
            this.action = action;
        }

        /**
         * js动作类型
         */
        @SimpleAttribute(namingRule = NamingRule.Camel)
        private FollowOnAction action;

        /**
         * 消息提示内容
         */
        @SimpleAttribute(namingRule = NamingRule.Camel)
        private String alertMessage;

        /**
         * 跳转url
         */
        @SimpleAttribute(namingRule = NamingRule.Camel)
        private String url;

        public final String getAlertMessage() {
            return alertMessage;
        }

        public final void setAlertMessage(String alertMessage) {
            this.alertMessage = alertMessage;
        }

        public final String getUrl() {
            return url;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final FollowOnAction getAction() {
            return action;
        }

        /**
         * Changing the kind does not clear the alert message or URL left from a previous kind.
         */
        public final void setAction(FollowOnAction action) {
            this.action = action;
        }

        /**
         * 关闭界面
         */
        public static FollowAction close() {
            return new FollowAction(FollowOnAction.Close);
        }

        /**
         * 弹出消息
         */
        public static FollowAction alert(String alertMessage) {
            // Only the message is set; the URL stays null for alert actions.
            FollowAction action = new FollowAction(FollowOnAction.Alert);
            action.setAlertMessage(alertMessage);
            return action;
        }

        /**
         * 弹出消息,然后关闭界面
         */
        public static FollowAction alertThenClose(String alertMessage) {
            // Carries the message like alert, but the kind tells the page to close after showing
            // it.
            FollowAction action = new FollowAction(FollowOnAction.AlertThenClose);
            action.setAlertMessage(alertMessage);
            return action;
        }

        /**
         * 跳转到某个页面
         */
        public static FollowAction redirect(String url) {
            // Only the URL is set; the alert message stays null for redirects.
            FollowAction action = new FollowAction(FollowOnAction.Redirect);
            action.setUrl(url);
            return action;
        }


    }


}

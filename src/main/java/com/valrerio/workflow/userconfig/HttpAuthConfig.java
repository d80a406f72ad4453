/*
 * Authenticates a login by calling a configured HTTP endpoint and reading a reply that NetUtil
 * maps into ResponseData's result and message fields. The same object is both the configuration
 * loaded from the annotated fields and the IAuthorization it produces, so createObject hands back
 * itself. check builds the address with getUrl, sends it by GET or POST, and turns anything but a
 * true result into an AuthorityException.
 */
package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.workflow.userintf.AuthorityException;
import com.valrerio.workflow.userintf.IAuthorization;
import com.valrerio.workflow.util.NetUtil;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * 通过http的方式进行认证
 */
@AuthorizationConfig(namespaceType = NamespaceType.DataNew, author = "Zhang Wei", createDate = "2016-04-26",
		description = "通过HTTP的方式进行认证")
public final class HttpAuthConfig implements IAuthorization, IConfigCreator<IAuthorization> {
	/**
	 * 请求Url
	 */
	@SimpleAttribute()
	private String url;

	/**
	 * 是否为get方式
	 */
	@SimpleAttribute(defaultValue = "false")
	private boolean isGet;

	/**
	 * 认证参数
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10, useConstructor = true)
	private GetParamConfigItem param;

	@Override
	public IAuthorization createObject(Object... args) {
		// The loaded configuration itself serves as the authorization, and args are ignored.
		return this;
	}

	/**
	 * 获取HTTP请求的地址
	 *
	 * @param userName 用户名
	 * @param password 密码
	 * @param tenantId 租户编号
	 * @return 请求地址
	 */
	private String getUrl(String userName, String password, String tenantId) {
		// Parameter names come from param and the values are URL-encoded. For example, names u, p
		// and t with user alice, password a b and tenant 7 give u=alice&p=a+b&t=7.
		String queryString = MessageFormat.format("{0}={1}&{2}={3}&{4}={5}", param.getUserName(), encode(userName),
				param.getPassword(), encode(password), param.getTenant(), encode(tenantId));
		String conj;
		// The separator depends on whether url already has a query, so existing parameters are
		// kept: /auth gets ?, while /auth?app=1 gets &.
		if(url.contains("?")) {
			conj="&";
		}
		else {
			conj="?";
		}
		return url + conj + queryString;
	}

	private static String encode(String value) {
		try {
			// String.valueOf turns a null argument into the text null, so a missing value is sent
			// as that word instead of failing.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}

    static class ResponseData {
        /**
         * 是否验证通消息体
         * {@link #message}
         */
        @SimpleAttribute(namingRule= NamingRule.Camel)
        private boolean result;

        /**
         * 错误消息体
         * {@link #result}
         */
        @SimpleAttribute(namingRule = NamingRule.Camel)
        private String message;

        /**
         * 获取 是否验证通消息体
         * {@link #message}
         *
         * @return 是否验证通过
         */
        public final boolean isResult() {
            return result;
        }

        /**
         * 获取 错误消息体
         * {@link #result}
         *
         * @return 错误消息
         */
        public final String getMessage() {
            return message;
        }

        /**
         * 设置 是否验证通消息体
         * {@link #message}
         *
         * @param value 是否验证通过
         */
        public final void setResult(boolean value) {
            result = value;
        }

        /**
         * 设置 错误消息体
         * {@link #result}
         *
         * @param value 错误消息
         */
        public final void setMessage(String value) {
            message = value;
        }
    }

	@Override
	public boolean check(String tenantId, String logonName, String password) throws AuthorityException {
		ResponseData result = null;
		String newUrl = getUrl(logonName, password, tenantId);
		try {
			// isGet defaults to false, so requests go out as POST with an empty body unless the
			// configuration says otherwise.
			if(isGet) {
				result = NetUtil.httpGet(newUrl, new ResponseData());
			}
			else {
				result= NetUtil.httpPost(newUrl,"",new ResponseData());
			}
		} catch (IOException ex) {
			// 不输出带密码的完整地址
			throw new AuthorityException(String.format("http访问出错，错误信息:%s，Url:%s", ex.getMessage(), url));
        }
        // The method never returns false. A failed result becomes an exception carrying the
        // server's message, or a fixed text when that message is empty. A missing reply gets an
        // unknown-failure text.
        if(result!=null) {
            if (!result.isResult()) {
                String msg = result.getMessage();
                if (Strings.isNullOrEmpty(msg)) {
                	throw new AuthorityException("http校验失败");
                }
                else {
                	throw new AuthorityException(msg);
                }
            }
            else {
                 return true;
            }
        }
        else {
             throw new AuthorityException("未知http校验失败");
        }
    }
}

/*
 * Holds one error record: source, page, URL, time, user id and organisation id. The full
 * constructor takes the time at creation and copies the current user's ids from GlobalVariable as
 * strings; each id stays null when the global instance, the user info or that id is absent.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.core.sys.annotation.SimpleElement;

import java.util.Date;

/**
 *         封装错误日志信息
 */
public final class ErrorInfo {


	@SimpleElement
	private String source;

	@SimpleElement
	private String page;

	@SimpleElement
	private String url;

	@SimpleElement
	private Date dateTime;

	@SimpleElement
	private String userId;

	@SimpleElement
	private String orgId;

	/**
	 * Leaves every field null.
	 */
	public ErrorInfo(){}

	public ErrorInfo(String source,
		final String errorPage,
		final String url){
		super();
		this.source = source;
		this.page = errorPage;
		this.url = url;
		// The time is when this object was built, not when the error was thrown.
		this.dateTime = new Date();
		if (GlobalVariable.getInstance() != null){
			IUserInfo userInfo = GlobalVariable.getInstance().getUserInfo();
			if(userInfo != null){
				if(userInfo.getUserId() != null){
					this.userId = userInfo.getUserId().toString();
				}
				if (userInfo.getMainOrgId() != null){
					this.orgId = userInfo.getMainOrgId().toString();
				}
			}
		}
	}

	public final String getSource() {
		return source;
	}

	public final String getPage(){
		return page;
	}

	public final String getUrl(){
		return url;
	}

	public final Date getDateTime(){
		return dateTime;
	}

	public final String getUserId(){
		return userId;
	}

	public final String getOrgId(){
		return orgId;
	}
}

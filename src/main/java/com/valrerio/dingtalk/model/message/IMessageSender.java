/*
 * Contract for sending a prepared message for one tenant.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.im.BaseResult;

public interface IMessageSender<T extends BaseResult> {

	T send(String tenantId);
}

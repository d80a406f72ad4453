/*
 * Contract for sending a file or stream given at call time; the caller picks the result type.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

public interface IFileMessageSender {

	<T extends BaseResult> T send(String tenantId, File file);
	<T extends BaseResult> T send(String tenantId, InputStream stream);
}

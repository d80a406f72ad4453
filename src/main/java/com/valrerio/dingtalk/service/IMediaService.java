/*
 * Declares media upload and download. upload POSTs an UploadData marked with the File location,
 * plus a MediaType named type, and returns a MediaResult. download uses HttpMethod.Download and
 * returns a DownloadResult for a media_id.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.MediaResult;
import com.valrerio.dingtalk.model.MediaType;
import com.valrerio.im.DownloadResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.UploadData;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "多媒体信息", createDate = "2016-08-19", author = "dev-a")
public interface IMediaService {
	@ApiMethod(uriPath = "/media/upload", method = HttpMethod.Post)
	MediaResult upload(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "type") MediaType type,
			@ApiParam(location = ParamLocation.File) UploadData file);

	/**
	 * Uses the Download method rather than Post or the default. It returns a DownloadResult
	 * instead of a model class.
	 */
	@ApiMethod(uriPath = "/media/get", method = HttpMethod.Download)
	DownloadResult download(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "media_id") String mediaId);

}

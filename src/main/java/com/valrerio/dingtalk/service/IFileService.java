/*
 * Declares file space endpoints. They send a file to a single chat, add an uploaded media item
 * into a space folder, look up a custom space id, and grant a user access to a path or to files in
 * that space. The two constants supply the type argument of grantSpace. sendToUser POSTs a
 * SendFileToChat object, while the other endpoints carry their values as named parameters.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.SendFileToChat;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "钉盘", createDate = "2016-08-19", author = "dev-a")
public interface IFileService {

	// values for the "type" parameter of grantSpace
	String GRANT_TYPE_UPLOAD = "add";
	String GRANT_TYPE_DOWNLOAD = "download";

	@ApiMethod(uriPath = "/cspace/add_to_single_chat", method = HttpMethod.Post)
	BaseResult sendToUser(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) SendFileToChat file);

	/**
	 * Returns only the dentry key of the reply. The overwrite flag is sent as a boolean parameter
	 * alongside the code, media, space and folder ids.
	 */
	@ApiMethod(uriPath = "/cspace/add", resultJsonKey = "dentry")
	String addToSpace(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "code") String code,
			@ApiParam(paramName = "media_id") String mediaId, @ApiParam(paramName = "space_id") String spaceId,
			@ApiParam(paramName = "folder_id") String folderId, @ApiParam(paramName = "name") String name,
			@ApiParam(paramName = "overwrite") boolean overwrite);

	@ApiMethod(uriPath = "/cspace/get_custom_space", resultJsonKey = "spaceid")
	String getSpace(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "domain") String domain,
			@ApiParam(paramName = "agent_id") String agentId);

	/**
	 * The type argument takes one of the two constants above, and nothing here checks it. The
	 * duration is passed as a plain int, with no unit given.
	 */
	@ApiMethod(uriPath = "/cspace/grant_custom_space")
	BaseResult grantSpace(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "domain") String domain,
			@ApiParam(paramName = "agent_id") String agentId, @ApiParam(paramName = "type") String type,
			@ApiParam(paramName = "userid") String userId, @ApiParam(paramName = "path") String path,
			@ApiParam(paramName = "fileids") String fileIds, @ApiParam(paramName = "duration") int duration);
}

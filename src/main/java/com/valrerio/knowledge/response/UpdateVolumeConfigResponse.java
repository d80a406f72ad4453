/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class UpdateVolumeConfigResponse extends BaseResponse {

	private static final long serialVersionUID = -8838292521245395724L;
}

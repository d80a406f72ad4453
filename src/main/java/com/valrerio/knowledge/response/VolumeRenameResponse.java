/*
 * A BaseResponse subclass that adds nothing beyond its own serialVersionUID.
 */
package com.valrerio.knowledge.response;

public class VolumeRenameResponse extends BaseResponse {

	private static final long serialVersionUID = -3633496255369116724L;

}

/*
 * Result of a media call: it adds the media type, media id and creation time to the BaseResult
 * fields, and toString gives back only the media id.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.BaseResult;

public class MediaResult extends BaseResult {

    /**
     * The order values 30, 40 and 50 fix the sequence of these three elements relative to each
     * other.
     */
    @SimpleElement(order = 30, namingRule = NamingRule.Camel)
    private MediaType type;


    @SimpleElement(order = 40, namingRule = NamingRule.UnderLineLower)
    private String mediaId;

    @SimpleElement(order = 50, namingRule = NamingRule.UnderLineLower)
    private long createdAt;

    public final MediaType getType() {
        return type;
    }

    public final String getMediaId() {
        return mediaId;
    }

    public final long getCreatedAt() {
        return createdAt;
    }


    /**
     * Returns null when no media id has been set.
     */
    @Override
    public String toString() {
        return mediaId;
    }
}

/*
 * Decoder categories: none, a code table, or an easy-search lookup.
 */
package com.valrerio.creater.metadata;

/**
 * 解码器的分类
 */
public enum DecoderType {
	None, CodeTable, EasySearch
}

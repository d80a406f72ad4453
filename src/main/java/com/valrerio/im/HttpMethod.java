/*
 * Request kinds a call can use: GET, POST, or a file download.
 */
package com.valrerio.im;

/**
 * HTTP请求方法类型的描述。 
 * 支持Get、Post和Download类型的请求方法。
 *
 */
public enum HttpMethod 
{
	Get,
	Post,
	Download
}

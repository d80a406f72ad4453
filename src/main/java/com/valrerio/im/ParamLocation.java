package com.valrerio.im;

/**
 * 参数位置的值
 */
public enum ParamLocation 
{
    /**
     * Tells where a request parameter is placed.
     */
    Url,					// 网址中
    Content,				// 内容
    File,					// 文件
    TenantId,				// 租户ID
}

package com.valrerio.creater.freemarker.impl;

/**
 *
 * 合计标签放置的位置
 *
 */
public enum TotalPostion
{
/**标签放置在表头*/
Head,
/**标签放置在表尾*/
Foot
}

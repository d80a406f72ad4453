package com.valrerio.creater.log;

/**
 * 模块配置中的Log节点；目前只被读出，不带任何设置
 */
public class LogConfigItem {
}

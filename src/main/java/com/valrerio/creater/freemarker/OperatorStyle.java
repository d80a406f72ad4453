package com.valrerio.creater.freemarker;

/**
 * Modes for rendering row operations, referenced by RowOperatorStyle.style.
 */
public enum OperatorStyle {
		/**
		 * 全部按钮
		 */
		Tile,
		/**
		 * 全部菜单
		 */
		Menu,
		/**
		 * 混合方式
		 */
		Mixture
}

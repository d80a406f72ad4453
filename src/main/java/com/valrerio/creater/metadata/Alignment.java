/*
 * Three alignment constants, Left, Center and Right, with no other members.
 */
package com.valrerio.creater.metadata;

/**
 * 对齐方式
 */
public enum Alignment {
	Left, Center, Right
}

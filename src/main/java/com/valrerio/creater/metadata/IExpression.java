package com.valrerio.creater.metadata;

/**
 * 字段取值的表达式
 */
public interface IExpression {
}

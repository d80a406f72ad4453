package com.valrerio.creater.metadata;

/**
 * 用于描述对字段值的修改内容的接口，它可以有两种形式：一种为增量，例如有计数变量N，那么生成的增量表达式可以为N+1； 另外一种为全量，例如有静态值N，那么生成的全量表达式为N。
 * <p>
 * 增量表达式的原理是：使用“UPDATE table SET T = T + 1"形式防止在多线程高并发形式下造成的问题。
 */
public interface IUpdatingExpression extends IExpression {
	/**
	 * 获取表达式类型，即：获取是增量还是全量类型
	 * 
	 * @return
	 */
	FieldUpdatingKind getUpdateKind();
}

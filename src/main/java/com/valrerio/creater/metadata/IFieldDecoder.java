package com.valrerio.creater.metadata;

/**
 * 对字段列表控件进行解码的描述接口
 */
public interface IFieldDecoder {
	/**
	 * 解码器的分类
	 * 
	 * @return
	 */
	DecoderType getType();

	/**
	 * 该解码器的全局唯一编号，用户通过regName定位用户使用的是那个编码表或者；
	 * <p>
	 * 对于如果使用的是easyquery,这应该是easyquery的编号
	 * <p>
	 * 如果使用的代码表，这应该是代码表的编号
	 * 
	 * @return
	 */
	String getRegName();

	/**
	 * 获取关联取值的附加字段集合（仅在easyquery情况下）
	 * 
	 * @return
	 */
	Iterable<DecoderAdditionInfo> getAdditions();
}

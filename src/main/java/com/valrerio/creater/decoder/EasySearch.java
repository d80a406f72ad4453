package com.valrerio.creater.decoder;

import com.valrerio.creater.metadata.IFieldInfo;

import java.util.List;

/**
 * EasySearch：按输入的文字(代码、名称或拼音)查找代码项，并能把代码值解码为名称
 */
public abstract class EasySearch {
	protected EasySearch() {
	}

	/**
	 * 代码值字段
	 */
	public abstract IFieldInfo getValueField();

	/**
	 * 名称字段
	 */
	public abstract IFieldInfo getNameField();

	/**
	 * 拼音字段，没有时为null
	 */
	public abstract IFieldInfo getPinyinField();

	/**
	 * 查找与text匹配(代码、名称或拼音)的代码项
	 * 
	 * @param text 输入的文字，为空时返回前若干项
	 * @param refFields 关联字段，可以为null
	 * @return 匹配的代码项
	 */
	public abstract Iterable<IDecoderItem> search(String text, List<EasySearchRefField> refFields);

	/**
	 * 把代码值解码为代码项，找不到时为null
	 */
	public abstract IDecoderItem decode(String value);
}

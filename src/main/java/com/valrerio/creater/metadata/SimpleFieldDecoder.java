/*
 * Holds a field's decoder settings, copied from a DecoderConfigItem when it is constructed: the
 * registration name, the decoder type and the additions. When the config is an
 * EasySearchConfigItem it also holds that config's reference fields. regName and type are marked
 * @SimpleAttribute. The package-private setter can replace the additions later.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.EasySearchRefConfig;
import com.valrerio.creater.data.impl.DecoderConfigItem;
import com.valrerio.creater.data.impl.EasySearchConfigItem;

/**
 * 字段的解码器（代码表或EasySearch）
 */
public final class SimpleFieldDecoder implements IFieldDecoder {
	/**
	 * 注册名；翻译模块会以反射按名称修改它
	 */
	@SimpleAttribute
	private String regName;

	@SimpleAttribute
	private DecoderType type;

	private Iterable<DecoderAdditionInfo> additions;

	private Iterable<EasySearchRefConfig> refFields;

	public SimpleFieldDecoder(DecoderConfigItem config, DecoderType type) {
		this.regName = config.getRegName();
		this.type = type;
		this.additions = config.getAdditions();
		// Only an EasySearchConfigItem supplies reference fields; for any other config refFields
		// stays null.
		if (config instanceof EasySearchConfigItem) {
			this.refFields = ((EasySearchConfigItem) config).getRefFields();
		}
	}

	@Override
	public DecoderType getType() {
		return type;
	}

	@Override
	public String getRegName() {
		return regName;
	}

	@Override
	public Iterable<DecoderAdditionInfo> getAdditions() {
		return additions;
	}

	void setAdditions(Iterable<DecoderAdditionInfo> additions) {
		this.additions = additions;
	}

	/**
	 * EasySearch的关联字段，代码表时为null
	 */
	public Iterable<EasySearchRefConfig> getRefFields() {
		return refFields;
	}
}

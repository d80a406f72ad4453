/*
 * Base for single-table metadata configs whose source scheme is a DataXml loaded from the
 * knowledge base by volume name and configured file name. The volume name is not stored; it is
 * read from KnContext on each call, so it follows whatever context is current. After the object is
 * read, onReadObject passes each code table found on added and overridden fields to
 * Translation.changeDecoderRegName.
 */
package com.valrerio.translation.decoder;

import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.impl.DecoderConfigItem;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.MetaDataTableScheme;
import com.valrerio.creater.metadata.OverrideFieldConfig;
import com.valrerio.creater.metadata.impl.AddFieldConfig;
import com.valrerio.creater.metadata.impl.BaseSingleMetaDataConfig;
import com.valrerio.creater.metadata.impl.DataXmlFieldFunc;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.web.KnContext;

import java.util.ArrayList;

/**
 * kn相关的单表基类，支持VolumnName和FileName
 */
public class BaseKnMetaDataConfig extends BaseSingleMetaDataConfig implements IReadObjectCallback {
	/**
	 * One shared DataXmlFieldFunc, handed to every MetaDataTableScheme this class creates.
	 */
	private static final DataXmlFieldFunc CREATE_FUNC = new DataXmlFieldFunc();

	/**
	 * 知识库的文件名
	 */
	@SimpleAttribute
	private String fileName;

	/**
	 * 该属性以方法的形式向外暴露，方法值会根据知识库的实际内容变化
	 * 
	 * @return 知识库的VolumeName
	 */
	public final String getVolumnName() {
		return KnContext.getContext().getVolumeName();
	}

	/**
	 * @return the fileName
	 */
	public final String getFileName() {
		return fileName;
	}

	@Override
	public MetaDataTableScheme createTableScheme(ITableSchemeEx scheme, IInputData input) {
		return new MetaDataTableScheme(scheme, input, this, CREATE_FUNC);
	}

	@Override
	public ITableSchemeEx createSourceScheme(IInputData input) {
		// The scheme is loaded on every call, using the volume current at that moment.
		return Translation.loadDataxmlInKn(getVolumnName(), getFileName());
	}

	@Override
	public void onReadObject() {
		// Either list may be null or empty, which skips its loop. Fields without a code table are
		// skipped as well.
		ArrayList<AddFieldConfig> addFields = getAddFields();
		RegNameList<OverrideFieldConfig> overrideFields = getOverrideFields();
		if (addFields != null && addFields.size() > 0) {
			for (AddFieldConfig config : addFields) {
				if (config.getCodeTable() != null) {
					Translation.changeDecoderRegName(DecoderConfigItem.class, config.getCodeTable(), config.getCodeTable().getRegName());
				}
			}
		}
		if (overrideFields != null && overrideFields.size() > 0) {
			for (OverrideFieldConfig config : overrideFields) {
				if (config.getCodeTable() != null) {
					Translation.changeDecoderRegName(DecoderConfigItem.class, config.getCodeTable(), config.getCodeTable().getRegName());
				}
			}
		}
	}

}

/*
 * Chooses which metadata to build from the page style in the IInputData found among the
 * createObject arguments. Insert and Update get single-table metadata from main, Detail gets
 * master-detail metadata with main as the only master, and List gets list metadata from main.
 * Custom can build list metadata for one detail, and any other case returns null.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;
import com.valrerio.creater.metadata.impl.DetailSingleMetaDataConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.impl.InputDataProxy;
import com.google.common.collect.Lists;

import java.util.ArrayList;

@MetaDataConfig(author = "devA", createDate = "2017-06-05", namespaceType = NamespaceType.DataNew, description = "在编辑和列表时，使用主表的MetaData，在详细页使用主从配置的MetaData")
public class SingleDetailListMetaDataConfig implements IConfigCreator<IMetaData> {

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MasterSingleMetaDataConfig main;

	/**
	 * 主表
	 */
	public final MasterSingleMetaDataConfig getMain() {
		return main;
	}

	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Detail", objectType = DetailSingleMetaDataConfig.class)
	private ArrayList<DetailSingleMetaDataConfig> details;

	/**
	 * 从表列表
	 */
	public final ArrayList<DetailSingleMetaDataConfig> getDetails() {
		return details;
	}

	public IMetaData createObject(Object... args) {
		IInputData input = ObjectUtil.confirmQueryObject(this, IInputData.class, args);
		switch (input.getStyle().getStyle()) {
		case Insert:
		case Update: {
			// 创建编辑页的元数据
			ISingleMetaData masterMeta = this.getMain().createSingleMetaData();
			ITableSchemeEx scheme = masterMeta.createSourceScheme(input);
			return new SingleNormalMetaData(scheme, input, masterMeta);
		}
		case Detail: {
			// 创建主从的元数据
			ISingleMetaData masterMeta = this.getMain().createSingleMetaData();
			// Lists.newArrayList wraps the single master so the multi-table constructor can
			// iterate it, and details may be null there.
			return new MultipleNormalMetaData(input, Lists.newArrayList(masterMeta), this.getDetails());
		}
		case List: {
			// 创建列表页的元数据
			ISingleMetaData masterMeta = this.getMain().createSingleMetaData();
			ITableSchemeEx scheme = masterMeta.createSourceScheme(input);
			return new ListMetaData(scheme, input, masterMeta);
		}
		// A Custom style with no details, or one whose style does not start with DetailList,
		// yields null.
		case Custom:
			// 当前参数可能为明细列表显示时的明细列表的配置
			if (this.getDetails() == null)
				return null;

			if (MetaDataUtil.startsWith(input.getStyle(), "DetailList")) {
				// Index picks the detail by position, so with two details Index 1 gives the second
				// one and Index 2 falls through to null.
				int index = ObjectUtil.value(input.getQueryString().apply("Index"), int.class);
				if (index < this.getDetails().size()) {
					DetailSingleMetaDataConfig detail = this.getDetails().get(index);
					// The proxy wraps input with a List page style for ListMetaData, while the
					// source scheme below is still built from the original input.
					InputDataProxy proxy = new InputDataProxy(input,
							PageStyleClass.fromStyle(PageStyleClass.fromPageStyle(PageStyle.List)));
					ISingleMetaData masterMeta = detail.createSingleMetaData();
					ITableSchemeEx scheme = masterMeta.createSourceScheme(input);
					return new ListMetaData(scheme, proxy, masterMeta);
				}
			}
			break;
		default:
			break;
		}

		return null;
	}
}

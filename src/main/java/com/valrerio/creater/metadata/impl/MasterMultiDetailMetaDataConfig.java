/*
 * Builds page metadata for a master table with several detail tables, choosing the shape from the
 * input's page style. Insert, update and detail pages combine the master metadata with the whole
 * detail config list. List pages list only the master table. The custom "DetailList" operation
 * lists one detail table, picked by the "Index" query parameter, as a plain list with its row
 * links removed.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IterableUtil;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.display.ListRefDisplayConfig;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.ISingleMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.MasterSingleMetaDataConfig;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.MultipleNormalMetaData;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.impl.InputDataProxy;

import java.util.ArrayList;

@MetaDataConfig(
		author = "ZQX", 
		createDate = "2017-05-16", 
		namespaceType = NamespaceType.DataNew, 
		description = "\u591a\u4ece\u8868\u7684MetaData")
public class MasterMultiDetailMetaDataConfig implements IConfigCreator<IMetaData> {

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MasterSingleMetaDataConfig master;

	@ObjectElement(namespaceType = NamespaceType.DataNew, objectType = DetailSingleMetaDataConfig.class, isMultiple = true)
	private ArrayList<DetailSingleMetaDataConfig> detail;

	@Override
	public IMetaData createObject(Object... args) {
		// The input data is looked up among the creation arguments.
		IInputData input = ObjectUtil.confirmQueryObject(this, IInputData.class,
				args);

		ISingleMetaData masterMeta;
		ISingleMetaData detailMeta;

		IMetaData metaData = null;

		// Style cases not handled in this switch leave metaData null.
		switch (input.getStyle().getStyle()) {
		case Insert:
		case Update:
		case Detail:
			masterMeta = master.createSingleMetaData();
			// Unlike the single-detail version, the detail list is passed as is, in configuration
			// order.
			metaData = new MultipleNormalMetaData(input, IterableUtil.convert(masterMeta), detail);
			break;
		case List:
			masterMeta = master.createSingleMetaData();
			// Only the master's source scheme feeds the list; detail tables are ignored on list
			// pages.
			ITableSchemeEx scheme = masterMeta.createSourceScheme(input);
			metaData = new ListMetaData(scheme, input, masterMeta);
			break;
		case Custom:
			// Any other custom operation falls through with metaData still null.
			if ("DetailList".equals(input.getStyle().getOperation())) {

				// The zero-based position comes from the "Index" query parameter, converted to
				// int.
				int index = ObjectUtil.value(input.getQueryString().apply("Index"), int.class);
				// ArrayList.get throws IndexOutOfBoundsException for a negative index or one at or
				// past the list size; for example, Index=2 with two details fails.
				DetailSingleMetaDataConfig config = this.detail.get(index);

				detailMeta = config.createSingleMetaData();
				ITableSchemeEx detailScheme = detailMeta.createSourceScheme(input);
				// A proxy input presents the request as a list page for the chosen detail table.
				InputDataProxy proxy = new InputDataProxy(input, PageStyleClass.fromStyle(PageStyleClass.fromPageStyle(PageStyle.List)));
				ListMetaData meta = new ListMetaData(detailScheme, proxy, detailMeta);

				// Detail link displays are replaced by plain ones so detail rows carry no link to
				// a detail page.
				for (MetaDataField field : meta.getTableData().getDataList()) {
					if (field.getListDetail().getListDisplay() instanceof ListRefDisplayConfig) {
						field.getListDetail().setListDisplay(MetaDataField.getNormalDisplay(false));
					}
				}

				metaData = meta;
			}
			break;
		}
		
		// Null is returned for unhandled styles or custom operations.
		return metaData;
	}

	public final MasterSingleMetaDataConfig getMaster() {
		return this.master;
	}

	public final ArrayList<DetailSingleMetaDataConfig> getDetail() {
		return this.detail;
	}
}

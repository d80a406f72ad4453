/*
 * Builds page metadata for a master table with one detail table, choosing the shape from the page
 * style of the input. Insert, update and detail pages combine master and detail into one normal
 * metadata. List pages list only the master table. The custom "DetailList" operation lists the
 * detail table as a list page with its row links reduced to plain displays.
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

@MetaDataConfig(
		author = "ZQX", 
		createDate = "2017-05-16", 
		namespaceType = NamespaceType.DataNew, 
		description = "\u4e3b\u4ece\u8868\u7684MetaData")
public class MasterDetailMetaDataConfig implements IConfigCreator<IMetaData> {

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private MasterSingleMetaDataConfig master;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private DetailSingleMetaDataConfig detail;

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
			// The master's created metadata and the detail config itself are each wrapped as an
			// iterable; the detail's metadata is not created here.
			metaData = new MultipleNormalMetaData(input, IterableUtil.convert(masterMeta), IterableUtil.convert(detail));
			break;
		case List:
			masterMeta = master.createSingleMetaData();
			// The list metadata is built from the master's source scheme alone, so the detail
			// table plays no part.
			ITableSchemeEx scheme = masterMeta.createSourceScheme(input);
			metaData = new ListMetaData(scheme, input, masterMeta);
			break;
		case Custom:
			// Any other custom operation falls through with metaData still null.
			if ("DetailList".equals(input.getStyle().getOperation())) {
				detailMeta = this.detail.createSingleMetaData();
				
				ITableSchemeEx detailScheme = detailMeta.createSourceScheme(input);
				
				// A proxy input presents the request as a list-style page so the detail table is
				// laid out as a list.
				InputDataProxy proxy = new InputDataProxy(input, PageStyleClass.fromStyle(PageStyleClass.fromPageStyle(PageStyle.List)));
				
				ListMetaData meta = new ListMetaData(detailScheme, proxy, detailMeta);

				// Any ListRefDisplayConfig, such as the detail link added by DataXmlFieldFunc, is
				// swapped for a plain display, so detail rows get no link. This assumes each field
				// has a list detail.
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

	public final DetailSingleMetaDataConfig getDetail() {
		return this.detail;
	}
}

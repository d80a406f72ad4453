/*
 * Builds the metadata object for one table from the input data. createObject finds the IInputData
 * among its arguments and builds the table scheme with the inherited createSourceScheme. It then
 * picks a metadata class by page style. Insert, Update and Detail give SingleNormalMetaData, and
 * List gives ListMetaData. A Custom style whose name starts with "DetailList" gives ListMetaData
 * over a proxy input. Any other style returns null.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.metadata.SingleNormalMetaData;
import com.valrerio.creater.metadata.annotation.MetaDataConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.impl.InputDataProxy;

@MetaDataConfig(
createDate = "2016-12-19",
namespaceType = NamespaceType.DataNew,
author = "author_a", description = "基于Tk5的DataXml的单表MetaData"
)
public class SingleXmlMetaDataConfig extends BaseXmlMetaDataConfig implements IConfigCreator<IMetaData>
{
    /**
     * The switch leaves out some PageStyle constants on purpose, so the warning is suppressed;
     * those styles reach the final return null.
     */
    @SuppressWarnings("incomplete-switch")
    public IMetaData createObject(Object... args)
    {
        IInputData input = ObjectUtil.confirmQueryObject(this,
                IInputData.class,args);

        ITableSchemeEx scheme = this.createSourceScheme(input);

        PageStyle style = input.getStyle().getStyle();
        switch (style)
        {
            case Insert:
            case Update:
            case Detail:
                return new SingleNormalMetaData(scheme, input,this);
            case List:
                return new ListMetaData(scheme, input,this);
            case Custom:
                if (MetaDataUtil.startsWith(input.getStyle(), "DetailList"))
                {
                    // The proxy wraps the input together with PageStyleClass.Empty, and the list
                    // metadata is built from it rather than from the raw custom-style input.
                    InputDataProxy proxy = new InputDataProxy(input,PageStyleClass.Empty);
                    return new ListMetaData(scheme, proxy,this);
                }
                // A Custom style not starting with "DetailList" leaves the switch and returns
                // null.
                break;
        }
        return null;
    }
}

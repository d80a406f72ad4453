/*
 * Configures a master table with one detail table and chooses the data source for each page style.
 * Get requests map Insert, Update, Delete, Detail and List, plus the DetailList custom operation,
 * to their sources. Post requests map Insert and Update to MultipleDbEditSource and List to
 * DbListSource. Styles without a mapping yield null.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.DbDetailListSource;
import com.valrerio.creater.data.source.DbListSource;
import com.valrerio.creater.data.source.MultipleDbDeleteSource;
import com.valrerio.creater.data.source.MultipleDbDetailSource;
import com.valrerio.creater.data.source.MultipleDbEditSource;
import com.valrerio.creater.data.source.MultipleDbInsertSource;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;

import java.util.ArrayList;
import java.util.List;

@SourceConfig(namespaceType = NamespaceType.DataNew,
        author = "dev_b",
        createDate = "2017-05-17",
        description = "提供对主从表的增删改查的数据源")
public class MasterDetailDbSourceConfig extends BaseTotalConfig
        implements IMultipleResolverConfig {

    @DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
    @TagElement(namespaceType = NamespaceType.DataNew)
    private IConfigCreator<TableResolver> masterResolver;
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private ChildTableInfoConfig detail;

    @Override
    public Iterable<ChildTableInfoConfig> getChildResolvers() {
        // Without a detail element there are no child resolvers. Otherwise a new one-element list
        // is built on each call.
        if (this.detail == null) {
            return null;
        }
        List<ChildTableInfoConfig> detailList = new ArrayList<ChildTableInfoConfig>();
        detailList.add(this.detail);
        return detailList;
    }

    @Override
    public IConfigCreator<TableResolver> getMainResolver() {
        return this.masterResolver;
    }

    protected ISource createGetSource(PageStyle style, IInputData input) {
        switch (style) {
        case Insert:
            // Passing this config adds the master resolver first and then the detail, so the
            // master becomes the main resolver. The BaseTotalConfig metadata flag is read as well.
            return new MultipleDbInsertSource(this);
        // Update and Detail both use MultipleDbDetailSource; only Update fills the detail data.
        case Update:
            MultipleDbDetailSource m = new MultipleDbDetailSource(this);
            m.setFillDetailData(true);
            return m;
        case Delete:
            return new MultipleDbDeleteSource(this);
        case Detail:
            MultipleDbDetailSource md = new MultipleDbDetailSource(this);
            md.setFillDetailData(false);
            return md;
        case List:
            return new DbListSource(this);
        // Custom serves only the DetailList operation, which lists the detail rows under the
        // master. Any other operation breaks out and returns null.
        case Custom:
                if ("DetailList".equals(input.getStyle().getOperation())) {
                    return new DbDetailListSource(this, this.masterResolver,
                            this.detail);
                } else {
                    break;
                }
            default:
                break;
        }
        return null;
    }

    protected ISource createPostSource(PageStyle style, IInputData input) {
        switch (style) {
        case Insert:
            return new MultipleDbEditSource(this);
        case List:
            return new DbListSource(this);
        case Update:
            return new MultipleDbEditSource(this);
        default:
            break;
        }
        return null;
    }

}

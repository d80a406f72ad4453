/*
 * Configures a single-table tree data source and chooses the source object for each request. After
 * the config is read, onReadObject puts in a SimpleTreeDetailOperatorsConfig when no
 * detail-operators config was given. createObject reads the request's page style and whether it is
 * a post. Posted Insert and Update both go to the edit source, while other requests map each style
 * to an insert, detail, delete, tree or tree-operation source. createTree builds the tree from
 * this config's resolver and data right.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.SingleDbDeleteSource;
import com.valrerio.creater.data.source.SingleDbDetailSource;
import com.valrerio.creater.data.source.SingleDbEditSource;
import com.valrerio.creater.data.source.SingleDbInsertSource;
import com.valrerio.creater.data.tree.ITreeCreator;
import com.valrerio.creater.data.tree.ResolverTreeConfig;
import com.valrerio.creater.data.tree.TreeOperationSource;
import com.valrerio.creater.data.tree.TreeSource;
import com.valrerio.creater.right.IOperatorsConfig;
import com.valrerio.creater.right.operate.right.SimpleTreeDetailOperatorsConfig;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;

@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev", createDate = "2017-05-26", description = "提供对单表Tree模型的数据源")
public class SingleDbTreeSourceConfig extends BaseResolverConfig implements IDetailDbConfig, IEditDbConfig, ISingleResolverConfig, ITreeCreator, IReadObjectCallback {

    /**
     * Returns false whatever the useMetaData attribute holds; the attribute value is read through
     * getUseMetaData.
     */
    public boolean isUseMetaData() {
        return false;
    }

    /**
     * Built from XML by the named factory; if the XML leaves it unset, onReadObject fills it after
     * reading, so getDetailOperators is non-null once reading has finished.
     */
    @DynamicElement(factoryName = "__dn_xml_operators_config_factory")
    @TagElement(namespaceType = NamespaceType.DataNew)
    private IConfigCreator<IOperatorsConfig> detailOperators;

    /**
     * IDetailDbConfig派生类的权限配置，默认为SimpleTreeDetailOperatorsConfig
     */
    public final IConfigCreator<IOperatorsConfig> getDetailOperators() {
        return detailOperators;
    }

    private void setDetailOperators(IConfigCreator<IOperatorsConfig> value) {
        this.detailOperators = value;
    }

    @SimpleAttribute()
    private boolean useMetaData;

    public final boolean getUseMetaData() {
        return this.useMetaData;
    }

    @Override
    public ITree createTree(IDbDataSource source) {
        // A new ResolverTreeConfig is made on each call, so each tree gets the resolver and data
        // right this config holds at that moment.
        ResolverTreeConfig config = new ResolverTreeConfig();
        config.setResolver(getResolver());
        config.setDataRight(getDataRight());
        return config.createObject(source);
    }

    @Override
    public void onReadObject() {
        if (getDetailOperators() == null)
            setDetailOperators(new SimpleTreeDetailOperatorsConfig());
    }

    @Override
    public ISource createObject(Object... args) {
        // Finds the IInputData among the creation arguments; the page style and the post flag both
        // come from it.
        IInputData input = ObjectUtil.confirmQueryObject(this, IInputData.class, args);
        // Only Insert and Update are handled for posts; a posted Delete, Detail, List or Custom
        // falls through to the null at the end.
        if (input.isPost()) {
            switch (input.getStyle().getStyle()) {
                case Insert:
                case Update:
                    return new SingleDbEditSource(this);
            }
        } else {
            switch (input.getStyle().getStyle()) {
                case Insert:
                    return new SingleDbInsertSource(this);
                // On a non-post Update the record is shown through the detail source, the same one
                // used for Detail.
                case Update:
                    return new SingleDbDetailSource(this);
                case Delete:
                    return new SingleDbDeleteSource(this);
                case Detail:
                    return new SingleDbDetailSource(this);
                case List:
                    return new TreeSource(this);
                case Custom:
                    return new TreeOperationSource(this);
            }
        }
        // Reached for any style not listed in the switch that applies, for example a posted List.
        return null;
    }
}

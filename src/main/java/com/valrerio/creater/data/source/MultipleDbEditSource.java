/*
 * Serves posted insert and update requests for a main table together with its child tables.
 * doAction accepts only posts. doPost prepares the posted DataSet through the resolvers, runs the
 * default insert or update action, writes the data in postData between the first and later
 * constraint checks, commits, and returns the main resolver's key data. Edit events raised along
 * the way are passed on to the listeners combined in editListener.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.FilledInsertEventArgs;
import com.valrerio.creater.data.IEditListener;
import com.valrerio.creater.data.MetaDataTableResolver;
import com.valrerio.creater.data.PreparePostObjectEventArgs;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.WebPostException;
import com.valrerio.creater.data.constraint.FieldErrorInfoCollection;
import com.valrerio.creater.data.impl.EditEventMulticaster;
import com.valrerio.creater.data.source.config.IEditDbConfig;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;

/*** 对多条数据的编辑界面数据源 */
public class MultipleDbEditSource extends BaseMultipleDbEditSource
        implements IEditListener {
    /**
     * Holds the registered listeners, combined into one by EditEventMulticaster. It is null while
     * none is registered, and the two forwarding methods then do nothing.
     */
    private IEditListener editListener;

    public MultipleDbEditSource() {
        super();
    }

	public MultipleDbEditSource(IEditDbConfig config) {
		super(config);
    }

    public void addEditListener(IEditListener listener) {
        this.editListener = EditEventMulticaster.add(this.editListener,
                listener);
    }

    public void removeEditListener(IEditListener listener) {
        this.editListener = EditEventMulticaster.remove(this.editListener,
                listener);
    }

    /**
     * Metadata applies only to the Insert and Update page styles; every other style returns false.
     */
    protected boolean testPageStyleForMetaData(IPageStyle style) {
        if (MetaDataUtil.equals(style,
                PageStyleClass.fromPageStyle(PageStyle.Insert))
                || MetaDataUtil.equals(style,
                PageStyleClass.fromPageStyle(PageStyle.Update))) {
            return true;
        }
        return false;
    }

    /**
     * First constraints of the main resolver and of each MetaDataTableResolver child are checked
     * before anything is written, and later constraints after. All failures gather in one
     * FieldErrorInfoCollection that checkError inspects once at the end.
     */
    private void postData(IInputData input) {
        DataSet postDataSet = ObjectUtil.value(input.getPostObject(), DataSet.class);
        FieldErrorInfoCollection errors = new FieldErrorInfoCollection();
		Iterable<TableResolver> childResolvers = this.getChildResolvers();
        // The double cast through Object lets any TableResolver reach this cast; a null result
        // comes from a null main resolver or one that is not a MetaDataTableResolver.
        MetaDataTableResolver metaResolver = (Object) getMainResolver() instanceof MetaDataTableResolver
                ? (MetaDataTableResolver) (Object) getMainResolver() : null;
        if (metaResolver != null) {
            metaResolver.checkFirstConstraints(input, errors);
        }
		for (TableResolver item : childResolvers) {
				MetaDataTableResolver childResolver = (Object) item instanceof MetaDataTableResolver
						? (MetaDataTableResolver) (Object) item : null;
				if (childResolver != null) {
					childResolver.checkFirstConstraints(input, errors);
				}
		}
        // The main resolver is written before the children. Styles other than Insert and Update
        // write nothing here, because doPost has already passed them to
        // DataNewDebug.throwImpossibleCode.
        switch (input.getStyle().getStyle()) {
            case Insert: {
                this.getMainResolver().insert(postDataSet);
				for (TableResolver item : childResolvers) {
					item.insert(postDataSet);
				}
                break;
            }
            case Update: {
                this.getMainResolver().update(postDataSet);
				for (TableResolver item : childResolvers) {
					item.update(postDataSet);
				}
                break;
            }
        }
        if (metaResolver != null) {
            metaResolver.checkLaterConstraints(input, errors);
        }
		for (TableResolver item : childResolvers) {
				MetaDataTableResolver childResolver = (Object) item instanceof MetaDataTableResolver
						? (MetaDataTableResolver) (Object) item : null;
				if (childResolver != null) {
					childResolver.checkLaterConstraints(input, errors);
				}
		}
        errors.checkError();
    }

    /**
     * Order matters: the DataSet is prepared and child relation fields are set before the default
     * action, data is written before commit, and key data is read from the main resolver only
     * after commit.
     */
    private OutputData doPost(IInputData input) {
        this.preparePostObject(input);
        switch (input.getStyle().getStyle()) {
            case Insert:
                this.defaultInsertAction(input);
                break;
            case Update:
                this.defaultUpdateAction(input);
                break;
            default:
                DataNewDebug.throwImpossibleCode(this);
                break;
        }
        this.postData(input);
        this.commit(input);
        return OutputData.createDataNewObject(this.getMainResolver()
                .createKeyData());
    }

    @Override
    public void filledInsertTables(FilledInsertEventArgs e) {
        if (this.editListener != null) {
            this.editListener.filledInsertTables(e);
        }
    }

    @Override
    public void preparedPostObject(PreparePostObjectEventArgs e) {
        if (this.editListener != null) {
            this.editListener.preparedPostObject(e);
        }
    }

    /**
     * The main resolver prepares its part first, because each child then copies its relation field
     * values from it. The preparedPostObject event fires only after all tables are prepared.
     */
    protected void preparePostObject(IInputData input) {
        DataSet postDataSet = ObjectUtil.value(input.getPostObject(), DataSet.class);
        this.getMainResolver().prepareDataSet(postDataSet);
		for (ChildTableInfo item : this.getChildTables()) {
			item.getResolver().prepareDataSet(postDataSet);
			item.setRelationFieldValue(this.getMainResolver());
		}
        this.preparedPostObject(new PreparePostObjectEventArgs(input));
    }

    /**
     * Loads the table structure of the main table and then of each child, so they can receive
     * inserted rows.
     */
    protected void fillInsertTables() {
        this.getMainResolver().selectTableStructure();
		for (ChildTableInfo item : this.getChildTables()) {
			item.getResolver().selectTableStructure();
		}
    }

    /**
     * A null childInfo means the resolver queries its rows directly from the posted DataSet. A
     * child table instead fills its detail rows through the main resolver.
     */
    @Override
    protected void fillUpdateTables(TableResolver resolver, IInputData input, ChildTableInfo childInfo) {
        if (childInfo == null) {
            DataSet postDataSet = ObjectUtil.value(input.getPostObject(), DataSet.class);
            resolver.query(postDataSet);
        } else {
            childInfo.fillDetailTables(this.getMainResolver());
        }
    }

    /**
     * Listeners get the filledInsertTables event after the structures load and before postData
     * writes the posted rows.
     */
    protected void defaultInsertAction(IInputData input) {
        this.fillInsertTables();
        this.filledInsertTables(new FilledInsertEventArgs(input));
    }

    /**
     * A Get request becomes a WebPostException. Its error result, like that of any
     * WebPostException from the post path, is returned as output instead of being thrown.
     */
    public final OutputData doAction(IInputData input) {
        try {
            if (input.isPost()) {
                return this.doPost(input);
            }
            throw new WebPostException("此Source只支持Post操作，当前是Get操作");
        } catch (WebPostException ex) {
            return OutputData.createDataNewObject(ex.createErrorResult());
        }
    }
}

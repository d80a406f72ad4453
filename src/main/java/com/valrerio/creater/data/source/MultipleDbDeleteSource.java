/*
 * Deletes a main record together with the rows of its child tables, and only for the Delete page
 * style. It loads the rows through the inherited update action and records the main row's key. It
 * then marks the main and child resolvers deleted and commits them through the base class. The key
 * is returned as output, or an error result if a WebPostException occurs.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.KeyData;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.WebPostException;
import com.valrerio.creater.data.source.config.IEditDbConfig;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;

/**
 * 多表的删除数据源
 */
public class MultipleDbDeleteSource extends BaseMultipleDbEditSource {

	protected MultipleDbDeleteSource() {
		super();
	}

	public MultipleDbDeleteSource(IEditDbConfig config) {
		super(config);
	}

	/**
	 * Returns false for every page style.
	 */
	protected boolean testPageStyleForMetaData(IPageStyle style) {
		return false;
	}

	private KeyData doDeleteAction(IInputData input) {
		// Loads the main and child rows first; the deletes below act on these loaded rows.
		this.defaultUpdateAction(input);
		DataRow row = this.getMainRow();
		// The key is captured before the delete, because it is the value returned to the caller.
		KeyData rs = this.getMainResolver().createKeyData(row);
		this.getMainResolver().delete();
		for (TableResolver r : this.getChildResolvers()) {
			r.delete();
		}
		// A single commit writes the deletions of the main, child and any non-UI resolvers through
		// one update.
		this.commit(input);
		return rs;
	}

	public OutputData doAction(IInputData input) {
		PageStyle style = input.getStyle().getStyle();
		KeyData data = null;
		if (style == PageStyle.Delete) {
			try {
				data = doDeleteAction(input);
			} catch (WebPostException ex) {
				return OutputData.createObject(ex.createErrorResult());
			}
		} else {
			DataNewDebug.throwToolkitException(String.format("当前支持页面类型为Delete，当前类型是%s", input.getStyle()), this);
		}
		return OutputData.createObject(data);
	}

}

/*
 * Exposes a page's values to a FreeMarker template as a hash of named models. The private
 * constructor fills the shared entries: MetaData and PageData when present, Title (an empty string
 * model when there is no title), Self, and every method model enumerated from the method-model
 * factory. Each public constructor then adds Data from either a DataSet or a plain object, and
 * useDataSet records which one so that getWrapObject returns the matching object. Lookups are
 * plain map reads, and add only inserts keys that are not already present.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.BaseInstancePlugInFactory;
import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.freemarker.ITemplateObject;
import com.valrerio.creater.freemarker.TemplateModelUtil;
import com.valrerio.creater.freemarker.impl.StringModel;
import com.valrerio.creater.freemarker.web.IFreeMakerPageMakerConfig;
import com.valrerio.creater.freemarker.web.MethodModelFactory;
import com.valrerio.creater.metadata.IMetaData;
import com.google.common.base.Strings;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.HashMap;

public class FreeMarkerPageMakerTemplateModel implements TemplateHashModel,ITemplateObject {
	private final HashMap<String, TemplateModel> map;
	private String title;
	private DataSet data;
	private Object objData;
	private Object pageData;
	private IMetaData metaData;
	private boolean useDataSet;

	private FreeMarkerPageMakerTemplateModel(IMetaData metaData,
			IFreeMakerPageMakerConfig config) {
		DataNewDebug.assertArgumentNull(config, "config", null);
		map = new HashMap<String, TemplateModel>();
		this.metaData = metaData;
		pageData = config.getPageData();
		if (metaData != null) {
			this.title = metaData.getTitle();
		}
		if (metaData != null) {
			//如果页面创建的时候使用的是metadata那么在模板里也可以使用它
			map.put("MetaData", TemplateModelUtil.createTemplateModel(this.metaData));
		}
		if (pageData != null) {
			map.put("PageData", TemplateModelUtil.createTemplateModel(pageData));
		}
		if (Strings.isNullOrEmpty(this.title)) {
			map.put("Title", StringModel.EMPTY);
		} else {
			map.put("Title", new StringModel(this.title));
		}
		map.put("Self", this);
		// The factory is fetched by name from the global manager and cast through Object. Each
		// enumerated instance is cast to TemplateModel and stored under its registered name. A
		// plugin whose name matches MetaData, PageData, Title or Self replaces that entry, while
		// Data is written afterwards by the public constructors and so wins over a plugin of that
		// name.
		MethodModelFactory factory = (MethodModelFactory) (Object) GlobalVariable
				.getInstance()
				.getFactoryManager()
				.getCodeFactory(
						"__dn_plugin_method_model_factory");
		factory.enumableInstancePlugIn(new BaseInstancePlugInFactory.IInstanceEnumerator() {

			@Override
			public void action(String regName, Object instance,
					BasePlugInAttribute attribute) {
				map.put(regName, (TemplateModel) instance);
			}
		});
	}

	public FreeMarkerPageMakerTemplateModel(Object data, IMetaData metaData,
			IFreeMakerPageMakerConfig config) {
		this(metaData, config);
		DataNewDebug.assertArgumentNull(data, "data", null);
		this.useDataSet = false;
		this.objData = data;
		map.put("Data", TemplateModelUtil.createTemplateModel(this.objData));
	}

	/**
	 * Returns the DataSet or the plain object, according to which public constructor built this
	 * model.
	 */
	@Override
	public Object getWrapObject() {
		return useDataSet ? this.data : this.objData;
	}

	public FreeMarkerPageMakerTemplateModel(DataSet data, IMetaData metaData,
			IFreeMakerPageMakerConfig config) {
		this(metaData, config);
		DataNewDebug.assertArgumentNull(data, "data", null);
		this.useDataSet = true;
		this.data = data;
		map.put("Data",
				TemplateModelUtil.createDataSetTemplateModel(this.data));
	}

	@Override
	public TemplateModel get(String key) throws TemplateModelException {
		return map.get(key);
	}

	/**
	 * Always reports non-empty, which matches the map, because Title and Self are put in every
	 * instance.
	 */
	@Override
	public final boolean isEmpty() throws TemplateModelException {
		return false;
	}

	/**
	 * An existing key is never replaced, whether it is built in, a plugin or an earlier add, so a
	 * duplicate is silently ignored. A null or empty key and a null model are rejected by the
	 * assertions.
	 */
	public final void add(String key, TemplateModel model) {
		DataNewDebug.assertArgumentNullOrEmpty(key, "key", null);
		DataNewDebug.assertArgumentNull(model, "model", null);
		if (!map.containsKey(key)) {
			map.put(key, model);
		}
	}
}

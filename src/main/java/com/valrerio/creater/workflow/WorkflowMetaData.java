/*
 * Builds table metadata for workflow content from a list of table configs. The package-private
 * constructor goes through the configs once. For each one it wraps the input with that table's
 * action style, builds a table scheme and registers it by name, then appends a NormalTableData. So
 * tables and schemes grow together in config order. The query methods only read what the
 * constructor built: whether there is exactly one table, the first table, all tables, and a scheme
 * looked up by table name. The title is held only through its setter and is not set by the
 * constructor.
 */
package com.valrerio.creater.workflow;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.INormalMetaData;
import com.valrerio.creater.metadata.INormalTableData;
import com.valrerio.creater.metadata.ISingleMetaData;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.MetaDataTableScheme;
import com.valrerio.creater.metadata.NormalTableData;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.metadata.SearchControlMethod;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.impl.InputDataProxy;

import java.util.ArrayList;

/**
 * 工作流内容元数据
 * 
 */
public class WorkflowMetaData implements IMetaData, INormalMetaData {
	/**
	 * 默认构造函数
	 */
	private WorkflowMetaData() {
	}

	/**
	 * 创建工作流内容元数据
	 * 
	 * @param input
	 *            输入数据
	 * @param tables
	 *            表数据集合
	 */
	WorkflowMetaData(IInputData input, Iterable<TableMetaDataConfig> tables) {
		// Chaining to the private constructor runs the field initialisers, so tables and schemes
		// already exist when the loop adds to them.
		this();
		// With null tables both collections stay empty, so isSingle returns false and getTableData
		// returns null.
		if (tables != null) {
			for (TableMetaDataConfig item : tables) {
				createDetailSchemaData(input, item);
			}
		}
	}

	/**
	 * 获得一个值，该值表示是否只有一个表
	 */
	public boolean isSingle() {
		// This is true only for exactly one table; zero or two or more tables give false.
		if (tables.size() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * 获得表数据
	 */
	public INormalTableData getTableData() {
		// Returns the first table in config order, or null when no tables were configured.
		if (tables.size() > 0) {
			return tables.get(0);
		}
		return null;
	}

	/**
	 * 获得表数据集合
	 */
	public Iterable<INormalTableData> getTableDatas() {
		// Returns the live list, so callers see the same objects the constructor added.
		return tables;
	}

	/**
	 * 获得标题
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public ITableSchemeEx getTableScheme(String tableName) {
		// Finds schemes only by the names under which createTableScheme registered them, one per
		// configured table.
		return schemes.getItem(tableName);
	}

	/**
	 * 创建明细框架数据
	 * 
	 * @param input
	 *            输入数据
	 * @param item
	 *            Detail元数据配置
	 */
	private void createDetailSchemaData(IInputData input,
			TableMetaDataConfig item) {
		// The proxy pairs the request input with this table's action style, so each table's scheme
		// is built under its own style.
		InputDataProxy proxy = new InputDataProxy(input,
				(PageStyleClass) PageStyleClass.fromPageStyle(item.getAction()));
		MetaDataTableScheme scheme = createTableScheme(proxy,
				item.createSingleMetaData());
		// Each table uses name-based search controls, whatever its config says.
		NormalTableData table = new NormalTableData(scheme,
				item.createSingleMetaData(), SearchControlMethod.Name);
		tables.add(table);
	}

	/**
	 * 创建表框架
	 * 
	 * @param input
	 *            输入数据
	 * @param item
	 *            SingleMetaData元数据
	 */
	private MetaDataTableScheme createTableScheme(IInputData input,
			ISingleMetaData item) {
		// The source scheme is made from the input first, because the table scheme is built from
		// it.
		ITableSchemeEx sourceScheme = item.createSourceScheme(input);
		MetaDataTableScheme scheme = item.createTableScheme(sourceScheme, input);
		// Registering here is what lets getTableScheme find this table later by name.
		this.schemes.add(scheme);
		return scheme;
	}

	/**
	 * 表数据集合
	 */
	@ObjectElement(isMultiple = true, objectType = NormalTableData.class, namespaceType = NamespaceType.DataNew, localName = "Table")
	private ArrayList<INormalTableData> tables = new ArrayList<INormalTableData>();

	/**
	 * 标题
	 */
	private String title;
	/**
	 * Schemes are keyed by name and filled in step with tables by createTableScheme.
	 */
	private final RegNameList<MetaDataTableScheme> schemes = new RegNameList<MetaDataTableScheme>();
}

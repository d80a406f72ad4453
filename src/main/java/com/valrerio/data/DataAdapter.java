/*
 * Wraps one configured data interface behind the DataSource contract. fromXml and toXml move its
 * settings to and from an Adapter XML element. Every data call is routed through getDataSource,
 * which picks the local pool when cached is set, otherwise the plug in map mode and the union in
 * any other mode. Before a fill, processParams rewrites the caller's parameter map from the
 * configured parameter schemes, then the call is forwarded with the adapter's own fields. The
 * write-back helpers reach a BdoDataSource through plug, socket and socket data source, and rename
 * adapter fields to the right-hand names of the plug's field maps before asking ServerHelper.
 */
package com.valrerio.data;

import com.valrerio.common.lang.Callback;
import com.valrerio.data.datasource.AbstDataSource;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.data.datasource.DataSet;
import com.valrerio.data.datasource.DataSource;
import com.valrerio.data.helper.ServerHelper;
import com.valrerio.data.parameter.ParamScheme;
import com.valrerio.data.parameter.Parameter;
import com.valrerio.knowledge.privilege.Header;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 数据适配器
 */
public class DataAdapter implements Xmlable, DataSource, Serializable {

	/**
	 * Mode 0 routes data calls to the plug; getDataSource sends any other mode value to the union.
	 */
	public static final int MODE_MAP = 0;// 映射方式
	public static final int MODE_UNION = 1;// 合并方式

	/**
	 * When true, getDataSource serves data from the pool whatever the mode is.
	 */
	private boolean cached; // 是否将抽取的数据缓存到本地
	private int mode = DataAdapter.MODE_MAP; // 数据适配器模式
	private String name; // 编码
	private String dispName;// 显示名称
	private DataPool pool;// 本地缓存数据后的数据池
	private DataPlug plug; // 映射模式
	private DataUnion union; // 合并模式
	/**
	 * Holds Field objects; when none are configured, fill passes a null field array to the data
	 * source.
	 */
	private List fields; // 字段描述集合
	/**
	 * Holds Order objects, used by the second fill overload only when the caller gives no orders.
	 */
	private List orders; // 排序定义
	/**
	 * Holds ParamScheme objects whose parameters processParams applies to the caller's map on
	 * every fill.
	 */
	private List schemes; // 参数方案描述集合
	private String description; // 描述
	private DataMgr dataMgr; // 数据管理者
	/**
	 * Defaults to an empty string when read from XML; the first fill compares it with a fixed
	 * parent code to choose the restricted query.
	 */
	private String parent; // 父接口编码
	/**
	 * Neither inLog nor runNow is read by fromXml or written by toXml; they change only through
	 * their accessors.
	 */
	private boolean inLog; // 接口入口数据库
	private boolean runNow = false;// 是否单接口定时

	/**
	 * Each child section is optional. A missing Pool, Plug or Union leaves that field as it was,
	 * and a Fields, Orders or ParamSchemes section with no entries leaves the list unchanged
	 * rather than emptying it.
	 */
	public void fromXml(Element node) {
		name = XmlHelper.attrValue("Name", node, "");
		cached = XmlHelper.booleanElementValue("Cached", node, false);
		mode = XmlHelper.intElementValue("Mode", node, 0);
		dispName = XmlHelper.elementValue("DispName", node, "");
		// 本地化数据
		Element poolNode = node.element("Pool");
		if (poolNode != null) {
			pool = new DataPool();
			pool.fromXml(poolNode);
		}
		Element plugNode = node.element("Plug");
		if (plugNode != null) {
			plug = new DataPlug();
			plug.fromXml(plugNode);
		}
		Element unionNode = node.element("Union");
		if (unionNode != null) {
			union = new DataUnion();
			union.fromXml(unionNode);
			// Gives the parsed union a back reference to this adapter.
			union.setDataAdapter(this);
		}
		// 字段
		Element eleFields = node.element("Fields");
		if (eleFields != null) {
			List nodes = eleFields.elements("Field");
			if ((nodes != null) && (!nodes.isEmpty())) {
				List list = new ArrayList();
				for (int i = 0; i < nodes.size(); i++) {
					Element aNode = (Element) nodes.get(i);
					Field field = new Field();
					field.fromXml(aNode);
					list.add(field);
				}
				fields = list;
			}
		}
		// 排序
		Element eleOrders = node.element("Orders");
		if (eleOrders != null) {
			List nodes = eleOrders.elements("Order");
			if ((nodes != null) && (!nodes.isEmpty())) {
				List list = new ArrayList();
				for (int i = 0; i < nodes.size(); i++) {
					Element aNode = (Element) nodes.get(i);
					Order order = new Order();
					order.fromXml(aNode);
					list.add(order);
				}
				orders = list;
			}
		}
		// 参数方案
		Element eleSchemes = node.element("ParamSchemes");
		if (eleSchemes != null) {
			List nodes = eleSchemes.elements("ParamScheme");
			if ((nodes != null) && (!nodes.isEmpty())) {
				List list = new ArrayList();
				for (int i = 0; i < nodes.size(); i++) {
					Element aNode = (Element) nodes.get(i);
					ParamScheme scheme = new ParamScheme();
					scheme.fromXml(aNode);
					list.add(scheme);
				}
				schemes = list;
			}
		}
		description = XmlHelper.elementValue("Description", node, "");
		parent = XmlHelper.elementValue("Parent", node, "");
	}

	/**
	 * Pool, Fields, Orders and ParamSchemes elements are always written, even when empty, while
	 * Plug, Union and Parent appear only when set. Pool wraps the pool's own element as a child.
	 */
	public Element toXml() {
		Element adapterEle = DocumentHelper.createElement("Adapter");
		adapterEle.addAttribute("Name", name);
		// Cached is written as -1 for true and 0 for false.
		adapterEle.addElement("Cached").addText(cached ? "-1" : "0");
		adapterEle.addElement("Mode").addText(mode + "");
		adapterEle.addElement("DispName").addText(dispName);
		// 数据池
		Element poolEle = DocumentHelper.createElement("Pool");
		if (pool != null) {
			poolEle.add(pool.toXml());
		}
		adapterEle.add(poolEle);
		// 外联
		if (plug != null) {
			adapterEle.add(plug.toXml());
		}
		if (union != null) {
			adapterEle.add(union.toXml());
		}
		// 字段
		Element fieldsEle = DocumentHelper.createElement("Fields");
		if (fields != null) {
			Iterator it = fields.iterator();
			while (it.hasNext()) {
				Field field = (Field) it.next();
				fieldsEle.add(field.toXml());
			}
		}
		adapterEle.add(fieldsEle);

		// 排序
		Element ordersEle = DocumentHelper.createElement("Orders");
		if (orders != null) {
			Iterator it = orders.iterator();
			while (it.hasNext()) {
				Order order = (Order) it.next();
				ordersEle.add(order.toXml());
			}
		}
		adapterEle.add(ordersEle);

		// 参数方案描述集合
		Element paraEle = DocumentHelper.createElement("ParamSchemes");
		if (schemes != null) {
			Iterator it = schemes.iterator();
			while (it.hasNext()) {
				ParamScheme scheme = (ParamScheme) it.next();
				paraEle.add(scheme.toXml());
			}
		}
		adapterEle.add(paraEle);
		adapterEle.addElement("Description").addText(description);
		if (StringUtils.isNotEmpty(parent)) {
			adapterEle.addElement("Parent").addText(parent);
		}
		return adapterEle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DataPlug getPlug() {
		return plug;
	}

	public void setPlug(DataPlug plug) {
		this.plug = plug;
	}

	public DataPool getPool() {
		return pool;
	}

	public void setPool(DataPool pool) {
		this.pool = pool;
	}

	public List getFields() {
		return fields;
	}

	public void setFields(List fields) {
		this.fields = fields;
	}

	public List getSchemes() {
		return schemes;
	}

	public void setSchemes(List schemes) {
		this.schemes = schemes;
	}

	public List getOrders() {
		return orders;
	}

	public void setOrders(List orders) {
		this.orders = orders;
	}

	/**
	 * Resolves the current data source, applies the parameter schemes to params, then forwards the
	 * call. Nothing happens when no data source is resolved, as in map mode with no plug. The
	 * fields argument is not forwarded: the adapter's configured fields go to the data source, or
	 * null when none are configured.
	 */
	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, boolean largeQueryMode, int pageNo, int pageRows,
			String cacheId) throws Exception {
		DataSource ds = getDataSource();
		if (ds != null) {
			Field[] fs = null;
			if ((this.fields != null) && (this.fields.size() > 0)) {
				fs = (Field[]) this.fields.toArray(new Field[0]);
			}
			// Must run before the mode checks and ds.fill, because it adds and rewrites entries in
			// params that the data source then reads.
			this.processParams(params, cb);
			// 填报组件，如果当前是填报界面,并且当前操作是下达，那么放开下达接口默认加的条件，加上这个1=2的条件只是为了判断当前接口是子接口还是父接口
			String reportMode = (String) params.get("DN_ReportMode");
			String submitType = (String) params.get("DN_SubmitType");
			// Both flags must be the text 1 and the parent code must equal HAdapter_Fact, ignoring
			// case; any other combination takes the plain fill.
			if (StringUtils.isNotEmpty(reportMode) && reportMode.equals("1")
					&& StringUtils.isNotEmpty(submitType)
					&& submitType.equals("1")
					&& this.parent.equalsIgnoreCase("HAdapter_Fact")) {
				Condition cond = new Condition("1", "=", 1, "2");
				ds.fill(header, params, cb, fs, warns, new Condition[] { cond },
						null, null, largeQueryMode, pageNo, pageRows, cacheId);
			} else {
				ds.fill(header, params, cb, fs, warns, largeQueryMode, pageNo,
						pageRows, cacheId);
			}
		}
	}

	/**
	 * 处理接口参数
	 * 
	 * @param params
	 * @param cb
	 */
	private void processParams(Map params, Callback cb) {
		// Walks every scheme and each of its parameters in order, changing params in place.
		// PA_LikeParams and PA_InParams are read again from params for each scheme and written
		// back after it, so rewrites from earlier schemes carry into later ones. PA_DisableParams
		// is replaced by each scheme that has disabled parameters, so the last such scheme wins.
		if (schemes != null && schemes.size() > 0) {
			for (int i = 0; i < schemes.size(); i++) {
				ParamScheme scheme = (ParamScheme) schemes.get(i);
				if (scheme != null) {
					List ps = scheme.getParams();
					if (ps != null) {
						StringBuffer disParams = new StringBuffer();
						String likeParams = (params.get("PA_LikeParams") == null) ? null
								: (String) params.get("PA_LikeParams");
						String inParams = (params.get("PA_InParams") == null) ? null
								: (String) params.get("PA_InParams");
						for (int j = 0; j < ps.size(); j++) {
							Parameter p = (Parameter) ps.get(j);
							if (!p.isEnable())
								disParams.append(p.getName()).append(",");
							String defaultVal = p.getDefaultValue();
							if (!StringUtils.isEmpty(defaultVal)) {
								// A leading "=" is stripped, so a default of "=ABC" rewrites
								// occurrences of ABC in PA_LikeParams and PA_InParams to this
								// parameter's name. src is matched as literal text, not as a
								// regular expression.
								String src = defaultVal.trim();
								if (src.startsWith("=")) {
									src = src.substring(1);
								}
								String target = p.getName();
								if (!StringUtils.isEmpty(likeParams)) {
									likeParams = StringUtils.replace(likeParams, src,
											target);
								}
								if (!StringUtils.isEmpty(inParams)) {
									inParams = StringUtils.replace(inParams, src, target);
								}
							}
							// The parsed value is computed before the @ lookup, which may discard
							// it.
							Object value = p.parseValue(cb);
							// 默认值配置为"@参数名"时，取该参数的值赋给当前参数
							if (cb == null && !StringUtils.isEmpty(defaultVal)) {
								defaultVal = defaultVal.trim();
								if (params.size() > 0) {
									Set keySet = params.keySet();
									Iterator it = keySet.iterator();
									while (it.hasNext()) {
										String paramName = (String) it.next();
										String paramNameTmp = "@" + paramName;
										if (StringUtils.equals(paramNameTmp, defaultVal)) {
											value = (String) params
													.get(paramName);
											if (value != null) {
												params.put(p.getName(), value
														.toString());
											} else {
												params.put(p.getName(), null);
											}
											value = null;
											break;
										}

									}

								}

							}

							// 日期值格式化为yyyy-MM-dd
							if (value instanceof Date) {
								DateFormat df = new SimpleDateFormat(
										"yyyy-MM-dd");
								value = df.format((Date) value);
							}
							// A null value leaves any existing entry for this parameter untouched.
							if (value != null) {
								params.put(p.getName(), value.toString());
							}
						}
						// Empty rewritten strings are not written back, so an existing entry stays
						// as it was.
						if (!StringUtils.isEmpty(likeParams))
							params.put("PA_LikeParams", likeParams);
						if (!StringUtils.isEmpty(inParams))
							params.put("PA_InParams", inParams);
						if (disParams.length() > 0) {
							disParams.deleteCharAt(disParams.length() - 1);
							params.put("PA_DisableParams",
									disParams.toString());
						}
					}
				}
			}
		}
	}

	public DataSet getDataSet() {
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.getDataSet();
		} else {
			return null;
		}
	}

	/**
	 * Cached wins over mode. The pool and union are created on first need, so those branches never
	 * return null. Map mode returns the plug as stored, which may be null, so every caller checks
	 * for null.
	 */
	private DataSource getDataSource() {
		if (cached) { // 用户选择了本地化数据方式
			if (pool == null) {
				pool = new DataPool();
			}
			return pool;
		}
		if (mode == DataAdapter.MODE_MAP) { // 用户选择了映射模式
			return plug;
		}
		// 用户选择了合并模式
		if (union == null) {
			union = new DataUnion();
		}
		return union;
	}

	/**
	 * @描述 返回数据适配器对应的bdo配置对象
	 * @return BdoDataSource
	 */
	public BdoDataSource getBdoDsConfig() {
		// Succeeds only when the resolved data source is a DataPlug that has a socket whose data
		// source is a BdoDataSource; any other path yields null.
		DataSource ds = getDataSource();
		if (ds != null && ds instanceof DataPlug) {
			DataPlug dp = (DataPlug) ds;
			DataSocket socket = dp.getSocket();
			if (socket != null) {
				AbstDataSource aDs = socket.getDataSource();
				if (aDs != null && aDs instanceof BdoDataSource) {
					return (BdoDataSource) aDs;
				}
			}
		}
		return null;
	}

	/**
	 * 通过适配器字段查找数据插座字段
	 * 
	 * @param adpField
	 * @return
	 */
	public String getSocketField(String adpField) {
		// Translation applies only when the resolved source is a DataPlug; otherwise the adapter
		// field name comes back unchanged.
		DataSource ds = getDataSource();
		if (ds != null && ds instanceof DataPlug) {
			return ((DataPlug) ds).getSocketField((adpField));
		}
		return adpField;
	}

	/**
	 * 获取指定的字段的值
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public String get(int row, int col) {
		// This accessor and the ones below delegate to the resolved data source and return null, 0
		// or false when none is resolved.
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.get(row, col);
		} else {
			return null;
		}
	}

	public String[] getCol(int col) {
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.getCol(col);
		} else {
			return null;
		}
	}

	public int getColCount() {
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.getColCount();
		} else {
			return 0;
		}
	}

	public String[] getRow(int row) {
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.getRow(row);
		} else {
			return null;
		}
	}

	public int getRowCount() {
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.getRowCount();
		} else {
			return 0;
		}
	}

	/**
	 * @描述 此适配器对应的数据是否已经获取
	 * @return boolean
	 */
	public boolean isReady() {
		DataSource ds = getDataSource();
		if (ds != null) {
			return ds.isReady();
		} else {
			return false;
		}
	}

	public DataUnion getUnion() {
		return union;
	}

	public void setUnion(DataUnion union) {
		this.union = union;
	}

	public DataMgr getDataMgr() {
		return dataMgr;
	}

	public void setDataMgr(DataMgr dataMgr) {
		this.dataMgr = dataMgr;
	}

	public boolean isCached() {
		return cached;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	/**
	 * @描述 检查数据访问接口是否可以回写
	 * @param header
	 * @return WriteCheckResult
	 */
	public WriteCheckResult checkWritable(Header header) {
		// Starts as not writable with no messages. A plug without a socket, or a socket whose
		// source is not a BdoDataSource, returns this default as it is.
		WriteCheckResult result = new WriteCheckResult(false);
		DataSource ds = getDataSource();
		if (ds == null) {
			result.setCheckResults(new String[] { "数据适配器【" + getName() + "】包含的数据源为NULL!" });
		} else if (!(ds instanceof DataPlug)) {
			result.setCheckResults(new String[] { "数据适配器【" + getName()
					+ "】取数不是来自于BDO，不支持回写!" });
		} else {
			DataPlug dp = (DataPlug) ds;
			DataSocket socket = dp.getSocket();
			if (socket != null) {
				AbstDataSource abstDs = socket.getDataSource();
				if (abstDs != null && abstDs instanceof BdoDataSource) {
					result = ServerHelper.checkBDOWritable(header,
							(BdoDataSource) abstDs);
				}
			}
		}
		return result;
	}

	/**
	 * @描述 返回数据适配器取数对应的BDO 回写表信息
	 * @param header
	 * @param fields
	 * @param params
	 * @return WriteTableInfo
	 */
	public WriteTableInfo getWriteTableInfo(Header header, String[] fields,
			String params) {
		// Null or empty fields, or no BDO configuration, give null before any name translation.
		if (ArrayUtils.isEmpty(fields)) {
			return null;
		}
		BdoDataSource bdoDs = getBdoDsConfig();
		if (bdoDs == null) {
			return null;
		}
		/* 转化为BDO的字段名 */
		List maps = plug.getMaps();
		if (CollectionUtils.isNotEmpty(maps)) {
			Iterator it = maps.iterator();
			while (it.hasNext()) {
				FieldMap map = (FieldMap) it.next();
				if (map != null) {
					for (int i = 0; i < fields.length; i++) {
						if (fields[i].equals(map.getLeftField())) {
							String rightField = map.getRightField();
							if (StringUtils.isNotEmpty(rightField)) {
								fields[i] = rightField;
							}
							break;
						}
					}
				}
			}
		}
		return ServerHelper.getBDOWriteTableInfo(header,
				bdoDs, fields, params);
	}

	/**
	 * @描述 返回数据适配器取数对应的BDO 回写接口信息
	 * @param header
	 * @param fields
	 * @return WriteInterfaceInfo
	 */
	public WriteInterfaceInfo getWriteInterfaceInfo(Header header,
			String[] fields) {
		if (ArrayUtils.isEmpty(fields)) {
			return null;
		}
		BdoDataSource bdoDs = getBdoDsConfig();
		if (bdoDs == null) {
			return null;
		}

		/* 转化为BDO的字段名 */
		List maps = plug.getMaps();
		if (CollectionUtils.isNotEmpty(maps)) {
			Iterator it = maps.iterator();
			while (it.hasNext()) {
				FieldMap map = (FieldMap) it.next();
				if (map != null) {
					for (int i = 0; i < fields.length; i++) {
						if (fields[i].equals(map.getLeftField())) {
							String rightField = map.getRightField();
							if (StringUtils.isNotEmpty(rightField)) {
								fields[i] = rightField;
							}
							break;
						}
					}
				}
			}
		}
		return ServerHelper.getBDOWriteInterfaceInfo(header, bdoDs, fields);
	}

	/**
	 * @描述 返回数据适配器取数对应的BDO 回写过程信息
	 * @param header
	 * @return WriteProInfo
	 */
	public WriteProInfo getWriteProInfo(Header header) {
		// No field translation is needed here; only the BDO configuration is passed on.
		BdoDataSource bdoDs = getBdoDsConfig();
		if (bdoDs == null) {
			return null;
		}
		return ServerHelper.getBDOWriteProInfo(header, bdoDs);
	}

	/**
	 * Unlike the other overload, this one forwards the caller's conditions and add-on fields
	 * without the report-mode check. As there, the adapter's configured fields take the place of
	 * the fields argument.
	 */
	public void fill(Header header, Map params, Callback cb, Field[] fields,
			List warns, Condition[] conds, Order[] orders,
			String[] addonsFields, boolean largeQueryMode, int pageNo,
			int pageRows, String cacheId) throws Exception {
		DataSource ds = getDataSource();
		if (ds != null) {
			Field[] fs = null;
			if ((this.fields != null) && (this.fields.size() > 0)) {
				fs = (Field[]) this.fields.toArray(new Field[0]);
			}
			this.processParams(params, cb);
			// Caller-given orders take precedence, even an empty array; the configured orders are
			// used only when orders is null and at least one is configured.
			if ((orders == null)
					&& (this.orders != null) && (this.orders.size() > 0)) {
				orders = (Order[]) this.orders.toArray(new Order[0]);
			}
			ds.fill(header, params, cb, fs, warns, conds, orders, addonsFields,
					largeQueryMode, pageNo, pageRows, cacheId);
		}
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public boolean isRunNow() {
		return runNow;
	}

	public void setRunNow(boolean runNow) {
		this.runNow = runNow;
	}

	public boolean isInLog() {
		return inLog;
	}

	public void setInLog(boolean inLog) {
		this.inLog = inLog;
	}

}

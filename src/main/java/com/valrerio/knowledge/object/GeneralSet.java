/*
 * Defines a named data set that supplies rows or SQL through a data source. Queries go through
 * fetchDataSourceX, which wraps the set's own data source, plus a SubSetDataSource keyed by the
 * set's name when containsSub is set, into a MultiDataSource. staticSet, fetchResultSet and
 * fetchSql delegate to that composite. The connection key is resolved up the parent chain to the
 * volume's config, and fromXml and toXml read and write the same element layout.
 */
package com.valrerio.knowledge.object;

import com.valrerio.knowledge.privilege.Header;
import com.valrerio.set.Config;
import com.valrerio.set.ConfigManager;
import com.valrerio.set.DNServerHelper;
import com.valrerio.set.SetDataSet;
import com.valrerio.set.SetParam;
import com.valrerio.data.XmlHelper;
import com.valrerio.data.Xmlable;
import com.valrerio.data.datasource.BdoDataSource;
import com.valrerio.set.datasource.EmptyDataSource;
import com.valrerio.set.datasource.MultiDataSource;
import com.valrerio.set.datasource.SetDataSource;
import com.valrerio.data.datasource.StaticDataSource;
import com.valrerio.set.datasource.SubSetDataSource;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.dom4j.tree.DefaultAttribute;
import org.dom4j.tree.DefaultElement;

/**
 *	work like SQL general instruction.
 */
public class GeneralSet extends DNObject implements Serializable, Xmlable {

	private static final long serialVersionUID = -56568076674685471L;

	
	private String connKey; // 使用的数据库连接
	private String parent; // 父集合的名字
	private List params; // 参数
	private SetDataSource dataSource; // 数据源
	private String desc;
	private boolean containsSub;

	public boolean staticSet(Header header) {
		SetDataSource object = this.fetchDataSourceX();
		return object.staticDataSource(header);
	}

	public SetDataSet fetchResultSet(Header header, Map params) {
		SetDataSource mds = this.fetchDataSourceX();
		return mds.fetchResultSet(header, params);
	}

	public String fetchSql(Header header, Connection conn, Map params) {
		SetDataSource mds = this.fetchDataSourceX();
		return mds.fetchSql(header, conn, params);
	}

	/**
	 * A new composite is built on every call; for a set "orders" with containsSub true the list is
	 * the own data source followed by a SubSetDataSource keyed "orders", otherwise the own data
	 * source alone, even when that is null.
	 */
	public SetDataSource fetchDataSourceX() {
		List dataSources = new ArrayList();
		dataSources.add(this.getDataSource());
		if (this.containsSub) {
			SubSetDataSource subDs = this.createSubDataSource();
			dataSources.add(subDs);
		}
		return new MultiDataSource(dataSources);
	}

	private SubSetDataSource createSubDataSource() {
		SubSetDataSource subDs = new SubSetDataSource();
		subDs.setSetKey(this.getName());
		return subDs;
	}

	/**
	 * Resolution order: own connKey if non-empty, then the key resolved for the named parent set,
	 * recursing up its chain, then the volume config. For example, set A with no key whose parent
	 * B holds "k1" yields "k1"; if B cannot be found, the config key is used.
	 */
	public String getConnKeyX(Header header) {
		if (StringUtils.isEmpty(this.getConnKey())) {
			String parent = this.getParent();
			if (StringUtils.isEmpty(parent)) {
				return this.getConnKeyFromConfig(header);
			}
			GeneralSet set = this.getGeneralSet(header, parent);
			if (set == null) {
				return this.getConnKeyFromConfig(header);
			}
			return set.getConnKeyX(header);
		}
		return this.getConnKey();
	}

	private String getConnKeyFromConfig(Header header) {
		Config config = ConfigManager.getInstance().getByVolume(
				header.getTargetVolume());
		if (config == null) {
			// A volume with no set config is treated as an error rather than yielding an empty
			// key.
			throw new IllegalStateException(
					"集合不能获取数据库连接(可能的原因:不能获取卷的集合配置信息)");
		}
		return config.getConnKey();
	}

	public GeneralSet getGeneralSet(Header header, String key) {
		DNServerHelper server = new DNServerHelper(header, null);
		return server.getGeneralSet(key);
	}

	/**
	 * A null data source gives false. A BdoDataSource must confirm it can return SQL for the
	 * resolved connection key; other source types pass that step. With containsSub set, the result
	 * then depends on every child set, checked recursively.
	 */
	public boolean canReturnSql(Header header) {
		SetDataSource dataSource = this.getDataSource();
		if (dataSource != null) {
			if (dataSource instanceof BdoDataSource) {
				BdoDataSource bdoDataSource = (BdoDataSource) dataSource;
				boolean canReturnSql = false;

				canReturnSql = bdoDataSource
						.canReturnSql(header, this.getConnKeyX(header));

				if (!canReturnSql) {
					return false;
				}
			}
			if (this.containsSub) {
				return this.isSubCanReturnSql(header);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean isSubCanReturnSql(Header header) {
		GeneralSet[] children = this.children(header);
		// A null array or null entries count as passing, so a set with no children returns true.
		for (int i = 0; children != null && i < children.length; i++) {
			if (children[i] != null && !children[i].canReturnSql(header)) {
				return false;
			}
		}
		return true;
	}

	public AbstractMetadata _fetchSelfMetadata() {
		return new DNSetMetadata();
	}

	public AbstractMetadata fetchMetadata() {
		return new DNSetMetadata();
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public GeneralSet[] children(Header header) {
		String setName = this.getName();
		return GeneralSet.children(header, setName);
	}

	public static GeneralSet[] children(Header header, String setName) {
		DNServerHelper dnServer = new DNServerHelper(header, null);
		return dnServer.getGeneralSets(setName);
	}

	/**
	 * Null stays null; otherwise a new array is built from the list each call.
	 */
	public SetParam[] getParams() {
		if (params == null) {
			return null;
		}
		return (SetParam[]) params.toArray(new SetParam[0]);
	}

	public void setParams(SetParam[] params) {
		if (params == null) {
			this.params = null;
		} else {
			// Arrays.asList returns a fixed-size list backed by the given array, so later changes
			// to that array's elements show through here.
			this.params = Arrays.asList(params);
		}
	}

	/**
	 * A SubSetDataSource is re-keyed with the current name on every read, so it follows renames of
	 * the set.
	 */
	public SetDataSource getDataSource() {
		if (this.dataSource instanceof SubSetDataSource) {
			SubSetDataSource ds = (SubSetDataSource) this.dataSource;
			ds.setSetKey(this.name);
		}
		return dataSource;
	}

	/**
	 * Reads the field directly, so unlike getDataSource it does not re-key a SubSetDataSource.
	 */
	public List fetchDataSources() {
		List list = new ArrayList();
		list.add(this.dataSource);
		if (this.containsSub) {
			list.add(this.createSubDataSource());
		}
		return list;
	}

	public void setDataSource(SetDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Missing attributes fall back to empty strings and false; params is replaced only when
	 * SetParam children exist, otherwise the earlier list is kept.
	 */
	public void fromXml(Element node) {
		parent = XmlHelper.attrValue("parent", node, "");
		connKey = XmlHelper.attrValue("connKey", node, "");
		containsSub = XmlHelper.booleanAttrValue("containsSub", node, false);
		List nodesSetParam = node.elements("SetParam");
		if (nodesSetParam != null && !nodesSetParam.isEmpty()) {
			List params = new ArrayList();
			for (int i = 0; i < nodesSetParam.size(); i++) {
				Element nodeSetParam = (Element) nodesSetParam.get(i);
				SetParam param = new SetParam();
				param.fromXml(nodeSetParam);
				params.add(param);
			}
			this.params = params;
		}
		Element ele = node.element("SetDataSource");
		if (ele != null) {
			// Type 10 builds a StaticDataSource, 20 a BdoDataSource, and 30 or 50 an
			// EmptyDataSource that forces containsSub to true; any other value leaves the current
			// data source in place, which is then read from the element if it is not null.
			int dataSourceType = XmlHelper.intAttrValue("type", ele, 0);
			switch (dataSourceType) {
			case 10:
				dataSource = new StaticDataSource();
				break;

			case 20:
				dataSource = new BdoDataSource();
				break;

			case 30:
				dataSource = new EmptyDataSource();
				containsSub = true;
				break;
			case 50:
				dataSource = new EmptyDataSource();
				containsSub = true;
				break;
			default:
				break;
			}
			if (dataSource != null) {
				dataSource.fromXml(ele);
			}
		}
	}

	/**
	 * Params and the data source are written the way fromXml reads them. Attributes are written
	 * only when non-empty or true.
	 */
	public Element toXml() {
		Element node = new DefaultElement("GeneralSet");
		// parent is skipped when blank, including whitespace only, while connKey below is skipped
		// only when empty.
		if (StringUtils.isNotBlank(this.parent)) {
			node.add(new DefaultAttribute("parent", this.parent));
		}
		if (StringUtils.isNotEmpty(this.connKey)) {
			node.addAttribute("connKey", this.connKey);
		}
		if (this.params != null && !this.params.isEmpty()) {
			for (int i = 0; i < this.params.size(); i++) {
				SetParam param = (SetParam) this.params.get(i);
				node.add(param.toXml());
			}
		}

		if (this.getDataSource() != null) {
			Element ds = this.getDataSource().toXml();
			ds.setName("SetDataSource");
			// A type is added only when the data source did not write one: "10" for a
			// StaticDataSource, "20" for any other class.
			if (ds.attribute("type") == null) {
				ds.addAttribute("type", this.getDataSource() instanceof StaticDataSource ? "10" : "20");
			}
			node.add(ds);
		}
		if (this.containsSub) {
			node.addAttribute("containsSub", String.valueOf(this.containsSub));
		}
		return node;
	}

	public String getConnKey() {
		return connKey;
	}

	public void setConnKey(String connKey) {
		this.connKey = connKey;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isContainsSub() {
		return containsSub;
	}

	public void setContainsSub(boolean containsSub) {
		this.containsSub = containsSub;
	}
}

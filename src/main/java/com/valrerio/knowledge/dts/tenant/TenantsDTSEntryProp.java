/*
 * Keeps the tenant entries of a transfer together with kDBType and kVersion strings, and converts
 * the whole set to and from a "tenants" dom4j element. toElement writes the two strings through
 * IOUtil and then adds one child per non-null tenant. fromElement reads the strings back and
 * builds a fresh TenantDtsProp from each child element. getTenantIds and getTaskCount walk the
 * same list and skip null entries.
 */
package com.valrerio.knowledge.dts.tenant;

import com.valrerio.knowledge.dts.IDTSCounter;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.toolkit.io.IXMLSeriable;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class TenantsDTSEntryProp implements IDTSCounter, IXMLSeriable {
	private List<TenantDtsProp> tenants = null;
	private String kDBType = null;
	private String kVersion = null;

	public TenantsDTSEntryProp() {
		super();

		tenants = new ArrayList<TenantDtsProp>();
		// "-1" and "0.0" are also the fallbacks fromElement uses when the element lacks these
		// values.
		this.kDBType = "-1";
		this.kVersion = "0.0";
	}

	public String getkDBType() {
		return kDBType;
	}

	public String getkVersion() {
		return kVersion;
	}

	public void setkDBType(String kDBType) {
		this.kDBType = kDBType;
	}

	public void setkVersion(String kVersion) {
		this.kVersion = kVersion;
	}

	/**
	 * Null is accepted and stored as is. The return value is the new size, e.g. 3 after the third
	 * append.
	 */
	public int appendTenant(TenantDtsProp tenant) {
		tenants.add(tenant);

		return tenants.size();
	}

	public void fromElement(Element element) {
		if (element == null)
			return;

		kDBType = IOUtil.getStringValue(element, "kDBType", "-1");
		kVersion = IOUtil.getStringValue(element, "kVersion", "0.0");

		Element oEle = null;
		// Parsed tenants are appended to the current list rather than replacing it, so calling
		// fromElement twice on one element doubles the entries.
		List<?> list = element.elements();
		TenantDtsProp tenant = null;
		if ((list == null) || (list.size() <= 0)) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			oEle = (Element) list.get(i);
			if (oEle == null) {
				continue;
			}
			tenant = new TenantDtsProp();
			tenant.fromElement(oEle);
			tenants.add(tenant);
		}
	}

	public String[] getTenantIds() {
		TenantDtsProp tenant = null;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < tenants.size(); i++) {
			tenant = tenants.get(i);
			// Blank ids are dropped, so the array can be shorter than the tenant list.
			if ((tenant == null) || (StringUtils.isBlank(tenant.getTenantId())))
				continue;
			list.add(tenant.getTenantId());
		}

		return list.toArray(new String[0]);
	}

	public Element toElement() {
		TenantDtsProp tenant = null;
		Element result = DocumentHelper.createElement("tenants");
		IOUtil.setStringValue(result, "kDBType", kDBType);
		IOUtil.setStringValue(result, "kVersion", kVersion);
		for (int i = 0; i < tenants.size(); i++) {
			tenant = tenants.get(i);
			if (tenant == null)
				continue;
			result.add(tenant.toElement());
		}

		return result;
	}

	public int getTaskCount() {
		int result = 0;
		TenantDtsProp tenant = null;
		for (int i = 0; i < tenants.size(); i++) {
			tenant = tenants.get(i);
			if (tenant == null) {
				continue;
			}
			result += tenant.getTaskCount();
		}
		return result;
	}
}

package com.valrerio.set;

import com.valrerio.dnserver.DNService;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.GeneralSet;
import com.valrerio.knowledge.pool.DNSetPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.util.SetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Looks up the sets of the header's volume in the set pool.
 */
public class DNServerHelper {
	private Header header;

	/**
	 * Only the header is kept. Lookups always use its target volume.
	 */
	public DNServerHelper(Header header, DNService service) {
		this.header = header;
	}

	/**
	 * The rows of the named set with no parameter values, or null when it yields none.
	 */
	public static String[][] getSets(String setName, Header header) {
		// The empty map means the set is evaluated without any parameter values.
		return SetUtil.getSetDatas(header, setName, new HashMap());
	}

	public GeneralSet getGeneralSet(String name) {
		DNObject obj = DNSetPool.getInstance().getDNObjectByName(header.getTargetVolume(), name);
		// A name that resolves to an object other than a GeneralSet returns null, the same as an
		// unknown name.
		return obj instanceof GeneralSet ? (GeneralSet) obj : null;
	}

	/**
	 * The sets whose parent is the named set.
	 */
	public GeneralSet[] getGeneralSets(String parentName) {
		List list = new ArrayList();
		DNObject[] objs = DNSetPool.getInstance().getAllObject(header.getTargetVolume());
		for (int i = 0; objs != null && i < objs.length; i++) {
			// Parent names are compared ignoring case. A null parentName or a null pool result
			// gives an empty array, never null.
			if (objs[i] instanceof GeneralSet && parentName != null
					&& parentName.equalsIgnoreCase(((GeneralSet) objs[i]).getParent())) {
				list.add(objs[i]);
			}
		}
		return (GeneralSet[]) list.toArray(new GeneralSet[0]);
	}
}

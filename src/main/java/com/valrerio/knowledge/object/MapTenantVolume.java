/*
 * A registered data object, named "mapTenantVolume" in the DataNew namespace, that declares no
 * fields of its own. A new MapTenantVolumeMetadata describes its stored layout, and createObject
 * returns this same instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "mapTenantVolume")
public class MapTenantVolume extends DNObject implements IConfigCreator<DNObject>{

	private static final long serialVersionUID = -3453253180475910141L;

	public MapTenantVolume() {
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new MapTenantVolumeMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
	
}

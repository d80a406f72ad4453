package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

/**
 * Role mapping class;  When using configuration mode, this class can be inherited to get role details
 */
public class RoleMap extends BaseEntityMap {
    /**
     * Tenant
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, order = 40)
    private MapField tenantId;

    /**
     * Null when no tenant mapping is configured; the SQL helpers check for null before using it.
     */
    public final MapField getTenantId() {
        return this.tenantId;
    }

    /**
     * Setting up tenant support
     */
    protected final void setTenantId(MapField tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * The fields that need to be queried;
     *
     * @param escapeFormat Attribute delimiter
     */
    @Override
    public String getSelectFields(String escapeFormat) {
        return this.getSelectFields(escapeFormat, id, name, tenantId);
    }
}

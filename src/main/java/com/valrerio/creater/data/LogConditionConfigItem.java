/*
 * Wraps a single log configuration element from the DataNew namespace and exposes it read-only.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.log.LogConfigItem;

public class LogConditionConfigItem {
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private LogConfigItem log;

    public final LogConfigItem getLog() {
        return log;
    }
}

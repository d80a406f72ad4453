/*
 * Interface for components that save a BusinessDataObject using save properties and a header, and
 * expose their own writer parameters.
 */
package com.valrerio.bdo;

import com.valrerio.knowledge.privilege.Header;

import java.util.Properties;

public interface BDOWriter {

    public java.util.Properties getWriterParams();

    public boolean write(BusinessDataObject source, Properties aSaveProperties,
                         Header header);

}

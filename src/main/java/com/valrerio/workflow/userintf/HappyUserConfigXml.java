/*
 * Root object the XML reader fills from a user configuration file: a db element and then a user
 * element, in the order given by the annotation values 10 and 20.
 */
package com.valrerio.workflow.userintf;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;

final class HappyUserConfigXml {
  @ObjectElement(namespaceType = NamespaceType.DataNew, order = 10)private DbConfigItem db;
  @ObjectElement(namespaceType = NamespaceType.DataNew, order = 20)private UserConfigItem user;

  public HappyUserConfigXml() {
  }

  public final DbConfigItem getDb() {
    return db;
  }

  public final UserConfigItem getUser() {
    return user;
  }
}

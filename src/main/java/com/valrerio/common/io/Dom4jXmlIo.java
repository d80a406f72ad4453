/*
 * Marker interface that adds no methods to ObjectIo.
 */
package com.valrerio.common.io;

public interface Dom4jXmlIo extends ObjectIo {

}

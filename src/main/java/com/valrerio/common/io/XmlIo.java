package com.valrerio.common.io;

/**
 * 标识：xmlio标准<br>
 */
public interface XmlIo extends ObjectIo {

}

/*
 * Declares a public class in this package that has no fields or methods.
 */
package com.valrerio.creater.data.impl;

public class XmlTreeGen {
}

/*
 * Declares six named constants for ways of reading XML data.
 */
package com.valrerio.creater.data.impl;

public enum XmlReadMode {
    Auto,
    ReadSchema,
    IgnoreSchema,
    InferSchema,
    DiffGram,
    Fragment,
}

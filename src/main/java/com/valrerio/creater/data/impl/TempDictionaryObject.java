/*
 * Wraps a string-to-string map passed in at construction, marked with the Dictionary annotation,
 * and exposes it through a getter.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.annotation.Dictionary;

import java.util.HashMap;

public class TempDictionaryObject {
    public TempDictionaryObject(HashMap<String, String> temp) {
        this.temp = temp;
    }

    @Dictionary
    private HashMap<String, String> temp;

    public final HashMap<String, String> getTemp() {
        return temp;
    }
}

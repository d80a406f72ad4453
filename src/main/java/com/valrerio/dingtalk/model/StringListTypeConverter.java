/*
 * List converter fixed to String elements by passing String.class to BaseListTypeConverter.
 */
package com.valrerio.dingtalk.model;

public class StringListTypeConverter extends BaseListTypeConverter<String> {

    public StringListTypeConverter() {
        super(String.class);
    }
}

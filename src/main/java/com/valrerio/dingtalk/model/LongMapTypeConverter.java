/*
 * Map converter fixed to Long values by passing Long.class up; UserInfo uses it for orderInDepts.
 */
package com.valrerio.dingtalk.model;

public class LongMapTypeConverter extends BaseMapTypeConverter<Long> {

    public LongMapTypeConverter() {
        super(Long.class);
    }
}

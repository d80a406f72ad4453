/*
 * Converts between Locale values and hyphen-separated text such as "zh-CN". Parsing splits the
 * text on hyphens into language, country and variant, and output replaces the underscores of
 * Locale.toString with hyphens.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;

import java.util.Locale;

/**
 * Locale的ObjectConverter类实现，输出时_转成-
 */
public class LocaleTypeConveter extends ObjectTypeConverter {

    @Override
    public Object convertFromString(String text, ReadSettings settings) {
        // One to three parts pick the matching Locale constructor; "en-US" gives language en and
        // country US. Any other count, or an exception from the constructor, goes to
        // throwToolkitException. The text must be non-null.
        String[] parts = text.split("\\-");
        switch (parts.length) {
            case 1:
                try {
                    return new Locale(parts[0]);
                } catch (Exception e) {
                    DataNewDebug.throwToolkitException(e.getMessage(), this);
                    break;
                }
            case 2:
                try {
                    return new Locale(parts[0], parts[1]);
                } catch (Exception e) {
                    DataNewDebug.throwToolkitException(e.getMessage(), this);
                    break;
                }
            case 3:
                try {

                    return new Locale(parts[0], parts[1], parts[2]);
                } catch (Exception e) {
                    DataNewDebug.throwToolkitException(e.getMessage(), this);
                    break;
                }
            default:
                DataNewDebug.throwToolkitException("参数格式错误！", null);
                break;
        }
        // Reached only if throwToolkitException returns without throwing, in which case the result
        // is Locale.CHINA.
        return Locale.CHINA;
    }

    public String convertToString(Object value, WriteSettings settings) {
        // A Locale printing "zh_CN" is written as "zh-CN"; value must be non-null.
        String str = value.toString();
        str = str.replaceAll("\\_", "\\-");
        return str;
    }

}

/*
 * Singleton ID resolver for volume and parent ID fields. It returns a null, empty or "0" value
 * unchanged and otherwise defers to the base ID resolver in both directions.
 */
package com.valrerio.knowledge.dts;

import com.google.common.base.Strings;

/**
 * 数据包ID解析器
 */
public class DefaultVolumeIdResolver extends DefaultIdResolver {
    /**
     * 单例对象
     */
    private static final DefaultVolumeIdResolver instance = new DefaultVolumeIdResolver();

    /**
     * 返回数据包ID解析器
     *
     * @return 数据包ID解析器
     */
    public static DefaultVolumeIdResolver getVolumeInstance() {
        return instance;
    }

    @Override
    public String resolve(String... params) {
        //parentid为空字符串或者为0时，原样返回
        if (Strings.isNullOrEmpty(params[2]) || params[2].equals("0")) {
            // The value is read from params[2], so callers must pass at least three parameters;
            // "0", for example, comes back as "0" rather than being mapped.
            return params[2];
        }

        return super.resolve(params);
    }

    @Override
    public String unResolve(String... params) {
        return super.unResolve(params);
    }

    /**
     * 取得单例对象
     *
     * @return 表解析器
     */
    public static DefaultIdResolver getInstance() {
        return DefaultVolumeIdResolver.getVolumeInstance();
    }

}

/*
 * Resolver for image-table IDs that returns the built-in image IDs unchanged in both directions
 * and sends all others to the base ID resolver. The list of built-in IDs is static and is filled
 * by the constructor, which getImageInstance calls on first use.
 */
package com.valrerio.knowledge.dts;

import java.util.ArrayList;
import java.util.List;

/**
 * 镜像表ID解析器<br>
 * 该解析器用于解析一些内置的镜像ID，这些ID原样返回
 */
public class ImageIdResolver extends DefaultIdResolver {
    /**
     * 单例对象
     */
    private static ImageIdResolver instance = null;

    /**
     * 内置镜像ID列表
     */
    private final static List<String> sysImageIds = new ArrayList<String>();

    /**
     * 私有构造函数
     */
    private ImageIdResolver() {
        sysImageIds.add("dn_sys_funcs_normal");
        sysImageIds.add("1");
    }

    /**
     * 返回镜像表本地ID辅助解析器
     *
     * @return 镜像ID解析器
     */
    public final static ImageIdResolver getImageInstance() {
        if (instance == null) {
            instance = new ImageIdResolver();
        }

        return instance;
    }

    @Override
    public String resolve(String... params) {
        // params[2] 为ID值
        if (sysImageIds.contains(params[2])) {
            return params[2];
        }

        return super.resolve(params);
    }

    @Override
    public String unResolve(String... params) {
        // Unlike resolve, which tests params[2], the reverse direction tests params[1], so each
        // direction needs its value in that position.
        String fieldValue = params[1];

        if (sysImageIds.contains(fieldValue)) {
            return fieldValue;
        }

        return super.unResolve(params);
    }

    public static DefaultIdResolver getInstance() {
        return getImageInstance();
    }

}

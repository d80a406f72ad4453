/*
 * Holds the settings of a DbUploadProcessor as annotated simple attributes. Both flags default to
 * true, and the context name has no default. createObject turns the settings into a processor.
 */
package com.valrerio.creater.data.upload;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IUploadProcessor;
import com.valrerio.creater.data.annotation.UploadProcessorConfig;

/**
 * DbUploadProcessor 配置信息
 */
@UploadProcessorConfig(namespaceType = NamespaceType.DataNew,
        createDate = "2017-03-23",
        author = "devA",
        description = "将上传文件存入SYS_ATTACHMENT表")
public class DbUploadProcessorConfig implements IConfigCreator<IUploadProcessor> {
    /**
     * 是否向浏览器输出文件的原始名称，如果为{@code false}则文件没有扩展名
     */
    @SimpleAttribute(defaultValue = "true")
    private boolean outputFileName;
    /**
     * 是否缓存文件
     */
    @SimpleAttribute(defaultValue = "true")
    private boolean cacheFile;
    /**
     * 数据库上下文名称
     */
    @SimpleAttribute
    private String context;

    @Override
    public IUploadProcessor createObject(Object... args) {
        // Any args are ignored; each call builds a fresh processor that copies the current three
        // values.
        return new DbUploadProcessor(this);
    }

    /**
     * 是否向浏览器输出文件的原始名称，如果为{@code false}则文件没有扩展名
     */
    public final boolean isOutputFileName() {
        return outputFileName;
    }

    /**
     * 是否缓存文件
     */
    public final boolean isCacheFile() {
        return cacheFile;
    }

    /**
     * 数据库上下文名称
     */
    public final String getContext() {
        return context;
    }

}

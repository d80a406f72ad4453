/*
 * Configuration holder for a structured message body. It covers the title, repeated form key/value
 * rows, rich text, content, an image with its file position, a file count and an author, each
 * bound from the DataNew namespace. It has no setters and no logic of its own. Evaluating the
 * expressions is left to the code that reads the getters.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.JuelConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息内容实体类，用于消息发送时的消息内容设置
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class BodyConfigItem {
    /**
     * 获取消息标题的表达式
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem title;

    /**
     * 获取标题栏表单的集合对象，标题栏中没有数据时可以忽略该内容
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, objectType = FormConfigItem.class, isMultiple = true)
    private ArrayList<FormConfigItem> form;

    /**
     * 获取富文本内容
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private RichConfigItem rich;

    /**
     * 获取消息内容的表达式
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem content;

    /**
     * 获取图片资源的属性类，其中包括了文件的位置标识
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private FileConfigItem image;

    /**
     * 获取文件附件数量的表达式
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem fileCount;

    /**
     * 获取文件的作者信息的属性类
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem author;

    public final JuelConfigItem getTitle() {
        return title;
    }

    // Returns the bound list itself rather than a copy, so changes made through it affect this
    // item.
    public final List<FormConfigItem> getForm() {
        return form;
    }

    public final RichConfigItem getRich() {
        return rich;
    }

    public final JuelConfigItem getContent() {
        return content;
    }

    // The returned item also carries the position that executePositionJuel uses to resolve the
    // image path.
    public final FileConfigItem getImage() {
        return image;
    }

    // An expression, not a number. Its string result still has to be converted by whoever
    // evaluates it.
    public final JuelConfigItem getFileCount() {
        return fileCount;
    }

    public final JuelConfigItem getAuthor() {
        return author;
    }
}

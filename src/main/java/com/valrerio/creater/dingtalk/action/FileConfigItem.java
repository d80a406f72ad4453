/*
 * A JUEL file-path expression extended with a position attribute. The position defaults to xml and
 * tells executePositionJuel which application directory to prefix.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.JuelConfigItem;

/**
 * 文件路径实体类
 */
@SuppressWarnings("unused")
public class FileConfigItem extends JuelConfigItem {
    /**
     * 获取文件的位置标识属性值
     */
    @SimpleAttribute(defaultValue = "xml")
    protected FilePosition position;

    public final FilePosition getPosition() {
        return position;
    }

    public final void setPosition(FilePosition position) {
        this.position = position;
    }
}

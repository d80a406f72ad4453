package com.valrerio.knowledge.object;

import org.dom4j.Element;
import org.dom4j.tree.DefaultAttribute;
import org.dom4j.tree.DefaultElement;

/**
 * 快捷方式信息类。<br> 包含以下字段：<br> targetId 字符串类型 目标ID<br> targetName 字符串类型
 * 目标名称<br> targetType 字符串类型 目标类型标识，对于快捷方式就是定义类型<br> parentId 字符串类型 父目录ID<br>
 * description 字符串类型 文档描述<br>
 */
public class Shortcut extends DNObject {

    /**
     * 缺省序列ID
     */
    private static final long serialVersionUID = -4970733427193060166L;

    /**
     * 目标ID
     */
    private String targetId;

    /**
     * 目标名称
     */
    private String targetName;

    /**
     * 目标别名
     */
    private String targetAlias;

    /**
     * 目标类型
     */
    private String targetType;

    /**
     * 父目录ID
     */
    private String parentId;

    /**
     * 目标说明
     */
    private String description;

    /**
     * 获取目标类型
     *
     * @return 返回指删快捷方式所指目标类型
     */
    public String getTargetType() {
        return targetType;
    }

    /**
     * 设置目标id
     *
     * @param id 目标id
     */
    public void setTargetId(String id) {
        targetId = id;
    }

    /**
     * 设置目标类型
     *
     * @param type 目标类型
     */
    public void setTargetType(String type) {
        targetType = type;
    }

    /**
     * 设置描述
     *
     * @param desc 描述
     */
    public void setDescription(String desc) {
        description = desc;
    }

    /**
     * 设置父目录ID
     *
     * @param id 父目录id
     */
    public void setParentId(String id) {
        parentId = id;
    }

    /**
     * 设置目标名称
     *
     * @param name 目标名称
     */
    public void setTargetName(String name) {
        targetName = name;
    }

    /**
     * 设置目标别名
     *
     * @param alias 目标别名
     */
    public void setTargetAlias(String alias) {
        this.targetAlias = alias;
    }

    /**
     * 获取目标id
     *
     * @return 目标id
     */
    public String getTargetId() {
        return targetId;
    }

    /**
     * 获取描述
     *
     * @return 描述
     */
    public String getDescription() {
        return description;
    }

    /**
     * 获取父目录id
     *
     * @return 父目录id
     */
    public String getParentId() {
        return parentId;
    }

    /**
     * 获取目标名称
     *
     * @return 目标名称
     */
    public String getTargetName() {
        return targetName;
    }

    /**
     * 获取目标别名
     *
     * @return 目标别名
     */
    public String getTargetAlias() {
        return targetAlias;
    }

    public AbstractMetadata _fetchSelfMetadata() {
        return new ShortcutMetadata();
    }

    /**
     * 将快捷方式信息输出为Element对象
     *
     * @return Element对象
     */
    public Element writeXML() {
        // The keys written here must match those read in readXML; alias is written but targetAlias
        // is not, so targetAlias does not survive a write/read round trip.
        Element e = new DefaultElement("shortcut");
        e.add(new DefaultAttribute("id", this.getId()));
        e.add(new DefaultAttribute("name", this.getName()));
        e.add(new DefaultAttribute("alias", this.getAlias()));
        e.add(new DefaultAttribute("targetId", targetId));
        e.add(new DefaultAttribute("targetName", targetName));
        e.add(new DefaultAttribute("targetType", targetType));
        e.add(new DefaultAttribute("parentId", parentId));
        e.add(new DefaultAttribute("description",
                description));
        return e;
    }

    /**
     * 从element中读取信息填充自己
     *
     * @param element Element对象
     */
    public void readXML(Element element) {
        // A null element leaves every field unchanged.
        if (element != null) {
            this.id = element.attributeValue("id");
            this.name = element.attributeValue("name");
            // Alias goes through the setter, while id and name are assigned directly to the
            // inherited fields.
            this.setAlias(element.attributeValue("alias"));
            this.targetId = element.attributeValue("targetId");
            this.targetName = element.
                    attributeValue("targetName");
            this.targetType = element.
                    attributeValue("targetType");
            this.parentId = element.
                    attributeValue("parentId");
            this.description = element.
                    attributeValue("description");
        }
    }

}

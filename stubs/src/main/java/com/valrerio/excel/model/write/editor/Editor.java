/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;
import com.valrerio.midway.write.editor.ButtonEditorImpl;
import com.valrerio.midway.write.editor.IEditor;

/**
 * The control a fill-in cell is edited with:
 * {@code <Editor type="text|table|tree|button|seq|file" defVisibled="true" .../>}.
 */
public class Editor implements IEditor, java.io.Serializable {

    private boolean defVisibled = true;

    public static Editor create(Element ele) {
        String type = ele.attributeValue("type", "text");
        Editor editor;
        if ("table".equals(type)) {
            editor = new TableEditor();
        } else if ("tree".equals(type)) {
            editor = new TreeEditor();
        } else if ("button".equals(type)) {
            editor = new ButtonEditorImpl();
        } else if ("seq".equals(type)) {
            editor = new SeqEditor();
        } else if ("file".equals(type)) {
            editor = new FileEditor();
        } else {
            editor = new Editor();
        }
        editor.readAttrs(ele);
        return editor;
    }

    public void setDefVisibled(boolean defVisibled) {
        this.defVisibled = defVisibled;
    }

    protected String type() {
        return "text";
    }

    protected void readAttrs(Element ele) {
        defVisibled = ModelUtil.attrBool(ele, "defVisibled", true);
    }

    protected void writeAttrs(Element ele) {
        ModelUtil.attr(ele, "defVisibled", defVisibled);
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Editor");
        ele.addAttribute("type", type());
        writeAttrs(ele);
        return ele;
    }
}

/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

import org.dom4j.Element;

/** A button; it holds no data, and may start a workflow ({@code <WorkFlow>} child). */
public class ButtonEditor extends Editor {

    private EditorWorkFlow workFlow;

    public EditorWorkFlow getWorkFlow() {
        return workFlow;
    }

    protected String type() {
        return "button";
    }

    protected void readAttrs(Element ele) {
        super.readAttrs(ele);
        Element wf = ele.element("WorkFlow");
        if (wf != null) {
            workFlow = new EditorWorkFlow();
            workFlow.read(wf);
        }
    }

    protected void writeAttrs(Element ele) {
        super.writeAttrs(ele);
        if (workFlow != null) {
            ele.add(workFlow.write());
        }
    }
}

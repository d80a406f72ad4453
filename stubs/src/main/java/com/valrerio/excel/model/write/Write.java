/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

import com.valrerio.excel.model.write.linkage.Linkage;

/**
 * The fill-in definition of a cell:
 * {@code <Write><General .../><Linkage .../><Updates><Update .../></Updates></Write>}.
 */
public class Write implements java.io.Serializable {

    private General general;
    private Linkage linkage;
    private List updates;

    public General getGeneral() {
        return general;
    }

    public Linkage getLinkage() {
        return linkage;
    }

    /** The table updates attached to this cell (a list of DBUpdate). */
    public List getUpdates() {
        return updates;
    }

    public void setUpdates(List updates) {
        this.updates = updates;
    }

    public void read(Element ele) {
        Element e = ele.element("General");
        if (e != null) {
            general = new General();
            general.read(e);
        }
        e = ele.element("Linkage");
        if (e != null) {
            linkage = new Linkage();
            linkage.read(e);
        }
        e = ele.element("Updates");
        if (e != null) {
            updates = new ArrayList();
            for (Object o : e.elements("Update")) {
                DBUpdate update = new DBUpdate();
                update.read((Element) o);
                updates.add(update);
            }
        }
    }

    public Element write() {
        Element ele = DocumentHelper.createElement("Write");
        if (general != null) {
            ele.add(general.write());
        }
        if (linkage != null) {
            ele.add(linkage.write());
        }
        if (updates != null) {
            Element e = ele.addElement("Updates");
            for (Object update : updates) {
                e.add(((DBUpdate) update).write());
            }
        }
        return ele;
    }
}

/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.write.editor;

/** A cell numbered in sequence, not typed in. */
public class SeqEditor extends Editor {

    protected String type() {
        return "seq";
    }
}

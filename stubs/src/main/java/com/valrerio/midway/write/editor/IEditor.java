/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway.write.editor;

/** The editor of a fill-in cell in a run report. */
public interface IEditor {
}

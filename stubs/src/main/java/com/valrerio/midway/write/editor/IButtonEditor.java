/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway.write.editor;

import com.valrerio.excel.model.write.editor.EditorWorkFlow;

public interface IButtonEditor extends IEditor {

    EditorWorkFlow getWorkFlow();
}

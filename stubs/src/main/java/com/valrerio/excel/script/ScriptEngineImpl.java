/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.script;

import com.valrerio.excel.engine.Formula;
import com.valrerio.excel.script.context.WriteStructContext;
import com.valrerio.midway.ICell;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.MetaStructImpl;

/**
 * Evaluates formulas over a run report: cell names read the report's cells (on the context's
 * sheet unless a sheet is named), parameters read the system variables and then the values the
 * report ran with. See Formula for what a formula may hold.
 */
public class ScriptEngineImpl {

    private final WriteStructContext context;

    public ScriptEngineImpl(WriteStructContext context) {
        this.context = context;
    }

    public WriteStructContext getContext() {
        return context;
    }

    public Object eval(String formula) {
        return Formula.eval(formula, new Formula.Resolver() {
            public Object cell(String sheet, String name) {
                MetaStructImpl struct = context.getStruct();
                if (struct == null) {
                    return null;
                }
                ISheet s = sheet != null ? struct.getSheet(sheet)
                        : context.getSheetName() != null ? struct.getSheet(context.getSheetName()) : struct.getSheet(0);
                ICell cell = s == null ? null : s.getCell(name);
                if (cell == null) {
                    return null;
                }
                return cell.getValue() == null ? "" : cell.getValue();
            }

            public Object param(String name) {
                String value = context.getSysVariable(name);
                if (value == null && context.getStruct() != null) {
                    value = context.getStruct().getParamValue(name);
                }
                return value;
            }
        });
    }
}

/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.event;

import java.util.Map;

import com.valrerio.excel.common.ParamUtil;
import com.valrerio.excel.script.ScriptEngineImpl;
import com.valrerio.excel.script.context.WriteStructContext;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.midway.MidwayCell;

/**
 * Fires an event of a cell of a run report: the event's expression (an {@code <Event>} of the
 * report cell) is evaluated over the run report, with the "name=value;..." params as variables.
 */
public class EventOperation {

    public static ExeEventResult exeEvent(Header header, IMetaStruct struct, String sheetName, String cellName,
            String eventName, String params) {
        if (struct == null) {
            return new ExeEventResult(1, "The report has not run");
        }
        ISheet sheet = sheetName == null ? struct.getSheet(0) : struct.getSheet(sheetName);
        ICell cell = sheet == null || cellName == null ? null : sheet.getCell(cellName);
        if (!(cell instanceof MidwayCell)) {
            return new ExeEventResult(1, "No cell " + sheetName + "!" + cellName);
        }
        String expression = ((MidwayCell) cell).getEvents().get(eventName);
        if (expression == null) {
            return new ExeEventResult(1, "Cell " + cellName + " has no event " + eventName);
        }
        WriteStructContext context = new WriteStructContext();
        context.setStruct((MetaStructImpl) struct);
        context.setSheetName(sheet.getName());
        Map vars = ParamUtil.getParmMap(params);
        for (Object k : vars.keySet()) {
            context.addSysVariable((String) k, (String) vars.get(k));
        }
        String formula = expression.trim();
        if (formula.startsWith("=")) {
            formula = formula.substring(1);
        }
        try {
            return new ExeEventResult(0, String.valueOf(new ScriptEngineImpl(context).eval(formula)));
        } catch (IllegalArgumentException e) {
            return new ExeEventResult(1, e.getMessage());
        }
    }
}

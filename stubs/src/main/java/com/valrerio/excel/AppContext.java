/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel;

import com.valrerio.excel.engine.ErEngineImpl;
import com.valrerio.excel.model.BookImpl;
import com.valrerio.excel.model.sheet.PropExp;

/** Hands out the engine's parts by name: "erEngine", "book" and "propExpIo", each one new. */
public class AppContext {

    public static Object getBean(String name) {
        if ("erEngine".equals(name)) {
            return new ErEngineImpl();
        }
        if ("book".equals(name)) {
            return new BookImpl();
        }
        if ("propExpIo".equals(name)) {
            return new PropExp();
        }
        throw new IllegalArgumentException("No engine part named " + name);
    }
}

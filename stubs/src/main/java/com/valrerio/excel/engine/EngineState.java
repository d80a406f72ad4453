/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.engine;

import com.valrerio.excel.script.ScriptEngineImpl;
import com.valrerio.excel.script.context.WriteStructContext;

/** What an engine evaluates against: the script engine over a run report, and its context. */
public class EngineState {

    private ScriptEngineImpl scriptEngine;
    private WriteStructContext commonContext;

    public ScriptEngineImpl getScriptEngine() {
        return scriptEngine;
    }

    public void setScriptEngine(ScriptEngineImpl scriptEngine) {
        this.scriptEngine = scriptEngine;
    }

    public WriteStructContext getCommonContext() {
        return commonContext;
    }

    public void setCommonContext(WriteStructContext commonContext) {
        this.commonContext = commonContext;
    }
}

/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.engine;

import com.valrerio.excel.script.ScriptEngineImpl;

/**
 * Evaluates formulas against the run report its state holds (cells and variables, through the
 * state's script engine, or a new one over the state's context). Without either, only formulas
 * of literal values can be evaluated.
 */
public class ErEngineImpl implements ErEngine {

    private static final Formula.Resolver NOTHING = new Formula.Resolver() {
        public Object cell(String sheet, String name) {
            return null;
        }

        public Object param(String name) {
            return null;
        }
    };

    private final EngineState state = new EngineState();

    public EngineState state() {
        return state;
    }

    public Object eval(String expression) {
        ScriptEngineImpl se = state.getScriptEngine();
        if (se == null && state.getCommonContext() != null) {
            se = new ScriptEngineImpl(state.getCommonContext());
        }
        if (se != null) {
            return se.eval(expression);
        }
        return Formula.eval(expression, NOTHING);
    }
}

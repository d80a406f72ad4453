/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.sheet;

/** The expression that gives one property of a cell its value. */
public class PropExpObj {

    private String expression;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}

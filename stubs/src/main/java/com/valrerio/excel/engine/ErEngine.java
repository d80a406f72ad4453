/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.engine;

/** Evaluates a formula (without its leading "=") of a report. */
public interface ErEngine {

    /** The formula's value; an IllegalArgumentException when it cannot be evaluated. */
    Object eval(String expression);
}

/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.sqlparser.operation;

/** Whether rows of a query can be written back, and if not, why. */
public class CheckResult {

    private final String[] checkResults;

    public CheckResult(String[] checkResults) {
        this.checkResults = checkResults;
    }

    public boolean isWritable() {
        return checkResults.length == 0;
    }

    public String[] getCheckResults() {
        return checkResults;
    }
}

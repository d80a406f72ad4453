/*
 * Orders candidate aggregate tables by their leftover column count, lowest first, for use in
 * sorting or picking a minimum. The natural ordering and the nested comparator compare the same
 * field the same way.
 */
package com.valrerio.aggregator.aggmatcher;

import java.util.Comparator;

public class AggMatchedTable implements Comparable
{

    public AggMatchedTable(JdbcSchema.Table dbTable, int columnLeft)
    {
        this.columnLeft = columnLeft;
        this.dbTable = dbTable;
    }

    public String toString()
    {
        return (new StringBuilder()).append(columnLeft).append(":").append(dbTable.getName()).toString();
    }

    public int getColumnLeft()
    {
        return columnLeft;
    }

    /**
     * Returns -1, 0 or 1 by comparing columnLeft; for example, 2 against 5 gives -1, 5 against 5
     * gives 0. Any other argument type fails the cast.
     */
    public int compareTo(Object o)
    {
        AggMatchedTable t = (AggMatchedTable)o;
        return columnLeft <= t.columnLeft ? columnLeft != t.columnLeft ? -1 : 0 : 1;
    }

    public JdbcSchema.Table getDbTable()
    {
        return dbTable;
    }

    private int columnLeft;
    private JdbcSchema.Table dbTable;

    // Nested class
    public static class AggMatchedTableComparator
        implements Comparator
    {

        /**
         * Gives the same result as compareTo, so it can be passed to Collections.min or sort calls
         * that take an explicit Comparator.
         */
        public int compare(Object o1, Object o2)
        {
            AggMatchedTable t1 = (AggMatchedTable)o1;
            AggMatchedTable t2 = (AggMatchedTable)o2;
            return t1.columnLeft <= t2.columnLeft ? t1.columnLeft != t2.columnLeft ? -1 : 0 : 1;
        }
    };
}

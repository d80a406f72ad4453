/*
 * Holds a column's name, aggregator and alias, compares them field by field with Util.equals, and
 * prints them as one labelled line.
 */
package com.valrerio.aggregator.metadata;

import com.valrerio.aggregator.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BdoColumn{
	
	private final String name;
	private final String aggregator;
	private final String alias;
	
	public BdoColumn(String name, String aggregator, String alias) {
		super();
		this.name = name;
		this.aggregator = aggregator;
		this.alias = alias;
	}
	
	/**
	 * Returns false for null, otherwise true only when all three fields match under Util.equals.
	 */
	public boolean equals(BdoColumn dstObject){
		if(dstObject == null){
			return false;
		}
		
		if (!Util.equals(name, dstObject.getName())) {
			return false;
		}		
		if (!Util.equals(aggregator, dstObject.getAggregator())){
			return false;
		}	
		if (!Util.equals(alias, dstObject.getAlias())){
			return false;
		}
		
		return true;
	}

	public String getAggregator() {
		return aggregator;
	}
	public String getAlias() {
		return alias;
	}
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// print with a two-space prefix gives, for example, "  name=amt, aggregator=sum,
		// alias=total" followed by a line break.
		StringWriter sw = new StringWriter(64);
		PrintWriter pw = new PrintWriter(sw);
		print(pw, "  ");
		pw.flush();
		return sw.toString();
	}

	public void print(PrintWriter pw, String prefix) {
		pw.print(prefix + "name=" + name + ", ");
		pw.print("aggregator=" + aggregator + ", ");
		pw.println("alias=" + alias );
		
	}
	
}

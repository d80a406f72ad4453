/*
 * Describes one query filter: a property name, an optional operator, either a single match value
 * or a list of values, and the word that joins it to the preceding filter. Each constructor that
 * takes values fills one of match and matchList and sets the other to null, though the setters can
 * later fill both. getBoundSymbol falls back to and when the stored word is null or blank, so
 * callers always receive a joining word.
 */
package com.valrerio.knowledge.storager;

import java.util.ResourceBundle;

public class Condition {
    static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
    private String propertyName; // 属性名
    private String match; //单一值
    private String[] matchList; // 多值匹配
    private String operator; //运算符号
    /**
     * Defaults to and; the four-argument constructor may overwrite it with null or blank, which
     * getBoundSymbol still reports as and.
     */
    private String boundSymbol = "and";

    public String getPropertyName() {
        return propertyName;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setMatchList(String[] matchList) {
        this.matchList = matchList;
    }

    public String getMatch() {
        return match;
    }

    public String[] getMatchList() {
        return matchList;
    }

    public Condition() {
    }

    public Condition(String propertyName) {
        this.propertyName = propertyName;
        match = null;
        matchList = null;
    }

    public Condition(String propertyName, String match) {
        this.propertyName = propertyName;
        this.match = match;
        matchList = null;
    }

    public Condition(String boundSymbol, String propertyName, String operator, String match) {
    	this.boundSymbol = boundSymbol;
    	this.propertyName = propertyName;
    	this.operator = operator;
    	this.match = match;
    	matchList = null;
    }

    public Condition(String propertyName, String operator,String match) {
    	this.propertyName = propertyName;
    	this.operator = operator;
    	this.match = match;
    	matchList = null;
    }

    public Condition(String propertyName, String[] matchList) {
        this.propertyName = propertyName;
        this.matchList = matchList;
        match = null;
    }

    public Condition(String propertyName,String operator, String[] matchList) {
        this.propertyName = propertyName;
        this.operator =operator;
        this.matchList = matchList;
        match = null;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\npropertyName=").append(propertyName);
        sb.append("\noperator=").append(operator);
        sb.append("\nmatch=").append(match);
        // A null list prints as null; otherwise each value is followed by "; ", so {a, b} prints
        // a; b; with a trailing separator.
        sb.append("\nmatchList=");
        if (matchList != null) {
            for (int i = 0; i < matchList.length; i++) {
                sb.append(matchList[i]).append("; ");
            }
        } else {
            sb.append(matchList);
        }
        return sb.toString();
    }

    public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getBoundSymbol() {
		return boundSymbol==null || boundSymbol.trim().length()<=0?"and":boundSymbol;
	}

	public void setBoundSymbol(String boundSymbol) {
		this.boundSymbol = boundSymbol;
	}



}

package com.valrerio.creater.data;

/**
 * A SQL condition with the parameters its placeholders take, in order.
 */
public interface IParamBuilder {
	String getSql();

	DbParameterList getParameters();
}

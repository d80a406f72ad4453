package com.valrerio.creater.data;

/**
 * Direction of a command or stored procedure parameter.
 */
public enum ParameterDirection {
	/**
	 * ReturnValue is set only through StoredProc.setReturnParam; addParam rejects it.
	 */
	Input, Output, InputOutput, ReturnValue
}

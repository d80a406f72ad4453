/*
 * Read-only view of a progress counter's total, current position and step size.
 */
package com.valrerio.toolkit.tools.progress;

public abstract interface IProgressGetter
{
	public int getTotal();

	public int getCurrProgress();

	public int getStep();
}

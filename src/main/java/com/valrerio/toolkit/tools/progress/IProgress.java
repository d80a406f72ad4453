/*
 * Writable side of a progress counter: set the total and position, reset, or move by one step.
 */
package com.valrerio.toolkit.tools.progress;

public abstract interface IProgress
extends IProgressGetter
{
	public void setTotal(int total);

	public void setCurrProgress(int step);

	public void reset();

	public void incCurrProgress();

	public void decCurrProgress();
}

/*
 * Holds a total, a current position and a step size. incCurrProgress and decCurrProgress move the
 * position by the step under the object's lock, while the setters write fields directly. Nothing
 * keeps the position between zero and the total.
 */
package com.valrerio.toolkit.tools.progress;

public class Progress
implements IProgress
{
	private int total = 0;
	private int currProgress = 0;

	/**
	 * Defaults to 1, so each increment advances by one unless a step is given.
	 */
	private int step = 1;

	public Progress()
	{
		reset();
	}

	public Progress(int total, int step)
	{
		// reset runs through this() before the fields are assigned, so the given total is kept.
		this();
		this.total = total;
		this.step = step;
	}

	public int getTotal()
	{
		return this.total;
	}

	public int getCurrProgress()
	{
		return this.currProgress;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public int getStep()
	{
		return this.step;
	}

	public void setCurrProgress(int progress)
	{
		this.currProgress = progress;
	}

	/**
	 * Clears total and position but keeps the step; a bar built with step 5 still moves by 5 after
	 * reset.
	 */
	public void reset()
	{
		this.total = 0;
		this.currProgress = 0;
	}

	public synchronized void incCurrProgress()
	{
		// With total 10 and step 3, three increments reach 9 and a fourth reaches 12, past the
		// total.
		this.currProgress += this.step;
	}

	public synchronized void decCurrProgress()
	{
		this.currProgress -= this.step;
	}

	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("total=").append(this.total).append("\n");
		sb.append("currProgress=").append(this.currProgress).append("\n");
		sb.append("step=").append(this.step).append("\n");
		return sb.toString();
	}
}

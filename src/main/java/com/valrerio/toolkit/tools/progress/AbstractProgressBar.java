/*
 * Adds a task name and an accumulated message buffer to the counters inherited from Progress.
 * Subclasses decide how appendCurrMessage formats text into the buffer, and getMessage returns
 * everything appended since the last flush.
 */
package com.valrerio.toolkit.tools.progress;

public abstract class AbstractProgressBar extends Progress implements IProgressBar
{
	private String taskName;
	protected StringBuffer messages = null;

	public AbstractProgressBar()
	{
		this.messages = new StringBuffer();
	}

	public AbstractProgressBar(String taskName)
	{
		// Goes through the no-argument constructor so the buffer is created.
		this();
		this.taskName = taskName;
	}

	public AbstractProgressBar(String taskName, int total, int step)
	{
		super(total, step);
		// Creates the buffer itself because this path calls the two-argument Progress constructor
		// instead of this().
		this.messages = new StringBuffer();
		this.taskName = taskName;
	}

	public abstract void appendCurrMessage(String message);

	public String getTaskName()
	{
		return this.taskName;
	}

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public synchronized void flush()
	{
		// Empties the buffer in place, keeping the same StringBuffer object.
		this.messages.setLength(0);
	}

	public String getMessage()
	{
		return this.messages.toString();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append("taskName=").append(this.taskName).append("\n");
		sb.append("messageList=\n");
		sb.append(this.messages).append("\n");

		return sb.toString();
	}
}

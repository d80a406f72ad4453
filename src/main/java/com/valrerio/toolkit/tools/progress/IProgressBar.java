/*
 * Progress counter that also carries a task name and a message text that can be appended to, read
 * and cleared.
 */
package com.valrerio.toolkit.tools.progress;

public abstract interface IProgressBar
extends IProgress
{
	public void setTaskName(String taskName);

	public String getTaskName();

	public void appendCurrMessage(String message);

	public String getMessage();

	public void flush();
}

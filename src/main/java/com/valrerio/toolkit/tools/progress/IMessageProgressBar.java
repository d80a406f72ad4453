/*
 * Progress bar whose messages can also be added as warnings or errors.
 */
package com.valrerio.toolkit.tools.progress;

public abstract interface IMessageProgressBar
extends IProgressBar
{
	public void appendWarningMessage(String message);

	public void appendErrorMessage(String message);
}

/*
 * Implements the three append methods once: each message runs through a level-specific formatter
 * hook, then the newline hook's text is added when wrapping is on. Subclasses such as
 * HTMLProgressBar supply only the formatting. The hooks are package-private, so subclasses must
 * live in this package.
 */
package com.valrerio.toolkit.tools.progress;

public abstract class MessageProgressBar
extends AbstractProgressBar
implements IMessageProgressBar
{
	abstract String formatInfoCssStyle(String message);

	abstract String formatWarningCssStyle(String message);

	abstract String formatErrorCssStyle(String message);

	abstract boolean isAutoLineWrap();

	abstract String getNewLine();

	public void appendCurrMessage(String message)
	{
		this.messages.append(formatInfoCssStyle(message));
		// The line break follows the message, so with wrapping on the buffer always ends with a
		// break.
		if (isAutoLineWrap())
		{
			this.messages.append(getNewLine());
		}
	}

	public void appendWarningMessage(String message)
	{
		this.messages.append(formatWarningCssStyle(message));
		if (isAutoLineWrap())
		{
			this.messages.append(getNewLine());
		}
	}

	public void appendErrorMessage(String message)
	{
		this.messages.append(formatErrorCssStyle(message));
		if (isAutoLineWrap())
		{
			this.messages.append(getNewLine());
		}
	}
}

/*
 * Formats progress messages as HTML: errors appear in bold red spans and warnings in bold magenta
 * spans, while info text passes unchanged. A <br> follows each message when auto line wrap is on.
 * MessageProgressBar calls the package-private hooks.
 */
package com.valrerio.toolkit.tools.progress;

public class HTMLProgressBar
extends MessageProgressBar
{
	/**
	 * Off by default, so messages run together with no break.
	 */
	private boolean autoLineWrap = false;

	public static final String HTML_NEW_LINE = "<br>";

	String formatErrorCssStyle(String message)
	{
		return getCssStyle(message, "#FF0000", "bold");
	}

	String formatInfoCssStyle(String message)
	{
		return message;
	}

	String formatWarningCssStyle(String message)
	{
		return getCssStyle(message, "#FF00FF", "bold");
	}

	String getNewLine()
	{
		return HTML_NEW_LINE;
	}

	public void setAutoLineWrap(boolean bValue)
	{
		this.autoLineWrap = bValue;
	}

	boolean isAutoLineWrap()
	{
		return this.autoLineWrap;
	}

	/**
	 * Builds, for example, <span style='color:#FF0000;font-weight:bold;'>text</span>.
	 */
	private static String getCssStyle(String message, String color, String fontWeight)
	{
		StringBuffer buf = new StringBuffer("<span style='");
		buf.append("color:").append(color).append(";");
		buf.append("font-weight:").append(fontWeight).append(";'>");
		buf.append(message);
		buf.append("</span>");
		return buf.toString();
	}
}

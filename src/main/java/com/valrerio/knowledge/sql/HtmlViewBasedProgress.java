/*
 * A progress bar that turns its messages into HTML before passing them to HTMLProgressBar.
 * Newlines become <BR>, and warnings are wrapped in a bold red span. Both message methods are
 * synchronized on the instance.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.toolkit.tools.progress.HTMLProgressBar;

import org.apache.commons.lang.StringUtils;

public class HtmlViewBasedProgress extends HTMLProgressBar {

	public static final String HTML_LINE_SEPARATOR = "<BR>";

	public HtmlViewBasedProgress() {
		super();
	}

	public HtmlViewBasedProgress(String taskName) {
		super();
	}

	public HtmlViewBasedProgress(String taskName, int total) {
		super();
	}

	public synchronized void appendCurrMessage(String message) {
		// Blank messages are dropped. Other text is passed through transfer so that it ends with
		// exactly one trailing <BR>.
		if (!StringUtils.isBlank(message))
			super.appendCurrMessage(transfer(message, true));

	}

	public synchronized void appendWarningMessage(String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("<span style='font-weight:bold;color:#FF0000;'>");
		// Converting with false drops one trailing newline, so the <BR> after the span is the only
		// break. Example: "Disk full\n" becomes the span around "Disk full", followed by <BR>.
		sb.append(transfer(message, false));
		sb.append("</span>").append(HTML_LINE_SEPARATOR);
		appendCurrMessage(sb.toString());
	}

	/**
	 * Converts line breaks to HTML line separators, adding or dropping a trailing one.
	 */
	private static String transfer(String message, boolean appendLineSeparator) {
		// Blank input gives null, so no <BR> is produced.
		if (StringUtils.isBlank(message))
			return null;

		StringBuffer sb = new StringBuffer(message);
		boolean endsWithNewline = message.endsWith("\n");
		if (appendLineSeparator) {
			if (!endsWithNewline)
				sb.append("\n");
		} else {
			if (endsWithNewline)
				sb.deleteCharAt(sb.length() - 1);
		}
		// Example: "a\nb" with appendLineSeparator true becomes "a<BR>b<BR>".
		return sb.toString().replaceAll("\n", HTML_LINE_SEPARATOR);

	}
}

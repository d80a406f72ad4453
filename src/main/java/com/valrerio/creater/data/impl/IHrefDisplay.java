package com.valrerio.creater.data.impl;

/**
 * A display that links to a URL given as a JUEL text.
 */
public interface IHrefDisplay {
	/**
	 * Returns the JUEL text from which the URL is made.
	 */
	String getContent();

	void setContent(String content);
}

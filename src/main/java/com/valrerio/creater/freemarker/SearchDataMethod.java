/*
 * Query matching choices: like or exact, each also available in a checkbox form.
 */
package com.valrerio.creater.freemarker;

public enum SearchDataMethod {
		Like, Exactly, CheckBoxLike, CheckBoxExactly
}

/*
 * Font styles that the HTML font decorator turns into span wrappers.
 */
package com.valrerio.creater.data.display;

public enum FontStyle {
    Regular, Bold, Italic, Underline, Strikeout
}

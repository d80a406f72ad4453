/*
 * Wrapper tag for the class decorator; the constant name becomes the tag.
 */
package com.valrerio.creater.data.display;

public enum ContainerElement {
    Span, Div
}

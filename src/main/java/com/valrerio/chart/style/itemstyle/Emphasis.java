/*
 * Item style variant that inherits everything from Style, typed to itself.
 */
package com.valrerio.chart.style.itemstyle;

public class Emphasis extends Style<Emphasis> {
}

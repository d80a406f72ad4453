/*
 * Marker interface with no members; implementing components become Serializable.
 */
package com.valrerio.chart.entity;

import java.io.Serializable;

public interface IComponent  extends Serializable {
}

/*
 * Two location outcomes, Normal and Outside, with no data attached to either.
 */
package com.valrerio.dingtalk.model;

public enum LocationResult {
    Normal,
    Outside
}

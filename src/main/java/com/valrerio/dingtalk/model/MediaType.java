/*
 * Kinds of media handled: Image, Voice and File.
 */
package com.valrerio.dingtalk.model;

public enum MediaType {
    Image,
    Voice,
    File
}

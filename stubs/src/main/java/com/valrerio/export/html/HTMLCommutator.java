/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export.html;

public class HTMLCommutator {
}

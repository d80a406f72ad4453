/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

/** A cell covered by a merged neighbour; it shows nothing of its own. */
public class SlaveCell extends Cell {
}

/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.util.List;

/** The rows of a section. */
public interface IData {

    List getRows();
}

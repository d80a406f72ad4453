/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

/** A posted cell: its name in the run report, the report cell it was made from, its value and shown text. */
public interface ICell {

    String getName();

    void setName(String name);

    String getSrc();

    void setSrc(String src);

    String getVal();

    void setVal(String val);

    String getTxt();

    void setTxt(String txt);
}

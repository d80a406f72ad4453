/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

public class CellImpl implements ICell {

    private String name;
    private String src;
    private String val;
    private String txt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}

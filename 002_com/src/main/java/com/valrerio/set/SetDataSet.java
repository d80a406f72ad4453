package com.valrerio.set;

public class SetDataSet implements java.io.Serializable {
}

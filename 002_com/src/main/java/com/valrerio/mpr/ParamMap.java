package com.valrerio.mpr;

public class ParamMap implements java.io.Serializable {
}

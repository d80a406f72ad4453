package com.valrerio.mpr;

public class Page implements java.io.Serializable {
}

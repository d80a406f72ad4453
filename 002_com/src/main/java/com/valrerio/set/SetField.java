package com.valrerio.set;

public class SetField implements java.io.Serializable {
}

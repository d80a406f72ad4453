package com.valrerio.util;

public class CompressedData implements java.io.Serializable {
}

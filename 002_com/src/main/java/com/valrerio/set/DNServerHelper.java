package com.valrerio.set;

public class DNServerHelper {
}

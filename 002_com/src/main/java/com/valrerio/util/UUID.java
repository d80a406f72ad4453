package com.valrerio.util;

public class UUID {
}

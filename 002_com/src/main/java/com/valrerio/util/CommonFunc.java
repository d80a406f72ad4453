package com.valrerio.util;

public class CommonFunc {
}

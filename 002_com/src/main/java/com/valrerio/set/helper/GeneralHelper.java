package com.valrerio.set.helper;

public class GeneralHelper {
}

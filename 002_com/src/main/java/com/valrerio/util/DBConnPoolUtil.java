package com.valrerio.util;

public class DBConnPoolUtil {
}

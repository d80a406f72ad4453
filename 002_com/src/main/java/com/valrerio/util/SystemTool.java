package com.valrerio.util;

public class SystemTool {
}

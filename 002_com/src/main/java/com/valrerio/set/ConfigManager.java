package com.valrerio.set;

public class ConfigManager {
}

package com.valrerio.set;

public class Config {
}

package com.valrerio.set;

public class SetEvent {
}

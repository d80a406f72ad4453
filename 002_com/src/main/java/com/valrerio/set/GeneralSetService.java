package com.valrerio.set;

public class GeneralSetService {
}

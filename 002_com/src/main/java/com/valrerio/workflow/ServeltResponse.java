package com.valrerio.workflow;

public class ServeltResponse {
}

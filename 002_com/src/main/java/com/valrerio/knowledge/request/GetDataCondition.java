package com.valrerio.knowledge.request;

public class GetDataCondition {
}

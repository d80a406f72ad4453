package com.valrerio.chart.entity;

/**
 * 数据标签
 */
public class Label extends AbstractLabel<Label> {}

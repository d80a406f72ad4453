/*
 * Kinds of input control a field can use; MetaDataUtil groups some of them into the sets its
 * isTextCtrl, isDateCtrl and isEmptyCtrl checks read.
 */
package com.valrerio.creater.metadata;

/**
 * 对字段的控件进行描述，以便于框架代为动态生成相应的控件对象
 */
public enum ControlType {
	Text, Label, Date, DateTime, Time, Combo, CheckBox, Password, EasySearch, CheckBoxList, MultipleEasySearch, RichText, Hidden, TextArea, Upload, RadioGroup, Custom
}

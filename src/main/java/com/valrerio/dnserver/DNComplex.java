package com.valrerio.dnserver;

/**
 * 关于（about）调用的参数类型；调用不读取其中的任何内容。
 */
public class DNComplex {
}

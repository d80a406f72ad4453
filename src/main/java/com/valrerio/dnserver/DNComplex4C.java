package com.valrerio.dnserver;

/**
 * 客户端版本的关于（about4C）调用的参数类型；调用不读取其中的任何内容。
 */
public class DNComplex4C {
}

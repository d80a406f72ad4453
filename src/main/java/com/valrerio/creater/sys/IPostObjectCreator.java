/*
 * Turns posted request data, read from the given input stream, into an object.
 */
package com.valrerio.creater.sys;

import java.io.InputStream;

/** 
 页面数据转成对象
*/
public interface IPostObjectCreator
{
    Object read (IInputData inputData, InputStream stream);

}

package com.valrerio.core.sys;

/**
 * The folder a configured file name is relative to.
 */
public enum FilePathPosition {
	/**
	 * AbsolutePath leaves the name unchanged; Xml is the default branch in FileUtil.
	 */
	AbsolutePath, Application, Error, Solution, Xml
}

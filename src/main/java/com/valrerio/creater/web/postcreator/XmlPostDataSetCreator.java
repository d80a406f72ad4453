/*
 * Singleton reader that parses an XML request body into a fresh DataSet; the private constructor
 * keeps the static creator as the only instance.
 */
package com.valrerio.creater.web.postcreator;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPostObjectCreator;

import java.io.InputStream;

/**
 * 创建Xml上传的数据转换成DataSet <br/>
 * 
 *
 */
public class XmlPostDataSetCreator extends BasePostDataSetObjectCreator {
	/**
	 * 防止XmlPostDataSetCreator被重复创建 <br/>
	 */
	private XmlPostDataSetCreator() {
	}

	/**
	 * 唯一实例 <br/>
	 */
	public static final IPostObjectCreator creator = new XmlPostDataSetCreator();

	/**
	 * 创建Xml上传的数据转换成DataSet <br/>
	 */
	@Override
	public Object read(IInputData data, InputStream innerStream) {
		DataSet ds = new DataSet();
		// The IInputData argument is ignored; the DataSet's content comes from the stream alone.
		ds.readXml(innerStream);
		return ds;
	}
}

/*
 * Singleton reader that turns a JSON request body into a new DataSet; the private constructor
 * leaves the static creator as the only instance.
 */
package com.valrerio.creater.web.postcreator;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPostObjectCreator;

import java.io.InputStream;

/**
 * 创建Json方式提交的DataSet <br/>
 * 
 *
 */
public class JsonPostDataSetObjectCreator extends BasePostDataSetObjectCreator {
	/**
	 * 防止JsonPostDataSetObjectCreator被重复创建<br/>
	 */
	private JsonPostDataSetObjectCreator() {
	}

	/**
	 * JsonPostDataSetObjectCreator的唯一实例<br/>
	 */
	public static final IPostObjectCreator creator = new JsonPostDataSetObjectCreator();

	/**
	 * 创建Json方式提交的DataSet <br/>
	 */
	@Override
	public Object read(IInputData data, InputStream innerStream) {
		// A new DataSet per call, so the shared singleton holds no per-request state.
		DataSet ds = new DataSet();
		ds.readJson(innerStream);
		return ds;
	}
}

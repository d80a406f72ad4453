/*
 * Chooses a post-data reader for each request: the constructor copies each configured item's
 * condition and creator config, in config order, and read delegates to a reader built from the
 * first item whose condition accepts the input.
 */
package com.valrerio.creater.web.postcreator;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.web.postcreator.config.CompositeCreatorConfig;
import com.valrerio.creater.web.postcreator.config.CompositeCreatorItemConfig;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 实现PostObjectCreator接口，根据表达式不同来读取不同的PostObjectCreator <br/>
 * 
 *
 */
public class CompositeCreator implements IPostObjectCreator {
	/**
	 * 默认构造函数 <br/>
	 * 
	 * @param config
	 *            post项配置
	 */
	public CompositeCreator(CompositeCreatorConfig config) {
		if (config.getItems() != null) {
			for (CompositeCreatorItemConfig item : config.getItems()) {
				this.list.add(new CreatorInfo(item.getCondition(), item.getCreator(), 0));
			}
		}
	}

	private final ArrayList<CreatorInfo> list = new ArrayList<CreatorInfo>();

	@Override
	public final Object read(IInputData input, InputStream innerStream) {
		for (CreatorInfo item : this.list) {
			if (item.getFunction().test(input)) {
				IPostObjectCreator creator = item.getCreator().createObject(input);
				// A null reader, as NoPostObjectCreatorConfig returns, means there is no post
				// data, so null is returned and the stream is never read.
				if (creator == null) {
					return null;
				}
				return creator.read(input, innerStream);
			}
		}
		// Reached when no item matches, including when the config had no items at all.
		DataNewDebug.throwToolkitException("当前的状态下，没有一个注册的PostObjectCreator满足其条件，请检查条件", this);
		return null;
	}
}

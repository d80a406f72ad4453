/*
 * Wraps decoder configuration items as they pass through the XML plug-in event, so that their
 * registered names carry the current volume name. customXmlPlugItem reads the event's item and
 * checks it against four config types. For the matching type it builds the corresponding Internal
 * wrapper, using the volume name from the current KnContext, and writes the wrapper back into the
 * event. Items of any other type stay in the event unchanged.
 */
package com.valrerio.translation.decoder.impl;

import com.valrerio.core.sys.CustomXmlPlugItemEventArgs;
import com.valrerio.core.sys.CustomXmlPlugItemListener;
import com.valrerio.core.sys.IXmlPlugInItem;
import com.valrerio.translation.decoder.KnBDOCodeTableConfig;
import com.valrerio.translation.decoder.KnDataXmlCodeTableConfig;
import com.valrerio.translation.decoder.KnEasySearchConfig;
import com.valrerio.translation.decoder.KnTreeEasySearchConfig;
import com.valrerio.translation.web.KnContext;

public class ChangeDecoderAttributeListener implements CustomXmlPlugItemListener{

	/**
	 * 拦截解码器配置文件，以实现依据卷名和配置文件本身内含的其它的数据进行变量计命名
	 */
	@Override
	public void customXmlPlugItem(CustomXmlPlugItemEventArgs e) {
		IXmlPlugInItem item = e.getItem();
		// The types are tested in order, and only the first matching type is wrapped. The volume
		// name is read from KnContext at this moment, so a context must be active when the event
		// fires.
		if (item instanceof KnDataXmlCodeTableConfig) {
			InternalKnDataXmlCodeTableConfig newItem = new InternalKnDataXmlCodeTableConfig(
					KnContext.getContext().getVolumeName(),
					(KnDataXmlCodeTableConfig) item);
			e.setItem(newItem);
		} else if (item instanceof KnEasySearchConfig) {
			InternalKnEasySearchConfig newItem = new InternalKnEasySearchConfig(
					KnContext.getContext().getVolumeName(),
					(KnEasySearchConfig) item);
			e.setItem(newItem);
		} else if (item instanceof KnBDOCodeTableConfig) {
			InternalKnBDOCodeTableConfig newItem = new InternalKnBDOCodeTableConfig(
					KnContext.getContext().getVolumeName(),
					(KnBDOCodeTableConfig) item);
			e.setItem(newItem);
		} else if(item instanceof KnTreeEasySearchConfig){
			InternalKnTreeEasySearchConfig newItem=new InternalKnTreeEasySearchConfig(KnContext.getContext().getVolumeName(), (KnTreeEasySearchConfig) item);
			e.setItem(newItem);
		}

	}

}

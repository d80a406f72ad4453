/*
 * Answers an EasySearch factory's failed lookup by loading the missing file from the knowledge
 * base. The volume comes from the current KnContext and is joined to the requested name, with any
 * volume prefix stripped first, to form the registration name. A cached item is returned at once.
 * Otherwise the EasySearch file is parsed into the factory and the item found under that name, or
 * null, is placed on the event args.
 */
package com.valrerio.translation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.FailRegItemListener;
import com.valrerio.core.sys.RegItemEventArgs;
import com.valrerio.creater.decoder.EasySearchPlugInFactory;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.knowledge.Translation.FileType;
import com.valrerio.translation.web.KnContext;
import com.google.common.base.Strings;

/**
 * 在加载动态转换配置文件的时候 找不到对应配置文件的监听
 */
public class KnFailGetEasySearchListener implements FailRegItemListener
{
	private EasySearchPlugInFactory factory;

	public KnFailGetEasySearchListener(EasySearchPlugInFactory factory)
	{
		this.factory = factory;
	}

	/**
	 * The same volume, name and cache steps as the code-table fail listener, but only an
	 * EasySearch file is accepted.
	 */
	@Override
	public void failGetRegItem(RegItemEventArgs paramRegItemEventArgs)
	{
		String fileName = paramRegItemEventArgs.getRegName();
		String volumeName = KnContext.getContext().getVolumeName();

 
		DataNewDebug.assertCondition(
				 !(Strings.isNullOrEmpty(fileName) ||
						 Strings.isNullOrEmpty(volumeName)), "EasySearch【" + fileName + "】转换失败,未能获取对应的配置文件", this);

		// With volume "vol1", a request for "vol1lookup" or "lookup" resolves to regName
		// "vol1lookup".
		if (fileName.startsWith(volumeName)) {
			fileName = fileName.replace(volumeName, "");
		}
		String regName = volumeName + fileName;
		if (this.factory.contains(regName)) {
			paramRegItemEventArgs.setRegItem(this.factory.getRegItem(regName));
			return;
		}
		FileProperty file = Translation.getFileProperty(volumeName, fileName);
		String cate = null;
		if (FileType.EasySearch.getTypeName().equals(file.getFileTypeName())) {
			cate = "EasySearch";
		}
		if (cate != null) {
			String xml = Translation.changeFileToString(file.getContent().getContentData());
			// The id is built as in KnEasySearchListener, so a file whose volume and name match
			// the request is found by the check below.
			String id = Translation.getVolumeNameById(file.getVolumeId()) + file.getName();
			this.factory.searchXmlPlugInFromString(cate, xml, id);
			if (this.factory.contains(regName)) {
				paramRegItemEventArgs.setRegItem(this.factory.getRegItem(regName));
			} else {
				paramRegItemEventArgs.setRegItem(null);
				System.err.println("未能注册名为[" + regName + "]的插件");
			}

		} else {
			System.err.println("类别为空,实际类型为:" + file.getFileTypeName());
		}
	}
}

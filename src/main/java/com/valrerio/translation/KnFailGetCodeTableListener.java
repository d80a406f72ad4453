/*
 * Answers a code-table factory's failed lookup by loading the missing file from the knowledge base
 * on demand. The volume comes from the current KnContext and the file name from the requested
 * registration name; the pair forms the registration name that is looked up. The file is read only
 * if the factory does not hold that name yet. A CodeData or CodeTable file is parsed into the
 * factory, and the resulting item, or null, is put back on the event args.
 */
package com.valrerio.translation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.FailRegItemListener;
import com.valrerio.core.sys.RegItemEventArgs;
import com.valrerio.creater.decoder.CodeTablePlugInFactory;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.knowledge.Translation.FileType;
import com.valrerio.translation.web.KnContext;
import com.google.common.base.Strings;

/**
 * 在加载动态转换配置文件的时候
 * 找不到对应配置文件的监听
 */
public class KnFailGetCodeTableListener implements FailRegItemListener
{
	private CodeTablePlugInFactory factory;

	public KnFailGetCodeTableListener(CodeTablePlugInFactory factory)
	{   
		this.factory = factory;
	}

	@Override
	public void failGetRegItem(RegItemEventArgs paramRegItemEventArgs)
	{
		String fileName = paramRegItemEventArgs.getRegName();
		String volumeName = KnContext.getContext().getVolumeName();

		// Both the requested name and the context's volume must be non-empty; the check and a
		// message naming the file go to DataNewDebug.assertCondition.
		DataNewDebug.assertCondition(
				 !(Strings.isNullOrEmpty(fileName) ||
						 Strings.isNullOrEmpty(volumeName)), "codetable【" + fileName + "】转换失败,未能获取对应的配置文件", this);

		// Accepts names with or without the volume prefix: with volume "vol1", both "vol1codes"
		// and "codes" become "codes" and then regName "vol1codes".
		if (fileName.startsWith(volumeName)) {
			fileName = fileName.replace(volumeName, "");
		}

		String regName = volumeName + fileName;
		// The factory may already hold the item, for instance from an earlier miss, so no file is
		// read again.
		if (this.factory.contains(regName)) {
			paramRegItemEventArgs.setRegItem(this.factory.getRegItem(regName));
			return;
		}
		FileProperty file = Translation.getFileProperty(volumeName, fileName);
		String cate = null;
		if (FileType.CodeData.getTypeName().equals(file.getFileTypeName())) {
			cate = "CodeData";
		} else if (FileType.CodeTable.getTypeName().equals(file.getFileTypeName())) {
			cate = "CodeTable";
		}
		if (cate != null) {
			String xml = Translation.changeFileToString(file.getContent().getContentData());
			// The new item is registered under the volume found by the file's id plus its name, so
			// the second lookup succeeds only if that equals regName.
			String id = Translation.getVolumeNameById(file.getVolumeId()) + file.getName();
			this.factory.searchXmlPlugInFromString(cate, xml, id);
			if (this.factory.contains(regName)) {
				paramRegItemEventArgs.setRegItem(this.factory.getRegItem(regName));
			} else
			{
				System.err.println("未能注册名为[" + regName + "]的插件");
				paramRegItemEventArgs.setRegItem(null);
			}

		} else {
			System.err.println("类别为空,实际类型为:" + file.getFileTypeName());
		}
	}
}

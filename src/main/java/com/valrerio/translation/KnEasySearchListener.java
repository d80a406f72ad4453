/*
 * Runs when the EasySearch factory searches for more plug-ins, loading the knowledge-base files
 * typed EasySearch and handing each file's XML to that factory. A KnContext for the file's volume
 * and name is created just before parsing, and the plug-in id is the volume name joined to the
 * file name.
 */
package com.valrerio.translation;

import com.valrerio.core.sys.SearchPlugInEventArgs;
import com.valrerio.core.sys.SearchPlugInListener;
import com.valrerio.creater.decoder.EasySearchPlugInFactory;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.knowledge.Translation.FileType;
import com.valrerio.translation.web.KnContext;

import java.util.List;

public class KnEasySearchListener implements SearchPlugInListener
{
	private EasySearchPlugInFactory factory;

	public KnEasySearchListener(EasySearchPlugInFactory factory)
	{
		this.factory = factory;
	}

	@Override
	public void searchOtherPlugIn(SearchPlugInEventArgs eventArgs)
	{
		List<FileProperty> res = Translation.loadFileByType(FileType.EasySearch);
		if (res != null) {
			for (FileProperty file : res) {
				// The type is checked again so that only EasySearch files reach the factory under
				// the "EasySearch" category.
				if (FileType.EasySearch.getTypeName().equals(file.getFileTypeName())) {
					String xml = Translation.changeFileToString(file.getContent().getContentData());
					String volumeName = Translation.getVolumeNameById(file.getVolumeId());
					// The decoder items of the file are named after its volume (ChangeDecoderAttributeListener).
					KnContext.createContext(volumeName, file.getName());
					// For volume "vol1" and file "lookup" this gives "vol1lookup", the name the
					// fail listener later asks for.
					String id = volumeName + file.getName();
					this.factory.searchXmlPlugInFromString("EasySearch", xml, id);
				}
			}
		}
	}
}

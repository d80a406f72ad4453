/*
 * Runs when the code-table factory searches for more plug-ins, loading the knowledge-base files
 * typed CodeData or CodeTable and handing each file's XML to that factory. Each file is registered
 * under its volume name joined to its file name, and a KnContext for that volume and file is
 * created just before the factory parses it.
 */
package com.valrerio.translation;

import com.valrerio.core.sys.SearchPlugInEventArgs;
import com.valrerio.core.sys.SearchPlugInListener;
import com.valrerio.creater.decoder.CodeTablePlugInFactory;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.translation.knowledge.Translation;
import com.valrerio.translation.knowledge.Translation.FileType;
import com.valrerio.translation.web.KnContext;

import java.util.List;

public class KnCodeTableListener implements SearchPlugInListener
{
	private CodeTablePlugInFactory factory;

	public KnCodeTableListener(CodeTablePlugInFactory factory)
	{
		this.factory = factory;
	}

	@Override
	public void searchOtherPlugIn(SearchPlugInEventArgs eventArgs)
	{
		// A null result means nothing is registered; the search simply adds no plug-ins.
		List<FileProperty> res = Translation.loadFileByType(FileType.CodeData, FileType.CodeTable);
		if (res != null) {
			for (FileProperty file : res) {
				String cate = null;
				// The category string tells the factory how to read the XML; files of any other
				// type leave cate null and are skipped.
				if (FileType.CodeData.getTypeName().equals(file.getFileTypeName())) {
					cate = "CodeData";
				} else if (FileType.CodeTable.getTypeName().equals(file.getFileTypeName())) {
					cate = "CodeTable";
				}
				if (cate != null) {
					String xml = Translation.changeFileToString(file.getContent().getContentData());
					String volumeName = Translation.getVolumeNameById(file.getVolumeId());
					// The decoder items of the file are named after its volume (ChangeDecoderAttributeListener).
					KnContext.createContext(volumeName, file.getName());
					// For volume "vol1" and file "codes" the id is "vol1codes", the same form the
					// fail listener looks up.
					String id = volumeName + file.getName();
					this.factory.searchXmlPlugInFromString(cate, xml, id);
				}
			}
		}
	}
}

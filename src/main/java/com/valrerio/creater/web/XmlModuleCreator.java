/*
 * Builds a module from an XML file. The source name maps to a .xml file under the Module folder of
 * the configured XML path, which is checked to lie inside that folder and then read into a new
 * ModuleXml. The class carries the registration name xml and is exposed through a single static
 * instance.
 */
package com.valrerio.creater.web;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.data.ModuleXml;
import com.valrerio.creater.web.annotation.ModuleCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

@ModuleCreator(regName="xml", createDate="2016-11-01", author="dev",description="通过Xml\\Module下的文件来创建对应的Module")
@AlwaysCache
@InstancePlugIn
public class XmlModuleCreator implements IModuleCreator {
	/**
	 * This is the only instance, since the constructor is private.
	 */
	public static final IModuleCreator Instance = new XmlModuleCreator();
	private XmlModuleCreator() {}
	public IModule create(String source) {
		DataNewDebug.assertArgumentNullOrEmpty(source, "source", this);
		DataNewDebug.throwIfNoAppSetting();
		String xmlPath = BaseAppSetting.getInstance().getXmlPath();
		String path = PathUtil.combine(xmlPath, "Module", source+".xml");
		ModuleXml xml = new ModuleXml();
		FileInputStream stream = null;
		try {
			File file = new File(path);
			File base = new File(PathUtil.combine(xmlPath, "Module", "."));
			// A source such as "../x" resolves outside the Module folder, so it is reported as
			// FileNotFoundException and then wrapped like any other IOException.
			if(!isInside(base, file)) {
				throw new FileNotFoundException(path);
			}
			stream = new FileInputStream(file);
			ObjectUtil.readXml(xml, stream);
		}catch(IOException ex) {
			// IO failures, including a missing file, surface as DataNewException.
			throw new DataNewException(ex.getMessage(), ex, this);
		}finally {
			// Close errors are swallowed so they do not replace the result or an earlier
			// exception.
			try {
				if(stream != null)
					stream.close();
			}catch(IOException ex) {}
		}
		return xml;
	}

	/**
	 * Canonical paths resolve ".." segments. The trailing separator stops a sibling folder such as
	 * Module2 from matching the Module prefix.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if(!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}

/*
 * Builds a module from a source of the form "volume/file". It checks the source, resolves the
 * volume by name or else by id, and stores the pair in the thread's KnContext. It then reads the
 * file's bytes through Translation and parses them as XML into a ModuleXml. The private
 * constructor leaves Instance as the only object.
 */
package com.valrerio.translation.web;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IModule;
import com.valrerio.creater.data.ModuleXml;
import com.valrerio.creater.web.IModuleCreator;
import com.valrerio.creater.web.annotation.ModuleCreator;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.translation.knowledge.Translation;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@ModuleCreator(author = "dev", createDate = "2017-03-03", description = "通过volumeName和FileName来创建对应的mobule", regName = "kn")
@AlwaysCache
@InstancePlugIn
public class KnModuleCreator implements IModuleCreator {

    public static final IModuleCreator Instance = new KnModuleCreator();

    private KnModuleCreator() {

    }

    public IModule create(String source) {
        DataNewDebug.assertArgumentNullOrEmpty(source, "source", this);
        DataNewDebug.assertCondition(source.contains("/"),
                                     "source配置必须按照【应用名称】/【配置名称】的格式", this);
        DataNewDebug.throwIfNoAppSetting();
        // Only the first two segments are read, so for "app/menu/x" the file name is "menu".
        String[] parts = source.split("/");
        String volumeName = parts[0];
        // When no volume has this name, the segment is treated as an id and replaced by that
        // volume's name, so later steps receive a name.
        if (VolumePool.getInstance().getVolumeByName(volumeName) == null) {
            Volume volume = VolumePool.getInstance().getVolumeById(volumeName);
            DataNewDebug.assertArgumentNull(volume,
                                            "应用已下线或应用不存在,volume[" + volumeName + "]",
                                            this);
            volumeName = volume.getName();
        }
        String fileName = parts[1];
        // Set before the content is read and parsed, so code running later on this thread can look
        // up the current volume and file.
        KnContext.createContext(volumeName, fileName);
        byte[] datas = Translation.getFileContent(volumeName, fileName);

        ModuleXml xml = new ModuleXml();

        ByteArrayInputStream stream = null;
        try {
            stream = new ByteArrayInputStream(datas);
            ObjectUtil.readXml(xml, stream);
        } catch (Exception e) {
            // Parse failures are rethrown as DataNewException with the original exception as the
            // cause.
            throw new DataNewException(e.getMessage(), e, this);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return xml;
    }
}

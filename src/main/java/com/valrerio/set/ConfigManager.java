/*
 * Keeps one Config per volume in a single shared instance and persists them inside the knowledge
 * configuration file. load replaces the whole map from the file. getByVolume reads the map and
 * adds a default entry for an unknown volume. save writes every entry back, so a default made by
 * getByVolume is written out on the next save. All three methods synchronize on the instance, so
 * they never interleave.
 */
package com.valrerio.set;

import com.valrerio.knowledge.config.ConfigOperation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * The set settings of all volumes. Registered with the knowledge Config (InitServlet), it reads and
 * saves them in the same configuration file, as an element
 * &lt;SetConfigs&gt;&lt;SetConfig Volume=".." ConnKey=".." CanCreateTable="false"/&gt;&lt;/SetConfigs&gt;. A volume
 * without an entry gets one with no connection and no table creation.
 */
public class ConfigManager implements ConfigOperation {
	private static final Logger LOG = Logger.getLogger(ConfigManager.class);
	/**
	 * Created when the class loads; the private constructor keeps it the only instance.
	 */
	private static ConfigManager instance = new ConfigManager();

	/** Volume name (lower case) to Config. */
	private Map configs = new LinkedHashMap();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	public synchronized Config getByVolume(String volumeName) {
		if (volumeName == null) {
			return null;
		}
		// Keys are lower-cased, so Sales and SALES share one entry, which keeps the spelling of
		// whichever call or file entry created it.
		Config config = (Config) configs.get(volumeName.toLowerCase());
		if (config == null) {
			config = new Config(volumeName, "", false);
			configs.put(volumeName.toLowerCase(), config);
		}
		return config;
	}

	public synchronized void load(String filename) {
		// Cleared first, so a missing file, a missing SetConfigs element or a parse error leaves
		// nothing from any earlier load.
		configs.clear();
		File file = new File(filename);
		if (!file.exists()) {
			return;
		}
		try {
			Element node = new SAXBuilder().build(file).getRootElement().getChild("SetConfigs");
			if (node == null) {
				return;
			}
			List list = node.getChildren("SetConfig");
			for (int i = 0; i < list.size(); i++) {
				Element e = (Element) list.get(i);
				String volume = e.getAttributeValue("Volume");
				if (volume != null) {
					// Boolean.valueOf gives true only for "true" in any letter case, so a missing
					// or different CanCreateTable value means false. A missing ConnKey becomes an
					// empty string, and entries without a Volume attribute are skipped.
					configs.put(volume.toLowerCase(), new Config(volume, e.getAttributeValue("ConnKey", ""),
							Boolean.valueOf(e.getAttributeValue("CanCreateTable")).booleanValue()));
				}
			}
		} catch (Exception e) {
			LOG.warn("failed to read the set settings from " + filename + ": " + e.getMessage());
		}
	}

	/**
	 * Adds the SetConfigs element to the file that the knowledge Config has just written.
	 */
	public synchronized void save(String filename) {
		File file = new File(filename);
		OutputStream out = null;
		try {
			// The existing file is parsed into memory before the output stream is opened, because
			// opening the stream truncates the file. A missing file starts from an empty
			// KnowledgeConfig root.
			Document doc = file.exists() ? new SAXBuilder().build(file) : new Document(new Element("KnowledgeConfig"));
			Element root = doc.getRootElement();
			// Removing the old SetConfigs element keeps repeated saves from stacking copies. The
			// other elements are written back with their content unchanged.
			root.removeChildren("SetConfigs");
			Element node = new Element("SetConfigs");
			for (Iterator it = configs.values().iterator(); it.hasNext();) {
				Config config = (Config) it.next();
				Element e = new Element("SetConfig");
				e.setAttribute("Volume", config.getVolumeName());
				e.setAttribute("ConnKey", config.getConnKey() == null ? "" : config.getConnKey());
				e.setAttribute("CanCreateTable", String.valueOf(config.isCanCreateTable()));
				node.addContent(e);
			}
			root.addContent(node);
			out = new FileOutputStream(file);
			new XMLOutputter(Format.getPrettyFormat().setEncoding("UTF-8")).output(doc, out);
		} catch (Exception e) {
			// Failures are logged rather than thrown, so callers get no error from a failed save.
			LOG.warn("failed to save the set settings to " + filename + ": " + e.getMessage());
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}

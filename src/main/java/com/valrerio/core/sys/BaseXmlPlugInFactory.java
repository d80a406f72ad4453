package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.XmlBaseClass;
import com.valrerio.core.sys.annotation.XmlPlugIn;
import com.valrerio.core.sys.impl.AnnotationUtil;
import com.valrerio.core.sys.impl.BaseRegItem;
import com.valrerio.core.sys.impl.XmlRegItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * A factory of plug-ins described in xml files. Each {@literal @}XmlPlugIn of the factory names
 * a folder under the application's xml path, a file pattern and the class the files are read
 * as; every IXmlPlugInItem member of a file's object is registered under its name, created as
 * the class that its base class maps to ({@literal @}XmlBaseClass and addBaseClassAttribute).
 * After the files, the search listeners may register items from elsewhere
 * (searchXmlPlugInFromString); with custom plug-in items on, the custom item listeners may
 * replace each item first.
 */
public abstract class BaseXmlPlugInFactory extends BasePlugInFactory {
	private final Map<String, Class<?>> baseClasses = new HashMap<String, Class<?>>();
	private final List<SearchPlugInListener> searchListeners = new ArrayList<SearchPlugInListener>();
	private final List<CustomXmlPlugItemListener> customListeners = new ArrayList<CustomXmlPlugItemListener>();
	private boolean customPlugInItem;

	protected BaseXmlPlugInFactory(String name, String description) {
		super(name, description);
		// A class-level @XmlBaseClass adds one base class at construction; addBaseClassAttribute
		// adds more.
		XmlBaseClass baseClass = getClass().getAnnotation(XmlBaseClass.class);
		if (baseClass != null) {
			addBaseClassAttribute(new XmlBaseClassAttribute(baseClass.baseClass(), baseClass.regType()));
		}
	}

	public interface IXmlPlugInEnumerator {
		void action(IXmlPlugInItem xmlItem, Class<?> objectType, BasePlugInAttribute attribute);
	}

	public final void addBaseClassAttribute(XmlBaseClassAttribute attribute) {
		DataNewDebug.assertArgumentNull(attribute, "attribute", this);
		// A base class given again replaces the earlier type.
		baseClasses.put(attribute.getBaseClass(), attribute.getRegType());
	}

	public final boolean isCustomPlugInItem() {
		return customPlugInItem;
	}

	public final void setCustomPlugInItem(boolean value) {
		customPlugInItem = value;
	}

	public final void addSearchPlugInListener(SearchPlugInListener listener) {
		DataNewDebug.assertArgumentNull(listener, "listener", this);
		searchListeners.add(listener);
	}

	public final void addSearchPlugInListener(CustomXmlPlugItemListener listener) {
		DataNewDebug.assertArgumentNull(listener, "listener", this);
		customListeners.add(listener);
	}

	/** Reads the factory's xml files, then lets the search listeners add theirs. */
	final void searchXmlPlugIn(BaseAppSetting settings) {
		// Without settings or an xml path, no files are read, but the search listeners still run.
		String xmlPath = settings == null ? null : settings.getXmlPath();
		if (xmlPath != null) {
			for (XmlPlugIn plugIn : getClass().getAnnotationsByType(XmlPlugIn.class)) {
				File[] files = new File(PathUtil.combine(xmlPath, plugIn.xmlPath())).listFiles();
				// listFiles gives null for a missing or unreadable folder; that folder is skipped.
				if (files == null) {
					continue;
				}
				// The pattern must match the whole file name.
				Pattern pattern = toPattern(plugIn.searchPattern());
				for (File file : files) {
					if (file.isFile() && pattern.matcher(file.getName()).matches()) {
						// A fresh config object for each file.
						Object config = ObjectUtil.newInstance2(plugIn.xmlConfigType());
						try {
							ObjectUtil.readXmlFromFile(config, file);
							addXmlConfig(config, file.getPath());
						} catch (RuntimeException e) {
							System.err.println(String.format("读取插件文件%s失败：%s", file, e));
						}
					}
				}
			}
		}
		SearchPlugInEventArgs e = new SearchPlugInEventArgs(settings);
		// The copy lets listeners add listeners while the loop runs.
		for (SearchPlugInListener listener : new ArrayList<SearchPlugInListener>(searchListeners)) {
			listener.searchOtherPlugIn(e);
		}
	}

	private static Pattern toPattern(String searchPattern) {
		StringBuilder regex = new StringBuilder();
		// Only * is a wildcard; every other character is literal, matched case-insensitively. So
		// *.xml matches A.XML but not A.xml.bak.
		for (String part : searchPattern.split("\\*", -1)) {
			if (regex.length() > 0) {
				regex.append(".*");
			}
			regex.append(Pattern.quote(part));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * Registers the items of an xml text of the given category: the simple name of one of the
	 * factory's xml config types less "Xml" (EasySearchXml: "EasySearch"). The id names the
	 * source.
	 */
	public final void searchXmlPlugInFromString(String category, String xml, String id) {
		DataNewDebug.assertArgumentNullOrEmpty(category, "category", this);
		DataNewDebug.assertArgumentNullOrEmpty(xml, "xml", this);
		for (XmlPlugIn plugIn : getClass().getAnnotationsByType(XmlPlugIn.class)) {
			Class<?> configType = plugIn.xmlConfigType();
			// The category must match exactly, case included. The first matching annotation wins,
			// and an unknown category fails.
			if (category.equals(BasePlugInAttribute.removeSuffix(configType.getSimpleName(), "Xml"))) {
				Object config = ObjectUtil.newInstance2(configType);
				ObjectUtil.readXml(config, xml);
				addXmlConfig(config, id);
				return;
			}
		}
		DataNewDebug.throwToolkitException(String.format("插件工厂%s不支持类别%s", getName(), category), this);
	}

	private void addXmlConfig(Object config, String source) {
		for (IXmlPlugInItem item : ObjectUtil.findMembers(config, IXmlPlugInItem.class)) {
			addXmlItem(item, source);
		}
	}

	private void addXmlItem(IXmlPlugInItem item, String source) {
		// Each custom listener sees the item the previous one left. A null item at the end is
		// dropped.
		if (customPlugInItem) {
			CustomXmlPlugItemEventArgs e = new CustomXmlPlugItemEventArgs(item);
			for (CustomXmlPlugItemListener listener : new ArrayList<CustomXmlPlugItemListener>(customListeners)) {
				listener.customXmlPlugItem(e);
			}
			item = e.getItem();
		}
		if (item == null) {
			return;
		}
		// An item whose base class has no registered type is reported and skipped.
		Class<?> type = baseClasses.get(item.getBaseClass());
		if (type == null) {
			System.err.println(String.format("插件工厂%s中没有基类%s，%s（%s）未注册", getName(), item.getBaseClass(),
					item.getRegName(), source));
			return;
		}
		BasePlugInAttribute attribute = AnnotationUtil.getAttribute(item.getClass(), BasePlugInAttribute.class);
		// The first item under a name wins, and an expired one still blocks the name. Later items
		// are only reported.
		if (!addItem(new XmlRegItem(item, type, attribute, source))) {
			System.err.println(String.format("插件工厂%s中已有注册名%s（%s）", getName(), item.getRegName(), source));
		}
	}

	public final void enumableXmlPlugIn(IXmlPlugInEnumerator enumerator) {
		DataNewDebug.assertArgumentNull(enumerator, "enumerator", this);
		for (BaseRegItem item : getItems()) {
			if (item instanceof XmlRegItem) {
				enumerator.action(((XmlRegItem) item).getItem(), item.getType(), item.getAttribute());
			}
		}
	}
}

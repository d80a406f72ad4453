package com.valrerio.core.sys;

import com.valrerio.core.cache.ICacheDependency;
import com.valrerio.core.sys.impl.BaseRegItem;
import com.valrerio.core.sys.impl.CodeRegItem;
import com.valrerio.core.sys.impl.InstanceRegItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named registry of plug-ins, each under its registered name. Factories are registered by a
 * package's {@literal @}PackagePlugInFactory; the plug-in classes found by the search are added
 * to the factory their attribute names.
 */
public abstract class BasePlugInFactory {
	private final String name;
	private final String description;
	/**
	 * Keeps adding order for getItems; every access holds this map's lock.
	 */
	private final Map<String, BaseRegItem> items = new LinkedHashMap<String, BaseRegItem>();
	private final List<FailRegItemListener> failListeners = new ArrayList<FailRegItemListener>();

	protected BasePlugInFactory(String name, String description) {
		DataNewDebug.assertArgumentNullOrEmpty(name, "name", this);
		this.name = name;
		this.description = description;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	/** Enumerates the plug-in classes. */
	public interface ICodeEnumerator {
		void action(String regName, Class<?> type, BasePlugInAttribute attribute);
	}

	/**
	 * Adds a class found by the plug-in search; an {@literal @}InstancePlugIn class of an
	 * instance factory is added as its instance.
	 */
	protected void register(Class<?> type, BasePlugInAttribute attribute) {
		String regName = attribute.getRegName(type);
		// The first class under a name is kept; a later one is only reported.
		if (!add(regName, attribute, type)) {
			System.err.println(String.format("插件工厂%s中已有注册名%s，%s未注册", name, regName, type.getName()));
		}
	}

	/** Adds a plug-in class; false when the name is taken. */
	protected boolean add(String regName, BasePlugInAttribute attribute, Class<?> type) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", this);
		DataNewDebug.assertArgumentNull(type, "type", this);
		return addItem(new CodeRegItem(regName, attribute, type));
	}

	/** Adds (or replaces) a plug-in instance, valid while the dependency lasts (null: always). */
	protected InstanceRegItem addInstance(String regName, BasePlugInAttribute attribute, Object instance,
			ICacheDependency dependency) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", this);
		DataNewDebug.assertArgumentNull(instance, "instance", this);
		InstanceRegItem item = new InstanceRegItem(regName, attribute, instance, dependency);
		synchronized (items) {
			// Uses put, not addItem, so an instance replaces whatever holds the name.
			items.put(regName, item);
		}
		return item;
	}

	protected final boolean addItem(BaseRegItem item) {
		synchronized (items) {
			// Expired items count as taken here. They block the name until getRegItem removes
			// them.
			if (items.containsKey(item.getRegName())) {
				return false;
			}
			items.put(item.getRegName(), item);
			return true;
		}
	}

	public final boolean contains(String regName) {
		synchronized (items) {
			BaseRegItem item = items.get(regName);
			// Expired items count as absent here but stay in the map.
			return item != null && !item.isExpired();
		}
	}

	public final boolean remove(String regName) {
		synchronized (items) {
			return items.remove(regName) != null;
		}
	}

	public final int size() {
		synchronized (items) {
			// Expired items are counted too.
			return items.size();
		}
	}

	/**
	 * The item of that name; for a name not held (or expired) onFailGetRegItem may supply one,
	 * which is then kept. Null when there is none.
	 */
	public final BaseRegItem getRegItem(String regName) {
		synchronized (items) {
			BaseRegItem item = items.get(regName);
			if (item != null && !item.isExpired()) {
				return item;
			}
			// The expired item is dropped so a listener may supply a new one.
			if (item != null) {
				items.remove(regName);
			}
		}
		// Listeners run outside the lock, so they can call back into the factory. Meanwhile
		// another thread may add the same name.
		RegItemEventArgs e = new RegItemEventArgs(regName);
		onFailGetRegItem(e);
		BaseRegItem item = e.getRegItem();
		if (item != null) {
			synchronized (items) {
				// An item added meanwhile is kept in the map. This caller still gets the
				// listener's item.
				if (!items.containsKey(regName)) {
					items.put(regName, item);
				}
			}
		}
		return item;
	}

	/** Asks the listeners in turn until one sets the item. */
	protected void onFailGetRegItem(RegItemEventArgs e) {
		List<FailRegItemListener> listeners;
		synchronized (failListeners) {
			// The copy lets listeners be added while the loop runs.
			listeners = new ArrayList<FailRegItemListener>(failListeners);
		}
		for (FailRegItemListener listener : listeners) {
			listener.failGetRegItem(e);
			if (e.getRegItem() != null) {
				return;
			}
		}
	}

	public final void addFailRegItemListener(FailRegItemListener listener) {
		DataNewDebug.assertArgumentNull(listener, "listener", this);
		synchronized (failListeners) {
			failListeners.add(listener);
		}
	}

	/** The plug-in of that name; fails when there is none. */
	public Object createInstance(String regName) {
		DataNewDebug.assertArgumentNullOrEmpty(regName, "regName", this);
		BaseRegItem item = getRegItem(regName);
		// Fails when neither the map nor a listener has the name.
		DataNewDebug.assertNotNull(item, String.format("插件工厂%s中没有注册名为%s的插件", name, regName), this);
		return item.createInstance();
	}

	/** The registered items, in the order they were added. */
	protected final List<BaseRegItem> getItems() {
		synchronized (items) {
			// A copy, so callers iterate without the lock. Expired items are included.
			return new ArrayList<BaseRegItem>(items.values());
		}
	}

	public final void enumableCodePlugIn(ICodeEnumerator enumerator) {
		DataNewDebug.assertArgumentNull(enumerator, "enumerator", this);
		for (BaseRegItem item : getItems()) {
			if (item instanceof CodeRegItem) {
				enumerator.action(item.getRegName(), item.getType(), item.getAttribute());
			}
		}
	}

	@Override
	public String toString() {
		return name;
	}
}

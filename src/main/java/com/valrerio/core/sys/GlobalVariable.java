package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.ModuleInitialization;
import com.valrerio.core.sys.annotation.PackagePlugInFactory;
import com.valrerio.core.sys.annotation.SearchPlugIn;
import com.valrerio.core.sys.impl.AnnotationUtil;
import com.valrerio.core.sys.impl.PackageScanner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The application's global state: its plug-in factories and modules, the user of the current
 * request and, per thread, the stack of context objects being read or written.
 * <p>
 * initialize searches the packages under the search package headers: first every package whose
 * package-info has {@literal @}PackagePlugInFactory registers those factories; the modules of
 * {@literal @}ModuleInitialization get appStarting; then in every package whose package-info has
 * {@literal @}SearchPlugIn each class with plug-in annotations is registered in the factory its
 * attribute names; the xml plug-in factories read their files; last the modules get appStarted.
 */
public class GlobalVariable {
	/**
	 * volatile, so an instance set on one thread is seen by getInstance on others; null until
	 * setGlobalVariable runs.
	 */
	private static volatile GlobalVariable instance;
	/**
	 * Keeps insertion order and drops duplicates; every access locks the set itself.
	 */
	private static final Set<String> SEARCH_PACKAGE_HEADERS = new LinkedHashSet<String>();
	/**
	 * Each thread gets its own empty stack on first use, so getObjectContext never returns null.
	 */
	private static final ThreadLocal<Deque<Object>> OBJECT_CONTEXT = new ThreadLocal<Deque<Object>>() {
		@Override
		protected Deque<Object> initialValue() {
			return new ArrayDeque<Object>();
		}
	};

	private final PlugInFactoryManager factoryManager = new PlugInFactoryManager();
	private final List<IModuleInitialization> moduleInits = new ArrayList<IModuleInitialization>();
	private String libPath;

	public GlobalVariable() {
	}

	public static GlobalVariable getInstance() {
		return instance;
	}

	protected static void setGlobalVariable(GlobalVariable value) {
		instance = value;
	}

	/** Adds a package name prefix under which plug-ins are searched. */
	public static void addSearchPackageHeader(String header) {
		DataNewDebug.assertArgumentNullOrEmpty(header, "header", null);
		synchronized (SEARCH_PACKAGE_HEADERS) {
			// Trimmed, so " a.b" and "a.b" count as one header.
			SEARCH_PACKAGE_HEADERS.add(header.trim());
		}
	}

	/** The objects marked {@literal @}ObjectContext being read or written on this thread. */
	public static Deque<Object> getObjectContext() {
		return OBJECT_CONTEXT.get();
	}

	public final PlugInFactoryManager getFactoryManager() {
		return factoryManager;
	}

	/** The user of the current request; here nobody is logged on. */
	public IUserInfo getUserInfo() {
		// A new object on each call.
		return new SimpleUserInfo();
	}

	public final List<IModuleInitialization> getModuleInits() {
		return moduleInits;
	}

	/** A folder whose jars are searched as well. */
	public final String getLibPath() {
		return libPath;
	}

	public final void setLibPath(String value) {
		libPath = value;
	}

	/** Registers the factories and plug-ins and starts the modules. */
	public void initialize(BaseAppSetting settings) {
		// Falls back to this class's loader when the thread has no context loader.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = GlobalVariable.class.getClassLoader();
		}
		// Sorted by package name: packages are handled in name order, and one found under
		// overlapping headers counts once.
		Map<String, Package> packages = findPackages(loader);
		for (Package item : packages.values()) {
			// Errors are caught per package, so one failing package does not stop the others.
			try {
				PackagePlugInFactory factories = item.getAnnotation(PackagePlugInFactory.class);
				if (factories != null) {
					for (Class<? extends BasePlugInFactory> type : factories.plugInFactoryTypes()) {
						BasePlugInFactory factory = ObjectUtil.newInstance2(type);
						// The first factory under a name wins; the same class again is skipped
						// silently, a different class is only reported.
						BasePlugInFactory registered = factoryManager.getFactory(factory.getName());
						if (registered == null) {
							factoryManager.add(factory);
						} else if (registered.getClass() != type) {
							System.err.println(String.format("插件工厂名%s已由%s注册，%s未注册", factory.getName(),
									registered.getClass().getName(), type.getName()));
						}
					}
				}
				ModuleInitialization module = item.getAnnotation(ModuleInitialization.class);
				if (module != null) {
					moduleInits.add(ObjectUtil.newInstance2(module.value()));
				}
			} catch (RuntimeException e) {
				report(item.getName(), e);
			} catch (LinkageError e) {
				report(item.getName(), e);
			}
		}
		// Runs after every package's factories are registered and before any plug-in is searched.
		for (IModuleInitialization module : moduleInits) {
			try {
				module.appStarting(settings, this);
			} catch (RuntimeException e) {
				report(module.getClass().getName(), e);
			}
		}
		// Plug-ins are registered only after appStarting has run for every module.
		for (Package item : packages.values()) {
			if (item.isAnnotationPresent(SearchPlugIn.class)) {
				searchPlugIn(loader, item.getName());
			}
		}
		// Xml factories read their files after the code plug-ins are registered.
		for (BasePlugInFactory factory : factoryManager.getCodeFactories()) {
			if (factory instanceof BaseXmlPlugInFactory) {
				try {
					((BaseXmlPlugInFactory) factory).searchXmlPlugIn(settings);
				} catch (RuntimeException e) {
					report(factory.getName(), e);
				} catch (LinkageError e) {
					report(factory.getName(), e);
				}
			}
		}
		// Runs last, after the xml plug-ins are read.
		for (IModuleInitialization module : moduleInits) {
			try {
				module.appStarted(settings, this);
			} catch (RuntimeException e) {
				report(module.getClass().getName(), e);
			}
		}
	}

	/** A failing package, module or plug-in is reported and the start goes on without it. */
	private static void report(String name, Throwable e) {
		// Written to standard error with the stack trace; nothing is rethrown.
		System.err.println(String.format("初始化%s失败：%s", name, e));
		e.printStackTrace();
	}

	/** Tells the modules that the application ends. */
	public void appEnd() {
		// Exceptions are not caught here, so one throwing module stops the modules after it.
		for (IModuleInitialization module : moduleInits) {
			module.appEnd();
		}
	}

	private Map<String, Package> findPackages(ClassLoader loader) {
		Map<String, Package> result = new TreeMap<String, Package>();
		List<String> headers;
		// Copied under the lock, then scanned without holding it.
		synchronized (SEARCH_PACKAGE_HEADERS) {
			headers = new ArrayList<String>(SEARCH_PACKAGE_HEADERS);
		}
		for (String header : headers) {
			for (String name : PackageScanner.findClasses(loader, header, libPath)) {
				// Only package-info classes are loaded here; they carry the package annotations.
				if (name.endsWith(".package-info")) {
					Class<?> type = loadClass(loader, name);
					if (type != null) {
						result.put(type.getPackage().getName(), type.getPackage());
					}
				}
			}
		}
		return result;
	}

	private void searchPlugIn(ClassLoader loader, String packageName) {
		for (String name : PackageScanner.findClasses(loader, packageName, null)) {
			// Only classes directly in the package: for "a.b", "a.b.C" has its last dot at 3, the
			// package's length, while "a.b.c.D" is skipped.
			if (name.lastIndexOf('.') != packageName.length() || name.endsWith(".package-info")) {
				continue;
			}
			Class<?> type = loadClass(loader, name);
			if (type == null) {
				continue;
			}
			// A class may carry several plug-in attributes and is registered once for each factory
			// they name.
			for (Object attribute : getAttributes(type)) {
				if (attribute instanceof BasePlugInAttribute) {
					BasePlugInAttribute plugIn = (BasePlugInAttribute) attribute;
					BasePlugInFactory factory = factoryManager.getFactory(plugIn.getFactoryName());
					if (factory == null) {
						System.err.println(String.format("没有注册插件工厂%s，%s未注册", plugIn.getFactoryName(), type.getName()));
					} else {
						try {
							factory.register(type, plugIn);
						} catch (RuntimeException e) {
							report(type.getName(), e);
						}
					}
				}
			}
		}
	}

	private static List<Object> getAttributes(Class<?> type) {
		try {
			return AnnotationUtil.getAttributes(type);
		} catch (RuntimeException e) {
			report(type.getName(), e);
		} catch (LinkageError e) {
			report(type.getName(), e);
		}
		// A class whose annotations cannot be read gets no attributes and is skipped.
		return new ArrayList<Object>();
	}

	private static Class<?> loadClass(ClassLoader loader, String name) {
		try {
			// false: scanning a class does not run its static initializers.
			return Class.forName(name, false, loader);
		} catch (ClassNotFoundException e) {
			System.err.println(String.format("无法加载类%s：%s", name, e));
		} catch (LinkageError e) {
			System.err.println(String.format("无法加载类%s：%s", name, e));
		}
		return null;
	}
}

package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.BasePlugInFactory;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Factories registered at start, before any plug-in is searched. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PACKAGE })
public @interface PackagePlugInFactory {
	// Goes on a package's package-info; each class listed must extend BasePlugInFactory.
	Class<? extends BasePlugInFactory>[] plugInFactoryTypes();
}

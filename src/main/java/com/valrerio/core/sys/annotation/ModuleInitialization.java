package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.IModuleInitialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Module whose appStarting, appStarted and appEnd run with the application. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.PACKAGE })
public @interface ModuleInitialization {
	// Goes on a package's package-info; the class must implement IModuleInitialization.
	Class<? extends IModuleInitialization> value();
}

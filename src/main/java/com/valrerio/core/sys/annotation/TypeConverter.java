package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.ITypeConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Converter between text and the field's value (on a class: of every value of the class). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.TYPE })
public @interface TypeConverter {
	// On a class, TypeDescriptor keeps it for later lookups, and it takes precedence over the enum
	// converter.
	Class<? extends ITypeConverter> value();

	/** The converter is built with the property's type (constructor taking a Class). */
	boolean useObjectType() default false;
}

/*
 * A runtime type annotation that carries descriptive text for a serializer class; each member
 * defaults to an empty string.
 */
package com.valrerio.core.sys.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Describes an IObjectSerializer. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface ObjectSerializer {
	String author() default "";

	String createDate() default "";

	String description() default "";
}

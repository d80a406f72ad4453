package com.valrerio.core.sys.annotation;

import com.valrerio.core.sys.AccessMode;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The text of the owner's element ("Content" in JSON). */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface TextContent {
	// Json always writes it as text, never as a number or boolean.
	AccessMode access() default AccessMode.Field;
}

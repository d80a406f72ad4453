package com.valrerio.core.sys.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a plug-in annotation with the attribute class that reads it. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.ANNOTATION_TYPE })
public @interface AnnotationAttribute {
	/** An IAnnotationAttribute; a BasePlugInAttribute registers the annotated class in its factory. */
	Class<?> value();
}

package com.valrerio.core.sys;

import java.lang.annotation.Annotation;

/**
 * The attribute class named by a plug-in annotation's @AnnotationAttribute: created with its
 * no-argument constructor and filled from the annotation found on a class.
 */
public interface IAnnotationAttribute<A extends Annotation> {
	/**
	 * Receives the annotation of type A found on the class.
	 */
	void setProperties(Annotation annotation);
}

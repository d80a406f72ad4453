package com.valrerio.core.sys.impl;

import com.valrerio.core.sys.DataNewException;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.AnnotationAttribute;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the plug-in annotations of a class: each annotation whose type carries
 * {@literal @}AnnotationAttribute gives an instance of that attribute class, filled from the
 * annotation.
 */
public final class AnnotationUtil {
	private AnnotationUtil() {
	}

	/** The attributes of all plug-in annotations on the element. */
	public static List<Object> getAttributes(java.lang.reflect.AnnotatedElement element) {
		List<Object> result = new ArrayList<Object>();
		// Declared annotations only; annotations inherited through @Inherited are not seen.
		for (Annotation annotation : element.getDeclaredAnnotations()) {
			AnnotationAttribute marker = annotation.annotationType().getAnnotation(AnnotationAttribute.class);
			if (marker == null) {
				continue;
			}
			// A new attribute on each call; nothing is cached, so a caller that needs the same
			// instance again must keep it.
			Object attribute = ObjectUtil.newInstance2(marker.value());
			if (attribute instanceof IAnnotationAttribute) {
				((IAnnotationAttribute<?>) attribute).setProperties(annotation);
			} else {
				// Fails when the marker names a class that is not an IAnnotationAttribute; that
				// class has already been created.
				throw new DataNewException(String.format("%s不是IAnnotationAttribute", marker.value().getName()), null);
			}
			result.add(attribute);
		}
		return result;
	}

	/** The first attribute of the given type on the class, or null. */
	public static <T> T getAttribute(Class<?> type, Class<T> attributeType) {
		// Builds every attribute of the class, then keeps the first of the type, in
		// getDeclaredAnnotations order.
		for (Object attribute : getAttributes(type)) {
			if (attributeType.isInstance(attribute)) {
				return attributeType.cast(attribute);
			}
		}
		return null;
	}
}

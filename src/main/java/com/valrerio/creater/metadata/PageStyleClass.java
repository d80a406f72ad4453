/*
 * Represents a page style as an IPageStyle: either one of five fixed styles (Insert, Update,
 * Delete, Detail, List) or a Custom style that carries an operation string. The two private
 * constructors keep that split. The enum constructor checks the style with isNormalStyle, and the
 * string constructor always sets Custom. fromPageStyle and fromString choose between the
 * constructors, and fromStyle turns any IPageStyle into this class, reusing the instance when it
 * already is one. Equality is handed to MetaDataUtil.equals, while hashCode and toString both
 * branch on whether the style is Custom.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.metadata.impl.PageStyleTypeConverter;

/**
 * PageStyle的实现类。
 * 
 * 
 */
@TypeConverter(PageStyleTypeConverter.class)
public final class PageStyleClass implements IPageStyle {

	/** Empty常量。 */
	public static final PageStyleClass Empty = new PageStyleClass(PageStyle.List);

	/**
	 * Holds one of the five fixed styles, or Custom when the object was built from an operation
	 * string.
	 */
	private PageStyle style;

	/**
	 * Set only by the string constructor, so it stays null for every fixed style.
	 */
	private String operation;

	private PageStyleClass(PageStyle style) {
		// isNormalStyle runs before the assert, so a null style throws NullPointerException at its
		// switch rather than reaching assertArgument.
		DataNewDebug.assertArgument(isNormalStyle(style), "style", "Style不支持Custom", null);
		this.style = style;
	}

	private PageStyleClass(String operation) {
		DataNewDebug.assertArgumentNull(operation, "operation", null);

		// Custom is assigned only here, which ties getOperation to a Custom style.
		this.style = PageStyle.Custom;
		this.operation = operation;
	}

	@Override
	public final PageStyle getStyle() {
		return this.style;
	}

	@Override
	public final String getOperation() {
		return this.operation;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IPageStyle)) {
			return false;
		}
		IPageStyle other = (IPageStyle) obj;

		return MetaDataUtil.equals(this, other);
	}

	@Override
	public int hashCode() {
		// Hashes the operation for Custom styles and the enum otherwise, the same split that
		// toString uses.
		if (this.style == PageStyle.Custom) {
			return this.operation.hashCode();
		} else {
			return this.style.hashCode();
		}
	}

	@Override
	public String toString() {
		if (this.style != PageStyle.Custom) {
			return this.style.toString();
		} else {
			// Prefixes custom operations with "C", so the operation "export" prints as "Cexport".
			return new StringBuilder("C").append(this.operation).toString();
		}
	}

	private static boolean isNormalStyle(PageStyle style) {
		// Only these five constants count as normal; Custom and any other constant fall to false.
		switch (style) {
		case Insert:
		case Update:
		case Delete:
		case Detail:
		case List:
			return true;
		default:
			return false;
		}
	}

	/**
	 * 由PageStyle创建一个IPageStyle接口。
	 * 
	 * @param style
	 * @return
	 */
	public static IPageStyle fromPageStyle(PageStyle style) {
		return new PageStyleClass(style);
	}

	/**
	 * 由一个字符串创建一个Custom类型的IPageStyle接口对象。
	 * 
	 * @param operation
	 * @return
	 */
	public static IPageStyle fromString(String operation) {
		return new PageStyleClass(operation);
	}

	/**
	 * 由一个IPageStyle接口创建一个PageStyleClass对象。
	 * 
	 * @param style
	 * @return
	 */
	public static PageStyleClass fromStyle(IPageStyle style) {
		// A null input gives null instead of an exception.
		if (style == null) {
			return null;
		}
		if (style instanceof com.valrerio.creater.metadata.PageStyleClass) {

			return (PageStyleClass) style;

		} else {
			// A foreign implementation is rebuilt. A fixed style keeps its enum, and any other
			// style becomes Custom using the source's getOperation value.
			if (isNormalStyle(style.getStyle())) {
				return new PageStyleClass(style.getStyle());
			} else {
				return new PageStyleClass(style.getOperation());
			}
		}
	}
}

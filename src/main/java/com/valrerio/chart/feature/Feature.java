package com.valrerio.chart.feature;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A tool of the toolbox: whether it shows and, for magic types, the chart types it switches
 * between. The constants are the shared default tools that Toolbox.feature(Tool...) adds.
 */
public class Feature<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These instances are shared, so calling show or type on one of them changes it for every
	 * toolbox that adds it.
	 */
	public static final DataView dataView = new DataView();
	public static final DataZoom dataZoom = new DataZoom();
	public static final MagicType magicType = new MagicType();
	public static final Mark mark = new Mark();
	public static final Restore restore = new Restore();
	public static final SaveAsImage saveAsImage = new SaveAsImage();

	@Expose
	private Boolean show;
	@Expose
	private Object type;

	public Boolean show() {
		return show;
	}

	@SuppressWarnings("unchecked")
	public T show(Boolean show) {
		this.show = show;
		// The cast is unchecked. If T is not the runtime class, the caller fails when it uses the
		// result.
		return (T) this;
	}

	/**
	 * An array of types, such as Magic values.
	 */
	@SuppressWarnings("unchecked")
	public T type(Object type) {
		this.type = type;
		return (T) this;
	}

	public Boolean getShow() {
		return show;
	}

	public Object getType() {
		return type;
	}
}

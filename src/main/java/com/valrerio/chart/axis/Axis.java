/*
 * Base for chart axes that keeps display settings and moves them to and from XML. T is the
 * concrete subclass, so the fluent setters return it for chaining. read fills fields from child
 * elements such as Show, Type, Name, Position, AxisLabel, PropertyExps and Options, and write
 * emits them again; free-form Options go through DNOptions as a nested map. evalExp evaluates the
 * expressions parsed from PropertyExps and hands cb, whose callback forwards to setAttrValue,
 * which changes a property by a dash-separated path. Row and column insert and delete calls are
 * forwarded to the same expressions.
 */
package com.valrerio.chart.axis;

import com.valrerio.chart.DNOptions;
import com.valrerio.chart.config.Config;
import com.valrerio.chart.data.AbstractData;
import com.valrerio.chart.entity.IComponent;
import com.valrerio.chart.enumeration.AxisType;
import com.valrerio.chart.enumeration.X;
import com.valrerio.chart.enumeration.Y;
import com.valrerio.common.io.ObjectIo;
import com.valrerio.common.io.XmlUtil;
import com.valrerio.excel.AppContext;
import com.valrerio.excel.common.ParamsCallback;
import com.valrerio.excel.engine.ErEngine;
import com.valrerio.excel.model.sheet.PropExp;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;

@SuppressWarnings("rawtypes")
public class Axis<T> extends AbstractData<T> implements IComponent, Cloneable {
	/**
	 * 是否显示坐标轴。默认显示。
	 */
	@Expose
	private Boolean show;
	/**
	 * 类型，分类轴、数值轴<br>
	 * 分类坐标轴。需要在data中指定分类列表，且类目轴不用指定axis.min和axis.max。<br>
	 * 数值坐标轴。适用于连续数据。<br>
	 */
	@Expose
	private AxisType type;
	/**
	 * 坐标轴名称。
	 */
	@Expose
	private String name;
	/**
	 * May stay null: axisLabel() creates it on demand, while getAxisLabel returns it as is.
	 */
	@Expose
	private AxisLabel axisLabel;

	/**
	 * Nested map built by DNOptions from the Options element and written back through
	 * DNOptions.write.
	 */
	@Expose
	private Map<String, Object> dnOptions;
	/**
	 * Neither read nor write touches it; only setScale or setAttrValue change it.
	 */
	@Expose
	private Boolean scale;

	
	/**
	 * Holds an X or Y value from the fluent setters, or the raw string read from XML; write stores
	 * it with String.valueOf.
	 */
	@Expose
	private Object position;

	/**
	 * Read through the propExpIo bean; while null, evalExp and the row and column hooks do
	 * nothing.
	 */
	private PropExp propExp = null;
	/**
	 * Created on the first evalExp call with expressions, then reused.
	 */
	private ParamsCallback cb = null;

	/**
	 * in must be an Element. A missing or blank Name or Position keeps the current value, and a
	 * missing or negative Type keeps type; Config.CATEGORY_AXIS gives category and any other
	 * number gives value. Returns this.
	 */
	public Object read(Object in) {
		if (in == null) {
			return null;
		}
		Element ele = (Element) in;
		boolean show = XmlUtil.booleanSubEleText(ele, "Show", true);
		Integer type = XmlUtil.intSubEleText(ele, "Type");
		String name = XmlUtil.stringSubEleText(ele, "Name");
		String position = XmlUtil.stringSubEleText(ele, "Position");
		show(show);
		if (type != null && type > -1) {
			if (type == Config.CATEGORY_AXIS) {
				this.type(AxisType.category);
			} else {
				this.type(AxisType.value);
			}
		}
		if (StringUtils.isNotBlank(name)) {
			name(name);
		}
		if (StringUtils.isNotBlank(position)) {
			position(position);
		}
		// axisLabel() creates the label when needed, so a present AxisLabel element always yields
		// a label.
		Element axisLabel = ele.element("AxisLabel");
		if (axisLabel != null) {
			axisLabel().read(axisLabel);
		}

		Element propExp = ele.element("PropertyExps");
		if (propExp != null) {
			// Needs AppContext to supply a propExpIo bean whose read returns a PropExp.
			ObjectIo propExpObj = (ObjectIo) AppContext.getBean("propExpIo");
			this.propExp = (PropExp) propExpObj.read(propExp);
		}
		Element optionsEle = ele.element("Options");
		if (optionsEle != null) {
			// Replaces any earlier dnOptions map with the one just read.
			DNOptions dnOption = new DNOptions();
			dnOptions = dnOption.read(optionsEle);
		}
		return this;
	}

	/**
	 * Scale is not written, so it does not survive a write followed by read.
	 */
	public void write(Element ele) {
		// Type is written only once set: category maps to Config.CATEGORY_AXIS and every other
		// type to Config.VALUE_AXIS, the numbers read turns back into types.
		if (type() != null) {
			if (type() == AxisType.category) {
				ele.addElement("Type").addText(Config.CATEGORY_AXIS.toString());
			} else {
				ele.addElement("Type").addText(Config.VALUE_AXIS.toString());
			}
		}
		// Show is always written, and an unset show becomes the text "null".
		ele.addElement("Show").addText(String.valueOf(show()));
		if (StringUtils.isNotBlank(name))
			ele.addElement("Name").addText(name);
		if (position != null)
			ele.addElement("Position").addText(String.valueOf(position));
		if (axisLabel != null)
			axisLabel.write(ele.addElement("AxisLabel"));
		if (propExp != null) {
			// The element returned by propExp.write is appended directly, with no wrapper.
			ele.add((Element) propExp.write());
		}
		if (dnOptions != null) {
			DNOptions dnOption = new DNOptions();
			ele.add(dnOption.write(dnOptions));
		}
	}

	public Boolean show() {
		return this.show;
	}

	@SuppressWarnings("unchecked")
	public T show(Boolean show) {
		this.show = show;
		return (T) this;
	}

	public AxisType type() {
		return type;
	}

	public AxisType getType() {
		return type;
	}

	public void setType(AxisType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getPosition() {
		return position;
	}

	public void setPosition(Object position) {
		this.position = position;
	}

	public Object position() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public T position(Object position) {
		this.position = position;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T position(X position) {
		this.position = position;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T position(Y position) {
		this.position = position;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T type(AxisType type) {
		this.type = type;
		return (T) this;
	}

	public String name() {
		return name;
	}

	@SuppressWarnings("unchecked")
	public T name(String name) {
		this.name = name;
		return (T) this;
	}

	public AxisLabel axisLabel() {
		if (axisLabel == null) {
			axisLabel = new AxisLabel();
		}
		return axisLabel;
	}

	@SuppressWarnings("unchecked")
	public T axisLabel(AxisLabel label) {
		this.axisLabel = label;
		return (T) this;
	}

	

	/**
	 * Values are appended to the category list. While that list is still null, the first call with
	 * values throws unless type is category; null or empty values return this unchanged. E.g. with
	 * type value and no list, data("a") throws; with type category it creates the list and adds
	 * "a".
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public T data(Object... values) {
		if (values != null && values.length != 0) {
			if (data == null) {
				if (type != AxisType.category) {
					throw new RuntimeException("数据轴不能添加类目信息!");
				}
				data = new ArrayList();
			}
			data.addAll(Arrays.asList(values));

			return (T) this;
		}
		return (T) this;
	}



	public Boolean getShow() {
		return show;
	}

	public void setShow(Boolean show) {
		this.show = show;
	}

	/**
	 * Unlike axisLabel(), this returns null when no label exists yet.
	 */
	public AxisLabel getAxisLabel() {
		return axisLabel;
	}

	public void setAxisLabel(AxisLabel axisLabel) {
		this.axisLabel = axisLabel;
	}

	public Map<String, Object> getDnOptions() {
		return dnOptions;
	}

	public void setDnOptions(Map<String, Object> dnOptions) {
		this.dnOptions = dnOptions;
	}

	public Boolean scale() {
		return scale;
	}

	public Boolean getScale() {
		return scale;
	}

	public void setScale(Boolean scale) {
		this.scale = scale;
	}

	/**
	 * Does nothing without expressions; otherwise hands cb to propExp.evalExp.
	 */
	public void evalExp(ErEngine engine) {

		if (propExp != null) {
			if (cb == null) {
				cb = new Cb();
			}
			propExp.evalExp(engine, cb, null);
		}
	}

	/**
	 * An inner class, so callback acts on this axis; it returns what setAttrValue returns, which
	 * is null.
	 */
	private class Cb implements ParamsCallback {
		@Override
		public Object callback(Object key, Object value) {
			return setAttrValue(key, value);
		}

	}

	/**
	 * The key is a dash-separated path, e.g. "axisLabel-show": maps are walked by key, other
	 * objects through getX, and the last segment is set by put or setX. The setter is found by its
	 * name, also while the old value is null and when it takes a primitive or a supertype; without
	 * one the getter refuses the value. Errors are printed and ignored. Always returns null.
	 */
	public Object setAttrValue(Object key, Object value) {

		if (key == null) {
			return null;
		}

		// E.g. for "dnOptions-color", getDnOptions() yields the map and "color" is put into it;
		// for "axisLabel-show", getAxisLabel() may yield null, since it does not create the label.
		String[] keys = ((String) key).split("-");
		Object obj = this;
		for (int i = 0; i < keys.length; i++) {
			if (i == keys.length - 1) {
				if (obj instanceof Map) {
					((Map) obj).put(keys[i], value);
				} else {
					StringBuilder sb = new StringBuilder(keys[i]);
					sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
					String str = sb.toString();
					try {

						// A getter named get plus the segment must exist even when setting;
						// without it, getMethod throws here before the setters are searched.
						Method method = obj.getClass().getMethod(new StringBuilder("get").append(str).toString());

						// If several one-argument setters share the name, the last one listed by
						// getMethods wins, and that order is unspecified.
						for (Method setter : obj.getClass().getMethods()) {
							if (setter.getName().equals(new StringBuilder("set").append(str).toString())
									&& setter.getParameterTypes().length == 1) {
								method = setter;
							}
						}

						// The result lands in obj and is not returned.
						obj = method.invoke(obj, value);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// A failing step leaves obj unchanged, so the next segment is looked up on the
				// same object; a null result fails at the next getClass and is only printed.
				if (obj instanceof Map) {
					obj = ((Map) obj).get(keys[i]);
				} else {
					try {
						StringBuilder sb = new StringBuilder(keys[i]);
						sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
						String str = sb.toString();
						Method method = obj.getClass().getMethod(new StringBuilder("get").append(str).toString());
						obj = method.invoke(obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

		return null;
	}

	/**
	 * Each of the four row and column hooks only forwards to propExp and does nothing without it.
	 */
	public void onInsertCols(int start, int count) {
		if (propExp != null) {
			propExp.onInsertCols(start, count);
		}

	}

	public void onDeleteCols(int start, int count) {
		if (propExp != null) {
			propExp.onDeleteCols(start, count);
		}

	}

	public void onInsertRows(int start, int count) {
		if (propExp != null) {
			propExp.onInsertRows(start, count);
		}

	}

	public void onDeleteRows(int start, int count) {
		if (propExp != null) {
			propExp.onDeleteRows(start, count);
		}
	}

	/**
	 * Relies on the superclass clone; the cast only types the result as Axis.
	 */
	@Override
	public Object clone() {
		return (Axis) super.clone();
	}
}

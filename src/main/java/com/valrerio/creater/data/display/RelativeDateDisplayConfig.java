/*
 * Shows a date field as a relative label: the today, yesterday or tomorrow text, the weekday name
 * for the recent past, and otherwise the configured pattern. createObject returns this same
 * configured instance, so the object acts as its own creator.
 */
package com.valrerio.creater.data.display;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectContext;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.annotation.CoreDisplayConfig;
import com.valrerio.creater.metadata.MetaDataField;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * <strong>中文描述</strong>
 * <p>
 * concrete display to show date
 * 
 * </p>
 */
@ObjectContext
@CoreDisplayConfig(createDate = "2017-05-04", namespaceType = NamespaceType.DataNew, author = "dev_a", description = "不一般的日期显示")
public class RelativeDateDisplayConfig implements IDisplay, IConfigCreator<IDisplay> {
	static final String TODAYSDF = "今天";
	static final String YESTODAYSDF = "昨天";
	static final String TOMORROWDAYSDF = "明天";
	static final String WEEK = "EEEE";
	
	/**
	 * Pattern used only when no label or weekday applies; the default is yy-MM-dd.
	 */
	@SimpleAttribute(defaultValue = "yy-MM-dd")
	private String format ="yy-MM-dd";
	public String getFormat(){
		return format;
	}
	@Override
	public IDisplay createObject(Object... args) {
		return this;
	}

	/**
	 * <strong>功能描述</strong>今天、昨天、明天显示为相对日期，最近一周内显示为星期，其余以format去格式化日期显示
	 * @see IDisplay#displayValue(Object, MetaDataField, IFieldValueProvider)
	 */
	@Override
	public String displayValue(Object dateObj, MetaDataField field, IFieldValueProvider rowValue) {
		// Values that DisplayUtil treats as null, or that convert to no Date, render as an empty
		// string.
		Date date = DisplayUtil.isNull(dateObj) ? null : ObjectUtil.value(dateObj, Date.class);
		if (date == null)
			return "";
		FastDateFormat fdf =null;
		Date now = new Date();
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		// The checks run in this order and each returns early; isSameDay compares calendar days,
		// not times.
		if (DateUtils.isSameDay(date, now))
				return TODAYSDF;
		if (DateUtils.isSameDay(date, DateUtils.addDays(now, -1)))
			return YESTODAYSDF;
		if (DateUtils.isSameDay(date, DateUtils.addDays(now, 1)))
			return TOMORROWDAYSDF;
		// The weekday window is strictly after midnight six days back and before now. For example,
		// with now at Friday 15:00, Saturday through Wednesday show their weekday, because today
		// and yesterday have already returned; dates after tomorrow fall through to the pattern.
		if(date.getTime()>DateUtils.truncate(DateUtils.addDays(now, -6), Calendar.DATE).getTime() && date.getTime()<now.getTime()){
		 fdf= FastDateFormat.getInstance(WEEK, TimeZone.getDefault(), Locale.getDefault());
		 return fdf.format(date);
		}
		// Both the weekday and the pattern output use the JVM default time zone and locale.
		fdf = FastDateFormat.getInstance(format, TimeZone.getDefault(), Locale.getDefault());
		return fdf.format(date);
		
	}

}

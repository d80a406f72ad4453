/*
 * Keeps connection pool settings as string properties, seeded with defaults and readable as ints.
 * The settings convert to and from a jdom element whose attributes are the property names and
 * values. setMax and setProps keep maxIdle equal to maxActive, while fromElement and updateProp
 * merge entries without that resync.
 */
package com.valrerio.db.config;

import com.valrerio.common.collection.StringKeyValue;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.ObjectUtils;
import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Keeps configurations for a database connection pool
 **/
public class DBPoolConfig implements Serializable {

	public final static String MIN_IDLE = "minIdle";

	public final static String MAX_IDLE = "maxIdle";
	
	public final static String MAX_WAIT = "maxWait";
	
	public final static String MAX_ACTIVE = "maxActive";
	
	public final static String TIME_BETWEEN_EVICTION_RUNS_MILLIS = "timeBetweenEvictionRunsMillis";
    
	public final static String MIN_EVICTABLE_IDLE_TIME_MILLIS = "minEvictableIdleTimeMillis";
	
	private Properties props = new Properties();

	public DBPoolConfig() {
		// Defaults are a minimum of 3 idle, 50 active and a 180000 ms wait, plus 600000 ms between
		// eviction runs and as the minimum idle time. The "50" for maxIdle is then overwritten by
		// the maxActive copy in setProps.
		StringKeyValue[] keyValues = new StringKeyValue[] {
			new StringKeyValue(MIN_IDLE, "3"),
			new StringKeyValue(MAX_IDLE, "50"),
			new StringKeyValue(MAX_WAIT, "180000"),
			new StringKeyValue(MAX_ACTIVE, "50"),
			new StringKeyValue(TIME_BETWEEN_EVICTION_RUNS_MILLIS, "600000"),
			new StringKeyValue(MIN_EVICTABLE_IDLE_TIME_MILLIS, "600000")
		};
		this.setProps(keyValues);
	}

	/**
     * Get XML Element.
	 * @return the pool configuration element
	 **/
	public Element toElement(){
		// Each property becomes one attribute, e.g. maxActive="50"; attribute order follows the
		// Properties iteration order.
		Element node = new Element("KnowledgeDBConfig");
		// serialize all the props to xml attributes
		Iterator iterator = this.props.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			node.setAttribute(
					ObjectUtils.toString(entry.getKey()),
					ObjectUtils.toString(entry.getValue()));
		}
		return node;
	}
	
	/**
	 * Attributes are put over the current properties without clearing them, so settings absent
	 * from the element keep their values.
	 */
	public void fromElement(Element ele){
        if (ele == null) {
            return;
        }
        
        List attributes = ele.getAttributes();
        if (attributes != null) {
            Iterator iterator = attributes.iterator();
            while(iterator.hasNext()) {
                Attribute attr = (Attribute)iterator.next();
                this.props.put(attr.getName(), attr.getValue());
            }
        }
	}

	public int getMax() {
		// Integer.parseInt throws NumberFormatException when the property is missing or not a
		// number; getMin and getWait behave the same way.
		return Integer.parseInt(this.props.getProperty(MAX_ACTIVE));
	}

	/**
	 * Also copies the value to maxIdle, so setMax(20) leaves both at "20".
	 */
	public void setMax(int max) {
		this.props.setProperty(MAX_ACTIVE, String.valueOf(max));
		this.updateMaxIdle();
	}

	public int getMin() {
		return Integer.parseInt(this.props.getProperty(MIN_IDLE));
	}

	public void setMin(int min) {
		this.props.setProperty(MIN_IDLE, String.valueOf(min));
	}

	public int getWait() {
		return Integer.parseInt(this.props.getProperty(MAX_WAIT));
	}

	public void setWait(int wait) {
		this.props.setProperty(MAX_WAIT, String.valueOf(wait));
	}

	public void setProps(StringKeyValue[] keyValue) {
		// Clearing first means keys not in the array are dropped, defaults included. The array
		// must contain maxActive, because updateMaxIdle copies it and Properties throws
		// NullPointerException on a null value, as happens with a null or empty array.
		this.props.clear();
		if(null != keyValue) {
			for(int i = 0; i < keyValue.length; i ++) {
				StringKeyValue kv = keyValue[i];
				this.props.put(kv.getKey(), kv.getValue());
			}
		}
		this.updateMaxIdle();
	}

	private void updateMaxIdle(){
		this.props.setProperty(MAX_IDLE, this.props.getProperty(MAX_ACTIVE));
	}

    public void updateProp(Properties props) {
        this.props.putAll(props);
    }
    
    public String fetchProp(String key) {
        return this.props.getProperty(key);
    }
    
    /**
     * Returns a separate copy, so changes made by the caller do not reach this config.
     */
    public Properties fetchProps() {
        Properties p = new Properties();
        p.putAll(this.props);
        return p;
    }
    
	public StringKeyValue[] getProps() {
		// Keys and values are cast to String, so a non-string entry put in through updateProp
		// raises ClassCastException here.
		StringKeyValue[] returnMe = new StringKeyValue[this.props.size()];
		int i = 0;
		Iterator iterator = this.props.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();
			returnMe[i++] = new StringKeyValue(
					(String)entry.getKey(),
					(String)entry.getValue());
		}
		return returnMe;
	}
}

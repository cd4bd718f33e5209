/*
 * A string-keyed map that keeps insertion order and adds typed put and get helpers. Each getter
 * only casts the stored value, so a missing key gives null and a key holding another type throws
 * ClassCastException.
 */
package za.co.galdafen.common.ui;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class AttributeMap extends LinkedHashMap<String,Object> {

	public AttributeMap() {
	}

	public AttributeMap(int initialCapacity) {
		super(initialCapacity);
	}

	public AttributeMap(Map<? extends String, ? extends Object> m) {
		super(m);
	}

	public void putChild(String key, AttributeMap child){
		put(key,child);
	}

	/**
	 * Primitive values are autoboxed, so putBoolean stores a Boolean that getBoolean can read
	 * back.
	 */
	public void putBoolean(String key, boolean value){
		put(key,value);
	}

	public Boolean getBoolean(String key){
		return (Boolean) get(key);
	}

	public void putDate(String key, Date value){
		put(key,value);
	}

	public Date getDate(String key){
		return (Date) get(key);
	}
	
	public void putString(String key, String value){
		put(key,value);
	}

	public String getString(String key){
		return (String) get(key);
	}
	
	/**
	 * Stored as an Integer, so getLong or getDouble on the same key throws ClassCastException
	 * instead of widening the value.
	 */
	public void putInt(String key, int value){
		put(key,value);
	}
	
	public Integer getInt(String key){
		return (Integer) get(key);
	}

	public void putLong(String key, long value){
		put(key,value);
	}
	
	public Long getLong(String key){
		return (Long) get(key);
	}

	public void putDouble(String key, double value){
		put(key,value);
	}
	
	public Double getDouble(String key){
		return (Double) get(key);
	}
	
	public void putUUID(String key, UUID value){
		put(key,value);
	}
	
	public UUID getUUID(String key){
		return (UUID) get(key);
	}

}

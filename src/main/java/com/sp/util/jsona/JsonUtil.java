/*
 * Fills a new instance of a class from a JSONObject by reflection, one field at a time. parserJson
 * picks each declared field's key and reads the JSON value with the getter that matches the
 * field's type. It then assigns the value through the public setter that findSetter locates, or
 * directly to the field when there is none.
 */
package com.sp.util.jsona;

import com.sp.util.jsona.anotation.IgnoreValue;
import com.sp.util.jsona.anotation.JsonAlias;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 把服务器返回的JSON对象解析为实体类。
 * 键名取字段的JsonAlias，没有时取字段名；IgnoreValue字段、JSON中没有或为null的键保持实体的默认值。
 * 有set方法时经由set方法赋值，否则直接给字段赋值。
 */
public class JsonUtil {

	public <T> T parserJson(JSONObject data, Class<T> cls) throws JSONException {
		T obj;
		try {
			// Needs an accessible no-argument constructor; any failure is rethrown as a
			// JSONException.
			obj = cls.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + cls.getName() + ": " + e);
		}
		// Only fields declared on cls itself are read; inherited fields keep their defaults.
		Field[] fields = cls.getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			if (Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(IgnoreValue.class)) {
				continue;
			}
			JsonAlias alias = f.getAnnotation(JsonAlias.class);
			String key = alias != null ? alias.name() : f.getName();
			// A null data object leaves every field at its default.
			if (data == null || !data.has(key) || data.isNull(key)) {
				continue;
			}
			Class<?> type = f.getType();
			Object value;
			if (type == String.class) {
				value = data.getString(key);
			} else if (type == int.class || type == Integer.class) {
				// org.json converts where it can: the string "12" reads as 12 for an int field.
				value = data.getInt(key);
			} else if (type == long.class || type == Long.class) {
				value = data.getLong(key);
			} else if (type == double.class || type == Double.class) {
				value = data.getDouble(key);
			} else if (type == float.class || type == Float.class) {
				value = (float) data.getDouble(key);
			} else if (type == boolean.class || type == Boolean.class) {
				value = data.getBoolean(key);
			} else {
				// Other types, such as arrays or nested objects, are skipped.
				continue;
			}
			try {
				Method setter = findSetter(cls, f);
				if (setter != null) {
					// The setter's parameter type must match the field type exactly, since
					// getMethod looks it up with f.getType().
					setter.invoke(obj, value);
				} else {
					f.setAccessible(true);
					f.set(obj, value);
				}
			} catch (Exception e) {
				throw new JSONException("cannot set " + f.getName() + ": " + e);
			}
		}
		return obj;
	}

	/**
	 * set方法的命名同SQLiteEasyHelper：boolean字段isOpen对应setOpen，其余为set加首字母大写的字段名
	 */
	private Method findSetter(Class<?> cls, Field f) {
		String name = f.getName();
		String methodName = "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
		// Only primitive boolean fields drop the prefix: isOpen gives setOpen, while userId gives
		// setUserId.
		if (f.getType() == boolean.class && name.length() >= 3 && name.startsWith("is")) {
			methodName = "set" + name.substring(2);
		}
		try {
			return cls.getMethod(methodName, f.getType());
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}

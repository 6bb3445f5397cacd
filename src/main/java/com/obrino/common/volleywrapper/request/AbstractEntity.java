/*
 * Base for request entities that finds accessors by reflection. It derives a JavaBeans-style
 * getter or setter name from a field and looks it up on the runtime class, and it maps a value
 * type to a JSONObject method name; subclasses supply the JSON body, form map and multipart
 * entity.
 */
package com.obrino.common.volleywrapper.request;

import com.alibaba.fastjson.JSONObject;
import com.obrino.common.volleywrapper.MultipartEntity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractEntity {

	/**
	 * Examples: String name gives getName, boolean enabled gives isEnabled, boolean isVip stays
	 * isVip. Only primitive boolean gets the is prefix; Boolean uses get. getMethod finds public
	 * methods only, including inherited ones.
	 */
	protected Method getGetterMethodForField(Field field)
			throws NoSuchMethodException {
		String fieldName = field.getName();
		String methodInitial = "get";
		if (field.getType().equals(boolean.class)) {
			methodInitial = "is";
			if (field.getName().startsWith("is")) {
				fieldName = fieldName.substring(2);
			}
		}
		String initialOfField = String.valueOf(fieldName.charAt(0));
		String getterMethodName = methodInitial
				+ initialOfField.toUpperCase(Locale.ENGLISH)
				+ fieldName.substring(1);
		return this.getClass().getMethod(getterMethodName);
	}

	/**
	 * A boolean field isVip maps to setVip(boolean); the public setter must take exactly the
	 * field's type.
	 */
	protected Method getSetterMethodForField(Field field)
			throws NoSuchMethodException {
		String fieldName = field.getName();
		if (field.getType().equals(boolean.class)
				&& field.getName().startsWith("is")) {
			fieldName = fieldName.substring(2);
		}
		String initialOfField = String.valueOf(fieldName.charAt(0));
		String setterMethodName = "set"
				+ initialOfField.toUpperCase(Locale.ENGLISH)
				+ fieldName.substring(1);
		return this.getClass().getMethod(setterMethodName, field.getType());
	}

	/**
	 * Builds opt plus a type suffix, so Long gives optLong and unlisted types leave plain opt.
	 */
	protected Method getCorespondingGetterOfJSONObject(Class<?> clazz)
			throws NoSuchMethodException {
		String getterName = "opt";
		if (clazz.equals(int.class) || clazz.equals(Integer.class)) {
			getterName += "Int";
		} else if (clazz.equals(double.class) || clazz.equals(Double.class)) {
			getterName += "Double";
		} else if (clazz.equals(boolean.class) || clazz.equals(Boolean.class)) {
			getterName += "Boolean";
		} else if (clazz.equals(String.class)) {
			getterName += "String";
		} else if (clazz.equals(long.class) || clazz.equals(Long.class)) {
			getterName += "Long";
		}
		return JSONObject.class.getDeclaredMethod(getterName, String.class);
	}
	
	public abstract JSONObject toJSONObject();


	public abstract Map<String, String> getFormMap();

	public abstract MultipartEntity getFormEntity();
}

/*
 * Gives the JSON key that JsonUtil reads for a field.
 */
package com.sp.util.jsona.anotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段在JSON中的键名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonAlias {
	/**
	 * There is no default, so each use must state the key.
	 */
	String name();
}

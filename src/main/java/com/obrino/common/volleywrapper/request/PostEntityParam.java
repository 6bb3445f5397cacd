/*
 * Marks a field whose non-null getter value toJSONObject writes into the JSON body.
 */
package com.obrino.common.volleywrapper.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PostEntityParam {

	/**
	 * An empty key leaves the field out.
	 */
	String key() default "";
}

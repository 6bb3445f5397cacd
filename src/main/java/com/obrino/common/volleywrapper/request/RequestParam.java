/*
 * Marks a field whose non-null getter value getRequestUrl appends as a query parameter; empty keys
 * are skipped.
 */
package com.obrino.common.volleywrapper.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestParam {
	String key() default "";
}

/*
 * Runtime class annotation giving the response class that a request registers for its action at
 * construction.
 */
package com.obrino.common.volleywrapper.request;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface CorrespondingResponseEntity {
	Class<? extends BaseResponseEntity> correspondingResponseClass() default BaseResponseEntity.class; 
}

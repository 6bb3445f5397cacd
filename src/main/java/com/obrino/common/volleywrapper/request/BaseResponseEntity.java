package com.obrino.common.volleywrapper.request;

/**
 * Base type of a parsed reply; a request class names its subclass in @CorrespondingResponseEntity,
 * and RequestResponseMatching keeps it under the request's action.
 */
public class BaseResponseEntity {
}

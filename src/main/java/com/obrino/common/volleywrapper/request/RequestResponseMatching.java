/*
 * Process-wide map from action strings to response classes, filled by request constructors.
 */
package com.obrino.common.volleywrapper.request;

import java.util.HashMap;

public class RequestResponseMatching {

	private static final HashMap<String, Class<? extends BaseResponseEntity>> matchingMap = new HashMap<String, Class<? extends BaseResponseEntity>>();
	
	public static final void putClass(String action, Class<? extends BaseResponseEntity> clazz){
		// The first class registered wins, and later ones for the same action are ignored.
		if (!matchingMap.containsKey(action)){
			matchingMap.put(action, clazz);
		}
	}
	
	public static final Class<? extends BaseResponseEntity> getClass(String action){
		// Returns null for an action that was never registered.
		return matchingMap.get(action);
	}
}

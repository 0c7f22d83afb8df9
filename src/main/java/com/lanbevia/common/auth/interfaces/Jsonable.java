/*
 * Requires Serializable implementers to turn a string into a T and a T into a string.
 */
package com.lanbevia.common.auth.interfaces;

import java.io.Serializable;

public interface Jsonable<T> extends Serializable {

	
	T toModel(String modelJsonStr);
	
	String toJson(T t);
	
}

/*
 * Declares a class with no fields, methods or constructors.
 */
package com.garlator.entity.sheca.apply;

public class CallBackResponse {
	
}

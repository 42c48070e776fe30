/*
 * Declares an empty class with no fields or methods.
 */
package com.calrono.www.http.base;

public class Utils {
}

/*
 * Declares an empty utility class with no fields or methods.
 */
package com.calrono.www.utils;

public class CacheFileUtil {
}

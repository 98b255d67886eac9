/*
 * Declares a public class with no fields or methods.
 */
package com.dranerel.utils;

public class ViewUtils {
}

/*
 * Declares a public class with no fields or methods.
 */
package com.dranerel.objects;

public class Res {
}

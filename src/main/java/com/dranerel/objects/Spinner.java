/*
 * Pairs a title with a selected flag, defaulting to null and false.
 */
package com.dranerel.objects;

public class Spinner {

    public String title;
    public boolean selected;

}

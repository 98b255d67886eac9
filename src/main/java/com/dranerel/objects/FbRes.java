/*
 * Holds two empty inner classes, Data and Picture, with no fields.
 */
package com.dranerel.objects;

public class FbRes {


    public class Data {
    }

    public class Picture {
    }


}

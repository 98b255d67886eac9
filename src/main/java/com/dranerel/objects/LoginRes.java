/*
 * Holds one inner class, Data, which declares no members.
 */
package com.dranerel.objects;

public class LoginRes {

    public class Data {
    }

}

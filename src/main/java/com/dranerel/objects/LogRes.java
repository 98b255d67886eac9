/*
 * Holds three empty inner classes: LogList, BreakList and Data.
 */
package com.dranerel.objects;

public class LogRes {
    public class LogList {
    }

    public class BreakList {
    }

    public class Data {
    }

}

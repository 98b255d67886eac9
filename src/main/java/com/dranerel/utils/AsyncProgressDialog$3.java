package com.dranerel.utils;

/**
 * Running it does nothing.
 */
public class AsyncProgressDialog$3 implements Runnable {

    @Override
    public void run() {
    }
}

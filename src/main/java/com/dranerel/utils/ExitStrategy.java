/*
 * Keeps a global flag raised for a time window. startExitTimer sets exiting and posts resetTask to
 * clear it after the delay, and isExiting reports whether that window is still open.
 */
package com.dranerel.utils;

import android.os.Handler;

public class ExitStrategy {

    /**
     * Created at class load and tied to that thread's Looper, so the class must first be touched
     * on a thread that has one.
     */
    public static Handler handler = new Handler();

    public static boolean exiting;

    public static Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            setExiting(false);
        }
    };

    public static void startExitTimer(long delayInMillis) {
        exiting = true;
        // Earlier posts are not removed, so an older resetTask can clear the flag before the
        // latest delay ends.
        handler.postDelayed(resetTask, delayInMillis);
    }

    public static boolean isExiting() {
        return exiting;
    }

    public static boolean setExiting(boolean exitingIn) {
        exiting = exitingIn;
        return exiting;
    }

}

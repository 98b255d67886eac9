/*
 * Robolectric tests for SplashActivity's network check: when connected it opens MainActivity after
 * two seconds; offline it shows a MaterialDialog whose negative button finishes and whose positive
 * button opens Wi-Fi settings. After returning from settings, a once-a-second countdown shows the
 * retrying text and opens MainActivity when a network appears, or finishes when it reaches zero.
 * The static helpers set network state through the shadow ConnectivityManager and move the main
 * looper's clock.
 */
package com.dranerel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends DeviceSetup {

    public static void setNetwork(boolean connected) {
        // Sets the shadow's default-network-active flag, which these tests use as the connected or
        // offline state.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(connected);
    }

    public static void wait(int millis) {
        // Moves the main looper's clock forward, running delayed posts that fall due within the
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String startedActivity(Activity activity) {
        // Takes the next started intent off the shadow, so each call sees a given start once; null
        // when nothing was started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Without a network the splash shows the dialog and returns its activity. */
    public SplashActivity startOffline() {
        setNetwork(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        return splash;
    }

    public static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void connectedOpensMainActivityAfterTwoSecondsAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts by 1900 ms but MainActivity has by 2000 ms, so the delay lies in that
        // last 100 ms.
        wait(1900);
        assertNull(startedActivity(splash));
        wait(100);
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    /** Enable opens the Wi-Fi settings; the user comes back from them. */
    public static void returnFromSettings(SplashActivity splash) {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // The settings screen is started for result with code 555; a cancelled result is enough to
        // begin polling.
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertEquals(555, settings.requestCode);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void enableOpensWifiSettingsThenPollingOpensMainOnceConnected() {
        SplashActivity splash = startOffline();
        assertEquals(splash.getString(R.string.connection_not_available), dialog().getContentView().getText().toString());
        returnFromSettings(splash);
        // The count reads 29 at 3500 ms and 1 at 31500 ms, so it falls by one each second.
        wait(3500);
        assertEquals(View.VISIBLE, splash.statusText.getVisibility());
        assertEquals(String.format(splash.getString(R.string.retrying), "29"), splash.statusText.getText().toString());
        assertNull(startedActivity(splash));

        // Once connected, the next poll within a second opens MainActivity.
        setNetwork(true);
        wait(1000);
        assertEquals(MainActivity.class.getName(), startedActivity(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void cancelFinishesAndPollingGivesUpAtZero() {
        SplashActivity cancelled = startOffline();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(cancelled.isFinishing());

        SplashActivity polling = startOffline();
        returnFromSettings(polling);
        wait(31500);
        assertEquals(String.format(polling.getString(R.string.retrying), "1"), polling.statusText.getText().toString());
        assertFalse(polling.isFinishing());
        // One more second takes the count from 1 to zero, which finishes the activity without
        // starting MainActivity.
        wait(1000);
        assertTrue(polling.isFinishing());
        assertNull(startedActivity(polling));
    }
}

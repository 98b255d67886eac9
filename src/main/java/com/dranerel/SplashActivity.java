/*
 * Waits for a network connection before opening MainActivity, with all timing driven by one
 * Handler. If the device is connected at start, MainActivity opens after 2000 ms; otherwise a
 * dialog offers Wi-Fi settings or exits. Returning from settings starts a polling loop that checks
 * once per second and counts retriesLeft down. The loop launches at once on connection, or
 * finishes the activity when the count runs out. onDestroy cancels the pending launch and polling.
 */
package com.dranerel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dranerel.utils.Debug;
import com.dranerel.utils.Utils;

/**
 * This activity plays a splash screen and checks if a network connection is available before
 * launching the MainActivity.
 */
public class SplashActivity extends BaseActivity {

    public String TAG = "SplashActivity";
    public TextView statusText;
    public Handler handler = new Handler();
    public Runnable startAppTask = new Runnable() {
        @Override
        public void run() {
            // Removes any other queued copy so MainActivity is not started twice.
            handler.removeCallbacks(startAppTask);
            Debug.log(TAG, "startApp");
            Intent startApp;
            if (Utils.hasCandidateId(getActivity())) {
                startApp = new Intent(getActivity(), MainActivity.class);
            } else {
                startApp = new Intent(getActivity(), MainActivity.class);
            }
            startActivity(startApp);
            // finish closes the splash so pressing back does not return to it.
            finish();
        }
    };

    /**
     * Posts the launch after delay ms; a delay of 0 runs it on the next pass of the message loop.
     */
    public final void scheduleStartApp(long delay) {
        handler.postDelayed(startAppTask, delay);
    }
    /**
     * Polls left before giving up; each failed check shows this value and then lowers it.
     */
    public int retriesLeft = 30;

    /**
     * Non-cancelable dialog: the positive button opens Wi-Fi settings with request code 555, and
     * the negative button finishes the activity.
     */
    public Runnable wifiDialogTask = new Runnable() {
        @Override
        public void run() {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.connection_title)
                    .content(R.string.connection_not_available)
                    .positiveText(R.string.btn_enable)
                    .negativeText(R.string.btn_cancel)
                    .positiveColor(getActivity().getResources().getColor(R.color.primary))
                    .negativeColor(getActivity().getResources().getColor(R.color.primary))
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                // Any return from the settings screen lands in onActivityResult,
                                // which starts polling.
                                startActivityForResult(intent, 555);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SplashActivity.this.finish();
                        }
                    })
                    .build()
                    .show();
        }
    };
    public Runnable locationDialogTask = new Runnable() {
        @Override
        public void run() {
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.location_title)
                    .content(R.string.location_msg)
                    .positiveText(R.string.btn_settings)
                    .negativeText(R.string.btn_cancel)
                    .positiveColor(getActivity().getResources().getColor(R.color.primary))
                    .negativeColor(getActivity().getResources().getColor(R.color.primary))
                    .cancelable(false)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 555);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SplashActivity.this.finish();
                        }
                    })
                    .build()
                    .show();
        }
    };
    public Runnable checkConnectionTask = new Runnable() {
        @Override
        public void run() {
            Debug.log(TAG, "checkConnection");
            // A connection found on any poll, including the last, stops further polls and launches
            // at once.
            if (Utils.isNetworkConnected(getActivity())) {
                handler.removeCallbacks(checkConnectionTask);
                scheduleStartApp(0L);
            } else {
                if (retriesLeft == 0) {
                    statusText.setText("Finishing... ");
                    finish();
                } else {
                    // The post-decrement shows the current count before lowering it. From 30, the
                    // shown values run from 30 down to 1 across 30 polls one second apart, and the
                    // next poll, at 0, finishes the activity. With the first poll 2000 ms after
                    // returning from settings, that is about 32 s.
                    statusText.setText(String.format(getString(R.string.retrying), "" + retriesLeft--));
                    handler.postDelayed(checkConnectionTask, 1000);
                }
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request or result code: the status text becomes visible and the first poll
        // comes 2000 ms later.
        statusText.setVisibility(View.VISIBLE);
        handler.postDelayed(checkConnectionTask, 2000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        statusText = findViewById(R.id.splashMsg);
        // Hidden until polling starts in onActivityResult.
        statusText.setVisibility(View.INVISIBLE);
        Utils.printKeyHash(getActivity());
        if (Utils.isNetworkConnected(getActivity())) {
            scheduleStartApp(2000L);
        } else {
            // Posted rather than shown directly, so the dialog is built after onCreate returns.
            handler.post(wifiDialogTask);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Cancels the queued launch and poll so neither runs after the activity is gone.
            handler.removeCallbacks(startAppTask);
            handler.removeCallbacks(checkConnectionTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}

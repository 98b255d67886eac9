package com.dranerel;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. setupActivity and initActivity set the layout's toolbar as the
 * support action bar, so they run after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    public BaseActivity getActivity() {
        return this;
    }

    public void setupActivity() {
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    public void initActivity() {
        setupActivity();
    }

    public void setScreenTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}

/*
 * Subclasses build the tabs and the about screen.
 */
package com.oppolis.viewcontrollers;

import android.app.TabActivity;
import android.view.View;

import com.oppolis.R;

/**
 * The tabbed main screen, shown under a splash until the app has loaded.
 */
public abstract class BaseMainMenu extends TabActivity {

    public static int storepos = 0;
    public static int libpos = 0;
    public static int internetpos = 0;
    public static int scrappos = 0;

    public abstract void setupTabs();

    public abstract void setUpAbout();

    public abstract void showAbout();

    public void hideSplash() {
        findViewById(R.id.splash).setVisibility(View.GONE);
        // Closing the splash is what leads to setUpAbout, so an override of onSpashClosed must
        // call super to keep that step.
        onSpashClosed();
    }

    public void onSpashClosed() {
        setUpAbout();
    }
}

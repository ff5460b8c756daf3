/*
 * Registers the application as the shared AppContext before the rest of Application setup runs.
 */
package com.sollenia;

import android.app.Application;

import app.common.AppContext;

public class MyLWPApplication extends Application {
    @Override
    public void onCreate() {
        AppContext.setContext(this);
        super.onCreate();

    }
}

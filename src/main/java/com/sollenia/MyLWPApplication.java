package com.sollenia;

import android.app.Application;

import com.sollenia.application.AppInitializer;

public class MyLWPApplication extends Application {
    @Override
    public void onCreate() {
        // Initialization runs before super.onCreate, so anything set up by the framework callback
        // already sees it.
        AppInitializer.init(this);
        super.onCreate();

    }
}

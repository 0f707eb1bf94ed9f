/*
 * Loads the native megjb library when the application process starts.
 */
package com.ixmevan.fruit;

import android.app.Application;

public class FruitApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //load lib
        System.loadLibrary("megjb");
    }
}

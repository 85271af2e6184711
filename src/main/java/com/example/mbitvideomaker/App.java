package com.example.mbitvideomaker;

import android.app.Application;

import java.util.ArrayList;

/**
 * The application. mergeVideo holds the videos picked for the next merge, so the selection
 * outlives each screen of the merge flow.
 */
public class App extends Application {

    private static App instance;
    public ArrayList<String> mergeVideo = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }
}

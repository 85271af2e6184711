/*
 * Stand-in for the app's ad helper: no ad service is rebuilt. Banners and native ads leave their
 * placeholder empty, and an interstitial has no ad to show, so its callback runs at once.
 */
package com.example.mbitvideomaker.common;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AdmobGeneral {

    private static AdmobGeneral instance;

    public interface AdmobCallback {
        void callbackCall();
    }

    public static AdmobGeneral getInstance() {
        if (instance == null) {
            instance = new AdmobGeneral();
        }
        return instance;
    }

    public void loadAdmobbannerWithLoader(Activity activity, LinearLayout adContainer) {
    }

    public void loadAdmobNativeWithLoader(Activity activity, FrameLayout adContainer) {
    }

    public void displayAdmobInterstitial(Activity activity, AdmobCallback callback) {
        callback.callbackCall();
    }
}

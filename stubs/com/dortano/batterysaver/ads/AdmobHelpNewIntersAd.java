/*
 * Stand-in for the AdMob interstitial ad service, which is not rebuilt here: it shows no ad and
 * reports the ad closed at once. See README.
 */
package com.dortano.batterysaver.ads;

import android.app.Activity;
import android.content.Context;

public class AdmobHelpNewIntersAd {
    private static AdmobHelpNewIntersAd instance;

    public interface AdCloseListener {
        void onAdClosed();
    }

    public static synchronized AdmobHelpNewIntersAd getInstance(Context context) {
        if (instance == null) {
            instance = new AdmobHelpNewIntersAd();
        }
        return instance;
    }

    public void showInterstitialAd(Activity activity, AdCloseListener listener) {
        listener.onAdClosed();
    }
}

// Stand-in for the ad service's interstitial, which is not rebuilt here: only the members
// MainActivity calls. A load leaves an ad loaded at once; show() shows nothing, drops the ad and
// tells the listener it was closed.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * show() closes even with nothing loaded; the real one shows only loaded ads.
 */
public class InterstitialAd {
    private AdRequest mLoaded;
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    /**
     * There is no ad server here, so the unit names nothing.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        mLoaded = request;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded != null;
    }

    public void show() {
        mLoaded = null;
        mAdListener.onAdClosed();
    }
}

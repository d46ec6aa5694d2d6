// Stand-in for the ad service's listener, which is not rebuilt here: only the member MainActivity
// overrides.
package com.google.android.gms.ads;

/**
 * Only onAdClosed, an empty hook as in the real class.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }
}

// Stand-in for the ad service's initialisation status, which is not rebuilt here; MainActivity
// reads nothing from it.
package com.google.android.gms.ads.initialization;

/**
 * No getAdapterStatusMap here.
 */
public interface InitializationStatus {
}

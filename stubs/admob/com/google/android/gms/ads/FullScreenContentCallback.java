/*
 * Stand-in for Google's AdMob SDK, which is not served here: only the members this app calls.
 * It shows no ads and uses no network.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

/*
 * Stand-in for Google's AdMob SDK, which is not served here: only the members this app calls.
 * It shows no ads and uses no network.
 */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

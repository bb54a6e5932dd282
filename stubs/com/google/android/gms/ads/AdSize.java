/*
 * Stand-in for the ad service's banner size (com.google.android.gms.ads.AdSize): only the smart
 * banner size this project asks for.
 */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}

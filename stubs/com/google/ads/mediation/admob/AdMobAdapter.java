/*
 * Stand-in for Google Mobile Ads' AdMobAdapter: only the class that keys an AdRequest's network
 * extras.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}

/*
 * Holds nested enums that classify an ad unit; the private constructor keeps the holder itself
 * from being instantiated.
 */
package com.fenvabex.fm.ads.common;

/**
 * The kinds that describe an ad unit: where it comes from, on which platform, and in which slot.
 */
public final class AdProperty {
    private AdProperty() {
    }

    public enum AdSource {
    }

    public enum AdPlatform {
    }

    public enum AdPosition {
        INTERSTITIAL, SPLASH, BANNER
    }
}

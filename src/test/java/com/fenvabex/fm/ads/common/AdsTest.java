/*
 * Checks that an ad unit can be written as an anonymous Ads implementation, and that
 * AdEventListener is a single-method interface. Its callback receives the ad that raised the event
 * together with an Event value. Here the listener records the ad's position next to the event
 * name, so one CACHED event from a banner yields exactly one entry.
 */
package com.fenvabex.fm.ads.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AdsTest {
    @Test
    public void anAdUnitTellsItsListenersWhatHappened() {
        Ads banner = new Ads() {
            // Null source and platform are harmless here because the listener reads only position.
            public AdProperty.AdSource origin() { return null; }
            public AdProperty.AdPlatform platform() { return null; }
            public AdProperty.AdPosition position() { return AdProperty.AdPosition.BANNER; }
            public String getAdWH() { return "320x50"; }
            public boolean isAdLoaded() { return true; }
            public boolean isAdShown() { return false; }
        };
        List<String> events = new ArrayList<>();
        // A lambda compiles here only because AdEventListener declares a single abstract method.
        Ads.AdEventListener listener = (ad, e) -> events.add(ad.position() + " " + e);
        listener.onEvent(banner, Ads.AdEventListener.Event.CACHED);
        assertEquals(List.of("BANNER CACHED"), events);
    }
}

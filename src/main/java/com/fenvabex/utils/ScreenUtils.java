/*
 * Reads an activity's orientation from the configuration currently applied to its resources, so a
 * landscape resource qualifier reports ORIENTATION_LANDSCAPE.
 */
package com.fenvabex.utils;

import android.app.Activity;

/**
 * Reads the screen state of an activity.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * The activity's current Configuration.ORIENTATION_* value.
     */
    public static int getActivityScreenOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }
}

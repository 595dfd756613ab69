/*
 * Converts dp to pixels using the system-wide display density.
 */
package com.fenvabex.utils;

import android.content.res.Resources;

/**
 * Unit conversions with the display's density.
 */
public final class ConvertUtils {
    private ConvertUtils() {
    }

    public static int dip2px(int dp) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel: 3 dp at
        // density 2.75 gives 8.25 + 0.5, which truncates to 8 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

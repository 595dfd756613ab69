/*
 * Resolves resource IDs by name within the context's own package and loads drawables through those
 * IDs. res2NinePatchDrawable relies on findResIDByName, so an unknown name becomes ID 0, which
 * Resources rejects with a NotFoundException instead of returning a drawable.
 */
package com.fenvabex.fm.ads.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the ad's resources by name at run time, in the context's own package.
 */
public final class AdUtils {
    private AdUtils() {
    }

    /**
     * Returns 0 when the package holds no such resource.
     */
    public static int findResIDByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A NinePatchDrawable when the image carries a nine-patch chunk, else a plain BitmapDrawable.
     */
    public static Drawable res2NinePatchDrawable(Context context, String name, String type) {
        // The drawable is resolved against the context's theme, so any theme attributes the
        // resource references take their values from that theme.
        return context.getResources().getDrawable(findResIDByName(context, name, type), context.getTheme());
    }
}

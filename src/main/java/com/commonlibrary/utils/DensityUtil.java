package com.commonlibrary.utils;

import android.content.Context;

/**
 * Conversions between pixels and dp.
 */
public class DensityUtil {

    private DensityUtil() {
    }

    /** Pixels to dp with the density of the given context, rounded to the nearest dp. */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.commonlibrary.widget.glideimageview.util;

import android.content.Context;

/**
 * 类描述：尺寸换算。
 */
public class DisplayUtil {

    private DisplayUtil() {
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

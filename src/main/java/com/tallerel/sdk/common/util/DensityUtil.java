package com.tallerel.sdk.common.util;

import android.util.DisplayMetrics;

import com.tallerel.sdk.common.core.AppContext;

public class DensityUtil {
    private static DisplayMetrics metrics() {
        return AppContext.getContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        // The added 0.5 rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5 gives 5, where
        // plain truncation gives 4.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int[] getScreenSize() {
        DisplayMetrics m = metrics();
        // Width first, then height, for the current orientation.
        return new int[]{m.widthPixels, m.heightPixels};
    }
}

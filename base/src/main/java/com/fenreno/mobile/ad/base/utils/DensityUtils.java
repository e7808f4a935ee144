package com.fenreno.mobile.ad.base.utils;

import android.content.Context;

public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * dp to pixels, by the display's density.
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 rounds to nearest: 5dp at density 1.5 is 7.5, plus 0.5 gives 8px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.lordavia.photocollage.util;

import android.content.Context;

public class DensityUtils {
    /** Pixels for {@code dp} density-independent pixels on this screen, rounded. */
    public static int dpToPx(Context context, float dp) {
        // For example, 8 dp at density 2.75 gives 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

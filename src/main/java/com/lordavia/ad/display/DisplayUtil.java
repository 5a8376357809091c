/*
 * Returns the screen width in pixels. On API 17 and later it reads the display's full real size;
 * older versions fall back to the resource display metrics. It returns 0 when no display can be
 * obtained.
 */
package com.lordavia.ad.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtil {
    public static int getScreenWidth(Context context){
        int screenWidth = 0;
        // getRealSize exists only from API 17, so older devices take the display-metrics branch
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            Display display = null;
            if (wm != null) {
                display = wm.getDefaultDisplay();
            } else if (context instanceof Activity) {
                display = ((Activity) context).getWindowManager().getDefaultDisplay();
            }
            if (display != null) {
                Point size = new Point();
                display.getRealSize(size);
                screenWidth = size.x;
            }
        } else {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        return screenWidth;
    }
}

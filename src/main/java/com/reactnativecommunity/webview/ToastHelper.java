/*
 * Shows one toast at a time: each show first cancels the toast kept in the static field. Durations
 * map onto Android's two lengths, so 3000 gives long and exactly 2000 gives short.
 */
package com.reactnativecommunity.webview;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    private static Toast sLastToast;

    /**
     * @param durationMillis over 2000 shows a long toast, else a short one
     */
    public static void show(Context context, String text, int durationMillis) {
        cancelLastToast();
        sLastToast = Toast.makeText(context, text, durationMillis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sLastToast.show();
    }

    public static void cancelLastToast() {
        if (sLastToast != null) {
            sLastToast.cancel();
            sLastToast = null;
        }
    }
}

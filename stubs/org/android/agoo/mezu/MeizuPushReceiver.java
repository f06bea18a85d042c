// Stand-in for agoo's Meizu push receiver (not served; a push service is not rebuilt here):
// logs the push it receives.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "received " + intent.getAction() + " " + intent.getExtras());
    }
}

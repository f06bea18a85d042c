/*
 * getOneDeviceId never returns an empty id: getIMEI reports every failure as an empty string,
 * which makes it fall through to the Android id and then to a UUID kept in private preferences.
 */
package com.reactnativecommunity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceID {

    /**
     * @return the IMEI, or "" without the permission or when it can't be read
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Checking first avoids the SecurityException getDeviceId throws when READ_PHONE_STATE is
        // not granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI, else ANDROID_ID, else a random id kept in preferences.
     */
    @SuppressLint("HardwareIds")
    public static String getOneDeviceId(Context context) {
        String id = getIMEI(context);
        // isEmpty treats null and empty alike, so a missing IMEI or ANDROID_ID falls through
        // either way.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            id = preferences.getString("uuid", null);
            // The UUID is made only when none is stored, so it stays the same across calls and
            // launches until app data is cleared.
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("uuid", id).apply();
            }
        }
        return id;
    }
}

/*
 * Stateless helpers for the web view code: a host check against the union_hosts resource array,
 * clipboard write and read, app and OS version strings, reading a whole stream as UTF-8 text, and
 * a plain alert dialog builder. The Context passed in supplies the resources and system services.
 */
package com.reactnativecommunity.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonTools {

    /**
     * 地址的host是union_hosts中的一个，或是其子域名
     */
    public static boolean isUnionUri(Uri uri, Context context) {
        // Hosts are lowercased before matching, but union_hosts entries are compared as written,
        // so they must be lowercase. A URI without a host, such as a relative one, never matches.
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String unionHost : context.getResources().getStringArray(R.array.union_hosts)) {
            // The dot keeps look-alikes out: with localhost listed, m.localhost matches through
            // .localhost but notlocalhost does not.
            if (host.equals(unionHost) || host.endsWith("." + unionHost)) {
                return true;
            }
        }
        return false;
    }

    public static void clipText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first clip item is read; coerceToText also turns URI or intent items into text.
        return clip.getItemAt(0).coerceToText(context).toString();
    }

    /**
     * @param real true: 完整的versionName；false: 只取前三段
     */
    public static String getAppVersionName(Context context, boolean real) {
        String name;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        String[] parts = name == null ? new String[0] : name.split("\\.");
        if (real || parts.length <= 3) {
            return name;
        }
        return parts[0] + "." + parts[1] + "." + parts[2];
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getStringFromInputStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }

    public static AlertDialog.Builder getCommonAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }
}

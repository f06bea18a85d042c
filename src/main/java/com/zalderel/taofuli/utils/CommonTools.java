/*
 * App-side helpers: file sizes and their display, cache clearing and update downloads run on
 * ThreadPoolHelper's pool, version lookups delegated to the web view CommonTools, and a package
 * check. The background tasks report through a ClearCacheListener or CommonBridge.sendProgress on
 * a pool thread, not the main thread. Download progress divides by Constants.ApkSize, which must
 * be set before goToDownload for progress to move.
 */
package com.zalderel.taofuli.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.facebook.react.bridge.ReactContext;
import com.reactnativecommunity.webview.ThreadPoolHelper;
import com.zalderel.taofuli.bridges.CommonBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

public class CommonTools {

    public interface ClearCacheListener {
        void onFinished(boolean isSuccess);
    }

    /**
     * 文件或文件夹（含子文件夹）的大小，不存在时为0
     */
    public static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for an unreadable directory, which then counts as 0; subdirectories
        // are summed recursively.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Binary units to two decimals in Locale.US so the separator is a dot: 1023 gives 1023.00B,
     * 1536 gives 1.50K.
     */
    public static String FormetFileSize(long size) {
        if (size < 1024) {
            return String.format(Locale.US, "%.2fB", (double) size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fK", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.2fM", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.2fG", size / (1024.0 * 1024 * 1024));
    }

    /**
     * 在后台清理缓存
     *
     * @param count 小于0时清空cacheDir和newscache；否则只保留newscache中最新的count个文件
     */
    public static void clearCache(final Context context, final ClearCacheListener listener, final int count) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                File newsCache = new File(context.getExternalFilesDir(null), "newscache");
                boolean success = true;
                if (count < 0) {
                    // The non-short-circuit & clears newscache even when clearing the cache
                    // directory failed.
                    success = deleteChildren(context.getCacheDir()) & deleteChildren(newsCache);
                } else {
                    File[] files = newsCache.listFiles();
                    files = files == null ? new File[0] : files;
                    // Newest first, so the loop below deletes from index count on: with five files
                    // and count 2, the three oldest go; count 0 deletes all.
                    Arrays.sort(files, new Comparator<File>() {
                        @Override
                        public int compare(File a, File b) {
                            return Long.compare(b.lastModified(), a.lastModified());
                        }
                    });
                    for (int i = count; i < files.length; i++) {
                        success &= delete(files[i]);
                    }
                }
                // Runs on the pool thread; a UI listener must post back to the main thread itself.
                listener.onFinished(success);
            }
        });
    }

    private static boolean deleteChildren(File dir) {
        boolean success = true;
        // Null for a plain file, so delete on a file just deletes it; the directory passed here is
        // kept.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                success &= delete(child);
            }
        }
        return success;
    }

    private static boolean delete(File file) {
        // Children go first because File.delete fails on a non-empty directory; & still tries the
        // delete when a child failed.
        return deleteChildren(file) & file.delete();
    }

    public static String getSysVersion() {
        return com.reactnativecommunity.webview.CommonTools.getSysVersion();
    }

    public static String getVersionName(Context context) {
        return getVersionName(context, false);
    }

    /**
     * @param real true: 完整的versionName；false: 只取前三段
     */
    public static String getVersionName(Context context, boolean real) {
        return com.reactnativecommunity.webview.CommonTools.getAppVersionName(context, real);
    }

    /**
     * @return versionCode，读取失败时为-1
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isPkgInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 在后台下载升级包，按Constants.ApkSize向JS发送进度，下载完成后交给安装程序
     */
    public static void goToDownload(final ReactContext context, final String url) {
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Each download overwrites update.apk in the app's external files directory.
                File apk = new File(context.getExternalFilesDir(null), "update.apk");
                CommonBridge bridge = context.getNativeModule(CommonBridge.class);
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    long loaded = 0;
                    int lastProgress = -1;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        loaded += read;
                        // loaded is a long, so loaded * 100 cannot overflow; with ApkSize 1000 and
                        // 512 bytes read the progress is 51, a larger file is capped at 100, and
                        // ApkSize 0 keeps it at 0.
                        int progress = Constants.ApkSize > 0 ? (int) Math.min(100, loaded * 100 / Constants.ApkSize) : 0;
                        // Sends only when the whole percent changes, so at most 101 sendProgress
                        // calls are made.
                        if (progress != lastProgress) {
                            bridge.sendProgress(progress);
                            lastProgress = progress;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure logs and stops here, so the installer opens only after the whole
                    // stream was written.
                    return;
                }
                // The authority must match a FileProvider in the manifest whose paths include this
                // directory.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed to start an activity from a non-Activity context; the read
                // grant lets the installer open the content URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }
}

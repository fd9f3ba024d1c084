/*
 * Static helpers used across screens. They format sizes, speeds and remaining time through
 * Android's Formatter and string resources, check URLs and text, and start intents that open,
 * share, rate or mail. Files reach other apps as FileProvider content URIs, with read permission
 * granted on the intent.
 */
package com.zennomex.dowloadmanagerplus.utils.common;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.zennomex.DownloadManagerPlusApp;
import com.zennomex.dowloadmanagerplus.BuildConfig;
import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;

import java.io.File;
import java.util.Locale;

/**
 * Holds only static methods and no state.
 */
public class Utils {

    /**
     * The label of a speed seek-bar value: the speed that DownloadConfiguration.getSpeed gives for
     * it, e.g. 10 reads "25.6 kB/s".
     */
    public static String internetSpeed(long speed) {
        return getDownloadSpeedString(DownloadManagerPlusApp.getAppContext(), DownloadConfiguration.getSpeed(speed));
    }

    /**
     * Capitalises each word: "images" reads "Images", "COMPLETED" reads "Completed".
     */
    public static String applyWordCase(String text) {
        StringBuilder result = new StringBuilder(text.length());
        // The -1 limit keeps empty pieces, so runs of inner spaces stay, while leading spaces are
        // dropped; "a  b" gives "A  B". Lower-casing with Locale.US keeps the result the same on
        // every device.
        for (String word : text.toLowerCase(Locale.US).split(" ", -1)) {
            if (result.length() > 0) {
                result.append(' ');
            }
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
        }
        return result.toString();
    }

    /**
     * An http or https address of a web host.
     */
    public static boolean checkURL(String url) {
        // isNetworkUrl accepts only http and https schemes, and WEB_URL must match the whole
        // string.
        return URLUtil.isNetworkUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Bytes as "1.50 MB"; a negative size is not known yet and reads "-".
     */
    public static String getFileSize(long bytes) {
        return bytes < 0 ? "-" : Formatter.formatFileSize(DownloadManagerPlusApp.getAppContext(), bytes);
    }

    /**
     * Splits into hours, minutes and seconds; 3725000 ms gives 1 h, 2 min, 5 s in the hours
     * format. Under one second, -1 included, reads as 0 seconds.
     */
    public static String getETAString(Context context, long etaInMilliSeconds) {
        long seconds = etaInMilliSeconds / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        seconds = seconds % 60;
        if (hours > 0) {
            return context.getString(R.string.download_eta_hrs, hours, minutes, seconds);
        } else if (minutes > 0) {
            return context.getString(R.string.download_eta_min, minutes, seconds);
        }
        return context.getString(R.string.download_eta_sec, seconds);
    }

    /**
     * Kilobytes of 1000 bytes, as DownloadConfiguration.getSpeedInKb counts them.
     */
    public static long getDownloadSpeedKb(long downloadedBytesPerSecond) {
        // Integer division: 2500 bytes per second gives 2.
        return downloadedBytesPerSecond / 1000;
    }

    public static String getDownloadSpeedString(Context context, long downloadedBytesPerSecond) {
        return context.getString(R.string.download_speed_per_sec,
                Formatter.formatFileSize(context, downloadedBytesPerSecond));
    }

    public static String getMimeType(Context context, Uri uri) {
        // Content URIs ask the resolver. Any other URI is looked up by the extension of its
        // string, lower-cased so "PDF" finds the same type as "pdf".
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().getType(uri);
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * Offers the apps that view this file.
     */
    public static void openFile(Context context, File file) {
        // A FileProvider URI plus the read grant lets the chosen app open a file it could not read
        // by path.
        Uri uri = getContentUri(context, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, getMimeType(context, uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_title)));
    }

    /**
     * Offers the apps that take this file.
     */
    public static void share(Context context, String path) {
        Uri uri = getContentUri(context, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(context, uri));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_title)));
    }

    /**
     * Opens the app's page in the store app, or on the web without one.
     */
    public static void onRateUsClick(Context context) {
        try {
            // ActivityNotFoundException means no app handles market: links, so the web page is
            // opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
        }
    }

    /**
     * Starts a mail with the given subject.
     */
    public static void onFeedbackClick(Context context, String subject) {
        // ACTION_SENDTO with a bare mailto: URI offers only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * Ads go away with the paid build, which is this app's store page.
     */
    public static void onDisableAdsClick(Context context) {
        onRateUsClick(context);
    }

    private static Uri getContentUri(Context context, File file) {
        // The authority is the package name plus ".fileprovider". FileProvider throws
        // IllegalArgumentException for a file outside its configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}

/*
 * Resolves the app's base folder named DMP: on mounted external storage when that folder exists or
 * can be created, otherwise inside the app cache directory. The result is kept in a static field
 * shared by all callers and then returned, and FileUtils builds its paths on it.
 */
package com.zennomex.dowloadmanagerplus.utils.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class GetFolderPathUtil {


    /**
     * Last resolved path; each call overwrites it, and it keeps its previous value, possibly null,
     * if the cache branch throws before assigning.
     */
    static String folderPath;

    private GetFolderPathUtil() {
    }

    public static String getFolderPath(Context mContext) {
        // The external folder is taken only when it is there or can be made, else the app cache.
        File external = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DMP");
        if (isSdPresent() && (external.isDirectory() || external.mkdirs())) {
            try {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DMP");
                if (!file.exists()) {
                    file.mkdirs();
                    folderPath = file.getAbsolutePath();
                } else {
                    if (file.exists()) {
                        folderPath = file.getAbsolutePath();
                    }
                }
            } catch (Exception ignored) {

            }
            // Replaces whatever the try block set, so the external branch always returns a path
            // ending in '/', while the cache branch returns one without it.
            folderPath = Environment.getExternalStorageDirectory().getPath() + "/DMP/";
        } else {
            try {
                File file = new File(mContext.getCacheDir(), "DMP/");
                if (!file.exists()) {
                    file.mkdirs();
                    folderPath = file.getAbsolutePath();
                } else {
                    if (file.exists()) {
                        folderPath = file.getAbsolutePath();
                    }
                }
            } catch (Exception ignored) {

            }
        }
        return folderPath;
    }


    public static boolean isSdPresent() {
        // A read-only mount is not MEDIA_MOUNTED, so it sends getFolderPath to the cache folder.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }


}

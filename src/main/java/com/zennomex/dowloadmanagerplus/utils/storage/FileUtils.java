package com.zennomex.dowloadmanagerplus.utils.storage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.utils.permissions.PermissionManager;
import com.zennomex.dowloadmanagerplus.utils.permissions.PermissionUtils;
import com.zennomex.dowloadmanagerplus.utils.permissions.enums.PermissionEnum;
import com.zennomex.dowloadmanagerplus.utils.permissions.interfaces.FullCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Process-wide single instance holding one Context; it also receives the permission result as its
 * FullCallback.
 */
public class FileUtils implements FullCallback {

    private static final String TAG = "FileUtils";
    private static final int REQUEST_PERMISSIONS = 1;
    private static FileUtils mInstance;
    private Context mContext;

    private FileUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only the first call stores its context and later calls are ignored. The permission request
     * and dialog cast this context to Activity, so it must be one for those paths.
     */
    public static synchronized void create(Context context) {
        if (mInstance == null) {
            mInstance = new FileUtils(context);
        }
    }

    /**
     * Throws until create has been called.
     */
    public static synchronized FileUtils getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(FileUtils.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return mInstance;
    }

    /**
     * Checks and creates the application folder
     */
    public void createDirectoryStructure() {
        // Choose folder for application
        String mMainFolder = GetFolderPathUtil.getFolderPath(mContext);

        // Create directories
        createDirectory(mMainFolder);
    }

    /**
     * Creates a single directory
     */
    private void createDirectory(String path) {
        File fl = new File(path);
        if (!fl.exists()) {
            // Create new folder for main directory
            fl.mkdirs();
        }
    }

    /**
     * Get full path from file name
     *
     * @return Full Path to file
     */
    public String generateFolderPath(String directoryName) {
        // The name is appended with no separator. The base ends in '/' only when external storage
        // is mounted. A null or empty name gives null.
        if (directoryName != null && !directoryName.isEmpty()) {
            return GetFolderPathUtil.getFolderPath(mContext) + directoryName;
        } else {
            return null;
        }
    }

    /**
     * Gets child directory path. e.g. for '/sdcard/myapp/images/myimage.jpg' it returns '/sdcard/myapp/images/'
     *
     * @return path of child directory with no file name
     */
    public String getChildDirectoryPathWithoutFileName(String filePath) {
        // The result keeps everything up to and including the last '/'. A path with none gives null.
        if (filePath != null && filePath.contains("/")) {
            return filePath.substring(0, filePath.lastIndexOf("/")) + "/";
        } else {
            return null;
        }
    }

    /**
     * Gets child directory path. e.g. for '/sdcard/myapp/images/myimage.jpg' it returns 'images'
     *
     * @return name of child directory
     */
    public String getChildDirectoryName(String filePath) {
        String childFolder = null;
        if (filePath != null && filePath.contains("/")) {
            // For 'images/a.jpg' the parent is 'images' with no '/', so lastIndexOf gives -1 and
            // the whole parent is returned. A plain file name has no parent and gives null.
            String parent = filePath.substring(0, filePath.lastIndexOf("/"));
            childFolder = parent.substring(parent.lastIndexOf("/") + 1, parent.length());
        }
        return childFolder;
    }

    /**
     * Gets file name. e.g. for '/sdcard/myapp/images/myimage.jpg' it returns 'myimage.jpg'
     *
     * @return name of the file
     */
    public static String getFileName(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            // With no '/', lastIndexOf gives -1, so the whole string is returned.
            return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        } else {
            return null;
        }
    }

    /**
     * Deletes file or folder
     *
     * @return deletion success status
     */
    public boolean delete(File file) {
        // Children are deleted first because a directory can only be deleted once empty. Only the
        // top-level delete decides the result.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                delete(child);
            }
        }
        return file.delete();
    }

    private String generateImageName() {
        return "Blitz_" + generateTimeStamp() + ".jpg";
    }

    private String generateTimeStamp() {
        // Locale.US keeps the digits ASCII on any device locale. The stamp has one-second
        // resolution, so two calls in the same second give the same name.
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
    }

    private boolean isPermissionGranted() {
        // Both storage permissions must be held. CAMERA is requested below but not checked here.
        return PermissionUtils.isGranted(mContext, PermissionEnum.WRITE_EXTERNAL_STORAGE) &&
                PermissionUtils.isGranted(mContext, PermissionEnum.READ_EXTERNAL_STORAGE);
    }

    private void requestPermissions() {
        PermissionManager.Builder()
                .key(REQUEST_PERMISSIONS)
                .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE,
                        PermissionEnum.READ_EXTERNAL_STORAGE,
                        PermissionEnum.CAMERA)
                .callback(this)
                .ask((Activity) mContext);
    }

    @Override
    public void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied, ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked) {
        // Sizes are compared, so the dialog appears whenever any asked permission was not granted.
        if (permissionsGranted.size() != permissionsAsked.size()) {
            // A permanent denial can no longer be asked again in-app, so the dialog sends the user
            // to settings instead.
            if (permissionsDeniedForever.size() > 0) {
                showDialog(true);
            } else {
                showDialog(false);
            }
        }
    }

    private void showDialog(final boolean isNeverAskAgainChecked) {
        // Not cancelable: the user must either retry, open settings, or close the Activity with
        // Cancel.
        new AlertDialog.Builder(mContext)
                .setTitle("Permission needed")
                .setMessage(R.string.permission_confirmation)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!isNeverAskAgainChecked) {
                            requestPermissions();
                        } else {
                            PermissionUtils.openApplicationSettings(mContext, R.class.getPackage().getName());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) mContext).finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}

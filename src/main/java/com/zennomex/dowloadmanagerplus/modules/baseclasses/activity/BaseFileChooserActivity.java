/*
 * Opens the folder picker, starting at the configured download folder, only once the app may read
 * storage. A click on the folder path calls onFolderPathClick. Without the permission, the request
 * goes out and Android answers in onRequestPermissionsResult, which reruns the click when the
 * permission is granted.
 */
package com.zennomex.dowloadmanagerplus.modules.baseclasses.activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;
import com.zennomex.dowloadmanagerplus.utils.permissions.PermissionUtils;
import com.zennomex.dowloadmanagerplus.utils.permissions.enums.PermissionEnum;

/**
 * A screen that lets the user pick the download folder. The chosen folder arrives in
 * onFolderSelection, which subclasses implement.
 */
public abstract class BaseFileChooserActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {

    /**
     * Request code for this permission request, so that only its answer reopens the chooser.
     */
    private static final int FOLDER_PERMISSION_REQUEST = 1;

    /**
     * Opens the folder chooser at the current download folder, or first asks for the storage
     * permission that it needs; the chooser then opens once that is granted.
     */
    protected void onFolderPathClick() {
        if (!PermissionUtils.isGranted(this, PermissionEnum.READ_EXTERNAL_STORAGE)) {
            // Android answers asynchronously, in onRequestPermissionsResult. The return keeps the
            // dialog from opening before the permission exists.
            ActivityCompat.requestPermissions(this,
                    new String[]{PermissionEnum.READ_EXTERNAL_STORAGE.getPermission()}, FOLDER_PERMISSION_REQUEST);
            return;
        }
        // show(this) takes this activity, which as the FolderCallback receives the chosen folder.
        new FolderChooserDialog.Builder(this)
                .chooseButton(R.string.dialog_choose)
                .cancelButton(R.string.cancel)
                .initialPath(DownloadConfiguration.getInstance().getParentPath().getPath())
                .show(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request was interrupted, hence the length check. A
        // refusal does nothing.
        if (requestCode == FOLDER_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Runs the click again; now the permission check passes and the chooser opens.
            onFolderPathClick();
        }
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void showMessage(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }
}

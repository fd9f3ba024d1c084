package com.zennomex.dowloadmanagerplus.modules.baseclasses.activity;

import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.folderselector.FolderChooserDialog;
import com.zennomex.dowloadmanagerplus.R;
import com.zennomex.dowloadmanagerplus.models.DownloadConfiguration;

/**
 * A screen that lets the user pick the download folder. The chosen folder arrives in
 * onFolderSelection, which subclasses implement.
 */
public abstract class BaseFileChooserActivity extends AppCompatActivity implements FolderChooserDialog.FolderCallback {

    /**
     * Opens the folder chooser at the current download folder.
     */
    protected void onFolderPathClick() {
        new FolderChooserDialog.Builder(this)
                .chooseButton(R.string.dialog_choose)
                .cancelButton(R.string.cancel)
                .initialPath(DownloadConfiguration.getInstance().getParentPath().getPath())
                .show(this);
    }

    public void showMessage(String message, int duration) {
        Toast.makeText(this, message, duration).show();
    }
}

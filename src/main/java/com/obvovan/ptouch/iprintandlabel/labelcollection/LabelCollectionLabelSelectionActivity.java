/*
 * Lists label-collection templates, starts a cloud download when none are stored locally, and
 * opens the chosen label in the editor. While resumed, it observes the shared CloudDownloader and
 * raises this folder's download priority to 2; onDestroy sets it back to 1. When storage
 * permission is missing at creation, noPermission is set, and every later downloader call in the
 * lifecycle methods is skipped. Selecting a label copies its lbx file to the temp path first, so
 * the editor works on the copy.
 */
package com.obvovan.ptouch.iprintandlabel.labelcollection;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.obvovan.pns.labelmanager.Util;
import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.iprintandlabel.CategorySelectionActivity;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.LabelSelectionActivity;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader;
import com.obvovan.ptouch.iprintandlabel.edit.EditActivity;

public class LabelCollectionLabelSelectionActivity extends LabelSelectionActivity {
    /**
     * Set only in onCreate; it tells onResume, onPause and onDestroy whether the downloader was
     * set up.
     */
    boolean noPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            noPermission = true;
            Common.showPermissionForFinish(this, R.string.off_storage_permission);
        } else {
            // The folder to list is a static chosen on an earlier screen. Without one, the
            // activity closes at once.
            if (sTargetContentsFolder == null) {
                finish();
                return;
            }
            final CloudDownloader ctl = CloudDownloader.getInstance(this);
            // Two checks are made: one for this folder's contents, and one with a null name for
            // the category list. An automatic download starts only when neither is running and no
            // templates are stored.
            boolean isContentDownloading = ctl.isDownloading(getContentType(), getPaperType(), sTargetContentsFolder.getName());
            boolean isCategoryDownloading = ctl.isDownloading(getContentType(), getPaperType(), null);
            if (!hasDownloadTemplates() && !isContentDownloading && !isCategoryDownloading) {
                ctl.autoDownloadIfNoContents(getContentType(),
                        getPaperType());
            }
            // When nothing is stored and there is no network, the error is reported, since no
            // download can fill the list.
            if (!hasDownloadTemplates() && !CloudDownloader.getInstance(this).isNetworkConnected()) {
                onError(R.string.please_connect_to_a_network);
            }
        }
    }

    @Override
    protected void onLabelItemClick(String lbxFilePath) {
        String tempLbxFilePath = Common.getTempLbxFilePath(this);
        // A failed copy is reported as full storage, and the editor is not opened.
        if (!Common.copyFile(lbxFilePath, tempLbxFilePath)) {
            Common.alertDialog(this, R.string.storage_full);
        } else {
            // The content id, display name and version are read from the original path, not from
            // the temp copy.
            EsCloudConnection.ContentInfo ci = new EsCloudConnection.ContentInfo(lbxFilePath);
            final String categorName = CategorySelectionActivity.getSelectedEngCategoryName();
            EditActivity.setLbx(this, tempLbxFilePath, Util.Type.LabelCollection, ci.displayName, ci.contentId, ci.version, Common.Source.NEW, categorName, true);
            startActivityForResult(new Intent(this, EditActivity.class), 1);
        }
    }

    @Override
    protected int getTitleId() {
        return R.string.select_label;
    }

    @Override
    public void onBackPressed() {
    	// Marks the screen canceled before the default back handling finishes it.
    	setCanceled(true);
        super.onBackPressed();
    }

    @Override
    protected String getContentType() {
        return "labelcollection";
    }

    @Override
    protected String getPaperType() {
        return Common.getPaperType(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!noPermission) {
            CloudDownloader.getInstance(this).addObserver(this);
            // Priority 2 is applied each time the screen becomes visible; onDestroy resets it to
            // 1.
            CloudDownloader.getInstance(this).setDownloadPriority(getContentType(), getPaperType(), sTargetContentsFolder.getName(), 2);
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!noPermission) {
            CloudDownloader.getInstance(this).deleteObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!noPermission) {
            if (sTargetContentsFolder != null) {
                CloudDownloader.getInstance(this).setDownloadPriority(getContentType(), getPaperType(), sTargetContentsFolder.getName(), 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Storage permission is checked again after the editor returns, and the screen closes if
        // it is no longer granted.
        if (!Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            finish();
        }
    }

}

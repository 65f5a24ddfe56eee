/*
 * Lists the templates of the selected category and opens the chosen one in the editor. If storage
 * permission is missing, creation stops and sets noPermission, so the resume, pause and destroy
 * hooks skip their downloader calls. While the screen is visible it observes the shared downloader
 * and raises this folder's download priority to 2, then drops it back to 1 on destroy. A picked
 * template is copied to a temp file, its path is remembered in preferences under KEY, and the
 * editor gets the temp path with the template's content id and version.
 */
package com.obvovan.ptouch.iprintandlabel.template;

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

public class TemplateSelectionActivity extends LabelSelectionActivity {

	/**
	 * Preference key for the path of the template last copied into the temp file; onBackPressed
	 * removes it.
	 */
	private static final String KEY = "editingTemplate";

	boolean noPermission = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			noPermission = true;
			Common.showPermissionForFinish(this,  R.string.off_storage_permission);
			return;
		}

		// Without a selected contents folder there is nothing to list, and later calls read its
		// name, so the screen closes at once.
		if (sTargetContentsFolder == null) {
			finish();
			return;
		}

		//Check for default auto download/category templates are downloading.
		CloudDownloader downloader = CloudDownloader.getInstance(this);
		boolean  isContentDownloading = downloader.isDownloading(getContentType(),getPaperType(), sTargetContentsFolder.getName());
		boolean  isCatagoryDownloading = downloader.isDownloading(getContentType(),getPaperType(), null);
		//if default is not downloading,start default download
		if (!hasDownloadTemplates() && !isContentDownloading && !isCatagoryDownloading) {
			downloader.autoDownloadIfNoContents(getContentType(), getPaperType());
		}

		// With nothing stored locally and no network, nothing can be shown, so the user is told to
		// connect.
		if (!hasDownloadTemplates() && !CloudDownloader.getInstance(this).isNetworkConnected()) {
			onError(R.string.please_connect_to_a_network);
		}

	}

	@Override
	protected void onLabelItemClick(String labelFilePath) {
		String tempPath = Common.getTempLbxFilePath(this);
		// The copy is skipped when the same template is picked again, so the existing temp file is
		// reused instead of overwritten; getString returns an empty string when nothing is stored,
		// so the first pick always copies.
		if (!labelFilePath.equals(getPreferences(MODE_PRIVATE).getString(KEY, ""))) {
			getPreferences(MODE_PRIVATE).edit().putString(KEY, labelFilePath).commit();
			if (!Common.copyFile(labelFilePath, tempPath)) {
				Common.alertDialog(this, R.string.storage_full);
				return;
			}
		}

		EsCloudConnection.ContentInfo ci = new EsCloudConnection.ContentInfo(labelFilePath);

		String categorName = CategorySelectionActivity.getSelectedEngCategoryName();
		EditActivity.setLbx(this,
				tempPath,
				Util.Type.Template,
				ci.displayName,
				ci.contentId,
				ci.version,
				Common.Source.NEW,
				categorName,true);
		startActivityForResult(new Intent(this, EditActivity.class), 1);
	}

	@Override
	protected int getTitleId() {
		return R.string.select_template;
	}

	@Override
	public void onBackPressed() {
		// Marks the selection as cancelled before the base class handles back, then forgets the
		// remembered template so the next pick copies a fresh file.
		setCanceled(true);
		super.onBackPressed();
		getPreferences(MODE_PRIVATE).edit().remove(KEY).commit();
	}

	@Override
	protected String getContentType() {
		return "template";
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
		if (!noPermission && sTargetContentsFolder != null) {
			CloudDownloader.getInstance(this).setDownloadPriority(getContentType(), getPaperType(), sTargetContentsFolder.getName(), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Storage permission can be revoked while the editor is open; the list closes if it was.
		if (!Common.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			finish();
		}
	}
}

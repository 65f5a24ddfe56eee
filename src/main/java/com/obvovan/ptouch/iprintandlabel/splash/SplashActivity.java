/*
 * Runs the startup screen and decides when the app may move on to WelcomeActivity. When the app is
 * not yet on scoped storage it first asks for write permission. Then it checks the memory card and
 * EULA agreement and, in a background task, unzips the bundled deployment files, converts and
 * backs up older saved labels and moves them out of the older root. Shared state links the steps:
 * failedFileList and isVersionUp are filled in the background step and read when it finishes.
 * Dialog tags route each dismissal back into the flow. The last step is a thread that loads the
 * device and ticket, copies fonts and binaries, waits and starts WelcomeActivity.
 */
package com.obvovan.ptouch.iprintandlabel.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.obvovan.pns.labeleditorview.ActivityResultHelper;
import com.obvovan.ptouch.iprintandlabel.BaseActivity;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.ChinaAgreementActivity;
import com.obvovan.ptouch.iprintandlabel.EulaActivity;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.compatible.LBXFileConverter;
import com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.dialog.ProgressDialogFragment;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Both dialog listener interfaces are implemented so that dialogs shown with this activity's tags
 * report dismissals to onDismiss and button clicks to onClickDialogFragment.
 */
public class SplashActivity extends BaseActivity implements AlertDialogFragment.OnDismissListener, AlertDialogFragment.WithValueOnClickListener {

    private static final String TAG = "SplashActivity";
    private static final String STORAGE_DIALOG_TAG = "storage.permission.dialog";
    private static final String ALERT_DIALOG_FLAG = "alert.dialog.tag";
    private static final String ERROR_DIALOG_FLAG = "error.dialog.flag";
    private static final String CONVERTED_DIALOG_TAG = "converted.dialog";
    private static final String ERROR_VERSION_UP_DIALOG_TAG = "error.version.dialog";
    /**
     * Set in initData from the package info and left null if the lookup fails. A null value never
     * equals the stored string, so isNeededUnzip then returns true.
     */
    private String mPackageVersionName;
    private static final String SUFFIX_BACKUP = ".backup";
    private static final String SUFFIX_LBX = ".lbx";

    /**
     * Created in onCreate before anything can launch through it. It starts the agreement screen
     * and the app settings page and runs the given callback when they return.
     */
    private ActivityResultHelper<ComponentActivity> activityResultHelper;

    /**
     * The one simple dialog that showConvertedDialog has on screen. It is dismissed and cleared
     * before a new one is shown and again in finishConvertedOldLbx.
     */
    private AlertDialogFragment mDeleteDialog;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int TAG_SETTING_STORAGE_DIALOG_FRAGMENT = 1001;

    /**
     * First locale at creation time. onConfigurationChanged finishes the activity when the new
     * first locale differs from it.
     */
    private Locale currentLocale;
    /**
     * Filled during the background step by backupFiles and modifySavedLabelDataIfNeed. Any entry
     * makes updateLbx return ERROR_VERSION_UP.
     */
    private List<String> failedFileList = new ArrayList<>();
    /**
     * Set true in doInBackground when saved labels are converted. onPostExecute then shows a
     * dialog instead of continuing at once, and waitSplash skips its one-second sleep.
     */
    private boolean isVersionUp = false;
    /**
     * Holds the initialization thread so onDestroy can interrupt it.
     */
    private Thread mThread = null;

    /**
     * Dismisses the dialog, records the unzipped contents version and continues startup.
     */
    private void finishConvertedOldLbx() {
        if (null != mDeleteDialog) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }
        // Storing the current version name lets isNeededUnzip return false on later launches,
        // unless FileUtility.isNeedCreateFolder reports that folders must be made again.
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(this).edit();
        spe.putString("unzipped_contents_version", mPackageVersionName);
        spe.apply();
        BrPrintLabelApp.onEulaAgreedCompleted(this);
        
        // Elements are initialized only after the content has been unzipped
        onCreateContinue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A second instance launched on top of an existing task only goes on when a file was
        // handed in; without one it finishes at once.
        if (!isTaskRoot()) {
            if (null == shareFileUri()) {
                finish();
                return;
            }
        }
        activityResultHelper = new ActivityResultHelper<>(this);
        setContentView(R.layout.splash_layout);
        Configuration configuration = getResources().getConfiguration();
        currentLocale = configuration.getLocales().get(0);
        // Without scoped storage the app works in a shared folder, so write permission must be
        // granted before initData runs.
        if (!BrPrintLabelApp.isScopedStorage(this)) {
            initPermissionAlert();
        } else {
            initData();
        }

    }

    private boolean isNeededModifySavedLabel() {
        // True only when older save or history files exist and "appver" was never stored, since 0
        // is the default. After saveUpdatedAppVer stores a nonzero version code this returns
        // false, so the conversion does not repeat.
        return new LBXFileConverter().getOlderSaveAndHistoryFileList().size() != 0 && PreferenceManager.getDefaultSharedPreferences(this).getInt("appver", 0) == 0;
    }

    private boolean isNeededCopySavedLabel() {
        return new LBXFileConverter().getNeededCopySaveAndHistoryFileList().size() > 0;
    }

    private boolean hasBackupFiles() {
        return new LBXFileConverter().getBackupFileList().size() > 0;
    }

    private void modifySavedLabelDataIfNeed() {
        LBXFileConverter converter = new LBXFileConverter();
        // convert reports failure by returning false; only then are the converter's own failed
        // paths added to the shared list.
        if (!converter.convert(this, failedFileList)) {
            failedFileList.addAll(converter.getFailedList());
        }
    }

    private void initPermissionAlert() {
        // When the permission is already held, initData runs directly. Otherwise the answer
        // arrives later in onRequestPermissionsResult.
        if (!CommonUtility.checkStoragePermission(getBaseContext())) {
            requestPermissions(
                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                TAG_SETTING_STORAGE_DIALOG_FRAGMENT
            );
        } else {
            initData();
        }
    }

    private boolean isNeededUnzip() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // On a first run the stored value defaults to "", so any real version name differs and the
        // contents are unzipped.
        boolean result = !pref.getString("unzipped_contents_version", "").equals(mPackageVersionName);
        result = result || FileUtility.isNeedCreateFolder();
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == TAG_SETTING_STORAGE_DIALOG_FRAGMENT) {
            // An empty grantResults array counts as a denial. On a grant, initPermissionAlert runs
            // again, now passes its check and calls initData.
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initPermissionAlert();
            } else {
                showPermissionDialog();
            }
        }
    }

    private void showPermissionDialog() {
        // After a denial, Android returns false here when it will no longer show the system
        // prompt, so the user is offered the settings page. While the prompt can still be shown,
        // the activity simply finishes.
        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            final AlertDialogFragment dialogFragment = DialogFactory.createPermissionDialog(this, R.string.custom_storage_permission_message);
            // The dialog is not cancelable, so the user must press a button; the click arrives in
            // onClickDialogFragment under STORAGE_DIALOG_TAG.
            dialogFragment.setCancelable(false);
            dialogFragment.show(getSupportFragmentManager(), STORAGE_DIALOG_TAG);
        } else {
            finish();
        }
    }

    private void initData() {
        // get version name
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mPackageVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // check sdcard
        switch (FileUtility.checkSdCard()) {
            case 0:
                AlertDialogFragment alertDialogFragment = DialogFactory.createAlertDialogWithFinish(this, R.string.no_memory_card_found);
                alertDialogFragment.show(getSupportFragmentManager(), ERROR_DIALOG_FLAG);
                break;

            case 1:
            case 2:
                AlertDialogFragment memoryAlertDialogFragment = DialogFactory.createAlertDialogWithFinish(this, R.string.storage_full);
                memoryAlertDialogFragment.show(getSupportFragmentManager(), ERROR_DIALOG_FLAG);
                break;

            default:
                if (BrPrintLabelApp.getInstance().isEulaAgreed()) {
                    // The unzip task is skipped when contents are current on scoped storage, and
                    // always on API 33 (TIRAMISU) and later. The post-agreement callback below
                    // still calls unzipContents on every version.
                    if ((!isNeededUnzip() && BrPrintLabelApp.isScopedStorage(this)) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                        onCreateContinue();
                    } else {
                        unzipContents();
                    }
                } else {
                    Intent intent;
                    Locale cur = Locale.getDefault();
                    // Both language and country must match Simplified Chinese; for example, zh
                    // with country TW gets EulaActivity.
                    if(cur.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) && cur.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                        intent = new Intent(this, ChinaAgreementActivity.class);
                    } else {
                        intent = new Intent(this, EulaActivity.class);
                    }

                    // The agreement flag is read again instead of the activity result. If it is
                    // still unset, the activity finishes.
                    activityResultHelper.launchIntent(intent, result -> {
                        if (BrPrintLabelApp.getInstance().isEulaAgreed()) {
                            unzipContents();
                        } else {
                            finish();
                        }
                        return null;
                    });
                }
                break;
        }
    }

    /**
     * Copies the bundled dingbat fonts from raw resources to the font directory.
     **/
    private void compressRaw() {
        // All four copies share one try, so an exception on one file skips the files after it and
        // is only printed.
        try {
            FileUtility.raw2file(this, "ptmdingbats1.otf", TheDir.getFontPath(), com.obvovan.pns.labeleditorview.R.raw.ptmdingbats1);
            FileUtility.raw2file(this, "ptmdingbats2.otf", TheDir.getFontPath(), com.obvovan.pns.labeleditorview.R.raw.ptmdingbats2);
            FileUtility.raw2file(this, "ptmdingbats3.otf", TheDir.getFontPath(), com.obvovan.pns.labeleditorview.R.raw.ptmdingbats3);
            FileUtility.raw2file(this, "ptmdingbats4.otf", TheDir.getFontPath(), com.obvovan.pns.labeleditorview.R.raw.ptmdingbats4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the two bundled printer binary files from raw resources into
     * TheDir.getBinaryFilePath(); an exception ends the copying and is only printed.
     */
    private void saveBinaryFile() {
        try {
            FileUtility.raw2file(this, "ql_810_820_typeb.bin", TheDir.getBinaryFilePath(), R.raw.ql_810_820_typeb);
            FileUtility.raw2file(this, "ql_800.bin", TheDir.getBinaryFilePath(), R.raw.ql_800);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unzip content files.
     */
    private void unzipContents() {
        // As with AsyncTask, the work is split into onPreExecute, doInBackground and
        // onPostExecute. onPostExecute receives the ReturnCode from doInBackground.
        new AsyncTaskWithTPE<Void, Void, ReturnCode>() {
            final String CONVERTING_DIALOG_TAG = "converting.dialog.tag";

            private ProgressDialogFragment mProgressDialog;

            @Override
            protected void onPreExecute() {
                // The progress dialog appears only when a label conversion will run, and the null
                // check keeps it from being shown twice.
                if (isNeededModifySavedLabel() && mProgressDialog == null) {
                    mProgressDialog = DialogFactory.createProgressDialogWithoutCancel(SplashActivity.this, R.string.CONVERTING);
                    mProgressDialog.show(getSupportFragmentManager(), CONVERTING_DIALOG_TAG);
                }
            }

            @Override
            protected ReturnCode doInBackground(Void... params) {
                ReturnCode code = ReturnCode.OK;
                if (isNeededUnzip()) {
                    code = unzipResourceFile();
                }

                // Conversion runs only after a successful unzip. isVersionUp is set even if
                // updateLbx then fails.
                if (code == ReturnCode.OK && isNeededModifySavedLabel()) {
                    isVersionUp = true;
                    code = updateLbx();
                }

                // Only without scoped storage are labels and backups moved from the older root.
                // Once nothing is left to move, the older root is deleted and the scoped flag is
                // set, so later launches skip this block and the permission request.
                if (!BrPrintLabelApp.isScopedStorage(SplashActivity.this)) {
                    if (isNeededCopySavedLabel()) {
                        copyLbx();
                    }

                    if (hasBackupFiles()) {
                        copyBackupFiles();
                    }

                    if (!isNeededCopySavedLabel() && !hasBackupFiles()) {
                        FileUtility.deleteFile(new File(TheDir.getOlderRootPath()));
                        BrPrintLabelApp.setScopedStorage(SplashActivity.this, true);
                    }
                }
                return code;
            }

            private ReturnCode unzipResourceFile() {
                TheDir.deletePath();
                InputStream raw = null;
                ZipInputStream zis = null;
                try {
                    raw = getResources().openRawResource(com.obvovan.pns.labeleditorview.R.raw.zipped_deployment_files);
                    zis = new ZipInputStream(new BufferedInputStream(raw));
                    ZipEntry ze;
                    while ((ze = zis.getNextEntry()) != null) {
                        // Each entry is read fully into memory in 2048-byte chunks before it is
                        // written out.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[2048];
                        int size;
                        while ((size = zis.read(buffer)) != -1) {
                            baos.write(buffer, 0, size);
                        }

                        // The output path is the root path string followed directly by the entry
                        // name stored in the zip.
                        String filename = TheDir.getRootPath() + ze.getName();
                        boolean is_dir = ze.isDirectory();
                        // mkdirs also returns false when the folder already exists, so failure is
                        // only logged. A file entry whose parent folder is missing makes
                        // FileOutputStream throw, and the whole unzip then reports
                        // ERROR_FULL_MEMORY.
                        if (is_dir) {
                            File file = new File(filename);
                            if (!file.mkdirs()) {
                                Log.i(TAG, "ze path create fail");
                            }
                        } else {
                            OutputStream fout = new BufferedOutputStream(new FileOutputStream(filename));
                            fout.write(baos.toByteArray());
                            fout.close();
                        }
                    }

                    File photoDr = new File(TheDir.getPhotoTmpDirPath());
                    if (!photoDr.mkdirs()) {
                        Log.i(TAG, "create photo dir fail");
                    }
                    return ReturnCode.OK;
                } catch (IOException e) {
                    return ReturnCode.ERROR_FULL_MEMORY;
                } finally {
                    try {
                        if (zis != null) {
                            zis.close();
                        }
                        if (raw != null) {
                            raw.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Steps run in this order: backups of the .lbx files are made first, then the
            // converter runs, then the .lbx files are moved out of their folders.
            private ReturnCode updateLbx() {
                TheDir.createFilePath(TheDir.getOlderRootPath());
                String ptLabelPath = TheDir.getOlderRootPath() + "save" + File.separatorChar + "ptLabel";
                String qlLabelPath = TheDir.getOlderRootPath() + "save" + File.separatorChar + "qlLabel";
                String historyPath = TheDir.getOlderRootPath() + "history";
                backupFiles(ptLabelPath);
                backupFiles(qlLabelPath);
                backupFiles(historyPath);
                modifySavedLabelDataIfNeed();

                // Despite its name, deleteFiles moves .lbx files with copyFiles. The first call
                // gathers them from each stored-label folder under "save" into qlLabel. The next
                // three flatten each folder's own stored-label subfolders into that folder.
                deleteFiles(TheDir.getOlderRootPath() + "save", qlLabelPath);
                deleteFiles(qlLabelPath, qlLabelPath);
                deleteFiles(ptLabelPath, ptLabelPath);
                deleteFiles(historyPath, historyPath);

                // A failure in any backup or in the conversion makes the whole step report
                // ERROR_VERSION_UP.
                if (!failedFileList.isEmpty()) {
                    return ReturnCode.ERROR_VERSION_UP;
                } else {
                    return ReturnCode.OK;
                }
            }

            private void copyLbx() {
                TheDir.createFilePath(TheDir.getRootPath());
                for (int i = 0; i < TheDir.getSavedLabelFolderNames().length; i++) {
                    String tempFolderName = TheDir.getSavedLabelFolderNames()[i];
                    // Each saved-label folder keeps its name and moves from the older root to the
                    // same name under the current root.
                    copyFiles(TheDir.getOlderRootPath() + tempFolderName, TheDir.getRootPath() + tempFolderName, SUFFIX_LBX);
                }
            }

            @Override
            protected void onPostExecute(ReturnCode code) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }

                // OK without conversion stores the app version and continues. ERROR_VERSION_UP
                // shows the failure dialog, and its dismissal shows the CONVERTED dialog. Other
                // errors show storage-full and finish. OK after conversion shows the CONVERTED
                // dialog, whose dismissal stores the version and continues.
                if (!isVersionUp && code == ReturnCode.OK) {
                    saveUpdatedAppVer();
                    finishConvertedOldLbx();
                } else if (code == ReturnCode.ERROR_VERSION_UP) {
                    showConvertedDialog(R.string.ERROR_FAILED_TO_CONVERT, ERROR_VERSION_UP_DIALOG_TAG);
                } else if (code != ReturnCode.OK) {
                    AlertDialogFragment alertDialogFragment = DialogFactory.createAlertDialogWithFinish(SplashActivity.this, R.string.storage_full);
                    alertDialogFragment.show(getSupportFragmentManager(), ERROR_DIALOG_FLAG);
                } else {
                    showConvertedDialog(R.string.CONVERTED, CONVERTED_DIALOG_TAG);
                }
            }

        }.execute(null);
    }

    private void saveUpdatedAppVer() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this);
        SharedPreferences.Editor editor = pref.edit();
        // Storing the version code makes isNeededModifySavedLabel return false from now on, unless
        // the code is 0.
        editor.putInt("appver", BrPrintLabelApp.getVersionCode(SplashActivity.this));
        editor.apply();
    }

    private void showConvertedDialog(int messageId, String tag) {
        // Only one simple dialog is kept on screen; an earlier one is closed before the new one is
        // shown.
        if (null != mDeleteDialog) {
            mDeleteDialog.dismiss();
            mDeleteDialog = null;
        }

        mDeleteDialog = DialogFactory.createSimpleDialog(this, messageId);
        mDeleteDialog.show(getSupportFragmentManager(), tag);
    }

    private void onCreateContinue() {
        // InitializeApp
        mThread =
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Lbx is constructed before the saved device and ticket are loaded. An
                    // IOException from either load clears the local save files and resets both to
                    // null.
                    new Lbx(SplashActivity.this, BrPrintLabelApp.getAppName());
                    Device device = SaveLoadUtility.loadDeviceInfo();
                    PrinterJobTicket ticket = SaveLoadUtility.loadTicketInfo();
                    BrPrintLabelApp.getInstance().setCurrentDevice(device);
                    BrPrintLabelApp.getInstance().setPrinterJobTicket(ticket);
                } catch (IOException e) {
                    SaveLoadUtility.clearLocalSaveFiles();
                    BrPrintLabelApp.getInstance().setCurrentDevice(null);
                    BrPrintLabelApp.getInstance().setPrinterJobTicket(null);
                }

                // These steps run on mThread, so the resource copies and the one-second wait never
                // block the UI.
                compressRaw();
                saveBinaryFile();
                waitSplash();
            }
        });
        mThread.start();
    }

    /** The label handed in: the app's own extra, else another app's VIEW data or SEND stream. */
    private Uri shareFileUri() {
        // A URI in the app's own extra wins over the intent data, and the data wins over
        // EXTRA_STREAM; null means no file was handed in.
        Uri uri = getIntent().getParcelableExtra("share_file_uri");
        if (uri == null) uri = getIntent().getData();
        if (uri == null) uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        return uri;
    }

    private void waitSplash() {
        // An interrupt from onDestroy ends the sleep early; the exception is ignored, so
        // WelcomeActivity is still started.
        if (!isVersionUp) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
        }
        final Uri fileUri = shareFileUri();
        String file = this.getIntent().getStringExtra("share_file_path");
        // A missing path or the value "dummy" is replaced by a path resolved from the URI, when
        // there is one.
        if ((file == null || file.equals("dummy")) && fileUri != null) {
            file = FileUtility.getFilePathFromMail(this, getContentResolver(), fileUri);
        }
        Intent intent = new Intent(this, WelcomeActivity.class);
        // The extra is set only when a path is known, so WelcomeActivity can tell whether a file
        // was handed in.
        if(file!= null) {
            intent.putExtra("share_file_path", file);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Copies every .lbx file in the stored label folders under filePath to a .backup file next to it.
     *
     * @param filePath String
     */
    private void backupFiles(String filePath) {
        ArrayList<File> fileList = new ArrayList<>();
        for (int i = 0; i < TheDir.getStoredLabelFolderNames().length; i++) {
            String tempFolderName = TheDir.getStoredLabelFolderNames()[i];
            File temp = new File(filePath + File.separatorChar + tempFolderName);
            if (temp.exists()) {
                File[] files = temp.listFiles();
                if (null == files) {
                    continue;
                }
                if (files.length > 0) {
                    fileList.addAll(Arrays.asList(files));
                }
            }
        }

        Collections.sort(fileList, new LBXFileConverter.NewerFileComparator());

        for (File file : fileList) {
            // The suffix test ignores case. For "Label.LBX" the last four characters are cut off,
            // giving "Label.backup" in the same folder.
            if (!file.getName().toLowerCase(Locale.ENGLISH).endsWith(SUFFIX_LBX)) {
                continue;
            }

            String fileLocation = file.getAbsolutePath();
            String destFileLocation = fileLocation.substring(0, fileLocation.length() - SUFFIX_LBX.length()) + SUFFIX_BACKUP;
            File backUpFile = new File(destFileLocation);
            // An older backup is deleted first so the copy replaces it.
            if (backUpFile.exists()) {
                backUpFile.delete();
            }
            try {
                Files.copy(file, backUpFile);
            } catch (IOException e) {
                // A failed copy is recorded so updateLbx reports ERROR_VERSION_UP.
                failedFileList.add(file.getAbsolutePath());
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves with renameTo rather than copying. Only files directly inside oldFilePath that end in
     * fileType, ignoring case, are moved. A missing source folder does nothing, the target folder
     * is created when needed, and a failed rename leaves the file where it was.
     */
    private void copyFiles(String oldFilePath, String newFilePath, String fileType) {
        File oldFile = new File(oldFilePath);
        File newFile = new File(newFilePath);
        if (oldFile.exists()) {
            if (!newFile.exists()) {
                newFile.mkdirs();
            }

            File[] files = oldFile.listFiles();
            if (null == files) {
                return;
            }

            if (files.length > 0) {
                for (File file : files) {
                    if (!file.getName().toLowerCase(Locale.ENGLISH).endsWith(fileType)) {
                        continue;
                    }

                    String name = file.getName();
                    // Only for .lbx files, the ",null,null" part is removed from the name;
                    // "a,null,null.lbx" becomes "a.lbx".
                    if (name.contains(",null,null") && SUFFIX_LBX.equals(fileType)) {
                        name = name.replaceAll(",null,null", "");
                    }

                    if (file.renameTo(new File(newFile.getAbsolutePath() + File.separator + name))) {
                        Log.i(TAG, "rename file success");
                    }
                }
            }
        }
    }

    private void deleteFiles(String oldFilePath, String newFilePath) {
        // For each stored-label folder name, its .lbx files move flat into newFilePath, without
        // the subfolder.
        for (int i = 0; i < TheDir.getStoredLabelFolderNames().length; i++) {
            String tempFolderName = TheDir.getStoredLabelFolderNames()[i];
            copyFiles(oldFilePath + File.separatorChar + tempFolderName, newFilePath, SUFFIX_LBX);
        }
    }

    private void copyBackupFiles() {
        // .backup files move for each stored-label folder in both saved-label roots (the true and
        // false arguments) and in the history root.
        for (int i = 0; i < TheDir.getStoredLabelFolderNames().length; i++) {
            String tempFolderName = TheDir.getStoredLabelFolderNames()[i];
            copyFiles(TheDir.getOlderSavedQlOrPtPath(true) + File.separatorChar + tempFolderName,
                TheDir.getSavedQlOrPtPath(true) + File.separatorChar + tempFolderName, SUFFIX_BACKUP);
            copyFiles(TheDir.getOlderSavedQlOrPtPath(false) + File.separatorChar + tempFolderName,
                TheDir.getSavedQlOrPtPath(false) + File.separatorChar + tempFolderName, SUFFIX_BACKUP);
            copyFiles(TheDir.getOlderHistoryPath() + tempFolderName, TheDir.getHistoryPath() + tempFolderName, SUFFIX_BACKUP);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting the initialization thread cuts short the sleep in waitSplash.
        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
            mThread = null;
        }
    }

    private void dismissAlertDialog(final DialogFragment dialog) {
        // Each tag decides the next step; a dismissal under any other tag, such as
        // STORAGE_DIALOG_TAG, does nothing here.
        if (ALERT_DIALOG_FLAG.equals(dialog.getTag())) {
            finishConvertedOldLbx();
        } else if (ERROR_DIALOG_FLAG.equals(dialog.getTag())) {
            finish();
        } else if (ERROR_VERSION_UP_DIALOG_TAG.equals(dialog.getTag())) {
            showConvertedDialog(R.string.CONVERTED, CONVERTED_DIALOG_TAG);
        } else if (CONVERTED_DIALOG_TAG.equals(dialog.getTag())) {
            saveUpdatedAppVer();
            finishConvertedOldLbx();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change of the first locale finishes the splash screen.
        if (!newConfig.getLocales().get(0).equals(currentLocale)) {
            finish();
        }
    }

    @Override
    public void onDismiss(@NonNull AlertDialogFragment dialog) {
        dismissAlertDialog(dialog);
    }

    @Override
    public void onClickDialogFragment(@NonNull DialogFragment dialog, int id, Object params) {

        if (STORAGE_DIALOG_TAG.equals(dialog.getTag())) {
            // The positive button opens this app's settings page. On return, initPermissionAlert
            // checks again and requests the permission if it is still missing. Any other button
            // finishes the activity.
            if (id == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
                activityResultHelper.launchIntent(intent, result -> {
                    initPermissionAlert();
                    return null;
                });
            } else {
                finish();
            }
        }
    }
}

/*
 * Runs one image pick for the caller: the camera or a document picker, chosen by the replace_from
 * extra, then optionally a crop screen, and returns a file path, a crop rectangle and a trimming
 * flag as its result. Each step is launched through activityResultHelper and continues in its
 * callback, so control goes from onCreate to the camera or gallery, then to startCropWindow and
 * CropImageActivity, then to setResult and finish. mCameraUri carries the chosen image between
 * these callbacks, and mImageUri is the camera output row it falls back to. A restored instance, a
 * missing camera, a cancelled step or a locale change each end the activity.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvovan.ptouch.iprintandlabel.BaseActivity;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.common.Constant;
import com.obvovan.ptouch.iprintandlabel.crop.util.BitmapUtil;
import com.obvovan.ptouch.iprintandlabel.dialog.AlertDialogFragment;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility;
import com.obvovan.ptouch.iprintandlabel.utils.ImageUtility;

import java.io.File;
import java.util.Locale;

public class PhotoActivity extends BaseActivity implements AlertDialogFragment.OnDismissListener {
    /**
     * Values of the REPLACE_FROM extra; a missing extra reads as CAMERA because onCreate defaults
     * it to 0.
     */
    private static final int GALLERY = 1;
    public static final int CAMERA = 0;
    public static final String REPLACE_FROM = "replace_from";

    /**
     * Tag of the loading-failed dialog, so onDismiss finishes the activity for that dialog only.
     */
    private static final String NO_FIND_PHOTO_DIALOG_TAG = "no.find.photo.dialog";

    /**
     * From the CROP_FLAG extra, default true; only the gallery path reads it, and the camera path
     * always goes on to the crop screen.
     */
    private Boolean mCropFlag;
    /**
     * MediaStore row inserted before the camera starts and passed as its output; used when the
     * camera result carries no URI of its own.
     */
    private Uri mImageUri;
    /**
     * URI of the chosen image from either source; read again when the crop screen returns.
     */
    private Uri mCameraUri;
    /**
     * Primary locale at creation, compared in onConfigurationChanged.
     */
    private Locale currentLocale;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A non-null state means recreation; the activity closes instead of launching again, and
        // with no result set the caller gets RESULT_CANCELED.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        currentLocale = getResources().getConfiguration().getLocales().get(0);
        Intent bundle = getIntent();
        int replaceFrom = bundle.getIntExtra(REPLACE_FROM, 0);
        mCropFlag = bundle.getBooleanExtra("CROP_FLAG", true);
        if (replaceFrom == CAMERA) {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                finish();
                return;
            }
            // Without permission nothing is launched here; onRequestPermissionsResult relaunches
            // the camera if a CAMERA request is later granted.
            if (!CommonUtility.checkCameraPermission(PhotoActivity.this)) {
                CommonUtility.showPermissionForFinish(this, R.string.off_camera_permission);
                return;
            }
            onClickedCamera();
        } else if (GALLERY == replaceFrom) {
            onClickedGallery();
        }
    }

    private void onClickedCamera() {
        // The output row goes into external MediaStore, so storage must be mounted; otherwise only
        // a toast is shown and the activity stays open.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // Current time in milliseconds as text gives each capture its own title.
            values.put(MediaStore.Images.Media.TITLE, System.currentTimeMillis() + "");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            activityResultHelper.launchIntent(intent, result -> {
                if (isFinishing()) {
                    return null;
                }
                // Permission is checked again on return, so one lost while the camera was open
                // ends the flow.
                if (!CommonUtility.checkCameraPermission(PhotoActivity.this)) {
                    CommonUtility.showPermissionForFinish(this, R.string.off_camera_permission);
                    return null;
                }
                if (result.getResultCode() == RESULT_OK) {
                    // A URI returned by the camera app wins; with no data or no URI the
                    // pre-inserted mImageUri is used, and if that is null too the pick is
                    // cancelled.
                    if (result.getData() != null) {
                        if (result.getData().getData() == null) {
                            mCameraUri = mImageUri;
                        } else {
                            mCameraUri = result.getData().getData();
                        }
                    } else {
                        mCameraUri = mImageUri;
                    }

                    if (mCameraUri == null) {
                        setResult(RESULT_CANCELED);
                        finish();
                        return null;
                    }
                    startCropWindow(mCameraUri);

                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return null;
            });
        } else {
            Toast.makeText(PhotoActivity.this, R.string.storage_full, Toast.LENGTH_SHORT).show();
        }
    }

    private void onClickedGallery() {
        String[] mimeTypes = {"image/jpeg", "image/png", "image/x-ms-bmp"};
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        activityResultHelper.launchIntent(Intent.createChooser(intent, "Choose an image"), result -> {
            if (isFinishing()) {
                return null;
            }
            if (result.getResultCode() == RESULT_OK) {
                if (result.getData() == null) {
                    setResult(RESULT_CANCELED);
                    finish();
                    return null;
                }
                if (result.getData() != null) {
                    mCameraUri = result.getData().getData();
                }

                // Both the crop screen and the caller take a file path, not a URI; a blank path or
                // missing file shows the loading-failed dialog, and its dismissal finishes the
                // activity.
                String path = FileUtility.getPathForUri(this, mCameraUri);
                if (path == null || "".equals(path.trim())) {
                    DialogFactory.createSimpleDialog(this, R.string.ERROR_LOADING_FAILED).show(getSupportFragmentManager(), NO_FIND_PHOTO_DIALOG_TAG);
                    return null;
                }
                File file = new File(path);
                if (!file.exists()) {
                    DialogFactory.createSimpleDialog(this, R.string.ERROR_LOADING_FAILED).show(getSupportFragmentManager(), NO_FIND_PHOTO_DIALOG_TAG);
                    return null;
                }
                if (mCropFlag) {
                    startCropWindow(mCameraUri);
                } else {
                    // With cropping off, the launching intent is reused as the result data,
                    // carrying the path under IMAGE_URI with RESULT_OK.
                    Intent data = getIntent();
                    data.putExtra("IMAGE_URI", path);
                    setResult(result.getResultCode(), data);
                    finish();
                }
            } else {
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(0, 0);
            }
            return null;
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the CAMERA request is handled: a grant relaunches the camera, while a denial or an
        // empty result finishes; super is called for every code.
        if (requestCode == Constant.PermissionReq.CAMERA) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onClickedCamera();
            } else {
                finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resolves the path, writes any rotation into the file first so the crop screen gets an
     * upright image, then opens CropImageActivity with the path.
     */
    private void startCropWindow(Uri uri) {
        String path = FileUtility.getPathForUri(this, uri);
        rotateImageSave(path);

        Intent intent = new Intent(this, CropImageActivity.class);
        Rect rect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is the height taken by the status bar, passed to
        // the crop screen.
        intent.putExtra("Status.System.Bar.Height", rect.top);
        intent.putExtra("IMAGE_URI", path);

        activityResultHelper.launchIntent(intent, result -> {
            if (isFinishing()) {
                return null;
            }
            // A cancel that carries data finishes without setting a result, so the caller sees
            // RESULT_CANCELED.
            if (result.getData() != null && result.getResultCode() == RESULT_CANCELED) {
                finish();
                return null;
            }
            if (mCameraUri == null) {
                mCameraUri = mImageUri;
            }
            String imgPath = "";
            Rect pos = null;
            // On OK with data, the crop screen's path and rectangle are used, with the source path
            // if no path comes back; with no data the whole image is the rectangle, so a 4000x3000
            // bitmap gives Rect(0, 0, 4000, 3000); any other case leaves an empty path and a null
            // rectangle.
            if (result.getData() != null && result.getResultCode() == RESULT_OK) {
                imgPath = result.getData().getStringExtra("IMAGE_URI");
                pos = result.getData().getParcelableExtra("image.crop.rect");
                if (imgPath == null) {
                    imgPath = FileUtility.getPathForUri(this, mCameraUri);
                }
            } else if (result.getData() == null) {
                Point point = BitmapUtil.getBitmapSize(PhotoActivity.this, mCameraUri);
                pos = new Rect(0, 0, point.x, point.y);
                imgPath = FileUtility.getPathForUri(this, mCameraUri);
            }
            Intent data = new Intent();
            data.putExtra("IMAGE_URI", imgPath);
            data.putExtra("image.crop.rect", pos);
            // Trimming is true only for RESULT_OK, and the crop screen's result code is passed
            // through unchanged.
            data.putExtra("image.is.trimming", result.getResultCode() == RESULT_OK);
            setResult(result.getResultCode(), data);
            finish();
            return null;
        });
    }

    /**
     * A degree of 0 leaves the file alone; otherwise the image is decoded at full size as
     * ARGB_8888, rotated and written back over the same path as PNG data, whatever its extension.
     */
    private void rotateImageSave(String path) {
        int degree = ImageUtility.readPictureDegree(path);
        if (degree == 0) {
            return;
        }

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = 1;
        bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = ImageUtility.rotateImageView(degree, BitmapFactory.decodeFile(path, bfo));
        File saveFile = new File(path);
        ImageUtility.savePNG(saveFile, bitmap);
    }

    @Override
    public void onDismiss(AlertDialogFragment f) {
        if (NO_FIND_PHOTO_DIALOG_TAG.equals(f.getTag())) {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A change of primary locale since onCreate closes the activity; other configuration
        // changes are ignored here.
        if (!newConfig.getLocales().get(0).equals(currentLocale)) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suppresses the transition animation every time the activity pauses.
        overridePendingTransition(0, 0);
    }
}

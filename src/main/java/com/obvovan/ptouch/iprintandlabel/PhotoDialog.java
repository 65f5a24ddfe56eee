/*
 * Obtains an image from the camera or the gallery, optionally crops it, and returns its file path
 * to the caller in the IMAGE_URI extra. Request codes chain the steps: 1 is the camera capture, 2
 * the gallery pick and 3 the crop screen. mUriCamera carries the chosen image URI from the first
 * result into the crop result. With cropping on, the file is first rotated upright in place, then
 * CropImageActivity runs and its result code is forwarded; with cropping off, the path is returned
 * straight away.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.obvovan.ptouch.iprintandlabel.crop.ImageUtility;
import com.obvovan.ptouch.iprintandlabel.edit.EditActivity;
import com.obvovan.ptouch.iprintandlabel.photo.CommonPhoto;
import com.obvovan.ptouch.iprintandlabel.photo.CropImageActivity;

import java.io.File;

public class PhotoDialog extends BaseActivityWithoutNfcReader {

    /**
     * Passed to Common.checkAndShowPermissionMessage with the camera permission; the camera flow
     * continues only when that call returns true.
     */
    private static final int FLAG = 2;
    private Button mButtonPhotoCamera = null;
    private Button mButtonPhotoAlbum = null;
    private Button mButtonPhotoCancel = null;
    /**
     * Media store row created just before the camera starts; it is the camera's output target and
     * the fallback whenever a result carries no URI.
     */
    private Uri mImageUri;
    /**
     * URI of the chosen image, set in the camera or gallery result and read again by the crop
     * result.
     */
    private Uri mUriCamera;
    /**
     * Boxed and set only in onCreate, so cropImage relies on onCreate having run its else branch.
     */
    private Boolean mCropFlag;

    private View.OnClickListener mListenerCameraSelect = new View.OnClickListener() {
        public void onClick(View v) {
            if (Common.checkAndShowPermissionMessage(
                    PhotoDialog.this,
                    Manifest.permission.CAMERA,
                    R.string.no_camera_permission,
                    PhotoDialog.FLAG)) {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, "" + System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // Inserting the row first gives the camera a target URI, and EXTRA_OUTPUT
                    // below makes it write the capture there.
                    mImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    cameraIntent.putExtra("orientation", 0);
                    cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, mImageUri);
                    startActivityForResult(cameraIntent, 1);
                } else {
                    Toast.makeText(PhotoDialog.this, R.string.storage_full,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    private View.OnClickListener mListenerAlbumSelect = new View.OnClickListener() {
        @SuppressLint("InlinedApi")
		public void onClick(View v) {
            // From API 20 upward the document picker is used, below that ACTION_PICK; both report
            // back under request code 2.
            if (Build.VERSION.SDK_INT > 19) {
                Intent intent =
                        new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                PhotoDialog.this.startActivityForResult(
                        Intent.createChooser(intent, "Choose an image"), 2);
            } else {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                PhotoDialog.this.startActivityForResult(intent, 2);
            }
        }
    };

    private View.OnClickListener mListenerCancelSelect = new View.OnClickListener() {
        public void onClick(View v) {
                setResult(RESULT_CANCELED);
                PhotoDialog.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_dlg);
        // When the static flag on EditActivity is set, the dialog closes at once and no button
        // listener is attached.
        if (EditActivity.noPermission) {
            finish();
        } else {
            mButtonPhotoCamera = (Button) findViewById(R.id.button_photo_camera);
            mButtonPhotoAlbum = (Button) findViewById(R.id.button_photo_album);
            mButtonPhotoCancel = (Button) findViewById(R.id.button_photo_cancel);

            mButtonPhotoCamera.setOnClickListener(mListenerCameraSelect);
            mButtonPhotoAlbum.setOnClickListener(mListenerAlbumSelect);
            mButtonPhotoCancel.setOnClickListener(mListenerCancelSelect);

            Intent intent = getIntent();
            // Cropping is forced off for one manufacturer string; otherwise the caller's CROP_FLAG
            // extra decides, defaulting to true.
            if (Common.getManifacturer().equals("Amazon")) {
                mCropFlag = false;
            } else {
                mCropFlag = intent.getBooleanExtra("CROP_FLAG",
                        true);
            }

            // Devices without a camera feature only get the gallery and cancel buttons.
            if (!this.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA) ){
                 mButtonPhotoCamera.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String imagePath;
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera may or may not return a data URI; without one the pre-inserted
                    // mImageUri is used.
                    if (data != null) {
                        if(data.getData() == null){
                            mUriCamera = mImageUri;
                        } else {
                            mUriCamera = data.getData();
                        }
                    } else {
                        mUriCamera = mImageUri;
                    }
                    if( mUriCamera == null ) {
                        setResult(RESULT_CANCELED);
                        finish();
                        break;
                    }
                    // If the camera permission is gone by the time the result arrives, the dialog
                    // finishes without setting a result.
                    if (!Common.hasPermission(this, Manifest.permission.CAMERA)) {
                        finish();
                        break;
                    }
                    imagePath = Common.getPathForUri(this, mUriCamera);
                    cropImage(requestCode, imagePath);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if( data == null ){
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    if( data != null ) {
                        mUriCamera = data.getData();
                    }

                    imagePath = Common.getPathForUri(this, mUriCamera);
                    // A URI that yields no path, a blank path, or a path whose file is missing
                    // ends in Common.alertAndFinish instead of a crop.
                    if (imagePath == null || "".equals(imagePath.trim())) {
                        Common.alertAndFinish(this, R.string.alertDialogMsg_noImage);
                        break;
                    }

                    File f = new File(imagePath);
                    if (!f.exists()){
                        Common.alertAndFinish(this, R.string.alertDialogMsg_noImage);
                        break;
                    }

                    cropImage(requestCode, imagePath);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case 3:
                // Crop result: the returned path is derived again from mUriCamera, falling back to
                // mImageUri, and the crop activity's data intent is not read. Its result code is
                // passed to the caller unchanged.
                if( mUriCamera == null ){
                    mUriCamera = mImageUri;
                }
                String path = Common.getPathForUri(this, mUriCamera);
                Intent intent = getIntent();
                intent.putExtra("IMAGE_URI", path);
                setResult(resultCode, intent);
                finish();
                break;
        }
    }

    /**
     * The first argument receives the request code. Without cropping, the caller's result code is
     * therefore 1 after a camera shot or 2 after a gallery pick; with cropping it is unused.
     */
    private void cropImage(int resultCode, String imagePath) {
        if (mCropFlag) {
            startCropWindow(mUriCamera);
        } else {
            Intent intent = getIntent();
            intent.putExtra("IMAGE_URI", imagePath);
            setResult(resultCode, intent);
            CommonPhoto.setCropRect(imagePath);
            finish();
        }
    }

    /**
     * The file is rotated upright before CropImageActivity opens, so the crop screen works on the
     * corrected pixels.
     */
    private void startCropWindow(Uri uri) {
        String imagePath = Common.getPathForUri(PhotoDialog.this, uri);
        rotateImageSave(imagePath);

        CommonPhoto.setCropRect(imagePath);
        Intent intent = new Intent(PhotoDialog.this, CropImageActivity.class);
        Rect frame = new Rect();
        // The visible display frame's top is passed as the status bar height and its bottom as
        // SystemBarTop, giving the crop screen the usable vertical span.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        intent.putExtra("StatusBarHeight", frame.top);
        intent.putExtra("SystemBarTop", frame.bottom);
        intent.putExtra("imagePath", imagePath);
        startActivityForResult(intent, 3);
    }

    /**
     * Sorting ascending by DATE_TAKEN and moving to the last row picks the newest image's _ID,
     * which is appended to the external images URI.
     */
    private Uri getLastPhotoUri() {
        Uri ret = null;
        ContentResolver cr = getContentResolver();
        Cursor cur = MediaStore.Images.Media.query(cr,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                MediaStore.Images.Media.DATE_TAKEN);
        if (cur != null) {
            cur.moveToLast();
            String id = cur.getString(cur
                    .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            ret = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    id);
        }
        return ret;
    }

    /**
     * A zero orientation from ImageUtility.readPictureDegree means no work. Otherwise the image is
     * decoded at full size in ARGB_8888, rotated by that many degrees and written back over the
     * same file as JPEG.
     */
    private void rotateImageSave(final String filePath) {
        int digree = ImageUtility.readPictureDegree(filePath);
        if (digree != 0) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap mBitmap = BitmapFactory.decodeFile(filePath, opt);

            Bitmap bitmap = ImageUtility.rotateImageView(digree, mBitmap);

            ImageUtility.saveJPG(new File(filePath), bitmap);
        }
    }
}

package com.obvovan.ptouch.iprintandlabel;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's pictures, for the editor's images (edit/PhotoActivity): the device has a camera and mounted storage;
 * its media store ({@link MediaStoreProvider}, the "media" authority) keeps pictures as files of the external
 * Pictures folder and gives their path in the _data column, as FileUtility.getPathForUri reads it; the camera app
 * answers ACTION_IMAGE_CAPTURE by writing the picture to the EXTRA_OUTPUT it was given; the gallery holds a copy of
 * the picture and answers ACTION_OPEN_DOCUMENT (also inside a chooser) with its content URI. The picture is
 * stubs/photo.png (64 x 32 pixels, its left half black). {@link #register} once the application runs; the
 * {@link AppDriver} it is given hands the apps' answers back to the activity that asked.
 */
public final class StandInPhotos {
    public static final File PICTURE = new File("stubs/photo.png");
    private final Context context;
    private final Uri galleryPicture;

    private StandInPhotos(Context context, Uri galleryPicture) {
        this.context = context;
        this.galleryPicture = galleryPicture;
    }

    /** The camera, the storage, the media store with the gallery's picture, and the camera permission granted. */
    public static StandInPhotos register(Context context, AppDriver driver) throws IOException {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf((Application) context.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "gallery");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Files.copy(PICTURE.toPath(), out);
        }
        StandInPhotos photos = new StandInPhotos(context, uri);
        driver.hostApps.add(photos::answer);
        return photos;
    }

    /** The user's answer to the permission dialog of the activity's last request, given back to it. */
    public static void answerPermissionRequest(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (granted) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The camera app's and the gallery's answers; null for the intents of other apps. */
    private Instrumentation.ActivityResult answer(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (intent == null) return null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
                Files.copy(PICTURE.toPath(), out);
            } catch (IOException | RuntimeException e) {
                return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
            }
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, null);
        }
        if (Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction())) {
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().setData(galleryPicture));
        }
        return null;
    }

    /**
     * The system's picture decoder: decoding bytes, it tells their MIME type too (the wrapper's Image.bitmapData
     * checks it), as Android's does and Robolectric's does for streams only.
     */
    @Implements(BitmapFactory.class)
    public static class MimeTypeBitmapFactory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeByteArray(byte[] data, int offset, int length, BitmapFactory.Options opts) {
            Bitmap bitmap = ShadowBitmapFactory.decodeByteArray(data, offset, length, opts);
            if (opts != null && opts.outMimeType == null && opts.outWidth > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                ShadowBitmapFactory.decodeStream(new ByteArrayInputStream(data, offset, length), null, bounds);
                opts.outMimeType = bounds.outMimeType;
            }
            return bitmap;
        }
    }

    /** The media store: each inserted picture is a file of the external Pictures folder, its id its row. */
    public static class MediaStoreProvider extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            String type = values.getAsString(MediaStore.MediaColumns.MIME_TYPE);
            String name = values.getAsString(MediaStore.MediaColumns.TITLE) + ("image/png".equals(type) ? ".png" : ".jpg");
            File file = new File(dir, name);
            files.add(file);
            Uri item = ContentUris.withAppendedId(uri, files.size());
            // the streams of the file (the resolver's own, as Robolectric's descriptors can't be closed on this JVM)
            ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
            resolver.registerInputStreamSupplier(item, () -> stream(file, false));
            resolver.registerOutputStreamSupplier(item, () -> stream(file, true));
            return item;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Closeable> T stream(File file, boolean write) {
            try {
                return (T) (write ? new FileOutputStream(file) : new FileInputStream(file));
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        }

        private File file(Uri uri) {
            long id = ContentUris.parseId(uri);
            return id >= 1 && id <= files.size() ? files.get((int) id - 1) : null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            File file = file(uri);
            if (file == null) return null;
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                if (MediaStore.MediaColumns.DATA.equals(columns[i])) row[i] = file.getPath();
                else if (MediaStore.MediaColumns.DISPLAY_NAME.equals(columns[i])) row[i] = file.getName();
                else if (MediaStore.MediaColumns._ID.equals(columns[i])) row[i] = ContentUris.parseId(uri);
            }
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            File file = file(uri);
            return file == null ? null : file.getName().endsWith(".png") ? "image/png" : "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}

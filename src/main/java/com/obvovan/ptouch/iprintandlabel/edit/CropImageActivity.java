package com.obvovan.ptouch.iprintandlabel.edit;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.obvovan.ptouch.iprintandlabel.BaseActivity;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.common.Constant;

/**
 * The crop of a picture, PhotoActivity's last step: shows the picture at "IMAGE_URI" (a path) with a crop
 * rectangle that the user moves and resizes (CropOverlayView). Done returns RESULT_OK with the path and the
 * rectangle in the picture's pixels ("image.crop.rect"); back or up cancels (RESULT_CANCELED with data, so
 * PhotoActivity adds nothing).
 */
public class CropImageActivity extends BaseActivity {
    /** The largest side the picture is shown at; the crop is still given in the picture's own pixels. */
    private static final int MAX_SHOWN_SIDE = 2048;

    private String mImagePath;
    private CropOverlayView mOverlayView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_image_layout);
        Toolbar toolbar = findViewById(R.id.edit_image_crop_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.edit_image_crop_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mImagePath = getIntent().getStringExtra(Constant.IntentExtras.IMAGE_URI);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mImagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            cancel();
            return;
        }
        int width = options.outWidth;
        int height = options.outHeight;
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(width, height) / options.inSampleSize > MAX_SHOWN_SIDE) {
            options.inSampleSize *= 2;
        }
        ((ImageView) findViewById(R.id.edit_crop_image_view)).setImageBitmap(BitmapFactory.decodeFile(mImagePath, options));
        mOverlayView = findViewById(R.id.edit_crop_overlay_view);
        mOverlayView.setImageSize(width, height);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_image_crop_toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.edit_image_crop_done) {
            Intent data = new Intent();
            data.putExtra(Constant.IntentExtras.IMAGE_URI, mImagePath);
            data.putExtra(Constant.IntentExtras.IMAGE_CROP_RECT, mOverlayView.getCropRect());
            setResult(RESULT_OK, data);
            finish();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            cancel();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    private void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}

/*
 * Lists the license texts bundled in the app's "license" asset folder. Each file ending in
 * ".license" becomes a numbered title followed by its contents. Any other file in that folder
 * whose name contains that title is appended under it as extra text. The views are built once in
 * onCreate, and the activity finishes instead of rebuilding when it is recreated from saved state
 * or when the primary locale changes.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvovan.ptouch.iprintandlabel.BaseActivity;
import com.obvovan.ptouch.iprintandlabel.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LicenseActivity extends BaseActivity {

    /**
     * Primary locale at creation, compared against in onConfigurationChanged.
     */
    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance closes at once rather than rebuilding its list.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        setContentView(R.layout.info_license_layout);
        initView();
        currentLocale = getResources().getConfiguration().getLocales().get(0);
    }

    /**
     * init view
     */
    private void initView() {
        // Toolbar setup
        Toolbar mToolbar = findViewById(R.id.license_toolbar);
        Drawable upArrow = mToolbar.getNavigationIcon();
        upArrow.setAlpha(0x8a);//0.54
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Call create LicenseView
        AssetManager manager = getResources().getAssets();
        LinearLayout licenseList = findViewById(R.id.license_list);

        List<LicenseFile> licensList = getLicensesInAsset(manager);
        // Numbering starts at 1 and follows the order in which the asset folder is listed.
        int id = 1;

        for (LicenseFile licenseFile : licensList) {
            TextView title = createTitleView(licenseFile, id++);
            TextView text = createLicenseView(manager, licenseFile);

            if (title != null) {
                licenseList.addView(title);
            }
            if (text != null) {
                licenseList.addView(text);
            }
        }
    }

    /**
     * retrieve license's files in asset.
     */
    private List<LicenseFile> getLicensesInAsset(AssetManager manager) {
        List<LicenseFile> licenseFiles = new ArrayList<>();

        try {
            List<String> licenseExtraList = new ArrayList<>();

            // list returns names relative to the folder, so each stored path adds the "license/"
            // prefix back. Any exception is caught below, and the licenses collected so far are
            // still returned.
            for (String fileName : manager.list("license")) {
                // check the license extension
                if (fileName.toLowerCase(Locale.ENGLISH).endsWith(".license")) {
                    String filePath = fileName.substring(0, fileName.lastIndexOf("."));

                    // create LicenseFile object
                    LicenseFile license = new LicenseFile();
                    license.mTitle = filePath;
                    license.mLicenseFilePath = "license/" + fileName;

                    licenseFiles.add(license);
                } else {
                    licenseExtraList.add(fileName);
                }
            }

            // This pass runs after all licenses are collected and matches extras by substring.
            // "libfoo.notice" attaches to "libfoo", and "foobar.txt" attaches to both "foo" and
            // "foobar".
            for (LicenseFile licenseFile : licenseFiles) {
                for (String licenseExtra : licenseExtraList) {
                    // Set extra path if existed
                    if (licenseExtra.contains(licenseFile.mTitle)) {
                        if (licenseFile.mExtraPath == null) {
                            licenseFile.mExtraPath = new ArrayList<>();
                        }
                        licenseFile.mExtraPath.add("license/" + licenseExtra);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return licenseFiles;
    }

    /**
     * mExtraPath stays null when a license has no matching extras.
     */
    private class LicenseFile {
        public String mTitle = null;
        public String mLicenseFilePath = null;
        public List<String> mExtraPath = null;
    }

    /**
     * get contents of the license's files
     */
    private String getFileContents(AssetManager manager, String fileName) throws IOException {
        // Reads the whole asset into memory in 4096-byte chunks and decodes it as UTF-8; the
        // stream is closed in the finally block even when a read fails.
        InputStream input = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            input = manager.open(fileName);
            byte[] bytebuffer = new byte[4096];
            int ret = 0;

            // read returns -1 at the end of the stream, and the loop stops on any count that is
            // not positive.
            while ((ret = input.read(bytebuffer, 0, 4096)) > 0) {
                output.write(bytebuffer, 0, ret);
            }
            // Decoding only after all bytes are gathered keeps multi-byte UTF-8 characters that
            // straddle chunk boundaries intact.
            String ret_str = new String(output.toByteArray(), "UTF-8");

            return ret_str;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * Create title view.
     *
     * @return TextView instance.
     */
    private TextView createTitleView(LicenseFile licenseFile, int id) {
        StringBuffer sb = new StringBuffer();

        // An id of 3 with the title "libfoo" gives "3. libfoo\n".
        sb.append(Integer.toString(id) + ". " + licenseFile.mTitle + "\n");

        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.info_license_title_view, null);
        textView.setText(sb);

        return textView;
    }

    /**
     * Create license view.
     *
     * @return TextView instance of TextView.This will contain all of license.
     */
    private TextView createLicenseView(AssetManager manager, LicenseFile licenseFile) {
        StringBuffer sb = new StringBuffer();

        // If any file fails to read, the text gathered so far is kept and the remaining extras are
        // skipped.
        try {
            sb.append(getFileContents(manager, licenseFile.mLicenseFilePath));
            sb.append("\n");

            // Contain extra path if existed.
            if (licenseFile.mExtraPath != null) {
                for (String extra : licenseFile.mExtraPath) {
                    sb.append(getFileContents(manager, extra));
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.info_license_text_view, null);
        textView.setText(sb);
        return textView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.getLocales().get(0);
        // Only the first locale in each list is compared; a different one closes the activity
        // rather than rebuilding the text.
        if (!locale.equals(currentLocale)) {
            finish();
        }
    }
}

/*
 * Shows the usage-information screen, where a checkbox turns analytics on or off and a handler
 * opens the privacy policy. The checkbox starts from the app-wide analytics flag and writes every
 * change straight back to it through the application singleton. Like the other information
 * screens, it finishes instead of restoring from saved state and finishes when the locale changes.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.Toolbar;

import com.obvovan.ptouch.iprintandlabel.BaseActivityWithNfcReader;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;

import java.util.Locale;

public class UsageInfoActivity extends BaseActivityWithNfcReader {
    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means recreation, so the screen closes instead of rebuilding.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.info_usage_info_layout);

        initView();
        currentLocale = getResources().getConfiguration().locale;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NFC support is turned off through the base class before the base handles the intent.
        setSupportNfc(false);
        super.onNewIntent(intent);
    }

    private void initView() {
        // Toolbar
        Toolbar toolbar = findViewById(R.id.usage_info_toolbar);
        toolbar.getNavigationIcon().setAlpha(138);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        CheckBox checkBox = findViewById(R.id.send_info_check);
        // Checked state is set before the listener is attached, so showing the stored value does
        // not call setEnableAnalytics.
        checkBox.setChecked(BrPrintLabelApp.getInstance().isEnableAnalytics());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each toggle writes the new state at once; there is no confirm or cancel step.
                BrPrintLabelApp.getInstance().setEnableAnalytics(b);
            }
        });
    }

    /**
     * The public single-View signature is the form an XML onClick attribute requires; it opens
     * PrivacyPolicyActivity.
     */
    public void onClickToPrivacyPolicy(View view) {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.locale;
        // Texts were loaded for the creation locale, so a different locale closes the screen.
        if(!locale.equals(currentLocale)){
            finish();
        }
    }
}

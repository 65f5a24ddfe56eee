/*
 * Shows the privacy policy screen with a toolbar back arrow that closes it. initView puts a URL
 * into a localized format string and sets the result on a text view that is then made to show
 * links. As with the other information screens, it finishes when recreated from saved state or
 * when the locale changes.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvovan.ptouch.iprintandlabel.BaseActivityWithNfcReader;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.pns.labeleditorview.utils.TextUtility;

import java.util.Locale;

public class PrivacyPolicyActivity extends BaseActivityWithNfcReader {
    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recreation from saved state closes the screen instead of restoring it.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.info_privacy_policy_layout);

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
        Toolbar toolbar = findViewById(R.id.privacy_policy_toolbar);
        toolbar.getNavigationIcon().setAlpha(138);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView text2TextView = findViewById(R.id.privacy_policy_text2);
        String url = "<http://www.vendor.example/privacy/device/index.htm>";
        // The resource is the format and the URL the single argument; a format such as "See %s"
        // becomes "See " followed by the URL.
        String text2 = getUrlText(getString(R.string.generic_msg_privacy_policy2), url);
        text2TextView.setText(text2);
        // Link styling is applied after the final text is set, so it works on the text that
        // already includes the URL.
        TextUtility.setLinkPattern(text2TextView);
    }

    /**
     * String.format inserts the URL at the format's specifier; a format with no specifier comes
     * back unchanged, since extra arguments are ignored.
     */
    private String getUrlText(String format, String url) {
        return String.format(format, url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.locale;
        // The policy text was formatted for the old locale, so a locale change closes the screen.
        if(!locale.equals(currentLocale)){
            finish();
        }
    }
}

/*
 * Shows the end-user license agreement screen, whose toolbar back arrow closes it. onCreate
 * inflates the layout, then initView wires the toolbar and hides the empty agreement text views,
 * and only after that records the locale in use. The screen never rebuilds itself: it finishes
 * when recreated from saved state, and it finishes when a configuration change brings a different
 * locale.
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
import com.obvovan.ptouch.iprintandlabel.utils.ViewUtility;

import java.util.Locale;

public class AgreementActivity extends BaseActivityWithNfcReader {
    /**
     * Locale captured at the end of onCreate for onConfigurationChanged to compare against; it
     * stays null if onCreate returned early.
     */
    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means the system is recreating this screen, so it closes instead of
        // building the view again.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.info_agreement_layout);

        initView();
        currentLocale = getResources().getConfiguration().locale;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NFC support is switched off through the base class before the base class handles the new
        // intent.
        setSupportNfc(false);
        super.onNewIntent(intent);
    }

    private void initView() {
        // Toolbar
        Toolbar toolbar = findViewById(R.id.agreement_toolbar);
        toolbar.getNavigationIcon().setAlpha(138);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The same hide check runs on each of these six agreement views, so any whose text is
        // empty takes up no space.
        ViewUtility.hideEmptyTextView((TextView)findViewById(R.id.generic_msg_end_user_lisence_agreement_title10));
        ViewUtility.hideEmptyTextView((TextView)findViewById(R.id.generic_msg_end_user_lisence_agreement_title11));
        ViewUtility.hideEmptyTextView((TextView)findViewById(R.id.generic_msg_end_user_lisence_agreement_title12));
        ViewUtility.hideEmptyTextView((TextView)findViewById(R.id.generic_msg_end_user_lisence_agreement_mock11));
        ViewUtility.hideEmptyTextView((TextView)findViewById(R.id.generic_msg_end_user_lisence_agreement_mock12));
        ViewUtility.hideEmptyTextView((TextView)findViewById(R.id.generic_msg_end_user_lisence_agreement_mock13));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.locale;
        // The agreement strings were loaded for the old locale, so on a locale change the screen
        // closes rather than keep showing them.
        if(!locale.equals(currentLocale)){
            finish();
        }
    }
}

/*
 * Shows the EULA with a Yes button that is switched on only after the user scrolls the text to its
 * end, along with underlined entries for the license screen and the analytics privacy notice.
 * Accepting sets the analytics flag from the region check, records agreement in the application
 * and closes; cancelling behaves like Back. As in the China agreement screen, the locale seen at
 * creation is stored, and a change of primary locale finishes the activity.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.information.LicenseActivity;
import com.obvovan.pns.labeleditorview.utils.TextUtility;
import com.obvovan.ptouch.iprintandlabel.utils.ViewUtility;
import com.obvovan.ptouch.iprintandlabel.view.ObservableScrollView;

import java.util.Locale;

/**
 * Show EULA
 */

public class EulaActivity extends BaseActivity {

    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        currentLocale = this.getResources().getConfiguration().getLocales().get(0);
    }

    private void initView() {
        setContentView(R.layout.eula_layout);

        // "Yes" button is enabled after the scroll view has reached the end.
        Button yesButton = (Button) findViewById(R.id.yes);
        ObservableScrollView scrollView = findViewById(R.id.generic_scroll_view);
        // Only the end-of-scroll callback acts: it enables Yes and recolors its text with the
        // theme's accent color, and scrolling back up does not disable it again.
        scrollView.setOnScrollEndedListener(new ObservableScrollView.ScrollEndedListener() {
            @Override
            public void onScrollNotEnded(ObservableScrollView scrollView,
                                         int x, int y, int oldX, int oldY) {
                // do nothing
            }

            @Override
            public void onScrollEnded(ObservableScrollView scrollView,
                                      int x, int y, int oldX, int oldY) {
                yesButton.setEnabled(true);
                yesButton.setTextColor(getResources().getColor(R.color.textColorAccent, getTheme()));
            }
        });

        String temp = getString(R.string.info_item_label_license);
        String title = "<u>" + temp + "</u>";
        TextView license = (TextView)findViewById(R.id.license_txt);
        license.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));

        temp = getString(R.string.generic_title_analytics);
        title = "<u>" + temp + "</u>";
        TextView eulaTitle = (TextView)findViewById(R.id.eula_privacy_policy_title);
        eulaTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));

        // The analytics message goes through TextUtility to build the privacy text, and
        // setLinkPattern is applied to the view only after that text is set, so it works on the
        // final content.
        TextView text = (TextView)findViewById(R.id.eula_privacy_policy_text);
        text.setText(TextUtility.getPrivacyPolicyText(getString(R.string.generic_msg_analytics)));
        TextUtility.setLinkPattern(text);

        // Six optional EULA heading and body views each go through ViewUtility.hideEmptyTextView
        // once the layout is set.
        ViewUtility.hideEmptyTextView((TextView) findViewById(R.id.generic_msg_end_user_lisence_agreement_title10));
        ViewUtility.hideEmptyTextView((TextView) findViewById(R.id.generic_msg_end_user_lisence_agreement_title11));
        ViewUtility.hideEmptyTextView((TextView) findViewById(R.id.generic_msg_end_user_lisence_agreement_title12));
        ViewUtility.hideEmptyTextView((TextView) findViewById(R.id.generic_msg_end_user_lisence_agreement_mock11));
        ViewUtility.hideEmptyTextView((TextView) findViewById(R.id.generic_msg_end_user_lisence_agreement_mock12));
        ViewUtility.hideEmptyTextView((TextView) findViewById(R.id.generic_msg_end_user_lisence_agreement_mock13));
    }

    /**
     * Transitions to a license screen.
     */
    public void onClickLicense(View v) {
        Intent intent = new Intent(this, LicenseActivity.class);
        startActivity(intent);
    }

    /**
     * Accepts the EULA and closes this screen.
     */
    public void onClickAccept(View v) {
        // Because of the enabled check, a tap before the end-of-scroll callback has fired records
        // nothing.
        if (v.isEnabled()) {
            boolean isEnableAnalytics = true;
            if (CommonUtility.isUnSupportAutoSendLogRegion()) {
                isEnableAnalytics = false;
            }
            BrPrintLabelApp.getInstance().setEnableAnalytics(isEnableAnalytics);
            BrPrintLabelApp.getInstance().setPrefEulaAgree();
            this.finish();
        }
    }


    /**
     * Cancel eula
     */
    public void onClickCancel(View v) {
        // Cancel is routed through Back handling, so it does whatever Back does here and records
        // no choice.
        this.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same rule as the China agreement screen: a new primary locale closes the screen without
        // agreement.
        if (!newConfig.getLocales().get(0).equals(currentLocale)) {
            finish();
        }
    }
}

/*
 * Shows a consent screen with two checkboxes and a Yes button that can be used only while both are
 * checked. Pressing Yes sets the analytics flag from the region check, stores EULA agreement
 * through the application instance and closes the activity. Three underlined texts open the
 * end-user agreement, privacy policy and transfer-information fragments on top of the same
 * container, and each can be left again through the back stack. The locale seen at creation is
 * kept, so a later change of locale closes the screen.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement.AgreementFragment;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement.AgreementRouter;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy.PrivacyPolicyFragment;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.policy.PrivacyPolicyRouter;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer.TransferInformationFragment;
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.transfer.TransferInformationRouter;

import java.util.Locale;

public class ChinaAgreementActivity extends BaseActivity {

    /**
     * Yes becomes enabled only when both consent boxes are checked; they are kept as fields so
     * each box's listener can read the other.
     */
    private CheckBox personalizedPromotionsCheckBox;
    private CheckBox siteTransfersCheckBox;
    /**
     * Primary locale captured in onCreate after the layout is built; onConfigurationChanged
     * compares against it.
     */
    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        currentLocale = this.getResources().getConfiguration().getLocales().get(0);
    }

    private void initView() {
        setContentView(R.layout.china_agreement_layout);

        personalizedPromotionsCheckBox = (CheckBox) findViewById(R.id.personalizedPromotionsCheckBox);
        siteTransfersCheckBox = (CheckBox) findViewById(R.id.siteTransfersCheckBox);

        Button chinaAgreementYesButton = (Button) findViewById(R.id.chinaAgreementYes);
        // Agreeing turns analytics on unless CommonUtility reports a region where automatic log
        // sending is unsupported, records EULA agreement in the app, then closes; the isEnabled
        // check keeps a click from recording agreement unless both boxes are checked.
        chinaAgreementYesButton.setOnClickListener((view) -> {
                if (chinaAgreementYesButton.isEnabled()) {
                    boolean isEnableAnalytics = true;
                    if (CommonUtility.isUnSupportAutoSendLogRegion()) {
                        isEnableAnalytics = false;
                    }
                    BrPrintLabelApp.getInstance().setEnableAnalytics(isEnableAnalytics);
                    BrPrintLabelApp.getInstance().setPrefEulaAgree();
                    finish();
                }
        });

        // The enabled state is recomputed from both boxes on each click of either, so unchecking
        // one disables Yes again; e.g. one checked and one unchecked gives false.
        personalizedPromotionsCheckBox.setOnClickListener((view) -> {
            chinaAgreementYesButton.setEnabled(personalizedPromotionsCheckBox.isChecked() && siteTransfersCheckBox.isChecked());
        });

        siteTransfersCheckBox.setOnClickListener((view) -> {
            chinaAgreementYesButton.setEnabled(personalizedPromotionsCheckBox.isChecked() && siteTransfersCheckBox.isChecked());
        });

        TextView termsOfServiceView = (TextView)findViewById(R.id.termsService);
        // Wrapping the string in u tags and parsing it as HTML renders the label underlined so it
        // reads as a link.
        termsOfServiceView.setText(Html.fromHtml("<u>" + getString(R.string.generic_title_end_user_lisence_agreement) + "</u>", Html.FROM_HTML_MODE_LEGACY));

        // Adds the agreement fragment over the container instead of replacing it, and puts the
        // transaction on the back stack so Back pops it and returns to the consent form; the two
        // links below follow the same pattern.
        termsOfServiceView.setOnClickListener((view) -> {
            AgreementFragment agreementFragment = AgreementRouter.Companion.assembleModule();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.horz_enter_anim, R.anim.horz_exit_anim);
            ft.add(R.id.chinaAgreementContainer, agreementFragment, "AgreementFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        TextView personalizedPromotionsTextView = (TextView)findViewById(R.id.personalizedPromotionsTextView);
        personalizedPromotionsTextView.setText(Html.fromHtml("<u>" + getString(R.string.personal_info) + "</u>", Html.FROM_HTML_MODE_LEGACY));

        personalizedPromotionsTextView.setOnClickListener((view) -> {
            PrivacyPolicyFragment privacyPolicyFragment = PrivacyPolicyRouter.Companion.assembleModule();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.horz_enter_anim, R.anim.horz_exit_anim);
            ft.add(R.id.chinaAgreementContainer, privacyPolicyFragment, "PrivacyPolicyFragment");
            ft.addToBackStack(null);
            ft.commit();
        });

        TextView siteTransfersTextView = (TextView)findViewById(R.id.siteTransfersTextView);
        siteTransfersTextView.setText(Html.fromHtml("<u>" + getString(R.string.transfer_info) + "</u>", Html.FROM_HTML_MODE_LEGACY));

        siteTransfersTextView.setOnClickListener((view) -> {
            TransferInformationFragment transferInformationFragment = TransferInformationRouter.Companion.assembleModule();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.horz_enter_anim, R.anim.horz_exit_anim);
            ft.add(R.id.chinaAgreementContainer, transferInformationFragment, "TransferInformationFragment");
            ft.addToBackStack(null);
            ft.commit();
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any change of the primary locale, e.g. from en_US to zh_CN, closes the screen without
        // recording agreement; a change that keeps the locale, such as a rotation, leaves it open.
        if (!newConfig.getLocales().get(0).equals(currentLocale)) {
            finish();
        }
    }
}

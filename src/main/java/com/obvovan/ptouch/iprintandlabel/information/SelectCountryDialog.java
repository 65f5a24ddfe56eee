/*
 * Lets the user pick a country before the label purchase web page opens, and remembers that choice
 * so later showings skip straight to the page. onCreate checks default shared preferences for a
 * saved "buylabel_country" value; if one exists it opens the page and dismisses itself. Otherwise
 * onCreateDialog inflates a spinner, and setCountrySpinner fills it and preselects an entry from
 * the device locale. The spinner listener keeps mCountry in step with the selection, and OK writes
 * mCountry to preferences before opening the page through an ACTION_VIEW intent.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.preference.PreferenceManager;

import com.obvovan.pns.labeleditorview.Common;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Dialog for country selecting
 */
public class SelectCountryDialog extends BaseDialogFragment {

    @Nullable
    private AppCompatSpinner appCompatSpinner;
    /**
     * Holds the country_2code entry for the current spinner position; it is written to preferences
     * only when OK is pressed.
     */
    private String mCountry = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty default means no country has been saved yet, so the dialog is shown; any saved
        // value opens the page at once and closes the dialog.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String country = sp.getString("buylabel_country", "");
        if (!country.isEmpty()) {
            startBuyLabel();
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder;
        builder =  new AlertDialog.Builder(getActivity(), R.style.NormalDialog);

        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.buylabel_select_country, null);
        appCompatSpinner = dialogView.findViewById(R.id.spinner_countries);
        setCountrySpinner();

        builder.setTitle(R.string.buylabel_select_country).setView(dialogView).setPositiveButton(android.R.string.ok, this)
                .setNegativeButton(android.R.string.cancel, this);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        Context ctx = getContext();
        // On tablets the window is widened to the tablet minimum dialog width with wrap-content
        // height; phones keep the default dialog size.
        if (Common.isTabletDevice(ctx)) {
            Dialog dlg = getDialog();
            Window window = dlg.getWindow();
            int dialogWidth = getResources().getDimensionPixelSize(R.dimen.tablet_dialog_min_width);
            int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setLayout(dialogWidth, dialogHeight);
        }
    }

    /**
     * Set Country Spinner
     */
    private void setCountrySpinner() {
        // Picks the first code entry that contains the locale's country code; with no match, index
        // stays at the last entry, which serves as the fallback.
        final String[] country2code = getResources().getStringArray(R.array.country_2code);
        int index = country2code.length - 1;
        String mCurrentCountry = Locale.getDefault().getCountry();
        for (int i = 0; i < country2code.length; i++) {
            if (country2code[i].contains(mCurrentCountry)) {
                index = i;
                break;
            }
        }

        mCountry = country2code[index];
        // Spinner position i is read as country_2code[i], so the country_name and country_2code
        // arrays must stay the same length and order.
        SpinnerAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        ((ArrayAdapter<String>) adapter).addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.country_name))));
        ((ArrayAdapter<String>) adapter).setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The field is nullable, but onCreateDialog assigns it just before calling this method.
        Preconditions.checkNotNull(appCompatSpinner).setAdapter(adapter);
        appCompatSpinner.setSelection(index);
        appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // Re-reads the code array and copies the entry at the chosen position into
                // mCountry.
                String[] country2code = getResources().getStringArray(R.array.country_2code);
                if (position > country2code.length) {
                    return; // meet errors.
                }
                mCountry = country2code[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * The URL is built from the activity and the app's current printer job ticket; the saved
     * country is not passed in here.
     */
    private void startBuyLabel() {

        PrinterJobTicket printerJobTicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();

        Uri webpage = Uri.parse(BrotherSite.getBuyLabelUrl(requireActivity(), printerJobTicket));
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        startActivity(intent);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);

        // Only OK stores the country, so Cancel leaves preferences unchanged and the dialog
        // appears again next time; apply writes the value asynchronously.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            //Open Buy Label
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(requireActivity()).edit();
            editor.putString("buylabel_country", mCountry);
            editor.apply();
            startBuyLabel();
        }
    }
}

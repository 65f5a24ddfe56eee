/*
 * Shows the printer settings screen: a shared print job ticket is loaded into an embedded
 * PrintSettingSubView, with a color-preview switch and a mm/inch unit spinner beside it. User
 * actions go through syncSettings, which pulls the edited values out of the sub view into a ticket
 * and persists it. It runs before the label-purchase dialog opens and before a unit change takes
 * effect. Choosing a unit stores the new preference and makes the sub view reload its values.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;

import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.iprintandlabel.BaseFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.information.InfoActivity;
import com.obvovan.ptouch.iprintandlabel.information.SelectCountryDialog;
import com.obvovan.ptouch.iprintandlabel.object.Unit;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;

/**
 * Acts as its own click, switch and spinner listener, and each handler tells events apart by view
 * id or argument.
 */
public class PrinterSettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
    private static final String SELECT_COUNTRY_DIALOG_FLAG = "select.country.dialog";
    private PrinterJobTicket printerJobTicket;

    private View mColorPreview;
    private AbateSwitch mColorSwitch;
    private AppCompatSpinner mUnitSpinner;

    private PrintSettingSubView subSettingView;

    public PrinterSettingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.printer_setting_layout, container, false);
        // The ticket must be fetched before the sub view is built from it and before
        // initColorPreview reads it.
        printerJobTicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
        subSettingView = new PrintSettingSubView(requireContext(), getSupportFragmentManager(), printerJobTicket, false);
        LinearLayout settingsContainer = rootView.findViewById(R.id.print_setting_container);
        settingsContainer.addView(subSettingView);
        mColorPreview = rootView.findViewById(R.id.set_color);
        mColorSwitch = rootView.findViewById(R.id.set_color_swh);
        mUnitSpinner = rootView.findViewById(R.id.unit_spinner);
        Preconditions.checkNotNull(mColorPreview).setOnClickListener(this);
        Preconditions.checkNotNull(mColorSwitch).setOnCheckedChangeListener(this);

        rootView.findViewById(R.id.set_buy_labels).setOnClickListener(this);
        rootView.findViewById(R.id.set_information).setOnClickListener(this);

        initColorPreview();
        initUnitView();

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stays null until onCreateView has run.
        if (subSettingView != null) {
            subSettingView.hideInputKeyboard();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreateViewAfterAutoWire(Bundle savedInstanceState) {
    }

    /**
     * Refreshes the switch, the spinner and the sub view from the current ticket field and unit
     * preference, and requires onCreateView to have run first.
     */
    public void initSettingsValues() {
        initColorPreview();
        initUnitView();
        Preconditions.checkNotNull(subSettingView).initSettingValues();
    }

    public void syncSettings() {
        Preconditions.checkNotNull(subSettingView).hideInputKeyboard();
        //save the settings
        printerJobTicket = Preconditions.checkNotNull(subSettingView).saveSettingsToPrintJobTicket();
        if (printerJobTicket != null) {
            printerJobTicket.toBuilder().setColorPreview(Preconditions.checkNotNull(mColorSwitch).isChecked());
            SaveLoadUtility.saveTicketInfo(printerJobTicket);
        }
    }

    private void initColorPreview() {
        if (printerJobTicket == null) return;
        Preconditions.checkNotNull(mColorSwitch).setChecked(printerJobTicket.isColorPreview());
        // The preview row shows only for models whose name starts with "PT" while a device is
        // connected; otherwise it is removed from the layout.
        if (printerJobTicket.getModelName().startsWith("PT") && PrinterSettingUtility.isConnectDevice()) {
            Preconditions.checkNotNull(mColorPreview).setVisibility(View.VISIBLE);
        } else {
            Preconditions.checkNotNull(mColorPreview).setVisibility(View.GONE);
        }
    }

    private void initUnitView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Items are added in the same order Unit.valueOfInt uses, so spinner position 0 is mm and
        // position 1 is inch.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_item);
        adapter.add(getResources().getString(R.string.mm));
        adapter.add(getResources().getString(R.string.inch));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Preconditions.checkNotNull(mUnitSpinner).setAdapter(adapter);

        if (Unit.getUnit() == Unit.MM) {
            Preconditions.checkNotNull(mUnitSpinner).setSelection(0, false);
        } else {
            Preconditions.checkNotNull(mUnitSpinner).setSelection(1, false);
        }
        // The listener is attached only after the initial selection has been set from the stored
        // unit.
        Preconditions.checkNotNull(mUnitSpinner).setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.set_buy_labels) {
            intentToBuyLabels();
        } else if (vid == R.id.set_color) {
            // Toggling the switch fires onCheckedChanged, which passes the new state on to the sub
            // view.
            onClickSwitch(mColorSwitch);
        } else if (vid == R.id.set_information) {
            startActivity(new Intent(getActivity(), InfoActivity.class));
        }
    }

    private void onClickSwitch(AbateSwitch mSwitch) {
        if (mSwitch.isChecked()) {
            mSwitch.setChecked(false);
        } else {
            mSwitch.setChecked(true);
        }
    }

    private void intentToBuyLabels() {
        // Current edits are persisted before the country dialog opens.
        syncSettings();
        new SelectCountryDialog().show(getSupportFragmentManager(), SELECT_COUNTRY_DIALOG_FLAG);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Preconditions.checkNotNull(subSettingView).setColorPreview(isChecked);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Saves the sub view's current values while the old unit is still stored, then stores the
        // unit for position i and has the sub view reload. Any position other than 0 or 1 throws
        // in valueOfInt and is ignored, leaving the preference unchanged.
        syncSettings();
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            PreferencesUtility.setUnitPre(context, Unit.valueOfInt(i).toString());
            Preconditions.checkNotNull(subSettingView).initSettingValues();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

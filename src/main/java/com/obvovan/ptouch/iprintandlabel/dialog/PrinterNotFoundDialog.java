/*
 * Shows which connection types a printer supports, as a help dialog when no printer is found. The
 * printer name and support flags come from the fragment arguments when those include a printer
 * name, and otherwise from the app's current device. With no current device the dialog dismisses
 * itself, even if arguments were given. refreshData shows or hides one section per connection
 * type, adds instruction text for certain model names, and can be called again after creation to
 * update the views.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;

/**
 * PrinterNotFoundDialog (connection types of the printer, shown when no printer is found)
 *
 */
public class PrinterNotFoundDialog extends BaseDialogFragment {
    /** PRINTERNAME:Printer name */
    public static final String PRINTERNAME = "PrinterNotFoundDialogPrinterName";
    /**
     * Argument keys for the support flags; a missing flag reads as false, so a bundle with only a
     * name hides every connection section.
     */
    public static final String ISSUPPORTWIFI = "PrinterNotFoundDialogIsSupportWifi";
    public static final String ISSUPPORTWIRED = "PrinterNotFoundDialogIsSupportWired";
    public static final String ISSUPPORTWIDI = "PrinterNotFoundDialogIsSupportWidi";
    public static final String ISSUPPORTBLUETOOTH = "PrinterNotFoundDialogIsSupportBluetooth";
    public static final String ISSUPPORTUSB = "PrinterNotFoundDialogIsSupportUsb";
    /**
     * Bound in initPrinterSupportData; refreshData uses them, so it only works after
     * onCreateDialog has run.
     */
    private LinearLayout mWifiLayout, mWiredLayout, mWidiLayout, mUsbLayout, mBluetoothLayout;
    private TextView mPrinterTitle, mWidiInstruction, mEditorLite,mWidiInstructionTitle;

    /**
     * Applied once while the views are bound, so it has effect only if set before the dialog is
     * created.
     */
    private View.OnClickListener onPrinterTitleClickListener = null;
    // ================================================================================
    /**
     * Set on click listener.
     * @param l
     */
    public void setOnPrinterTitleClickListener(View.OnClickListener l) {
        this.onPrinterTitleClickListener = l;
    }
    // ================================================================================
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NormalAlertDialog);
        @SuppressLint("InflateParams") View view = LayoutInflater.from(getActivity()).inflate(R.layout.printer_not_find_dialog, null);
        initPrinterSupportData(view);
        // The dialog has no buttons; the user leaves it by cancelling.
        builder.setCancelable(true).setView(view);
        return builder.create();
    }

    private void initPrinterSupportData(View view){
        mPrinterTitle = view.findViewById(R.id.printer_connect_title);
        mWifiLayout = view.findViewById(R.id.wifi_connect_layout);
        mWiredLayout = view.findViewById(R.id.wired_connect_layout);
        mWidiLayout = view.findViewById(R.id.widi_connect_layout);
        mUsbLayout = view.findViewById(R.id.usb_connect_layout);
        mEditorLite = view.findViewById(R.id.is_support_editor_lite);
        mBluetoothLayout = view.findViewById(R.id.bluetooth_connect_layout);
        mWidiInstruction = view.findViewById(R.id.widi_change_instructions);
        mWidiInstructionTitle = view.findViewById(R.id.widi_change_title);
        if(onPrinterTitleClickListener != null){
            mPrinterTitle.setOnClickListener(onPrinterTitleClickListener);
        }

        // Checked after the views are bound; without a current device the dialog is dismissed
        // whatever the arguments hold.
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        if(device == null){
            dismiss();
            return ;
        }
        Bundle data = getArguments();
        // The presence of a printer name decides the source: with a name, every flag is read from
        // the arguments.
        if(data != null && data.getString(PRINTERNAME) != null){
            refreshData(data.getString(PRINTERNAME), data.getBoolean(ISSUPPORTWIFI),
                    data.getBoolean(ISSUPPORTWIRED), data.getBoolean(ISSUPPORTWIDI),
                    data.getBoolean(ISSUPPORTBLUETOOTH), data.getBoolean(ISSUPPORTUSB));
        }else{
            refreshData(device.getPrinterItem().getPrinterName(), device.isSupportWiFi(), device.isSupportWired(),
                    device.isSupportWidi(), device.isSupportBluetooth(), device.isSupportUsb());
        }
    }

    public void refreshData(String printerName, boolean isSupportWiFi, boolean isSupportWired,
                            boolean isSupportWidi, boolean isSupportBluetooth, boolean isSupportUsb){
        mPrinterTitle.setText(printerName);
        // The wired section gets a top margin only when the Wi-Fi section is shown, and none when
        // it is hidden.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWiredLayout.getLayoutParams();
        if(!isSupportWiFi){
            params.setMargins(0,0, 0, 0);
        }else{
            params.setMargins(0, getResources().getDimensionPixelSize(com.obvovan.pns.labeleditorview.R.dimen.margin20), 0, 0);
        }
        mWiredLayout.setLayoutParams(params);

        //Wifi
        if(isSupportWiFi){
            mWifiLayout.setVisibility(View.VISIBLE);
        }else{
            mWifiLayout.setVisibility(View.GONE);
        }

        //WIDI
        if(isSupportWidi){
            mWidiLayout.setVisibility(View.VISIBLE);
            // Names are matched by substring, and the first matching branch wins, so a name
            // matching both patterns gets the first instruction.
            if(printerName.contains("QL-820NWB")){
                mWidiInstructionTitle.setVisibility(View.VISIBLE);
                mWidiInstruction.setVisibility(View.VISIBLE);
                mWidiInstruction.setText(R.string.change_instruction_820);
            }else if (printerName.contains("QL-1110NWB") || printerName.contains("QL-810W")){
                mWidiInstructionTitle.setVisibility(View.VISIBLE);
                mWidiInstruction.setVisibility(View.VISIBLE);
                mWidiInstruction.setText(R.string.change_instruction_810_1100);
            }else{
                // For any other model, both the instruction and its title are hidden.
                mWidiInstructionTitle.setVisibility(View.GONE);
                mWidiInstruction.setVisibility(View.GONE);
            }
        }else{
            mWidiLayout.setVisibility(View.GONE);
        }

        //wired
        if(isSupportWired){
            mWiredLayout.setVisibility(View.VISIBLE);
        }else{
            mWiredLayout.setVisibility(View.GONE);
        }

        //bluetooth
        if(isSupportBluetooth){
            mBluetoothLayout.setVisibility(View.VISIBLE);
        }else{
            mBluetoothLayout.setVisibility(View.GONE);
        }
        //USB
        if(isSupportUsb){
            mUsbLayout.setVisibility(View.VISIBLE);

            // The editor notice is shown only for certain model names, matched by substring, and
            // only when USB is supported.
            if(printerName.contains("QL-810W") || printerName.contains("PT-P750W") || printerName.contains("QL-800") || printerName.contains("QL-1100")){
                mEditorLite.setVisibility(View.VISIBLE);
            }else{
                mEditorLite.setVisibility(View.GONE);
            }
        }else{
            mUsbLayout.setVisibility(View.GONE);
        }
    }
    // ================================================================================
}

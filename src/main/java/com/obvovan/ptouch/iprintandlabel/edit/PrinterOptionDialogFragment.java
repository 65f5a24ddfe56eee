/*
 * Shows a top-anchored print options dialog over the label editor. It lets the user pick copies,
 * numbering count, increment and start value, resolution and per-model cut options, then starts
 * printing. onCreate pulls the cut options, current device, printer type and shared job ticket
 * from app-wide state. onCreateDialog builds the views, then fills them from that state. Each
 * switch tap writes back into the CutOption at once, and onStop saves everything again. The Print
 * button checks the connection and permissions, then hands the label to PrinterControl. Its
 * callback saves a history copy of the printed label, sends analytics and may ask for a store
 * review.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.obvovan.pns.labeleditorview.view.AbateSwitch;
import com.obvovan.ptouch.bolap.EventLogger;
import com.obvovan.ptouch.bolap.infos.DeviceEventInfo;
import com.obvovan.ptouch.bolap.infos.LabelEventInfo;
import com.obvovan.ptouch.iprintandlabel.BaseActivity;
import com.obvovan.ptouch.iprintandlabel.BaseDialogFragment;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.device.BluetoothPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.OfflinePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.WidiPrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory;
import com.obvovan.ptouch.iprintandlabel.module.connect.PrinterRouter;
import com.obvovan.ptouch.iprintandlabel.object.CutOption;
import com.obvovan.ptouch.iprintandlabel.object.IntentLabelObject;
import com.obvovan.ptouch.iprintandlabel.object.PrintParameter;
import com.obvovan.ptouch.iprintandlabel.object.ResolutionOption;
import com.obvovan.ptouch.iprintandlabel.print.PrinterControl;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingControl;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.utils.BolapUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;
import com.obvovan.ptouch.lbxwrapper.Image;
import com.obvovan.ptouch.lbxwrapper.LbxError;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.sdk.lmprinter.PrinterModel;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PrinterOptionDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Hard limit on copies multiplied by numbering count; above it showOverMessageView disables
     * the Print button.
     */
    private static final int MAX_PRINT_NUM = 200;
    /**
     * Softer threshold on copies multiplied by count; above it a time warning is shown but
     * printing stays enabled.
     */
    private static final int MAX_PRINT_NUM_FOR_TIME = 60;
    /**
     * Spinner position of the high-resolution entry; position 0 is treated as normal resolution.
     */
    private static final int HIGH_RESOLUTION_FLAG = 1;

    /**
     * Fragment tag that stops the HS special-tape alert from being stacked twice.
     */
    private static final String SPECIAL_ON_ALERT = "special_on_alert";
    private static final String SUFFIX_LBX = ".lbx";

    private static final String PRINT_LOG_SAVE_FAILED_DIALOG_TAG = "lbx.save.fail.dialog";

    /**
     * Tag used with isDialogFragmentShow so only one select-printer dialog is shown at a time.
     */
    private static final String SELECT_PRINTER_DIALOG_TAG = "PrinterOptionDialogFragmentselect.printer.dialog";

    private Spinner mSpinner;
    private Button printBtn;
    private ImageView cutImage;
    private TextView cutOptionsTxt;
    private AbateSwitch autoCutSwh;
    private TextView autoCutTxt;
    private AbateSwitch halfCutSwh;
    private TextView halfCutTxt;
    private AbateSwitch chainPrintSwh;
    private TextView chainPrintTxt;
    private AbateSwitch specialTapeSwh;
    private TextView specialTapeTxt;
    private AbateSwitch endCutSwh;
    private AbateSwitch markCutSwh;
    private AbateSwitch cutPauseSwh;
    private TextView cutPauseTxt;
    private PrintOptionIncreaseNumberLayout optionCounts;
    private PrintOptionIncreaseNumberLayout optionIncrement;
    private PrintOptionIncreaseNumberLayout optionStartFrom;
    private PrintOptionIncreaseNumberLayout optionCopies;
    private ImageView optionCutExpandImg;
    private RelativeLayout autoCutLay;
    private RelativeLayout halfCutLay;
    private RelativeLayout chainPrintLay;
    private RelativeLayout specialTapeLay;
    private RelativeLayout endCutLay;
    private RelativeLayout markCutLay;
    private RelativeLayout cutPauseLay;
    private LinearLayout optionCutSetLay;
    private TextView printerName;
    /**
     * Set in initPtMode when the paper size value contains "HS". It routes cut options to the
     * separate HS slots of CutOption.
     */
    private boolean isHSTape;
    /**
     * True when the device model enum name contains "PT". It chooses PT versus QL handling in the
     * save, restore and logging code.
     */
    private boolean isPT;
    private boolean isPT300;
    private boolean isPT460;
    private boolean isFle;

    private FragmentActivity mActivity;
    private CutOption mCutOption;
    /**
     * Job ticket shared with the app singleton; copies, margin and resolution are written into it,
     * and onStop pushes it back.
     */
    private PrinterJobTicket mJobTicket;
    private Device device;
    private String modelType;
    private RelativeLayout overPrintTimeLayout;
    private RelativeLayout overPrintMaxNumLayout;

    /**
     * Registered in onCreate because activity-result launchers must be registered before the
     * fragment is started. The empty callback means a permission grant does not resume printing by
     * itself.
     */
    private ActivityResultLauncher<String[]> mActivityResultLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        // A finishing host activity gets the dialog dismissed right away, but the rest of onCreate
        // still runs.
        if(mActivity.isFinishing()){
            dismiss();
        }

        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PrinterOptionDialogStyle);

        // Cut options come from their stored encoded form and are written back in the same form in
        // onStop and before printing.
        mCutOption = PrinterSettingControl.getCutOptionEncodeData(requireContext());
        device = BrPrintLabelApp.getInstance().getCurrentDevice();
        modelType = PrinterConnectionManager.getCurrentPrinterType();
        mJobTicket = BrPrintLabelApp.getInstance().getPrinterJobTicket();
        mActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {}
        );
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // initView must run before initData, because initData writes into the views and fields
        // that initView looks up.
        AlertDialog.Builder builder = new AlertDialog.Builder(Preconditions.checkNotNull(mActivity),R.style.NormalDialog_Elevation);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.edit_print_option, null);

        initView(view);
        initData();
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onStart(){
        super.onStart();

        // The window is styled here rather than in onCreateDialog because the dialog's window
        // attributes are applied once it is being shown. This anchors it to the top at full width
        // with a white background.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.TOP;
        window.setAttributes(windowParams);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Looks up every switch, row and label and wires the click handlers. Whole rows, not the bare
     * switches, receive clicks and are routed to onClick(View) by id. Resolution and numbering
     * sections are shown or hidden depending on the device and label.
     */
    private void initView(View view){
        if(mActivity == null){
            return;
        }

        Toolbar mToolBar = view.findViewById(R.id.print_option_toolbar);
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cutImage = view.findViewById(R.id.cut_option_img);
        optionCopies =  view.findViewById(R.id.option_copies);
        optionCopies.setLayoutTitle(R.string.copies);
        optionCopies.setNumberChangeCallback(new PrintOptionIncreaseNumberLayout.onNumberChangeListener() {
            @Override
            public void NumberChangeCallback(int number) {
                // Copies are sent through the job ticket's builder on every change. The over-limit
                // check needs the count fields, which exist only when the label has a numbering
                // object.
                mJobTicket.toBuilder().setCopies(number);
                if (hasNumberingObject()) {
                    showOverMessageView();
                }
            }
        });

        autoCutSwh = view.findViewById(R.id.auto_cut_swh);
        halfCutSwh = view.findViewById(R.id.half_cut_swh);
        chainPrintSwh = view.findViewById(R.id.chain_print_swh);
        specialTapeSwh = view.findViewById(R.id.special_tape_swh);
        endCutSwh = view.findViewById(R.id.end_cut_swh);
        markCutSwh = view.findViewById(R.id.mark_cut_swh);
        cutPauseSwh = view.findViewById(R.id.cut_pause_swh);
        autoCutLay = view.findViewById(R.id.auto_cut_switch_lay);
        autoCutLay.setOnClickListener(this);
        halfCutLay = view.findViewById(R.id.half_cut_switch_lay);
        halfCutLay.setOnClickListener(this);
        chainPrintLay = view.findViewById(R.id.chain_print_switch_lay);
        chainPrintLay.setOnClickListener(this);
        specialTapeLay = view.findViewById(R.id.special_tape_switch_lay);
        specialTapeLay.setOnClickListener(this);
        endCutLay = view.findViewById(R.id.end_cut_switch_lay);
        endCutLay.setOnClickListener(this);
        markCutLay = view.findViewById(R.id.mark_cut_switch_lay);
        markCutLay.setOnClickListener(this);
        cutPauseLay = view.findViewById(R.id.cut_pause_switch_lay);
        cutPauseLay.setOnClickListener(this);
        printerName = view.findViewById(R.id.option_printer_name);
        cutOptionsTxt = view.findViewById(R.id.option_cut_options);
        optionCutSetLay = view.findViewById(R.id.cut_options_lay);
        autoCutTxt = view.findViewById(R.id.auto_cut_txt);
        halfCutTxt = view.findViewById(R.id.half_cut_txt);
        chainPrintTxt = view.findViewById(R.id.chain_print_txt);
        specialTapeTxt = view.findViewById(R.id.special_tape_txt);
        cutPauseTxt = view.findViewById(R.id.cut_pause_txt);
        optionCutExpandImg = view.findViewById(R.id.option_cut_expand);
        optionCutExpandImg.setOnClickListener(cutOptionsOnClickedListener);
        printBtn = view.findViewById(R.id.printer_option_printer);
        printBtn.setOnClickListener(onClickPrintListener);

        view.findViewById(R.id.option_print_lay).setOnClickListener(printerNameOnClickedListener);

        mSpinner = view.findViewById(R.id.option_resolution_options);
        // The string array's order must match HIGH_RESOLUTION_FLAG: index 0 normal, index 1 high.
        mSpinner.setAdapter(new SpinnerArrayAdapter(
                getContext(),
                getResources().getStringArray(R.array.spinner_resolution_item)
        ));
        mSpinner.setOnItemSelectedListener(onSpinnerSelectListener);

        RelativeLayout optionResolutionLay = view.findViewById(R.id.option_resolution_lay);
        // The resolution row is shown only when the device supports high resolution. The stored
        // value is mapped back to a spinner index: the name of ResolutionOption.Normal gives 0,
        // and anything else gives 1.
        if (device != null && device.isSupportHighResolution()) {
            optionResolutionLay.setVisibility(View.VISIBLE);
            String saveValue = PrinterSettingControl.getResolutionOptionValue(getContext());
            mSpinner.setSelection(
                    ResolutionOption.Normal.name().equals(saveValue) ? 0 : HIGH_RESOLUTION_FLAG
            );
        } else {
            optionResolutionLay.setVisibility(View.GONE);
            optionResolutionLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSpinner.performClick();
                }
            });
        }

        initNumberingView(view);

    }

    /**
     * The count, increment and start-from layouts are looked up only when the label has a
     * numbering object. Otherwise those fields stay null, so every later use of them is guarded by
     * hasNumberingObject.
     */
    private void initNumberingView(View view) {
        RelativeLayout optionCountLay = view.findViewById(R.id.option_count_lay);
        RelativeLayout optionIncrementLay = view.findViewById(R.id.option_increment_lay);
        RelativeLayout optionStartFromLay = view.findViewById(R.id.option_start_from_lay);
        overPrintTimeLayout = view.findViewById(R.id.option_over_time_message_lay);
        overPrintMaxNumLayout = view.findViewById(R.id.option_over_message_lay);

        if (hasNumberingObject()) {
            optionCountLay.setVisibility(View.VISIBLE);
            optionCounts = view.findViewById(R.id.option_count);
            optionCounts.setLayoutTitle(R.string.count);
            // Changing the count re-runs the limit check, the same as changing copies.
            optionCounts.setNumberChangeCallback(new PrintOptionIncreaseNumberLayout.onNumberChangeListener() {
                @Override
                public void NumberChangeCallback(int number) {
                    showOverMessageView();
                }
            });
            optionIncrementLay.setVisibility(View.VISIBLE);
            optionIncrement = view.findViewById(R.id.option_increment);
            optionIncrement.setLayoutTitle(R.string.increment);
            optionStartFromLay.setVisibility(View.VISIBLE);
            optionStartFrom = view.findViewById(R.id.option_start_from);
            optionStartFrom.setLayoutTitle(R.string.start_from);
        } else {
            optionCountLay.setVisibility(View.GONE);
            optionIncrementLay.setVisibility(View.GONE);
            optionStartFromLay.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the views from saved state. First it sets the printer name and copies, and restores
     * the numbering values when the label has numbering. Then it picks PT or QL mode from the
     * model name, restores the switches, and refreshes the summary text and the picture.
     */
    private void initData() {
        setPrinterName();
        // The host is cast to EditLabelActivity, so this dialog only works over that activity.
        PrintParameter printParameter = ((EditLabelActivity)mActivity).getPrintParameter();

        optionCopies.setNumberValue(mJobTicket.getCopies());
        if (printParameter != null && hasNumberingObject()) {
            optionCounts.setNumberValue(printParameter.getCount());
            optionIncrement.setNumberValue(printParameter.getIncrement());
            optionStartFrom.setNumberValue(printParameter.getStartFrom());
            showOverMessageView();
        }

        // With no current device, the method returns before any cut rows are shown, so the cut
        // switches keep their layout defaults.
        if (this.device == null) {
            return;
        }
        // A model whose enum name contains "PT" uses the tape-printer rows; every other model uses
        // the QL rows.
        if(device.getPrinterModel().name().contains("PT")){
            isPT = true;
            initPtMode();
        }else{
            isPT = false;
            intiQlMode();
        }
        initCutOptions();
        showCutOptionsTxt();
        setImage();
    }

    /**
     * Chooses which cut rows a PT model shows and sets the model and tape flags that pick the
     * CutOption slots. P300BT models get mark cut, chain print and special tape. D460BT gets cut
     * pause, chain print and special tape. Every other PT model gets auto cut, half cut (not on
     * P710BT or D610BT), special tape and chain print. Only the last branch sets a picture here;
     * the others rely on setImage, which initData calls afterwards.
     */
    private void initPtMode(){
        Resources cutImageResource = getResources();
        Drawable cutImgDrawable;
        if(device.getPrinterModel() == PrinterModel.PT_P300BT || device.getPrinterModel() == PrinterModel.PT_P300BTz){
            isPT300 =true;
            markCutLay.setVisibility(View.VISIBLE);
            chainPrintLay.setVisibility(View.VISIBLE);
            Preconditions.checkNotNull(specialTapeLay).setVisibility(View.VISIBLE);
        }else if(device.getPrinterModel() == PrinterModel.PT_D460BT){
            isPT460 = true;
            cutPauseLay.setVisibility(View.VISIBLE);
            chainPrintLay.setVisibility(View.VISIBLE);
            Preconditions.checkNotNull(specialTapeLay).setVisibility(View.VISIBLE);
            // For D460BT, a paper size value containing "HS" switches storage to the HS slots; the
            // rows shown stay the same.
            String type = mJobTicket.getPaperSize().getValue();
            if (type.contains("HS")) {
                isHSTape = true;
            }
        }else{
            cutImgDrawable = cutImageResource.getDrawable(R.drawable.img_autocut_halfcut_white, mActivity.getTheme());
            Preconditions.checkNotNull(cutImage).setImageDrawable(cutImgDrawable);
            Preconditions.checkNotNull(autoCutLay).setVisibility(View.VISIBLE);

            if (device.getPrinterModel() != PrinterModel.PT_P710BT
                    && device.getPrinterModel() != PrinterModel.PT_D610BT) {
                Preconditions.checkNotNull(halfCutLay).setVisibility(View.VISIBLE);
            }
            Preconditions.checkNotNull(specialTapeLay).setVisibility(View.VISIBLE);
            Preconditions.checkNotNull(chainPrintLay).setVisibility(View.VISIBLE);

            String type = mJobTicket.getPaperSize().getValue();
            // HS is checked before FL, so a size value containing both is treated as HS. The FLe
            // case is also matched by the label's category name, and it hides the end-cut row.
            if (type.contains("HS")) {
                isHSTape = true;
            }else if(type.contains("FL") || "CF_FLe".equals(((EditLabelActivity) mActivity).getMCurrentEditLabelInfo().getCategoryName())){
                Preconditions.checkNotNull(endCutLay).setVisibility(View.GONE);
                isFle = true;
            }
        }
    }

    /**
     * QL models show only auto cut and cut at end, with the auto-cut-chain picture as the first
     * image.
     */
    private void intiQlMode(){
        Resources cutImageResource = getResources();
        Drawable cutImgDrawable = cutImageResource.getDrawable(R.drawable.img_autocut_chain_white, mActivity.getTheme());
        Preconditions.checkNotNull(cutImage).setImageDrawable(cutImgDrawable);

        Preconditions.checkNotNull(autoCutLay).setVisibility(View.VISIBLE);
        Preconditions.checkNotNull(endCutLay).setVisibility(View.VISIBLE);
    }

    private final View.OnClickListener cutOptionsOnClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no current printer type, the cut options panel cannot be expanded.
            if (TextUtils.isEmpty(modelType)) {
                return;
            }
            cutOptionToggle();
        }
    };

    /**
     * Flips the cut options panel between shown and hidden and swaps the arrow icon to match.
     */
    private void cutOptionToggle() {
        if (optionCutSetLay != null) {
            if (optionCutSetLay.getVisibility() == View.VISIBLE) {
                optionCutSetLay.setVisibility(View.GONE);
                Preconditions.checkNotNull(optionCutExpandImg).setImageResource(R.drawable.ic_expand_more_white_24dp);
            } else {
                optionCutSetLay.setVisibility(View.VISIBLE);
                Preconditions.checkNotNull(optionCutExpandImg).setImageResource(R.drawable.ic_expand_less_white_24dp);
            }
        }
    }

    /**
     * Dismisses first, then opens the printer finder through the activity's result helper. The
     * chosen printer is handled by the activity, since this dialog is gone by then.
     */
    private final View.OnClickListener printerNameOnClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if ((mActivity != null) && (mActivity instanceof EditLabelActivity)) {
                Intent intent = PrinterRouter.Companion.createIntent(mActivity);
                ((EditLabelActivity) mActivity).activityResultHelper.launchIntent(
                        intent,
                        result -> {
                            ((EditLabelActivity) mActivity).handleActivityResultOfFindPrinter(result);
                            return null;
                        }
                );
            }
        }
    };

    /**
     * Persists state each time the dialog stops, including after dismiss. It saves the switches,
     * then the numbering values, copies the job ticket into the app's ticket, and stores the
     * encoded cut options.
     */
    @Override
    public void onStop(){
        super.onStop();

        saveCutOptions();
        saveNumberingProperties();

        BrPrintLabelApp.getInstance().getPrinterJobTicket().toBuilder().setPrintJobTicket(Preconditions.checkNotNull(mJobTicket));
        PrinterSettingControl.saveCutOptionEncodeData(requireContext(), Preconditions.checkNotNull(mCutOption));
    }

    /**
     * Only called when the label has a numbering object, because it reads optionCounts. With 5
     * copies and count 50, 250 > 200, so the limit message shows and Print is disabled. With 2 and
     * 40, 80 > 60, so only the time warning shows. With 3 and 20, 60 is not above 60, so neither
     * shows.
     */
    private void showOverMessageView() {
        if (optionCopies.getNumberValue() * optionCounts.getNumberValue() > MAX_PRINT_NUM) {
            overPrintMaxNumLayout.setVisibility(View.VISIBLE);
            overPrintTimeLayout.setVisibility(View.GONE);
            printBtn.setEnabled(false);
            return;
        }


        if (optionCopies.getNumberValue() * optionCounts.getNumberValue() > MAX_PRINT_NUM_FOR_TIME) {
            overPrintMaxNumLayout.setVisibility(View.GONE);
            overPrintTimeLayout.setVisibility(View.VISIBLE);
        } else {
            overPrintMaxNumLayout.setVisibility(View.GONE);
            overPrintTimeLayout.setVisibility(View.GONE);
        }
        printBtn.setEnabled(true);
    }

    /**
     * Copies the numbering controls into the activity's PrintParameter. The hasNumberingObject
     * flag is always refreshed, so a label that lost its numbering object is marked as having
     * none.
     */
    private void saveNumberingProperties() {
        PrintParameter printParameter = ((EditLabelActivity)mActivity).getPrintParameter();
        if (printParameter == null) {
            return;
        }
        if (hasNumberingObject()) {
            printParameter.setHasNumberingObject(true);
            printParameter.setCount(optionCounts.getNumberValue());
            printParameter.setIncrement(optionIncrement.getNumberValue());
            printParameter.setStartFrom(optionStartFrom.getNumberValue());
        } else {
            printParameter.setHasNumberingObject(false);
        }
    }

    private final View.OnClickListener onClickPrintListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Numbering is saved first so the PrintParameter handed to PrinterControl carries the
            // current count, increment and start value.
            saveNumberingProperties();
                if(PrinterSettingUtility.isConnectDevice()){
                    // The processing flag is set before the permission checks and cleared again if
                    // a permission request stops the print; otherwise the print callback clears
                    // it.
                    BaseActivity.setProcessing(true);
                    Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
                    boolean checkPermissions = true;
                    if (currentDevice != null) {
                        if (currentDevice.getPrinterItem() instanceof WidiPrinterItem) {
                            // Wi-Fi printing requires location permission.
                            if (!CommonUtility.checkLocationPermission(mActivity)) {
                                mActivityResultLauncher.launch(new String[] {
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                });
                                checkPermissions = false;
                            }
                        } else if (currentDevice.getPrinterItem() instanceof BluetoothPrinterItem) {
                            // Bluetooth printers need the scan and connect permissions. If either
                            // check fails, the request is launched and printing is skipped; the
                            // user must tap Print again after granting.
                            if (!CommonUtility.checkBluetoothPermission(mActivity)) {
                                mActivityResultLauncher.launch(new String[]{
                                        Manifest.permission.BLUETOOTH_SCAN,
                                        Manifest.permission.BLUETOOTH_CONNECT,
                                });
                                checkPermissions = false;
                            }
                        }
                    }
                    if (checkPermissions) {
                        // Cut options are stored now rather than left to onStop, so the print code
                        // reads the settings shown on screen.
                        PrinterSettingControl.saveCutOptionEncodeData(requireContext(), Preconditions.checkNotNull(mCutOption));
                        // Image effects are set to none for printing; printResultCallback sets
                        // them back to grayscale once the print finishes.
                        setImageEffect(Image.Effects.none);
                        PrintParameter printParameter = ((EditLabelActivity) mActivity).getPrintParameter();
                        // The margin is worked out from the label document and written into the
                        // job ticket before the print call reads it.
                        int margin = PrinterSettingUtility.getPrintMargin(printParameter.getLbx());
                        mJobTicket.setMargin(margin);
                        new PrinterControl(requireActivity()).print(printParameter, printResultCallback);
                        dismiss();
                    } else {
                        BaseActivity.setProcessing(false);
                    }
                }else{
                    // With no connected printer, this dialog closes and the select-printer dialog
                    // opens in its place.
                    dismiss();
                    createSelectPrinterDialog();
                }
        }
    };

    private void createSelectPrinterDialog(){
        if(!CommonUtility.isDialogFragmentShow(mActivity,SELECT_PRINTER_DIALOG_TAG)){
            DialogFactory.createSelectPrintDialogFragment()
                    .show(mActivity.getSupportFragmentManager(), SELECT_PRINTER_DIALOG_TAG);
        }
    }

    /**
     * Each cut row tap flips its switch, then redraws the picture and the summary and saves into
     * CutOption, in that order. The picture and summary read the new switch states, and the save
     * records them.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.auto_cut_switch_lay:
                onClickedSwitch(autoCutSwh);
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
            case R.id.mark_cut_switch_lay:
                onClickedSwitch(markCutSwh);
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
            case R.id.cut_pause_switch_lay:
                onClickedSwitch(cutPauseSwh);
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
            case R.id.half_cut_switch_lay:
                onClickedSwitch(halfCutSwh);
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
            case R.id.chain_print_switch_lay:
                onClickedSwitch(chainPrintSwh);
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
            case R.id.end_cut_switch_lay:
                onClickedSwitch(endCutSwh);
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
            case R.id.special_tape_switch_lay:
                // The check runs before the switch is flipped, so the alert appears when special
                // tape is on and is being turned off on HS tape.
                if (isHSTape && specialTapeSwh.isChecked()) {
                    if (!CommonUtility.isDialogFragmentShow(requireActivity(), SPECIAL_ON_ALERT)) {
                        DialogFactory.createAlertDialog(requireActivity(), R.string.special_on_alert)
                                .show(requireActivity().getSupportFragmentManager(), SPECIAL_ON_ALERT);
                    }
                }
                onClickedSwitch(specialTapeSwh);
                // setSpecialEnable runs before the image, summary and save, so the options it
                // clears while special tape is on are already unchecked when those run.
                setSpecialEnable();
                setImage();
                showCutOptionsTxt();
                saveCutOptions();
                break;
        }
    }

    /**
     * Maps the spinner position to a resolution option in the job ticket and stores its value,
     * which initView reads back the next time the dialog opens.
     */
    AdapterView.OnItemSelectedListener onSpinnerSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id){
            if (HIGH_RESOLUTION_FLAG == position) {
                mJobTicket.setResolutionOption(ResolutionOption.HighResolution);
            } else {
                mJobTicket.setResolutionOption(ResolutionOption.Normal);
            }
            PrinterSettingControl.saveResolutionOptionValue(
                    getContext(),
                    Preconditions.checkNotNull(mJobTicket.getResolutionOption())
            );
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView){
        }
    };

    /**
     * Runs when PrinterControl finishes. On success it clears the discard prompt and undo history,
     * refreshes the menu, counts the print toward the review prompt, and saves a history copy of
     * the label. It shows a dialog if that save fails and logs analytics when enabled. Grayscale
     * and the processing flag are restored whether or not printing succeeded.
     */
    private final PrinterControl.PrintResultCallback printResultCallback = new PrinterControl.PrintResultCallback() {
        @Override
        public void onCompleted(boolean result, PrintParameter param) {
            if (result) {
                ((EditLabelActivity) mActivity).setShowDisCardDialog(false);
                ((EditLabelActivity) mActivity).getLabelView().getUndo().clear();
                mActivity.invalidateOptionsMenu();
                showReviewDialogIfNeeded();

                boolean saveError = false;
                if (param.isHasNumberingObject()) {
                    saveError = saveNumberingLbxPrintLog(param);
                } else {
                    // The history file name is the current time down to milliseconds plus ".lbx"
                    // under the history folder, such as 20240101-1230450123.lbx for a non-numbered
                    // label.
                    String date = new SimpleDateFormat("yyyyMMdd-HHmmssSSSS", Locale.US).format(new Date());
                    String path = TheDir.getHistoryPath();
                    LbxError saveResult = param.getLbx().save(path + date + SUFFIX_LBX);
                    if (!LbxError.NoError.equals(saveResult)) {
                        saveError = true;
                    }
                }
                if (saveError) {
                    showSaveFailedDialog();
                }

                if(BrPrintLabelApp.getInstance().isEnableAnalytics()){
                    sendBfLog(param);
                }
            }
            setImageEffect(Image.Effects.grayscale);
            BaseActivity.setProcessing(false);
        }

    };

    /**
     * Saves one history file per numbered label. For each index it shifts the numbering by
     * i*increment+startFrom-1, saves, then shifts back by the same amount, so the label ends
     * unchanged. With count 3, increment 2 and start 5, the shifts are 4, 6 and 8, each undone
     * after its save. It returns true if any save fails.
     */
    private boolean saveNumberingLbxPrintLog(PrintParameter param) {
        boolean saveError = false;
        for (int i = 0; i < param.getCount(); i++) {
            String date = new SimpleDateFormat("yyyyMMdd-HHmmssSSSS", Locale.US).format(new Date());

            param.getLbx().increaseNumber(i * param.getIncrement() + param.getStartFrom() - 1);
            String path = TheDir.getHistoryPath() + date + SUFFIX_LBX;
            if (!LbxError.NoError.equals(param.getLbx().save(path))) {
                saveError = true;
            }
            param.getLbx().increaseNumber(-(i * param.getIncrement()) - (param.getStartFrom()) + 1);
        }
        return saveError;
    }

    /**
     * Shows the save-failed dialog only if one with the same tag is not already showing.
     */
    private void showSaveFailedDialog() {
        if (!CommonUtility.isDialogFragmentShow(mActivity, PRINT_LOG_SAVE_FAILED_DIALOG_TAG)) {
            DialogFactory.createSaveFailedDialog(mActivity)
                    .show(mActivity.getSupportFragmentManager(), PRINT_LOG_SAVE_FAILED_DIALOG_TAG);
        }
    }

    /**
     * Picks the cut picture from the switch states. For PT types, special tape wins, then auto
     * cut, then cut pause, then mark cut, then half cut and chain print alone. Within each case,
     * the chain and half cut switches choose the variant; for example, auto cut with chain print
     * but no half cut gives the auto-cut-chain image. QL types use the four auto cut and end cut
     * combinations. The branch depends on modelType containing "PT", not on isPT.
     */
    private void setImage(){
        Resources cutImageResource = getResources();
        Drawable cutImgDrawable = null;

        if(modelType.contains("PT")){
            if(Preconditions.checkNotNull(specialTapeSwh).isChecked()){
                if(Preconditions.checkNotNull(markCutSwh).isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_cutmark_specialcut_white,null);
                }else{
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_special_cut_white,null);
                }

            }else if(Preconditions.checkNotNull(autoCutSwh).isChecked()){
                if(!Preconditions.checkNotNull(halfCutSwh).isChecked() && !Preconditions.checkNotNull(chainPrintSwh).isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_white,null);
                }else if(halfCutSwh.isChecked() && !chainPrintSwh.isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_halfcut_white,null);
                }else if(chainPrintSwh.isChecked() && !halfCutSwh.isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_chain_white,null);
                }else{
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_halfcut_chain_white,null);
                }
            }else if(Preconditions.checkNotNull(cutPauseSwh).isChecked()){
                if(chainPrintSwh.isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_chain_white,null);
                }else{
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_white,null);
                }
            }else if(markCutSwh.isChecked()){
                if(chainPrintSwh.isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_cutmark_chain_white,null);
                }else{
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_cutmark_white,null);
                }
            }else{
                if(!Preconditions.checkNotNull(halfCutSwh).isChecked() && !Preconditions.checkNotNull(chainPrintSwh).isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_nothing_cut_white,null);
                }else if(halfCutSwh.isChecked() && !chainPrintSwh.isChecked()){
                    cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_halfcut_white,null);
                }else if(!halfCutSwh.isChecked() && chainPrintSwh.isChecked()){
                    cutImgDrawable =ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_chain_white,null);
                }else{
                    cutImgDrawable =ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_halfcut_chain_white,null);
                }
            }
        }else{
            if(Preconditions.checkNotNull(autoCutSwh).isChecked() && Preconditions.checkNotNull(endCutSwh).isChecked()){
                cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_cutatend_ql_white,null);
            }else if(autoCutSwh.isChecked() && !endCutSwh.isChecked()){
                cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_autocut_ql_white,null);
            }else if(!autoCutSwh.isChecked() && endCutSwh.isChecked()){
                cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_cutatend_ql_white,null);
            }else if(!autoCutSwh.isChecked() && !endCutSwh.isChecked()){
                cutImgDrawable = ResourcesCompat.getDrawable(cutImageResource,R.drawable.img_nothing_cut_ql_white,null);
            }
        }
        Preconditions.checkNotNull(cutImage).setImageDrawable(cutImgDrawable);
    }

    /**
     * Writes the switches into the CutOption slot set for the current model and tape. Each slot
     * set (PT300, PT460, HS, FLe, general PT, QL) keeps its own values. The branch order must
     * match initCutOptions, or values would be restored from a different slot than the one they
     * were saved to.
     */
    private void saveCutOptions(){
        if(isPT){
            if(isPT300){
                mCutOption.setPt300MarkCut(markCutSwh.isChecked());
                mCutOption.setPt300ChainPrint(chainPrintSwh.isChecked());
                mCutOption.setPt300SpecialTape(specialTapeSwh.isChecked());
            }else if(isPT460) {
                if (isHSTape) {
                    mCutOption.setHsCutPause(cutPauseSwh.isChecked());
                    mCutOption.setHsChainPrint(chainPrintSwh.isChecked());
                    mCutOption.setHsSpecialTape(specialTapeSwh.isChecked());
                } else {
                    mCutOption.setPt460CutPause(cutPauseSwh.isChecked());
                    mCutOption.setPt460ChainPrint(chainPrintSwh.isChecked());
                    mCutOption.setPt460SpecialTape(specialTapeSwh.isChecked());
                }
            }else if (isHSTape) {
                mCutOption.setHsAutoCut(autoCutSwh.isChecked());
                mCutOption.setHsHalfCut(halfCutSwh.isChecked());
                mCutOption.setHsChainPrint(chainPrintSwh.isChecked());
                mCutOption.setHsSpecialTape(specialTapeSwh.isChecked());
            } else if (isFle) {
                mCutOption.setFleAutoCut(autoCutSwh.isChecked());
            } else {
                mCutOption.setPtAutoCut(autoCutSwh.isChecked());
                // Half cut is saved only when its row is shown, so models without half cut leave
                // the stored general PT half cut value as it was.
                if (halfCutLay.getVisibility() == View.VISIBLE) {
                    mCutOption.setPtHalfCut(halfCutSwh.isChecked());
                }
                mCutOption.setPtChainPrint(chainPrintSwh.isChecked());
                mCutOption.setPtSpecialTape(specialTapeSwh.isChecked());
            }
        }else{
            mCutOption.setQlAutoCut(autoCutSwh.isChecked());
            mCutOption.setQlEndCut(endCutSwh.isChecked());
        }
    }

    /**
     * Restores the switches from the same CutOption slots that saveCutOptions writes, then applies
     * the special tape or FLe locks so the row states agree with the restored values.
     */
    private void initCutOptions(){
        if(isPT){
            if(isPT300){
                markCutSwh.setChecked(mCutOption.isPt300MarkCut());
                chainPrintSwh.setChecked(mCutOption.isPt300ChainPrint());
                specialTapeSwh.setChecked(mCutOption.isPt300SpecialTape());
                setSpecialEnable();
            } else if (isPT460) {
                if (isHSTape) {
                    cutPauseSwh.setChecked(mCutOption.isHsCutPause());
                    chainPrintSwh.setChecked(mCutOption.isHsChainPrint());
                    specialTapeSwh.setChecked(mCutOption.isHsSpecialTape());
                } else {
                    cutPauseSwh.setChecked(mCutOption.isPt460CutPause());
                    chainPrintSwh.setChecked(mCutOption.isPt460ChainPrint());
                    specialTapeSwh.setChecked(mCutOption.isPt460SpecialTape());
                }
                setSpecialEnable();
            } else if (isHSTape) {
                Preconditions.checkNotNull(autoCutSwh).setChecked(Preconditions.checkNotNull(mCutOption).isHsAutoCut());
                Preconditions.checkNotNull(halfCutSwh).setChecked(mCutOption.isHsHalfCut());
                Preconditions.checkNotNull(chainPrintSwh).setChecked(mCutOption.isHsChainPrint());
                Preconditions.checkNotNull(specialTapeSwh).setChecked(mCutOption.isHsSpecialTape());
                setSpecialEnable();
            } else if (isFle) {
                Preconditions.checkNotNull(autoCutSwh).setChecked(Preconditions.checkNotNull(mCutOption).isFleAutoCut());
                setFleEnable();
            } else {
                Preconditions.checkNotNull(autoCutSwh).setChecked(Preconditions.checkNotNull(mCutOption).isPtAutoCut());
                // When the half cut row is hidden, its switch is forced off, so the summary and
                // picture do not count it.
                if (halfCutLay.getVisibility() != View.VISIBLE) {
                    halfCutSwh.setChecked(false);
                } else {
                    Preconditions.checkNotNull(halfCutSwh).setChecked(mCutOption.isPtHalfCut());
                }
                Preconditions.checkNotNull(chainPrintSwh).setChecked(mCutOption.isPtChainPrint());
                Preconditions.checkNotNull(specialTapeSwh).setChecked(mCutOption.isPtSpecialTape());
                setSpecialEnable();
            }
        }else{
            Preconditions.checkNotNull(autoCutSwh).setChecked(Preconditions.checkNotNull(mCutOption).isQlAutoCut());
            Preconditions.checkNotNull(endCutSwh).setChecked(mCutOption.isQlEndCut());
        }

    }

    /**
     * Shows the current printer's name. An offline printer gets the unconnected text added after
     * its name. With no device, only the unconnected text is shown.
     */
    private void setPrinterName(){
        Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        String defaultPrinterName = getString(R.string.printer_unconnected);
        if(null !=device){
            if(device.getPrinterItem() instanceof OfflinePrinterItem){
                defaultPrinterName = device.getPrinterItem().getPrinterName()  + getString(R.string.printer_unconnected);
            }else{
                defaultPrinterName = device.getPrinterItem().getPrinterName();
            }
        }
        Preconditions.checkNotNull(printerName).setText(defaultPrinterName);
    }

    private void onClickedSwitch(AbateSwitch swh){
        swh.setChecked(!swh.isChecked());
    }

    /**
     * Builds a comma-joined list of the options that are both checked and on a visible row, then
     * drops the trailing comma. For example, auto cut and chain print on give "auto cut,chain
     * print". With nothing selected, the no-setting text is shown instead.
     */
    private void showCutOptionsTxt(){
        StringBuffer cutOptionsTxtStr = new StringBuffer();
        cutOptionsTxtStr.setLength(0);

        if(autoCutSwh.isChecked() && autoCutLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.auto_cut)).append(",");
        }

        if(cutPauseSwh.isChecked() && cutPauseLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.cut_pause)).append(",");
        }

        if(halfCutSwh.isChecked() && halfCutLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.half_cut)).append(",");
        }

        if(markCutSwh.isChecked() && markCutLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.mark_cut)).append(",");
        }

        if(chainPrintSwh.isChecked() && chainPrintLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.chain_print)).append(",");
        }

        if(specialTapeSwh.isChecked() && specialTapeLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.special_tape)).append(",");
        }

        if(endCutSwh.isChecked() && endCutLay.getVisibility() == View.VISIBLE){
            cutOptionsTxtStr.append(getString(R.string.end_cut)).append(",");
        }

        if(cutOptionsTxtStr.length() == 0){
            cutOptionsTxtStr.append(getString(R.string.no_setting_cut_option));
        } else if(cutOptionsTxtStr.length() > 1){
            cutOptionsTxtStr.setLength(cutOptionsTxtStr.length() - 1);
        }
        Preconditions.checkNotNull(cutOptionsTxt).setText(cutOptionsTxtStr);
    }

    /**
     * FLe tape supports only auto cut. It clears and disables half cut, chain print and special
     * tape and greys their labels.
     */
    private void setFleEnable(){
        halfCutSwh.setChecked(false);
        chainPrintSwh.setChecked(false);
        specialTapeSwh.setChecked(false);

        halfCutSwh.setEnabled(false);
        specialTapeSwh.setEnabled(false);
        chainPrintSwh.setEnabled(false);
        halfCutLay.setEnabled(false);
        specialTapeLay.setEnabled(false);
        chainPrintLay.setEnabled(false);

        halfCutTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
        chainPrintTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
        specialTapeTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
    }

    /**
     * While special tape is on, it unchecks auto cut, half cut, chain print and cut pause,
     * disables their rows and greys their labels. Turning it off enables those rows and switches
     * again and restores the normal text colour. Unchecked options stay off until the user turns
     * them on.
     */
    private void setSpecialEnable(){
        if(specialTapeSwh.isChecked()){
            halfCutSwh.setChecked(false);
            autoCutSwh.setChecked(false);
            chainPrintSwh.setChecked(false);
            cutPauseSwh.setChecked(false);

            halfCutLay.setEnabled(false);
            autoCutLay.setEnabled(false);
            chainPrintLay.setEnabled(false);
            cutPauseLay.setEnabled(false);

            autoCutTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
            halfCutTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
            chainPrintTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
            cutPauseTxt.setTextColor(mActivity.getResources().getColor(R.color.button_disabled_text, mActivity.getTheme()));
        }else{
            halfCutSwh.setEnabled(true);
            autoCutSwh.setEnabled(true);
            chainPrintSwh.setEnabled(true);
            cutPauseSwh.setEnabled(true);

            halfCutLay.setEnabled(true);
            autoCutLay.setEnabled(true);
            chainPrintLay.setEnabled(true);
            cutPauseLay.setEnabled(true);

            autoCutTxt.setTextColor(mActivity.getResources().getColor(R.color.cut_option_textcolor,mActivity.getTheme()));
            halfCutTxt.setTextColor(mActivity.getResources().getColor(R.color.cut_option_textcolor,mActivity.getTheme()));
            chainPrintTxt.setTextColor(mActivity.getResources().getColor(R.color.cut_option_textcolor,mActivity.getTheme()));
            cutPauseTxt.setTextColor(mActivity.getResources().getColor(R.color.cut_option_textcolor,mActivity.getTheme()));
        }
    }

    /**
     * Applies the given effect to every Image object on the label view; the print flow switches
     * between none and grayscale.
     */
    private void setImageEffect(Image.Effects effect) {
        for (LbxObject object : Preconditions.checkNotNull(((EditLabelActivity) mActivity).getLabelView()).mObjectManager.getObjectList()) {
            if (object instanceof Image) {
                ((Image) object).setEffect(effect);
            }
        }
    }

    /**
     * Asks the label view's object manager whether the label holds a numbering object. The result
     * decides whether the count, increment and start fields exist and are used.
     */
    private Boolean hasNumberingObject() {
        return Preconditions.checkNotNull(((EditLabelActivity) mActivity).getLabelView()).mObjectManager.hasNumberingObject();
    }

    /**
     * Spinner adapter for the resolution choices. The closed spinner uses a custom text layout,
     * and the drop-down rows use the platform layout with white text at a fixed size.
     */
    class SpinnerArrayAdapter extends ArrayAdapter<String> {

        private int mTextSize;
        private Context mContext;
        private String[] mStringArray;

        public SpinnerArrayAdapter(Context context, String[] stringArray) {
            super(context, android.R.layout.simple_spinner_item, stringArray);
            mContext = context;
            mStringArray = stringArray;
            Resources resources = getResources();
            // The dimension is in pixels, and setTextSize(int) takes sp, so the value is divided
            // by scaledDensity. For example, 42 px at a scale of 3.0 gives 14 sp.
            mTextSize = (int) (resources.getDimension(R.dimen.labels_layout_body_txt_size) / resources.getDisplayMetrics().scaledDensity);
        }

        @Override
        public View getDropDownView(int index, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only get new text, size and colour.
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            TextView itemText = convertView.findViewById(android.R.id.text1);
            itemText.setText(mStringArray[index]);
            itemText.setTextSize(mTextSize);
            itemText.setTextColor(Color.WHITE);
            return convertView;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.edit_print_option_spinner_textview, parent, false);
            }

            TextView itemText = convertView.findViewById(R.id.resolution_spinner_txtV);
            itemText.setText(mStringArray[index]);

            return convertView;
        }
    }

    /**
     * Gathers device, label, object and print-setting details into one map and sends it as a print
     * event. The cut flags are passed per model, with null for options that model does not have.
     * Afterwards it clears the Wi-Fi setting log prefs so they are not sent again with the next
     * print.
     */
    private void sendBfLog(PrintParameter param){
        ArrayMap<String, String> mapToLog = new ArrayMap<>();

        DeviceEventInfo deviceEventInfo = BolapUtility.extractDeviceEventInfo();
        if(deviceEventInfo != null){
            mapToLog.putAll(deviceEventInfo.toLog());
        }

        IntentLabelObject labelObject =  ((EditLabelActivity) mActivity).getMCurrentEditLabelInfo();

        // The label colour comes from preferences, defaulting to "BLACKOnWHITE". QL printers not
        // set to mono report red and black instead.
        String color = PreferenceManager.getDefaultSharedPreferences(mActivity)
                .getString("LOG_LABEL_COLOR_KEY", "BLACKOnWHITE");

        if (modelType.equals("QL")
                && !mJobTicket.isMono()) {
            color = "REDAndBLACKOnWHITE";
        }

        LabelEventInfo labelEventInfo = BolapUtility.extractLabelEventInfo(labelObject,
                param, BrPrintLabelApp.getInstance().getPrinterJobTicket().getPaperSize().getMmValue(),
                color);

        if(labelEventInfo != null){
            mapToLog.putAll(labelEventInfo.toLog());
        }

        mapToLog.putAll(BolapUtility.extractObjectEventInfo(param.getLbx()).toLog());

        // The branch order matches saveCutOptions, so each model reports the same switches it
        // stores.
        if(isPT){
            if(isPT300){
                mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                        BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                        null,null,
                        chainPrintSwh.isChecked(),
                        specialTapeSwh.isChecked(),
                        markCutSwh.isChecked(),
                        null,null).toLog());
            } else if (isPT460) {
                boolean cutPause = cutPauseSwh.isChecked();
                mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                        BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                        null,null,
                        chainPrintSwh.isChecked(),
                        specialTapeSwh.isChecked(),
                        null,
                        cutPause,
                        null
                ).toLog());
            } else if (isHSTape) {
                mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                        BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                        autoCutSwh.isChecked(),
                        halfCutSwh.isChecked(),
                        chainPrintSwh.isChecked(),
                        specialTapeSwh.isChecked(),
                        null,
                        null,
                        null
                ).toLog());
            } else if (isFle){
                mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                        BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                        autoCutSwh.isChecked(),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                ).toLog());
            }else if(halfCutLay.getVisibility() == View.VISIBLE){
                mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                        BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                        autoCutSwh.isChecked(),
                        halfCutSwh.isChecked(),
                        chainPrintSwh.isChecked(),
                        specialTapeSwh.isChecked(),
                        null,
                        null,
                        null).toLog());
            }else{
                mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                        BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                        autoCutSwh.isChecked(),
                        null,
                        chainPrintSwh.isChecked(),
                        specialTapeSwh.isChecked(),
                        null,
                        null,
                        null).toLog());
            }
        }else{
            mapToLog.putAll(BolapUtility.extractPrintingEventInfo(param.getLbx(),
                    BrPrintLabelApp.getInstance().getPrinterJobTicket(),
                    autoCutSwh.isChecked(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    endCutSwh.isChecked()
                    ).toLog());
        }

        mapToLog.putAll(BolapUtility.extractObjectGAObjectInfo(param.getLbx()).toLog());

        mapToLog.putAll(BolapUtility.extractIPLEventInfo(param.getLbx()).toLog());

        mapToLog.putAll(PreferencesUtility.getWifiSettingLog(mActivity));
        EventLogger.INSTANCE.sendPrintEvent(mapToLog);

        // Clearing runs after sendPrintEvent, so the Wi-Fi entries read just above are logged
        // before being erased.
        SharedPreferences sharedPre = mActivity.getSharedPreferences("wifi_setting_log", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.clear();
        editor.apply();
    }

    private static final String REVIEW_DIALOG_SHOW_PREFERENCES = "review_dialog";
    private static final String REVIEW_DIALOG_SHOW_KEY = "review_dialog_show_key";
    /**
     * The review prompt is requested only on the print success whose running count equals this
     * value.
     */
    private static final int REVIEW_DIALOG_SHOW_COUNT = 10;
    /**
     * Adds one to the stored success count, then asks the review API for a flow only when the
     * count is exactly 10. In this code the count only rises, so later prints pass the threshold
     * without asking again. A failed request is ignored.
     */
    private void showReviewDialogIfNeeded() {
        updatePrintSuccessCount();
        if (getPrintSuccessCount() != REVIEW_DIALOG_SHOW_COUNT) {
            return;
        }
        ReviewManager manager = ReviewManagerFactory.create(mActivity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                manager.launchReviewFlow(mActivity, task.getResult());
            }
        });
    }
    /**
     * Reads the stored success count from its own preference file and key.
     */
    private int getPrintSuccessCount() {
        return PreferencesUtility.getPrintSuccessPre(mActivity,
                REVIEW_DIALOG_SHOW_PREFERENCES,
                REVIEW_DIALOG_SHOW_KEY);
    }
    /**
     * Stores the current count plus one, so each successful print adds exactly one before the
     * threshold check.
     */
    private void updatePrintSuccessCount() {
        PreferencesUtility.setIntPre(mActivity,
                REVIEW_DIALOG_SHOW_PREFERENCES,
                REVIEW_DIALOG_SHOW_KEY,
                getPrintSuccessCount()+1);
    }

}

/*
 * Shows a first-run list of default printer model names and sends the user on to the home screen
 * once a model is chosen. In onCreate, if the welcome preference is off and an app-wide current
 * device already exists, the list is skipped: automatic cloud download starts and the home screen
 * opens at once. Otherwise, tapping a row marks it as the only selected item, remembers its name
 * and enables the download button. Pressing that button builds a device from the name, stores the
 * device and a default job ticket app-wide and on disk, starts the download and forwards to home.
 * A change of locale closes the screen.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader;
import com.obvovan.ptouch.iprintandlabel.device.OfflinePrinterItem;
import com.obvovan.ptouch.iprintandlabel.device.presets.BrotherDeviceBuilder;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.module.home.home.HomeRouter;
import com.obvovan.ptouch.iprintandlabel.object.ModelItem;
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.SaveLoadUtility;
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WelcomeActivity extends BaseActivity {

    /**
     * Lets row holders report the tapped adapter position back to the activity.
     */
    public interface OnListItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Makes the whole row view clickable and forwards its adapter position to the listener it was
     * built with.
     */
    private class ModelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final RelativeLayout modelLayout;
        private final TextView modelName;
        private final ImageView selectImage;
        private final View topDivider;
        private final View bottomDivider;
        private final OnListItemClickListener mListener;

        public ModelViewHolder(View v, OnListItemClickListener listener) {
            super(v);

            modelLayout = v.findViewById(R.id.wel_model_layout);
            modelName = v.findViewById(R.id.wel_model_name);
            selectImage = v.findViewById(R.id.wel_model_select);
            topDivider = v.findViewById(R.id.wel_model_top_divider);
            bottomDivider = v.findViewById(R.id.wel_model_bottom_divider);

            v.setOnClickListener(this);
            mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // This can be RecyclerView.NO_POSITION (-1) if the holder is no longer bound; the
                // activity's loop then matches no index, so every item is cleared.
                int position = getAdapterPosition();
                mListener.onItemClick(position);
            }
        }
    }

    private class ModelListAdapter extends RecyclerView.Adapter<ModelViewHolder> {
        private final LayoutInflater mInflater;
        private final List<ModelItem> mDate;
        /**
         * Holders copy this when they are created, so it has to be set before the list makes any
         * rows; initData does that before setAdapter.
         */
        private OnListItemClickListener itemClickListener;

        public void setItemClickListener(OnListItemClickListener listener) {
            this.itemClickListener = listener;
        }

        public ModelListAdapter(Activity activity, List<ModelItem> data) {
            mInflater = LayoutInflater.from(activity);
            mDate = data;
        }

        @NonNull
        @Override
        public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = Preconditions.checkNotNull(mInflater).inflate(
                    R.layout.wel_model_item, parent, false
            );

            return new ModelViewHolder(view, itemClickListener);
        }

        @Override
        public void onBindViewHolder(@NonNull ModelViewHolder holder, int position) {
            ModelItem item = Preconditions.checkNotNull(mDate).get(position);
            holder.modelName.setText(item.getModelName());
            // Only the first row draws a top divider, so each boundary between stacked rows shows
            // a single line.
            if (position == 0) {
                holder.topDivider.setVisibility(View.VISIBLE);
            } else {
                holder.topDivider.setVisibility(View.GONE);
            }
            // A selected row gets the accent background, accent text and the check image, and
            // hides both of its dividers.
            if (item.isSelect()) {
                holder.modelLayout.setBackground(
                        getResources().getDrawable(R.drawable.wel_selected_model_bg, getTheme())
                );
                holder.modelName.setTextColor(
                        getResources().getColor(R.color.textColorAccent, getTheme())
                );
                holder.selectImage.setVisibility(View.VISIBLE);
                if (position == 0) {
                    holder.topDivider.setVisibility(View.GONE);
                }
                holder.bottomDivider.setVisibility(View.GONE);
            } else {
                // Every styled view is reset here because holders are recycled and may still show
                // a previous selected look.
                holder.modelLayout.setBackgroundColor(
                        getResources().getColor(R.color.windowBackground, getTheme())
                );
                holder.modelName.setTextColor(
                        getResources().getColor(R.color.textColor87, getTheme())
                );
                holder.selectImage.setVisibility(View.GONE);
                holder.bottomDivider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return Preconditions.checkNotNull(mDate).size();
        }
    }

    private Button mGetTemplate;
    private List<ModelItem> mModelItems;
    private ModelListAdapter mAdapter;

    /**
     * Name of the last tapped model; null until a row is tapped. The download button reads it.
     */
    private String printerName;

    /**
     * First locale at creation, compared in onConfigurationChanged; set only when the list is
     * actually shown.
     */
    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_machine_layout);

        Device currentDevice = BrPrintLabelApp.getInstance().getCurrentDevice();
        // Returning users who already have a device skip the list entirely; the return also skips
        // initData and the locale capture.
        if (!PreferencesUtility.isShowWelCome(this) && currentDevice != null) {
            CloudDownloader.getInstance().startAutomaticDownload(PrinterConnectionManager.getCurrentLabelType());
            onIntentLauncher();
            return;
        }

        initData();
        Configuration configuration = getResources().getConfiguration();
        currentLocale = configuration.getLocales().get(0);
    }

    private void initData() {
        RecyclerView mRecyclerView = findViewById(R.id.wel_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mGetTemplate = findViewById(R.id.wel_download_templates);
        mGetTemplate.setOnClickListener(onClickedGetTemplate);

        // Creates one ModelItem per resource name, in array order, so list positions equal array
        // indices.
        String[] modelNames = getResources().getStringArray(R.array.default_devices);
        mModelItems = new ArrayList<>();

        for (String modelName: modelNames) {
            ModelItem modelItem = new ModelItem(modelName);
            mModelItems.add(modelItem);
        }

        mAdapter = new ModelListAdapter(this, mModelItems);
        mAdapter.setItemClickListener(onListItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void changeGetTemplateButtonStatus() {
        // Only the first selection changes the button; later taps find it already enabled.
        if (!Preconditions.checkNotNull(mGetTemplate).isEnabled()) {
            mGetTemplate.setEnabled(true);
            mGetTemplate.setTextColor(
                    getResources().getColor(R.color.textColorAccent, getTheme())
            );
        }
    }

    private void onIntentLauncher() {
        // A shared file path that arrived with this launch is passed on to the home screen.
        String shareFilePath = getIntent().getStringExtra ("share_file_path");
        Intent intent = HomeRouter.Companion.createIntent(this);

        if (shareFilePath != null) {
            intent.putExtra ("share_file_path", shareFilePath);
        }
        startActivity(intent);
        // After this, later launches that have a current device take the early route in onCreate.
        PreferencesUtility.setShowWelCome(this, false);
        finish();
    }

    /**
     * Sets the device app-wide and saves it, then builds a default job ticket from the device's
     * printer model name and saves that too, before starting the download and leaving.
     */
    private void startLauncher(Device device) {
        BrPrintLabelApp.getInstance().setCurrentDevice(device);
        SaveLoadUtility.saveDeviceInfo(device, this);

        PrinterJobTicket ticket = PrinterSettingUtility.createDefaultPrintJobTicket(
                this, device.getPrinterModel().name()
        );
        BrPrintLabelApp.getInstance().setPrinterJobTicket(ticket);
        SaveLoadUtility.saveTicketInfo(ticket);

        CloudDownloader.getInstance().startAutomaticDownload(PrinterConnectionManager.getCurrentLabelType());
        onIntentLauncher();
    }

    private final OnListItemClickListener onListItemClickListener = new OnListItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The loop selects exactly one item. For example, tapping position 2 of 4 selects item
            // 2, clears items 0, 1 and 3, and sets printerName to item 2's name.
            int size = Preconditions.checkNotNull(mModelItems).size();
            for (int i = 0; i < size; i++) {
                if (position == i) {
                    mModelItems.get(i).setSelect(true);
                    printerName = mModelItems.get(i).getModelName();
                } else {
                    mModelItems.get(i).setSelect(false);
                }
            }

            // A full refresh redraws both the previously selected row and the newly selected one.
            Preconditions.checkNotNull(mAdapter).notifyDataSetChanged();
            changeGetTemplateButtonStatus();
        }
    };

    private final View.OnClickListener onClickedGetTemplate = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Builds the device from the name of the row chosen last.
            OfflinePrinterItem offlinePrinterItem = new OfflinePrinterItem(Preconditions.checkNotNull(printerName));
            Device device = BrotherDeviceBuilder.build(offlinePrinterItem);
            startLauncher(device);
        }
    };

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Locale locale = configuration.getLocales().get(0);

        // A different first locale closes this screen; configuration changes that keep the same
        // locale leave it open.
        if (!locale.equals(currentLocale)) {
            finish();
        }
    }
}

/*
 * Shows a menu of information entries and routes each tap to a browser page, another screen of
 * this package, or the printer setting tool. initListData builds the row labels in the same order
 * as the INFO_ constants, InfoAdapter renders them, and the click listener maps the tapped
 * position straight back to those constants. The printer setting row is appended only when
 * PrinterSettingToolUri.support() is true, so position 5 exists only then. Like the other
 * information screens, it finishes instead of restoring from saved state and finishes when the
 * locale changes.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvovan.ptouch.iprintandlabel.BaseActivityWithNfcReader;
import com.obvovan.ptouch.iprintandlabel.R;
import com.obvovan.ptouch.iprintandlabel.utils.ViewUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InfoActivity extends BaseActivityWithNfcReader {
    /**
     * These values are list positions, not ids: each must equal the index at which initListData
     * adds the matching label, so reordering one side without the other sends taps to the wrong
     * target.
     */
    public static final int INFO_SUPPORT = 0;
    public static final int INFO_ABOUT = 1;
    public static final int INFO_AGREEMENT = 2;
    public static final int INFO_USAGE = 3;
    public static final int INFO_LICENSE = 4;
    public static final int INFO_PRINTER_SETTING = 5;

    private Locale currentLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is recreating the screen, so it closes rather than
        // rebuilding the list.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.info_layout);

        initView();
        currentLocale = getResources().getConfiguration().locale;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // NFC support is turned off through the base class before the base class sees the new
        // intent.
        setSupportNfc(false);
        super.onNewIntent(intent);
    }

    private void initView() {
        // Toolbar
        Toolbar toolbar = findViewById(R.id.info_toolbar);
        toolbar.getNavigationIcon().setAlpha(138);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The adapter is attached before the height helper runs, so the helper sees a list that
        // already has its rows.
        ListView infoList = findViewById(R.id.info_list);
        InfoAdapter adapter = new InfoAdapter(this, initListData());
        infoList.setAdapter(adapter);
        ViewUtility.setListViewHeightBasedOnChildren(infoList);
        infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position comes from the tapped row; for example, the third label (index 2) is
                // the license agreement and opens AgreementActivity.
                switch (position) {
                    // Opens the support page from the helper's URL with a generic view intent,
                    // leaving the choice of app to the system.
                    case INFO_SUPPORT: {
                        String url = BrotherSite.getSupportURL();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        break;
                    }
                    case INFO_ABOUT: {
                        Intent intentAbout = new Intent(InfoActivity.this, AboutActivity.class);
                        startActivity(intentAbout);
                        break;
                    }
                    case INFO_AGREEMENT: {
                        Intent intentAgreement = new Intent(InfoActivity.this, AgreementActivity.class);
                        startActivity(intentAgreement);
                        break;
                    }
                    case INFO_USAGE: {
                        Intent intentUsage = new Intent(InfoActivity.this, UsageInfoActivity.class);
                        startActivity(intentUsage);
                        break;
                    }
                    case INFO_LICENSE: {
                        Intent intentLicense = new Intent(InfoActivity.this, LicenseActivity.class);
                        startActivity(intentLicense);
                        break;
                    }
                    // Reachable only when the optional printer setting row was added as the sixth
                    // item.
                    case INFO_PRINTER_SETTING: {
                        openPrinterSettingTool();
                        break;
                    }
                    // No row maps here while the list and the constants stay in step.
                    default: {
                        // DO NOTHING
                    }
                }
            }
        });
    }

    /**
     * Returns false for a null or empty name without asking the PackageManager; otherwise it
     * treats a found PackageInfo as installed and a NameNotFoundException as not installed.
     */
    private boolean isInstallBrotherApp(String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return (packageInfo != null);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openPrinterSettingTool() {
        // If the connection tool package is present it is opened through the view URI from
        // PrinterSettingToolUri; if not, the store listing for that same package id is opened
        // instead.
        if (isInstallBrotherApp("com.obvovan.ptouch.connectiontool") == true) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(PrinterSettingToolUri.createUri());
            startActivity(intent);
        } else {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.obvovan.ptouch.connectiontool");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Label order here must match the INFO_ constants: support, about, agreement, usage, license,
     * then the optional printer setting entry.
     */
    private ArrayList<String> initListData() {
        ArrayList<String> item = new ArrayList<>();
        item.add(getString(R.string.info_support));
        item.add(getString(R.string.info_print_label));
        item.add(getString(R.string.generic_title_end_user_lisence_agreement));
        item.add(getString(R.string.info_usage_information));
        item.add(getString(R.string.info_license));
        // Without this entry the list has five rows, positions 0 to 4, and the printer setting
        // case can never be hit.
        if(PrinterSettingToolUri.support()){
            item.add(getString(R.string.printer_setting_tool));
        }
        return item;
    }

    /**
     * Adapter over the label strings; row i shows the i-th label and reports i as its id.
     */
    class InfoAdapter extends BaseAdapter {
        private Context context;
        private List<String> infoListData;

        public InfoAdapter(Context context, List<String> list) {
            this.context = context;
            infoListData = list;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of a NullPointerException.
            if (infoListData != null) {
                int i = infoListData.size();
                return i;
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            if (infoListData != null) {
                return infoListData.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A fresh row is inflated and its text view cached in a ViewHolder tag; a recycled row
            // reuses that tag, so findViewById runs once per row view.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.info_layout_item, null);
                viewHolder = new ViewHolder();
                viewHolder.infoTextView = view.findViewById(R.id.info_item_txt);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.infoTextView.setText(infoListData.get(i));
            return view;
        }
    }

    class ViewHolder {
        TextView infoTextView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale locale = newConfig.locale;
        // Labels were read for the creation locale, so a different locale closes the screen
        // instead of leaving stale text.
        if(!locale.equals(currentLocale)){
            finish();
        }
    }
}

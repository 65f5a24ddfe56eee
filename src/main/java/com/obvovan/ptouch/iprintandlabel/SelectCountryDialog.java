/*
 * Opens a label purchase page in a browser for the connected printer, asking for the buyer's
 * country only once. startSelectedCountryDialog is the entry point: it records the calling
 * activity in the static mActivity. If no country is saved it shows this dialog; otherwise it goes
 * straight to startBuyLabel. The dialog preselects a country from the device locale and, on OK,
 * saves its code under buylabel_country before starting the purchase. startBuyLabel gathers the
 * country, language, model, paper size, colours and media type into a web address and opens it
 * with ACTION_VIEW.
 */
package com.obvovan.ptouch.iprintandlabel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import com.obvovan.ptouch.iprintandlabel.printersetting.ConnectionManagerInterface;
import com.obvovan.ptouch.iprintandlabel.printersetting.EsPrinterConnectInfo;
import com.obvovan.ptouch.sdk.LabelInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class SelectCountryDialog extends BaseActivityWithoutNfcReader {

	private Button mButtonOK = null;
	private Button mButtonCancel = null;
	/**
	 * Set by startSelectedCountryDialog and read by the OK listener and startBuyLabel, so the
	 * dialog must be opened through that method.
	 */
	static Activity mActivity;
	/**
	 * Country code for the current spinner choice; setCountrySpinner fills it from the locale
	 * before any selection event.
	 */
	private String mCountry = "";

	private View.OnClickListener mListenerOkSelect = new View.OnClickListener() {
		public void onClick(View v) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mActivity);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("buylabel_country", mCountry);
			// commit writes before returning, and startBuyLabel reads this key back immediately.
			ed.commit();
			startBuyLabel(mActivity);
			SelectCountryDialog.this.finish();
		}
	};

	private View.OnClickListener mListenerCancelSelect = new View.OnClickListener() {
		public void onClick(View v) {
			SelectCountryDialog.this.finish();
		}
	};

	private static void startBuyLabel(Activity activity) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String country = sp.getString("buylabel_country", "USA");
		String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
		EsPrinterConnectInfo printerInfo;
		String model=null ;
		String mediaColor = null;
		String mediaSizeStr=null;
		PrinterCom pc;
		printerInfo= ConnectionManagerInterface.getDecodeData(mActivity);
		// Without decoded printer info nothing is opened and no message is shown.
		if (printerInfo != null){
		    model = printerInfo.getModelName();
		    mediaColor = "BlackOnWhite".toString();
		    String mediaSize = sp.getString("paperSize", "0");
		    // paperSize is stored as text and parsed, so a value such as "07" reaches
		    // getPaperSizeName as "7", and a non-numeric value throws NumberFormatException.
		    int mediaSizeInt=Integer.parseInt(mediaSize);
		    String modelName=model.replace("-","_");
		    pc = new PrinterCom(mActivity);
		    mediaSizeStr = pc.getPaperSizeName(modelName,activity.getResources(),String.valueOf(mediaSizeInt));


			String lableColor = sp.getString("labelColor", LabelInfo.LabelColor.UNSUPPORT.toString());
			String fontColor = sp.getString("labelFontColor", LabelInfo.LabelColor.UNSUPPORT.toString());
			// The default BlackOnWhite is replaced only when both colours are stored: font colour
			// X on label colour Y gives XOnY.
			if ((!lableColor.equalsIgnoreCase(LabelInfo.LabelColor.UNSUPPORT.toString())) && (!fontColor.equalsIgnoreCase(LabelInfo.LabelColor.UNSUPPORT.toString())) ) {
				mediaColor = fontColor+"On"+lableColor;
			}

			// valueOf throws IllegalArgumentException when labelColor is not a LabelColor constant
			// name; a colour with no map entry falls back to the UNSUPPORT entry.
			String mediType = com.obvovan.pns.Common.mediaTypeMap.get(LabelInfo.LabelColor.valueOf(lableColor));
			if(mediType==null){
				mediType = com.obvovan.pns.Common.mediaTypeMap.get(LabelInfo.LabelColor.UNSUPPORT);
			}

		    StringBuilder sb1 = new StringBuilder().append("http://update.example/device/redirect.aspx?redirecttype=1&country=");
		    sb1.append(country.toLowerCase(Locale.ENGLISH));
		    sb1.append("&lang=");
		    sb1.append(lang);
			sb1.append("&model=").append(model);
			sb1.append("&os=Android");
			sb1.append("&media_size=").append(mediaSizeStr);
			sb1.append("&media_color=").append(mediaColor);
			sb1.append("&media_type=").append(mediType);
		    String call_url= sb1.toString();

		    Uri uri = Uri.parse(call_url);
		    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
	}

	/**
	 * Once a country is saved, later calls skip the dialog and open the purchase page directly.
	 */
	public synchronized static void startSelectedCountryDialog(Activity activity) {
		mActivity = activity;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(activity);
		String countryCode = sp.getString("buylabel_country", "");
		if (countryCode.isEmpty()) {
			Intent intent = new Intent(activity, SelectCountryDialog.class);
			activity.startActivity(intent);
		} else {
			startBuyLabel(mActivity);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buylabel_select_country);

		// Only OK or Cancel closes the dialog, and Cancel saves nothing.
		setFinishOnTouchOutside(false);
		mButtonOK = (Button) findViewById(R.id.button_font_ok);
		mButtonCancel = (Button) findViewById(R.id.button_font_cancel);

		mButtonOK.setOnClickListener(mListenerOkSelect);
		mButtonCancel.setOnClickListener(mListenerCancelSelect);
		setCountrySpinner();
	}

	/**
	 * The preselected index defaults to the last code. Otherwise it is the first code containing
	 * the locale's country; for example, locale country DE with code entry 2 containing DE selects
	 * index 2.
	 */
	private void setCountrySpinner() {
		String[] COUNTRY2CODE = getResources().getStringArray(
				R.array.country_2code);
		int country_index = COUNTRY2CODE.length - 1;
		Locale l = Locale.getDefault();
		String country = l.getCountry();
		for (int i = 0; i < COUNTRY2CODE.length; i++) {
			if (COUNTRY2CODE[i].indexOf(country) > -1) {
				country_index = i;
				break;
			}
		}
		mCountry = COUNTRY2CODE[country_index];

		Spinner spinner = (Spinner) findViewById(R.id.spinner_countries);

		SelectCountrySpinner address_book_spinner_adapter = new SelectCountrySpinner(
				SelectCountryDialog.this);
		// Names and codes are separate resource arrays matched by position, so both must list
		// countries in the same order.
		ArrayList<String> array2 = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.country_name)));

		address_book_spinner_adapter.setData(array2);
		spinner.setAdapter(address_book_spinner_adapter);
		spinner.setSelection(country_index);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				String[] COUNTRY2CODE = getResources().getStringArray(
						R.array.country_2code);
				// Positions past the end of the code array leave mCountry unchanged.
				if (position < COUNTRY2CODE.length)
					mCountry = COUNTRY2CODE[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}

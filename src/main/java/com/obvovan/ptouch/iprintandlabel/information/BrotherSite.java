/*
 * Builds web URLs for the help pages, the label-purchase page and a page keyed by serial number.
 * Each URL is a fixed base address with query parameters or path segments appended, and the values
 * come from the current device, the default Locale, shared preferences or a print job ticket. The
 * support and Wi-Fi help builders share one fallback: with no current device they use the printer
 * code of QL_710W. Country codes are lower-cased, and an empty country becomes "us".
 * getBuyLabelUrl derives the media size, color and type from the job ticket, and getMediaType with
 * the LabelType enum maps numeric label types and background color names to type names.
 */
package com.obvovan.ptouch.iprintandlabel.information;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.obvovan.ptouch.escloud.MSlocale;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.sdk.lmprinter.MediaInfo;
import com.obvovan.sdk.lmprinter.PrinterModel;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class BrotherSite {
    private static final String REDIRECT_SITE_BASE_URL = "http://update.labelmaker.example/device/redirect.aspx?redirecttype=";
    private static final String FQA_SITE_BASE_URL = "http://support.labelmaker.example/g/d/";
    private static final String FQA_SITE_JPN_URL = "https://faq.labelmaker.example/app/answers/detail/a_id/13471";
    /**
     * Fixed path segment placed right after the FAQ base address in getWifiSettingSupportURL.
     */
    private static final String FQA_SUPPORT_NUM_OTHERS = "d9f8";

    private static final String THANK_YOU_PAGE_BASE_URL = "https://support.labelmaker.example/g/s/sp/appinfo/lm/redirect.html";

    /**
     * Redirect type values appended straight after the redirect base, which already ends with the
     * name of that parameter: the purchase page uses 1 and the support page uses 2.
     */
    private static final String TYPE_BUY_LABEL = "1";
    private static final String TYPE_SUPPORT_SITE = "2";

    /**
     * This is the only parameter that starts with "?", so it has to come first after a base
     * address that has no query of its own; every other parameter starts with "&".
     */
    private static final String PARAM_C_STR = "?c=";
    private static final String PARAM_PROD_STR = "&prod=";
    private static final String PARAM_SN_STR = "&serial=";
    private static final String PARAM_BID_STR = "&bid=";
    private static final String PARAM_COUNTRY = "&country=";
    private static final String PARAM_LANG = "&lang=";
    private static final String PARAM_DEVICE = "&device=";
    private static final String PARAM_OS = "&os=";
    private static final String PARAM_APP_TYPE = "&app=";
    private static final String PARAM_MODEL = "&model=";
    private static final String PARAM_MEDIA_SIZE = "&media_size=";
    private static final String PARAM_MEDIA_COLOR = "&media_color=";
    private static final String PARAM_MEDIA_TYPE = "&media_type=";

    private static final String OS_ANDROID = "Android";
    private static final String APP_TYPE_IPL = "IPL";

    private static final String MEDIA_TYPE_TUBE = "Tube";
    private static final String MEDIA_TYPE_SELF_LAMINATED = "SelfLaminated";
    private static final String MEDIA_TYPE_STENCIL = "Stencil";
    private static final String MEDIA_TYPE_NORMAL = "Normal";
    private static final String MEDIA_TYPE_SATIN = "Satin";
    private static final String MEDIA_TYPE_FABRIC = "Fabric";
    private static final String MEDIA_TYPE_FLEXIBLE = "Flexible";
    private static final String MEDIA_TYPE_PREMIUM = "Premium";
    private static final String MEDIA_TYPE_MASKING = "Masking";

    /**
     * Get support site URL
     *
     * @return URL string
     */
    public static String getSupportURL() {
        // The device is read from the app singleton on each call, so the URL reflects whichever
        // printer is current at that moment.
        final Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        String mPrinterCode = Device.getPrinterCode(PrinterModel.QL_710W);

        if (device != null) {
            mPrinterCode = Device.getPrinterCode(Preconditions.checkNotNull(device.getPrinterModel()));
        }

        // A default locale of en_US gives "us"; a locale with only a language, such as "fr", has
        // an empty country and falls back to "us".
        String locale = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        // If country is unable to retrieve, replace it as "us".
        if (locale.equals("")) {
            locale = "us";
        }
        // Unlike the other builders, this one takes its language from MSlocale rather than from
        // Locale.
        String language = MSlocale.getLanguage();
        StringBuilder builder = new StringBuilder();
        builder.append(REDIRECT_SITE_BASE_URL);
        builder.append(TYPE_SUPPORT_SITE);
        builder.append(PARAM_COUNTRY).append(locale);
        builder.append(PARAM_LANG).append(language);
        builder.append(PARAM_DEVICE).append(mPrinterCode);
        builder.append(PARAM_OS).append(OS_ANDROID);
        // The suffix is declared below this method, but as a compile-time constant it is inlined,
        // so declaration order does not matter. With device code "X1", country us and language en,
        // the query after the base reads
        // "2&country=us&lang=en&device=X1&os=Android&c=0&m=0&y=0&k=0".
        builder.append(SUPPORT_SITE_SUFFIX_URL);
        return builder.toString();
    }

    private static final String SUPPORT_SITE_SUFFIX_URL = "&c=0&m=0&y=0&k=0";

    /**
     * Builds the Wi-Fi help link as path segments rather than query parameters: the base, then the
     * support number, then printer code, language and country.
     */
    public static String getWifiSettingSupportURL() {
        StringBuilder builder = new StringBuilder();
        // The prefix is built before the Japan check, which returns a different fixed URL and
        // discards it.
        builder.append(FQA_SITE_BASE_URL).append(FQA_SUPPORT_NUM_OTHERS);

        final Device device = BrPrintLabelApp.getInstance().getCurrentDevice();
        String mPrinterCode = Device.getPrinterCode(PrinterModel.QL_710W);

        if (device != null) {
            mPrinterCode = Device.getPrinterCode(Preconditions.checkNotNull(device.getPrinterModel()));
        }

        final Locale locale = Locale.getDefault();
        // Locale.equals compares language, country and variant, so only an exact ja_JP default
        // matches; plain "ja" takes the general path.
        if (locale.equals(Locale.JAPAN)) {
            return FQA_SITE_JPN_URL;
        }

        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        // If country is unable to retrieve, replace it as "us".
        if (country.equals("")) {
            country = "us";
        }
        String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        // File.separator is "/" on Android, so a code "X1" with locale de_AT ends the URL with
        // "/X1/de/at".
        builder.append(File.separator).append(mPrinterCode).append(File.separator);
        builder.append(language).append(File.separator);
        builder.append(country);
        return builder.toString();
    }

    /**
     * Build URL for buy label
     *
     * @param jobTicket The print job data for printing
     * @return URL of the buy label page
     */
    static String getBuyLabelUrl(Context context, PrinterJobTicket jobTicket) {
        StringBuilder builder = new StringBuilder();

        //country
        String country = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("buylabel_country", "us").toLowerCase(Locale.ENGLISH);

        //lang
        String lang = Locale.getDefault().getLanguage();

        //model
        String model = jobTicket.getModelName().replace("_", "-");

        //media_size
        String labelColor = jobTicket.getLabelColor();
        String fontColor = jobTicket.getFontColor();
        String mediaSize = jobTicket.getPaperSize().getMmValue();

        String mediaSizeString;
        // PT models keep a space before "mm", so "12mm" becomes "12 mm". Other models first drop
        // all spaces and then join the dimensions, so "62 mm×100 mm" becomes "62mm x 100mm".
        if (model.startsWith("PT")) {
            mediaSizeString = mediaSize.replace("mm", " mm");
            // On the PT path only FL sizes get the multiplication sign (U+00D7) rewritten, so
            // "FL21mm×45mm" becomes "FL21 mm x 45 mm".
            if (mediaSizeString.startsWith("FL")) {
                mediaSizeString = mediaSizeString.replace("mm" + "\u00D7", "mm" + " x ");
            }
        } else {
            mediaSizeString = mediaSize.replace(" ", "").replace("mm" + "\u00D7", "mm" + " x ");
        }

        //media_type
        String mediaTypeString = getMediaType(labelColor, jobTicket.getLabelType());

        //media_color
        String backgroundColor = labelColor.substring(0, 1).toUpperCase() + labelColor.substring(1).toLowerCase();
        String letterColor = fontColor.substring(0, 1).toUpperCase() + fontColor.substring(1).toLowerCase();

        String mediaColorString;

        // The comparison uses the raw label color from before title-casing. A stencil background
        // is written as "Stencil", giving "BlackOnStencil"; otherwise black on white gives
        // "BlackOnWhite".
        if (MediaInfo.BackgroundColor.StencilWhite.name().equals(labelColor)) {
            mediaColorString = letterColor + "OnStencil";
        } else {
            mediaColorString = letterColor + "On" + backgroundColor;
        }

        builder.append(REDIRECT_SITE_BASE_URL);
        builder.append(TYPE_BUY_LABEL);
        builder.append(PARAM_COUNTRY).append(country);
        builder.append(PARAM_LANG).append(lang);
        builder.append(PARAM_MODEL).append(model);
        builder.append(PARAM_OS).append(OS_ANDROID);
        builder.append(PARAM_APP_TYPE).append(APP_TYPE_IPL);
        builder.append(PARAM_MEDIA_SIZE).append(mediaSizeString);
        builder.append(PARAM_MEDIA_COLOR).append(mediaColorString);
        builder.append(PARAM_MEDIA_TYPE).append(mediaTypeString);
        return builder.toString();
    }

    public static String getThankYouPageURL(String serialNumber, String model, Context context) {
        String country = Locale.getDefault().getCountry().toLowerCase(Locale.ENGLISH);
        if (country.equals("")) {
            country = "us";
        }
        String language = Locale.getDefault().getLanguage();

        String appCode = "iprintlabel";
        String model_code = model.replace("_", "-");

        //client IDを取得。Newインストールの場合、保存されてないから、新しいIDにしまう。
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String client_id = preferences.getString("LOG_CLIENT_ID_KEY", null);

        if (client_id == null) {
            client_id = UUID.randomUUID().toString();
            preferences.edit().putString("LOG_CLIENT_ID_KEY", client_id).apply();
        }

        StringBuilder urlString = new StringBuilder();
        urlString.append(THANK_YOU_PAGE_BASE_URL)
                .append(PARAM_C_STR).append(country)
                .append(PARAM_LANG).append(language)
                .append(PARAM_PROD_STR).append(model_code)
                .append(PARAM_SN_STR).append(serialNumber)
                .append(PARAM_BID_STR).append(client_id)
                .append(PARAM_APP_TYPE).append(appCode);

        return urlString.toString();
    }

    /**
     * The label-type checks win over the color checks, so label type 21 with a TubeWhite
     * background returns Satin. After that, exact enum-name matches are tried, then any color
     * containing "PREMIUM", then MaskingOthers, and Normal otherwise. bgColor must be non-null
     * when no label type matches, because contains is called on it.
     */
    private static String getMediaType(String bgColor, final int labelType) {
        if (LabelType.Satin.isMatchLabelType(labelType)) {
            return MEDIA_TYPE_SATIN;
        } else if (LabelType.Fabric.isMatchLabelType(labelType)) {
            return MEDIA_TYPE_FABRIC;
        } else if (LabelType.Flexible.isMatchLabelType(labelType)) {
            return MEDIA_TYPE_FLEXIBLE;
        } else {
            if (MediaInfo.BackgroundColor.TubeWhite.name().equals(bgColor)) {
                return MEDIA_TYPE_TUBE;
            } else if (MediaInfo.BackgroundColor.SelfLaminatedWhite.name().equals(bgColor)) {
                return MEDIA_TYPE_SELF_LAMINATED;
            } else if (MediaInfo.BackgroundColor.StencilWhite.name().equals(bgColor)) {
                return MEDIA_TYPE_STENCIL;
            } else if (bgColor.contains(PREMIUM)) {
                return MEDIA_TYPE_PREMIUM;
            } else if (MediaInfo.BackgroundColor.MaskingOthers.name().equals(bgColor)) {
                return MEDIA_TYPE_MASKING;
            } else {
                return MEDIA_TYPE_NORMAL;
            }
        }
    }

    private static final String PREMIUM = "PREMIUM";

    /**
     * Fabric, Flexible and Satin each match one fixed integer (4, 20 and 21). Normal matches every
     * other value because it is defined as none of the three.
     */
    enum LabelType {
        Normal {
            @Override
            public boolean isMatchLabelType(final int labelType) {
                // Normal refers to constants declared after it; this works because the references
                // are resolved when the method runs, after all constants exist.
                return !Fabric.isMatchLabelType(labelType) && !Flexible.isMatchLabelType(labelType) && !Satin.isMatchLabelType(labelType);
            }
        },
        Fabric {
            @Override
            public boolean isMatchLabelType(final int labelType) {
                return labelType == 4;
            }
        },
        Flexible {
            @Override
            public boolean isMatchLabelType(final int labelType) {
                return labelType == 20;
            }
        },
        Satin {
            @Override
            public boolean isMatchLabelType(final int labelType) {
                return labelType == 21;
            }
        };

        public abstract boolean isMatchLabelType(final int labelType);
    }

    private static final String APP_TYPE_IPL_NAME = "iprintlabel";

}

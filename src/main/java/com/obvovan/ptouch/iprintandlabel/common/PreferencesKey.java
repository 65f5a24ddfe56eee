/*
 * Holds the string constants the app uses as preference names and keys. Each constant is only a
 * string literal, so changing a literal changes every lookup made through that constant.
 */
package com.obvovan.ptouch.iprintandlabel.common;

public class PreferencesKey {
    public static final String UNIT_KEY = "unit_key";										// ユーザが選択した単位

    public static final String UNIT_BRE_KEY = "unit_bre_key";

    public static final String APP_VER = "appver";											// アプリバージョン

    public static final String SHOW_WELCOME_KEY = "show_welcome_key";						// 初期画面のWelcomeダイアログ表示抑止フラグ

    /**
     * Several constants come in pairs: a plain name alongside a *_KEY string, such as show_welcome
     * with show_welcome_key. The two strings of a pair differ and are not interchangeable.
     */
    public static final String SHOW_WELCOME_NAME = "show_welcome";

    public static final String WIFI_SETTING_LOG = "wifi_setting_log";

    public static final String WIFI_SETTING_LOG_KEY = "wifi_setting_log_key";

    public static final String REVIEW_DIALOG_PRT_NAME = "review_dialog";

    public static final String REVIEW_DIALOG_SHOW_COUNT_KEY = "review_dialog_show_key";

    public static final String SEARCH_CONTENT = "search_content";

    public static final String SEARCH_CONTENT_KEY = "search_content_key";

    public static final String SEARCH_HISTORY_LIST = "search_history_list";

    public static final String SEARCH_HISTORY_LIST_KEY = "search_history_list_key";

    public static final String TEXT_FONT_NAME_KEY = "text_font_name_key";					// ユーザが選択したTEXTフォント名

    public static final String DATETIME_FONT_NAME_KEY = "datetime_font_name_key";			// ユーザが選択したDATETIMEフォント名

    public static final String BUYLABEL_COUNTRY_KEY = "buylabel_country";
}

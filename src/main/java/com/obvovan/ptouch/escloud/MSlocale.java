/*
 * Maps the default Locale to service-side codes: a prioritized list of content-query language
 * codes, a three-letter country code and a single ticket language code. Each getter fills its own
 * static lookup map on its first call and reuses it afterwards. It then reads Locale.getDefault()
 * at call time, so a changed default locale takes effect on the next call without rebuilding
 * anything. The three getters share no state besides their maps and can be called in any order.
 * Unmatched locales fall back to "ENG" for the languages and "USA" for the country.
 */
package com.obvovan.ptouch.escloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Provides locale-dependent information.
 */
public class MSlocale
{
    /**
     * Keys are hyphen-joined "language", "language-country" or "language-script-country" tags and
     * values are content-query codes; null until getContentsQueryLanguages first runs.
     */
    private static Map<String, String> sLocaleToContentsQueryLanguageMap;
    /**
     * Two-letter country code to three-letter code; null until getCountry first runs.
     */
    private static Map<String, String> sLocaleToCountryMap;
    /**
     * Language code to a map of country code to ticket language code; null until getLanguage first
     * fills it through put.
     */
    private static Map<String, Map<String, String>> sLocaleToGengoMap;

    /**
     * Always the last element of the array returned by getContentsQueryLanguages, and the fallback
     * when the bare language has no entry.
     */
    private static final String DEFAULT_LANGUAGE = "ENG";

    /**
     * Gets the prioritized language list for content query.
     *
     * @return the language list
     */
    public static String[] getContentsQueryLanguages()
    {
        if (sLocaleToContentsQueryLanguageMap == null)
        {
            sLocaleToContentsQueryLanguageMap = new HashMap<>();
            // Arabic
            sLocaleToContentsQueryLanguageMap.put("ar", "ARA");
            // Bulgarian
            sLocaleToContentsQueryLanguageMap.put("bg", "BGR");
            // Chinese (simplified)
            sLocaleToContentsQueryLanguageMap.put("zh-CN", "CHS");
            sLocaleToContentsQueryLanguageMap.put("zh-SG", "CHS");
            // Chinese (traditional)
            sLocaleToContentsQueryLanguageMap.put("zh", "CHT");
            // Keys with a script part are matched only by the three-part lookup further down,
            // which can hit only when the default locale carries a script.
            sLocaleToContentsQueryLanguageMap.put("zh-Hans-HK", "CHS"); // Simplified 香港漢字
            sLocaleToContentsQueryLanguageMap.put("zh-Hans-MO", "CHS"); // 澳門簡體字
            sLocaleToContentsQueryLanguageMap.put("zh-Hans-CN", "CHS"); // 简体中文
            sLocaleToContentsQueryLanguageMap.put("zh-Hans-SG", "CHS"); // 简体中文
            sLocaleToContentsQueryLanguageMap.put("zh-Hant-HK", "CHT"); // 繁體中文
            sLocaleToContentsQueryLanguageMap.put("zh-Hant-TW", "CHT"); // 繁體中文
            sLocaleToContentsQueryLanguageMap.put("zh-Hant-MO", "CHT"); // 繁體中文
            // Croatian
            sLocaleToContentsQueryLanguageMap.put("hr", "HRV");
            // Czech
            sLocaleToContentsQueryLanguageMap.put("cs", "CSY");
            // Danish
            sLocaleToContentsQueryLanguageMap.put("da", "DAN");
            // Dutch
            sLocaleToContentsQueryLanguageMap.put("nl", "NLD");
            // English (Australia)
            sLocaleToContentsQueryLanguageMap.put("en-AU", "ENA");
            // English (UK)
            sLocaleToContentsQueryLanguageMap.put("en", "ENG");
            // English (US)
            sLocaleToContentsQueryLanguageMap.put("en-US", "ENU");
            // Finnish
            sLocaleToContentsQueryLanguageMap.put("fi", "FIN");
            // French (France)
            sLocaleToContentsQueryLanguageMap.put("fr", "FRA");
            // French (Canada)
            sLocaleToContentsQueryLanguageMap.put("fr-CA", "FRC");
            // German
            sLocaleToContentsQueryLanguageMap.put("de", "DEU");
            // Hungarian
            sLocaleToContentsQueryLanguageMap.put("hu", "HUN");
            // Hebrew
            sLocaleToContentsQueryLanguageMap.put("he", "HEB");
            // Italian
            sLocaleToContentsQueryLanguageMap.put("it", "ITA");
            // Japanese
            sLocaleToContentsQueryLanguageMap.put("ja", "JPN");
            // Korean
            sLocaleToContentsQueryLanguageMap.put("ko", "KOR");
            // Norwegian
            sLocaleToContentsQueryLanguageMap.put("nb", "NOR");
            // Polish
            sLocaleToContentsQueryLanguageMap.put("pl", "PLK");
            // Portuguese (Brazilian)
            sLocaleToContentsQueryLanguageMap.put("pt", "PTB");
            // Portuguese (Portugal)
            sLocaleToContentsQueryLanguageMap.put("pt-PT", "PTG");
            // Romanian
            sLocaleToContentsQueryLanguageMap.put("ro", "ROM");
            // Russian
            sLocaleToContentsQueryLanguageMap.put("ru", "RUS");
            // Slovak
            sLocaleToContentsQueryLanguageMap.put("sk", "SKY");
            // Slovenian
            sLocaleToContentsQueryLanguageMap.put("sl", "SLV");
            // Spanish (Mexico)
            sLocaleToContentsQueryLanguageMap.put("es", "ESM");
            // Spanish (Spain)
            sLocaleToContentsQueryLanguageMap.put("es-ES", "ESP");
            // Swedish
            sLocaleToContentsQueryLanguageMap.put("sv", "SVE");
            // Thai
            sLocaleToContentsQueryLanguageMap.put("th", "THA");
            // Turkish
            sLocaleToContentsQueryLanguageMap.put("tr", "TRK");
            // Vietnamese
            sLocaleToContentsQueryLanguageMap.put("vi", "VIT");
        }

        // The locale is read on every call, after the map is built, so only the map is cached.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();

        List<String> result = new ArrayList<>();
        // getScript returns an empty string when the locale has no script, so fullLocale becomes
        // e.g. "en--US", which matches no key and adds nothing.
        String script = locale.getScript();
        String fullLocale = language + "-" + script + "-" + country;
        // Lookups go from most to least specific, the list keeps that order, and matches are not
        // deduplicated. For zh_Hant_TW, "zh-Hant-TW" gives CHT, "zh-TW" gives nothing and "zh"
        // gives CHT, so the result is [CHT, CHT, ENG].
        String value = sLocaleToContentsQueryLanguageMap.get(fullLocale);
        if (value != null)
        {
            result.add(value);
        }
        // For zh_CN this yields CHS and the later bare "zh" lookup yields CHT, giving [CHS, CHT,
        // ENG], so the simplified code comes before the traditional one.
        String languageLocale = language + "-" + country;
        value = sLocaleToContentsQueryLanguageMap.get(languageLocale);
        if (value != null)
        {
            result.add(value);
        }
        // The bare-language lookup always adds one element, so the list is never empty before the
        // reordering below.
        value = sLocaleToContentsQueryLanguageMap.get(language);
        if (value == null)
        {
            value = DEFAULT_LANGUAGE;
        }
        result.add(value);

        // move default to the end
        result.remove(DEFAULT_LANGUAGE);
        // remove drops only the first ENG, and at most one can be present because "en" is the only
        // key mapping to it. For en_US, [ENU, ENG] stays [ENU, ENG]; for en_GB, [ENG] becomes []
        // and then [ENG] again; a language with no entry gives [ENG].
        result.add(DEFAULT_LANGUAGE);

        // The array always has at least one element, and its last element is always ENG.
        String[] finalResult = result.toArray(new String[0]);
        return finalResult;
    }

    /**
     * Gets the country code for commerce.
     *
     * @return the country code
     */
    public static String getCountry()
    {
        // Built once; later calls go straight to the lookup below.
        if (sLocaleToCountryMap == null)
        {
            sLocaleToCountryMap = new HashMap<>();
            sLocaleToCountryMap.put("AE", "ARE"); // إمارات عربية متحدة
            sLocaleToCountryMap.put("AR", "ARG"); // Argentina
            sLocaleToCountryMap.put("AT", "AUT"); // Österreich
            sLocaleToCountryMap.put("AU", "AUS"); // Australia
            sLocaleToCountryMap.put("BE", "BEL"); // België
            sLocaleToCountryMap.put("BG", "BGR"); // България
            sLocaleToCountryMap.put("BR", "BRA"); // Brasil
            sLocaleToCountryMap.put("BY", "BLR"); // Беларусь
            sLocaleToCountryMap.put("CA", "CAN"); // Canada
            sLocaleToCountryMap.put("CH", "CHE"); // Schweiz
            sLocaleToCountryMap.put("CL", "CHL"); // Chile
            sLocaleToCountryMap.put("CN", "CHN"); // 中国
            sLocaleToCountryMap.put("CZ", "CZE"); // Česká republika
            sLocaleToCountryMap.put("DE", "DEU"); // Deutschland
            sLocaleToCountryMap.put("DK", "DNK"); // Danmark
            sLocaleToCountryMap.put("ES", "ESP"); // España
            sLocaleToCountryMap.put("FI", "FIN"); // Finland
            sLocaleToCountryMap.put("FR", "FRA"); // France
            sLocaleToCountryMap.put("GB", "GBR"); // United Kingdom
            sLocaleToCountryMap.put("GR", "GRC"); // Eλλάδα
            sLocaleToCountryMap.put("HK", "HKG"); // 香港 中文
            sLocaleToCountryMap.put("HR", "HRV"); // Hrvatska
            sLocaleToCountryMap.put("HU", "HUN"); // Magyarország
            sLocaleToCountryMap.put("ID", "IDN"); // Indonesia
            sLocaleToCountryMap.put("IE", "IRL"); // Ireland
            sLocaleToCountryMap.put("IL", "ISR"); // ישראל
            sLocaleToCountryMap.put("IN", "IND"); // India
            sLocaleToCountryMap.put("IR", "IRN"); // ايران
            sLocaleToCountryMap.put("IT", "ITA"); // Italia
            sLocaleToCountryMap.put("JP", "JPN"); // 日本
            sLocaleToCountryMap.put("KR", "KOR"); // 한국
            sLocaleToCountryMap.put("LT", "LTU"); // Lietuva
            sLocaleToCountryMap.put("LU", "LUX"); // Luxemburg
            sLocaleToCountryMap.put("LV", "LVA"); // Latvija
            sLocaleToCountryMap.put("MO", "MAC"); // Makao 中文
            sLocaleToCountryMap.put("MX", "MEX"); // México
            sLocaleToCountryMap.put("MY", "MYS"); // Malaysia
            sLocaleToCountryMap.put("NL", "NLD"); // Nederland
            sLocaleToCountryMap.put("NO", "NOR"); // Norge
            sLocaleToCountryMap.put("NZ", "NZL"); // New Zealand
            sLocaleToCountryMap.put("PH", "PHL"); // Phillipines
            sLocaleToCountryMap.put("PL", "POL"); // Polska
            sLocaleToCountryMap.put("PT", "PRT"); // Portugal
            sLocaleToCountryMap.put("RO", "ROM"); // România
            sLocaleToCountryMap.put("RU", "RUS"); // Россия
            sLocaleToCountryMap.put("SA", "SAU"); // العربية السعودية
            sLocaleToCountryMap.put("SE", "SWE"); // Sverige
            sLocaleToCountryMap.put("SG", "SGP"); // Singapore 中文
            sLocaleToCountryMap.put("SI", "SVN"); // Slovenija
            sLocaleToCountryMap.put("SK", "SVK"); // Slovensko
            sLocaleToCountryMap.put("TH", "THA"); // ไทย
            sLocaleToCountryMap.put("TR", "TUR"); // Türkiye
            sLocaleToCountryMap.put("TW", "TWN"); // 台灣 (中文)
            sLocaleToCountryMap.put("US", "USA"); // United States
            sLocaleToCountryMap.put("VN", "VNM"); // Việt Nam
            sLocaleToCountryMap.put("ZA", "ZAF"); // South Africa
        }

        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // Only the country part of the default locale is used and the language is ignored, so
        // fr_CA and en_CA both give "CAN".
        String value = sLocaleToCountryMap.get(country);
        // An empty country, as in a language-only locale, or one missing from the map, such as
        // "EG", yields the fallback.
        if (value == null)
        {
            value = "USA";
        }
        return value;
    }

    /**
     * Gets the language for ticket.
     *
     * @return the language
     */
    public static String getLanguage()
    {
        // The map is built through put, which writes into sLocaleToGengoMap, so the assignment on
        // the next line must come before the first put call.
        if (sLocaleToGengoMap == null)
        {
            sLocaleToGengoMap = new HashMap<>();
            // Arguments after the language are country/code pairs; listing a language a second
            // time would replace its earlier inner map.
            put("af", "ZA", "AFK"); // Afrikaans
            put("ar", "AE", "ARU", "SA", "ARA"); // Arabic
            put("be", "BY", "BEL"); // Belarusian
            put("bg", "BG", "BGR"); // Bulgarian
            put("bn", "IN", "BNG"); // Bengali
            put("ca", "ES", "CAT"); // Catalan
            put("cs", "CZ", "CSY"); // Czech
            put("cy", "GB", "CYM"); // Welsh
            put("da", "DK", "DAN"); // Danish
            put("de", "AT", "DEA", "CH", "DES", "DE", "DEU", "LU", "DEL"); // German
            put("el", "GR", "ELL"); // Greek
            put("en", "AU", "ENA", "CA", "ENC", "GB", "ENG", "NZ", "ENZ", "PH", "ENP", "US", "ENU", "ZA", "ENS"); // English
            put("es", "AR", "ESS", "CL", "ESL", "ES", "ESN", "MX", "ESM"); // Spanish
            put("eu", "ES", "EUQ"); // Basque
            put("fa", "IR", "FAR"); // Persian
            put("fi", "FI", "FIN"); // Finnish
            put("fr", "BE", "FRB", "CA", "FRC", "CH", "FRS", "FR", "FRA", "LU", "FRL"); // French
            put("ga", "IE", "ENI"); // Irish
            put("gl", "ES", "GLC"); // Galician
            put("gu", "IN", "GUJ"); // Gujarati
            put("he", "IL", "HEB"); // Hebrew
            put("hi", "IN", "HIN"); // Hindi
            put("hr", "HR", "HRV"); // Croatian
            put("hu", "HU", "HUN"); // Hungarian
            put("id", "ID", "IND"); // Indonesian
            put("it", "IT", "ITA"); // Italian
            put("ja", "JP", "JPN"); // Japanese
            put("ko", "KR", "KOR"); // Korean
            put("lt", "LT", "LTH"); // Lithuanian
            put("lv", "LV", "LVI"); // Latvian
            put("ml", "IN", "MYM"); // Malayalam
            put("mr", "IN", "MAR"); // Marathi
            put("ms", "MY", "MSL"); // Malay
            put("nb", "NO", "NOR"); // Norwegian (Bokmal)
            put("nl", "BE", "NLB", "NL", "NLD"); // Dutch
            put("nn", "NO", "NON"); // Norwegian (Nynorsk)
            put("pa", "IN", "PAN"); // Punjabi
            put("pl", "PL", "PLK"); // Polish
            put("pt", "BR", "PTB", "PT", "PTG"); // Portuguese
            put("ro", "RO", "ROM"); // Romanian
            put("ru", "RU", "RUS"); // Russian
            put("sk", "SK", "SKY"); // Slovak
            put("sl", "SI", "SLV"); // Slovenian
            put("sv", "FI", "SVF", "SE", "SVE"); // Swedish
            put("ta", "IN", "TAM"); // Tamil
            put("te", "IN", "TEL"); // Telugu
            put("th", "TH", "THA"); // Thai
            put("tr", "TR", "TRK"); // Turkish
            put("vi", "VN", "VIT"); // Vietnamese
            put("zh", "CN", "CHS", "HK", "ZHH", "MO", "ZHM", "SG", "ZHI", "TW", "CHT"); // Chinese
        }

        Locale locale = Locale.getDefault();
        // Lookup is two-level: language first, then country within that language. For de_CH the
        // inner map of "de" gives "DES"; for pt_BR it gives "PTB".
        Map<String, String> gengos = sLocaleToGengoMap.get(locale.getLanguage());
        if (gengos != null)
        {
            String value = gengos.get(locale.getCountry());
            // Languages with a single pair, such as "ja" or "ga", return that code for any
            // country, including an empty one. Otherwise the fallback key is the first one in the
            // inner HashMap's iteration order, which need not be the first pair passed to put. For
            // en_IE, any of the seven "en" codes can come back.
            if (value == null)
            {
                // if given country is not found then return first one.
                value = gengos.get(gengos.keySet().toArray()[0]);
            }
            return value;
        }
        // return default
        return "ENG";
    }

    /**
     * Stores a fresh inner map under language, replacing any earlier one. key_values must
     * alternate country and code and have an even length; with an odd length the last index i + 1
     * runs past the array and throws ArrayIndexOutOfBoundsException. A repeated country within one
     * call keeps the later code.
     */
    private static void put(String language, String ... key_values)
    {
        Map<String, String> tmp = new HashMap<>();
        // Steps by two so key_values[i] is a country and key_values[i + 1] its code; ("ar", "AE",
        // "ARU", "SA", "ARA") stores AE→ARU and SA→ARA.
        for (int i = 0; i < key_values.length; i += 2)
        {
            tmp.put(key_values[i], key_values[i + 1]);
        }
        sLocaleToGengoMap.put(language, tmp);
    }
}

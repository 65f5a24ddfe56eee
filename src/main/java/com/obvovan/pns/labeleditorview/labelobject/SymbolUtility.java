/*
 * Holds a fixed catalogue of dingbat symbols, built once by a static initializer when the class
 * loads. Each symbol is a SymbolObject made from a font-file character code and the key of the
 * font file that holds its glyph, and the symbols are grouped into small lists.
 * getSymbolObjectList gathers those lists under nine string category keys. getSymbolTitleIds
 * returns string resource ids under the same keys and in the same order, so position k in one
 * matches position k in the other. getSymbolInWhichCategory and getSymbolInWhichType walk that
 * structure to find where a code and file pair sits, while two maps and two arithmetic helpers
 * translate font names and codes.
 */
package com.obvovan.pns.labeleditorview.labelobject;

import com.obvovan.pns.labeleditorview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so the catalogue lists, the two maps and the tab array are shared by all
 * callers in the process, and a change made through any reference is seen by all of them.
 */
public class SymbolUtility {

    /**
     * Display name of the first font. It is a key of SYMBOL_NAMETOFILE and the value that
     * SYMBOL_FILETONAME returns for PT_DINGBATS1_FILE.
     */
    public static final String PT_DINGBATS1 = "PT Dingbats 1";
    /**
     * File key of the first font. SymbolObject entries store one of the four *_FILE keys, and the
     * search methods compare it with equals, so callers must pass this exact key and not the
     * display name.
     */
    public static final String PT_DINGBATS1_FILE = "ptmdingbats1";
    /**
     * Second display name, linked to PT_DINGBATS2_FILE in both maps by the static initializer.
     */
    public static final String PT_DINGBATS2 = "PT Dingbats 2";
    /**
     * File key used by most entries in the sign, shape, constellation and animal lists. Pairing it
     * with a code picks a glyph different from the same code in the other files.
     */
    public static final String PT_DINGBATS2_FILE = "ptmdingbats2";
    /**
     * Third display name, linked to PT_DINGBATS3_FILE in both maps.
     */
    public static final String PT_DINGBATS3 = "PT Dingbats 3";
    /**
     * File key used by most tool, icon and vehicle entries below. The same codes with other file
     * keys are separate symbols.
     */
    public static final String PT_DINGBATS3_FILE = "ptmdingbats3";
    /**
     * Fourth display name, linked to PT_DINGBATS4_FILE in both maps.
     */
    public static final String PT_DINGBATS4 = "PT Dingbats 4";
    /**
     * File key used by the graphic text list and by scattered entries in other lists.
     */
    public static final String PT_DINGBATS4_FILE = "ptmdingbats4";

    /**
     * Offset of the symbol codes in the "*.otf" font files (0xf000).
     * A file code x is converted to the symbol code x - 0xf000,
     * so the file code 61441 becomes the symbol code 1.
     */
    public static final int SYMOL_OTF_VALUE = 61440;

    /**
     * Frame category.
     */

    public static final int[] FRAME_CATEGORY =
            {R.string.frame_simple
                    , R.string.frame_wave
                    , R.string.frame_decoration1
                    , R.string.frame_decoration2};


    /**
     * Maps display name to file key and is filled with four pairs in the static block. The field
     * is final but the HashMap is mutable, so a put from other code changes the lookup for every
     * user. get on a name that is not one of the four returns null.
     */
    public static final Map<String, String> SYMBOL_NAMETOFILE = new HashMap<>();
    /**
     * Inverse of SYMBOL_NAMETOFILE, built from the same four pairs with keys and values swapped.
     * For each of the four fonts, a name looked up in one map and then the other returns the
     * starting string.
     */
    public static final Map<String, String> SYMBOL_FILETONAME = new HashMap<>();

    /**
     * OFFICE UTILITY
     */
    private static List<Object> toolOfficeSymbols = new ArrayList<>();
    /**
     * Second list of the "office" category. Its position in getSymbolObjectList is 1, so a match
     * here makes getSymbolInWhichType return 1.
     */
    private static List<Object> dateSymbols = new ArrayList<>();
    /**
     * IT AUDIO
     */
    private static List<Object> itSymbols = new ArrayList<>();
    /**
     * Second list of the "it" category (type 1). itSymbols, declared just above, is type 0.
     */
    private static List<Object> audioSymbols = new ArrayList<>();
    /**
     * Third list of the "it" category (type 2), paired by position with the R.string.symbol_icon
     * title.
     */
    private static List<Object> iconSymbols = new ArrayList<>();
    /**
     * TOOL FACILITIES
     */
    private static List<Object> toolEquSymbols = new ArrayList<>();
    /**
     * Second list of the "tool" category (type 1). toolEquSymbols is type 0.
     */
    private static List<Object> toolMedSymbols = new ArrayList<>();
    /**
     * SIGN
     */
    private static List<Object> facilitiesSymbols = new ArrayList<>();
    /**
     * Second list of the "sign" category (type 1). facilitiesSymbols is type 0.
     */
    private static List<Object> markSymbols = new ArrayList<>();
    /**
     * Third list of the "sign" category (type 2).
     */
    private static List<Object> handSignSymbols = new ArrayList<>();
    /**
     * SYMBOLS
     */
    private static List<Object> graphicSymbols = new ArrayList<>();
    /**
     * Second list of the "shape" category (type 1), after graphicSymbols at type 0. These lists go
     * under the key "shape", not under the heading word shown above.
     */
    private static List<Object> vectorSymbols = new ArrayList<>();
    /**
     * Type 2 of "shape". Every entry added to it uses the fourth font file.
     */
    private static List<Object> graphicTextSymbols = new ArrayList<>();
    /**
     * Type 3 of "shape".
     */
    private static List<Object> constellationSymbols = new ArrayList<>();
    /**
     * Type 4 of "shape".
     */
    private static List<Object> electricalMarkSymbols = new ArrayList<>();
    /**
     * Type 5 of "shape", the last of the six lists in that category.
     */
    private static List<Object> otherSymbols = new ArrayList<>();
    /**
     * SIGN AND EVENTS
     */
    private static List<Object> alertSymbols = new ArrayList<>();
    /**
     * Second list of the "event" category (type 1). alertSymbols is type 0.
     */
    private static List<Object> eventSymbols = new ArrayList<>();
    /**
     * Third list of the "event" category (type 2).
     */
    private static List<Object> partySymbols = new ArrayList<>();
    /**
     * ACTIVITY AND SPORTS
     */
    private static List<Object> sportsSymbols = new ArrayList<>();
    /**
     * getSymbolObjectList adds this list first under "activity", so it is type 0 and sportsSymbols
     * above is type 1, the reverse of the declaration order here. getSymbolTitleIds puts the hobby
     * title first to keep the two in step.
     */
    private static List<Object> hobbySymbols = new ArrayList<>();
    /**
     * CREATURE
     */
    private static List<Object> figureSymbols = new ArrayList<>();
    /**
     * Second list of the "creature" category (type 1). figureSymbols is type 0.
     */
    private static List<Object> animalSymbols = new ArrayList<>();
    /**
     * Type 2 of "creature".
     */
    private static List<Object> insectsSymbols = new ArrayList<>();
    /**
     * Type 3 of "creature".
     */
    private static List<Object> naturalSymbols = new ArrayList<>();
    /**
     * Type 4 of "creature", the last of its five lists.
     */
    private static List<Object> weatherSymbols = new ArrayList<>();
    /**
     * OBJECT
     */
    private static List<Object> foodSymbols = new ArrayList<>();
    /**
     * Second list of the "object" category (type 1). foodSymbols is type 0.
     */
    private static List<Object> vehicleSymbols = new ArrayList<>();
    /**
     * Third list of the "object" category (type 2).
     */
    private static List<Object> buildingSymbols = new ArrayList<>();


    static {
        // Runs once when the class is initialized, so the lists are full before any static method
        // here can run. The two maps are filled first, then each list gets its entries in the
        // order the search methods will walk them.
        SYMBOL_NAMETOFILE.put(PT_DINGBATS1, PT_DINGBATS1_FILE);
        SYMBOL_NAMETOFILE.put(PT_DINGBATS2, PT_DINGBATS2_FILE);
        SYMBOL_NAMETOFILE.put(PT_DINGBATS3, PT_DINGBATS3_FILE);
        SYMBOL_NAMETOFILE.put(PT_DINGBATS4, PT_DINGBATS4_FILE);

        // Same four pairs in the reverse direction. Editing a pair in one group without the other
        // breaks the round trip between the maps.
        SYMBOL_FILETONAME.put(PT_DINGBATS1_FILE, PT_DINGBATS1);
        SYMBOL_FILETONAME.put(PT_DINGBATS2_FILE, PT_DINGBATS2);
        SYMBOL_FILETONAME.put(PT_DINGBATS3_FILE, PT_DINGBATS3);
        SYMBOL_FILETONAME.put(PT_DINGBATS4_FILE, PT_DINGBATS4);

        /**
         * OFFICE UTILITY
         */
        // Common Tools
        toolOfficeSymbols.add(new SymbolObject(61533, PT_DINGBATS3_FILE));
        // Each entry pairs a code above SYMOL_OTF_VALUE with the file key holding its glyph.
        // fileIdToSymbolCode turns this 61537 into 97. Only the code and file together identify a
        // symbol: 61529 appears here with PT_DINGBATS1_FILE and later in this list with
        // PT_DINGBATS3_FILE.
        toolOfficeSymbols.add(new SymbolObject(61537, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61539, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61528, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61532, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61535, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61525, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61534, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61505, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61529, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61506, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61490, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61491, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61489, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61510, PT_DINGBATS3_FILE));
        // Desktop 1
        toolOfficeSymbols.add(new SymbolObject(61543, PT_DINGBATS1_FILE));
        // The Desktop entries go into the same toolOfficeSymbols list as Common Tools. The section
        // comments only group lines and create no list boundary, so any of them reports type 0
        // within "office".
        toolOfficeSymbols.add(new SymbolObject(61544, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61545, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61546, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61547, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61540, PT_DINGBATS1_FILE));
        toolOfficeSymbols.add(new SymbolObject(61500, PT_DINGBATS3_FILE));
        // Same code as an earlier Common Tools entry but in the third file. The location equals
        // check treats it as a distinct symbol.
        toolOfficeSymbols.add(new SymbolObject(61529, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61530, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61528, PT_DINGBATS3_FILE));
        toolOfficeSymbols.add(new SymbolObject(61507, PT_DINGBATS3_FILE));
        // Desktop 2
        toolOfficeSymbols.add(new SymbolObject(61667, PT_DINGBATS2_FILE));
        //Date
        dateSymbols.add((new SymbolObject(61602, PT_DINGBATS2_FILE)));
        // dateSymbols is walked after toolOfficeSymbols, so a pair found here gives type 1 for
        // "office". Its first entry is added with extra parentheses, which has the same effect as
        // the plain form.
        dateSymbols.add(new SymbolObject(61603, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61604, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61605, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61606, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61608, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61609, PT_DINGBATS2_FILE));
        // One list may mix file keys. This entry comes from the third file while its neighbours
        // use the second.
        dateSymbols.add(new SymbolObject(61494, PT_DINGBATS3_FILE));
        dateSymbols.add(new SymbolObject(61610, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61611, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61607, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61501, PT_DINGBATS3_FILE));
        dateSymbols.add(new SymbolObject(61502, PT_DINGBATS3_FILE));
        dateSymbols.add(new SymbolObject(61503, PT_DINGBATS3_FILE));
        // Entry from the fourth file. 61510 is also in toolOfficeSymbols with PT_DINGBATS3_FILE,
        // which is a different pair and is found in the other list.
        dateSymbols.add(new SymbolObject(61510, PT_DINGBATS4_FILE));
        dateSymbols.add(new SymbolObject(61511, PT_DINGBATS4_FILE));
        dateSymbols.add(new SymbolObject(61512, PT_DINGBATS4_FILE));
        dateSymbols.add(new SymbolObject(61513, PT_DINGBATS4_FILE));
        dateSymbols.add(new SymbolObject(61561, PT_DINGBATS2_FILE));
        dateSymbols.add(new SymbolObject(61562, PT_DINGBATS2_FILE));

        /** IT AUDIO **/
        // Common
        itSymbols.add(new SymbolObject(61553, PT_DINGBATS1_FILE));
        // First list walked under "it". Any match in this list returns type 0 whatever its
        // position, since type only counts lists, not entries.
        itSymbols.add(new SymbolObject(61479, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61491, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61555, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61554, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61481, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61473, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61478, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61475, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61562, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61521, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61474, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61482, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61483, PT_DINGBATS3_FILE));
        itSymbols.add(new SymbolObject(61561, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61492, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61493, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61556, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61548, PT_DINGBATS1_FILE));
        itSymbols.add(new SymbolObject(61549, PT_DINGBATS1_FILE));

        // Audio and visual
        audioSymbols.add(new SymbolObject(61518, PT_DINGBATS1_FILE));
        // Audio and visual list, type 1 of "it". 61673 and 61668 come from the second file amid
        // first-file entries.
        audioSymbols.add(new SymbolObject(61519, PT_DINGBATS1_FILE));
        audioSymbols.add(new SymbolObject(61526, PT_DINGBATS1_FILE));
        audioSymbols.add(new SymbolObject(61480, PT_DINGBATS3_FILE));
        audioSymbols.add(new SymbolObject(61520, PT_DINGBATS1_FILE));
        audioSymbols.add(new SymbolObject(61673, PT_DINGBATS2_FILE));
        audioSymbols.add(new SymbolObject(61668, PT_DINGBATS2_FILE));
        audioSymbols.add(new SymbolObject(61550, PT_DINGBATS1_FILE));
        audioSymbols.add(new SymbolObject(61551, PT_DINGBATS1_FILE));
        audioSymbols.add(new SymbolObject(61552, PT_DINGBATS1_FILE));

        // Icon
        iconSymbols.add(new SymbolObject(61490, PT_DINGBATS3_FILE));
        // Icon list, type 2 of "it". 61490 here uses the third file, while toolOfficeSymbols holds
        // 61490 with the first, so each search finds the list that holds its own pair.
        iconSymbols.add(new SymbolObject(61485, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61484, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61486, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61487, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61488, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61489, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61476, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61477, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61541, PT_DINGBATS1_FILE));
        iconSymbols.add(new SymbolObject(61527, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61524, PT_DINGBATS1_FILE));
        iconSymbols.add(new SymbolObject(61522, PT_DINGBATS1_FILE));
        iconSymbols.add(new SymbolObject(61523, PT_DINGBATS1_FILE));
        iconSymbols.add(new SymbolObject(61499, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61492, PT_DINGBATS3_FILE));
        iconSymbols.add(new SymbolObject(61531, PT_DINGBATS3_FILE));
        /**
         *  TOOL FACILITIES
         **/
        // Tool (equipment)
        toolEquSymbols.add(new SymbolObject(61558, PT_DINGBATS1_FILE));
        // Equipment list, type 0 of "tool". The first-file codes come first and the third-file
        // codes follow.
        toolEquSymbols.add(new SymbolObject(61557, PT_DINGBATS1_FILE));
        toolEquSymbols.add(new SymbolObject(61559, PT_DINGBATS1_FILE));
        toolEquSymbols.add(new SymbolObject(61560, PT_DINGBATS1_FILE));
        toolEquSymbols.add(new SymbolObject(61519, PT_DINGBATS3_FILE));
        toolEquSymbols.add(new SymbolObject(61524, PT_DINGBATS3_FILE));
        toolEquSymbols.add(new SymbolObject(61520, PT_DINGBATS3_FILE));
        toolEquSymbols.add(new SymbolObject(61521, PT_DINGBATS3_FILE));
        toolEquSymbols.add(new SymbolObject(61523, PT_DINGBATS3_FILE));
        toolEquSymbols.add(new SymbolObject(61525, PT_DINGBATS3_FILE));
        toolEquSymbols.add(new SymbolObject(61511, PT_DINGBATS3_FILE));

        // Tool (medical)
        toolMedSymbols.add(new SymbolObject(61514, PT_DINGBATS3_FILE));
        // Medical list, type 1 of "tool". Entries appear in list order, not code order: 61514
        // comes before 61513.
        toolMedSymbols.add(new SymbolObject(61513, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61522, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61515, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61516, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61517, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61541, PT_DINGBATS3_FILE));
        // These first-file pairs differ from 61639 and 61640 with PT_DINGBATS2_FILE in
        // eventSymbols, so each pair is found only in its own list.
        toolMedSymbols.add(new SymbolObject(61639, PT_DINGBATS1_FILE));
        toolMedSymbols.add(new SymbolObject(61640, PT_DINGBATS1_FILE));
        toolMedSymbols.add(new SymbolObject(61537, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61538, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61539, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61540, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61508, PT_DINGBATS3_FILE));
        toolMedSymbols.add(new SymbolObject(61509, PT_DINGBATS3_FILE));

        /**
         * SIGN
         **/
        // Facilities
        facilitiesSymbols.add(new SymbolObject(61505, PT_DINGBATS2_FILE));
        // Facilities list, type 0 of "sign". It is not sorted by code (61509 is added before
        // 61508), so position inside a list follows the add order.
        facilitiesSymbols.add(new SymbolObject(61506, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61507, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61509, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61508, PT_DINGBATS2_FILE));
        // 61537 appears twice in this list, here with the fourth file and later with the second.
        // Both are kept as separate pairs, and either one gives type 0.
        facilitiesSymbols.add(new SymbolObject(61537, PT_DINGBATS4_FILE));
        facilitiesSymbols.add(new SymbolObject(61488, PT_DINGBATS1_FILE));
        facilitiesSymbols.add(new SymbolObject(61544, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61510, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61511, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61513, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61535, PT_DINGBATS4_FILE));
        facilitiesSymbols.add(new SymbolObject(61512, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61514, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61516, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61517, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61518, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61528, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61515, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61543, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61537, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61538, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61539, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61541, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61519, PT_DINGBATS2_FILE));
        facilitiesSymbols.add(new SymbolObject(61522, PT_DINGBATS2_FILE));

        // Mark
        markSymbols.add(new SymbolObject(61525, PT_DINGBATS2_FILE));
        // Mark list, type 1 of "sign". It holds one fourth-file pair, 61538, amid second-file
        // entries.
        markSymbols.add(new SymbolObject(61526, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61530, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61524, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61540, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61521, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61529, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61538, PT_DINGBATS4_FILE));
        markSymbols.add(new SymbolObject(61563, PT_DINGBATS2_FILE));
        markSymbols.add(new SymbolObject(61527, PT_DINGBATS2_FILE));

        // Hand sign
        handSignSymbols.add(new SymbolObject(61473, PT_DINGBATS2_FILE));
        // Hand sign list, type 2 of "sign", the last list walked in that category.
        handSignSymbols.add(new SymbolObject(61474, PT_DINGBATS2_FILE));
        handSignSymbols.add(new SymbolObject(61475, PT_DINGBATS2_FILE));
        handSignSymbols.add(new SymbolObject(61476, PT_DINGBATS2_FILE));
        handSignSymbols.add(new SymbolObject(61480, PT_DINGBATS2_FILE));
        handSignSymbols.add(new SymbolObject(61481, PT_DINGBATS2_FILE));
        handSignSymbols.add(new SymbolObject(61566, PT_DINGBATS4_FILE));
        handSignSymbols.add(new SymbolObject(61538, PT_DINGBATS1_FILE));

        /**
         * SYMBOLS
         **/
        // Graphic
        graphicSymbols.add(new SymbolObject(61487, PT_DINGBATS2_FILE));
        // Graphic list, type 0 of "shape". Searches in this category start here, so a shape symbol
        // stored in this list returns type 0.
        graphicSymbols.add(new SymbolObject(61491, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61489, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61493, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61495, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61497, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61531, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61532, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61533, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61534, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61488, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61492, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61490, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61494, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61496, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61498, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61499, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61500, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61501, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61502, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61564, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61565, PT_DINGBATS2_FILE));
        graphicSymbols.add(new SymbolObject(61566, PT_DINGBATS2_FILE));
        // Only fourth-file entry in the graphic list. A search passing PT_DINGBATS2_FILE with this
        // code does not match it.
        graphicSymbols.add(new SymbolObject(61553, PT_DINGBATS4_FILE));
        graphicSymbols.add(new SymbolObject(61536, PT_DINGBATS2_FILE));

        // Vector
        vectorSymbols.add(new SymbolObject(61553, PT_DINGBATS2_FILE));
        // Vector list, type 1 of "shape". Second-file codes are broken up by runs from the fourth
        // file.
        vectorSymbols.add(new SymbolObject(61554, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61555, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61556, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61606, PT_DINGBATS4_FILE));
        vectorSymbols.add(new SymbolObject(61607, PT_DINGBATS4_FILE));
        vectorSymbols.add(new SymbolObject(61608, PT_DINGBATS4_FILE));
        vectorSymbols.add(new SymbolObject(61609, PT_DINGBATS4_FILE));
        vectorSymbols.add(new SymbolObject(61557, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61558, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61559, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61560, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61545, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61546, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61547, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61548, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61549, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61550, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61551, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61552, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61477, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61478, PT_DINGBATS2_FILE));
        vectorSymbols.add(new SymbolObject(61610, PT_DINGBATS4_FILE));
        vectorSymbols.add(new SymbolObject(61611, PT_DINGBATS4_FILE));

        // Graphic text
        graphicTextSymbols.add(new SymbolObject(61526, PT_DINGBATS4_FILE));
        // Graphic text list, type 2 of "shape". All ten adds use PT_DINGBATS4_FILE, and the codes
        // are not sorted.
        graphicTextSymbols.add(new SymbolObject(61525, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61528, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61530, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61521, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61523, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61524, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61527, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61529, PT_DINGBATS4_FILE));
        graphicTextSymbols.add(new SymbolObject(61522, PT_DINGBATS4_FILE));

        // Constellation
        constellationSymbols.add(new SymbolObject(61612, PT_DINGBATS2_FILE));
        // Constellation list, type 3 of "shape". Codes 61645 to 61656 also appear in
        // electricalMarkSymbols, but with the first file, so the pairs do not collide.
        constellationSymbols.add(new SymbolObject(61613, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61645, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61646, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61647, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61648, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61649, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61650, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61651, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61652, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61653, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61654, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61655, PT_DINGBATS2_FILE));
        constellationSymbols.add(new SymbolObject(61656, PT_DINGBATS2_FILE));

        // Electrical and mark
        electricalMarkSymbols.add(new SymbolObject(61641, PT_DINGBATS1_FILE));
        // Electrical and mark list, type 4 of "shape". Most are first-file codes in order; the
        // three last adds come from other files.
        electricalMarkSymbols.add(new SymbolObject(61642, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61643, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61644, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61645, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61646, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61647, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61648, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61649, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61650, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61651, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61652, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61653, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61654, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61655, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61656, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61657, PT_DINGBATS1_FILE));
        electricalMarkSymbols.add(new SymbolObject(61539, PT_DINGBATS4_FILE));
        electricalMarkSymbols.add(new SymbolObject(61520, PT_DINGBATS2_FILE));
        electricalMarkSymbols.add(new SymbolObject(61523, PT_DINGBATS2_FILE));

        //Other
        otherSymbols.add(new SymbolObject(61504, PT_DINGBATS2_FILE));
        // Other list, type 5 of "shape". 61504 is added just before with the second file and just
        // after with the first, giving two different symbols.
        otherSymbols.add(new SymbolObject(61503, PT_DINGBATS2_FILE));
        otherSymbols.add(new SymbolObject(61504, PT_DINGBATS1_FILE));
        otherSymbols.add(new SymbolObject(61516, PT_DINGBATS1_FILE));
        otherSymbols.add(new SymbolObject(61517, PT_DINGBATS1_FILE));
        otherSymbols.add(new SymbolObject(61560, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61559, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61602, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61603, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61558, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61562, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61555, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61601, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61548, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61542, PT_DINGBATS2_FILE));
        otherSymbols.add(new SymbolObject(61565, PT_DINGBATS4_FILE));
        otherSymbols.add(new SymbolObject(61557, PT_DINGBATS4_FILE));
        /**
         *  SIGN AND EVENTS
         **/

        // Alert
        alertSymbols.add(new SymbolObject(61527, PT_DINGBATS1_FILE));
        // Alert list, type 0 of "event", with four entries from three different files.
        alertSymbols.add(new SymbolObject(61546, PT_DINGBATS4_FILE));
        alertSymbols.add(new SymbolObject(61535, PT_DINGBATS2_FILE));
        alertSymbols.add(new SymbolObject(61545, PT_DINGBATS4_FILE));

        // Event
        eventSymbols.add(new SymbolObject(61627, PT_DINGBATS1_FILE));
        // Event list, type 1 of "event". Third-file codes are spread through it, so the list is
        // not grouped by file.
        eventSymbols.add(new SymbolObject(61628, PT_DINGBATS1_FILE));
        eventSymbols.add(new SymbolObject(61629, PT_DINGBATS1_FILE));
        eventSymbols.add(new SymbolObject(61605, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61639, PT_DINGBATS2_FILE));
        eventSymbols.add(new SymbolObject(61640, PT_DINGBATS2_FILE));
        eventSymbols.add(new SymbolObject(61641, PT_DINGBATS2_FILE));
        eventSymbols.add(new SymbolObject(61642, PT_DINGBATS2_FILE));
        eventSymbols.add(new SymbolObject(61643, PT_DINGBATS2_FILE));
        eventSymbols.add(new SymbolObject(61609, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61644, PT_DINGBATS2_FILE));
        eventSymbols.add(new SymbolObject(61603, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61566, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61601, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61561, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61560, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61604, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61602, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61608, PT_DINGBATS3_FILE));
        eventSymbols.add(new SymbolObject(61631, PT_DINGBATS1_FILE));
        eventSymbols.add(new SymbolObject(61607, PT_DINGBATS3_FILE));

        // Party
        partySymbols.add(new SymbolObject(61562, PT_DINGBATS3_FILE));
        // Party list, type 2 of "event". Pairs such as 61480 with PT_DINGBATS4_FILE appear only
        // here in this category.
        partySymbols.add(new SymbolObject(61630, PT_DINGBATS1_FILE));
        partySymbols.add(new SymbolObject(61563, PT_DINGBATS3_FILE));
        partySymbols.add(new SymbolObject(61564, PT_DINGBATS3_FILE));
        partySymbols.add(new SymbolObject(61479, PT_DINGBATS2_FILE));
        partySymbols.add(new SymbolObject(61565, PT_DINGBATS3_FILE));
        partySymbols.add(new SymbolObject(61632, PT_DINGBATS1_FILE));
        partySymbols.add(new SymbolObject(61492, PT_DINGBATS4_FILE));
        partySymbols.add(new SymbolObject(61480, PT_DINGBATS4_FILE));

        /**
         * ACTIVITY AND SPORTS
         **/
        // Sports
        sportsSymbols.add(new SymbolObject(61613, PT_DINGBATS1_FILE));
        // Sports list, filled here but placed second under "activity", so its entries report type
        // 1.
        sportsSymbols.add(new SymbolObject(61614, PT_DINGBATS1_FILE));
        sportsSymbols.add(new SymbolObject(61615, PT_DINGBATS1_FILE));
        sportsSymbols.add(new SymbolObject(61616, PT_DINGBATS1_FILE));
        sportsSymbols.add(new SymbolObject(61633, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61495, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61496, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61498, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61499, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61497, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61500, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61636, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61501, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61619, PT_DINGBATS1_FILE));
        sportsSymbols.add(new SymbolObject(61617, PT_DINGBATS1_FILE));
        sportsSymbols.add(new SymbolObject(61669, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61632, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61504, PT_DINGBATS4_FILE));
        sportsSymbols.add(new SymbolObject(61638, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61637, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61664, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61665, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61666, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61618, PT_DINGBATS1_FILE));
        sportsSymbols.add(new SymbolObject(61672, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61634, PT_DINGBATS2_FILE));
        sportsSymbols.add(new SymbolObject(61635, PT_DINGBATS2_FILE));

        // Hobby
        hobbySymbols.add(new SymbolObject(61506, PT_DINGBATS4_FILE));
        // Hobby list, type 0 of "activity". 61505 appears twice, once with the fourth file and
        // once later with the first.
        hobbySymbols.add(new SymbolObject(61629, PT_DINGBATS2_FILE));
        hobbySymbols.add(new SymbolObject(61630, PT_DINGBATS2_FILE));
        hobbySymbols.add(new SymbolObject(61631, PT_DINGBATS2_FILE));
        hobbySymbols.add(new SymbolObject(61507, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61659, PT_DINGBATS2_FILE));
        hobbySymbols.add(new SymbolObject(61508, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61509, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61505, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61540, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61541, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61542, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61543, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61544, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61549, PT_DINGBATS4_FILE));
        hobbySymbols.add(new SymbolObject(61505, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61506, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61507, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61508, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61509, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61510, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61511, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61512, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61515, PT_DINGBATS1_FILE));
        hobbySymbols.add(new SymbolObject(61628, PT_DINGBATS2_FILE));

        /**
         * CREATURE
         **/
        // Figure
        figureSymbols.add(new SymbolObject(61517, PT_DINGBATS4_FILE));
        // Figure list, type 0 of "creature", added in falling code order from 61517 down.
        figureSymbols.add(new SymbolObject(61516, PT_DINGBATS4_FILE));
        figureSymbols.add(new SymbolObject(61515, PT_DINGBATS4_FILE));
        figureSymbols.add(new SymbolObject(61514, PT_DINGBATS4_FILE));
        figureSymbols.add(new SymbolObject(61520, PT_DINGBATS4_FILE));
        figureSymbols.add(new SymbolObject(61518, PT_DINGBATS4_FILE));
        figureSymbols.add(new SymbolObject(61519, PT_DINGBATS4_FILE));
        figureSymbols.add(new SymbolObject(61482, PT_DINGBATS2_FILE));
        figureSymbols.add(new SymbolObject(61483, PT_DINGBATS2_FILE));

        // Animal
        animalSymbols.add(new SymbolObject(61475, PT_DINGBATS1_FILE));
        // Animal list, type 1 of "creature". Codes such as 61475 appear both with
        // PT_DINGBATS1_FILE and with PT_DINGBATS4_FILE, and each pair is matched on its own.
        animalSymbols.add(new SymbolObject(61476, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61614, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61615, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61616, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61617, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61671, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61620, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61621, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61480, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61478, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61476, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61478, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61473, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61479, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61475, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61477, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61474, PT_DINGBATS4_FILE));
        animalSymbols.add(new SymbolObject(61474, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61473, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61477, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61623, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61622, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61485, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61479, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61619, PT_DINGBATS2_FILE));
        animalSymbols.add(new SymbolObject(61481, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61482, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61487, PT_DINGBATS1_FILE));
        animalSymbols.add(new SymbolObject(61618, PT_DINGBATS2_FILE));

        //Insects
        insectsSymbols.add(new SymbolObject(61624, PT_DINGBATS2_FILE));
        // Insects list, type 2 of "creature".
        insectsSymbols.add(new SymbolObject(61625, PT_DINGBATS2_FILE));
        insectsSymbols.add(new SymbolObject(61626, PT_DINGBATS2_FILE));
        insectsSymbols.add(new SymbolObject(61627, PT_DINGBATS2_FILE));
        insectsSymbols.add(new SymbolObject(61670, PT_DINGBATS2_FILE));
        insectsSymbols.add(new SymbolObject(61486, PT_DINGBATS1_FILE));
        insectsSymbols.add(new SymbolObject(61483, PT_DINGBATS1_FILE));
        insectsSymbols.add(new SymbolObject(61484, PT_DINGBATS1_FILE));
        // Natural
        naturalSymbols.add(new SymbolObject(61495, PT_DINGBATS1_FILE));
        // Natural list, type 3 of "creature", mixing first-, second- and fourth-file entries.
        naturalSymbols.add(new SymbolObject(61482, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61483, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61481, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61486, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61487, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61496, PT_DINGBATS1_FILE));
        naturalSymbols.add(new SymbolObject(61488, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61485, PT_DINGBATS4_FILE));
        naturalSymbols.add(new SymbolObject(61663, PT_DINGBATS2_FILE));
        naturalSymbols.add(new SymbolObject(61661, PT_DINGBATS2_FILE));
        naturalSymbols.add(new SymbolObject(61662, PT_DINGBATS2_FILE));
        // Weather
        weatherSymbols.add(new SymbolObject(61620, PT_DINGBATS1_FILE));
        // Weather list, type 4 of "creature", the last list walked in that category.
        weatherSymbols.add(new SymbolObject(61621, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61622, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61623, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61624, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61625, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61626, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61633, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61634, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61635, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61550, PT_DINGBATS4_FILE));
        weatherSymbols.add(new SymbolObject(61554, PT_DINGBATS4_FILE));
        weatherSymbols.add(new SymbolObject(61638, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61636, PT_DINGBATS1_FILE));
        weatherSymbols.add(new SymbolObject(61551, PT_DINGBATS4_FILE));
        weatherSymbols.add(new SymbolObject(61552, PT_DINGBATS4_FILE));

        /**
         *  OBJECT
         **/
        // Food
        foodSymbols.add(new SymbolObject(61601, PT_DINGBATS1_FILE));
        // Food list, type 0 of "object".
        foodSymbols.add(new SymbolObject(61602, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61607, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61608, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61609, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61491, PT_DINGBATS4_FILE));
        foodSymbols.add(new SymbolObject(61606, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61603, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61604, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61605, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61489, PT_DINGBATS4_FILE));
        foodSymbols.add(new SymbolObject(61490, PT_DINGBATS4_FILE));
        foodSymbols.add(new SymbolObject(61493, PT_DINGBATS4_FILE));
        foodSymbols.add(new SymbolObject(61494, PT_DINGBATS4_FILE));
        foodSymbols.add(new SymbolObject(61610, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61611, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61612, PT_DINGBATS1_FILE));
        foodSymbols.add(new SymbolObject(61660, PT_DINGBATS2_FILE));
        foodSymbols.add(new SymbolObject(61657, PT_DINGBATS2_FILE));
        foodSymbols.add(new SymbolObject(61658, PT_DINGBATS2_FILE));

        // Vehicle
        vehicleSymbols.add(new SymbolObject(61531, PT_DINGBATS1_FILE));
        // Vehicle list, type 1 of "object". First-file and third-file codes are interleaved, and
        // the order is kept as added.
        vehicleSymbols.add(new SymbolObject(61532, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61533, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61534, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61548, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61547, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61518, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61536, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61542, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61543, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61544, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61545, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61565, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61566, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61546, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61535, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61550, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61549, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61551, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61564, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61552, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61553, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61554, PT_DINGBATS3_FILE));
        vehicleSymbols.add(new SymbolObject(61563, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61514, PT_DINGBATS1_FILE));
        vehicleSymbols.add(new SymbolObject(61513, PT_DINGBATS1_FILE));

        // Building
        buildingSymbols.add(new SymbolObject(61497, PT_DINGBATS1_FILE));
        // Building list, type 2 of "object" and the last list filled. After this block, no shown
        // code adds to or removes from any list.
        buildingSymbols.add(new SymbolObject(61557, PT_DINGBATS3_FILE));
        buildingSymbols.add(new SymbolObject(61498, PT_DINGBATS1_FILE));
        buildingSymbols.add(new SymbolObject(61555, PT_DINGBATS3_FILE));
        buildingSymbols.add(new SymbolObject(61499, PT_DINGBATS1_FILE));
        buildingSymbols.add(new SymbolObject(61559, PT_DINGBATS3_FILE));
        buildingSymbols.add(new SymbolObject(61501, PT_DINGBATS1_FILE));
        buildingSymbols.add(new SymbolObject(61558, PT_DINGBATS3_FILE));
        buildingSymbols.add(new SymbolObject(61512, PT_DINGBATS3_FILE));
        buildingSymbols.add(new SymbolObject(61556, PT_DINGBATS3_FILE));
        buildingSymbols.add(new SymbolObject(61500, PT_DINGBATS1_FILE));
        buildingSymbols.add(new SymbolObject(61502, PT_DINGBATS1_FILE));
    }

    /**
     * Builds a new HashMap and new outer lists on each call, but the inner lists are the static
     * fields themselves, so a caller that changes an inner list changes the catalogue for every
     * later call and for both search methods. The order of the add calls sets each list's type
     * index. HashMap keeps no key order, so callers look up by key.
     */
    public static Map<String, List<List<Object>>> getSymbolObjectList() {
        Map<String, List<List<Object>>> symbolObjectList = new HashMap<>();

        // Each block repeats one pattern: a new outer list, its lists added in type order, then a
        // put under the key that getSymbolTitleIds also uses. Changing the add order here without
        // doing the same there breaks the title match.
        List<List<Object>> officeObj = new ArrayList<>();
        officeObj.add(toolOfficeSymbols);
        officeObj.add(dateSymbols);
        symbolObjectList.put("office", officeObj);

        List<List<Object>> itAudioObj = new ArrayList<>();
        itAudioObj.add(itSymbols);
        itAudioObj.add(audioSymbols);
        itAudioObj.add(iconSymbols);
        // The IT AUDIO lists go under the short key "it". Callers must use this exact,
        // case-sensitive string in symbolCatArray.
        symbolObjectList.put("it", itAudioObj);

        List<List<Object>> toolFacObj = new ArrayList<>();
        toolFacObj.add(toolEquSymbols);
        toolFacObj.add(toolMedSymbols);
        symbolObjectList.put("tool", toolFacObj);

        List<List<Object>> signObj = new ArrayList<>();
        signObj.add(facilitiesSymbols);
        signObj.add(markSymbols);
        signObj.add(handSignSymbols);
        symbolObjectList.put("sign", signObj);

        List<List<Object>> symbolObj = new ArrayList<>();
        symbolObj.add(graphicSymbols);
        symbolObj.add(vectorSymbols);
        symbolObj.add(graphicTextSymbols);
        symbolObj.add(constellationSymbols);
        symbolObj.add(electricalMarkSymbols);
        symbolObj.add(otherSymbols);
        // The SYMBOLS lists are stored under the key "shape". A caller passing any other spelling
        // gets null from get.
        symbolObjectList.put("shape", symbolObj);

        List<List<Object>> signEventsObj = new ArrayList<>();
        signEventsObj.add(alertSymbols);
        signEventsObj.add(eventSymbols);
        signEventsObj.add(partySymbols);
        // The SIGN AND EVENTS lists are stored under "event". Sign symbols proper are under the
        // separate key "sign" above.
        symbolObjectList.put("event", signEventsObj);

        List<List<Object>> activitySportsObj = new ArrayList<>();
        // Hobby is added before sports, which makes hobby type 0 and sports type 1 for every
        // search under "activity".
        activitySportsObj.add(hobbySymbols);
        activitySportsObj.add(sportsSymbols);
        symbolObjectList.put("activity", activitySportsObj);

        List<List<Object>> creatureObj = new ArrayList<>();
        creatureObj.add(figureSymbols);
        creatureObj.add(animalSymbols);
        creatureObj.add(insectsSymbols);
        creatureObj.add(naturalSymbols);
        creatureObj.add(weatherSymbols);
        symbolObjectList.put("creature", creatureObj);

        List<List<Object>> objectObj = new ArrayList<>();
        objectObj.add(foodSymbols);
        objectObj.add(vehicleSymbols);
        objectObj.add(buildingSymbols);
        symbolObjectList.put("object", objectObj);

        // The result has nine keys: office, it, tool, sign, shape, event, activity, creature and
        // object.
        return symbolObjectList;
    }

    /**
     * Mirrors getSymbolObjectList key for key and position for position with string resource ids,
     * so titles.get(key).get(k) labels objects.get(key).get(k). New lists of Integer are built on
     * every call, so callers may change the result without affecting later calls.
     */
    public static Map<String, List<Integer>> getSymbolTitleIds() {
        Map<String, List<Integer>> symbolTitleIds = new HashMap<>();

        // Each list's length equals the number of lists under the same key in getSymbolObjectList:
        // two here, matching toolOfficeSymbols and dateSymbols.
        List<Integer> officeId = new ArrayList<>();
        officeId.add(R.string.symbol_tool_office);
        officeId.add(R.string.symbol_date);
        symbolTitleIds.put("office", officeId);

        List<Integer> itAudioId = new ArrayList<>();
        itAudioId.add(R.string.symbol_it);
        itAudioId.add(R.string.symbol_audio);
        itAudioId.add(R.string.symbol_icon);
        symbolTitleIds.put("it", itAudioId);

        List<Integer> toolFacId = new ArrayList<>();
        toolFacId.add(R.string.symbol_tool_equ);
        toolFacId.add(R.string.symbol_tool_med);
        symbolTitleIds.put("tool", toolFacId);

        List<Integer> signId = new ArrayList<>();
        signId.add(R.string.symbol_facilities);
        signId.add(R.string.symbol_mark);
        signId.add(R.string.symbol_hand_sign);
        symbolTitleIds.put("sign", signId);

        // Six titles for the six "shape" lists, in the same order: graphic, vector, graphic text,
        // constellation, electrical mark and other.
        List<Integer> symbolId = new ArrayList<>();
        symbolId.add(R.string.symbol_graphic);
        symbolId.add(R.string.symbol_vector);
        symbolId.add(R.string.symbol_graphic_text);
        symbolId.add(R.string.symbol_constellation);
        symbolId.add(R.string.symbol_electrical_mark);
        symbolId.add(R.string.symbol_other);
        symbolTitleIds.put("shape", symbolId);

        List<Integer> signEventsId = new ArrayList<>();
        signEventsId.add(R.string.symbol_alert);
        signEventsId.add(R.string.symbol_event);
        signEventsId.add(R.string.symbol_party);
        symbolTitleIds.put("event", signEventsId);

        List<Integer> activitySportsId = new ArrayList<>();
        // Hobby title first, because hobbySymbols is type 0 under "activity". Swapping these two
        // lines would label each list with the other's title.
        activitySportsId.add(R.string.symbol_hobby);
        activitySportsId.add(R.string.symbol_sports);
        symbolTitleIds.put("activity", activitySportsId);

        List<Integer> creatureId = new ArrayList<>();
        creatureId.add(R.string.symbol_figure);
        creatureId.add(R.string.symbol_animal);
        creatureId.add(R.string.symbol_insects);
        creatureId.add(R.string.symbol_natural);
        creatureId.add(R.string.symbol_weather);
        symbolTitleIds.put("creature", creatureId);

        List<Integer> objectId = new ArrayList<>();
        objectId.add(R.string.symbol_food);
        objectId.add(R.string.symbol_vehicle);
        objectId.add(R.string.symbol_building);
        symbolTitleIds.put("object", objectId);
        // Returns the same nine keys as getSymbolObjectList. A key added to only one of the two
        // maps gives null when looked up in the other.
        return symbolTitleIds;
    }

    /**
     * Nine drawable resource ids, as many as the category keys, though nothing here links an index
     * to a key, so any pairing comes from the caller's ordering. The array is public, static and
     * not final, so its reference and elements can be replaced from other code.
     */
    public static int[] tabImageids = {
            R.drawable.ic_symbol_bag_whie_24dp
            , R.drawable.ic_symbol_computer_white_24dp
            , R.drawable.ic_symbol_spana_white_24dp
            , R.drawable.ic_symbol_ban_white_24dp
            , R.drawable.ic_symbol_spade_white_24dp
            , R.drawable.ic_symbol_cracker_white_24dp
            , R.drawable.ic_symbol_baseball_white_24dp
            , R.drawable.ic_symbol_face_white_24dp
            , R.drawable.ic_symbol_humberger_white_24dp};

    /**
     * @param symbolCatArray the symbol category array.
     * @param id             the id of the symbol.
     * @param location       the font file of the symbol.
     * @return the type of the symbol within its category, or 0 if it is not found.
     */
    public static int getSymbolInWhichType(String[] symbolCatArray, int id, String location) {
        // Rebuilds the category map on every call. Since the inner lists are shared, the search
        // always sees their current contents.
        Map<String, List<List<Object>>> symbolObjectList = getSymbolObjectList();
        List<List<Object>> listList;
        // type counts lists inside the current category. It rises after each list with no match
        // and is reset before the next category, so it never adds up across categories.
        int type = 0;
        for (int i = 0; i < symbolCatArray.length; i++) {
            // A key not among the nine gives null here, and the for-each below then throws
            // NullPointerException. A null symbolCatArray throws at its length.
            listList = symbolObjectList.get(symbolCatArray[i]);
            for (List<Object> list : listList) {
                for (Object symbolObject : list) {
                    // Both the code and the file key must match, so the same code from another
                    // font file is skipped. The cast holds because the static block adds only
                    // SymbolObject instances to these lists.
                    if (((SymbolObject) symbolObject).getId() == id && ((SymbolObject) symbolObject).getLocation().equals(location)) {
                        // Returns at the first match in walk order: categories in array order,
                        // lists in type order, then entries in list order. For example, id 61510
                        // with PT_DINGBATS4_FILE and {"office"} finds no match in
                        // toolOfficeSymbols, type becomes 1, and the hit in dateSymbols returns 1.
                        return type;
                    }
                }
                type++;
            }
            // The reset makes the returned type relative to the category that held the match. A
            // pair in a later category's first list therefore returns 0, not a running total.
            type = 0;
        }
        // Not found also returns 0, the same value as a match in a category's first list.
        // getSymbolInWhichCategory returns -1 in that case, so it can tell the two results apart.
        return 0;
    }

    /**
     * @param symbolCatArray the symbol category array.
     * @param id             the id of the symbol.
     * @param location       the font file of the symbol.
     * @return the category of the symbol, or -1 if it is not found.
     */
    public static int getSymbolInWhichCategory(String[] symbolCatArray, int id, String location) {
        // Walks the same way as getSymbolInWhichType but returns i, an index into symbolCatArray,
        // so the answer depends on the order of keys the caller passes.
        Map<String, List<List<Object>>> symbolObjectList = getSymbolObjectList();
        List<List<Object>> listList;
        for (int i = 0; i < symbolCatArray.length; i++) {
            // As in getSymbolInWhichType, a key the map does not hold makes listList null, and the
            // loop below then throws NullPointerException.
            listList = symbolObjectList.get(symbolCatArray[i]);
            for (List<Object> list : listList) {
                for (Object symbolObject : list) {
                    if (((SymbolObject) symbolObject).getId() == id && ((SymbolObject) symbolObject).getLocation().equals(location)) {
                        // Example: with {"office", "it"} and id 61553 with PT_DINGBATS1_FILE,
                        // nothing under "office" matches, the first itSymbols entry does, and the
                        // method returns 1. The same pair searched with {"it"} alone returns 0.
                        return i;
                    }
                }
            }
        }
        // -1 when no listed category holds the pair, which includes an empty symbolCatArray.
        return -1;
    }

    /**
     * Subtracts SYMOL_OTF_VALUE with no range check, so 61533 becomes 93, while an input below
     * 61440 gives a negative code, such as 61000 giving -440. Under int arithmetic this undoes
     * symbolCodeToFileId for every int value.
     */
    public static int fileIdToSymbolCode(int fileId) {

        int symbolCode = (int) ((fileId) - SYMOL_OTF_VALUE);
        return symbolCode;
    }

    /**
     * Adds the offset back, so symbol code 93 becomes 61533, the code of the first
     * toolOfficeSymbols entry. Values near Integer.MAX_VALUE wrap to negative numbers under int
     * arithmetic, and fileIdToSymbolCode still undoes them.
     */
    public static int symbolCodeToFileId(int symbolCode) {

        int fileId = (int) (symbolCode + SYMOL_OTF_VALUE);
        return fileId;
    }

}

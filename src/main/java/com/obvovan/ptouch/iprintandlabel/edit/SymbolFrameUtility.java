/*
 * Lists the symbol glyphs the editor can place, groups them by category, and draws symbols and
 * frames into bitmaps through LBXObjectExtendMethod. A static initializer fills one list per type
 * once, when the class loads. Each entry is a SymbolInfo built from a code and one of the four
 * location strings. getSymbolObjectList and getSymbolTitleIds build matching maps on every call:
 * same keys, and sub-lists in the same order, so a type index found in one can index the other.
 * The search methods walk those maps, or the library's frame lists, in order and return the first
 * match's category or type index, or -1.
 */
package com.obvovan.ptouch.iprintandlabel.edit;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.obvovan.ptouch.iprintandlabel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SymbolFrameUtility {

    /**
     * Private so the class is never instantiated; every member is static and the lists are shared
     * by all callers.
     */
    private SymbolFrameUtility() {
    }

    /**
     * Location strings stored in each SymbolInfo. getSymbol passes the location to the library,
     * and the searches compare it with equals, so callers must pass one of these exact strings.
     * The code alone does not identify a symbol: the same code can exist under several locations.
     */
    public static final String PT_DINGBATS1 = "ptmdingbats1";
    public static final String PT_DINGBATS2 = "ptmdingbats2";
    public static final String PT_DINGBATS3 = "ptmdingbats3";
    public static final String PT_DINGBATS4 = "ptmdingbats4";

    // ==========office===========
    private static List<Object> tool_office_symbols = new ArrayList<Object>();
    /**
     * Like every list field here, this one holds SymbolInfo objects typed as Object. The searches
     * cast each element to SymbolInfo, so adding anything else makes a later search throw
     * ClassCastException. The static block is the only writer shown. getSymbolObjectList hands out
     * these same list objects, not copies, so a change made through the returned map is seen by
     * every later call.
     */
    private static List<Object> date_symbols = new ArrayList<Object>();
    // ==========it===========
    private static List<Object> it_symbols = new ArrayList<Object>();
    /**
     * Under the key "it" the type order is it_symbols 0, audio_symbols 1, icon_symbols 2. This
     * order comes from getSymbolObjectList, not from the order of these declarations.
     */
    private static List<Object> audio_symbols = new ArrayList<Object>();
    private static List<Object> icon_symbols = new ArrayList<Object>();
    // ==========tool===========
    private static List<Object> tool_equ_symbols = new ArrayList<Object>();
    /**
     * Under "tool", tool_equ_symbols is type 0 and tool_med_symbols is type 1.
     */
    private static List<Object> tool_med_symbols = new ArrayList<Object>();
    // ==========sign===========
    private static List<Object> facilities_symbols = new ArrayList<Object>();
    /**
     * Under "sign", facilities_symbols is type 0, mark_symbols type 1 and hand_sign_symbols type
     * 2.
     */
    private static List<Object> mark_symbols = new ArrayList<Object>();
    private static List<Object> hand_sign_symbols = new ArrayList<Object>();
    // ==========shape===========
    private static List<Object> graphic_symbols = new ArrayList<Object>();
    /**
     * Under "shape" the type order is graphic 0, vector 1, graphic_text 2, constellation 3,
     * electrical_mark 4, other 5, which is six types.
     */
    private static List<Object> vector_symbols = new ArrayList<Object>();
    private static List<Object> graphic_text_symbols = new ArrayList<Object>();
    private static List<Object> constellation_symbols = new ArrayList<Object>();
    private static List<Object> electrical_mark_symbols = new ArrayList<Object>();
    private static List<Object> other_symbols = new ArrayList<Object>();
    // ==========event===========
    private static List<Object> alert_symbols = new ArrayList<Object>();
    /**
     * Under "event", alert_symbols is type 0, event_symbols type 1 and party_symbols type 2.
     */
    private static List<Object> event_symbols = new ArrayList<Object>();
    private static List<Object> party_symbols = new ArrayList<Object>();
    // ==========activity===========
    private static List<Object> sports_symbols = new ArrayList<Object>();
    /**
     * Under "activity", hobby_symbols is type 0 and sports_symbols is type 1. That is the reverse
     * of the declaration order, because getSymbolObjectList and getSymbolTitleIds both add hobby
     * first.
     */
    private static List<Object> hobby_symbols = new ArrayList<Object>();

    // ==========creature===========
    private static List<Object> figure_symbols = new ArrayList<Object>();
    /**
     * Under "creature" the type order is figure 0, animal 1, insects 2, natural 3, weather 4.
     */
    private static List<Object> animal_symbols = new ArrayList<Object>();
    private static List<Object> insects_symbols = new ArrayList<Object>();
    private static List<Object> natural_symbols = new ArrayList<Object>();
    private static List<Object> weather_symbols = new ArrayList<Object>();
    // ==========object===========
    private static List<Object> food_symbols = new ArrayList<Object>();
    /**
     * Under "object", food_symbols is type 0, vehicle_symbols type 1 and building_symbols type 2.
     */
    private static List<Object> vehicle_symbols = new ArrayList<Object>();
    private static List<Object> building_symbols = new ArrayList<Object>();

    static {

        // ==========office===========

        tool_office_symbols.add(new SymbolInfo(0xF05D, PT_DINGBATS3));
        // The static block runs once when the class is first loaded, before any method here can
        // read the lists. Within a list, the order of these add calls is the order in which the
        // searches scan the entries, so reordering changes which duplicate is found first, not the
        // returned type index. One code can recur with another location: 0xF059 appears here with
        // PT_DINGBATS1 and further down this list with PT_DINGBATS3. The pair of code and location
        // is what the searches match.
        tool_office_symbols.add(new SymbolInfo(0xF061, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF063, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF058, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF05C, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF05F, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF055, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF05E, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF041, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF059, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF042, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF032, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF033, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF031, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF046, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF067, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF068, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF069, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF06A, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF06B, PT_DINGBATS1));
        tool_office_symbols.add(new SymbolInfo(0xF064, PT_DINGBATS1));

        // Still the same tool_office_symbols list. The blank line only groups source lines; it
        // creates no break in the list.
        tool_office_symbols.add(new SymbolInfo(0xF03C, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF059, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF05A, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF058, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF043, PT_DINGBATS3));
        tool_office_symbols.add(new SymbolInfo(0xF0E3, PT_DINGBATS2));

        // date_symbols draws on locations 2, 3 and 4 together, so the location must be checked
        // along with the code to tell entries apart.
        date_symbols.add(new SymbolInfo(0xF0A2, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0A3, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0A4, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0A5, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0A6, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0A8, PT_DINGBATS2));

        date_symbols.add(new SymbolInfo(0xF0A9, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF036, PT_DINGBATS3));
        date_symbols.add(new SymbolInfo(0xF0AA, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0AB, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF0A7, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF03D, PT_DINGBATS3));
        date_symbols.add(new SymbolInfo(0xF03E, PT_DINGBATS3));
        date_symbols.add(new SymbolInfo(0xF03F, PT_DINGBATS3));
        date_symbols.add(new SymbolInfo(0xF046, PT_DINGBATS4));
        date_symbols.add(new SymbolInfo(0xF047, PT_DINGBATS4));
        date_symbols.add(new SymbolInfo(0xF048, PT_DINGBATS4));
        date_symbols.add(new SymbolInfo(0xF049, PT_DINGBATS4));

        date_symbols.add(new SymbolInfo(0xF079, PT_DINGBATS2));
        date_symbols.add(new SymbolInfo(0xF07A, PT_DINGBATS2));

        // ========IT=================

        it_symbols.add(new SymbolInfo(0xF071, PT_DINGBATS1));
        // it_symbols alternates between PT_DINGBATS1 and PT_DINGBATS3 entries. Some codes here,
        // such as 0xF033, also appear with another location in tool_office_symbols; they are told
        // apart only by location.
        it_symbols.add(new SymbolInfo(0xF027, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF033, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF073, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF072, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF029, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF021, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF026, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF023, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF07A, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF051, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF022, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF02A, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF02B, PT_DINGBATS3));
        it_symbols.add(new SymbolInfo(0xF079, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF034, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF035, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF074, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF06C, PT_DINGBATS1));
        it_symbols.add(new SymbolInfo(0xF06D, PT_DINGBATS1));

        // audio_symbols becomes type 1 of "it". A symbol found here makes getSymbolInWhichType
        // return 1, provided the pair is not matched in an earlier list first.
        audio_symbols.add(new SymbolInfo(0xF04E, PT_DINGBATS1));
        audio_symbols.add(new SymbolInfo(0xF04F, PT_DINGBATS1));
        audio_symbols.add(new SymbolInfo(0xF056, PT_DINGBATS1));
        audio_symbols.add(new SymbolInfo(0xF028, PT_DINGBATS3));
        audio_symbols.add(new SymbolInfo(0xF050, PT_DINGBATS1));
        audio_symbols.add(new SymbolInfo(0xF0E9, PT_DINGBATS2));
        audio_symbols.add(new SymbolInfo(0xF0E4, PT_DINGBATS2));
        audio_symbols.add(new SymbolInfo(0xF06E, PT_DINGBATS1));
        audio_symbols.add(new SymbolInfo(0xF06F, PT_DINGBATS1));
        audio_symbols.add(new SymbolInfo(0xF070, PT_DINGBATS1));

        // icon_symbols is type 2 of "it"; nearly all of its entries use PT_DINGBATS3.
        icon_symbols.add(new SymbolInfo(0xF032, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF02D, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF02C, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF02E, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF02F, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF030, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF031, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF024, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF025, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF065, PT_DINGBATS1));
        icon_symbols.add(new SymbolInfo(0xF057, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF054, PT_DINGBATS1));
        icon_symbols.add(new SymbolInfo(0xF052, PT_DINGBATS1));
        icon_symbols.add(new SymbolInfo(0xF053, PT_DINGBATS1));
        icon_symbols.add(new SymbolInfo(0xF03B, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF034, PT_DINGBATS3));
        icon_symbols.add(new SymbolInfo(0xF05B, PT_DINGBATS3));

        // ========tool=================

        tool_equ_symbols.add(new SymbolInfo(0xF076, PT_DINGBATS1));
        // tool_equ_symbols starts with PT_DINGBATS1 codes and continues with PT_DINGBATS3 codes;
        // it becomes type 0 of "tool".
        tool_equ_symbols.add(new SymbolInfo(0xF075, PT_DINGBATS1));
        tool_equ_symbols.add(new SymbolInfo(0xF077, PT_DINGBATS1));
        tool_equ_symbols.add(new SymbolInfo(0xF078, PT_DINGBATS1));
        tool_equ_symbols.add(new SymbolInfo(0xF04F, PT_DINGBATS3));
        tool_equ_symbols.add(new SymbolInfo(0xF054, PT_DINGBATS3));
        tool_equ_symbols.add(new SymbolInfo(0xF050, PT_DINGBATS3));
        tool_equ_symbols.add(new SymbolInfo(0xF051, PT_DINGBATS3));
        tool_equ_symbols.add(new SymbolInfo(0xF053, PT_DINGBATS3));
        tool_equ_symbols.add(new SymbolInfo(0xF055, PT_DINGBATS3));
        tool_equ_symbols.add(new SymbolInfo(0xF047, PT_DINGBATS3));

        // tool_med_symbols is type 1 of "tool". Its two PT_DINGBATS1 entries sit among
        // PT_DINGBATS3 entries, and insertion order decides their positions.
        tool_med_symbols.add(new SymbolInfo(0xF04A, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF049, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF052, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF04B, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF04C, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF04D, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF065, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF0C7, PT_DINGBATS1));
        tool_med_symbols.add(new SymbolInfo(0xF0C8, PT_DINGBATS1));

        tool_med_symbols.add(new SymbolInfo(0xF061, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF062, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF063, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF064, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF044, PT_DINGBATS3));
        tool_med_symbols.add(new SymbolInfo(0xF045, PT_DINGBATS3));

        // ========sign=================

        facilities_symbols.add(new SymbolInfo(0xF041, PT_DINGBATS2));
        // facilities_symbols is type 0 of "sign". It holds 0xF061 under both PT_DINGBATS4 and
        // PT_DINGBATS2, and the search keeps them apart by location.
        facilities_symbols.add(new SymbolInfo(0xF042, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF043, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF045, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF044, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF061, PT_DINGBATS4));
        facilities_symbols.add(new SymbolInfo(0xF030, PT_DINGBATS1));
        facilities_symbols.add(new SymbolInfo(0xF068, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF046, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF047, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF049, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF05F, PT_DINGBATS4));
        facilities_symbols.add(new SymbolInfo(0xF048, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF04A, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF04C, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF04D, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF04E, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF058, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF04B, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF067, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF061, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF062, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF063, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF065, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF04F, PT_DINGBATS2));
        facilities_symbols.add(new SymbolInfo(0xF052, PT_DINGBATS2));

        // ========mark=================

        mark_symbols.add(new SymbolInfo(0xF055, PT_DINGBATS2));
        // mark_symbols is type 1 of "sign". Example: searching "sign" for 0xF062 with PT_DINGBATS4
        // skips facilities_symbols, whose 0xF062 is PT_DINGBATS2, and matches here, so
        // getSymbolInWhichType returns 1.
        mark_symbols.add(new SymbolInfo(0xF056, PT_DINGBATS2));
        mark_symbols.add(new SymbolInfo(0xF05A, PT_DINGBATS2));
        mark_symbols.add(new SymbolInfo(0xF054, PT_DINGBATS2));
        mark_symbols.add(new SymbolInfo(0xF064, PT_DINGBATS2));

        mark_symbols.add(new SymbolInfo(0xF051, PT_DINGBATS2));
        mark_symbols.add(new SymbolInfo(0xF059, PT_DINGBATS2));

        mark_symbols.add(new SymbolInfo(0xF062, PT_DINGBATS4));
        mark_symbols.add(new SymbolInfo(0xF07B, PT_DINGBATS2));
        mark_symbols.add(new SymbolInfo(0xF057, PT_DINGBATS2));

        // hand_sign_symbols is type 2 of "sign". It holds 0xF062 with PT_DINGBATS1, so that code
        // resolves to type 0, 1 or 2 depending only on the location passed in (2, 4 or 1).
        hand_sign_symbols.add(new SymbolInfo(0xF021, PT_DINGBATS2));
        hand_sign_symbols.add(new SymbolInfo(0xF022, PT_DINGBATS2));
        hand_sign_symbols.add(new SymbolInfo(0xF023, PT_DINGBATS2));
        hand_sign_symbols.add(new SymbolInfo(0xF024, PT_DINGBATS2));

        hand_sign_symbols.add(new SymbolInfo(0xF028, PT_DINGBATS2));
        hand_sign_symbols.add(new SymbolInfo(0xF029, PT_DINGBATS2));
        hand_sign_symbols.add(new SymbolInfo(0xF07E, PT_DINGBATS4));
        hand_sign_symbols.add(new SymbolInfo(0xF062, PT_DINGBATS1));

        // ========shape=================

        graphic_symbols.add(new SymbolInfo(0xF02F, PT_DINGBATS2));
        // graphic_symbols is type 0 of "shape". It is mostly PT_DINGBATS2, with a single
        // PT_DINGBATS4 entry near its end.
        graphic_symbols.add(new SymbolInfo(0xF033, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF031, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF035, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF037, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF039, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF05B, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF05C, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF05D, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF05E, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF030, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF034, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF032, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF036, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF038, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF03A, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF03B, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF03C, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF03D, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF03E, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF07C, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF07D, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF07E, PT_DINGBATS2));
        graphic_symbols.add(new SymbolInfo(0xF071, PT_DINGBATS4));

        graphic_symbols.add(new SymbolInfo(0xF060, PT_DINGBATS2));

        // vector_symbols is type 1 of "shape". Its PT_DINGBATS4 entries appear in two runs between
        // PT_DINGBATS2 runs.
        vector_symbols.add(new SymbolInfo(0xF071, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF072, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF073, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF074, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF0A6, PT_DINGBATS4));
        vector_symbols.add(new SymbolInfo(0xF0A7, PT_DINGBATS4));
        vector_symbols.add(new SymbolInfo(0xF0A8, PT_DINGBATS4));
        vector_symbols.add(new SymbolInfo(0xF0A9, PT_DINGBATS4));
        vector_symbols.add(new SymbolInfo(0xF075, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF076, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF077, PT_DINGBATS2));

        vector_symbols.add(new SymbolInfo(0xF078, PT_DINGBATS2));

        vector_symbols.add(new SymbolInfo(0xF069, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF06A, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF06B, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF06C, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF06D, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF06E, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF06F, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF070, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF025, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF026, PT_DINGBATS2));
        vector_symbols.add(new SymbolInfo(0xF0AA, PT_DINGBATS4));
        vector_symbols.add(new SymbolInfo(0xF0AB, PT_DINGBATS4));

        // Every graphic_text_symbols entry uses PT_DINGBATS4; the list is type 2 of "shape".
        graphic_text_symbols.add(new SymbolInfo(0xF056, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF055, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF058, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF05A, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF051, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF053, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF054, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF057, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF059, PT_DINGBATS4));
        graphic_text_symbols.add(new SymbolInfo(0xF052, PT_DINGBATS4));

        // Every constellation_symbols entry uses PT_DINGBATS2; the list is type 3 of "shape".
        constellation_symbols.add(new SymbolInfo(0xF0AC, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0AD, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0CD, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0CE, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0CF, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D0, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D1, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D2, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D3, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D4, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D5, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D6, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D7, PT_DINGBATS2));
        constellation_symbols.add(new SymbolInfo(0xF0D8, PT_DINGBATS2));

        // electrical_mark_symbols shares codes such as 0xF0CD through 0xF0D8 with
        // constellation_symbols, but under PT_DINGBATS1 instead of PT_DINGBATS2. The location
        // check is what keeps a search from returning type 3 for these entries.
        electrical_mark_symbols.add(new SymbolInfo(0xF0C9, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0CA, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0CB, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0CC, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0CD, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0CE, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0CF, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D0, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D1, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D2, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D3, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D4, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D5, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D6, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D7, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D8, PT_DINGBATS1));
        electrical_mark_symbols.add(new SymbolInfo(0xF0D9, PT_DINGBATS1));

        electrical_mark_symbols.add(new SymbolInfo(0xF063, PT_DINGBATS4));
        electrical_mark_symbols.add(new SymbolInfo(0xF050, PT_DINGBATS2));
        electrical_mark_symbols.add(new SymbolInfo(0xF053, PT_DINGBATS2));

        // other_symbols is type 5 of "shape". It holds 0xF040 under both PT_DINGBATS2 and
        // PT_DINGBATS1, so the two entries are different symbols.
        other_symbols.add(new SymbolInfo(0xF040, PT_DINGBATS2));
        other_symbols.add(new SymbolInfo(0xF03F, PT_DINGBATS2));
        other_symbols.add(new SymbolInfo(0xF040, PT_DINGBATS1));
        other_symbols.add(new SymbolInfo(0xF04C, PT_DINGBATS1));
        other_symbols.add(new SymbolInfo(0xF04D, PT_DINGBATS1));
        other_symbols.add(new SymbolInfo(0xF078, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF077, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF0A2, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF0A3, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF076, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF07A, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF073, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF0A1, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF06C, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF066, PT_DINGBATS2));
        other_symbols.add(new SymbolInfo(0xF07D, PT_DINGBATS4));
        other_symbols.add(new SymbolInfo(0xF075, PT_DINGBATS4));

        // ========event=============

        alert_symbols.add(new SymbolInfo(0xF057, PT_DINGBATS1));
        // alert_symbols is type 0 of "event" and has four entries across three locations.
        alert_symbols.add(new SymbolInfo(0xF06A, PT_DINGBATS4));
        alert_symbols.add(new SymbolInfo(0xF05F, PT_DINGBATS2));
        alert_symbols.add(new SymbolInfo(0xF069, PT_DINGBATS4));

        // event_symbols is type 1 of "event" and mixes PT_DINGBATS1, PT_DINGBATS2 and PT_DINGBATS3
        // entries.
        event_symbols.add(new SymbolInfo(0xF0BB, PT_DINGBATS1));
        event_symbols.add(new SymbolInfo(0xF0BC, PT_DINGBATS1));
        event_symbols.add(new SymbolInfo(0xF0BD, PT_DINGBATS1));
        event_symbols.add(new SymbolInfo(0xF0A5, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0C7, PT_DINGBATS2));
        event_symbols.add(new SymbolInfo(0xF0C8, PT_DINGBATS2));
        event_symbols.add(new SymbolInfo(0xF0C9, PT_DINGBATS2));
        event_symbols.add(new SymbolInfo(0xF0CA, PT_DINGBATS2));
        event_symbols.add(new SymbolInfo(0xF0CB, PT_DINGBATS2));
        event_symbols.add(new SymbolInfo(0xF0A9, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0CC, PT_DINGBATS2));
        event_symbols.add(new SymbolInfo(0xF0A3, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF07E, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0A1, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF079, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF078, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0A4, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0A2, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0A8, PT_DINGBATS3));
        event_symbols.add(new SymbolInfo(0xF0BF, PT_DINGBATS1));
        event_symbols.add(new SymbolInfo(0xF0A7, PT_DINGBATS3));

        // party_symbols is type 2 of "event".
        party_symbols.add(new SymbolInfo(0xF07A, PT_DINGBATS3));
        party_symbols.add(new SymbolInfo(0xF0BE, PT_DINGBATS1));
        party_symbols.add(new SymbolInfo(0xF07B, PT_DINGBATS3));
        party_symbols.add(new SymbolInfo(0xF07C, PT_DINGBATS3));

        party_symbols.add(new SymbolInfo(0xF027, PT_DINGBATS2));
        party_symbols.add(new SymbolInfo(0xF07D, PT_DINGBATS3));
        party_symbols.add(new SymbolInfo(0xF0C0, PT_DINGBATS1));

        party_symbols.add(new SymbolInfo(0xF034, PT_DINGBATS4));

        party_symbols.add(new SymbolInfo(0xF028, PT_DINGBATS4));

        // ===========activity============
        sports_symbols.add(new SymbolInfo(0xF0AD, PT_DINGBATS1));
        // sports_symbols ends up at index 1 of "activity" even though it is filled first, because
        // getSymbolObjectList adds hobby_symbols ahead of it.
        sports_symbols.add(new SymbolInfo(0xF0AE, PT_DINGBATS1));
        sports_symbols.add(new SymbolInfo(0xF0AF, PT_DINGBATS1));
        sports_symbols.add(new SymbolInfo(0xF0B0, PT_DINGBATS1));
        sports_symbols.add(new SymbolInfo(0xF0C1, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF037, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF038, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF03A, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF03B, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF039, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF03C, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF0C4, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF03D, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF0B3, PT_DINGBATS1));
        sports_symbols.add(new SymbolInfo(0xF0B1, PT_DINGBATS1));
        sports_symbols.add(new SymbolInfo(0xF0E5, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0C0, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF040, PT_DINGBATS4));
        sports_symbols.add(new SymbolInfo(0xF0C6, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0C5, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0E0, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0E1, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0E2, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0B2, PT_DINGBATS1));
        sports_symbols.add(new SymbolInfo(0xF0E8, PT_DINGBATS2));

        sports_symbols.add(new SymbolInfo(0xF0C2, PT_DINGBATS2));
        sports_symbols.add(new SymbolInfo(0xF0C3, PT_DINGBATS2));

        // HOBBY
        hobby_symbols.add(new SymbolInfo(0xF042, PT_DINGBATS4));
        // hobby_symbols is type 0 of "activity". It contains 0xF041 under both PT_DINGBATS4 and
        // PT_DINGBATS1, and both resolve to type 0.
        hobby_symbols.add(new SymbolInfo(0xF0BD, PT_DINGBATS2));
        hobby_symbols.add(new SymbolInfo(0xF0BE, PT_DINGBATS2));
        hobby_symbols.add(new SymbolInfo(0xF0BF, PT_DINGBATS2));
        hobby_symbols.add(new SymbolInfo(0xF043, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF0DB, PT_DINGBATS2));
        hobby_symbols.add(new SymbolInfo(0xF044, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF045, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF041, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF064, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF065, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF066, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF067, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF068, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF06D, PT_DINGBATS4));
        hobby_symbols.add(new SymbolInfo(0xF041, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF042, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF043, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF044, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF045, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF046, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF047, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF048, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF04B, PT_DINGBATS1));
        hobby_symbols.add(new SymbolInfo(0xF0BC, PT_DINGBATS2));

        // CREATURES
        figure_symbols.add(new SymbolInfo(0xF04D, PT_DINGBATS4));
        // figure_symbols is type 0 of "creature": a run of PT_DINGBATS4 codes followed by two
        // PT_DINGBATS2 codes.
        figure_symbols.add(new SymbolInfo(0xF04C, PT_DINGBATS4));
        figure_symbols.add(new SymbolInfo(0xF04B, PT_DINGBATS4));
        figure_symbols.add(new SymbolInfo(0xF04A, PT_DINGBATS4));
        figure_symbols.add(new SymbolInfo(0xF050, PT_DINGBATS4));
        figure_symbols.add(new SymbolInfo(0xF04E, PT_DINGBATS4));
        figure_symbols.add(new SymbolInfo(0xF04F, PT_DINGBATS4));

        figure_symbols.add(new SymbolInfo(0xF02A, PT_DINGBATS2));
        figure_symbols.add(new SymbolInfo(0xF02B, PT_DINGBATS2));

        // animal_symbols is type 1 of "creature". Several codes, such as 0xF021 to 0xF027, appear
        // here under both PT_DINGBATS1 and PT_DINGBATS4, so one code can stand for two entries in
        // the same list.
        animal_symbols.add(new SymbolInfo(0xF023, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF024, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF0AE, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0AF, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0B0, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0B1, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0E7, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0B4, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0B5, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF028, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF026, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF024, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF026, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF021, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF027, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF023, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF025, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF022, PT_DINGBATS4));
        animal_symbols.add(new SymbolInfo(0xF022, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF021, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF025, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF0B7, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF0B6, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF02D, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF027, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF0B3, PT_DINGBATS2));
        animal_symbols.add(new SymbolInfo(0xF029, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF02A, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF02F, PT_DINGBATS1));
        animal_symbols.add(new SymbolInfo(0xF0B2, PT_DINGBATS2));

        // insects_symbols is type 2 of "creature".
        insects_symbols.add(new SymbolInfo(0xF0B8, PT_DINGBATS2));
        insects_symbols.add(new SymbolInfo(0xF0B9, PT_DINGBATS2));
        insects_symbols.add(new SymbolInfo(0xF0BA, PT_DINGBATS2));
        insects_symbols.add(new SymbolInfo(0xF0BB, PT_DINGBATS2));
        insects_symbols.add(new SymbolInfo(0xF0E6, PT_DINGBATS2));

        insects_symbols.add(new SymbolInfo(0xF02E, PT_DINGBATS1));
        insects_symbols.add(new SymbolInfo(0xF02B, PT_DINGBATS1));
        insects_symbols.add(new SymbolInfo(0xF02C, PT_DINGBATS1));

        // natural_symbols is type 3 of "creature".
        natural_symbols.add(new SymbolInfo(0xF037, PT_DINGBATS1));
        natural_symbols.add(new SymbolInfo(0xF02A, PT_DINGBATS4));
        natural_symbols.add(new SymbolInfo(0xF02B, PT_DINGBATS4));
        natural_symbols.add(new SymbolInfo(0xF029, PT_DINGBATS4));
        natural_symbols.add(new SymbolInfo(0xF02E, PT_DINGBATS4));
        natural_symbols.add(new SymbolInfo(0xF02F, PT_DINGBATS4));
        natural_symbols.add(new SymbolInfo(0xF038, PT_DINGBATS1));
        natural_symbols.add(new SymbolInfo(0xF030, PT_DINGBATS4));
        natural_symbols.add(new SymbolInfo(0xF02D, PT_DINGBATS4));

        natural_symbols.add(new SymbolInfo(0xF0DF, PT_DINGBATS2));
        natural_symbols.add(new SymbolInfo(0xF0DD, PT_DINGBATS2));
        natural_symbols.add(new SymbolInfo(0xF0DE, PT_DINGBATS2));

        // weather_symbols is type 4 of "creature", the last list scanned for that key.
        weather_symbols.add(new SymbolInfo(0xF0B4, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0B5, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0B6, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0B7, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0B8, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0B9, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0BA, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0C1, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0C2, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0C3, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF06E, PT_DINGBATS4));
        weather_symbols.add(new SymbolInfo(0xF072, PT_DINGBATS4));
        weather_symbols.add(new SymbolInfo(0xF0C6, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF0C4, PT_DINGBATS1));
        weather_symbols.add(new SymbolInfo(0xF06F, PT_DINGBATS4));
        weather_symbols.add(new SymbolInfo(0xF070, PT_DINGBATS4));
        // ========object===========

        food_symbols.add(new SymbolInfo(0xF0A1, PT_DINGBATS1));
        // food_symbols is type 0 of "object". Its order interleaves PT_DINGBATS1 and PT_DINGBATS4
        // runs before a closing PT_DINGBATS2 run.
        food_symbols.add(new SymbolInfo(0xF0A2, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0A7, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0A8, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0A9, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF033, PT_DINGBATS4));
        food_symbols.add(new SymbolInfo(0xF0A6, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0A3, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0A4, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0A5, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF031, PT_DINGBATS4));
        food_symbols.add(new SymbolInfo(0xF032, PT_DINGBATS4));
        food_symbols.add(new SymbolInfo(0xF035, PT_DINGBATS4));
        food_symbols.add(new SymbolInfo(0xF036, PT_DINGBATS4));

        food_symbols.add(new SymbolInfo(0xF0AA, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0AB, PT_DINGBATS1));
        food_symbols.add(new SymbolInfo(0xF0AC, PT_DINGBATS1));

        food_symbols.add(new SymbolInfo(0xF0DC, PT_DINGBATS2));
        food_symbols.add(new SymbolInfo(0xF0D9, PT_DINGBATS2));
        food_symbols.add(new SymbolInfo(0xF0DA, PT_DINGBATS2));

        // vehicle_symbols is type 1 of "object" and alternates between PT_DINGBATS1 and
        // PT_DINGBATS3 groups.
        vehicle_symbols.add(new SymbolInfo(0xF05B, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF05C, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF05D, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF05E, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF06C, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF06B, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF04E, PT_DINGBATS3));

        vehicle_symbols.add(new SymbolInfo(0xF060, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF066, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF067, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF068, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF069, PT_DINGBATS3));

        vehicle_symbols.add(new SymbolInfo(0xF07D, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF07E, PT_DINGBATS1));

        vehicle_symbols.add(new SymbolInfo(0xF06A, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF05F, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF06E, PT_DINGBATS3));

        vehicle_symbols.add(new SymbolInfo(0xF06D, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF06F, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF07C, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF070, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF071, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF072, PT_DINGBATS3));
        vehicle_symbols.add(new SymbolInfo(0xF07B, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF04A, PT_DINGBATS1));
        vehicle_symbols.add(new SymbolInfo(0xF049, PT_DINGBATS1));
        // BUILDING
        building_symbols.add(new SymbolInfo(0xF039, PT_DINGBATS1));
        // building_symbols is type 2 of "object"; its PT_DINGBATS1 and PT_DINGBATS3 entries
        // alternate.
        building_symbols.add(new SymbolInfo(0xF075, PT_DINGBATS3));
        building_symbols.add(new SymbolInfo(0xF03A, PT_DINGBATS1));
        building_symbols.add(new SymbolInfo(0xF073, PT_DINGBATS3));
        building_symbols.add(new SymbolInfo(0xF03B, PT_DINGBATS1));
        building_symbols.add(new SymbolInfo(0xF077, PT_DINGBATS3));
        building_symbols.add(new SymbolInfo(0xF03D, PT_DINGBATS1));
        building_symbols.add(new SymbolInfo(0xF076, PT_DINGBATS3));
        building_symbols.add(new SymbolInfo(0xF048, PT_DINGBATS3));
        building_symbols.add(new SymbolInfo(0xF074, PT_DINGBATS3));
        building_symbols.add(new SymbolInfo(0xF03C, PT_DINGBATS1));
        building_symbols.add(new SymbolInfo(0xF03E, PT_DINGBATS1));
    }

    /**
     * get all the symbol
     */
    @SuppressWarnings("serial")
    public static Map<String, List<List<Object>>> getSymbolObjectList() {

        // Builds a new map on every call through an anonymous HashMap subclass with an instance
        // initializer; that subclass is what the serial warning suppression covers. The inner
        // List<List<Object>> wrappers are new each time, but they hold references to the shared
        // static lists.
        Map<String, List<List<Object>>> symbols = new HashMap<String, List<List<Object>>>() {
            {
                // For every key, the order of the add calls sets the type index. It must stay in
                // step with the matching key in getSymbolTitleIds, or a type index found by a
                // search would point at the wrong title.
                List<List<Object>> office_lists = new ArrayList<List<Object>>();
                office_lists.add(tool_office_symbols);
                office_lists.add(date_symbols);
                put("office", office_lists);

                List<List<Object>> it_lists = new ArrayList<List<Object>>();
                it_lists.add(it_symbols);
                it_lists.add(audio_symbols);
                it_lists.add(icon_symbols);
                put("it", it_lists);

                List<List<Object>> tool_lists = new ArrayList<List<Object>>();
                tool_lists.add(tool_equ_symbols);
                tool_lists.add(tool_med_symbols);
                put("tool", tool_lists);

                List<List<Object>> sign_lists = new ArrayList<List<Object>>();
                sign_lists.add(facilities_symbols);
                sign_lists.add(mark_symbols);
                sign_lists.add(hand_sign_symbols);
                put("sign", sign_lists);

                List<List<Object>> shape_lists = new ArrayList<List<Object>>();
                shape_lists.add(graphic_symbols);
                shape_lists.add(vector_symbols);
                shape_lists.add(graphic_text_symbols);
                shape_lists.add(constellation_symbols);
                shape_lists.add(electrical_mark_symbols);
                shape_lists.add(other_symbols);
                put("shape", shape_lists);

                List<List<Object>> event_lists = new ArrayList<List<Object>>();
                event_lists.add(alert_symbols);
                event_lists.add(event_symbols);
                event_lists.add(party_symbols);
                put("event", event_lists);

                List<List<Object>> activities_lists = new ArrayList<List<Object>>();
                // hobby comes before sports here, and getSymbolTitleIds adds symbol_hobby before
                // symbol_sports to match.
                activities_lists.add(hobby_symbols);
                activities_lists.add(sports_symbols);
                put("activity", activities_lists);

                List<List<Object>> creatures_lists = new ArrayList<List<Object>>();
                creatures_lists.add(figure_symbols);
                creatures_lists.add(animal_symbols);
                creatures_lists.add(insects_symbols);
                creatures_lists.add(natural_symbols);
                creatures_lists.add(weather_symbols);
                put("creature", creatures_lists);

                List<List<Object>> object_lists = new ArrayList<List<Object>>();
                object_lists.add(food_symbols);
                object_lists.add(vehicle_symbols);
                object_lists.add(building_symbols);
                put("object", object_lists);
            }
        };
        // The map has nine keys. A key not among them gives null from get, which the search
        // methods do not handle.
        return symbols;
    }

    /**
     * Returns title string-resource ids with the same nine keys as getSymbolObjectList. Each key's
     * list has one id per symbol list, in the same order, so titles.get(key).get(typeIndex) names
     * the list at symbols.get(key).get(typeIndex).
     */
    @SuppressWarnings("serial")
    public static Map<String, List<Integer>> getSymbolTitleIds() {

        // Also rebuilt on every call, as a fresh anonymous HashMap subclass whose lists hold
        // Integer resource ids.
        Map<String, List<Integer>> map = new HashMap<String, List<Integer>>() {
            {
                List<Integer> office_lists = new ArrayList<Integer>();
                office_lists.add(R.string.symbol_tool_office);
                office_lists.add(R.string.symbol_date);
                put("office", office_lists);

                List<Integer> it_lists = new ArrayList<Integer>();
                it_lists.add(R.string.symbol_it);
                it_lists.add(R.string.symbol_audio);
                it_lists.add(R.string.symbol_icon);
                put("it", it_lists);

                List<Integer> tool_lists = new ArrayList<Integer>();
                tool_lists.add(R.string.symbol_tool_equ);
                tool_lists.add(R.string.symbol_tool_med);
                put("tool", tool_lists);

                List<Integer> sign_lists = new ArrayList<Integer>();
                sign_lists.add(R.string.symbol_facilities);
                sign_lists.add(R.string.symbol_mark);
                sign_lists.add(R.string.symbol_hand_sign);
                put("sign", sign_lists);

                List<Integer> shape_lists = new ArrayList<Integer>();
                shape_lists.add(R.string.symbol_graphic);
                shape_lists.add(R.string.symbol_vector);
                shape_lists.add(R.string.symbol_graphic_text);
                shape_lists.add(R.string.symbol_constellation);
                shape_lists.add(R.string.symbol_electrical_mark);
                shape_lists.add(R.string.symbol_other);
                put("shape", shape_lists);

                List<Integer> event_lists = new ArrayList<Integer>();
                event_lists.add(R.string.symbol_alert);
                event_lists.add(R.string.symbol_event);
                event_lists.add(R.string.symbol_party);
                put("event", event_lists);

                List<Integer> activities_lists = new ArrayList<Integer>();
                // symbol_hobby is added first to match hobby_symbols at type 0 under "activity" in
                // getSymbolObjectList.
                activities_lists.add(R.string.symbol_hobby);
                activities_lists.add(R.string.symbol_sports);
                put("activity", activities_lists);

                List<Integer> creatures_lists = new ArrayList<Integer>();
                creatures_lists.add(R.string.symbol_figure);
                creatures_lists.add(R.string.symbol_animal);
                creatures_lists.add(R.string.symbol_insects);
                creatures_lists.add(R.string.symbol_natural);
                creatures_lists.add(R.string.symbol_weather);
                put("creature", creatures_lists);

                List<Integer> object_lists = new ArrayList<Integer>();
                object_lists.add(R.string.symbol_food);
                object_lists.add(R.string.symbol_vehicle);
                object_lists.add(R.string.symbol_building);
                put("object", object_lists);
            }
        };
        // Callers get a new map each time, so changing it does not affect later calls.
        return map;
    }

    /**
     * Frame lists come straight from the library. getFrameInWhichType and getFrameInWhichCategory
     * search whatever this returns, with entries that may be null.
     */
    public static List<List<Object>> getFrameObjectList() {
        return LBXObjectExtendMethod.getFrameObjectList();
    }

    /**
     * get the symbol
     * 
     * @param symbolInfo
     * @param objectHeight
     * @param objectWidth
     * @return
     */
    public static Bitmap getSymbol(SymbolInfo symbolInfo, float objectHeight, float objectWidth) {
        // A new Symbol-typed LBXObjectBase is made on every call and passed to the library along
        // with the location and id read from symbolInfo.
        LBXObjectBase cSymbol = new LBXObjectBase(LBXObjectBase.LBXObjectType.Symbol);
        // RectF takes left, top, right and bottom, so the drawing area runs from the origin to
        // objectWidth by objectHeight. Note that the parameters arrive height first, then width.
        RectF symbolRect = new RectF(0, 0, objectWidth, objectHeight);

        // The library renders the symbol into the rectangle and its bitmap is returned unchanged;
        // the final argument 1 is passed as-is.
        Bitmap bitmap = LBXObjectExtendMethod.getSymbolBitmap(cSymbol, symbolInfo.getLocation(), symbolInfo.getId(),
                symbolRect, 1);
        return bitmap;
    }

    /**
     * get the frame
     * 
     * @param frametype
     * @param objectHeight
     * @param objectWidth
     * @param dpi
     * @return
     */
    public static Bitmap getFrame(Object frametype, float objectHeight, float objectWidth, PointF dpi) {
        // Same pattern as getSymbol, but with a Frame-typed LBXObjectBase. frametype is one of the
        // objects from getFrameObjectList, passed through as Object.
        LBXObjectBase cFrame = new LBXObjectBase(LBXObjectBase.LBXObjectType.Frame);

        // The rectangle spans from the origin to objectWidth by objectHeight, in the same right
        // and bottom order as in getSymbol.
        RectF baseRect = new RectF(0, 0, objectWidth, objectHeight);

        // Unlike getSymbol, the caller's dpi is forwarded to the library together with the frame
        // object and rectangle.
        Bitmap bitmap = LBXObjectExtendMethod.getFrameBitmap(cFrame, frametype, baseRect, dpi);

        return bitmap;
    }

    /**
     * get the symbol in which type
     * 
     * @param mCategorys
     * @param symbolId
     * @param symbolLocation
     * @return
     */
    public static int getSymbolInWhichType(String[] mCategorys, int symbolId, String symbolLocation) {
        // Rebuilds the whole category map on every call; the cost is allocation only, since the
        // symbol lists themselves are shared.
        Map<String, List<List<Object>>> list = SymbolFrameUtility.getSymbolObjectList();
        // Categories are visited in the caller's array order, not the map's order. The first
        // category containing the pair decides the result, and each name must be a map key, or the
        // for-each below throws on null.
        for (int i = 0; i < mCategorys.length; i++) {
            // Get its category.
            List<List<Object>> type_list = (List<List<Object>>) list.get(mCategorys[i]);

            // j counts the type lists seen so far in the current category. It restarts at 0 for
            // each category, so the result is an index within whichever category matched first.
            int j = 0;
            // each category Each type of data are searched .
            for (List<Object> symbols : type_list) {
                // Scans every entry of the current type in insertion order. An empty list adds
                // nothing, but it still advances j.
                for (Object obj : symbols) {
                    // Both code and location must match. Example: for code 0xF062 with
                    // PT_DINGBATS2 and the array {"sign"}, facilities_symbols matches at type 0;
                    // with PT_DINGBATS1 the scan passes types 0 and 1 and returns 2.
                    if (((SymbolInfo) obj).getId() == symbolId
                            && ((SymbolInfo) obj).getLocation().equals(symbolLocation)) {
                        // The type index is returned without saying which category held it. Pair
                        // it with getSymbolInWhichCategory on the same array to get both.
                        return j;
                    }
                }

                // Advances only after the whole type list has been scanned without a match, so j
                // equals the position of the next type list.
                j++;
            }
        }
        // -1 when no listed category contains the pair, including when mCategorys is empty.
        return -1;
    }

    /**
     * get the frame in which type
     * 
     * @param frameId
     * @param frameLocation
     * @return
     */
    public static int getFrameInWhichType(int frameId, String frameLocation) {
        // Frame lists from the library, scanned in their own order; there is no category-name
        // filter as there is for symbols.
        List<List<Object>> list = SymbolFrameUtility.getFrameObjectList();
        // Every outer list is searched. The first match ends the search, and j is reset per outer
        // list.
        for (int i = 0; i < list.size(); i++) {
            // Get its category.
            List<Object> type_List = list.get(i);
            // Counts only non-null entries within the current outer list.
            int j = 0;
            for (Object obj : type_List) {
                // Null entries are skipped entirely and do not advance j. Example: for [A, null,
                // B], a match on B returns 1, not 2.
                if (obj != null) {
                    // The id and category are read from each entry through the library, because
                    // the entries are plain Objects here.
                    int frameTypeId = LBXObjectExtendMethod.getFrameTypeId(obj);
                    String frameTypeCategory = LBXObjectExtendMethod.getFrameTypeCategory(obj);

                    // frameLocation is the receiver of equals, so it must be non-null once any
                    // non-null entry is reached.
                    if (frameTypeId == frameId && frameLocation.equals(frameTypeCategory)) {
                        return j;
                    }
                    // Increments only for non-null, non-matching entries, so the returned value is
                    // the match's position among the non-null entries of its list.
                    ++j;
                }
            }
        }
        // -1 when no frame in any list matches both id and category.
        return -1;
    }

    /**
     * get the symbol in which category
     * 
     * @param mCategorys
     * @param symbolId
     * @param symbolLocation
     * @return
     */
    public static int getSymbolInWhichCategory(String[] mCategorys, int symbolId, String symbolLocation) {
        // Same map and array-order walk as getSymbolInWhichType, but the result is the array
        // position of the first category containing the pair.
        Map<String, List<List<Object>>> list = SymbolFrameUtility.getSymbolObjectList();
        for (int i = 0; i < mCategorys.length; i++) {
            // Get its category.
            List<List<Object>> category_list = (List<List<Object>>) list.get(mCategorys[i]);
            // Reset for each category; it records whether the current type list held the pair.
            boolean hasFind = false;
            // each category Each type of data are searched .
            for (List<Object> symbols : category_list) {
                for (Object obj : symbols) {
                    // A match needs both the code and the location, exactly as in
                    // getSymbolInWhichType.
                    if (((SymbolInfo) obj).getId() == symbolId
                            && ((SymbolInfo) obj).getLocation().equals(symbolLocation)) {
                        hasFind = true;
                        // The break only leaves the inner loop over entries; the check below then
                        // leaves the method.
                        break;
                    }
                }

                // Checked after each type list, so a match in the first type returns without
                // scanning the rest of the category.
                if (hasFind) {
                    // Returns i, the index into mCategorys, not a map key. Example: with
                    // {"office","it"} and a pair from audio_symbols, the result is 1.
                    return i;
                }
            }
        }
        // -1 when no listed category holds the pair, or when the array is empty.
        return -1;
    }

    /**
     * get the frame in which category
     * 
     * @param frameId
     * @param frameLocation
     * @return
     */
    public static int getFrameInWhichCategory(int frameId, String frameLocation) {
        // Searches the same library frame lists as getFrameInWhichType, but reports which outer
        // list the match is in.
        List<List<Object>> list = SymbolFrameUtility.getFrameObjectList();
        for (int i = 0; i < list.size(); i++) {
            // Get its category.
            List<Object> category_list = list.get(i);
            // Reset for each outer list, before its entries are scanned.
            boolean hasFind = false;
            // each category Each type of data are searched .
            for (Object obj : category_list) {
                // Null entries are skipped, as in getFrameInWhichType.
                if (obj != null) {
                    int frameTypeId = LBXObjectExtendMethod.getFrameTypeId(obj);
                    String frameTypeCategory = LBXObjectExtendMethod.getFrameTypeCategory(obj);

                    // frameLocation must be non-null here as well, since equals is called on it.
                    if (frameTypeId == frameId && frameLocation.equals(frameTypeCategory)) {
                        hasFind = true;
                        break;
                    }
                }
            }

            // Checked after the whole inner scan; the break above stops that scan at the first
            // matching frame.
            if (hasFind) {
                return i;
            }
        }

        // -1 when no frame in any list matches.
        return -1;
    }


    /**
     * Four frame title string-resource ids, in a fixed order.
     */
    public final static int[] FRAME_CATEGORY = { R.string.frame_simple, // Simple
            R.string.frame_wave, // Wave
            R.string.frame_decoration1, // Decoration1
            R.string.frame_decoration2// Decoration2
    };

    /**
     * Nine drawable ids, the same count as the keys built by getSymbolObjectList. The field is
     * neither final nor copied, so any caller can replace its elements.
     */
    public static int[] tabImageids = { R.drawable.symbol_tab_icon1, R.drawable.symbol_tab_icon2,
            R.drawable.symbol_tab_icon3, R.drawable.symbol_tab_icon4, R.drawable.symbol_tab_icon5,
            R.drawable.symbol_tab_icon6, R.drawable.symbol_tab_icon7, R.drawable.symbol_tab_icon8,
            R.drawable.symbol_tab_icon9, };

}

// Stand-in for the native label engine (lbxcore, JNI library "lbxcoreJNI"), which can't be had: Robolectric shadow
// of LbxCore's natives that lbxwrapper reaches. Engine start records where the app copied its fonts and data;
// the font list is read from those font files, followed by Android's generic font families. Static state: call
// reset() before each test.
package com.obvovan.pns.lbxcore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LbxCore.class)
public class ShadowLbxCore {
    /** The family the engine falls back to when a label names no font (Android's default family). */
    static final String SYSTEM_FONT = "sans-serif";
    /** Android's generic families, which the engine lists after the installed fonts (all drawn with the dot font). */
    static final List<String> HOST_FAMILIES = java.util.Arrays.asList(SYSTEM_FONT, "serif", "monospace");

    static boolean initialized;
    static String localeId = "";
    static final List<File> fontDirs = new ArrayList<>();
    static long nextHandle = 1;

    /** Resets the engine's static state (engine start, font places, handle counter). */
    public static void reset() {
        initialized = false;
        localeId = "";
        fontDirs.clear();
        nextHandle = 1;
    }

    static long newHandle() {
        return nextHandle++;
    }

    @Implementation
    protected static void initAndroid(String sysColorPath) {
        // System colours come from the OS here; nothing to read.
    }

    @Implementation
    protected static boolean initializeLbxCoreLangCode(String localeId, String fontPath, String lbxDataPath,
            String moduleDir) {
        ShadowLbxCore.localeId = localeId == null ? "" : localeId;
        fontDirs.clear();
        if (fontPath != null && !fontPath.isEmpty()) fontDirs.add(new File(fontPath));
        if (lbxDataPath != null && !lbxDataPath.isEmpty()) fontDirs.add(new File(lbxDataPath, "fonts"));
        initialized = true;
        return true;
    }

    @Implementation
    protected static void uninitializeLbxCore() {
        initialized = false;
    }

    /** Families of the .ttf/.otf/.ttc files in the font places, by file name; symbol fonts apart when asked. */
    static List<String> fonts(boolean symbol) {
        TreeSet<String> names = new TreeSet<>();
        for (File dir : fontDirs) {
            File[] files = dir.listFiles();
            if (files == null) continue;
            for (File f : files) {
                String n = f.getName();
                String lower = n.toLowerCase(Locale.ROOT);
                if (!(lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.endsWith(".ttc"))) continue;
                String family = n.substring(0, n.lastIndexOf('.')).replaceAll("[-_](Regular|Bold|Italic|BoldItalic)$", "");
                if (isSymbolFont(family) == symbol) names.add(family);
            }
        }
        return new ArrayList<>(names);
    }

    static boolean isSymbolFont(String family) {
        String l = family.toLowerCase(Locale.ROOT);
        return l.contains("symbol") || l.contains("dingbat") || l.contains("icon");
    }
}

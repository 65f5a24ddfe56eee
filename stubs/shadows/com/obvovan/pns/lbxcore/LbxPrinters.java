// Stand-in for the native label engine (lbxcore): the printer models it knows, their resolution and their media
// (id, width across the feed and, for die-cut labels, the fixed length, in pt). Not the maker's data files: the media
// ids and sizes are those the app itself uses (compatible/LBXTagWriter's paper maps); names are made from the sizes.
package com.obvovan.pns.lbxcore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class LbxPrinters {
    private LbxPrinters() {}

    static final class Media {
        final int id;
        final float widthPt;
        final float lengthPt; // 0 = continuous

        Media(int id, float widthPt, float lengthPt) {
            this.id = id;
            this.widthPt = widthPt;
            this.lengthPt = lengthPt;
        }

        String name(boolean inch) {
            String w = size(widthPt, inch);
            return lengthPt > 0 ? w + " x " + size(lengthPt, inch) : w;
        }

        private static String size(float pt, boolean inch) {
            if (inch) return String.format(Locale.US, "%.2f\"", pt / 72f);
            float mm = Math.round(pt * 25.4f / 72f * 2f) / 2f;
            return (mm == (int) mm ? String.valueOf((int) mm) : String.valueOf(mm)) + "mm";
        }
    }

    static final class Model {
        final String name;
        final int id;
        final int dpi;
        final List<Media> media;

        Model(String name, int id, int dpi, List<Media> media) {
            this.name = name;
            this.id = id;
            this.dpi = dpi;
            this.media = media;
        }

        String driverName() {
            return name.replace("Brother ", "");
        }

        Media media(int id) {
            for (Media m : media) if (m.id == id) return m;
            return null;
        }

        /** The widest continuous medium: what a new label starts on. */
        Media defaultMedia() {
            Media best = media.get(0);
            for (Media m : media) {
                if (m.lengthPt == 0 && (best.lengthPt != 0 || m.widthPt > best.widthPt)) best = m;
            }
            return best;
        }
    }

    private static final List<Media> PT7 = list(263, 9.6f, 0, 415, 16f, 0, 257, 16.8f, 0, 416, 24.8f, 0, 258, 25.6f, 0,
            417, 32.8f, 0, 259, 33.6f, 0, 418, 50.4f, 0, 260, 51.2f, 0, 419, 67.2f, 0, 261, 68f, 0);
    private static final List<Media> PT9 = list(263, 9.6f, 0, 415, 16f, 0, 257, 16.8f, 0, 416, 24.8f, 0, 258, 25.6f, 0,
            417, 32.8f, 0, 259, 34f, 0, 418, 50.4f, 0, 260, 51.2f, 0, 419, 67.2f, 0, 261, 68f, 0, 262, 102.4f, 0,
            447, 59.6f, 127.6f);
    private static final List<Media> QL = list(257, 34.1f, 0, 258, 82.1f, 0, 264, 107.8f, 0, 262, 141.6f, 0,
            261, 152.6f, 0, 259, 175.7f, 0, 269, 48.2f, 152.6f, 270, 48.2f, 246.2f, 370, 65.3f, 65.3f,
            358, 82.1f, 118.8f, 271, 82.1f, 254.6f, 272, 107.8f, 254.6f, 367, 110.6f, 135.6f, 374, 147.4f, 81.8f,
            382, 153.1f, 81.8f, 383, 169.9f, 245.8f, 274, 175.7f, 81.8f, 388, 175.7f, 169.9f, 389, 175.7f, 212.6f,
            275, 175.7f, 283f);

    static final Map<Integer, Model> MODELS = new LinkedHashMap<>();

    static {
        add("Brother QL-580N", 13108); add("Brother QL-710W", 13876); add("Brother QL-720NW", 14132);
        add("Brother QL-800", 14388); add("Brother QL-810W", 14644); add("Brother QL-820NWB", 16692);
        add("Brother QL-1100", 17204); add("Brother QL-1110NWB", 17460);
        add("Brother PT-P750W", 26672); add("Brother PT-E550W", 26160); add("Brother PT-E850TKW", 27952);
        add("Brother PT-E800W", 29744); add("Brother PT-D800W", 28208); add("Brother PT-P900W", 28464);
        add("Brother PT-P950NW", 28720); add("Brother PT-P300BT", 29232); add("Brother PT-P710BT", 30256);
        add("Brother PT-P910BT", 30768); add("Brother PT-D460BT", 31536); add("Brother PT-D610BT", 31792);
    }

    private static void add(String name, int id) {
        boolean ql = name.contains("QL-");
        boolean wide = name.matches(".*(P9\\d0|E8\\d0|D800).*");
        MODELS.put(id, new Model(name, id, ql ? 300 : wide ? 360 : 180, ql ? QL : wide ? PT9 : PT7));
    }

    private static List<Media> list(float... v) {
        List<Media> l = new ArrayList<>();
        for (int i = 0; i < v.length; i += 3) l.add(new Media((int) v[i], v[i + 1], v[i + 2]));
        return l;
    }

    /** The model with this id, else the one whose name matches, else the PT-E550W that lbxwrapper starts with. */
    static Model find(String name, int id) {
        Model m = MODELS.get(id);
        if (m != null) return m;
        for (Model x : MODELS.values()) {
            if (name != null && (x.name.equalsIgnoreCase(name) || x.driverName().equalsIgnoreCase(name))) return x;
        }
        return MODELS.get(26160);
    }
}

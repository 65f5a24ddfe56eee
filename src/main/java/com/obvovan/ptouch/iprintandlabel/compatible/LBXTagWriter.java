/*
 * Reads a zipped label archive by extracting its entries beside the archive and parsing the
 * extracted label.xml into one flat, document-ordered list of CTag start, end and text events. The
 * modify and adjust methods each walk that shared list and rewrite attributes in place, using
 * start and end events to know whether they are inside a given element and collecting per-element
 * values in small holder objects. readLbx must run first, because it fills mFileList and mTagList,
 * which every later call reads; saveLbx then writes the list back to label.xml and zips all
 * extracted files again. modifyTextParams instead reopens a saved file through IDocument.
 */
package com.obvovan.ptouch.iprintandlabel.compatible;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.TheDir;
import com.obvovan.ptouch.iprintandlabel.compatible.bpac.IDocument;
import com.obvovan.ptouch.iprintandlabel.compatible.ptdocument.CText;
import com.obvovan.ptouch.iprintandlabel.crop.util.BitmapUtil;
import com.obvovan.ptouch.lbxwrapper.LBXPrinter;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.LbxError;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.ObjectManager;
import com.obvovan.ptouch.lbxwrapper.ObjectType;
import com.obvovan.ptouch.lbxwrapper.Symbol;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LBXTagWriter {

    public static final String TAG_LABEL_TYPE_SIMPLE = "simplelabel";
    /**
     * Matched as a substring of the file name in modifyTextParams to choose the template document
     * type over the simple one.
     */
    public static final String TAG_LABEL_TYPE_TEMPLATE = "template";

    /**
     * All of these are compared directly with CTag.getTagName() or used as attribute keys, so
     * element names carry their namespace prefix, as in "pt:pen", while attribute names have none.
     */
    private static final String TAG_VERSION = "version";
    private static final String TAG_PRINTER_ID = "printerID";
    private static final String TAG_PRINTER_NAME = "printerName";
    private static final String TAG_MONOCHROME_DISPLAY = "monochromeDisplay";
    private static final String TAG_PAPER_COLOR = "paperColor";
    private static final String TAG_PAPER_INK = "paperInk";
    private static final String TAG_WIDTH = "width";
    private static final String TAG_HEIGHT = "height";
    private static final String TAG_MARGIN = "margin";
    private static final String TAG_REGULAR_CUT = "regularCut";
    private static final String TAG_FLIP = "flip";
    private static final String TAG_BACKGROUND_THEME = "backgroundTheme";
    private static final String TAG_JOINT = "joint";
    private static final String TAG_AUTO_LENGTHS = "autoLengths";
    private static final String TAG_ZERO_FILL = "zeroFill";
    private static final String TAG_REMOVE_PARENTHESES = "removeParentheses";
    private static final String TAG_USER_PATTERN = "userPattern";
    private static final String TAG_BARCODE = "barcode:barcode";
    private static final String TAG_PEN = "pt:pen";
    private static final String TAG_BRUSH = "pt:brush";
    private static final String TAG_SYMBOL = "draw:symbol";
    private static final String TAG_GROUP = "pt:group";
    private static final String TAG_QRCODE_STYLE = "barcode:qrcodeStyle";
    private static final String TAG_MODE = "mode";
    private static final String TAG_FORMAT = "format";
    private static final String TAG_HORIZONTAL_ALIGNMENT = "horizontalAlignment";
    private static final String TAG_FIXED_FRAME = "fixedFrame";
    private static final String TAG_ASPECT_NORMAL = "aspectNormal";
    private static final String TAG_CHAR_SPACE = "charSpace";
    private static final String TAG_VERTICAL = "vertical";
    private static final String TAG_SAME_LENGTH_BAR = "sameLengthBar";
    private static final String TAG_CELLSIZE = "cellSize";
    private static final String TAG_LENGTHS = "lengths";
    private static final String TAG_HUMAN_READABLE_ALIGNMENT = "humanReadableAlignment";
    private static final String TAG_BAR_RATIO = "barRatio";
    private static final String TAG_BRUSH_STYLE = "brushStyle";
    private static final String TAG_REMOVE_CHAR_KIND = "removeCharKind";
    private static final String TAG_SIZE = "size";
    private static final String TAG_ORG_SIZE = "orgSize";
    private static final String TAG_EFFECT = "effect";
    private static final String TAG_UNDERLINE = "underline";
    private static final String TAG_STRIKEOUT = "strikeout";
    private static final String TAG_TEXT_COLOR = "textColor";
    private static final String TAG_STYLE_BACKGROUND = "style:backGround";
    private static final String TAG_STYLE_PAPER = "style:paper";
    private static final String TAG_STYLE_CUT_LINE = "style:cutLine";
    private static final String TAG_ORIENTATION = "orientation";
    private static final String TAG_ANGLE = "angle";
    private static final String TAG_ANCHOR = "anchor";
    private static final String TAG_TEXT_FONT_EXT= "text:fontExt";
    private static final String TAG_TEXT_DATETIME = "text:datetime";
    private static final String TAG_BARCODE_STYLE = "barcode:barcodeStyle";
    private static final String TAG_PROTOCOL = "protocol";
    private static final String TAG_STYLE = "style";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_SHAPE = "shape";
    private static final String TAG_MBCS = "mbcs";
    private static final String TAG_TEMPLATE_MERGE_TARGET = "templateMergeTarget";
    private static final String TAG_IMAGE = "image:image";
    private static final String TAG_IMAGE_TRANSPARENT = "image:transparent";
    private static final String TAG_IMAGE_EFFECT = "image:effect";
    private static final String TAG_IMAGE_STYLE = "image:imageStyle";
    private static final String TAG_IMAGE_ORG_POS = "image:orgPos";
    private static final String TAG_TRIMMING = "image:trimming";
    private static final String TAG_DATETIME_STYLE = "text:dateTimeStyle";
    private static final String TAG_OBJECT_STYLE = "pt:objectStyle";
    private static final String TAG_BACK_GOLOR = "backColor";
    private static final String TAG_ROP_MODE = "ropMode";
    private static final String TAG_FRAME = "draw:frame";
    private static final String TAG_FRAME_STYLE = "draw:frameStyle";
    private static final String TAG_RECT_STYLE = "draw:rectStyle";
    private static final String TAG_BACKGROUND = "style:backGround";
    private static final String TAG_LOCK = "lock";
    private static final String TAG_FILE_NAME = "fileName";
    private static final String TAG_ORIGINAL_NAME = "originalName";
    private static final String TAG_LOG_FONT = "text:logFont";
    private static final String TAG_FONT_NAME ="fontName";
    private static final String TAG_WEIGHT="weight";
    private static final String TAG_FIRST_MERGE = "firstMerge";
    private static final String TAG_BRIGHTNESS = "brightness";
    private static final String TAG_CONTRAST = "contrast";
    private static final String TAG_SYMBOL_STYLE_CODE = "draw:symbolStyle";
    private static final String TAG_TEXT = "text:text";
    private static final String TAG_FLAG = "flag";
    private static final String TAG_TRIMMING_FLAG = "flag";
    private static final String TAG_TRIMMING_ORG_X = "trimOrgX";
    private static final String TAG_TRIMMING_ORG_Y = "trimOrgY";
    private static final String TAG_TRIMMING_ORG_WIDTH = "trimOrgWidth";
    private static final String TAG_TRIMMING_ORG_HEIGHT = "trimOrgHeight";
    private static final String TAG_NAME = "name";
    private static final String TAG_ALIGN_IN_TEXT = "alignInText";

    private static final String TAG_ITALIC = "italic";
    private static final String TAG_CHAR_SET = "charSet";
    private static final String TAG_PITCH_AND_FAMILY = "pitchAndFamily";
    private static final String TAG_X = "x";
    private static final String TAG_Y = "y";
    private static final String TAG_EXPANDED = "pt:expanded";

    /**
     * Protocol values matched by the switch in setBarcodeAttributeValue; any other protocol gets
     * only the settings shared by all barcodes.
     */
    private static final String CODE128 = "CODE128";
    private static final String EAN128 = "EAN128";
    private static final String EAN13 = "EAN13";
    private static final String CODE39 = "CODE39";
    private static final String QRCODE = "QRCODE";

    /**
     * Written into the lengths attribute of CODE128, QRCODE, EAN128 and CODE39 barcode styles,
     * always together with autoLengths="true".
     */
    private static final String LENGTHS = "48";

    /**
     * Frame category values read from the frame style tag; getFramePartsSize picks a part size
     * from them, and any other category falls back to the small size.
     */
    private static final String FRAME_CATEGORY_SIMPLE = "SIMPLE";
    private static final String FRAME_CATEGORY_THIN = "THIN";
    private static final String FRAME_CATEGORY_THICK = "THICK";
    /**
     * Date-time mode values; each selects which supported-format list a text:dateTimeStyle format
     * is checked against.
     */
    private static final String DATE = "DATE";
    private static final String TIME = "TIME";

    /**
     * Default orientation when no style:paper start tag exists; landscape shifts objects along x,
     * any other orientation along y.
     */
    private static final String ORIENTATION_LANDSCAPE = "landscape";

    private static final String IMAGE_EFFECT_NONE= "NONE";
    private static final String IMAGE_RECTANGLE= "RECTANGLE";

    /**
     * DPI used for frame spacing only when the document has no style:paper start tag to derive one
     * from.
     */
    private static final int TMP_DPI = 180;

    /**
     * Printers at or below this DPI use the _S part sizes, those above it use the _L sizes; with
     * the DPIs given by getPrinterDpi, 180 falls below and 300 and 360 above.
     */
    private static final int THRESHOLD_DPI_FOR_FRAME = 225;
    /**
     * Frame part sizes in printer dots; updateObjectTagForFrame converts them to points by
     * dividing by the DPI and multiplying by 72, so 12 dots at 180 DPI give 4.8pt.
     */
    private static final double FRAME_PARTS_SIZE_LARGE_S = 16.0;
    private static final double FRAME_PARTS_SIZE_LARGE_L = 32.0;
    private static final double FRAME_PARTS_SIZE_MIDDLE_S = 12.0;
    private static final double FRAME_PARTS_SIZE_MIDDLE_L = 24.0;
    private static final double FRAME_PARTS_SIZE_SMALL_S = 8.0;
    private static final double FRAME_PARTS_SIZE_SMALL_L = 16.0;

    /**
     * SIMPLE frame styles numbered below this use the small part size, those at or above it the
     * middle size.
     */
    private static final int BASIC_FRAME_MAX_NUM = 12;

    /**
     * Per-image values gathered between the start and end of one image:image element; they are
     * applied only after the whole list has been walked, so the tag references must stay valid
     * until then.
     */
    private class ImageParamsHolder {
        CTag imageOrgPosTag;
        CTag imageTrimmingTag;
        boolean trimmingFlag = false;
        CTag objTag;
        double objX;
        double objY;
        double objWidth;
        double objHeight;
        /**
         * Original image size taken from the decoded bitmap bounds divided by 10, so a
         * 1000-pixel-wide file gives 100.
         */
        double orgImageWidth;
        double orgImageHeight;
        /**
         * Trimming origin and size read from the image:trimming tag with their "pt" suffix
         * stripped; they stay 0 when the element has no trimming tag.
         */
        double trimOrgWidth;
        double trimOrgHeight;
        double trimOrgX;
        double trimOrgY;
        String filePath;
    }

    /**
     * Values from one draw:frame element: its object style position and size plus the frame style
     * number and category used to choose a part size.
     */
    private class FrameParamsHolder {
        CTag objectStyleTag;
        double objX;
        double objY;
        double objWidth;
        double objHeight;
        CTag frameStyleTag;
        /**
         * Parsed with Integer.parseInt, so a non-numeric style attribute throws
         * NumberFormatException out of modifyObjectParamsForFrame.
         */
        int style;
        String category;
    }

    /**
     * Holds one draw:symbol element's object style tag, its position as edges, and the code and
     * font name used to measure the symbol's natural size.
     */
    private class SymbolParamsHolder {
        CTag objTag;
        String code;
        String fontName;
        RectParam posParam;
    }

    /**
     * Holds one pt:group element's own object style tag and the bounding box of its children,
     * built up as their object styles are met.
     */
    private class GroupParamsHolder {
        CTag objTag;
        RectParam posParam;
    }

    /**
     * Rectangle stored as edges (left, top, right, bottom) in points rather than as x, y, width
     * and height, so unions reduce to min and max per edge.
     */
    private class RectParam {
        double left;
        double top;
        double right;
        double bottom;

        RectParam(double left, double top, double right, double bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;

        }
        /**
         * Copy constructor, used so that shifting or growing a rectangle never alters the one it
         * was derived from.
         */
        RectParam(RectParam posParam) {
            this.left = posParam.left;
            this.top = posParam.top;
            this.right = posParam.right;
            this.bottom = posParam.bottom;
        }
    }

    /**
     * Full paths of every file extracted by unzipFile, in archive order; getFilePath searches it
     * and zipFile packs exactly these files back, so it must be filled by readLbx before any other
     * call.
     */
    private ArrayList<String> mFileList;
    /**
     * The parsed document as a flat sequence of start, end and text events; this list is never
     * cleared, so one instance should read only one archive or a second read appends to the first.
     */
    private ArrayList<CTag> mTagList = new ArrayList<CTag>();
    /**
     * Allowed QR cell sizes in points; adjustCellSize snaps the stored value to the nearest of
     * these.
     */
    private static final ArrayList<Double> CELL_SIZE_LIST = new ArrayList<Double>(Arrays.asList(0.8, 1.2, 1.6, 2.0, 2.4));
    /**
     * Date-time format codes kept as they are for DATE mode; any other code is replaced with "7"
     * in modifyDateTimeFormatParams.
     */
    private static final ArrayList<String> SUPPORT_DATE_FORMAT = new ArrayList<String>(Arrays.asList("0", "1", "3", "4", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "30", "31", "50", "51", "52", "53"));
    /**
     * Format codes kept for TIME mode; any other code is replaced with "5".
     */
    private static final ArrayList<String> SUPPORT_TIME_FORMAT = new ArrayList<String>(Arrays.asList("1", "2", "4", "5", "6", "7", "8", "9", "10", "11"));
    /**
     * Paper sizes keyed by the value of the style:paper format attribute; width and height are
     * stored as point strings ready to write, and a null height means the height attribute is left
     * as read.
     */
    private static final Map<String,PaperSize> paperMapPT7 = new HashMap<String, PaperSize>();
    static {
        paperMapPT7.put("263", new PaperSize("9.6pt", null));
        paperMapPT7.put("415", new PaperSize("16pt", null));
        paperMapPT7.put("257", new PaperSize("16.8pt", null));
        paperMapPT7.put("416", new PaperSize("24.8pt", null));
        paperMapPT7.put("258", new PaperSize("25.6pt", null));
        paperMapPT7.put("417", new PaperSize("32.8pt", null));
        paperMapPT7.put("259", new PaperSize("33.6pt", null));
        paperMapPT7.put("418", new PaperSize("50.4pt", null));
        paperMapPT7.put("260", new PaperSize("51.2pt", null));
        paperMapPT7.put("419", new PaperSize("67.2pt", null));
        paperMapPT7.put("261", new PaperSize("68pt", null));
    }
    /**
     * Same keys as the previous map with a few differing widths and two extra formats, one of
     * which also sets a height.
     */
    private static final Map<String,PaperSize> paperMapPT9 = new HashMap<String, PaperSize>();
    static {
        paperMapPT9.put("263", new PaperSize("9.6pt", null));
        paperMapPT9.put("415", new PaperSize("16pt", null));
        paperMapPT9.put("257", new PaperSize("16.8pt", null));
        paperMapPT9.put("416", new PaperSize("24.8pt", null));
        paperMapPT9.put("258", new PaperSize("25.6pt", null));
        paperMapPT9.put("417", new PaperSize("32.8pt", null));
        paperMapPT9.put("259", new PaperSize("34pt", null));
        paperMapPT9.put("418", new PaperSize("50.4pt", null));
        paperMapPT9.put("260", new PaperSize("51.2pt", null));
        paperMapPT9.put("419", new PaperSize("67.2pt", null));
        paperMapPT9.put("261", new PaperSize("68pt", null));
        paperMapPT9.put("262", new PaperSize("102.4pt", null));
        paperMapPT9.put("447", new PaperSize("59.6pt", "127.6pt"));
    }
    /**
     * Format map for the models listed with it in PrinterModel; entries with a second value set
     * both width and height of the paper.
     */
    private static final Map<String,PaperSize> paperMapQL = new HashMap<String, PaperSize>();
    static {
        paperMapQL.put("257", new PaperSize("34.1pt", null));
        paperMapQL.put("258", new PaperSize("82.1pt", null));
        paperMapQL.put("264", new PaperSize("107.8pt", null));
        paperMapQL.put("262", new PaperSize("141.6pt", null));
        paperMapQL.put("261", new PaperSize("152.6pt", null));
        paperMapQL.put("259", new PaperSize("175.7pt", null));
        paperMapQL.put("269", new PaperSize("48.2pt", "152.6pt"));
        paperMapQL.put("270", new PaperSize("48.2pt", "246.2pt"));
        paperMapQL.put("370", new PaperSize("65.3pt", "65.3pt"));
        paperMapQL.put("358", new PaperSize("82.1pt", "118.8pt"));
        paperMapQL.put("271", new PaperSize("82.1pt", "254.6pt"));
        paperMapQL.put("272", new PaperSize("107.8pt", "254.6pt"));
        paperMapQL.put("367", new PaperSize("110.6pt", "135.6pt"));
        paperMapQL.put("374", new PaperSize("147.4pt", "81.8pt"));
        paperMapQL.put("382", new PaperSize("153.1pt", "81.8pt"));
        paperMapQL.put("383", new PaperSize("169.9pt", "245.8pt"));
        paperMapQL.put("274", new PaperSize("175.7pt", "81.8pt"));
        paperMapQL.put("388", new PaperSize("175.7pt", "169.9pt"));
        paperMapQL.put("389", new PaperSize("175.7pt", "212.6pt"));
        paperMapQL.put("275", new PaperSize("175.7pt", "283pt"));
    }

    /**
     * Lbx opened lazily by getNewSymbolRect and then reused for every later symbol measurement on
     * this instance.
     */
    private Lbx lbx = null;

    /**
     * Maps the printerID attribute string to a model name and paper-size map; UNSUPPORTED has all
     * fields null so lookups that miss still return a usable constant.
     */
    enum PrinterModel {
        QL580N("13108", "QL_580N", paperMapQL),
        QL710W("13876", "QL_710W", paperMapQL),
        QL720NW("14132", "QL_720NW", paperMapQL),
        QL800("14388", "QL_800", paperMapQL),
        QL810W("14644", "QL_810W", paperMapQL),
        QL820NWD("16692", "QL_820NWB", paperMapQL),
        PTP750W("26672", "PT_P750W", paperMapPT7),
        PTE550W("26160", "PT_E550W", paperMapPT7),
        PTP900W("28464", "PT_P900W", paperMapPT9),
        PTE950NW("28720", "PT_P950NW", paperMapPT9),
        PTE850TKW("27952", "PT_E850TKW", paperMapPT9),
        PTD800W("28208", "PT_D800W", paperMapPT9),
        PTE800W("29744", "PT_E800W", paperMapPT9),
        /**
         * Returned for unknown IDs; its null paper map makes updatePaperSize leave the paper size
         * untouched.
         */
        UNSUPPORTED(null, null, null);

        final String mModelID;
        final String mModelName;
        final Map<String,PaperSize> mPaperMap;

        PrinterModel(String modelID, String modelName, Map<String,PaperSize> paperMap) {
            this.mModelID = modelID;
            this.mModelName = modelName;
            this.mPaperMap = paperMap;
        }

        public String getModelName() {
            return mModelName;
        }

        public String getModelID() {
            return mModelID;
        }

        /**
         * Linear search over the constants, skipping UNSUPPORTED because its ID is null; a null or
         * unknown modelID yields UNSUPPORTED.
         */
        public static PrinterModel gePrinterModel(String modelID) {
            for (PrinterModel model : PrinterModel.values()) {
                if (model.getModelID() != null && model.getModelID().equals(modelID)) {
                    return model;
                }
            }
            return UNSUPPORTED;
        }

        /**
         * Same search as gePrinterModel but returns the name, falling back to the first constant's
         * name for unknown IDs, so the result is never null.
         */
        public static String getPrinterModelName(String modelID) {
            for (PrinterModel model : PrinterModel.values()) {
                if (model.getModelID() != null && model.getModelID().equals(modelID)) {
                    return model.getModelName();
                }
            }
            return QL580N.getModelName();
        }

        /**
         * Compares the model name against fixed lists; names not in any list, including those of
         * unknown models, get 360.
         */
        public static int getPrinterDpi(String modelName) {
            if (modelName.equals("PT_P750W") || modelName.equals("PT_E550W")) {
                return 180;
            } else if (modelName.equals("QL_580N") || modelName.equals("QL_710W") || modelName.equals("QL_720NW") || modelName.equals("QL_800") || modelName.equals("QL_810W") || modelName.equals("QL_820NWB")) {
                return 300;
            } else if (modelName.equals("PT_P900W") || modelName.equals("PT_P950NW") || modelName.equals("PT_E850TKW") || modelName.equals("PT_E800W") || modelName.equals("PT_D800W")) {
                return 360;
            }
            return 360;
        }
    }

    /**
     * Immutable pair of point strings written into the width and height attributes of the paper
     * tag.
     */
    private static class PaperSize {
        final String width;
        final String height;

        PaperSize(String width, String height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Succeeds only when extraction succeeds and an extracted path containing "label.xml" parses;
     * the && order ensures mFileList exists before getFilePath reads it.
     */
    Boolean readLbx(String filePath){
        return unzipFile(filePath) && readDocument(getFilePath("label.xml"));
    }

    /**
     * Returns the first extracted path that contains key anywhere, not only as the file name, so
     * archive order decides between several matches; null when nothing matches.
     */
    private String getFilePath(String key) {
        for (int i = 0; i < mFileList.size(); i++) {
            if (mFileList.get(i).contains(key)) {
                return mFileList.get(i);
            }
        }
        return null;
    }


    /**
     * Extracts every entry into the directory that holds the archive, recording each written path
     * in a fresh mFileList; any IOException or an entry resolving outside that directory makes the
     * whole call return false.
     */
    private boolean unzipFile(String zipFileName) {

        String filePath;
        mFileList = new ArrayList<String>();

        try {
            final int bufSize = 1024;
            int len;
            byte[] buf = new byte[bufSize];

            ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));

            // Keeps everything up to and including the last '/', so "/a/b/x.lbx" gives "/a/b/" as
            // the extraction directory.
            String dirPath = zipFileName.substring(0, zipFileName.lastIndexOf("/", zipFileName.length()) + 1);
            String fileCanonicalPath = new File(dirPath).getCanonicalPath();
            ZipEntry entry;

            while( (entry = zipInput.getNextEntry()) != null) {

                filePath = dirPath + entry.getName();
                File targetFile = new File(filePath);

                // Canonical paths resolve "..", so an entry named "../x" becomes "/a/x", fails
                // this prefix test and stops extraction with false.
                if (!targetFile.getCanonicalPath().startsWith(fileCanonicalPath + File.separator)) {
                    return false;
                }
                // A file left from an earlier extraction is removed before it is written again.
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(filePath));

                // Copies the current entry in 1024-byte chunks; read returns -1 at the end of the
                // entry, not of the archive.
                while( (len = zipInput.read(buf)) != -1) {
                    output.write(buf, 0, len);
                }

                zipInput.closeEntry();
                output.close();
                // Recorded only after the entry is fully written, so the list holds only completed
                // files.
                mFileList.add(filePath);
            }

            zipInput.close();

        } catch ( IOException ioe ) {
            return false;
        }
        return true;
    }

    /**
     * Null paths and missing files return false before any parsing; parser and IO errors also
     * return false, and the stream is closed by try-with-resources in every case.
     */
    private boolean readDocument(String filePath){
        if(filePath == null)
            return false;

        File file = new File(filePath);
        if(!file.exists())
            return false;

        boolean rtn=false;
        try (FileInputStream fis = new FileInputStream(file)) {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();

            // The label XML is read as UTF-8, matching the encoding used when writing it back.
            parser.setInput(fis, "UTF-8");

            rtn = tagParse(parser);
            if(!rtn)
                return false;

        } catch (IOException | XmlPullParserException e) {
            return false;
        }

        return true;
    }

    /**
     * Turns each pull-parser event into a CTag and appends it to mTagList, stopping at
     * END_DOCUMENT; the resulting list replays the document in order.
     */
    private boolean tagParse(XmlPullParser parser){
        int eType;
        CTag mTag;
        try {
            eType = parser.getEventType();
            while(XmlPullParser.END_DOCUMENT != eType){
                switch(eType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Start and end tags that CTag rejects are dropped silently, while a
                        // rejected text event below fails the whole parse.
                        mTag = new CTag(CTag.Type.Start);
                        if(mTag.saveTag(parser))
                            mTagList.add(mTag);
                        break;
                    case XmlPullParser.END_TAG:
                        mTag = new CTag(CTag.Type.End);
                        if(mTag.saveTag(parser))
                            mTagList.add(mTag);
                        break;
                    // Text events include whitespace between elements, so each one must be
                    // accepted by saveTag for parsing to succeed.
                    case  XmlPullParser.TEXT:
                        mTag = new CTag(CTag.Type.NotTag);
                        if(mTag.saveTag(parser))
                            mTagList.add(mTag);
                        else
                            return false;
                        break;

                } // switch(eType) end
                eType = parser.next();
            } // while end

        } catch (XmlPullParserException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Serialises mTagList back to XML by replaying every event in order, which restores the
     * nesting without a tree; any writeTag failure or serializer exception aborts before the file
     * is touched.
     */
    private boolean saveDocument(String filePath){
        if(filePath == null)
            return false;

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        boolean rtnValue = false;
        try{
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8",null);

            // Writing stops at the first tag that fails, leaving the earlier output only in
            // memory, so a partial document is never written.
            int mSize = mTagList.size();
            for(int i = 0 ; i < mSize; i++){
                rtnValue = mTagList.get(i).writeTag(serializer);
                if(!rtnValue)
                    return false;
            }
            serializer.endDocument();

        }  catch (IllegalArgumentException e) {
            return false;
        } catch (IllegalStateException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        // The whole document is built in memory first and written in one call, so label.xml is
        // replaced only after serialisation succeeded.
        return writeToFile(filePath,writer.toString());
    }

    /**
     * Packs every file in mFileList into a new archive, naming each entry by its last path segment
     * so the archive is flat; returns false if the source archive is missing or any IO step fails.
     */
    private boolean zipFile(String zipFileName, boolean isTmp) {
        File file = new File(zipFileName);
        if(!file.exists())
            return false;
        if(isTmp){
            // A temporary archive is written one directory up, with every ",null,null" removed
            // from its name, so "/d/tmp/a,null,null.lbx" is packed into "/d/tmp/../a.lbx".
            zipFileName = file.getParent() + "/../" + file.getName().replaceAll(",null,null","");
            File tmpFile = new File(zipFileName);
            if(tmpFile.exists())
                tmpFile.delete();
        }

        try {

            final int bufSize = 1024;
            int len;
            byte[] buf = new byte[bufSize];

            ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zipFileName));

            for( int i = 0; i < mFileList.size(); i++ ) {
                String entryName;

                // Takes the text after the last '/', so "/a/b/label.xml" is stored as "label.xml".
                entryName = mFileList.get(i).substring(mFileList.get(i).lastIndexOf("/", mFileList.get(i).length()) + 1);

                InputStream input = new FileInputStream(mFileList.get(i));
                output.putNextEntry(new ZipEntry(entryName));
                while( (len = input.read(buf)) != -1 ) {
                    output.write(buf, 0, len);
                }
                input.close();
                output.closeEntry();
            }

            output.close();

        } catch (IOException ioe) {
            return false;
        }

        // Only after the new archive is closed is the temporary source removed; failing to delete
        // it makes the call report failure even though the output exists.
        if(isTmp){
            if (!file.delete())
                return false;
        }

        return true;
    }

    /**
     * Deletes any existing file first and then opens in append mode, which therefore starts from
     * an empty file; the text is encoded as UTF-8.
     */
    private boolean writeToFile(String filePath, String writeString){

        File file = new File(filePath);
        if(file.exists()){
            file.delete();
        }

        try {
            final String LBX_CHARSET = "UTF-8";
            BufferedWriter bufw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), LBX_CHARSET));
            bufw.write(writeString);
            bufw.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /**
     * Rewrites label.xml from mTagList and then rezips; false if either step fails.
     */
    Boolean saveLbx(String zipFileName, boolean isTmp) {
        boolean rtnVal;

        rtnVal = saveDocument(getFilePath("label.xml"));
        if(!rtnVal)
            return false;

        rtnVal = zipFile(zipFileName,isTmp);
        if(!rtnVal){
            // On a failed zip the path removed is the one passed in, which with isTmp is the
            // source archive rather than the redirected output built inside zipFile.
            File file = new File(zipFileName);
            if(file.exists())
                file.delete();
        } else {
            return true;
        }

        return false;
    }

    /**
     * Normalises the paper, background and cut-line style tags; the paper's printerID must parse
     * as an int or NumberFormatException propagates to the caller.
     */
    void modifyStyleParam() {
        for (CTag i : mTagList) {
            if (TAG_STYLE_PAPER.equals(i.getTagName())) {
                int printerID = Integer.parseInt(i.getAttributeValue(TAG_PRINTER_ID));
                String stubPrinterName = i.getAttributeValue(TAG_PRINTER_NAME);

                //update printerName
                LBXPrinter printer = LBXPrinter.Companion.getPrinterFromId(printerID);
                if (printer != null && !printer.getModelName().equals(stubPrinterName)) {
                    i.setAttributeValue(TAG_PRINTER_NAME, printer.getModelName());
                }

                // These overrides apply to every style:paper tag regardless of printer, forcing a
                // white paper, black ink, monochrome display and no background theme.
                i.setAttributeValue(TAG_MONOCHROME_DISPLAY, "true");
                i.setAttributeValue(TAG_PAPER_COLOR, "#FFFFFF");
                i.setAttributeValue(TAG_PAPER_INK, "#000000");
                i.setAttributeValue("split", "1");
                i.setAttributeValue(TAG_BACKGROUND_THEME, "0");
                // Runs after the fixed overrides so width and height come from the model's format
                // table where one matches.
                updatePaperSize(i);
            } else if (TAG_STYLE_BACKGROUND.equals(i.getTagName())) {
                // Clears any background brush so no background fill remains.
                i.setAttributeValue(TAG_BRUSH_STYLE, "NULL");
            } else if (TAG_STYLE_CUT_LINE.equals(i.getTagName())) {
                // Sets the regular cut to zero and empties freeCut on every cut-line tag.
                i.setAttributeValue(TAG_REGULAR_CUT, "0pt");
                i.setAttributeValue("freeCut", "");
            }
        }
    }

    /**
     * Looks up the model from printerID and the size from format; for a model using the PT9 map,
     * format "447" sets both width and height, "263" only the width, and an unknown model or
     * format changes nothing.
     */
    private void updatePaperSize(CTag paramsStyleTag) {
        PrinterModel model = PrinterModel.gePrinterModel(paramsStyleTag.getAttributeValue(TAG_PRINTER_ID));
        Map<String,PaperSize> paperMap = model.mPaperMap;
        if (paperMap != null) {
            PaperSize paperSize = paperMap.get(paramsStyleTag.getAttributeValue(TAG_FORMAT));
            if (paperSize != null) {
                if (paperSize.width != null) {
                    paramsStyleTag.setAttributeValue(TAG_WIDTH, paperSize.width);
                }
                if (paperSize.height != null) {
                    paramsStyleTag.setAttributeValue(TAG_HEIGHT, paperSize.height);
                }
            }
        }
    }

    /**
     * Sets userPattern to NONE on every background style tag, start and end alike.
     */
    void modifyUserPattern() {
        for (CTag i : mTagList) {
            if (TAG_STYLE_BACKGROUND.equals(i.getTagName())) {
                i.setAttributeValue(TAG_USER_PATTERN, "NONE");
            }
        }
    }

    /**
     * Resets each object style to a white background, COPYPEN, no flip and a top-left anchor;
     * unless isReCreate is true, expanded tags are also unlocked and marked as merge targets.
     */
    void modifyObjectStyle(Boolean isReCreate) {
        boolean isInTextTag = false;
        for (CTag i : mTagList) {
            // isReCreate is a Boolean that is unboxed here, so passing null throws
            // NullPointerException.
            if (TAG_EXPANDED.equals(i.getTagName()) && !isReCreate) {
                i.setAttributeValue(TAG_LOCK, "0");
                i.setAttributeValue(TAG_TEMPLATE_MERGE_TARGET, "LABELLIST");
            }

            // Tracks whether the walk is inside a text or symbol element; a nested end of either
            // clears the single flag.
            if (TAG_TEXT.equals(i.getTagName())
                    || TAG_SYMBOL.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    isInTextTag = true;
                } else if (i.isEndTag()) {
                    isInTextTag = false;
                }
            }
            if (TAG_OBJECT_STYLE.equals(i.getTagName())) {
                i.setAttributeValue(TAG_BACK_GOLOR, "#FFFFFF");
                i.setAttributeValue(TAG_ROP_MODE, "COPYPEN");
                i.setAttributeValue(TAG_FLIP, "NONE");
                // Rotation is kept for object styles inside text or symbol elements and set to 0
                // for all others.
                if (!isInTextTag) {
                    i.setAttributeValue(TAG_ANGLE, "0");
                }
                i.setAttributeValue(TAG_ANCHOR, "TOPLEFT");
            }
        }
    }

    /**
     * Inside barcode, symbol, frame and group elements, pens become INSIDEFRAME and brushes NULL;
     * outside them these tags keep their values.
     */
    void modifyPenStyle() {
        boolean isInTargetTag = false;
        for (CTag i : mTagList) {
            // The flag is one boolean rather than a depth count, so the end of any listed element
            // clears it; in a group, pens and brushes after a nested symbol's end are left
            // unchanged.
            if (TAG_BARCODE.equals(i.getTagName()) ||
                    TAG_SYMBOL.equals(i.getTagName()) ||
                    TAG_FRAME.equals(i.getTagName()) ||
                    TAG_GROUP.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    isInTargetTag = true;
                } else if (i.isEndTag()) {
                    isInTargetTag = false;
                }
            }
            if (isInTargetTag && TAG_PEN.equals(i.getTagName())) {
                i.setAttributeValue(TAG_STYLE, "INSIDEFRAME");
            } else if (isInTargetTag && TAG_BRUSH.equals(i.getTagName())) {
                i.setAttributeValue(TAG_STYLE, "NULL");
            }
        }
    }

    /**
     * Applies setBarcodeAttributeValue to every tag between a barcode start and its end, including
     * the start tag itself; the two flags are unboxed, so null throws.
     */
    void modifyBarcodeParams(Boolean isH14, Boolean isH18) {
        boolean isInBarcodeTag = false;
        for (CTag i : mTagList) {
            if (TAG_BARCODE.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    isInBarcodeTag = true;
                } else if (i.isEndTag()) {
                    isInBarcodeTag = false;
                }
            }
            if (isInBarcodeTag) {
                setBarcodeAttributeValue(i, isH14, isH18);
            }
        }
    }

    /**
     * Only barcode style and QR code style tags are changed; every other tag passed in returns
     * untouched.
     */
    private void setBarcodeAttributeValue(CTag i, Boolean isH14, Boolean isH18) {
        if (TAG_BARCODE_STYLE.equals(i.getTagName())) {
            // A String switch throws NullPointerException on null, so the protocol attribute must
            // be present as a non-null value.
            switch (i.getAttributeValue(TAG_PROTOCOL)) {
                case CODE128:
                    i.setAttributeValue(TAG_AUTO_LENGTHS, "true");
                    i.setAttributeValue(TAG_LENGTHS, LENGTHS);
                    if (!isH14) {
                        i.setAttributeValue(TAG_HUMAN_READABLE_ALIGNMENT, "JUST");
                    }
                    break;
                case QRCODE:
                    i.setAttributeValue(TAG_AUTO_LENGTHS, "true");
                    i.setAttributeValue(TAG_LENGTHS, LENGTHS);
                    break;
                case EAN13:
                    if (!isH14) {
                        i.setAttributeValue(TAG_HUMAN_READABLE_ALIGNMENT, "JUST");
                        i.setAttributeValue(TAG_SAME_LENGTH_BAR, "true");
                    }
                    break;
                case EAN128:
                    // An empty value goes through addAttributeValue, while any other value is
                    // overwritten through setAttributeValue; both end with
                    // removeParentheses="false".
                    if("".equals(i.getAttributeValue(TAG_REMOVE_PARENTHESES))){
                        i.addAttributeValue(TAG_REMOVE_PARENTHESES, "false");
                    } else {
                        i.setAttributeValue(TAG_REMOVE_PARENTHESES, "false");
                    }
                    i.setAttributeValue(TAG_AUTO_LENGTHS, "true");
                    i.setAttributeValue(TAG_LENGTHS, LENGTHS);
                    if (!isH14) {
                        i.setAttributeValue(TAG_HUMAN_READABLE_ALIGNMENT, "JUST");
                    }
                    break;
                case CODE39:
                    i.setAttributeValue("checkDigit", "false");
                    i.setAttributeValue(TAG_AUTO_LENGTHS, "true");
                    i.setAttributeValue(TAG_LENGTHS, LENGTHS);
                    if (!isH14) {
                        i.setAttributeValue(TAG_HUMAN_READABLE_ALIGNMENT, "JUST");
                    }
                    break;
                default:
                    break;
            }
            // When isH14 is false the bar ratio is forced to 1:3; when it is true the margin is
            // turned off only if isH18 is also true.
            if (isH14) {
                if (isH18) {
                    i.setAttributeValue(TAG_MARGIN, "false");
                }
            } else {
                i.setAttributeValue(TAG_BAR_RATIO, "1:3");
            }
            i.setAttributeValue(TAG_ZERO_FILL, "false");
        }

        // Checked independently of the block above, so a tag matching neither name passes through
        // both checks unchanged.
        if (TAG_QRCODE_STYLE.equals(i.getTagName())) {
            adjustCellSize(i);
            i.setAttributeValue(TAG_JOINT, "1");
            i.setAttributeValue("version", "auto");
            i.setAttributeValue(TAG_MBCS, "auto");
            i.setAttributeValue(TAG_REMOVE_CHAR_KIND, "0");
        }
    }

    /**
     * Snaps the QR cell size to the nearest entry in CELL_SIZE_LIST: "1.9pt" has neighbours 1.6
     * and 2.0, and 2.0 is closer, so "2pt" is written.
     */
    private void adjustCellSize(CTag i) {
        TreeSet<Double> lexicon  = new TreeSet<Double>(CELL_SIZE_LIST);
        Double cellSize;
        try {
            // A value that doesn't parse after stripping "pt" is treated as 1.6.
            cellSize = Double.parseDouble(i.getAttributeValue(TAG_CELLSIZE).replace("pt", ""));
        } catch (NumberFormatException e) {
            cellSize = 1.6;
        }
        // floor is null below 0.8 and ceiling is null above 2.4, so out-of-range values clamp to
        // the nearest end of the list.
        Double lower = lexicon.floor(cellSize);
        Double ceiling = lexicon.ceiling(cellSize);

        // The lower neighbour is kept unless the upper one is strictly closer.
        if (lower == null) {
            lower = ceiling;
        } else if (ceiling != null && Math.abs(lower - cellSize) > Math.abs(ceiling - cellSize)) {
            lower = ceiling;
        }

        // 2.0 is written as "2pt"; every other size uses one decimal with a '.' separator, such as
        // "1.6pt", regardless of device locale.
        if(lower == 2.0) {
            i.setAttributeValue(TAG_CELLSIZE, "2pt");
        } else {
            i.setAttributeValue(TAG_CELLSIZE, String.format(Locale.ENGLISH, "%.1fpt", lower));
        }
    }

    /**
     * Resets transparency, effect, trimming shape and image style attributes while collecting each
     * image's position, bitmap size and trimming data, then recomputes positions after the walk;
     * returns false if an image file's bounds cannot be decoded.
     */
    boolean modifyImageParams(Boolean isTemplateLabel, Activity activity) {

        ImageParamsHolder params = null;
        ArrayList<ImageParamsHolder> paramsList = new ArrayList<ImageParamsHolder>();
        boolean isInImageTag = false;
        for (CTag i : mTagList) {
            // A holder is created at each image start and added to the list at its end, so only
            // completed image elements are updated.
            if (TAG_IMAGE.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    params = new ImageParamsHolder();
                    isInImageTag = true;
                } else if (i.isEndTag()) {
                    // Each image must contain an object style, an orgPos tag and an image style
                    // naming a decodable file, because updateImageTag dereferences those tags and
                    // divides by the bitmap size.
                    paramsList.add(params);
                    isInImageTag = false;
                }
            } else if (TAG_IMAGE_TRANSPARENT.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    i.setAttributeValue(TAG_FLAG, "false");
                }
            } else if (TAG_IMAGE_EFFECT.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    i.setAttributeValue(TAG_EFFECT, "NONE");
                    i.setAttributeValue(TAG_CONTRAST, "50");
                    i.setAttributeValue(TAG_BRIGHTNESS,"50");
                }
            } else if (TAG_TRIMMING.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    i.setAttributeValue(TAG_SHAPE, IMAGE_RECTANGLE);
                }
            } else if (TAG_IMAGE_STYLE.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    // The fileName attribute is matched as a substring of an extracted path, so it
                    // must name a file that was in the archive.
                    String newImageFileName = getFilePath(i.getAttributeValue(TAG_FILE_NAME));
                    if (newImageFileName != null && params != null) {
                        params.filePath =  newImageFileName;
                    }

                    i.setAttributeValue(TAG_ORIGINAL_NAME, "");
                    i.setAttributeValue(TAG_ALIGN_IN_TEXT, "LEFT");
                    i.setAttributeValue(TAG_FIRST_MERGE, "true");
                    i.deleteAttributeValue("magnification");
                }
            }
            // Runs after the branch above has already edited the tag, so extractImageParams sees
            // the updated attributes, such as the rectangle trimming shape.
            if (isInImageTag){
                if (i.isStartTag() && !extractImageParams(i, params)) {
                    return false;
                }
            }
        }
        // Positions are updated only after the whole list is walked, because each image needs
        // values from several of its tags.
        updateImageTag(paramsList, isTemplateLabel, activity);
        return true;
    }

    /**
     * Copies values from one tag inside an image element into params; the only failure is an image
     * file whose decoded width or height is 0.
     */
    private boolean extractImageParams(CTag i, ImageParamsHolder params) {
        if (TAG_OBJECT_STYLE.equals(i.getTagName())) {
            params.objTag = i;
            params.objX = extractPosParam(i, TAG_X);
            params.objY = extractPosParam(i, TAG_Y);
            params.objWidth = extractPosParam(i, TAG_WIDTH);
            params.objHeight = extractPosParam(i, TAG_HEIGHT);
        } else if (TAG_IMAGE_STYLE.equals(i.getTagName())){
            String fileName = getFilePath(i.getAttributeValue(TAG_FILE_NAME));
            if (fileName != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // decode only the image bounds, not the pixels
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fileName, options);
                if(options.outHeight == 0 || options.outWidth == 0) {
                    return false;
                }
                // The stored image size is the pixel size divided by 10, the unit the trimming and
                // position maths below compare against.
                params.orgImageWidth = options.outWidth / 10.0;
                params.orgImageHeight = options.outHeight / 10.0;

                if (params.orgImageWidth == 0) {
                    params.orgImageWidth = 1;
                }
                if (params.orgImageHeight == 0) {
                    params.orgImageHeight = 1;
                }
            }
        } else if (TAG_TRIMMING.equals(i.getTagName())){
            // Trimming is on only when the flag attribute equals "true"; the remaining values are
            // parsed as points, with 0 for any that don't parse.
            params.trimmingFlag = (i.getAttributeValue(TAG_FLAG).equals("true")) ? true : false;
            params.trimOrgX = extractPosParam(i, TAG_TRIMMING_ORG_X);
            params.trimOrgY = extractPosParam(i, TAG_TRIMMING_ORG_Y);
            params.trimOrgWidth = extractPosParam(i, TAG_TRIMMING_ORG_WIDTH);
            params.trimOrgHeight = extractPosParam(i, TAG_TRIMMING_ORG_HEIGHT);
            params.imageTrimmingTag = i;
        } else if (TAG_IMAGE_ORG_POS.equals(i.getTagName())) {
            params.imageOrgPosTag = i;
        }
        return true;
    }

    /**
     * Parses a point attribute such as "12.5pt" as 12.5 by removing "pt"; unparseable text gives
     * 0.0.
     */
    private double extractPosParam(CTag i, String posParamName) {
        double param;
        try {
            param = Double.parseDouble(i.getAttributeValue(posParamName).replace("pt", ""));
        } catch (NumberFormatException e) {
            param = 0.0;
        }
        return param;
    }

    /**
     * Separate pass that only rescales trimming values for each image through resizeImage, without
     * touching image positions or other attributes.
     */
    void adjustImageParams(Activity activity) {
        ImageParamsHolder params = null;
        for (CTag i : mTagList) {

            if (TAG_IMAGE.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    params = new ImageParamsHolder();
                } else if (i.isEndTag()) {
                    // The holder is processed and dropped at the image end, so tags after it
                    // cannot modify it.
                    resizeImage(params, activity);
                    params = null;
                }
            } else if (TAG_IMAGE_STYLE.equals(i.getTagName())){
                if (i.isStartTag()){
                    String fileName = getFilePath(i.getAttributeValue(TAG_FILE_NAME));
                    if (fileName != null && params != null) {
                        params.filePath = fileName;
                    }
                }
            } else if (TAG_TRIMMING.equals(i.getTagName())) {
                if (i.isStartTag() && params != null){
                    params.trimmingFlag = (i.getAttributeValue(TAG_TRIMMING_FLAG).equals("true")) ? true : false;
                    params.trimOrgX = extractPosParam(i, TAG_TRIMMING_ORG_X);
                    params.trimOrgY = extractPosParam(i, TAG_TRIMMING_ORG_Y);
                    params.trimOrgWidth = extractPosParam(i, TAG_TRIMMING_ORG_WIDTH);
                    params.trimOrgHeight = extractPosParam(i, TAG_TRIMMING_ORG_HEIGHT);
                    params.imageTrimmingTag = i;
                }
            }
        }
    }

    /**
     * Does nothing when there is no holder or no trimming tag; otherwise scales the trimming
     * origin and size by the rate from BitmapUtil.adjustBitmap.
     */
    private void resizeImage(ImageParamsHolder params, Activity activity) {
        float rate;
        if (params == null) {
            return;
        }
        if (params.imageTrimmingTag == null) {
            return;
        }
        // A rate of 0 or below leaves all trimming values as they were.
        rate = BitmapUtil.adjustBitmap(activity, params.filePath);
        if(rate > 0) {
            setPosTag(params.imageTrimmingTag, TAG_TRIMMING_ORG_HEIGHT, params.trimOrgHeight * rate);
            setPosTag(params.imageTrimmingTag, TAG_TRIMMING_ORG_WIDTH, params.trimOrgWidth * rate);
            setPosTag(params.imageTrimmingTag, TAG_TRIMMING_ORG_X, params.trimOrgX * rate);
            setPosTag(params.imageTrimmingTag, TAG_TRIMMING_ORG_Y, params.trimOrgY * rate);
        }
    }

    /**
     * Writes, for each image, the orgPos size and offset of the whole untrimmed image so that its
     * trimmed part lands on the object rectangle, then rescales trimming values through
     * resizeImage.
     */
    private void updateImageTag(ArrayList<ImageParamsHolder> paramsList, Boolean isTemplateLabel, Activity activity) {
        for (ImageParamsHolder params : paramsList) {
            double rate4Width = 1;
            double rate4Height = 1;
            // With trimming, the whole image is larger than the visible part by orgImage/trimOrg:
            // 100 over 50 gives a rate of 2; a zero trim size keeps the rate at 1.
            if (params.trimmingFlag) {
                rate4Width = (params.trimOrgWidth != 0) ? params.orgImageWidth / params.trimOrgWidth : 1;
                rate4Height = (params.trimOrgHeight != 0) ? params.orgImageHeight / params.trimOrgHeight : 1;
            }

            // Template labels first refit the object box to the image's aspect ratio; the rates
            // above are computed beforehand from the untouched values.
            if (isTemplateLabel) {
                initTemplateImageParams(params);
            }

            double objX = params.objX;
            double objY = params.objY;
            // With a rate of 2 and an object 40pt wide, the whole image spans 80pt.
            double objWidth = params.objWidth * rate4Width;
            double objHeight = params.objHeight * rate4Height;

            setPosTag(params.imageOrgPosTag, TAG_WIDTH, objWidth);
            setPosTag(params.imageOrgPosTag, TAG_HEIGHT, objHeight);

            // The offset moves the whole image left by the trimmed-away part scaled to the new
            // width: objX 10 and trimOrgX 20 with 80/100 give 10 - 16 = -6.
            double x = objX - (params.trimOrgX * (objWidth / params.orgImageWidth));
            setPosTag(params.imageOrgPosTag, TAG_X, x);
            double y = objY - (params.trimOrgY * (objHeight / params.orgImageHeight));
            setPosTag(params.imageOrgPosTag, TAG_Y, y);

            resizeImage(params, activity);
        }
    }

    /**
     * Shrinks the object box to the image's or trimmed area's aspect ratio, centres it inside the
     * old box and writes the result into the object style tag.
     */
    private void initTemplateImageParams(ImageParamsHolder params) {
        double width;
        double height;
        if (!params.trimmingFlag) {
            // An image 200 by 200 in a box 100 by 50 gives ratios 2 and 4, so the height-limited
            // branch keeps height 50 and sets width 50.
            double widthRatio = (params.objWidth != 0) ? params.orgImageWidth / params.objWidth : 1;
            double heightRatio = (params.objHeight != 0) ? params.orgImageHeight / params.objHeight : 1;
            if (widthRatio > heightRatio) {
                width = params.objWidth;
                height = params.objWidth / (params.orgImageWidth / params.orgImageHeight);
            } else {
                height = params.objHeight;
                width = params.objHeight / (params.orgImageHeight / params.orgImageWidth);
            }
        } else {
            // With trimming, the visible part's aspect ratio decides the fit instead of the full
            // image's; a zero trim size makes that ratio 1.
            double widthRatio = (params.objWidth != 0) ? params.trimOrgWidth / params.objWidth : 1;
            double heightRatio = (params.objHeight != 0) ? params.trimOrgHeight / params.objHeight : 1;
            if (widthRatio > heightRatio) {
                double rate = (params.trimOrgHeight != 0)?params.trimOrgWidth / params.trimOrgHeight:1;
                width = params.objWidth;
                height = params.objWidth / rate;
            } else {
                double rate = (params.trimOrgWidth != 0)?params.trimOrgHeight / params.trimOrgWidth:1;
                height = params.objHeight;
                width = params.objHeight / rate;
            }
        }

        // Centring uses the old size: a box 100 wide narrowed to 50 moves right by 25.
        params.objX += (params.objWidth - width) / 2;
        params.objY += (params.objHeight - height) / 2 ;
        params.objWidth = width;
        params.objHeight = height;
        updateObjTag(params);
    }

    /**
     * Writes the holder's position and size back into its object style tag, two decimals each.
     */
    private void updateObjTag(ImageParamsHolder params) {
        setPosTag(params.objTag, TAG_X, params.objX);
        setPosTag(params.objTag, TAG_Y, params.objY);
        setPosTag(params.objTag, TAG_WIDTH, params.objWidth);
        setPosTag(params.objTag, TAG_HEIGHT, params.objHeight);
    }

    /**
     * Formats with Locale.ENGLISH so the decimal separator is always '.', and rounds to two
     * places, so 3.14159 becomes "3.14pt".
     */
    private void setPosTag(CTag tag, String posParamName, double param) {
        tag.setAttributeValue(posParamName, String.format(Locale.ENGLISH, "%.2fpt", param));
    }

    /**
     * Converts an object style's x, y, width and height to edges; null for any other tag.
     */
    private RectParam extractPosParams(CTag i) {
        if (!TAG_OBJECT_STYLE.equals(i.getTagName())) {
            return null;
        }
        return new RectParam(extractPosParam(i, TAG_X),
                extractPosParam(i, TAG_Y),
                extractPosParam(i, TAG_WIDTH) + extractPosParam(i, TAG_X),
                extractPosParam(i, TAG_HEIGHT) + extractPosParam(i, TAG_Y));
    }

    /**
     * Inverse of extractPosParams: width is right minus left; a null rectangle or tag leaves the
     * document unchanged.
     */
    private void updateObjTag(RectParam posParam, CTag objTag) {
        if (posParam == null || objTag == null) {
            return;
        }

        setPosTag(objTag, TAG_X, posParam.left);
        setPosTag(objTag, TAG_Y, posParam.top);
        setPosTag(objTag, TAG_WIDTH, posParam.right - posParam.left);
        setPosTag(objTag, TAG_HEIGHT, posParam.bottom - posParam.top);
    }

    /**
     * Shrinks each symbol's box to the symbol's natural aspect ratio, centred in the original box,
     * and removes its magnification; returns false if the measuring sheet cannot be opened.
     */
    boolean modifySymbolParams(Activity activity) {
        SymbolParamsHolder params = null;
        for (CTag i : mTagList) {
            if (TAG_SYMBOL.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    params = new SymbolParamsHolder();
                } else if (i.isEndTag()){
                    if (params != null) {
                        // The code attribute must be numeric and the symbol must contain an object
                        // style, since Integer.parseInt and the position maths below would
                        // otherwise throw.
                        Rect symbolRect = getNewSymbolRect(activity, params.fontName, Integer.parseInt(params.code));
                        if (symbolRect == null) {
                            return false;
                        }

                        RectParam posParam = params.posParam;
                        double widthRate = (posParam.right - posParam.left) / (double)symbolRect.width();
                        double heightRate = (posParam.bottom - posParam.top) / (double)symbolRect.height();
                        // The smaller rate fits the symbol inside the box: a 100 by 50 box and a
                        // 40 by 40 symbol give rates 2.5 and 1.25, so 1.25 is used.
                        double rate = Math.min(heightRate, widthRate);
                        RectParam newPosParam = new RectParam(posParam);
                        // The leftover is split evenly: 100 - 50 leaves 25 on each side, giving
                        // edges 25, 0, 75, 50.
                        double leftRight = (posParam.right - posParam.left - (symbolRect.width() * rate)) / 2.0;
                        double topBottom = (posParam.bottom - posParam.top - (symbolRect.height() * rate)) / 2.0;

                        newPosParam.left += leftRight;
                        newPosParam.right -= leftRight;
                        newPosParam.top += topBottom;
                        newPosParam.bottom -= topBottom;

                        updateObjTag(newPosParam, params.objTag);
                    }
                }
            } else if (TAG_OBJECT_STYLE.equals(i.getTagName())) {
                // Only object styles inside a symbol are taken, and a later one overwrites an
                // earlier one until the symbol ends.
                if (i.isStartTag() && params != null) {
                    params.objTag = i;
                    params.posParam = extractPosParams(i);
                }
            } else if (TAG_SYMBOL_STYLE_CODE.equals(i.getTagName())) {
                if (i.isStartTag() && params != null) {
                    params.code = i.getAttributeValue("code");
                    params.fontName = i.getAttributeValue("fontName");
                    i.deleteAttributeValue("magnification");
                }
            }
        }

        return true;
    }

    /**
     * Measures a symbol by creating it on the sheet of the simple label file, reading its
     * rectangle and deleting it again; null when the file cannot be opened.
     */
    private Rect getNewSymbolRect(Activity activity, String fontName, int code) {
        // The file is opened once and cached in lbx; a failed open resets it to null so the next
        // call tries again.
        if (lbx == null) {
            lbx = new Lbx(activity, BrPrintLabelApp.getAppName());
            String simpleLabelFile = TheDir.getSimpleLabelFilePath();
            if(LbxError.NoError != lbx.open(simpleLabelFile)) {
                lbx = null;
                return null;
            }
        }

        ObjectManager objectManager = lbx.getSheet().getObjectManager();
        // The new object is cast to Symbol, which relies on newObject returning that type for
        // ObjectType.SYMBOL.
        LbxObject symbol = objectManager.newObject(ObjectType.SYMBOL);
        ((Symbol)symbol).setFontName(fontName);
        ((Symbol)symbol).setCode(code);

        lbx.getSheet().getObjectManager().add(symbol);

        Rect symbolRect = null;
        // The rectangle is read from the first Symbol in the sheet's object list, and that object
        // is then deleted.
        for (LbxObject obj : lbx.getSheet().getObjectManager().getObjectList()) {
            if (obj instanceof Symbol) {
                symbolRect = obj.getObjRect();
                objectManager.deleteObject(obj);
                break;
            }
        }
        return symbolRect;
    }

    /**
     * Grows the group rectangle to include one object style's box, or starts it from that box when
     * no rectangle exists yet; null for any other tag.
     */
    private RectParam updateGroupRect(RectParam groupPosParam, CTag objectTag) {
        if (!TAG_OBJECT_STYLE.equals(objectTag.getTagName())) {
            return null;
        }

        RectParam newPosParam;
        if (groupPosParam == null) {
            newPosParam = extractPosParams(objectTag);
        } else {
            newPosParam = new RectParam(groupPosParam);

            newPosParam.left = Math.min(newPosParam.left, extractPosParam(objectTag, TAG_X));
            newPosParam.top = Math.min(newPosParam.top, extractPosParam(objectTag, TAG_Y));
            newPosParam.right = Math.max(newPosParam.right, extractPosParam(objectTag, TAG_X) + extractPosParam(objectTag, TAG_WIDTH));
            newPosParam.bottom = Math.max(newPosParam.bottom, extractPosParam(objectTag,TAG_Y) + extractPosParam(objectTag, TAG_HEIGHT));
        }
        return newPosParam;
    }

    /**
     * Within each text or date-time element, the first start log-font tag is normalised and every
     * later one copies its name, italic, weight, charset, pitch-and-family and width.
     */
    void modifyLogFontNameParams() {
        CTag logFont = null;
        for (CTag i : mTagList) {
            // every text or date/time tag boundary starts a new font reference
            if (TAG_TEXT_DATETIME.equals(i.getTagName()) || TAG_TEXT.equals(i.getTagName())) {
                logFont = null;
                continue;
            }

            if (TAG_LOG_FONT.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    if (logFont == null) {
                        String fontName = i.getAttributeValue(TAG_NAME);
                        // Each key found case-insensitively inside the font name replaces the
                        // name, so where several keys match, the last in the map's iteration order
                        // wins.
                        for (Map.Entry<String, String> entry : CText.sRecodedTextFontNameMap.entrySet()) {
                            String key = entry.getKey();
                            if (fontName.toLowerCase().contains(key.toLowerCase())) {
                                fontName = entry.getValue();
                            }
                        }
                        // A name still not in CText.sTextFontNameMap falls back to "sans-serif".
                        if (!CText.sTextFontNameMap.containsKey(fontName)) {
                            fontName = "sans-serif";
                        }
                        i.setAttributeValue(TAG_NAME, fontName);
                        i.setAttributeValue(TAG_WIDTH, "0");
                        i.setAttributeValue(TAG_CHAR_SET, "1");
                        i.setAttributeValue(TAG_PITCH_AND_FAMILY, "0");
                        logFont = i;
                    } else {
                        i.setAttributeValue(TAG_NAME, logFont.getAttributeValue(TAG_NAME));
                        i.setAttributeValue(TAG_ITALIC, logFont.getAttributeValue(TAG_ITALIC));
                        i.setAttributeValue(TAG_WEIGHT, logFont.getAttributeValue(TAG_WEIGHT));
                        i.setAttributeValue(TAG_CHAR_SET, logFont.getAttributeValue(TAG_CHAR_SET));
                        i.setAttributeValue(TAG_PITCH_AND_FAMILY, logFont.getAttributeValue(TAG_PITCH_AND_FAMILY));
                        i.setAttributeValue(TAG_WIDTH, logFont.getAttributeValue(TAG_WIDTH));
                    }
                }
            }
        }
    }

    /**
     * Within each text or date-time element, the first start font-extension tag is kept as it is
     * and each later one copies its effect, underline, strikeout, size, original size and colour.
     */
    void modifyTextFontExtParams() {
        CTag textFontExt = null;
        for (CTag i : mTagList) {
            // every text or date/time tag boundary starts a new font reference
            if (TAG_TEXT_DATETIME.equals(i.getTagName()) || TAG_TEXT.equals(i.getTagName())) {
                textFontExt = null;
                continue;
            }

            if (TAG_TEXT_FONT_EXT.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    if (textFontExt == null) {
                        textFontExt = i;
                    } else {
                        i.setAttributeValue(TAG_EFFECT, textFontExt.getAttributeValue(TAG_EFFECT));
                        i.setAttributeValue(TAG_UNDERLINE, textFontExt.getAttributeValue(TAG_UNDERLINE));
                        i.setAttributeValue(TAG_STRIKEOUT, textFontExt.getAttributeValue(TAG_STRIKEOUT));
                        i.setAttributeValue(TAG_SIZE, textFontExt.getAttributeValue(TAG_SIZE));
                        i.setAttributeValue(TAG_ORG_SIZE, textFontExt.getAttributeValue(TAG_ORG_SIZE));
                        i.setAttributeValue(TAG_TEXT_COLOR, textFontExt.getAttributeValue(TAG_TEXT_COLOR));
                    }
                }
            }
        }
    }

    /**
     * Scans forward from the date-time start for its first font-extension size, returning "" when
     * the element ends or the list runs out before one is found.
     */
    private String getDateTimeTextSize(int cntBefor) {
        for (int i = cntBefor; i < mTagList.size(); i ++) {
            if (TAG_TEXT_DATETIME.equals(mTagList.get(i).getTagName()) && mTagList.get(i).isEndTag()) {
                return "";
            } else if (TAG_TEXT_FONT_EXT.equals(mTagList.get(i).getTagName())) {
                return mTagList.get(i).getAttributeValue(TAG_SIZE);
            }
        }
        return "";
    }

    /**
     * Inside each date-time element, replaces unsupported format codes, fixes the frame and
     * spacing, sets the original size from the element's first font extension, and clears
     * decoration, pens and brushes.
     */
    void modifyDateTimeFormatParams() {
        boolean isInTargetTag = false;
        String textSize = "";
        for (int cnt = 0; cnt < mTagList.size(); cnt ++) {
            if (TAG_TEXT_DATETIME.equals(mTagList.get(cnt).getTagName())) {
                if (mTagList.get(cnt).isStartTag()) {
                    textSize = getDateTimeTextSize(cnt);
                    isInTargetTag = true;
                } else if (mTagList.get(cnt).isEndTag()) {
                    isInTargetTag = false;
                }
            }

            if (isInTargetTag) {
                if (TAG_DATETIME_STYLE.equals(mTagList.get(cnt).getTagName())) {
                    if (mTagList.get(cnt).isStartTag()) {
                        String mode = mTagList.get(cnt).getAttributeValue(TAG_MODE);
                        String format = mTagList.get(cnt).getAttributeValue(TAG_FORMAT);
                        // A DATE format missing from the list, such as "2", becomes "7"; an
                        // unsupported TIME format becomes "5"; other modes keep their format.
                        if (DATE.equals(mode) && SUPPORT_DATE_FORMAT.indexOf(format) == -1) {
                            format = "7";
                        } else if (TIME.equals(mode) && SUPPORT_TIME_FORMAT.indexOf(format) == -1) {
                            format = "5";
                        }
                        mTagList.get(cnt).setAttributeValue(TAG_FORMAT, format);

                        mTagList.get(cnt).setAttributeValue(TAG_FIXED_FRAME, "true");
                        mTagList.get(cnt).setAttributeValue(TAG_ASPECT_NORMAL, "true");
                        mTagList.get(cnt).setAttributeValue(TAG_CHAR_SPACE, "0");
                        mTagList.get(cnt).setAttributeValue(TAG_VERTICAL, "false");
                        // The original size is set only when the element has a font-extension
                        // size.
                        if (textSize != null && !textSize.equals("")) {
                            mTagList.get(cnt).setAttributeValue(TAG_ORG_SIZE, textSize);
                        }
                        // JUSTIFY and EQUALLEN become LEFT; the attribute must be present, since
                        // its value is compared directly.
                        if (mTagList.get(cnt).getAttributeValue(TAG_HORIZONTAL_ALIGNMENT).equals("JUSTIFY")
                                || mTagList.get(cnt).getAttributeValue(TAG_HORIZONTAL_ALIGNMENT).equals("EQUALLEN")) {
                            mTagList.get(cnt).setAttributeValue(TAG_HORIZONTAL_ALIGNMENT, "LEFT");
                        }
                    }
                } else {
                    // Font extensions in the date-time element lose underline, strikeout, colour
                    // and effect, and get the same original size as the style tag.
                    if (TAG_TEXT_FONT_EXT.equals(mTagList.get(cnt).getTagName())) {
                        if (mTagList.get(cnt).isStartTag()) {
                            mTagList.get(cnt).setAttributeValue(TAG_UNDERLINE, "0");
                            mTagList.get(cnt).setAttributeValue(TAG_STRIKEOUT, "0");
                            mTagList.get(cnt).setAttributeValue(TAG_TEXT_COLOR, "#000000");
                            if (textSize != null && !textSize.equals("")) {
                                mTagList.get(cnt).setAttributeValue(TAG_ORG_SIZE, textSize);
                            }
                            mTagList.get(cnt).setAttributeValue(TAG_EFFECT, "NOEFFECT");
                        }
                    } else if (TAG_BRUSH.equals(mTagList.get(cnt).getTagName())) {
                        mTagList.get(cnt).setAttributeValue(TAG_STYLE, "NULL");
                    } else if (TAG_PEN.equals(mTagList.get(cnt).getTagName())) {
                        mTagList.get(cnt).setAttributeValue(TAG_STYLE, "NULL");
                    }
                }
            }
        }
    }

    /**
     * Sets each group's object rectangle to the bounding box of its direct children, working
     * inward-out with a stack so nested groups are sized before their parent includes them.
     */
    void modifyGroupParams() {
        GroupParamsHolder params = null;
        LinkedList<GroupParamsHolder> paramList = new LinkedList<GroupParamsHolder>();
        for (CTag i : mTagList) {
            if (TAG_GROUP.equals(i.getTagName())) {
                // Entering a nested group pushes the enclosing group's holder so it can be resumed
                // at the nested group's end.
                if (i.isStartTag()) {
                    if (params != null) {
                        paramList.addLast(params);
                    }
                    params = new GroupParamsHolder();
                } else if (i.isEndTag()) {
                    if (params != null) {
                        // A group with no child object styles has a null rectangle, so its tag is
                        // left as read.
                        updateObjTag(params.posParam, params.objTag);
                        if (!paramList.isEmpty() && paramList.size() > 0) {
                            // Resuming the parent, the finished child's object tag, already
                            // rewritten above, is folded into the parent's rectangle.
                            GroupParamsHolder childParams = params;
                            params = paramList.pollLast();
                            params.posParam = updateGroupRect(params.posParam, childParams.objTag);
                        } else {
                            params = null;
                        }
                    }
                }
            } else if (TAG_OBJECT_STYLE.equals(i.getTagName())) {
                if (i.isStartTag() && params != null) {
                    // The first object style after a group start is taken as the group's own, so
                    // it must precede the children; every later one is a child whose box joins the
                    // rectangle.
                    if (params.objTag == null) {
                        params.objTag = i;
                    } else {
                        params.posParam = updateGroupRect(params.posParam, i);
                    }
                }
            }
        }
    }

    /**
     * Opens the file at fileName as an IDocument, builds its preview bitmap and saves it back;
     * this works on the file rather than on mTagList, so it sees only edits already saved.
     */
    boolean modifyTextParams(Activity activity, String fileName) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        IDocument mDocument;
        // Any file name containing "template" opens as a template document; all others open as
        // simple labels.
        if (fileName.contains(LBXTagWriter.TAG_LABEL_TYPE_TEMPLATE)) {
            mDocument = new IDocument(metrics, IDocument.LABELTYPE_TEMPLATE,
                    activity.getAssets());
        } else {
            mDocument = new IDocument(metrics, IDocument.LABELTYPE_SIMPLE,
                    activity.getAssets());
        }
        mDocument.setFontPath("fonts/");

        if (!mDocument.open(fileName)) {
            return false;
        }
        // The document is saved only after the preview has been built.
        mDocument.createPreviewBitmap();
        return mDocument.save(fileName);
    }

    /**
     * Shifts every object outside frames by half the leftover of the frame length after whole
     * frame parts; the holder is replaced at each frame start, so only the last frame in the
     * document is used.
     */
    void modifyObjectParamsForFrame() {
        FrameParamsHolder params = null;
        boolean isInTargetTag = false;
        for (CTag i : mTagList) {
            if (TAG_FRAME.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    params = new FrameParamsHolder();
                    isInTargetTag = true;
                } else if (i.isEndTag()) {
                    isInTargetTag = false;
                }
            }
            if (isInTargetTag && i.isStartTag()) {
                extractFrameParams(i, params);
            }
        }

        // A document without frames is left unchanged.
        if (params != null) {
            updateObjectTagForFrame(params);
        }
    }

    /**
     * Fills the holder from a frame's object style or frame style start tag; other tags are
     * ignored.
     */
    private void extractFrameParams(CTag tag, FrameParamsHolder params) {
        if (TAG_OBJECT_STYLE.equals(tag.getTagName())) {
            params.objectStyleTag = tag;
            params.objX = extractPosParam(tag, TAG_X);
            params.objY = extractPosParam(tag, TAG_Y);
            params.objWidth = extractPosParam(tag, TAG_WIDTH);
            params.objHeight = extractPosParam(tag, TAG_HEIGHT);
        } else if (TAG_FRAME_STYLE.equals(tag.getTagName())){
            params.frameStyleTag = tag;
            // The style must be an integer string or parseInt throws.
            params.style = Integer.parseInt(tag.getAttributeValue(TAG_STYLE));
            params.category = tag.getAttributeValue(TAG_CATEGORY);
        }
    }

    /**
     * Takes the DPI and orientation from the first style:paper start tag; an unknown printerID
     * maps to the fallback model name and so to its DPI.
     */
    private void updateObjectTagForFrame(FrameParamsHolder params) {
        int printerDpi = TMP_DPI;
        String orientation = ORIENTATION_LANDSCAPE;
        for (CTag tag : mTagList) {
            if (TAG_STYLE_PAPER.equals(tag.getTagName()) && tag.isStartTag()) {
                printerDpi = PrinterModel.getPrinterDpi(PrinterModel.getPrinterModelName(tag.getAttributeValue(TAG_PRINTER_ID)));
                orientation = tag.getAttributeValue(TAG_ORIENTATION);
                break;
            }
        }

        // Converts the part size from dots to points: 12 dots at 180 DPI give 4.8pt, 32 dots at
        // 360 DPI give 6.4pt.
        double framePartsSize = getFramePartsSize(params.category, params.style, printerDpi)/ printerDpi * 72;
        double base = orientation.equals(ORIENTATION_LANDSCAPE) ? params.objWidth : params.objHeight;
        // Centres the frame pattern: a 100pt landscape width with 6.4pt parts leaves 4pt after 15
        // parts, so each object moves 2pt.
        double space = (base % framePartsSize) / 2;
        updateObjectPosForFrame(orientation, space);
    }

    /**
     * Adds space to x for landscape or to y otherwise on every orgPos and object style start tag
     * outside frames, leaving the frames' own tags in place.
     */
    private void updateObjectPosForFrame(String orientation, double space) {
        boolean isInTargetTag = false;
        for (CTag i : mTagList) {
            if (TAG_FRAME.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    isInTargetTag = true;
                } else if (i.isEndTag()) {
                    isInTargetTag = false;
                }
            }
            // Image orgPos tags are shifted along with object styles so that image offsets stay
            // aligned with their objects.
            if ((TAG_IMAGE_ORG_POS.equals(i.getTagName()) || TAG_OBJECT_STYLE.equals(i.getTagName())) && !isInTargetTag && i.isStartTag()){
                if (orientation.equals(ORIENTATION_LANDSCAPE)) {
                    setPosTag(i, TAG_X, space + extractPosParam(i,TAG_X));
                } else {
                    setPosTag(i, TAG_Y, space+ extractPosParam(i,TAG_Y));
                }
            }
        }
    }

    /**
     * Chooses a part size in dots by DPI band, category and, for SIMPLE frames, the style number;
     * an unknown category gets the small size.
     */
    private double getFramePartsSize(String category, int style, int printerDpi) {

        if (printerDpi <= THRESHOLD_DPI_FOR_FRAME) {
            if (category.equals(FRAME_CATEGORY_SIMPLE)) {
                if(style < BASIC_FRAME_MAX_NUM) {
                    return FRAME_PARTS_SIZE_SMALL_S;
                } else {
                    return FRAME_PARTS_SIZE_MIDDLE_S;
                }
            } else if(category.equals(FRAME_CATEGORY_THIN)) {
                return FRAME_PARTS_SIZE_MIDDLE_S;
            } else if(category.equals(FRAME_CATEGORY_THICK)){
                return FRAME_PARTS_SIZE_LARGE_S;
            }
            return FRAME_PARTS_SIZE_SMALL_S;
        } else {
            if (category.equals(FRAME_CATEGORY_SIMPLE)) {
                if(style < BASIC_FRAME_MAX_NUM) {
                    return FRAME_PARTS_SIZE_SMALL_L;
                } else {
                    return FRAME_PARTS_SIZE_MIDDLE_L;
                }
            } else if(category.equals(FRAME_CATEGORY_THIN)) {
                return FRAME_PARTS_SIZE_MIDDLE_L;
            } else if(category.equals(FRAME_CATEGORY_THICK)){
                return FRAME_PARTS_SIZE_LARGE_L;
            }
            return FRAME_PARTS_SIZE_SMALL_L;
        }
    }

    /**
     * Sets the shape of every rectangle style start tag to RECTANGLE.
     */
    void modifyFigure() {
        for (CTag i : mTagList) {
            if (TAG_RECT_STYLE.equals(i.getTagName())) {
                if (i.isStartTag()) {
                    i.setAttributeValue(TAG_SHAPE, IMAGE_RECTANGLE);
                }
            }
        }
    }
}

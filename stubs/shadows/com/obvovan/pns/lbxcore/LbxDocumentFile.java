// Stand-in for the native label engine (lbxcore): reads and writes .lbx files, a zip holding label.xml and
// prop.xml in the P-touch label format that the app's compatible/LBXTagWriter edits (pt:document, style:paper,
// pt:objects with text:text, text:datetime, barcode:barcode, draw:symbol, draw:frame, draw:rect, draw:poly,
// image:image, each with pt:objectStyle and pt:data). It covers what the stand-in's objects carry: paper, and each
// object's kind, place, angle, text, font and barcode data; images travel as files in the zip. Unknown elements
// are skipped. Not the maker's code.
package com.obvovan.pns.lbxcore;

import android.graphics.Point;
import android.graphics.Rect;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class LbxDocumentFile {
    private LbxDocumentFile() {}

    private static final String NS = " xmlns:pt=\"http://schemas.brother.info/ptouch/2007/lbx/main\""
            + " xmlns:style=\"http://schemas.brother.info/ptouch/2007/lbx/style\""
            + " xmlns:text=\"http://schemas.brother.info/ptouch/2007/lbx/text\""
            + " xmlns:draw=\"http://schemas.brother.info/ptouch/2007/lbx/draw\""
            + " xmlns:image=\"http://schemas.brother.info/ptouch/2007/lbx/image\""
            + " xmlns:barcode=\"http://schemas.brother.info/ptouch/2007/lbx/barcode\"";

    private static final Map<String, IPtObj.ObjectType> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("text:text", IPtObj.ObjectType.TEXT);
        KINDS.put("text:datetime", IPtObj.ObjectType.DATE_TIME);
        KINDS.put("barcode:barcode", IPtObj.ObjectType.BARCODE);
        KINDS.put("draw:symbol", IPtObj.ObjectType.SYMBOL);
        KINDS.put("draw:frame", IPtObj.ObjectType.FRAME);
        KINDS.put("draw:rect", IPtObj.ObjectType.RECT);
        KINDS.put("draw:poly", IPtObj.ObjectType.POLY);
        KINDS.put("image:image", IPtObj.ObjectType.BITMAP);
    }

    // ---- writing --------------------------------------------------------------------------------------------------

    static boolean save(ShadowILbx doc, String path) {
        Map<String, byte[]> files = new LinkedHashMap<>();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        x.append("<pt:document").append(NS).append(" version=\"1.7\" generator=\"lbxcore stand-in\">");
        x.append("<pt:body currentSheet=\"Sheet 1\" direction=\"LTR\"><style:sheet name=\"Sheet 1\">");
        x.append("<style:paper media=\"0\" width=\"").append(pt(doc.across())).append("\" height=\"")
                .append(pt(doc.autoLength ? doc.along() : doc.length)).append("\" marginLeft=\"").append(pt(doc.marginAcross))
                .append("\" marginTop=\"").append(pt(doc.marginAlong)).append("\" marginRight=\"").append(pt(doc.marginAcross))
                .append("\" marginBottom=\"").append(pt(doc.marginAlong)).append("\" orientation=\"")
                .append(doc.portrait ? "portrait" : "landscape").append("\" autoLength=\"").append(doc.autoLength)
                .append("\" monochromeDisplay=\"").append(doc.mono).append("\" printColorDisplay=\"false\" printColorsID=\"")
                .append(doc.printColorSetId).append("\" paperColor=\"").append(color(doc.monoPaper))
                .append("\" paperInk=\"").append(color(doc.monoInk)).append("\" split=\"1\" format=\"").append(doc.media.id)
                .append("\" backgroundTheme=\"0\" printerID=\"").append(doc.model.id).append("\" printerName=\"")
                .append(esc(doc.model.name)).append("\"/>");
        x.append("<style:cutLine regularCut=\"0pt\" freeCut=\"\"/>");
        x.append("<pt:objects>");
        int n = 0;
        for (IPtObj o : doc.objects) writeObject(x, ShadowIPtObj.of(o), n++, files);
        x.append("</pt:objects></style:sheet></pt:body></pt:document>");

        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(new Date());
        String prop = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><meta:properties"
                + " xmlns:meta=\"http://schemas.brother.info/ptouch/2007/lbx/meta\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:dcterms=\"http://purl.org/dc/terms/\">"
                + "<meta:appName>" + esc(doc.model.name) + "</meta:appName><dc:title></dc:title><dc:subject></dc:subject>"
                + "<dc:creator></dc:creator><meta:keyword></meta:keyword><dc:description></dc:description>"
                + "<meta:template></meta:template><dcterms:created>" + now + "</dcterms:created><dcterms:modified>" + now
                + "</dcterms:modified><meta:lastPrinted></meta:lastPrinted><meta:modifiedBy></meta:modifiedBy>"
                + "<meta:revision>1</meta:revision><meta:editTime>0</meta:editTime><meta:numPages>1</meta:numPages>"
                + "<meta:numWords>0</meta:numWords><meta:numChars>0</meta:numChars><meta:security>0</meta:security>"
                + "</meta:properties>";
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path))) {
            put(zip, "label.xml", x.toString().getBytes(StandardCharsets.UTF_8));
            put(zip, "prop.xml", prop.getBytes(StandardCharsets.UTF_8));
            for (Map.Entry<String, byte[]> e : files.entrySet()) put(zip, e.getKey(), e.getValue());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static void writeObject(StringBuilder x, ShadowIPtObj o, int n, Map<String, byte[]> files) {
        String tag = null;
        for (Map.Entry<String, IPtObj.ObjectType> e : KINDS.entrySet()) {
            if (e.getValue().name().equals(kindOf(o))) tag = e.getKey();
        }
        if (tag == null) return;
        Rect r = o.rect();
        x.append('<').append(tag).append('>');
        x.append("<pt:objectStyle x=\"").append(pt(r.left)).append("\" y=\"").append(pt(r.top)).append("\" width=\"")
                .append(pt(r.width())).append("\" height=\"").append(pt(r.height()))
                .append("\" backColor=\"#FFFFFF\" ropMode=\"COPYPEN\" angle=\"").append(o.pos.angle)
                .append("\" anchor=\"TOPLEFT\" flip=\"NONE\">");
        x.append("<pt:pen style=\"").append(o.draw.penStyle == 0 ? "NULL" : "INSIDEFRAME").append("\" widthX=\"")
                .append(pt(o.draw.penWidth)).append("\" widthY=\"").append(pt(o.draw.penWidth)).append("\" color=\"")
                .append(color(o.penColor())).append("\"/>");
        x.append("<pt:expanded objectName=\"").append(esc(o.extra.objectName)).append("\" ID=\"").append(n)
                .append("\" lock=\"").append(o.extra.lockMove ? 1 : 0).append("\" attributeId=\"")
                .append(o.extra.attributeId == null ? "NONE" : o.extra.attributeId.name()).append("\"/>");
        x.append("</pt:objectStyle>");
        if (o instanceof ShadowITextObj) {
            ShadowITextObj t = (ShadowITextObj) o;
            font(x, t.font);
            textStyle(x, t.props);
            if (t.numberStart >= 0) {
                x.append("<text:numbering position=\"").append(t.numberStart).append("\" length=\"")
                        .append(t.numberLength).append("\"/>");
            }
            x.append("<pt:data>").append(esc(t.text.toString())).append("</pt:data>");
        } else if (o instanceof ShadowIDateTimeObj) {
            ShadowIDateTimeObj d = (ShadowIDateTimeObj) o;
            font(x, d.font);
            textStyle(x, d.text);
            DateTimeProperties p = d.props;
            x.append("<text:dateTimeStyle mode=\"").append(p.dateOrTime ? "DATE" : "TIME").append("\" format=\"")
                    .append(p.format).append("\" current=\"").append(p.printCurrentDateTime).append("\" forward=\"")
                    .append(p.forward).append("\" forwardUnit=\"").append(p.forwardUnit).append("\" forwardPeriod=\"")
                    .append(p.forwardPeriod).append("\" date=\"").append(p.year).append('-').append(p.month).append('-')
                    .append(p.day).append("\" time=\"").append(p.hour).append(':').append(p.minute).append("\"/>");
        } else if (o instanceof ShadowIBcdObj) {
            BcdProperties b = ((ShadowIBcdObj) o).props;
            x.append("<barcode:barcodeStyle protocol=\"").append(b.protocol.name().replace("_", ""))
                    .append("\" humanReadable=\"true\"/>");
            x.append("<pt:data>").append(esc(b.data == null ? "" : b.data)).append("</pt:data>");
        } else if (o instanceof ShadowISymbolObj) {
            SymbolProperties s = ((ShadowISymbolObj) o).props;
            x.append("<draw:symbolStyle fontName=\"").append(esc(s.fontName)).append("\" code=\"").append(s.index).append("\"/>");
        } else if (o instanceof ShadowIFrameObj) {
            FrameProperties f = ((ShadowIFrameObj) o).props;
            x.append("<draw:frameStyle category=\"").append(frameCategory(f.category)).append("\" style=\"")
                    .append(f.style).append("\" stretchCenter=\"").append(f.stretchCenterOnly).append("\"/>");
        } else if (o instanceof ShadowIRectObj) {
            x.append("<draw:rectStyle shape=\"").append(((ShadowIRectObj) o).shape.name().replace("_", "")).append("\"/>");
        } else if (o instanceof ShadowIPolyObj) {
            ShadowIPolyObj p = (ShadowIPolyObj) o;
            StringBuilder pts = new StringBuilder();
            for (Point q : p.points) pts.append(pts.length() == 0 ? "" : " ").append(pt(q.x)).append(',').append(pt(q.y));
            x.append("<draw:polyStyle shape=\"").append(IPolyObj.Shape.values()[Math.max(0, Math.min(2, p.shape))])
                    .append("\" points=\"").append(pts).append("\"/>");
        } else if (o instanceof ShadowIBitmapObj) {
            BitmapProperties b = ((ShadowIBitmapObj) o).props;
            String original = b.imageName == null ? "" : b.imageName;
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".bmp";
            String file = b.bitmapData == null ? "" : "Object" + n + ext;
            if (b.bitmapData != null) files.put(file, b.bitmapData);
            x.append("<image:imageStyle originalName=\"").append(esc(original)).append("\" fileName=\"").append(file)
                    .append("\" effect=\"").append(b.effect == null ? "NONE" : b.effect.name()).append("\"/>");
        }
        x.append("</").append(tag).append('>');
    }

    private static String kindOf(ShadowIPtObj o) {
        for (IPtObj.ObjectType t : IPtObj.ObjectType.values()) {
            if (o.className.equals(ShadowILbx.className(t))) return t.name();
        }
        return "";
    }

    private static void font(StringBuilder x, FontProperties f) {
        x.append("<text:ptFontInfo><text:logFont name=\"").append(esc(f.fontName)).append("\" width=\"0\" italic=\"")
                .append(f.italic).append("\" weight=\"").append(f.bold ? 700 : 400)
                .append("\" charSet=\"0\" pitchAndFamily=\"2\"/><text:fontExt effect=\"")
                .append(f.effect == null ? "NOEFFECT" : f.effect.name().replace("_", "")).append("\" underline=\"")
                .append(f.underline).append("\" strikeout=\"").append(f.strikeout).append("\" size=\"")
                .append(pt(f.fontSize)).append("\" orgSize=\"").append(pt(f.fontSize)).append("\" textColor=\"")
                .append(color((f.colorR << 16) | (f.colorG << 8) | f.colorB)).append("\"/></text:ptFontInfo>");
    }

    private static void textStyle(StringBuilder x, TextProperties t) {
        x.append("<text:textControl control=\"").append(t.control == null ? "AUTOLEN" : CONTROL.get(t.control))
                .append("\" clipFrame=\"").append(t.clipFrame).append("\" aspectNormal=\"").append(t.aspectNormal)
                .append("\" shrink=\"").append(t.shrink).append("\" autoLF=\"").append(t.autoLF).append("\"/>");
        x.append("<text:textAlign horizontalAlignment=\"").append(t.hAlign == null ? "LEFT" : HALIGN.get(t.hAlign))
                .append("\" verticalAlignment=\"").append(t.vAlign == null ? "TOP" : VALIGN.get(t.vAlign))
                .append("\" inLineAlignment=\"BASELINE\"/>");
        x.append("<text:textStyle vertical=\"").append(t.vertical).append("\" charSpace=\"").append(t.charSpaceInt)
                .append("\" lineSpace=\"").append(t.lineSpaceInt).append("\"/>");
    }

    private static final Map<TextProperties.TextControl, String> CONTROL = new HashMap<>();
    private static final Map<TextProperties.TextHAlign, String> HALIGN = new HashMap<>();
    private static final Map<TextProperties.TextVAlign, String> VALIGN = new HashMap<>();

    static {
        CONTROL.put(TextProperties.TextControl.FIXED_FRAME, "FIXEDFRAME");
        CONTROL.put(TextProperties.TextControl.LONG_TEXT, "LONGTEXT");
        CONTROL.put(TextProperties.TextControl.AUTO_LENGTH, "AUTOLEN");
        CONTROL.put(TextProperties.TextControl.FREE, "FREE");
        CONTROL.put(TextProperties.TextControl.LONG_TEXT_FIXED, "LONGTEXTFIXED");
        HALIGN.put(TextProperties.TextHAlign.LEFT, "LEFT");
        HALIGN.put(TextProperties.TextHAlign.HORIZONTAL_CENTER, "CENTER");
        HALIGN.put(TextProperties.TextHAlign.RIGHT, "RIGHT");
        HALIGN.put(TextProperties.TextHAlign.JUSTIFY, "JUSTIFY");
        HALIGN.put(TextProperties.TextHAlign.EQUAL, "EQUAL");
        VALIGN.put(TextProperties.TextVAlign.TOP, "TOP");
        VALIGN.put(TextProperties.TextVAlign.VERTICAL_CENTER, "CENTER");
        VALIGN.put(TextProperties.TextVAlign.BOTTOM, "BOTTOM");
    }

    private static String frameCategory(FrameProperties.FrameCategory c) {
        if (c == null) return "SIMPLE";
        switch (c) {
            case THIN_FRAMES: return "THIN";
            case THICK_FRAMES: return "THICK";
            default: return c.name();
        }
    }

    static String pt(int core) {
        float v = core / 10f;
        return (v == (int) v ? String.valueOf((int) v) : String.valueOf(v)) + "pt";
    }

    private static String color(int rgb) {
        return String.format(Locale.US, "#%06X", rgb & 0xFFFFFF);
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;");
    }

    // ---- reading --------------------------------------------------------------------------------------------------

    /** Replaces the document's paper and objects with the file's; false when it is not a readable .lbx. */
    static boolean load(ShadowILbx doc, String path, boolean keepPrinter) {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(path)))) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) files.put(e.getName(), readAll(zip));
        } catch (IOException e) {
            return false;
        }
        byte[] label = files.get("label.xml");
        if (label == null) return false;
        try {
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser(); // names keep their prefixes
            p.setInput(new ByteArrayInputStream(label), "UTF-8");
            doc.objects.clear();
            ShadowIPtObj current = null;
            String currentTag = null;
            String pendingData = null;
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev == XmlPullParser.START_TAG) {
                    String name = p.getName();
                    if ("style:paper".equals(name)) {
                        paper(doc, p, keepPrinter);
                    } else if (current == null && KINDS.containsKey(name)) {
                        IPtObj obj = doc.createObject(KINDS.get(name), null);
                        current = obj == null ? null : ShadowIPtObj.of(obj);
                        currentTag = name;
                        pendingData = null;
                    } else if (current != null && "pt:data".equals(name)) {
                        pendingData = p.nextText();
                    } else if (current != null) {
                        element(current, name, p, files);
                    }
                } else if (ev == XmlPullParser.END_TAG && current != null && p.getName().equals(currentTag)) {
                    finish(current, pendingData);
                    doc.objects.add(current.realObject);
                    current = null;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void paper(ShadowILbx doc, XmlPullParser p, boolean keepPrinter) {
        if (!keepPrinter) {
            doc.model = LbxPrinters.find(a(p, "printerName"), i(a(p, "printerID"), doc.model.id));
        }
        LbxPrinters.Media m = doc.model.media(i(a(p, "format"), -1));
        if (m == null) {
            int across = core(a(p, "width"), doc.across());
            m = doc.model.defaultMedia();
            for (LbxPrinters.Media x : doc.model.media) {
                if (Math.abs(x.widthPt * 10 - across) < Math.abs(m.widthPt * 10 - across)) m = x;
            }
        }
        doc.setMedia(m);
        doc.portrait = "portrait".equals(a(p, "orientation"));
        doc.autoLength = !"false".equals(a(p, "autoLength")) && m.lengthPt == 0;
        doc.length = core(a(p, "height"), doc.length);
        doc.marginAcross = core(a(p, "marginLeft"), doc.marginAcross);
        doc.marginAlong = core(a(p, "marginTop"), doc.marginAlong);
        if (a(p, "monochromeDisplay") != null) doc.mono = Boolean.parseBoolean(a(p, "monochromeDisplay"));
        doc.monoPaper = rgb(a(p, "paperColor"), doc.monoPaper);
        doc.monoInk = rgb(a(p, "paperInk"), doc.monoInk);
    }

    private static void element(ShadowIPtObj o, String name, XmlPullParser p, Map<String, byte[]> files) {
        switch (name) {
            case "pt:objectStyle": {
                int x = core(a(p, "x"), 0), y = core(a(p, "y"), 0);
                o.pos.pos.set(x, y, x + core(a(p, "width"), 0), y + core(a(p, "height"), 0));
                o.pos.angle = i(a(p, "angle"), 0);
                break;
            }
            case "pt:pen": {
                o.draw.penStyle = "NULL".equals(a(p, "style")) ? 0 : 1;
                o.draw.penWidth = core(a(p, "widthX"), o.draw.penWidth);
                int pen = rgb(a(p, "color"), o.penColor());
                o.color.penColorR = pen >> 16 & 0xFF;
                o.color.penColorG = pen >> 8 & 0xFF;
                o.color.penColorB = pen & 0xFF;
                break;
            }
            case "pt:expanded":
                o.extra.objectName = a(p, "objectName") == null ? "" : a(p, "objectName");
                o.extra.lockMove = i(a(p, "lock"), 0) != 0;
                for (ExtraProperties.IdPtObjText id : ExtraProperties.IdPtObjText.values()) {
                    if (id.name().equals(a(p, "attributeId"))) o.extra.attributeId = id;
                }
                break;
            case "text:logFont":
            case "text:fontExt": {
                FontProperties f = o instanceof ShadowITextObj ? ((ShadowITextObj) o).font
                        : o instanceof ShadowIDateTimeObj ? ((ShadowIDateTimeObj) o).font : null;
                if (f == null) break;
                if (name.equals("text:logFont")) {
                    if (a(p, "name") != null) f.fontName = a(p, "name");
                    f.italic = Boolean.parseBoolean(a(p, "italic"));
                    f.bold = i(a(p, "weight"), 400) >= 600;
                } else {
                    f.fontSize = core(a(p, "size"), f.fontSize);
                    f.underline = i(a(p, "underline"), 0);
                    f.strikeout = i(a(p, "strikeout"), 0);
                    int c = rgb(a(p, "textColor"), 0);
                    f.colorR = c >> 16 & 0xFF;
                    f.colorG = c >> 8 & 0xFF;
                    f.colorB = c & 0xFF;
                    for (FontProperties.FontEffect fx : FontProperties.FontEffect.values()) {
                        if (fx.name().replace("_", "").equals(a(p, "effect"))) f.effect = fx;
                    }
                }
                break;
            }
            case "text:textControl":
            case "text:textAlign":
            case "text:textStyle": {
                TextProperties t = o instanceof ShadowITextObj ? ((ShadowITextObj) o).props
                        : o instanceof ShadowIDateTimeObj ? ((ShadowIDateTimeObj) o).text : null;
                if (t == null) break;
                for (Map.Entry<TextProperties.TextControl, String> e : CONTROL.entrySet()) {
                    if (e.getValue().equals(a(p, "control"))) t.control = e.getKey();
                }
                for (Map.Entry<TextProperties.TextHAlign, String> e : HALIGN.entrySet()) {
                    if (e.getValue().equals(a(p, "horizontalAlignment"))) t.hAlign = e.getKey();
                }
                for (Map.Entry<TextProperties.TextVAlign, String> e : VALIGN.entrySet()) {
                    if (e.getValue().equals(a(p, "verticalAlignment"))) t.vAlign = e.getKey();
                }
                if (a(p, "vertical") != null) t.vertical = Boolean.parseBoolean(a(p, "vertical"));
                if (a(p, "shrink") != null) t.shrink = Boolean.parseBoolean(a(p, "shrink"));
                break;
            }
            case "text:numbering":
                if (o instanceof ShadowITextObj) {
                    ((ShadowITextObj) o).numberStart = i(a(p, "position"), -1);
                    ((ShadowITextObj) o).numberLength = i(a(p, "length"), 0);
                }
                break;
            case "text:dateTimeStyle":
                if (o instanceof ShadowIDateTimeObj) {
                    DateTimeProperties d = ((ShadowIDateTimeObj) o).props;
                    d.dateOrTime = !"TIME".equals(a(p, "mode"));
                    d.format = i(a(p, "format"), d.format);
                    d.printCurrentDateTime = !"false".equals(a(p, "current"));
                    d.forward = Boolean.parseBoolean(a(p, "forward"));
                    d.forwardUnit = i(a(p, "forwardUnit"), 0);
                    d.forwardPeriod = i(a(p, "forwardPeriod"), 0);
                    String[] date = (a(p, "date") == null ? "" : a(p, "date")).split("-");
                    String[] time = (a(p, "time") == null ? "" : a(p, "time")).split(":");
                    if (date.length == 3) { d.year = i(date[0], 0); d.month = i(date[1], 0); d.day = i(date[2], 0); }
                    if (time.length == 2) { d.hour = i(time[0], 0); d.minute = i(time[1], 0); }
                }
                break;
            case "barcode:barcodeStyle":
                if (o instanceof ShadowIBcdObj) {
                    for (BcdProperties.BcdProtocol b : BcdProperties.BcdProtocol.values()) {
                        if (b.name().replace("_", "").equals(a(p, "protocol"))) ((ShadowIBcdObj) o).props.protocol = b;
                    }
                }
                break;
            case "draw:symbolStyle":
                if (o instanceof ShadowISymbolObj) {
                    ((ShadowISymbolObj) o).props.fontName = a(p, "fontName") == null ? "" : a(p, "fontName");
                    ((ShadowISymbolObj) o).props.index = i(a(p, "code"), 0);
                }
                break;
            case "draw:frameStyle":
                if (o instanceof ShadowIFrameObj) {
                    FrameProperties f = ((ShadowIFrameObj) o).props;
                    for (FrameProperties.FrameCategory c : FrameProperties.FrameCategory.values()) {
                        if (frameCategory(c).equals(a(p, "category"))) f.category = c;
                    }
                    f.style = i(a(p, "style"), 0);
                    f.stretchCenterOnly = Boolean.parseBoolean(a(p, "stretchCenter"));
                }
                break;
            case "draw:rectStyle":
                if (o instanceof ShadowIRectObj) {
                    for (IRectObj.Shape s : IRectObj.Shape.values()) {
                        if (s.name().replace("_", "").equals(a(p, "shape"))) ((ShadowIRectObj) o).shape = s;
                    }
                }
                break;
            case "draw:polyStyle":
                if (o instanceof ShadowIPolyObj) {
                    ShadowIPolyObj poly = (ShadowIPolyObj) o;
                    for (IPolyObj.Shape s : IPolyObj.Shape.values()) {
                        if (s.name().equals(a(p, "shape"))) poly.shape = s.ordinal();
                    }
                    if (a(p, "points") != null && !a(p, "points").isEmpty()) {
                        poly.points.clear();
                        for (String xy : a(p, "points").split(" ")) {
                            String[] v = xy.split(",");
                            poly.points.add(new Point(core(v[0], 0), core(v[1], 0)));
                        }
                    }
                }
                break;
            case "image:imageStyle":
                if (o instanceof ShadowIBitmapObj) {
                    BitmapProperties b = ((ShadowIBitmapObj) o).props;
                    b.imageName = a(p, "originalName") == null ? "" : a(p, "originalName");
                    byte[] data = files.get(a(p, "fileName"));
                    if (data != null) b.bitmapData = data;
                    for (BitmapProperties.Effect fx : BitmapProperties.Effect.values()) {
                        if (fx.name().equals(a(p, "effect"))) b.effect = fx;
                    }
                }
                break;
            default:
                break;
        }
    }

    /** Puts the text in and, for the kinds whose box the engine sizes, fits the box after reading. */
    private static void finish(ShadowIPtObj o, String data) {
        if (o instanceof ShadowITextObj) {
            ShadowITextObj t = (ShadowITextObj) o;
            int start = t.numberStart, length = t.numberLength;
            t.text.setLength(0);
            t.text.append(data == null ? "" : data);
            t.caret = t.selStart = t.selEnd = t.text.length();
            t.numberStart = start >= 0 && start + length <= t.text.length() ? start : -1;
            t.numberLength = length;
        } else if (o instanceof ShadowIBcdObj) {
            ((ShadowIBcdObj) o).props.data = data == null ? "" : data;
        } else if (o instanceof ShadowIBitmapObj) {
            ((ShadowIBitmapObj) o).untrimmed.set(o.pos.pos);
        }
    }

    private static String a(XmlPullParser p, String name) {
        return p.getAttributeValue(null, name);
    }

    private static int i(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** "24pt", "8.5mm", "1in", "2cm" or a bare number of pt, in core pixels. */
    static int core(String s, int fallback) {
        if (s == null || s.trim().isEmpty()) return fallback;
        s = s.trim();
        float k = 10f;
        if (s.endsWith("pt")) s = s.substring(0, s.length() - 2);
        else if (s.endsWith("mm")) { s = s.substring(0, s.length() - 2); k = 720f / 25.4f; }
        else if (s.endsWith("cm")) { s = s.substring(0, s.length() - 2); k = 7200f / 25.4f; }
        else if (s.endsWith("in")) { s = s.substring(0, s.length() - 2); k = 720f; }
        try {
            return Math.round(Float.parseFloat(s) * k);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int rgb(String s, int fallback) {
        if (s == null || !s.startsWith("#")) return fallback;
        try {
            return Integer.parseInt(s.substring(1), 16) & 0xFFFFFF;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

/*
 * Holds the print settings for one job and turns them into printer-facing values and back. Tickets
 * are made through the nested Builder. toBuilder returns a builder that wraps the same instance,
 * so builder setters change the ticket in place instead of copying it. SaveLoadUtility saves only
 * the @Expose fields to JSON; copies, isMono, margin and the transient capabilities are left out,
 * and the capabilities must be attached again after loading. getPaperSizeIndex and
 * saveSettingsToPrintJobTicket both rely on the capabilities paper list lining up by position with
 * the model's index array from PrinterSettingUtility.
 */
package com.obvovan.ptouch.iprintandlabel.printersetting.saveload;

import android.content.Context;

import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.ReturnCode;
import com.obvovan.ptouch.iprintandlabel.device.presets.Device;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize;
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaType;
import com.obvovan.ptouch.iprintandlabel.object.ResolutionOption;
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility;
import com.obvovan.sdk.lmprinter.MediaInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The PrinterJobTicket that define the settings of printer.
 */
public class PrinterJobTicket implements Serializable {
    private static final long serialVersionUID = 27145842447072350L;

    /**
     * The model name of printer.
     */
    @SerializedName("model_name")
    @Expose
    private String modelName = "";

    /**
     * The paper size of printer.
     */
    @SerializedName("media_size")
    @Expose
    private MediaSize paperSize = MediaSize.PT_24_MM;

    /**
     * The length of paper is auto calculate or assigned.
     */
    @SerializedName("auto_length")
    @Expose
    private boolean isAutoLength = true;

    /**
     * The length of paper.
     */
    @SerializedName("paper_length")
    @Expose
    private float paperLength = Device.getMinLength(null);

    /**
     * The page is portrait or not.
     */
    @SerializedName("portrait")
    @Expose
    private boolean isPortrait = false;

    /**
     * The label appearance of printer.
     */
    @SerializedName("color_preview")
    @Expose
    private boolean isColorPreview = false;

    /**
     * The label color that set by user.
     */
    @SerializedName("label_color")
    @Expose
    private String labelColor = MediaInfo.BackgroundColor.White.toString();

    /**
     * The font color that set by user.
     */
    @SerializedName("font_color")
    @Expose
    private String fontColor = MediaInfo.InkColor.Black.toString();

    /**
     * The label type for printing.
     */
    @SerializedName("label_type")
    @Expose
    private int labelType = 1;

    /**
     * The copies.
     */
    private int copies = 1;

    /**
     * The flag print with color or mono.
     */
    private boolean isMono;

    /**
     * The margin between design and paper.
     */
    private int margin = 0;

    /**
     * The resolution option to set quality of printing.
     */
    @SerializedName("resolution_option")
    @Expose
    private ResolutionOption resolutionOption = ResolutionOption.Normal;

    /**
     * the printer capabilities for model.
     */
    private transient PrinterCapabilities printerCapabilities = new PrinterCapabilities();

    /**
     * The only constructor is private, so other code goes through Builder. Gson can still call
     * this no-argument constructor by reflection, so the field defaults above apply to any key
     * missing from a saved file.
     */
    private PrinterJobTicket() {
    }

    public String getModelName() {
        return modelName;
    }

    public MediaSize getPaperSize() {
        return paperSize;
    }

    public boolean isAutoLength() {
        return isAutoLength;
    }

    public float getPaperLength() {
        return paperLength;
    }

    public boolean isPortrait() {
        return isPortrait;
    }

    public boolean isColorPreview() {
        return isColorPreview;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getLabelType() {
        return labelType;
    }

    public int getCopies() {
        return copies;
    }

    public void setMono(boolean mono) {
        isMono = mono;
    }

    public boolean isMono() {
        return isMono;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public int getMargin() {
        return margin;
    }

    public void setResolutionOption(ResolutionOption resolutionOption) {
        this.resolutionOption = resolutionOption;
    }

    public ResolutionOption getResolutionOption() {
        return resolutionOption;
    }

    public PrinterCapabilities getPrinterCapabilities() {
        return printerCapabilities;
    }

    /**
     * Wraps this same ticket, not a copy. Every setter on the returned builder changes this
     * object, which is how saveSettingsToPrintJobTicket and SaveLoadUtility.loadTicketInfo update
     * it.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }

    /**
     * The builder to create PrinterJobTicket.
     */
    public static class Builder {
        /**
         * Starts as a fresh ticket with the field defaults; building through toBuilder replaces it
         * with the wrapped ticket.
         */
        private PrinterJobTicket jobTicket = new PrinterJobTicket();

        public Builder() {
        }

        private Builder(PrinterJobTicket jobTicket) {
            this.jobTicket = jobTicket;
        }

        /**
         * Returns the builder's own instance, so setters called after create still change the
         * ticket already handed out.
         */
        public PrinterJobTicket create() {
            return this.jobTicket;
        }

        public Builder setModelName(String modelName) {
            this.jobTicket.modelName = modelName;
            return this;
        }

        public Builder setPaperSize(MediaSize paperSize) {
                this.jobTicket.paperSize = paperSize;
            return this;
        }

        public Builder setAutoLength(boolean autoLength) {
            this.jobTicket.isAutoLength = autoLength;
            return this;
        }

        public Builder setPageOrientation(boolean portrait) {
            this.jobTicket.isPortrait = portrait;
            return this;
        }

        public Builder setColorPreview(boolean colorPreview) {
            this.jobTicket.isColorPreview = colorPreview;
            return this;
        }

        public Builder setLabelColor(String labelColor) {
            this.jobTicket.labelColor = labelColor;
            return this;
        }

        public Builder setFontColor(String fontColor) {
            this.jobTicket.fontColor = fontColor;
            return this;
        }

        public Builder setLabelType(int labelType) {
            this.jobTicket.labelType = labelType;
            return this;
        }

        public Builder setPaperLength(float paperLength) {
            this.jobTicket.paperLength = paperLength;
            return this;
        }

        public Builder setCopies(int copies) {
            this.jobTicket.copies = copies;
            return this;
        }

        public Builder setPrinterCapabilities(PrinterCapabilities printerCapabilities) {
            this.jobTicket.printerCapabilities = printerCapabilities;
            return this;
        }

        /**
         * Copies the main props from the given job ticket.
         * Label type, margin and resolution option are not copied; isMono is set to true.
         *
         * @param printerJobTicket The job ticket to be copied
         * @return job ticket builder
         */
        public Builder setPrintJobTicket(PrinterJobTicket printerJobTicket) {
            // Assigns field by field into the builder's ticket. The capabilities object is
            // assigned by reference, so both tickets share it.
            setModelName(printerJobTicket.modelName);
            setPaperSize(printerJobTicket.paperSize);
            setAutoLength(printerJobTicket.isAutoLength);
            setPageOrientation(printerJobTicket.isPortrait);
            setColorPreview(printerJobTicket.isColorPreview);
            setLabelColor(printerJobTicket.labelColor);
            setFontColor(printerJobTicket.fontColor);
            setPaperLength(printerJobTicket.paperLength);
            setCopies(printerJobTicket.copies);
            setPrinterCapabilities(printerJobTicket.printerCapabilities);

            // Set to default value.
            this.jobTicket.isMono = true;
            return this;
        }
    }

    /**
     * Finds paperSize's position in the capabilities list and returns the string at that position
     * in the model's index array. For example, with list [A, B, C], paperSize B and array
     * {"5","7","9"}, it returns "7". A size missing from the list, or a position past the end of
     * the array, gives "0".
     */
    public String getPaperSizeIndex(Context context) {
        String[] paperSizeArray =
                PrinterSettingUtility.getPaperSizeIndexArray(context, modelName);
        int mediaSize =
                this.printerCapabilities.getPaperSizeList().indexOf(paperSize);
        String paperIndexValue;
        if (mediaSize != -1 && mediaSize < paperSizeArray.length) {
            paperIndexValue = paperSizeArray[mediaSize];
        } else {
            paperIndexValue = "0";
        }
        return paperIndexValue;
    }

    public boolean getRotatePaper() {
        return paperSize.isRotate();
    }

    /**
     * Compares the stored string with each BackgroundColor name(). The first match is mapped
     * through LABEL_COLOR_MAP; a string that matches none falls back to White's entry.
     */
    public Integer getLabelColorValue() {
        MediaInfo.BackgroundColor backgroundColor = null;
        for (MediaInfo.BackgroundColor mColor : MediaInfo.BackgroundColor.values()) {
            if (mColor.name().equals(labelColor)) {
                backgroundColor = mColor;
                break;
            }
        }
        if (backgroundColor != null) {
            return PrinterSettingUtility.LABEL_COLOR_MAP.get(backgroundColor);
        } else {
            return PrinterSettingUtility.LABEL_COLOR_MAP.get(MediaInfo.BackgroundColor.White);
        }
    }

    /**
     * Same lookup as getLabelColorValue, but over InkColor and FONT_COLOR_MAP, with Black as the
     * fallback.
     */
    public Integer getFontColorValue() {
        MediaInfo.InkColor inkColor = null;
        for (MediaInfo.InkColor color : MediaInfo.InkColor.values()) {
            if (color.name().equals(fontColor)) {
                inkColor = color;
                break;
            }
        }
        if (inkColor != null) {
            return PrinterSettingUtility.FONT_COLOR_MAP.get(inkColor);
        } else {
            return PrinterSettingUtility.FONT_COLOR_MAP.get(MediaInfo.InkColor.Black);
        }
    }

    /**
     * Checks a media size and colours reported by the printer against this ticket and writes them
     * into it in place. The media number is matched as a string against the model's index array,
     * and the found position picks the MediaSize from the capabilities list. The two must
     * therefore be parallel, with the list at least as long as the array. When there is no match,
     * ERROR_CHECK_MEDIA is returned before any colour is touched.
     */
    public ReturnCode saveSettingsToPrintJobTicket(int mediaSize,
                                                   MediaInfo.BackgroundColor mPrintLabelColor,
                                                   MediaInfo.InkColor mPrintFontColor,
                                                   int mPrintLabelType) {
        String paperSize = String.valueOf(mediaSize);
        String[] paperArray =
                PrinterSettingUtility.getPaperSizeIndexArray(BrPrintLabelApp.getInstance().getBaseContext(),
                        modelName);
        int paperLengthPosition = -1;
        // Normally the first matching entry wins. When the ticket's current labelType is
        // self-laminate, the loop keeps going. This is the stored labelType, not mPrintLabelType,
        // which is applied later. So with array {"1","3","3"} and mediaSize 3, it picks position 2
        // instead of 1.
        for (int i = 0; i < paperArray.length; i++) {
            if (paperSize.equals(paperArray[i])) {
                try {
                    // If fromValue throws for an unknown code, control drops into the catch and
                    // then takes the first-match path below.
                    if (MediaType.fromValue(labelType) == MediaType.SelfLaminateTape) {
                        // Self-laminate tape uses the last matching entry.
                        paperLengthPosition = i;
                        continue;
                    }
                } catch (IllegalArgumentException e) {
                    // Unknown label type: use this entry.
                }
                paperLengthPosition = i;
                break;
            }
        }
        if (paperLengthPosition != -1) {
            MediaSize newUnit =
                    getPrinterCapabilities().getPaperSizeList().get(paperLengthPosition);
            // Builder setters write straight to this ticket, so this line updates paperSize even
            // though the builder itself is thrown away.
            toBuilder().setPaperSize(newUnit);
        } else {
            return ReturnCode.ERROR_CHECK_MEDIA;
        }
        // With colour preview off, the reported colours are ignored and a white label with black
        // ink is stored, together with the reported label type.
        if (!isColorPreview()) {
            setLabelColor(MediaInfo.BackgroundColor.White,
                    MediaInfo.InkColor.Black,
                    mPrintLabelType);
            return ReturnCode.OK;
        }
        // Unknown backgrounds, and any whose name contains Others, are not stored. The defaults
        // are written and UNSUPPORTED_CHECKED_COLOR is returned, while the paper size set above is
        // kept.
        if (MediaInfo.BackgroundColor.Unknown.equals(mPrintLabelColor) || mPrintLabelColor.name().contains("Others")) {
            setLabelColor(MediaInfo.BackgroundColor.White,
                    MediaInfo.InkColor.Black,
                    mPrintLabelType);
            return ReturnCode.UNSUPPORTED_CHECKED_COLOR;
        }
        // An ink colour with no FONT_COLOR_MAP entry is handled the same way as an unsupported
        // background.
        if (PrinterSettingUtility.FONT_COLOR_MAP.get(mPrintFontColor) == null) {
            setLabelColor(MediaInfo.BackgroundColor.White,
                    MediaInfo.InkColor.Black,
                    mPrintLabelType);
            return ReturnCode.UNSUPPORTED_CHECKED_COLOR;
        }
        // Reached only when preview is on and both colours passed the checks above.
        setLabelColor(mPrintLabelColor, mPrintFontColor, mPrintLabelType);
        return ReturnCode.OK;
    }

    /**
     * Stores each enum's toString() text, which getLabelColorValue and getFontColorValue later
     * compare with name(). The label type is set here too, so every return after the media match
     * updates it.
     */
    private void setLabelColor(MediaInfo.BackgroundColor labelColorPos,
                               MediaInfo.InkColor labelFontColorPos, int mediaType) {
        toBuilder().setLabelColor(labelColorPos.toString());
        toBuilder().setFontColor(labelFontColorPos.toString());
        toBuilder().setLabelType(mediaType);
    }
}

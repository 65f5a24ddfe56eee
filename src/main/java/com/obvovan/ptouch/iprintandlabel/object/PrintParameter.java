/*
 * Carries the settings of one print request and passes them between Android components as a
 * Parcelable. These settings are the source file path, content name, copy count, three numbering
 * values with a flag, and a printer job ticket. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. The Lbx reference is not written, so an instance rebuilt from a
 * parcel has lbx null until setLbx is called again.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvovan.ptouch.iprintandlabel.printersetting.saveload.PrinterJobTicket;
import com.obvovan.ptouch.lbxwrapper.Lbx;

public class PrintParameter implements Parcelable {

    private String filePath;
    private String contentName;
    /**
     * Not parcelled; it is lost when the object crosses a Parcel.
     */
    private Lbx lbx;
    /**
     * Defaults to 1 for a new instance; a parcel rebuild overwrites it with the written value.
     */
    private int copies = 1;

    /**
     * These three start at 1 in a new instance and are parcelled as plain ints next to
     * hasNumberingObject.
     */
    private int count = 1;
    private int increment = 1;
    private int startFrom = 1;
    private boolean hasNumberingObject = false;

    /**
     * Parcelled with writeSerializable, so PrinterJobTicket must implement Serializable for this
     * class to compile.
     */
    private PrinterJobTicket printerJobTicket;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentName() {
        return contentName;
    }

    public void setLbx(Lbx lbx) {
        this.lbx = lbx;
    }

    public Lbx getLbx() {
        return lbx;
    }

    /**
     * Leaves every field at its initialiser value: strings, lbx and the ticket null, numeric
     * fields 1, flag false.
     */
    public PrintParameter() {

    }

    /**
     * Order must match writeToParcel: two strings, four ints, one byte, one serializable; reading
     * out of order would silently mix up values such as copies and count.
     */
    protected PrintParameter(Parcel in) {
        filePath = in.readString();
        contentName = in.readString();
        copies = in.readInt();
        count = in.readInt();
        increment = in.readInt();
        startFrom = in.readInt();
        hasNumberingObject = in.readByte() != 0;
        printerJobTicket = (PrinterJobTicket) in.readSerializable();
    }

    public static final Creator<PrintParameter> CREATOR = new Creator<PrintParameter>() {
        @Override
        public PrintParameter createFromParcel(Parcel in) {
            return new PrintParameter(in);
        }

        @Override
        public PrintParameter[] newArray(int size) {
            return new PrintParameter[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getCopies() {
        return copies;
    }

    public void setPrinterJobTicket(PrinterJobTicket printerJobTicket) {
        this.printerJobTicket = printerJobTicket;
    }

    public PrinterJobTicket getPrinterJobTicket() {
        return printerJobTicket;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(contentName);
        dest.writeInt(copies);
        dest.writeInt(count);
        dest.writeInt(increment);
        dest.writeInt(startFrom);
        // The boolean travels as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (hasNumberingObject ? 1 : 0));
        dest.writeSerializable(printerJobTicket);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public int getIncrement() {
        return increment;
    }

    public void setStartFrom(int startFrom) {
        this.startFrom = startFrom;
    }

    public int getStartFrom() {
        return startFrom;
    }

    public void setHasNumberingObject(boolean hasNumberingObject) {
        this.hasNumberingObject = hasNumberingObject;
    }

    public boolean isHasNumberingObject() {
        return hasNumberingObject;
    }
}

/*
 * Holds a printer model name with a selection flag and lets it move between Android components as
 * a Parcelable. writeToParcel and the Parcel constructor must use the same field order: the name
 * string, then one byte for the flag.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.NonNull;

public class ModelItem implements Parcelable {

    public ModelItem(String modelName) {
        this.modelName = modelName;
    }

    @NonNull
    public String getModelName() {
        return modelName;
    }

    public void setModelName(@NonNull String modelName) {
        this.modelName = modelName;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @NonNull
    private String modelName;
    private boolean isSelect;

    /**
     * Reads fields in the order writeToParcel wrote them; any nonzero byte counts as selected.
     */
    protected ModelItem(Parcel in) {
        modelName = in.readString();
        isSelect = in.readByte() != 0x00;
    }

    public static final Creator<ModelItem> CREATOR = new Creator<ModelItem>() {
        @Override
        public ModelItem createFromParcel(Parcel in) {
            return new ModelItem(in);
        }

        @Override
        public ModelItem[] newArray(int size) {
            return new ModelItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modelName);
        // The flag travels as one byte, 1 for selected and 0 otherwise.
        dest.writeByte((byte) (isSelect ? 0x01 : 0x00));
    }
}

/*
 * Title-only sub-option shown under an add-object type, passable as a Parcelable. getAddChildMap
 * turns an object-type index into a new list of children, one per string in the matching resource
 * array. The indexes follow the order used by LabelObject.getAddObjects.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvovan.pns.labeleditorview.R;

import java.util.ArrayList;
import java.util.List;

public class LabelObjectChild implements Parcelable {
    private String title;

    public LabelObjectChild(String title) {
        this.title = title;
    }

    protected LabelObjectChild(Parcel in) {
        title = in.readString();
    }

    /**
     * Returns a fresh, never-null list on each call: 3 reads add_barcode, 5 reads add_timestamp, 7
     * reads add_shape, and any other index gives an empty list.
     */
    public static List<LabelObjectChild> getAddChildMap(Context context, int typeIndex) {
        List<LabelObjectChild> addChildList = new ArrayList<>();
        addChildList.clear();
        if (typeIndex == 3) {  // 条形码的处理
            // add_barcode is resolved through the imported labeleditorview R class, while the
            // timestamp and shape arrays name the iprintandlabel R class explicitly.
            String[] ss = context.getResources().getStringArray(
                    R.array.add_barcode);
            for (String barCodeTitle : ss) {
                LabelObjectChild lc = new LabelObjectChild(barCodeTitle);
                addChildList.add(lc);
            }
        } else if (typeIndex == 5) { // 时间戳的处理
            String[] ss = context.getResources().getStringArray(
                    com.obvovan.ptouch.iprintandlabel.R.array.add_timestamp);
            for (String timeStampTitle : ss) {
                LabelObjectChild lc = new LabelObjectChild(timeStampTitle);
                addChildList.add(lc);
            }
        } else if (typeIndex == 7) { // 形状的处理
            String[] ss = context.getResources().getStringArray(
                    com.obvovan.ptouch.iprintandlabel.R.array.add_shape);
            for (String shapeTitle : ss) {
                LabelObjectChild lc = new LabelObjectChild(shapeTitle);
                addChildList.add(lc);
            }
        }
        return addChildList;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    /**
     * Android uses this public static creator to rebuild instances from a Parcel, reading only the
     * title.
     */
    public static final Creator<LabelObjectChild> CREATOR = new Creator<LabelObjectChild>() {
        @Override
        public LabelObjectChild createFromParcel(Parcel in) {
            return new LabelObjectChild(in);
        }

        @Override
        public LabelObjectChild[] newArray(int size) {
            return new LabelObjectChild[size];
        }
    };
}

/*
 * Builds the menu entries for adding objects to a label. getAddObjects pairs each title from the
 * all_add_object string array with the icon at the same index in icon_array. getAddChildObjects
 * maps each of those indexes to the sub-options that LabelObjectChild.getAddChildMap returns. Each
 * entry can also travel as a Parcelable holding its icon id and title.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvovan.ptouch.iprintandlabel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelObject implements Parcelable{

    private int icon;
    private String title;
        
    /**
     * The order must match all_add_object, because entries are paired by index. Indexes 3, 5 and 7
     * are the ones LabelObjectChild gives sub-options for. With eight icons, a string array longer
     * than eight makes getAddObjects throw ArrayIndexOutOfBoundsException.
     */
    private static final int[] icon_array = {
            R.drawable.ic_obj_text_blue_24dp,
            R.drawable.ic_obj_symbol_blue_24dp,
            R.drawable.ic_obj_image_blue_24dp,
            R.drawable.ic_obj_barcode_blue_24dp,
            R.drawable.ic_obj_address_blue_24dp,
            R.drawable.ic_obj_timestamp_blue_24dp,
            R.drawable.ic_obj_frame_blue_24dp,
            R.drawable.ic_obj_shape_blue_24dp};
    
    public LabelObject(){}

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
    
    
    /**
     * Reads the icon, then the title, the same order writeToParcel writes them.
     */
    protected LabelObject(Parcel in) {
        icon = in.readInt();
        title = in.readString();
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(title);
        
    }

    public static final Creator<LabelObject> CREATOR = new Creator<LabelObject>() {
        @Override
        public LabelObject createFromParcel(Parcel in) {
            return new LabelObject(in);
        }

        @Override
        public LabelObject[] newArray(int size) {
            return new LabelObject[size];
        }
    };

    /**
     * Returns one entry per title, e.g. the first title paired with the first drawable in
     * icon_array; an empty string array gives an empty list.
     */
    public static ArrayList<LabelObject> getAddObjects(Context context){
        ArrayList<LabelObject> list = new ArrayList<LabelObject>();
        String[] ss = context.getResources().getStringArray(R.array.all_add_object);
        for (int i = 0; i < ss.length; i++) {
            LabelObject object = new LabelObject();
            object.setIcon(icon_array[i]);
            object.setTitle(ss[i]);
            list.add(object);
        }
        
        return list;
    }


    /**
     * 根据附属对象类型获取对应的附属对象集合
     */
    public static Map<Integer, List<LabelObjectChild>> getAddChildObjects(
            Context context) {
        // Every index gets a key, even when its list is empty; with eight titles the keys are 0 to
        // 7 and only 3, 5 and 7 can have entries.
        Map<Integer, List<LabelObjectChild>> childObjectMap = new HashMap<Integer, List<LabelObjectChild>>();
        String[] ss = context
                .getResources().getStringArray(R.array.all_add_object);
        for (int i = 0; i < ss.length; i++) {
            List<LabelObjectChild> childObjectList = LabelObjectChild
                    .getAddChildMap(context, i);
            childObjectMap.put(i, childObjectList);
        }
        return childObjectMap;
    }
}

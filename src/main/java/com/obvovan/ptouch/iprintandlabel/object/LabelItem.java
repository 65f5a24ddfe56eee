/*
 * One saved label for a list view, built either from an lbx file path plus a preview image path,
 * or from a cloud ContentInfo alone. The path constructor fills the derived fields in order: media
 * size text (read from a cached side file, regenerated through Lbx when the file is missing or
 * stale), display name from the image file name, decoded preview bitmap, and the new-content flag
 * from ContentsSynchronizer. Check and show-check flags hold list selection state. Parceling
 * carries every field except the Activity.
 */
package com.obvovan.ptouch.iprintandlabel.object;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obvovan.ptouch.escloud.EsCloudConnection;
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp;
import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.obvovan.ptouch.iprintandlabel.cloud.ContentsSynchronizer;
import com.obvovan.ptouch.lbxwrapper.Lbx;
import com.obvovan.ptouch.lbxwrapper.LbxError;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LabelItem implements Parcelable {

    private static final String TAG = "LabelItem";
    /**
     * Suffix of the side file that caches the media names next to the lbx file.
     */
    private static final String MEDIA_NAME = ".mediaName";
    private String mLbxFilePath;
    private String mImageFilePath;
    private String mLabelName;
    private String mLabelSize;
    private Bitmap mBitmap;
    private int mTextResId;
    /**
     * Needed only to construct Lbx in createLabelSize; it is not parceled, so instances restored
     * from a Parcel hold null here.
     */
    private Activity mActivity;
    private boolean isCheck = false;
    private boolean isShowCheck = false;
    private boolean isNewLabel = false;
    private EsCloudConnection.ContentInfo mInfo;

    public void setmLbxFilePath(String mLbxFilePath) {
        this.mLbxFilePath = mLbxFilePath;
    }

    public String getLbxFilePath() {
        return mLbxFilePath;
    }

    public String getMImageFilePath() {
        return mImageFilePath;
    }

    public void setMImageFilePath(String mImageFilePath) {
        this.mImageFilePath = mImageFilePath;
    }

    public String getMLabelName() {
        return mLabelName;
    }

    public void setMLabelName(String mLabelName) {
        this.mLabelName = mLabelName;
    }

    public String getMLabelSize() {
        return mLabelSize;
    }

    public void setMLabelSize(String mLabelSize) {
        this.mLabelSize = mLabelSize;
    }

    public Bitmap getMBitmap() {
        return mBitmap;
    }

    public void setMBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public int getMTextResId() {
        return mTextResId;
    }

    public void setMTextResId(int mTextResId) {
        this.mTextResId = mTextResId;
    }

    /**
     * createLabelSize runs first and needs a non-null activity and lbx path, because
     * Preconditions.checkNotNull is applied to both. createLabelName needs a non-null image path.
     */
    public LabelItem(Activity activity, String lbxFilePath, String imageFilePath) {
        this.mActivity = activity;
        this.mLbxFilePath = lbxFilePath;
        this.mImageFilePath = imageFilePath;
        createLabelSize();
        createLabelName();
        createLabelBitmap();
        isNewLabel = ContentsSynchronizer.isNewContent(mLbxFilePath);
    }

    /**
     * Only the cloud info is set; paths, name, size and bitmap stay null and isNewLabel stays
     * false.
     */
    public LabelItem(EsCloudConnection.ContentInfo info) {
        this.mInfo = info;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setShowCheck(boolean showCheck) {
        isShowCheck = showCheck;
    }

    public boolean isShowCheck() {
        return isShowCheck;
    }

    public boolean isNewLabel() {
        return isNewLabel;
    }

    public void setNewLabel(boolean newLabel) {
        isNewLabel = newLabel;
    }

    public EsCloudConnection.ContentInfo getMInfo() {
        return mInfo;
    }

    public void setMInfo(EsCloudConnection.ContentInfo info) {
        this.mInfo = info;
    }

    /**
     * Derives the side file path by dropping the last four characters of the lbx path and then one
     * trailing underscore, e.g. "/d/tag_.lbx" gives "/d/tag_", then "/d/tag", then
     * "/d/tag.mediaName".
     */
    private void createLabelSize() {

        // cache the media names in a side file next to the lbx file
        String subPath = Preconditions.checkNotNull(mLbxFilePath).substring(0,
                mLbxFilePath.length() - 4);
        if (subPath.endsWith("_"))
            subPath = subPath.substring(0, subPath.length() - 1);
        File file = new File(subPath + MEDIA_NAME);
        // Regenerates the cache when it is missing or older than the lbx file, so edits to the lbx
        // file are picked up on the next construction.
        if (!file.exists()
                || file.lastModified() < new File(mLbxFilePath).lastModified()) {

            Lbx lbx = new Lbx(Preconditions.checkNotNull(mActivity),
                    BrPrintLabelApp.getAppName());
            // The cache is written only when the lbx opens without error. Otherwise an existing
            // stale file is still read below, and a missing one leaves mLabelSize null.
            if (lbx.open(mLbxFilePath) == LbxError.NoError) {

                try {
                    BufferedWriter bw1 = new BufferedWriter(new FileWriter(file));
                    StringBuffer sb1 = new StringBuffer();
                    // Writes "X,Y" with getMediaName(true) first; getMediaSize picks that first
                    // field when LabelUnit is Inch and the second field otherwise.
                    sb1.append(lbx.getSheet().getPaper().getMediaName(true));
                    sb1.append(",");
                    sb1.append(lbx.getSheet().getPaper().getMediaName(false));

                    try {
                        bw1.write(sb1.toString());
                    } finally {
                        if (bw1 != null) {
                            bw1.close();
                        }
                    }
                } catch (Exception e) {
                    // A failed write is only logged; the read below still runs on whatever file
                    // exists.
                    e.printStackTrace();
                }
            }
        }

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            // Only the first line is read, which is all the writer above produces.
            String tmpText = br.readLine();
            mLabelSize = getMediaSize(tmpText);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void createLabelName() {
        File file = new File(Preconditions.checkNotNull(mImageFilePath));
        if (file != null && file.exists() && file.isFile()) {
            String fullName = file.getName();
            // Drops the last four characters of the file name, e.g. "Shelf.png" becomes "Shelf".
            mLabelName = Preconditions.checkNotNull(fullName).substring(0, fullName.length() - 4);

            // Names of images in a folder ending in "history" are cut to 15 characters, e.g. a
            // 20-character name keeps its first 15.
            if (file.getParent().endsWith("history")) {
                if (mLabelName.length() > 15) {
                    mLabelName = Preconditions.checkNotNull(mLabelName).substring(0, 15);
                }
            }
        } else {
            // A missing path or a directory gives an empty name rather than null.
            mLabelName = "";
        }

    }

    private void createLabelBitmap() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at full resolution; BitmapFactory returns null when the file cannot be decoded,
        // leaving mBitmap null.
        options.inSampleSize = 1;
        mBitmap = BitmapFactory.decodeFile(mImageFilePath, options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLbxFilePath);
        dest.writeString(mImageFilePath);
        dest.writeString(mLabelName);
        dest.writeString(mLabelSize);
        dest.writeParcelable(mBitmap, flags);
        dest.writeInt(mTextResId);
        dest.writeByte(isCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowCheck ? (byte) 1 : (byte) 0);
        dest.writeByte(isNewLabel ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mInfo, flags);

    }

    public static final Creator<LabelItem> CREATOR = new Creator<LabelItem>() {
        @Override
        public LabelItem createFromParcel(Parcel in) {
            return new LabelItem(in);
        }

        @Override
        public LabelItem[] newArray(int size) {
            return new LabelItem[size];
        }
    };

    /**
     * Restores fields in write order without rerunning the file-based creation steps; mActivity
     * remains null.
     */
    protected LabelItem(Parcel in) {
        mLbxFilePath = in.readString();
        mImageFilePath = in.readString();
        mLabelName = in.readString();
        mLabelSize = in.readString();
        mBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        mTextResId = in.readInt();
        isCheck = in.readByte() != 0;
        isShowCheck = in.readByte() != 0;
        isNewLabel = in.readByte() != 0;
        mInfo = in.readParcelable(EsCloudConnection.ContentInfo.class.getClassLoader());
    }

    /**
     * Splits the cached "X,Y" text and returns X for inch units, Y otherwise; e.g. with
     * millimetres "A,B" gives "B". Null, empty or single-field input such as "A," (split drops the
     * trailing empty field) returns "".
     */
    public String getMediaSize(String mediaSizeStr) {
        String mediaSize = "";
        if (mediaSizeStr != null && !TextUtils.isEmpty(mediaSizeStr)) {
            String[] sArr = mediaSizeStr.split(",");
            if (sArr.length > 1) {
                if (LabelUnit.getUnit() == LabelUnit.Inch) {
                    mediaSize = sArr[0];
                } else {
                    mediaSize = sArr[1];
                }
            }
        }
        return mediaSize;
    }
}

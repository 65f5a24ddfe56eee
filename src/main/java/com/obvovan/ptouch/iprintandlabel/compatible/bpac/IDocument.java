/*
 * Wraps a CPtDocument with a small open/save/close interface plus orientation, label colour and
 * preview drawing. The constructor builds the document from the display metrics and asset manager,
 * stores the display DPI in a static field and remembers the label type. open, save, setFontPath
 * and close return false once mLbx is null. The remaining methods use mLbx directly, so they need
 * an instance that has not been closed.
 */
package com.obvovan.ptouch.iprintandlabel.compatible.bpac;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.obvovan.ptouch.iprintandlabel.compatible.ptdocument.CObject;
import com.obvovan.ptouch.iprintandlabel.compatible.ptdocument.CPtDocument;

public class IDocument {

    /**
     * Public, static and non-final. setOrientation compares mLabelType against this value with
     * equals.
     */
    public static String LABELTYPE_SIMPLE = "simple";
    public static String LABELTYPE_TEMPLATE = "template";

    /** LBXライブラリ */
    private CPtDocument mLbx = null;                    // LBXライブラリ
    private String mLabelType = null;
    /**
     * Static, so every instance shares it and the most recently constructed IDocument decides the
     * DPI all previews use.
     */
    private static PointF mDispDpi;

    /**
     * [関数] コンストラクタ
     */
    public IDocument(DisplayMetrics dm, String labelType, AssetManager am) {
        // LBXライブラリのインスタンスを作成
        mLbx = new CPtDocument(dm, am);

        // Copies xdpi and ydpi at construction time; later changes to dm are not seen here.
        mDispDpi = new PointF(0,0);
        mDispDpi.x = dm.xdpi;
        mDispDpi.y = dm.ydpi;
        mLabelType = labelType;
    }

    /**
     * [関数] Open
     * LBXファイルを読み込む
     *
     * @param   [in]    lbxPath         LBXファイルのファイルパス
     * @retval  true：成功	/	false：失敗
     */
    public boolean open(String lbxPath) {
        // ライブラリチェック
        if (mLbx == null) {
            return false;
        }

        return mLbx.readLbx(lbxPath);
    }

    /**
     * [関数] Close
     * メモリ上にあるLBXのデータを使用中のメモリを開放する
     *
     * @retval  true：成功	/	false：失敗
     */
    public boolean close() {
        // ライブラリチェック
        if (mLbx == null) {
            return false;
        }

        // LBXライブラリの解放
        mLbx.fileClear();
        // After this, the guarded methods return false, and the unguarded ones must not be called.
        mLbx = null;

        return true;
    }

    /**
     * [関数] Save
     *  メモリ上にあるLBXのデータをLBXファイルに保存する
     *
     * @param   [in]    lbxPath    LBXファイルのパス
     * @retval  true：成功	/	false：失敗
     */
    public boolean save(String lbxPath) {
        // ライブラリチェック
        if (mLbx == null) {
            return false;
        }

        return mLbx.saveLbx(lbxPath);
    }

    /**
     * [関数] SetFontPath
     * フォントパスを指定する
     *
     * @param   [in]    fontDir    フォントディレクトリのパス
     * @retval  true：成功	/	false：失敗
     */
    public boolean setFontPath(String fontDir) {
        // ライブラリチェック
        if (mLbx == null) {
            return false;
        }

        return mLbx.setFontpath(fontDir);
    }

    public void createPreviewBitmap() {
        // A fresh local PointF shadows the static field and receives its values, so the document
        // gets its own object rather than the shared static.
        PointF mDispDpi = new PointF();
        mDispDpi.x = IDocument.mDispDpi.x;
        mDispDpi.y = IDocument.mDispDpi.y;

        mLbx.setDisplayDpi(mDispDpi);

        CObject[] object = mLbx.getObjectList();

        // Each object is drawn in preview mode with black lines and white fill; CImage, for one,
        // draws nothing and returns true.
        for (CObject obj : object) {
            obj.drawObject(Color.BLACK, Color.WHITE, true);
        }
    }

    /**
     * ラベルの向きを取得
     *
     * @return  true portrait  false landscape
     */
    public boolean isPortrait() {
        // Only the exact, case-sensitive string "portrait" gives true; any other value is treated
        // as landscape.
        if (mLbx.getOrientation().equals("portrait")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * ラベルの向きを取得
     *
     * @return  ラベルの向き
     */
    public String getOrientation() {
        return mLbx.getOrientation();
    }

    /**
     * ラベルの向きを設定
     *
     * @param orientation ラベルの向き
     */
    public void setOrientation(String orientation) {


        // Calling equals on the constant means a null label type falls through to the general
        // setOrientation.
        if (LABELTYPE_SIMPLE.equals(mLabelType)) {
            mLbx.setOrientationForSimpleLabel(orientation);
        } else {
            mLbx.setOrientation(orientation);
        }
    }

    public String getLabelColor() {
        return mLbx.getLabelColor();
    }

    public void setLabelColor(String color) {
        mLbx.setLabelColor(color);
    }


}

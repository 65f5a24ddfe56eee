/*
 * Places new label objects (text, symbol, barcode, frame and image) into an LBX file and keeps
 * them laid out along one axis. A layout strategy, chosen from the file's orientation or from a
 * direction string, supplies the drawing area and the start position for the next object. Each add
 * method sizes a rectangle, sets the object's parameters using the file's current object count,
 * and registers the object with the wrapper; a LEFT add then asks the layout to rearrange.
 * Vertical files stretch objects across the area's width and stack them by top, while other files
 * use the area's height and advance by left. The remaining methods delete and reorder objects,
 * clamp magnifications and copy data or properties from a linked parent object to its children.
 */
package com.obvovan.pns.autolayout;

import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase.LBXObjectType;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;

import java.io.File;

/**
 * 自動配置を実施するクラス<br>
 * LBXオブジェクトの追加・削除を行う<br>LBX
 * FileWrapperクラスのオブジェクト毎のIO処理実行を可能とする<br>
 * 
 */
public class ObjectManager {
    /** レイアウト：左詰め */
    public static final int LEFT = 0;
    /** レイアウト：中央詰め（横方向） */
    public static final int CENTER_HORIZONTAL = 1;
    /** レイアウト：右詰め */
    public static final int RIGHT = 2;
    /** レイアウト：上詰め */
    public static final int TOP = 3;
    /** レイアウト：中央詰め（縦方向） */
    public static final int CENTER_VERTICAL = 4;
    /** レイアウト：下詰め */
    public static final int BOTTOM = 5;
    /** オブジェクトパディング **/
    static final int PAD = 1;
    /** LBXFileWrapper */
    LBXFileWrapper mLbx;
    /** 自動配置クラス */
    AutoLayout mLayout;
    /** フレームの縦方向記述子　*/
    public static final String PORTRAIT = "portrait";
    /** フレームの横方向記述子　*/
    public static final String LANDSCAPE = "landscape";
    /** フレームの固定記述子　*/
    public static final String FIX = "fix";

    /**
     * オブジェクトの連動状態
     */
    public static enum LinkStatus {
        /** 関係なし **/
        NONE,
        /** 親オブジェクト **/
        PARENT,
        /** 連動オブジェクト **/
        CHILD,
    }

    /**
     * コンストラクタ
     * 
     * @param lbx
     *            LBXファイルディスクリプタ<br>
     *            縦横に応じたクラスをインスタンス化する.
     */
    public ObjectManager(LBXFileWrapper lbx) {
        // The wrapper is shared with the layout strategy, so objects added here are the ones the
        // layout later rearranges.
        mLbx = lbx;

        // The file's own orientation decides the strategy: vertical files stack objects top to
        // bottom, all others place them left to right.
        if (mLbx.isVerticalLayout()) {
            mLayout = new LayoutVertical(mLbx);
        } else {
            mLayout = new LayoutLinear(mLbx);
        }
    }
    
    /**
     * コンストラクタ
     * 
     * @param lbx
     *            LBXファイルディスクリプタ
     * @param dirFlag
     *            フレーム方向文字列<br>
     *            縦方向の場合はportrait<br>
     *            横方向の場合はlandscape<br>
     *            固定の場合はfix<br>
     *            縦横に応じたクラスをインスタンス化する.
     */
    public ObjectManager(LBXFileWrapper lbx, String dirFlag) {
        // The add methods still branch on mLbx.isVerticalLayout(), so the flag picks only the
        // layout strategy, not the axis the object geometry uses.
        mLbx = lbx;
        
        // A null dirFlag throws NullPointerException here, and a string matching none of the three
        // descriptors leaves mLayout null.
        if (dirFlag.equals(PORTRAIT)) {
            mLayout = new LayoutVertical(lbx);
        } else if (dirFlag.equals(LANDSCAPE)) {
            mLayout = new LayoutLinear(lbx);
        } else if (dirFlag.equals(FIX)) {
            mLayout = new LayoutFixed(lbx);
        }
    }
    
    /**
     * 引数で指定されたオブジェクトのタイプに応じて<br>
     * 自動配置処理を行い、LBXファイルに追加する<br>
     * 
     * @param oInfo
     *            オブジェクト情報<br>
     * @return boolean
     *         true:オブジェクトの追加成功<br>
     *         false:オブジェクトの追加失敗<br>
     */
    public boolean addRequest(ObjectInfo oInfo) {
        // RIGHT is the default, so plain adds are appended behind the existing objects.
        return addRequest(oInfo, RIGHT);
    }

    /**
     * 引数で指定されたオブジェクトのタイプに応じて<br>
     * 自動配置処理を行い、LBXファイルに追加する<br>
     * パラメータadddirectionで指定された方向にへ<br>
     * オブジェクトを追加する<br>
     * 
     * @param oInfo
     *            オブジェクト情報<br>
     * @param addDirection
     *            追加したい位置
     * @return boolean
     *         true:オブジェクトの追加成功<br>
     *         false:オブジェクトの追加失敗<br>
     */
    public boolean addRequest(ObjectInfo oInfo, int addDirection) {
        // A null info gives false, and a type outside the four handled here (for example Image,
        // which goes through addImage) returns false before the count is touched.
        boolean ret = true;

        if (oInfo != null) {
            if (oInfo.getObjectType().equals(LBXObjectType.Text)) {
                // The boolean each add method returns is not read; any recognised type falls
                // through to the count increment and label update below.
                addText(oInfo, addDirection);
            } else if (oInfo.getObjectType().equals(LBXObjectType.Symbol)) {
                addSymbol(oInfo, addDirection);
            } else if (oInfo.getObjectType().equals(LBXObjectType.Barcode)) {
                addBarcode(oInfo, addDirection);
            } else if (oInfo.getObjectType().equals(LBXObjectType.Frame)) {
                // Frames take no direction because they always cover the whole drawing area.
                addFrame(oInfo);
            } else {
                return false;
            }
            // The count is raised only after the add method has already used the old count as the
            // new object's number.
            mLbx.addObjectNum();
            mLbx.updateLabel();
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 文字オブジェクト追加時の自動配置処理<br>
     * 
     * @param oInfo
     *            オブジェクト情報<br>
     * @param addDirection
     *            追加したい位置
     */
    private boolean addText(ObjectInfo oInfo, int addDirection) {
        boolean ret = true;

        // The object is built before the info type is checked, so on a mismatch it is simply
        // dropped and never registered.
        LBXObjectBase cObject = new LBXObjectBase(LBXObjectType.Text);
        RectF contentRect = mLayout.getDrawRectPt();
        // 登録するオブジェクトのRect（Pt）
        RectF objectRectPt = new RectF();

        // This check guards the downcast below; a mismatched info yields false with nothing added.
        if (oInfo.getObjectInfoType().equals(ObjectInfo.ObjectInfoType.TextInfo)) {
            // ダウンキャスト
            NewTextInfo textInfo = (NewTextInfo)oInfo;
            
            // In a vertical file the text spans the full drawing width and only its vertical
            // extent is computed.
            if (mLbx.isVerticalLayout()) {
                objectRectPt.left = contentRect.left;
                objectRectPt.right = contentRect.right;
                
                // The width is measured as one line; the line count is that width divided by the
                // area width, rounded up. For example 150pt of text in a 60pt area gives ceil(2.5)
                // = 3 lines, and the height becomes three single-line heights.
                float textWidthPt = LBXObjectExtendMethod.getTextObjectWidthPt(cObject, 1,
                        textInfo.getData(), textInfo.getFontName(), textInfo.getSizePtValue());
                // 入力文字列の行数
                int lineNum = (int) Math.ceil(textWidthPt / contentRect.width());
                
                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    // Appending behind starts the new object where the layout says the last object
                    // ends.
                    objectRectPt.top = mLayout.getStartPosForAddObjectToBehind();
                    objectRectPt.bottom = objectRectPt.top
                            + (lineNum * LBXObjectExtendMethod.getTextObjectHeightPt(cObject,
                                    1, textInfo.getData(), textInfo.getFontName(),
                                    textInfo.getSizePtValue()));
                    break;
                case LEFT:
                    // Inserting in front takes the start position the layout reserves before the
                    // first object.
                    objectRectPt.top = mLayout.getStartPosForAddObjectToInfront();
                    objectRectPt.bottom = objectRectPt.top
                            + (lineNum * LBXObjectExtendMethod.getTextObjectHeightPt(cObject,
                                    1, textInfo.getData(), textInfo.getFontName(),
                                    textInfo.getSizePtValue()));
                    break;
                // Any other direction returns before the object is registered, so nothing is
                // added.
                default:
                    return false;
                }

            } else {
                // In a horizontal file the text spans the full drawing height and its width is the
                // one-line text width.
                objectRectPt.top = contentRect.top;
                objectRectPt.bottom = contentRect.bottom;
                
                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToBehind();
                    objectRectPt.right = objectRectPt.left
                            + LBXObjectExtendMethod.getTextObjectWidthPt(cObject, 1, textInfo
                                    .getData(), textInfo.getFontName(), textInfo.getSizePtValue());
                    break;
                case LEFT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToInfront();
                    objectRectPt.right = objectRectPt.left
                            + LBXObjectExtendMethod.getTextObjectWidthPt(cObject, 1, textInfo
                                    .getData(), textInfo.getFontName(), textInfo.getSizePtValue());
                    break;
                default:
                    return false;
                }

            }

            // 内部情報+テキスト情報設定
            LBXObjectExtendMethod.setTextAddObjectParam(cObject, objectRectPt,
                    textInfo.getFontName(), textInfo.getData(), textInfo.getSizePt(), mLbx.getObjectNum());
            // The object is registered before the text control and alignment are set, and those
            // setters act on the registered object.
            mLbx.addObject(cObject);
            // 自動伸縮の設定
            LBXObjectExtendMethod.setTextControl(cObject, "AUTOLEN");
            // デフォルトの文字の上下左揃えの設定(専用) Center,LeftAlign
            LBXObjectExtendMethod.setTextVerticalAlignment(cObject, "CENTER");
            LBXObjectExtendMethod.setTextHorizontalAlignment(cObject, "LEFT");
            
            // 配置方向の確認
            switch (addDirection) {
                case RIGHT:
                    break;
                case LEFT:
                    // Only a front insertion needs the layout to shift the existing objects; a
                    // RIGHT add already sits at the end.
                    mLayout.addInfrontPatternLayout(cObject);
                    break;
                default:
                    ret = false;
                    break;
            }
            
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * 記号オブジェクト追加時の自動配置処理<br>
     * 
     * @param oInfo
     *            オブジェクト情報<br>
     * @param addDirection
     *            追加したい位置
     */
    private boolean addSymbol(ObjectInfo oInfo, int addDirection) {
        // ret stays false until a valid direction is accepted, so an unknown direction returns
        // false before anything is added.
        boolean ret = false;

        LBXObjectBase cObject = new LBXObjectBase(LBXObjectType.Symbol);
        RectF contentRect = mLayout.getDrawRectPt();
        // 登録するオブジェクトのRect（Pt）
        RectF objectRectPt = new RectF();

        if (oInfo.getObjectInfoType().equals(ObjectInfo.ObjectInfoType.SymbolInfo)) {
            // ダウンキャスト
            NewSymbolInfo symbolInfo = (NewSymbolInfo)oInfo;
            
            PointF objectSizePt;
            // The symbol size is set to the area's width (vertical) or height (horizontal) before
            // measuring, because getSymbolSize reads that size back from the object.
            if (mLbx.isVerticalLayout()) {
                // X軸のサイズ設定
                LBXObjectExtendMethod.setSymbolSize(cObject, contentRect.width());
                // 基準サイズ取得
                objectSizePt = getSymbolSize(cObject, symbolInfo);

                 // Vertical symbols keep their measured width from the left edge instead of
                 // stretching across the area.
                 objectRectPt.left = contentRect.left;
                 objectRectPt.right = objectRectPt.left + objectSizePt.x;
                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    objectRectPt.top = mLayout.getStartPosForAddObjectToBehind();
                    break;
                case LEFT:
                    objectRectPt.top = mLayout.getStartPosForAddObjectToInfront();
                    break;
                default:
                    return ret;
                }
                // The bottom is set only after the direction switch has fixed the top.
                objectRectPt.bottom = objectRectPt.top + objectSizePt.y; 
                ret = true;
            } else {
                // Y軸のサイズ設定 
               LBXObjectExtendMethod.setSymbolSize(cObject, contentRect.height());
                // 基準サイズ取得
               objectSizePt = getSymbolSize(cObject, symbolInfo);

                 objectRectPt.top = contentRect.top;
                 // Horizontal symbols start at the area's top and take their measured height.
                 objectRectPt.bottom = objectRectPt.top + objectSizePt.y; 
                
                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToBehind();
                    break;
                case LEFT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToInfront();
                    break;
                default:
                    return ret;
                }
                // The right edge follows the chosen left start plus the measured width.
                objectRectPt.right = objectRectPt.left + objectSizePt.x; 
                ret = true;
            }
 
            // 内部情報+記号情報設定
            LBXObjectExtendMethod.setSymbolAddObjectParam(cObject, objectRectPt, 
                    symbolInfo.getSymbolCode(), symbolInfo.getFontName(), mLbx.getObjectNum());
            // The object number passed to the parameter setter above is read before this
            // registration.
            mLbx.addObject(cObject);
             // 倍率の設定
            LBXObjectExtendMethod.setSymbolMagnification(cObject, String.valueOf(makeMagnification(objectSizePt)));
            
            // 配置方向の確認
            switch (addDirection) {
                case RIGHT:
                    break;
                case LEFT:
                    // A front insertion makes the layout shift the existing objects to make room.
                    mLayout.addInfrontPatternLayout(cObject);
                    break;
                default:
                	return ret;
            }
        } else {
        	ret = false;
        }
        
        return ret;
    }

    /**
     * 記号オブジェクトのサイズを取得する
     * 
     * @param object
     *            コントロール対象となる記号オブジェクト
     * @param symbolInfo
     *            記号オブジェクト情報
     * @return PointF
     *         基準サイズ x：横 y：縦
     */
    private PointF getSymbolSize(LBXObjectBase object, NewSymbolInfo symbolInfo) {

        // Both dimensions are measured for the single character made from the symbol code, at the
        // size setSymbolSize stored on the object, so that call must come first.
        PointF objectSizePt = new PointF();
        
        objectSizePt.x = LBXObjectExtendMethod.getSymbolObjectWidthPt(object, 1,
                String.valueOf((char)symbolInfo.getSymbolCode()), symbolInfo.getFontName(),
                LBXObjectExtendMethod.getSymbolSize(object));
        objectSizePt.y = LBXObjectExtendMethod.getSymbolObjectHeightPt(object, 1,
                String.valueOf((char)symbolInfo.getSymbolCode()), symbolInfo.getFontName(),
                LBXObjectExtendMethod.getSymbolSize(object));

        return objectSizePt;
    }

    /**
     * バーコードオブジェクト追加時の自動配置処理<br>
     * 
     * @param oInfo
     *            オブジェクト情報<br>
     * @param addDirection
     *            追加したい位置
     */
    private boolean addBarcode(ObjectInfo oInfo, int addDirection) {
        // ret turns true only on the LEFT path below; a RIGHT add still registers the barcode but
        // returns false, and addRequest does not read the result.
        boolean ret = false;

        LBXObjectBase cObject = new LBXObjectBase(LBXObjectType.Barcode);
        // 登録するオブジェクトのRect（Pt）
        RectF objectRectPt = mLayout.getDrawRectPt();
        if (oInfo.getObjectInfoType().equals(ObjectInfo.ObjectInfoType.BarcodeInfo)) {
            // downcast
            NewBarcodeInfo barcodeInfo = (NewBarcodeInfo)oInfo;
            String strProtocolName = barcodeInfo.getProtocol();
            String strBarcodeData = barcodeInfo.getData();
            int objectNum = mLbx.getObjectNum();
            // 安全バーコードの同段バーの長さに揃えるか
            boolean isSame = barcodeInfo.getSameLengthBar(); 
            
            if (mLbx.isVerticalLayout()) {
                // y座標はゲットしたいスペース範囲の境目に
                switch (addDirection) {
                case RIGHT:
                    // Vertical barcodes keep the area's left and right and move only their top.
                    objectRectPt.top = mLayout.getStartPosForAddObjectToBehind();
                    break;
                case LEFT:
                    objectRectPt.top = mLayout.getStartPosForAddObjectToInfront();
                    break;
                default:
                    return ret;
                }
            } else {
                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    // Horizontal barcodes keep the area's top and bottom and move only their left.
                    objectRectPt.left = mLayout.getStartPosForAddObjectToBehind();
                    break;
                case LEFT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToInfront();
                    break;
                default:
                    return ret;
                }
            }

            // 内部情報+バーコード情報設定
            LBXObjectExtendMethod.setBarcodeAddObjectParam(cObject, objectRectPt, strProtocolName,
                    strBarcodeData, isSame, objectNum);
            // Registration uses the drawing-area extent; the real size is known only after the
            // parameters are applied, so the rectangle is corrected below.
            mLbx.addObject(cObject);

            // mLbx.addObject(cObject)の後，設定
            RectF barcodeRectPt = LBXObjectExtendMethod.getBarcodeRectSizePtOfPrintResolution(
                    cObject, 1, LBXFileWrapper.getPrinterDpi());
            float barcodeHPt = barcodeRectPt.width();
            float barcodeVPt = barcodeRectPt.height();
            if (mLbx.isVerticalLayout()) {
                // Only the axis along which objects advance is resized; the other axis keeps the
                // drawing area's extent.
                objectRectPt.bottom = objectRectPt.top + barcodeVPt;
            } else {
                objectRectPt.right = objectRectPt.left + barcodeHPt;
            }
            // バーコードのサイズを設定
            cObject.setRectPt(objectRectPt);
            
            switch (addDirection) {
                case LEFT:
                    // The layout shifts the other objects only once the barcode has its final
                    // size.
                    mLayout.addInfrontPatternLayout(cObject);
                    ret = true;
                    break;
                default:
                    break;
            }
            
          }
        return ret;
    }

    /**
     * フレームオブジェクト追加時の自動配置処理<br>
     * 
     * @param oInfo
     *            オブジェクト情報<br>
     */
    private boolean addFrame(ObjectInfo oInfo) {
        // A mismatched info type gives false and no frame is added.
        boolean ret = true;

        LBXObjectBase cObject = new LBXObjectBase(LBXObjectType.Frame);
        // The frame takes the whole drawing area as its rectangle.
        RectF contentRect = mLayout.getDrawRectPt();

        if (oInfo.getObjectInfoType().equals(ObjectInfo.ObjectInfoType.FrameInfo)) {
            NewFrameInfo frameInfo = (NewFrameInfo)oInfo;
            // 内部情報設定
            LBXObjectExtendMethod.setFrameAddObjectParam(cObject, contentRect, frameInfo.getFrameStyle(),
            		frameInfo.getStretchCenter(), frameInfo.getCategory(), mLbx.getObjectNum());
            mLbx.addObject(cObject);
            
            // The direction string follows the file's orientation, matching the PORTRAIT and
            // LANDSCAPE descriptors.
            if (mLbx.isVerticalLayout()) {
                LBXObjectExtendMethod.setFrameDirection(cObject, "portrait");
            } else {
                LBXObjectExtendMethod.setFrameDirection(cObject, "landscape");
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * イメージオブジェクト追加時の自動配置処理<br>
     * 
     * @param fName
     *            イメージファイル名<br>
     * @return boolean
     *         true:オブジェクトの追加成功<br>
     *         false:オブジェクトの追加失敗<br>
     */
    public boolean addImage(String fName) {
        // RIGHT is the default, appending the image behind existing objects.
        return addImage(fName, RIGHT);
    }
    
    /**
     * イメージオブジェクト追加時の自動配置処理<br>
     * 
     * @param fName
     *            イメージファイル名<br>
     * @param addDirection
     *            追加したい位置
     * @return boolean
     *         true:オブジェクトの追加成功<br>
     *         false:オブジェクトの追加失敗<br>
     */
    public boolean addImage(String fName, int addDirection) {
        // Images do not pass through addRequest, so no count increment or label update follows
        // this add.
        boolean ret = false;

        LBXObjectBase cObject = new LBXObjectBase(LBXObjectType.Image);
        RectF contentRect = mLayout.getDrawRectPt();
        // 登録するオブジェクトのRect（Pt）
        RectF objectRectPt = new RectF(contentRect);

        File file = new File(fName);
        // A missing file returns false and registers nothing.
        if (file.exists()) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // With inJustDecodeBounds only the image header is read: outWidth and outHeight are
            // filled in and no bitmap is allocated.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fName, option);
            // 画像のサイズを取得
            int imageWidth = option.outWidth;
            int imageHeight = option.outHeight;

            if (mLbx.isVerticalLayout()) {

                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    objectRectPt.top = mLayout.getStartPosForAddObjectToBehind();
                    break;
                case LEFT:
                    objectRectPt.top = mLayout.getStartPosForAddObjectToInfront();
                    break;
                default:
                    // An unknown direction returns false before the image is registered.
                    return ret;
                }
                ret = true;
            } else {
                // 配置方向の確認
                switch (addDirection) {
                case RIGHT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToBehind();
                    break;
                case LEFT:
                    objectRectPt.left = mLayout.getStartPosForAddObjectToInfront();
                    break;
                default:
                    return ret;
                }
                ret = true;
            }
            // The pixel dimensions are treated as points and fitted to the area before the
            // rectangle is closed.
            PointF imageSize = new PointF(imageWidth, imageHeight);
            imageSize = getImageSizeFitToDrawRect(imageSize);
            // Both far edges come from the fitted size, so the cross axis uses the image size
            // rather than the area extent.
            objectRectPt.bottom = objectRectPt.top + imageSize.y;
            objectRectPt.right = objectRectPt.left + imageSize.x; 
            // 内部情報画像設定
            LBXObjectExtendMethod.setImageAddObjectParam(cObject, objectRectPt, fName, false, mLbx.getObjectNum());
            mLbx.addObject(cObject);
            // パスの設定
            LBXObjectExtendMethod.setImagePath(cObject, fName);
            
            // 倍率の設定
            float mag = makeMagnification(imageSize);
            LBXObjectExtendMethod.setImageMagnification(cObject, String.valueOf(mag));
          }
        return ret;
      }

    /**
     * イメージオブジェクトサイズを作成範囲に収めるサイズに設定 アスペクト比は維持
     * 
     * @param imageSizePt
     *            基準サイズをセット
     * @return PointF
     *         変換後のサイズを返却
     */
    public PointF getImageSizeFitToDrawRect(PointF imageSizePt) {
        // 返却値の作成
        PointF newImageSize = new PointF();

        // 画像サイズ変更時の倍率
        float mag = 1.0f;
        // Rectの作成
        RectF contentRect = mLayout.getDrawRectPt();

        // Only one axis is checked: the width for vertical files, the height for horizontal ones,
        // and the other may still overflow.
        if (mLbx.isVerticalLayout()) {

            // X軸を優先して縮小する
            if (imageSizePt.x > contentRect.width()) {
                // For example a 400×100 image in a 200pt-wide vertical area gives mag 0.5, and the
                // result is 200×50.
                mag = contentRect.width() / imageSizePt.x;
            }
        } else {
            // Y軸を優先して縮小する
            if (imageSizePt.y > contentRect.height()) {
                // For example a 300×100 image in a 50pt-tall horizontal area gives mag 0.5 and a
                // size of 150×50.
                mag = contentRect.height() / imageSizePt.y;
            }
        }

        // Both axes use the same factor, which keeps the aspect ratio; since mag never rises above
        // 1, images are never enlarged.
        newImageSize.x = imageSizePt.x * mag;
        newImageSize.y = imageSizePt.y * mag;

        return newImageSize;
    }

    /**
     * 作成範囲に収まるオブジェクトの倍率を計算する
     * 
     * @param objectSizePt
     *            基準サイズ
     * @return float
     *         倍率
     */
    public float makeMagnification(PointF objectSizePt) {
        // Rectの作成
        RectF contentRect = mLayout.getDrawRectPt();

        // 基準サイズより変化させるための数値
        float mag = 1.0f;
        // 自動長有の時は縮小する必要ないので
        if (!mLbx.getAutoLength()) {
            // The axis with the larger overflow (size minus area) decides the scale; ties go to
            // the width. For an 80×60 object in a 100×40 area the overflows are −20 and 20, so the
            // height rules and mag = 40/60 ≈ 0.667.
            if ((objectSizePt.x - contentRect.width()) < (objectSizePt.y - contentRect.height())) {
                // Y軸を優先して縮小する
                if (contentRect.height() < objectSizePt.y) {
                    // Scaling happens only on overflow, so an object that fits keeps magnification
                    // 1.
                    mag = contentRect.height() / objectSizePt.y;
                }
            } else {
                // X軸を優先して縮小する
                if (contentRect.width() < objectSizePt.x) {
                    mag = contentRect.width() / objectSizePt.x;
                }
            }
        }

        // With auto length on the label grows to fit, so 1.0 is returned without comparing sizes.
        return mag;
    }

    /*
     * 汎用処理
     */
    /**
     * LBXに登録されている全オブジェクトデータの削除
     * 
     * @return boolean
     *         true:全オブジェクトの削除成功<br>
     *         false:オブジェクトの削除失敗<br>
     */
    public boolean deleteRequest() {
        // An empty object list returns true.
        boolean ret = true;
        LBXObjectBase[] IObjectList = mLbx.getObjectList();
        // Deletion stops at the first false result; the single-object delete gives false only for
        // a null entry.
        for (LBXObjectBase object : IObjectList) {
            if (object.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {
                // Barcode parameters are reset from the barcode's protocol before deleting.
                LBXObjectExtendMethod.setBarcodeParamArray(object, LBXObjectExtendMethod.getBarcodeProtocol(object));
            }
            ret = deleteRequest(object);
            if (!ret) {
                return ret;
            }
        }
        return ret;
    }
    
    /**
     * 指定されたオブジェクトデータの削除
     * 
     * @param selectedObject
     *            LBXに登録されているオブジェクトクラス<br>
     * @return boolean
     *         true:指定されたオブジェクトの削除成功<br>
     *         false:指定されたオブジェクトの削除失敗<br>
     */
    public boolean deleteRequest(LBXObjectBase selectedObject) {
        boolean ret = false;

        // A null object returns false; any other object is deleted and true is returned.
        if (selectedObject != null) {
            if (selectedObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {
                // Barcode objects get their parameter array rebuilt from their protocol before
                // removal.
                LBXObjectExtendMethod.setBarcodeParamArray(selectedObject, LBXObjectExtendMethod
                        .getBarcodeProtocol(selectedObject));
            }
            mLbx.deleteObject(selectedObject);
            ret = true;
        }
        return ret;
    }

    /**
     * 対象オブジェクトのインデックスの入れ替え<br>
     * 引数で指定された行き先のインデックスと入れ替える<br>
     * 成功時、内部処理にてインデックスパレット再構築処理が実施される<br>
     * 
     * @param direction
     *            0:オブジェクトのインデックスを前方へ移動<br> 2:オブジェクトのインデックスを後方へ移動<br>
     * @param object
     *            インデックス入替対象オブジェクト<br>
     
     * @return boolean
     *         true:オブジェクトのインデックス入替処理成功<br>
     *         false:オブジェクトのインデックス入替処理失敗<br>
     */
    public boolean changePositionRequest(LBXObjectBase object, int direction) {
        boolean ret = true;

        switch (direction) {
        // RIGHT (2) moves the object behind and LEFT (0) moves it in front; the layout's result is
        // passed back.
        case RIGHT:
            ret = mLayout.shiftBehindPatternLayout(object);
            break;
        case LEFT:
            ret = mLayout.shiftInfrontPatternLayout(object);
            break;
        default:
            // Any other direction value changes nothing and reports false.
            ret = false;
            break;
        }
        return ret;
    }

    /**
     * 記号の倍率変更<br>
     * 引数で指定されたオブジェクトが記号であれば<br>
     * 引数で指定された倍率に変更する<br>
     * オブジェクトの情報を保持しているオブジェクトクラスの<br>
     * 倍率変更処理を実行する<br>
     * 
     * @param symbolObject
     *            対象の記号オブジェクト<br>
     * @param symbolSize
     *            倍率（0より大きく1以下、範囲外の場合は1とする）<br>
     * @return
     *         なし
     */
    public void setSymbolMagnification(LBXObjectBase symbolObject, float symbolSize) {
        // 記号オブジェクトの場合のみ実施する
        if (symbolObject.getObjectType().equals(LBXObjectType.Symbol)) {
            // Values in (0, 1] are kept; zero, negatives, values above 1 and NaN (for which both
            // comparisons are false) are stored as 1.0. The value is stored as a string, so 0.5
            // becomes "0.5".
            if (symbolSize > 0 && symbolSize <= 1.0f) {
                LBXObjectExtendMethod.setSymbolMagnification(symbolObject, String.valueOf(symbolSize));
            } else {
                LBXObjectExtendMethod.setSymbolMagnification(symbolObject, String.valueOf(1.0f));
            }
        }
    }

    /**
     * 親オブジェクトの取得・確認<br>
     * 子オブジェクトに紐づいている親オブジェクトが存在するかを確認<br>
     * 存在すれば親オブジェクトを返却<br>
     * 存在しなければnullを返却<br>
     * 
     * @param userObject
     *            親情報の取得対象オブジェクト<br>
     * @return
     *         親オブジェクトが存在している場合は親オブジェクト<br>
     *         親オブジェクトが存在していない場合はnull<br>
     */
    public LBXObjectBase getParentObject(LBXObjectBase userObject) {
        // The link status string is compared with the LinkStatus names: NONE gives null, PARENT
        // returns the object itself, and any other status searches the link group.
        LBXObjectBase parentObject;

        // 該当のオブジェクトが連動オブジェクトかを判断
        if (LBXObjectExtendMethod.getlinkStatus(userObject).equals(LinkStatus.NONE.name())) {
            parentObject = null;
        } else if (!LBXObjectExtendMethod.getlinkStatus(userObject).equals(LinkStatus.PARENT.name())) {
            // 連動オブジェクトが取得できた場合
            // 子が選択されている場合のみ実施する
            // 選択されたオブジェクトの親情報を取得
            String linkId = LBXObjectExtendMethod.getlinkID(userObject);

            // All objects sharing the same link ID are fetched, and the first one marked PARENT is
            // returned.
            LBXObjectBase[] objectList = mLbx.getLinkObjectList(linkId);

            for (LBXObjectBase object : objectList) {
                // 親情報の場合
                if (LBXObjectExtendMethod.getlinkStatus(object).equals(LinkStatus.PARENT.name())) {
                    parentObject = object;
                    return parentObject;
                }
            }
            // 該当の項目がなければnull
            parentObject = null;

        } else {
            // 選択されているオブジェクトが親であれば、そのまま返却する
            parentObject = userObject;
        }
        return parentObject;
    }
    
    /**
     * 引数のオブジェクトが連動オブジェクトかチェックする
     * 
     * @param lbxObj
     *            LBXオブジェクト<br>
     * @return boolean
     *         true:連動オブジェクト<br>
     *         false:それ以外のオブジェクト<br>
     */
    public boolean isLinkObject(LBXObjectBase lbxObj){
        // Any status other than "NONE", whether parent or child, counts as linked.
        return !(LBXObjectExtendMethod.getlinkStatus(lbxObj).equals(LinkStatus.NONE.name()));
    }
    
    public void updateLabelLayout(){
    	// The layout strategy chosen in the constructor does the repositioning.
    	mLayout.updateLabelLayout();
    }

    public void updateFrameDirection(){
        // The layout strategy chosen in the constructor updates the frame direction.
        mLayout.updateFrameDirection();
    }
   
    /**
     * 連動オブジェクトのデータ情報を更新する<br>
     * 選択オブジェクトが親の時のみ、
     * すべての連動オブジェクトのデータ情報を更新する<br>
     * 
     * @param userObject
     *            更新対象オブジェクト<br>
     * @return
     *         なし
     */
    public void updateLinkObjectData(LBXObjectBase userObject) {
        if (userObject != null) {
            // Only a parent pushes its data; a child or unlinked object, or a null one, changes
            // nothing.
            if (LBXObjectExtendMethod.getlinkStatus(userObject).equals(LinkStatus.PARENT.name())) {
                String linkId = LBXObjectExtendMethod.getlinkID(userObject);
                // 連動に関わる全てのオブジェクトリストを取得
                LBXObjectBase[] objectList = mLbx.getLinkObjectList(linkId);

                for (LBXObjectBase object : objectList) {
                    // Only CHILD entries in the group are updated, so the parent itself is
                    // skipped.
                    if (LBXObjectExtendMethod.getlinkStatus(object).equals(LinkStatus.CHILD.name())) {
                        // Only text and symbol parents are propagated; other object types leave
                        // the children untouched.
                        if (userObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
                            LBXObjectExtendMethod.updateTextLinkObjectData(object, userObject);
                        } else if (userObject.getObjectType().equals(
                                LBXObjectBase.LBXObjectType.Symbol)) {
                            LBXObjectExtendMethod
                                    .updateSymbolLinkObjectData(object, userObject);
                        }
                    }
                }
            }
        }
    }

    /**
     * 連動オブジェクトのプロパティ情報を更新する<br>
     * 選択オブジェクトが親の時のみ、
     * すべての連動オブジェクトのプロパティ情報を更新する<br>
     * 
     * @param userObject
     *            更新対象オブジェクト<br>
     * @return
     *         なし
     */
    public void updateLinkObjectProperties(LBXObjectBase userObject) {
        if (userObject != null) {
            // Same pattern as updateLinkObjectData: only a parent starts the update, and only its
            // children receive it.
            if (LBXObjectExtendMethod.getlinkStatus(userObject).equals(LinkStatus.PARENT.name())) {
                String linkId = LBXObjectExtendMethod.getlinkID(userObject);
                // 連動に関わる全てのオブジェクトリストを取得
                LBXObjectBase[] objectList = mLbx.getLinkObjectList(linkId);

                for (LBXObjectBase object : objectList) {
                    if (LBXObjectExtendMethod.getlinkStatus(object).equals(LinkStatus.CHILD.name())) {
                        // Properties are copied only for text and symbol parents; other types
                        // change nothing.
                        if (userObject.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)) {
                            LBXObjectExtendMethod.updateTextLinkObjectProperties(object, userObject);
                        } else if (userObject.getObjectType().equals(
                                LBXObjectBase.LBXObjectType.Symbol)) {
                            LBXObjectExtendMethod
                                    .updateSymbolLinkObjectProperties(object, userObject);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * 対象オブジェクトの揃え位置を変更する<br>
     * 
     * @param object
     *            揃え位置変更対象オブジェクト<br>
     * @param direction
     *            揃えパターン<br>
     */
    public void changeObjectAlign(LBXObjectBase object, int direction) {
        // The alignment change for a single object is done entirely by the layout strategy.
        mLayout.changeAlignPatternLayout(object,direction);
    }

    /**
     * イメージオブジェクトの倍率変更<br>
     * 引数で指定されたオブジェクトがイメージであれば<br>
     * 引数で指定された倍率に変更する<br>
     * 
     * @return
     *         なし
     */
    public void setImageMagnification(LBXObjectBase imageObject, float iamgeSize) {

        // イメージオブジェクトの場合のみ実施する
        if (imageObject.getObjectType().equals(LBXObjectType.Image)) {
            // Same clamping as setSymbolMagnification: values outside (0, 1], and NaN, are stored
            // as 1.0; objects that are not images are ignored.
            if (iamgeSize > 0 && iamgeSize <= 1.0f) {
                LBXObjectExtendMethod.setImageMagnification(imageObject, String.valueOf(iamgeSize));
            } else {
                LBXObjectExtendMethod.setImageMagnification(imageObject, String.valueOf(1.0f));
            }
        }
    }
 
    /**
     * ラベル全体の揃え位置を変更する。
     * 
     * @param pos
     *            揃えパターン
     */
    public void changeLabelAlign(int pos) {
        // This single-argument overload applies the alignment to the whole label rather than to
        // one object.
        mLayout.changeAlignPatternLayout(pos);
    }
}

/*
 * Re-lays out the objects of a label document held in mLbx so they fit the current drawing area
 * and layout direction. Sizing helpers shrink or scale symbols, images and barcodes into a given
 * rectangle and then centre each one across the layout direction. Alignment helpers measure the
 * bounding box of all non-frame objects and shift them together toward an edge or centre of the
 * drawing area. They also keep the stored pattern string in step with the chosen alignment.
 * Draw-area helpers add or remove a one-pixel margin and substitute a frame's inside rectangle
 * when a frame object exists. Concrete subclasses supply the insert, shift and whole-label layout
 * steps.
 */
package com.obvovan.pns.autolayout;

import android.graphics.RectF;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectBase;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;

/**<pre>
 * Abstract class for AutoLayout.
 * An algorithm class to re-layout objects in LBX depending on current setting data .<br>
 * ex. orientation data <br>
 *       : manupulate object's size  <br>
 *</pre>
 */
public abstract class AutoLayout {
    // １オブジェクト間の間隔
    public static final float INTERVAL_OF_OBJECT_BETWEEN = 1.0f;

    // アライメントパターン
    static final String ALIGN_LEFT = "LEFT";
    /**
     * These strings are what gets written to and read from the document's user pattern.
     * adjustAlign and changeAlignPatternLayout(int) map them one-to-one onto the int constants
     * below.
     */
    static final String ALIGN_CENTER_HORIZONTAL = "CENTER_HORIZONTAL";
    static final String ALIGN_RIGHT = "RIGHT";
    static final String ALIGN_TOP = "TOP";
    static final String ALIGN_CENTER_VERTICAL = "CENTER_VERTICAL";
    static final String ALIGN_BOTTOM = "BOTTOM";

    // アライメントパターン(int)
    static final int PAD = 1;
    /**
     * Codes 0 to 2 move objects horizontally and 3 to 5 move them vertically. Both
     * changeAlignPatternLayout overloads pick the axis by testing for LEFT, CENTER_HORIZONTAL and
     * RIGHT.
     */
    static final int LEFT = 0;
    static final int CENTER_HORIZONTAL = 1;
    static final int RIGHT = 2;
    static final int TOP = 3;
    static final int CENTER_VERTICAL = 4;
    static final int BOTTOM = 5;

    /**
     * This is the document every method reads and mutates. It starts as null, so it must be
     * assigned before any method here is called, or the first getObjectList or isVerticalLayout
     * call throws NullPointerException.
     */
    LBXFileWrapper 						mLbx						= null ;

    public float getIntervalObjects(){
        return INTERVAL_OF_OBJECT_BETWEEN ;
    }

    /**
     * This is a linear scan that stops at the first Frame-type object. The draw-area getters and
     * setDrawRectPt call it first to decide whether to look for a frame's rectangle.
     */
    protected boolean checkFrameExist(){
        boolean result = false;
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        for(LBXObjectBase obj: objectArray) {
            // フレームが存在するか
            if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                result = true;
                break;
            }
        }
        return result ;
    }

    /**
     * This scan matches checkFrameExist but looks for Symbol-type objects. It returns false for an
     * empty object list.
     */
    protected boolean checkSymbolExist(){
        boolean result = false;
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        for(LBXObjectBase obj: objectArray) {
            // シンボルが存在するか
            if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)){
                result = true;
                break;
            }
        }
        return result ;
    }
    /**
     * update symbol's bounding box.
     * @param rect bounding box
     * @param obj object updated
     */
    protected void updateSymbolRect(RectF rect, LBXObjectBase obj){
            // Any type other than Symbol falls through with no change, so fitRectToDrawArea can
            // call this safely only after dispatching on type.
            if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)){
                RectF objectMappingToBox = new RectF();

                // タテヨコどちらかに合わせる
                if (mLbx.isVerticalLayout()) {
                    // The symbol is first sized to the target rectangle's cross-axis extent: width
                    // in vertical layout, height otherwise. The object's point width and height
                    // read below already reflect this new size.
                    LBXObjectExtendMethod.setSymbolSize(obj, rect.width());
                }else {
                    LBXObjectExtendMethod.setSymbolSize(obj, rect.height());
                }
                // In the cross axis the box is pinned to the target rectangle's left or top. Along
                // the layout axis it keeps the object's current position.
                if (mLbx.isVerticalLayout()) {
                    objectMappingToBox.top = obj.getRectPt().top;
                    objectMappingToBox.bottom = objectMappingToBox.top + obj.getObjectHeightPt(LBXFileWrapper.getPrinterDpi());
                    objectMappingToBox.left = rect.left;
                    objectMappingToBox.right = objectMappingToBox.left + obj.getObjectWidthPt(LBXFileWrapper.getPrinterDpi());
                }else {
                    objectMappingToBox.top = rect.top;
                    objectMappingToBox.bottom = objectMappingToBox.top + obj.getObjectHeightPt(LBXFileWrapper.getPrinterDpi());
                    objectMappingToBox.left = obj.getRectPt().left;
                    objectMappingToBox.right = objectMappingToBox.left + obj.getObjectWidthPt(LBXFileWrapper.getPrinterDpi());
                }

                // シンボル倍率を適用
                float magnification = Float.valueOf(LBXObjectExtendMethod.getSymbolMagnification(obj));
                if(magnification > 0 && magnification <= 1) {
                    // 高さが最小値(4)未満になる場合は倍率を調整して4にする
                    if ((objectMappingToBox.height() * magnification) < 4) {
                        // Worked example: box height 20 with magnification 0.1 would give 2, which
                        // is below 4. The magnification becomes 4 / 20 = 0.2 and the final height
                        // is exactly 4.
                        magnification = 4 / objectMappingToBox.height();
                    }

                    // Width and height are both scaled by the same factor, so the aspect ratio is
                    // kept. right is updated first, but height() depends only on top and bottom,
                    // so the bottom line still reads the unscaled height.
                    objectMappingToBox.right = objectMappingToBox.left + objectMappingToBox.width() * magnification;
                    objectMappingToBox.bottom = objectMappingToBox.top + objectMappingToBox.height() * magnification;
                    // 倍率設定ありの場合は、サイズを再設定
                    	LBXObjectExtendMethod.setSymbolSize(obj, objectMappingToBox.height());

                }
                // update bounding box.
                obj.setRectPt(objectMappingToBox);

                // Centring uses pixel rectangles through changeAlignPatternLayout(obj, ...). So
                // the final position is set after setRectPt, which would otherwise leave the
                // symbol at the target's left or top edge.
                if (mLbx.isVerticalLayout()) {
                    changeAlignPatternLayout(obj, AutoLayout.CENTER_HORIZONTAL);
                }else {
                    changeAlignPatternLayout(obj, AutoLayout.CENTER_VERTICAL);
                }

            }

    }
    /**
     * update image's bounding box.
     * @param rect bounding box
     * @param obj object updated
     */
    protected void updateImageRect(RectF rect, LBXObjectBase obj){
        if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Image)){
            // This is the minimum size in points that a magnified image may shrink to. It is
            // applied below only when both dimensions would fall under it.
            float imageLowerbound = 3.9968503f ;
            // curRect is edited in place and written back with setRectPt at the end. All size
            // changes below accumulate on this one rectangle.
            RectF curRect = obj.getRectPt();
            // for trimming case.
            if (LBXObjectExtendMethod.getImageCropFlag(obj)) {
                // For a cropped image the natural size is the crop rectangle's size. Otherwise it
                // is the original image rectangle's size. If that is null, the current size is
                // kept. The top-left corner stays fixed in every case.
                curRect.right = curRect.left + LBXObjectExtendMethod.getImageCropRectPt(obj).width();
                curRect.bottom = curRect.top + LBXObjectExtendMethod.getImageCropRectPt(obj).height();
            } else {
                RectF tmpRect = LBXObjectExtendMethod.getOrgImageRectPt(obj);
                if (tmpRect != null) {
                    curRect.right = curRect.left + tmpRect.width();
                    curRect.bottom = curRect.top + tmpRect.height();
                }
            }
            if(mLbx.isVerticalLayout()){
                // ラベルサイズに合わせる
                if(curRect.width() > rect.width()){
                    // The image is scaled proportionally to the target width only when it is wider
                    // than the target. Example: 200 x 100 into width 50 gives rate 0.25, so the
                    // result is 50 x 25.
                    float rate = rect.width() / curRect.width() ;
                    curRect.bottom = curRect.top+ curRect.height() * rate ;
                    curRect.right = curRect.left + rect.width();
                }
            }else{
                // ラベルサイズに合わせる
                if(curRect.height() > rect.height()){
                    // Horizontal layout mirrors the vertical case. An image taller than the target
                    // is scaled to the target height, and its width shrinks by the same rate.
                    float rate = rect.height() / curRect.height() ;
                    curRect.right = curRect.left+ curRect.width() * rate ;
                    curRect.bottom = curRect.top + rect.height();
                }
            }


            float magnification = Float.valueOf(LBXObjectExtendMethod.getImageMagnification(obj));
            if(magnification > 0 && magnification <= 1){
                //もし最小の幅または高さ(4)以下なら強制的に4にする（割合を考慮　幅４未満、高さ４未満の場合のみ）
                if((curRect.width() *magnification) <  imageLowerbound  && (curRect.height() *magnification) <  imageLowerbound) {
                    if (curRect.width() < curRect.height()) {
                        magnification =  imageLowerbound / curRect.height() ;
                    } else {
                        magnification = imageLowerbound / curRect.width() ;
                    }
                }
                curRect.right = curRect.left + curRect.width()*magnification;
                curRect.bottom = curRect.top + curRect.height()*magnification;
            }
            obj.setRectPt(curRect);

            // As with symbols, the image is centred across the layout direction after its size is
            // final.
            if (mLbx.isVerticalLayout()) {
                changeAlignPatternLayout(obj, AutoLayout.CENTER_HORIZONTAL);
            }else {
                changeAlignPatternLayout(obj, AutoLayout.CENTER_VERTICAL);
            }

        }
    }
    /**
     * update barcode's bounding box.
     * @param rect bounding box
     * @param obj object updated
     */
    protected void updateBarcodeRect(RectF rect, LBXObjectBase obj){
        if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)){
            // QR codes are sized by stepping the cell size down until the code fits. Every other
            // protocol is sized once at its computed size.
            if (LBXObjectExtendMethod.getBarcodeProtocol(obj).equals("QRCODE"))
            {
                RectF objectMappingToBox = obj.getRectPt() ;

                float QRMaxCellSizePt = LBXObjectExtendMethod.getBarcodeQRcodeMaxCellSizePt(obj);
                float QRMinCellSizePt = LBXObjectExtendMethod.getBarcodeQRcodeMinCellSizePt(obj);
                float QRIntervalCellSizePt = LBXObjectExtendMethod.getBarcodeQRcodeIntervalCellSizePt(obj);
                // The loop tries cell sizes from max down to min in steps of the interval.
                // Example: max 4, min 2, interval 1 tries 4, 3 and 2. If nothing fits, the last
                // size tried stays applied to the object.
                for (float CellSizePt = QRMaxCellSizePt; CellSizePt >= QRMinCellSizePt; CellSizePt -= QRIntervalCellSizePt)
                {
                    LBXObjectExtendMethod.setBarcodeQRcodeCellSizePt(obj, CellSizePt);

                    // update rect.
                    objectMappingToBox = getUpdatedBarcodeRect(obj, objectMappingToBox);
                    obj.setRectPt(objectMappingToBox);
                    if (mLbx.isVerticalLayout())
                    {
                        changeAlignPatternLayout(obj, AutoLayout.CENTER_HORIZONTAL);
                        objectMappingToBox = obj.getRectPt();

                        // 指定矩形に収まっている場合、サイズ変更終了
                        if (rect.left <= objectMappingToBox.left
                                && rect.right >= objectMappingToBox.right)
                        {
                            break;
                        }
                    }
                    else
                    {
                        changeAlignPatternLayout(obj, AutoLayout.CENTER_VERTICAL);
                        objectMappingToBox = obj.getRectPt();

                        // 指定矩形に収まっている場合、サイズ変更終了
                        if (rect.top <= objectMappingToBox.top)
                        {

                            if (rect.bottom >= objectMappingToBox.bottom)
                            {
                                break;
                            }
                        }
                    }
                }
            }
            else
            {
                RectF objectMappingToBox = obj.getRectPt() ;

                // 幅または高さを、指定矩形に収める
                {
                    // update rect.
                    objectMappingToBox = getUpdatedBarcodeRect(obj, objectMappingToBox);
                    if (mLbx.isVerticalLayout())
                    {
                        // For non-QR barcodes the height is forced to the target's cross-axis
                        // extent: its width in vertical layout, its height otherwise. The width
                        // comes from the computed barcode size.
                        objectMappingToBox.bottom = objectMappingToBox.top + rect.width();
                        obj.setRectPt(objectMappingToBox);
                        changeAlignPatternLayout(obj, AutoLayout.CENTER_HORIZONTAL);
                    }
                    else
                    {
                        objectMappingToBox.bottom = objectMappingToBox.top + rect.height();
                        obj.setRectPt(objectMappingToBox);
                        changeAlignPatternLayout(obj, AutoLayout.CENTER_VERTICAL);
                    }
                }
            }

        }
    }
    /**
     * get updated bounding box for barcode.
     * @param obj object updated
     * @param boundingRect original bounding box
     */
    private RectF getUpdatedBarcodeRect(LBXObjectBase obj, RectF boundingRect)
    {
        // update rect.
        RectF objectMappingToBox = LBXObjectExtendMethod.getBarcodeRectSizePtOfPrintResolution( obj, 1, LBXFileWrapper.getPrinterDpi() );
        // The barcode's size is taken at print resolution and applied from the existing top-left.
        // The passed rectangle itself is mutated and returned.
        boundingRect.right = boundingRect.left + objectMappingToBox.width() ;
        boundingRect.bottom = boundingRect.top + objectMappingToBox.height();

        return boundingRect;
    }

    /**
     * get current paramter and adjust the lbx alignment .
     */
    protected boolean adjustAlign(){
        // The stored pattern string is translated into the matching int code and all objects are
        // realigned. The method returns false without moving anything when the string matches none
        // of the six patterns.
        boolean result = false;
        String alignPattern = mLbx.getUserPattern();
        if (alignPattern.equals(ALIGN_LEFT)) {
            changeAlignPatternLayout(AutoLayout.LEFT);
            result = true ;
        }
        else if (alignPattern.equals(ALIGN_CENTER_HORIZONTAL)) {
            changeAlignPatternLayout(AutoLayout.CENTER_HORIZONTAL);
            result = true ;
        }
        else if (alignPattern.equals(ALIGN_RIGHT)) {
            changeAlignPatternLayout(AutoLayout.RIGHT);
            result = true ;
        }
        else if (alignPattern.equals(ALIGN_TOP)) {
            changeAlignPatternLayout(AutoLayout.TOP);
            result = true ;
        }
        else if (alignPattern.equals(ALIGN_CENTER_VERTICAL)) {
            changeAlignPatternLayout(AutoLayout.CENTER_VERTICAL);
            result = true ;
        }
        else if (alignPattern.equals(ALIGN_BOTTOM)) {
            changeAlignPatternLayout(AutoLayout.BOTTOM);
            result = true ;
        }
        return result ;

    }

    /**
     * get right most position for all objects in pt.
     */
    protected float getRightMostPtInAllObjects(){
        // The Pt and Pixel variants differ only in which object rectangle (getRectPt or getRect)
        // and which draw area they read.
        boolean isPtValue = true ;
        return getMostRightPos(isPtValue) ;
    }
    /**
     * get right most position for all objects in pixel.
     */
    protected float getRightMostPixelInAllObjects(){
        boolean isPtValue = false ;
        return getMostRightPos(isPtValue) ;
    }

    /**
     * The result starts from the draw area's left edge, and that value is returned only when every
     * object is a frame or the list is empty. Otherwise the first non-frame object's right edge
     * seeds the maximum.
     */
    private float getMostRightPos(boolean isPt){
        float mostRightPos = 0.0f ;

        if(isPt){
            mostRightPos = getDrawRectPt().left;
        }else{
            mostRightPos = getDrawRect().left;
        }

        LBXObjectBase[] objectArray = mLbx.getObjectList();
        boolean firstValue = true ;
        for(LBXObjectBase obj: objectArray) {
            // フレーム物は除外
            if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                // ptの場合はpt値で処理
                RectF rect ;
                if(isPt){
                    rect = obj.getRectPt();
                }else{
                    rect = obj.getRect();
                }
                // firstValue makes the first non-frame object replace the draw-area seed outright.
                // The seed is therefore never compared against real object edges.
                if(firstValue){
                    mostRightPos = rect.right ;
                    firstValue = false ;
                }else{
                    if(mostRightPos < rect.right){
                        mostRightPos = rect.right ;
                    }
                }
            }
        }
        return mostRightPos ;
    }
    /**
     * get Left most position for all objects in points .
     */
    protected float getLeftMostPtInAllObjects(){
        boolean isPtValue = true ;
        return getMostLeftPos(isPtValue) ;
    }
    /**
     * get left most position for all objects in pixel.
     */
    protected float getLeftMostPixelInAllObjects(){
        boolean isPtValue = false ;
        return getMostLeftPos(isPtValue) ;
    }

    /**
     * This is the minimum of the left edges of all non-frame objects. It falls back to the draw
     * area's left edge when there are none.
     */
    private float getMostLeftPos(boolean isPt){
        float mostLeftPos = 0.0f ;

        if(isPt){
            mostLeftPos = getDrawRectPt().left;
        }else{
            mostLeftPos = getDrawRect().left;
        }

        LBXObjectBase[] objectArray = mLbx.getObjectList();
        boolean firstValue = true ;
        for(LBXObjectBase obj: objectArray) {
            // フレーム物は除外
            if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                // ptの場合はpt値で処理
                RectF rect ;
                if(isPt){
                    rect = obj.getRectPt();
                }else{
                    rect = obj.getRect();
                }
                if(firstValue){
                    mostLeftPos = rect.left ;
                    firstValue = false ;
                }else{
                    if(mostLeftPos > rect.left){
                        mostLeftPos = rect.left ;
                    }
                }
            }
        }
        return mostLeftPos ;
    }
    /**
     * get top most position for all objects in points.
     */
    protected float getTopMostPtInAllObjects(){
        boolean isPtValue = true ;
        return getMostTopPos(isPtValue) ;
    }
    /**
     * get top most position for all objects in pixel.
     */
    protected float getTopMostPixelInAllObjects(){
        boolean isPtValue = false ;
        return getMostTopPos(isPtValue) ;
    }
    /**
     * This is the minimum of the top edges of all non-frame objects. It falls back to the draw
     * area's top edge when there are none.
     */
    private float getMostTopPos(boolean isPt){
        float mostTopPos = 0.0f ;

        if(isPt){
            mostTopPos = getDrawRectPt().top;
        }else{
            mostTopPos = getDrawRect().top;
        }

        LBXObjectBase[] objectArray = mLbx.getObjectList();
        boolean firstValue = true ;
        for(LBXObjectBase obj: objectArray) {
            // フレーム物は除外
            if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                // ptの場合はpt値で処理
                RectF rect ;
                if(isPt){
                    rect = obj.getRectPt();
                }else{
                    rect = obj.getRect();
                }
                if(firstValue){
                    mostTopPos = rect.top ;
                    firstValue = false ;
                }else{
                    if(mostTopPos > rect.top){
                        mostTopPos = rect.top ;
                    }
                }
            }
        }
        return mostTopPos ;
    }

    /**
     * get bottom most position for all objects in points .
     */
    protected float getBottomMostPtInAllObjects(){
        boolean isPtValue = true ;
        return getMostBottomPos(isPtValue) ;
    }
    /**
     * get bottom most position for all objects in pixel.
     */
    protected float getBottomMostPixelInAllObjects(){
        boolean isPtValue = false ;
        return getMostBottomPos(isPtValue) ;
    }


    /**
     * This is the maximum of the bottom edges of all non-frame objects. When there are none, the
     * value read from the draw area before the loop is returned.
     */
    private float getMostBottomPos(Boolean isPt) {
        float mostBottomPos = 0.0f ;

        if(isPt){
            mostBottomPos = getDrawRectPt().top;
        }else{
            mostBottomPos = getDrawRect().top;
        }

        LBXObjectBase[] objectArray = mLbx.getObjectList();
        boolean firstValue = true ;
        for(LBXObjectBase obj: objectArray) {
            // フレーム物は除外
            if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                // ptの場合はpt値で処理
                RectF rect ;
                if(isPt){
                    rect = obj.getRectPt();
                }else{
                    rect = obj.getRect();
                }
                if(firstValue){
                    mostBottomPos = rect.bottom ;
                    firstValue = false ;
                }else{
                    if(mostBottomPos < rect.bottom){
                        mostBottomPos = rect.bottom ;
                    }
                }
            }
        }
        return mostBottomPos ;

    }

    /**
     * This returns the signed offset that moves objectRect to the given alignment within
     * labelRect. Positive values move right or down. Example: label 10..110 and object 30..50
     * under CENTER_HORIZONTAL gives 60 - 40 = 20. An unknown code gives 0.
     */
    protected float getMovingDistanceForAlign(int alignment, RectF labelRect, RectF objectRect ){
        float movingDistance = 0.0f ;
        switch (alignment) {
            case LEFT:
                movingDistance = labelRect.left - objectRect.left;
                break;
            case CENTER_HORIZONTAL:
                movingDistance = (labelRect.right + labelRect.left) / 2 - (objectRect.right + objectRect.left) / 2 ;
                break;
            case RIGHT:
                movingDistance = labelRect.right - objectRect.right ;
                break;
            case TOP:
                movingDistance = labelRect.top - objectRect.top;
                break;
            case CENTER_VERTICAL:
                movingDistance = (labelRect.bottom + labelRect.top) / 2 - (objectRect.top + objectRect.bottom) / 2;

                break;
            case BOTTOM:
                movingDistance = labelRect.bottom - objectRect.bottom;
                break;
            default:
                break;
        }
        return movingDistance ;
    }
    /**
     * update alignment of all objects.
     * @param alignment alignment to be applied.
     */
    public boolean changeAlignPatternLayout(int alignment) {
        // The union box of all non-frame objects is measured in pixels. Every such object is then
        // shifted by one shared distance, so their positions relative to each other are kept.
        boolean result = true ;
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        RectF labelRect =getDrawRect() ;
        RectF objectRect = new RectF() ;
        objectRect.left = getLeftMostPixelInAllObjects();
        objectRect.right = getRightMostPixelInAllObjects();
        objectRect.top = getTopMostPixelInAllObjects();
        objectRect.bottom = getBottomMostPixelInAllObjects();
        // The distance is computed before the code is validated. For an unknown code the default
        // branch below returns false before any object moves or the pattern string changes.
        float movingDistance = getMovingDistanceForAlign(alignment, labelRect, objectRect );

        // The chosen alignment is written back as the pattern string, so adjustAlign can later
        // reapply it.
        switch (alignment) {
            case LEFT:
                mLbx.setUserPattern(ALIGN_LEFT);
                break;
            case CENTER_HORIZONTAL:
                mLbx.setUserPattern(ALIGN_CENTER_HORIZONTAL);
                break;
            case RIGHT:
                mLbx.setUserPattern(ALIGN_RIGHT);
                break;
            case TOP:
                mLbx.setUserPattern(ALIGN_TOP);
                break;
            case CENTER_VERTICAL:
                mLbx.setUserPattern(ALIGN_CENTER_VERTICAL);
                break;
            case BOTTOM:
                mLbx.setUserPattern(ALIGN_BOTTOM);
                break;
            default:
                return false;
        }


        for(LBXObjectBase obj: objectArray) {
            // フレーム物は除外
            if(!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                RectF rect = obj.getRect() ;
                // 上下方向の配置は上下に、左右方向の配置は左右に移動させる。
                if(alignment != RIGHT && alignment != LEFT  && alignment != CENTER_HORIZONTAL){
                    rect.top += movingDistance;
                    rect.bottom += movingDistance;
                }else {
                    rect.left += movingDistance;
                    rect.right += movingDistance;
                }
                obj.setRect(rect);

            }
        }
        return result ;
    }
    /**
     * update only selected object's alignment
     * @param obj  object selected
     * @param alignment alignment to be applied.
     */
    public boolean changeAlignPatternLayout(LBXObjectBase obj , int alignment) {
        // This overload aligns one object on its own against the draw area and does not change the
        // stored pattern. Frames are refused with false.
        boolean result = true ;
         if (!obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)) {

            RectF labelRect = getDrawRect();
            RectF objectRect = obj.getRect();
            float movingDistance = getMovingDistanceForAlign(alignment, labelRect, objectRect);
            if (alignment != RIGHT && alignment != LEFT && alignment != CENTER_HORIZONTAL) {
                objectRect.top += movingDistance;
                objectRect.bottom += movingDistance;
            } else {
                objectRect.left += movingDistance;
                objectRect.right += movingDistance;
            }

            obj.setRect(objectRect);
        }else {
            result = false ;
        }
        return result ;
    }
    /**
     * fit bounding box of object to draw area
     * @param area draw rectangle
     * @param obj  object refered.
     */
    protected void fitRectToDrawArea(RectF area, LBXObjectBase obj){
        // The rectangle is read before any change because the fallback branch keeps the object's
        // own extent along the layout direction.
        RectF tmpRect = obj.getRectPt();
        // 高さまたは幅が1未満の場合は1を設定(0のままだと位置がずらせないため)
        if (area.width() < 1) { area.right = area.left + 1; }
        else if (area.height() < 1) { area.bottom = area.top + 1; }
        // Symbols, images and barcodes get their own sizing routine. Every other non-frame type,
        // and frames too, is stretched to the area across the layout direction: left and right in
        // vertical layout, top and bottom otherwise.
        if (mLbx.isVerticalLayout()) {
            if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {
                updateBarcodeRect(area, obj);
            }else if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)) {
                updateSymbolRect(area, obj);
            }else if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Image)) {
                updateImageRect(area, obj);
            }else{
                RectF dstRect = new RectF(
                        area.left,
                        tmpRect.top,
                        area.right,
                        tmpRect.bottom);
                obj.setRectPt(dstRect) ;
            }
        }else {
            if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Barcode)) {
                updateBarcodeRect(area, obj);
            }else if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Symbol)) {
                updateSymbolRect(area, obj);
            }else if (obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Image)) {
                updateImageRect(area, obj);
            }else{
                RectF dstRect = new RectF(
                        tmpRect.left,
                        area.top,
                        tmpRect.right,
                        area.bottom);
                obj.setRectPt(dstRect) ;
            }
        }
    }

    /**
     * This returns true when the stored pattern names an axis that does not match the layout.
     * Horizontal patterns in vertical layout and vertical patterns in horizontal layout both
     * count. updateAlignValue converts exactly these cases.
     */
    protected Boolean checkMismatchAlignDirection(){
        String alignment = mLbx.getUserPattern();
        if(mLbx.isVerticalLayout()){
            if(alignment.equals(AutoLayout.ALIGN_LEFT)  || alignment.equals(AutoLayout.ALIGN_CENTER_HORIZONTAL)  || alignment.equals(AutoLayout.ALIGN_RIGHT) ){
                return true ;
            }
        }else{
            if(alignment.equals(AutoLayout.ALIGN_TOP)  || alignment.equals(AutoLayout.ALIGN_CENTER_VERTICAL)  || alignment.equals(AutoLayout.ALIGN_BOTTOM) ){
                return true ;
            }
        }
        return false ;

    }

    /**
     * Each pattern is mapped to its counterpart on the other axis: LEFT to TOP, CENTER_HORIZONTAL
     * to CENTER_VERTICAL and RIGHT to BOTTOM, and the reverse for horizontal layout. A pattern
     * already on the right axis is left unchanged.
     */
    protected void updateAlignValue(){
        String alignment = mLbx.getUserPattern();
        if(mLbx.isVerticalLayout()){
             if(alignment.equals(AutoLayout.ALIGN_LEFT)){
                 mLbx.setUserPattern(AutoLayout.ALIGN_TOP);
             }else if(alignment.equals(AutoLayout.ALIGN_CENTER_HORIZONTAL)){
                 mLbx.setUserPattern(AutoLayout.ALIGN_CENTER_VERTICAL);
             }else if(alignment.equals(AutoLayout.ALIGN_RIGHT)){
                 mLbx.setUserPattern(AutoLayout.ALIGN_BOTTOM);
             }
            }else{
                if(alignment.equals(AutoLayout.ALIGN_TOP)){
                    mLbx.setUserPattern(AutoLayout.ALIGN_LEFT);
                }else if(alignment.equals(AutoLayout.ALIGN_CENTER_VERTICAL)){
                    mLbx.setUserPattern(AutoLayout.ALIGN_CENTER_HORIZONTAL);
                }else if(alignment.equals(AutoLayout.ALIGN_BOTTOM)){
                    mLbx.setUserPattern(AutoLayout.ALIGN_RIGHT);
                }

            }

    }

    /**
     * Only text objects are touched. In vertical layout AUTOLEN becomes LONGTEXT, and in
     * horizontal layout LONGTEXT becomes AUTOLEN. Any other control value stays as it is.
     */
    protected void updateTextAttribute(){
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        for(LBXObjectBase obj: objectArray) {
            // テキストのみの処理
            if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Text)){
                // タテ
                if (mLbx.isVerticalLayout())
                {
                    // テキストをAUTOLENからLONGTEXTへ
                    if (LBXObjectExtendMethod.getTextControl(obj).equals("AUTOLEN"))
                    {
                        LBXObjectExtendMethod.setTextControl(obj, "LONGTEXT");
                    }
                }
                else
                {
                    // テキストをLongTextからAutoLenへ
                    if (LBXObjectExtendMethod.getTextControl(obj).equals("LONGTEXT"))
                    {
                        LBXObjectExtendMethod.setTextControl(obj, "AUTOLEN");
                    }
                }
            }
        }
    }


    /**
     * Every object, frames included, has its x and y transposed: top and bottom take the old left
     * and right, and left and right take the old top and bottom. A 0..100 wide, 0..20 tall box
     * becomes 0..20 wide and 0..100 tall.
     */
    protected void changeObjectDirection(){
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        for(LBXObjectBase obj: objectArray) {
                // 縦横を入れ替える
                RectF rect=obj.getRectPt();
                RectF tmprect=obj.getRectPt();
                rect.top = tmprect.left;
                rect.bottom =  tmprect.right;
                rect.left =  tmprect.top;
                rect.right =  tmprect.bottom;
                obj.setRectPt(rect);
        }
    }
    /**
     * update frame bboundingbox.
     */
    protected void updateFrameRect(){
        // Each frame is reset to the print rectangle plus margin. Any frame's own inside rectangle
        // is ignored.
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        for(LBXObjectBase obj: objectArray) {
            if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                // get current size from parameter.
                obj.setRectPt(getOrgDrawRectPt());

            }
        }

    }

    /**
     * margin is added to drawrect to avoirdcollision with adjacent objects.
     * @param drawRect source drawRect
     */
    private RectF addMarginToDrawRect(RectF drawRect){
        // A copy is inset by 1 on every side, so a 100 x 50 area becomes 98 x 48 and the input is
        // not modified. removeMarginFromDrawRect is its exact inverse.
        RectF newDrawRect = new RectF(drawRect) ;
        // マージン（物体同士が隣り合わない余白）を追加
        newDrawRect.top += 1 ;
        newDrawRect.left += 1 ;
        newDrawRect.bottom -= 1 ;
        newDrawRect.right -= 1 ;

        return newDrawRect ;

    }
    /**
     * margin is removed to drawrect to update or save to degan data.
     * @param drawRect source drawRect
     */
    private RectF removeMarginFromDrawRect(RectF drawRect){
        RectF newDrawRect = new RectF(drawRect) ;
        // マージン（物体同士が隣り合わない余白）を除去
        newDrawRect.top -= 1 ;
        newDrawRect.left -= 1 ;
        newDrawRect.bottom += 1 ;
        newDrawRect.right += 1 ;

        return newDrawRect ;

    }
    /**
     * margin is added to drawrect to avoirdcollision with adjacent objects.
     * @param drawRectPt source drawRect
     * @return drawarea added margin.
     */
    private RectF addMarginToDrawRectPt(RectF drawRectPt){
        RectF newDrawRect = new RectF(drawRectPt) ;
        // マージン（物体同士が隣り合わない余白）を追加
        float marginAreaPt = 1.0f ;
        // The margin is one printer pixel expressed in points using the horizontal dpi. At 300 dpi
        // that is 1 / 300 * 72 = 0.24 pt, and the same value is applied to the vertical edges.
        marginAreaPt = marginAreaPt / (float)LBXFileWrapper.getPrinterDpi().x * 72.0f ;
        newDrawRect.top += marginAreaPt ;
        newDrawRect.left += marginAreaPt ;
        newDrawRect.bottom -= marginAreaPt ;
        newDrawRect.right -= marginAreaPt ;

        return newDrawRect ;

    }
    /**
     * margin is removed to drawrect to update or save to degan data.
     * @param drawRectPt source drawRectPt
     * @return drawarea removed margin.
     */
    private RectF removeMarginFromDrawRectPt(RectF drawRectPt){
        RectF newDrawRect = new RectF(drawRectPt) ;
        // マージン（物体同士が隣り合わない余白）を除去
        float marginAreaPt = 1.0f ;
        // This uses the same one-pixel-in-points amount as addMarginToDrawRectPt. It outsets the
        // rectangle so that adding and removing the margin round-trip.
        marginAreaPt = marginAreaPt / (float)LBXFileWrapper.getPrinterDpi().x * 72.0f ;
        newDrawRect.top -= marginAreaPt ;
        newDrawRect.left -= marginAreaPt ;
        newDrawRect.bottom += marginAreaPt ;
        newDrawRect.right += marginAreaPt ;

        return newDrawRect ;

    }
    /**
     * return draw area >> rect.
     */
    protected RectF getDrawRect(){
        // The print rectangle is the default area. Any frame's inside rectangle replaces it. The
        // loop does not break, so with several frames the last one in the list wins. The result
        // always has the pixel margin applied.
        RectF drawRect = mLbx.getPrintRect();
        if (checkFrameExist())
        {
            LBXObjectBase[] objectArray = mLbx.getObjectList();
            for(LBXObjectBase obj: objectArray) {
                // フレームが存在するか
                if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                    drawRect = LBXObjectExtendMethod.getFrameInsideRect(obj, LBXFileWrapper.getPrinterDpi());
                }
            }
        }
        return addMarginToDrawRect(drawRect) ;
    }
    /**
     * return draw area >> rectpt.
     * @return draw areaPt added margin.
     */
    protected RectF getDrawRectPt(){
        // This is the point-unit twin of getDrawRect: the frame's inside rectangle in points,
        // otherwise the print rectangle, with the point margin applied.
        RectF drawRect = mLbx.getPrintRectPt();
        if (checkFrameExist()){
            LBXObjectBase[] objectArray = mLbx.getObjectList();
            for(LBXObjectBase obj: objectArray) {
                // フレームが存在するか
                if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                    drawRect = LBXObjectExtendMethod.getFrameInsideRectPt(obj, LBXFileWrapper.getPrinterDpi());
                }
            }
        }
        return addMarginToDrawRectPt(drawRect) ;

    }
    /**
     * return draw area >> rectpt. should be use getPrintRectPt
     */
    protected RectF getOrgDrawRectPt(){
        // Unlike getDrawRectPt, frames are ignored here, so this is always the print rectangle
        // with the margin applied.
        RectF drawRect = mLbx.getPrintRectPt();
        return addMarginToDrawRectPt(drawRect) ;

    }

    /**
     * set draw area for lbx.
     * @param newDrawRect maybe same size with new m_print_property
     */
    protected void setDrawRectPt(RectF newDrawRect){
        // The caller passes an area that already includes the margin. The margin is removed before
        // storing, so a later getOrgDrawRectPt returns the same rectangle.
        RectF  drawRect = removeMarginFromDrawRectPt(newDrawRect);
        mLbx.setPrintRectPt(drawRect);

        // フレーム変更
        if (checkFrameExist())
        {
            LBXObjectBase[] objectArray = mLbx.getObjectList();
            for(LBXObjectBase obj: objectArray) {
                // フレームが存在するか
                if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                    // Each frame takes the stored outer rectangle, which has no margin.
                    // updateFrameRect, by contrast, sets frames to the rectangle with the margin
                    // applied.
                    obj.setRectPt(drawRect);
                }
            }

        }
    }

    /**
     * The direction string of every frame is set from the layout flag: portrait when the layout is
     * vertical, landscape otherwise.
     */
    public void updateFrameDirection() {
        LBXObjectBase[] objectArray = mLbx.getObjectList();
        for(LBXObjectBase obj: objectArray) {
            // frame only.
            if(obj.getObjectType().equals(LBXObjectBase.LBXObjectType.Frame)){
                if (mLbx.isVerticalLayout()) {
                    // for frame.
                    LBXObjectExtendMethod.setFrameDirection(obj, "portrait");
                } else {
                    LBXObjectExtendMethod.setFrameDirection(obj, "landscape");
                }
            }
        }
    }



    //////////////////// abstract functons.
    /**
     * calucate start position in pixel to add object with infront algorithm.
     */
    public abstract float getStartPosForAddObjectToInfront() ;
    /**
     * calucate start position in pixel to add object with behind algorithm.
     */
    public abstract float getStartPosForAddObjectToBehind() ;

    /**
     * adjust layout with infront algorithm.
     * @param selectedObj object reference to get interval
     */
    public abstract boolean shiftInfrontPatternLayout(LBXObjectBase selectedObj );

    /**
     * adjust layout with behin algorithm.
     * @param selectedObj object reference to get interval
     */
    public abstract boolean shiftBehindPatternLayout(LBXObjectBase selectedObj );

    /**
     * This is declared without a body. Each concrete subclass provides it and can use the
     * protected sizing, alignment and draw-area helpers above.
     */
    public abstract boolean addInfrontPatternLayout(LBXObjectBase selectedObj );

    public abstract void updateLabelLayout();




}

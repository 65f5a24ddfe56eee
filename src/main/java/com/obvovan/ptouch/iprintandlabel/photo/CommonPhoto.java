/*
 * Keeps one crop rectangle and image rate in static fields shared by all callers, so the last
 * setter wins. A crop can be set to the full bounds of an image file, or to a given rectangle that
 * is widened when its width or height is zero. getCropRect also makes sure neither side is empty
 * before returning. setLabelImage points the temp lbx file at an image path and saves it.
 */
package com.obvovan.ptouch.iprintandlabel.photo;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;
import com.obvovan.pns.lbxlibrarymanager.LBXObjectExtendMethod;
import com.obvovan.ptouch.iprintandlabel.Common;
import com.obvovan.ptouch.iprintandlabel.crop.ImageUtilityEx;

import java.io.File;

public class CommonPhoto {
    /**
     * Stays null until a setCropRect overload is called; getCropRect then returns null.
     */
    private static Rect cropRect = null;
    /**
     * Scale used to turn one unit of the displayed image into pixels: the minimum size is
     * 1/imageRate rounded, so a rate of 0.25 gives (int)(4 + 0.5) = 4.
     */
    private static double imageRate = 1.0;

    public static void setImageRate(double _imageRate) {
        imageRate = _imageRate;
    }
    
    public static void setCropRect(String imagePath) {
        final Point _realImageSize = ImageUtilityEx.getBitmapSize(new File(imagePath));
        cropRect = new Rect(0, 0, _realImageSize.x, _realImageSize.y);
    }
    
    /**
     * The rectangle is stored by reference and changed in place, so the caller's Rect is modified
     * as well.
     */
    public static void setCropRect(Rect rect) {
        cropRect = rect;
        // A zero-width rect at left 0 is extended to the right; otherwise its left edge is moved
        // back from right by the minimum size.
        if (cropRect.width() == 0) {
            if ( cropRect.left == 0 ) {
                cropRect.right = (int)((1.0/imageRate)+0.5);
            } else {
                cropRect.left = cropRect.right - (int)((1.0/imageRate)+0.5);
            }
        }
        if (cropRect.height() == 0) {
            if ( cropRect.top == 0 ) {
                cropRect.bottom = (int)((1.0/imageRate)+0.5);
            } else {
                cropRect.top = cropRect.top - (int)((1.5/imageRate)+0.5);
            }
        }
    }

    public static Rect getCropRect() {
        if (cropRect == null) {
            return null;
        }
        
        // A zero width is widened by one pixel. Example: left = right = 5 becomes left 4, and left
        // = right = 0 becomes right 1.
        if (cropRect.left == cropRect.right) {
            if (cropRect.left > 0) {
                cropRect.left--;
            } else if (cropRect.left == 0 && cropRect.right == 0) {
                cropRect.right++;
            }
        }
        if (cropRect.top == cropRect.bottom) {
            if (cropRect.top > 0) {
                cropRect.top--;
            } else if (cropRect.top == 0 && cropRect.bottom == 0) {
                cropRect.bottom++;
            }
        }
        return cropRect;
    }
    
    public static boolean setLabelImage(Context context, DisplayMetrics dm, String filePath) {
        LBXFileWrapper lbx = new LBXFileWrapper(dm, LBXFileWrapper.LabelType.LABELTYPE_TEMPLATE);
        
        String tempLbxFilepath = Common.getTempLbxFilePath(context);
        // The calls short-circuit: if open fails, the image path is not set and nothing is saved,
        // and the result is false.
        return lbx.open(tempLbxFilepath)&&
            LBXObjectExtendMethod.setImageFilePath(lbx, filePath)&&
            lbx.save(tempLbxFilepath);
    }
}

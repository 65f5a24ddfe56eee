package com.obvovan.pns.labelmanager;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvovan.pns.lbxlibrarymanager.LBXFileWrapper;

public class Util {
    public static final int LABEL_CIRCLE = 16;
    public static final String LINK_STATUS_PARENT = "PARENT";
    public static final String LINK_STATUS_CHILD = "CHILD";
    /**
     * Unlinked objects carry this id.
     */
    public static final String LINK_ID_NONE = "0";
	public enum Type{
		SimpleLabel,
		CableLabelTemplate,
		Template,
        LabelCollection,
        Photo
	}
	/**
	 * This equals 0.25 to the power -1/14, about 1.104, so 14 steps of it multiply the scale by 4.
	 */
	public static final float SCALE_FACTOR = (float)(1.0 / Math.pow(10, (Math.log10(0.25) / 14)));

	public static final String COMMA = ",";
	
	/**
	 * The label height in points divided by 72 gives inches, compared with 50 mm as 1.9685 in with
	 * 0.01 in of slack. Heights from about 141.01 pt upward count, while 50 mm is 141.73 pt.
	 */
	public static boolean isLabelTapeWidthOver50millimeters(LBXFileWrapper mLbx){
		// 1 points= (1/72) 公式 inch= pt/72
		// 0.01 margin over 50mm
		return ((mLbx.getLabelSizePt().y/72F) + 0.01) >= (50/25.4);
	}


    /**
     * Change bitmap color.
     * 
     * @param oldBitmap
     *            : The original bitmap.
     * @param back
     *            : Color that replaces white pixels.
     * @param fore
     *            : Color that replaces black pixels.
     *            : Only change to swap colors, black and white.
     */
    public static Bitmap changeColor(Context mContext, Bitmap oldBitmap, int back, int fore) {
        // Only exactly opaque white and opaque black pixels are replaced. Grey or translucent
        // pixels keep their value, and the RGB_565 result drops all alpha.
        final int width = oldBitmap.getWidth();
        final int height = oldBitmap.getHeight();
        final int[] arrayColor = new int[width * height];
        // 读取图片的每一个像素点
        oldBitmap.getPixels(arrayColor, 0, width, 0, 0, width, height);
        int pixColor = 0;
        int backColor = back,foreColor = fore;
        // 通过双重循环来变换，按行变换
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pos = i * width + j;// 记录当前位置
                pixColor = arrayColor[pos];

                if (pixColor == 0xFFFFFFFF) {
                    arrayColor[pos] = backColor;// 背景色
                } else if (pixColor == 0xFF000000) {
                    arrayColor[pos] = foreColor;// 字体的颜色
                }
            }
        }
        // 创建图片，重新生成
        // Bitmap.Config.RGB_565, 图片就会丢失透明度
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBitmap.setPixels(arrayColor, 0, width, 0, 0, width, height);
        return newBitmap;
    }
    
}

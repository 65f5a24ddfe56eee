/*
 * Shared static tables and helpers for the label screens. They hold intent extra keys, alignment
 * values, and three lookups keyed by the SDK's LabelColor: a background ARGB color, a text ARGB
 * color and a media family name. saveFontFiles stores the font directory in FONTPATH and copies
 * the bundled fonts there through raw2file, so FONTPATH stays empty until it has run. The maps are
 * plain HashMaps filled by static initializers when the class first loads, and every caller sees
 * the same instances.
 */
package com.obvovan.pns;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.obvovan.ptouch.sdk.LabelInfo;
import com.obvovan.ptouch.sdk.LabelInfo.LabelColor;
import com.example.brotherlibsmanager.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Common
	{
	/**
	 * Keys for Intent extras passed between screens; the sender and the receiver must use the same
	 * constant.
	 */
	public class IntentExtras
		{
		public static final String TYPE = "TYPE";
		public static final String ISSHOW = "ISSHOW";
		public static final String ALIGN = "ALIGN";
		public static final String FONTSIZE = "FONTSIZE";
		public static final String BOLD = "BOLD";
		public static final String ITALIC = "ITALIC";
		public static final String FONTFILENAME = "FONTFILENAME";
		public static final String FONTPATH = "FONTPATH";

		// 画像
		public static final String IMAGE_URI = "IMAGE_URI";

		// Date and time
		public static final String DATE_ISADD = "DATE_ISADD";
		/**
		 * The key string is DATE_FORMATID1, not the field name, so code that reads this extra must
		 * use the constant rather than a literal.
		 */
		public static final String DATE_FORMATID = "DATE_FORMATID1";
		public static final String DATE_PERIOD = "DATE_PERIOD";
		public static final String DATE_UNIT = "DATE_UNIT";
		public static final String DATE_HOUR = "DATE_HOUR";
		public static final String DATE_MINUTE = "DATE_MINUTE";
		public static final String DATE_ATPRINT = "DATE_ATPRINT";
		public static final String DATE_DATA = "DATE_DATA";
		public static final String DATE_MODE = "DATE_MODE";
		}

	/**
	 * String values carried by the ALIGN extra.
	 */
	public class AlignValue
		{
		public static final String LEFT = "LEFT";
		public static final String CENTER = "CENTER";
		public static final String RIGHT = "RIGHT";
		}

	public static final String LABELFONTCOLOR_KEY = "labelFontColor";

	// Font path
	public static String FONTPATH = "";

	// Mapping LabelInfo.LabelColor and ARGB color
	public static Map<LabelColor, Integer> labelColorMap = new HashMap<LabelInfo.LabelColor, Integer>();
	/**
	 * Background color for each label color. Color.rgb fixes alpha at 255. GOLD has no entry, so
	 * get(LabelColor.GOLD) returns null, and unboxing that into an int throws
	 * NullPointerException.
	 */
	static
		{
		labelColorMap.put(LabelColor.WHITE, Color.rgb(255, 255, 255));
		labelColorMap.put(LabelColor.OTHERS, Color.rgb(255, 254, 254));
		labelColorMap.put(LabelColor.RED, Color.rgb(255, 62, 74));
		labelColorMap.put(LabelColor.BLUE, Color.rgb(102, 153, 255));
		labelColorMap.put(LabelColor.YELLOW, Color.rgb(255, 237, 0));
		labelColorMap.put(LabelColor.GREEN, Color.rgb(67, 209, 173));
		labelColorMap.put(LabelColor.BLACK, Color.rgb(0, 0, 0));
		labelColorMap.put(LabelColor.CLEAR, Color.rgb(238, 251, 254));
		labelColorMap.put(LabelColor.CLEAR_WHITE, Color.rgb(225, 236, 238));
		labelColorMap.put(LabelColor.MATTE_WHITE, Color.rgb(255, 255, 254));
		labelColorMap.put(LabelColor.MATTE_CLEAR, Color.rgb(238, 251, 253));
		labelColorMap.put(LabelColor.MATTE_SILVER, Color.rgb(139, 139, 139));
		labelColorMap.put(LabelColor.SATIN_GOLD, Color.rgb(253, 220, 119));
		labelColorMap.put(LabelColor.SATIN_SILVER, Color.rgb(138, 139, 139));
		labelColorMap.put(LabelColor.BLUE_WHITE, Color.rgb(47, 78, 167));
		labelColorMap.put(LabelColor.RED_WHITE, Color.rgb(196, 15, 15));
		labelColorMap.put(LabelColor.FLUORESCENT_ORANGE, Color.rgb(255, 97, 0));
		labelColorMap
			.put(LabelColor.FLUORESCENT_YELLOW, Color.rgb(215, 232, 22));
		labelColorMap.put(LabelColor.BERRY_PINK, Color.rgb(242, 90, 184));
		labelColorMap.put(LabelColor.LIGHT_GRAY, Color.rgb(195, 195, 195));
		labelColorMap.put(LabelColor.LIME_GREEN, Color.rgb(122, 193, 67));
		labelColorMap.put(LabelColor.FABRIC_YELLOW, Color.rgb(255, 255, 179));
		labelColorMap.put(LabelColor.FABRIC_PINK, Color.rgb(255, 231, 235));
		labelColorMap.put(LabelColor.FABRIC_BLUE, Color.rgb(186, 219, 255));
		labelColorMap.put(LabelColor.TUBE_WHITE, Color.rgb(255, 254, 255));
		labelColorMap.put(LabelColor.SELF_WHITE, Color.rgb(254, 255, 255));
		labelColorMap.put(LabelColor.FLEXIBLE_WHITE, Color.rgb(254, 254, 255));
		labelColorMap.put(LabelColor.FLEXIBLE_YELLOW, Color.rgb(254, 237, 0));
		labelColorMap.put(LabelColor.STENCIL, Color.rgb(249, 249, 249));
		labelColorMap.put(LabelColor.CLEANING, Color.rgb(255, 255, 255));
		labelColorMap.put(LabelColor.PASTEL_PURPLE, Color.rgb(197, 180, 227));
		labelColorMap.put(LabelColor.NAVY_BLUE, Color.rgb(44, 52, 71));
		labelColorMap.put(LabelColor.WINE_RED, Color.rgb(150, 0, 20));
		labelColorMap.put(LabelColor.UNSUPPORT, Color.rgb(255, 255, 255));

		}

	// Mapping LabelInfo.LabelColor and ARGB color
	public static Map<LabelColor, Integer> fontColorMap = new HashMap<LabelInfo.LabelColor, Integer>();
	/**
	 * Text color for only ten label colors, so a lookup for any other color returns null and the
	 * caller needs a fallback.
	 */
	static
		{
		fontColorMap.put(LabelColor.WHITE, Color.rgb(255, 255, 255));
		fontColorMap.put(LabelColor.OTHERS, Color.rgb(0, 0, 1));
		fontColorMap.put(LabelColor.RED, Color.rgb(255, 0, 0));
		fontColorMap.put(LabelColor.BLUE, Color.rgb(0, 51, 255));
		fontColorMap.put(LabelColor.BLACK, Color.rgb(0, 0, 0));
		fontColorMap.put(LabelColor.GOLD, Color.rgb(242, 183, 6));
		fontColorMap.put(LabelColor.FABRIC_BLUE, Color.rgb(18, 70, 136));
		fontColorMap.put(LabelColor.STENCIL, Color.rgb(0, 1, 0));
		fontColorMap.put(LabelColor.CLEANING, Color.rgb(0, 0, 0));
		fontColorMap.put(LabelColor.UNSUPPORT, Color.rgb(0, 0, 0));
		}

	// Mapping LabelInfo.LabelColor and Media Type
	public static Map<LabelColor, String> mediaTypeMap = new HashMap<LabelInfo.LabelColor, String>();
	/**
	 * Media family per label color: Fabric, Tube, SelfLaminated, Flexible or Stencil for those
	 * tapes, and Normal for the rest. The keys are those of labelColorMap plus GOLD.
	 */
	static
		{
		mediaTypeMap.put(LabelColor.WHITE, "Normal");
		mediaTypeMap.put(LabelColor.RED, "Normal");
		mediaTypeMap.put(LabelColor.BLUE, "Normal");
		mediaTypeMap.put(LabelColor.YELLOW, "Normal");
		mediaTypeMap.put(LabelColor.GREEN, "Normal");
		mediaTypeMap.put(LabelColor.BLACK, "Normal");
		mediaTypeMap.put(LabelColor.GOLD, "Normal");
		mediaTypeMap.put(LabelColor.CLEAR, "Normal");
		mediaTypeMap.put(LabelColor.CLEAR_WHITE, "Normal");
		mediaTypeMap.put(LabelColor.MATTE_WHITE, "Normal");
		mediaTypeMap.put(LabelColor.MATTE_CLEAR, "Normal");
		mediaTypeMap.put(LabelColor.MATTE_SILVER, "Normal");
		mediaTypeMap.put(LabelColor.SATIN_GOLD, "Normal");
		mediaTypeMap.put(LabelColor.SATIN_SILVER, "Normal");
		mediaTypeMap.put(LabelColor.BLUE_WHITE, "Normal");
		mediaTypeMap.put(LabelColor.RED_WHITE, "Normal");
		mediaTypeMap.put(LabelColor.FLUORESCENT_ORANGE, "Normal");
		mediaTypeMap.put(LabelColor.FLUORESCENT_YELLOW, "Normal");
		mediaTypeMap.put(LabelColor.BERRY_PINK, "Normal");
		mediaTypeMap.put(LabelColor.LIGHT_GRAY, "Normal");
		mediaTypeMap.put(LabelColor.LIME_GREEN, "Normal");
		mediaTypeMap.put(LabelColor.FABRIC_YELLOW, "Fabric");
		mediaTypeMap.put(LabelColor.FABRIC_PINK, "Fabric");
		mediaTypeMap.put(LabelColor.FABRIC_BLUE, "Fabric");
		mediaTypeMap.put(LabelColor.TUBE_WHITE, "Tube");
		mediaTypeMap.put(LabelColor.SELF_WHITE, "SelfLaminated");
		mediaTypeMap.put(LabelColor.FLEXIBLE_WHITE, "Flexible");
		mediaTypeMap.put(LabelColor.FLEXIBLE_YELLOW, "Flexible");
		mediaTypeMap.put(LabelColor.STENCIL, "Stencil");
		mediaTypeMap.put(LabelColor.CLEANING, "Normal");
		mediaTypeMap.put(LabelColor.OTHERS, "Normal");
		mediaTypeMap.put(LabelColor.PASTEL_PURPLE, "Normal");
		mediaTypeMap.put(LabelColor.NAVY_BLUE, "Normal");
		mediaTypeMap.put(LabelColor.WINE_RED, "Normal");
		mediaTypeMap.put(LabelColor.UNSUPPORT, "Normal");
		}

	// Save font file
	public static void saveFontFiles(Context context, String fontPath)
		{
		// FONTPATH is assigned first, so it holds the new path even if a copy below fails. Seven
		// families in four styles each are copied. fontPath is joined to each name with no
		// separator, so it must end in one: "dir/" gives "dir/utah_b.TTF". Any exception ends the
		// sequence, later fonts are not copied, and the caller gets no signal.
		try
			{
			Common.FONTPATH = fontPath;
			raw2file(context, "helsinki_b.TTF", R.raw.helsinki_b, fontPath);
			raw2file(context, "helsinki_i.TTF", R.raw.helsinki_i, fontPath);
			raw2file(context, "helsinki_r.TTF", R.raw.helsinki_r, fontPath);
			raw2file(context, "helsinki_v.TTF", R.raw.helsinki_v, fontPath);
			raw2file(context, "atlanta_b.TTF", R.raw.atlanta_b, fontPath);
			raw2file(context, "atlanta_i.TTF", R.raw.atlanta_i, fontPath);
			raw2file(context, "atlanta_r.TTF", R.raw.atlanta_r, fontPath);
			raw2file(context, "atlanta_v.TTF", R.raw.atlanta_v, fontPath);
			raw2file(context, "helsinkinarrow_b.TTF", R.raw.helsinkinarrow_b,
					fontPath);
			raw2file(context, "helsinkinarrow_i.TTF", R.raw.helsinkinarrow_i,
					fontPath);
			raw2file(context, "helsinkinarrow_r.TTF", R.raw.helsinkinarrow_r,
					fontPath);
			raw2file(context, "helsinkinarrow_v.TTF", R.raw.helsinkinarrow_v,
					fontPath);
			raw2file(context, "brussels_b.TTF", R.raw.brussels_b, fontPath);
			raw2file(context, "brussels_i.TTF", R.raw.brussels_i, fontPath);
			raw2file(context, "brussels_r.TTF", R.raw.brussels_r, fontPath);
			raw2file(context, "brussels_v.TTF", R.raw.brussels_v, fontPath);
			raw2file(context, "brusselscondensed_b.TTF",
					R.raw.brusselscondensed_b, fontPath);
			raw2file(context, "brusselscondensed_i.TTF",
					R.raw.brusselscondensed_i, fontPath);
			raw2file(context, "brusselscondensed_r.TTF",
					R.raw.brusselscondensed_r, fontPath);
			raw2file(context, "brusselscondensed_v.TTF",
					R.raw.brusselscondensed_v, fontPath);
			raw2file(context, "ptutahcondensed_b.TTF",
					R.raw.ptutahcondensed_b, fontPath);
			raw2file(context, "ptutahcondensed_i.TTF",
					R.raw.ptutahcondensed_i, fontPath);
			raw2file(context, "ptutahcondensed_r.TTF",
					R.raw.ptutahcondensed_r, fontPath);
			raw2file(context, "ptutahcondensed_v.TTF",
					R.raw.ptutahcondensed_v, fontPath);
			raw2file(context, "utah_b.TTF", R.raw.utah_b, fontPath);
			raw2file(context, "utah_i.TTF", R.raw.utah_i, fontPath);
			raw2file(context, "utah_r.TTF", R.raw.utah_r, fontPath);
			raw2file(context, "utah_v.TTF", R.raw.utah_v, fontPath);
			}
		catch(Exception e)
			{
			}
		}

	private static void raw2file(Context context, String fileName, int fileID,
	    String fontPath) throws Exception
		{
		// mkdir creates only the last directory level, so the parent of fontPath must already
		// exist. Its result is not checked, and a failure surfaces when the FileOutputStream is
		// opened.
		File newdir = new File(fontPath);
		if(!newdir.exists())
			{
			newdir.mkdir();
			}
		File dstFile = new File(fontPath + fileName);
		// An existing file is kept, so calling saveFontFiles again copies only the fonts that are
		// still missing.
		if(!dstFile.exists())
			{
			InputStream input = context.getResources().openRawResource(fileID);
			OutputStream output = new FileOutputStream(dstFile);
			// Copies in BUFFER_SIZE chunks of 4096 bytes. read may fill fewer bytes and returns -1
			// at the end of the stream, so each pass writes only size bytes.
			byte data[] = new byte[BUFFER_SIZE];
			int size = 0;
			while(-1 != (size = input.read(data)))
				{
				output.write(data, 0, size);
				}
			input.close();
			output.close();
			}
		}

	/**
	 * Holds the builder of the most recent dialog made by alertDialog(); each call replaces it.
	 */
	static AlertDialog.Builder alertDialog;

	private static final int BUFFER_SIZE = 4096;

	/**
	 * Treats the value as typographic points of 1/72 inch, scaled by the vertical dpi. For
	 * example, 12 points at ydpi 320 gives 12 / 72 * 320 = 53.33 pixels. The division is done in
	 * float because point is a float.
	 */
	public static float convertSPtoPixelY(DisplayMetrics metrics, float point)
		{
		return point / 72 * metrics.ydpi;
		}

	public static void alertDialog(Activity activity, int msg)
		{
		// Skipped while the activity is finishing, so no dialog is attached to a window that is
		// closing.
		if(!activity.isFinishing())
			{
			alertDialog = new AlertDialog.Builder(activity);
			// msg is a string resource id. The OK button has no listener, so tapping it only
			// dismisses the dialog.
			alertDialog.setMessage(msg);
			alertDialog.setPositiveButton(android.R.string.ok, null);
			alertDialog.show();
			}
		}

	}

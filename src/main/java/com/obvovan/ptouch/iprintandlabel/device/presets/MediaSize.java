/*
 * Lists PT tape and QL label sizes, each with a millimetre label, an inch label, a numeric id and
 * a rotate flag. Ids and labels repeat across the two families, e.g. 257 is both PT_6_MM and
 * QL_12_MM. For that reason, lookups by label or id keep only constants whose name starts with the
 * family prefix. getValue picks the label for the current LabelUnit, and replaceMediaName uses it
 * to rewrite sizes inside a media name.
 */
package com.obvovan.ptouch.iprintandlabel.device.presets;

import com.obvovan.ptouch.iprintandlabel.common.CommonUtility;
import com.obvovan.ptouch.iprintandlabel.object.LabelUnit;

/**
 * Predefined print label size
 */
public enum MediaSize {
    PT_3_5_MM("3.5mm", "0.13\"", 263), 
    PT_6_MM("6mm", "0.23\"", 257), 
    PT_9_MM("9mm", "0.35\"", 258), 
    PT_12_MM("12mm", "0.47\"", 259), 
    PT_18_MM("18mm", "0.70\"", 260),
    PT_24_MM("24mm", "0.94\"", 261), 
    PT_36_MM("36mm", "1.4\"", 262),
    PT_SL_24_MM("SL 24mm", "SL 0.94\"", 457),
    PT_SL_36_MM("SL 36mm", "SL 1.4\"", 458),
    PT_HS_5_8_MM("HS 5.8mm", "HS 0.23\"", 415), 
    PT_HS_8_8_MM("HS 8.8mm", "HS 0.34\"", 416), 
    PT_HS_11_7_MM("HS 11.7mm", "HS 0.46\"", 417), 
    PT_HS_17_7_MM("HS 17.7mm", "HS 0.69\"", 418), 
    PT_HS_23_6_MM("HS 23.6mm", "HS 0.93\"", 419),
    PT_FL_21_45_MM("FL 21mm×45mm", "FL 0.82\"×1.77\"", 447),
    QL_17_X_54("17mm×54mm", "0.66\"×2.1\"", 269), 
    QL_17_X_87("17mm×87mm", "0.66\"×3.4\"", 270), 
    QL_23_X_23("23mm×23mm", "0.9\"×0.9\"", 370),
    QL_29_X_42("29mm×42mm", "1.1\"×1.6\"", 358), 
    QL_29_X_90("29mm×90mm", "1.1\"×3.5\"", 271), 
    QL_38_X_90("38mm×90mm", "1.4\"×3.5\"", 272), 
    QL_39_X_48("39mm×48mm", "1.5\"×1.8\"", 367), 
    QL_52_X_29("52mm×29mm", "2\"×1.1\"", 374),
    QL_54_X_29("54mm×29mm", "2.1\"×1.1\"", 382),
    QL_60_X_86("60mm×86mm", "2.3\"×3.4\"", 383), 
    QL_62_X_29("62mm×29mm", "2.4\"×1.1\"", 274),
    QL_62_X_60("62mm×60mm", "2.4\"×2.3\"", 388), 
    QL_62_X_75("62mm×75mm", "2.4\"×2.9\"", 389), 
    QL_62_X_100("62mm×100mm", "2.4\"×3.9\"", 275), 
    QL_102_X_51("102mm×51mm", "4.0\"×2.0\"", 365, true), 
    QL_102_X_152("102mm×152mm", "4.0\"×6.0\"", 366),
    QL_103_X_164("103mm×164mm", "4.07\"×6.4\"", 385),
    QL_12_MM("12mm", "0.47\"", 257), 
    QL_29_MM("29mm", "1.1\"", 258), 
    QL_38_MM("38mm", "1.4\"", 264), 
    QL_50_MM("50mm", "1.9\"", 262), 
    QL_54_MM("54mm", "2.1\"", 261), 
    QL_62_MM("62mm", "2.4\"", 259), 
    QL_102_MM("102mm", "4.0\"", 260), 
    QL_103_MM("103mm", "4.07\"", 265);
    
    private final String mmValue;
    private final String inchValue;
    private final int id;
    /**
     * True only for QL_102_X_51; the three-argument constructor sets it to false.
     */
    private final boolean rotate;
    
    /**
     * @return String value of size
     */
    public String getMmValue() {
        return mmValue;
    }
    
    /**
     * @return String value of size
     */
    public String getInchValue() {
        return inchValue;
    }
    
    /**
     * @return int id of size
     */
    public int getId() {
        return id;
    }
    
    /**
     * @return true if size need handle rotate during print
     */
    public boolean isRotate() {
        return rotate;
    }
    
    MediaSize(String mmValue, String inchValue, int id) {
        this.mmValue = mmValue;
        this.inchValue = inchValue;
        this.id = id;
        this.rotate = false;
    }
    
    MediaSize(String mmValue, String inchValue, int id, boolean rotate) {
        this.mmValue = mmValue;
        this.inchValue = inchValue;
        this.id = id;
        this.rotate = rotate;
    }
    
    /**
     * Matches the exact mm or inch text of constants whose name starts with the family prefix, and
     * returns the first match in declaration order. For example, (true, "12mm") gives PT_12_MM
     * while (false, "12mm") gives QL_12_MM. No match throws IllegalArgumentException, and a null
     * value throws NullPointerException.
     */
    public static MediaSize fromValue(boolean isPTModel, String value) {
        MediaSize[] mediaSizeList = MediaSize.values();
        for (MediaSize size : mediaSizeList) {
            if (isPTModel && size.name().startsWith("PT")) {
                if (value.equals(size.getMmValue()) || value.equals(size.getInchValue())) {
                    return size;
                }
            }
            else if (!isPTModel && size.name().startsWith("QL")) {
                if (value.equals(size.getMmValue()) || value.equals(size.getInchValue())) {
                    return size;
                }
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + value + " value key!");
    }
    
    /**
     * Ids are unique within each family, so the flag alone decides between duplicates such as 258,
     * which is PT_9_MM or QL_29_MM. An unknown id throws IllegalArgumentException.
     */
    public static MediaSize fromId(boolean isPTModel, int value) {
        MediaSize[] mediaSizeList = MediaSize.values();
        for (MediaSize size : mediaSizeList) {
            if (isPTModel && size.name().startsWith("PT") && value == size.getId()) {
                return size;
            }
            else if (!isPTModel && size.name().startsWith("QL") && (value == size.getId())) {
                return size;
            }
        }
        throw new IllegalArgumentException("Cannot create enum from " + value + " id key!");
    }

    /**
     * Reads the global LabelUnit on each call, so the same constant can return different text as
     * the unit changes. Only the inch label is passed through CommonUtility.getInchDisplayName.
     */
    public String getValue() {
        if (LabelUnit.getUnit() == LabelUnit.Inch) {
            return CommonUtility.getInchDisplayName(inchValue);
        }
        return mmValue;
    }
    
    /**
     * In the PT branch each match replaces text in the normalized name, not in the previous
     * result, so later, longer labels override shorter ones. In mm mode, "SL 24mm" first matches
     * PT_24_MM, giving "SL " plus that size's value; then PT_SL_24_MM replaces the whole label.
     * needReturnInch only chooses which stored label to search for; the replacement text always
     * comes from getValue.
     */
    public static String replaceMediaName(boolean isPTModel, String mediaName, boolean needReturnInch) {
        mediaName = CommonUtility.replaceInchStringValue(mediaName);
        // Each replacement starts from the normalized name; for PT the last matching size wins, for QL the first
        String result = mediaName;
        MediaSize[] mediaSizeList = MediaSize.values();
        for (MediaSize size : mediaSizeList) {
            if (isPTModel && size.name().startsWith("PT")) {
                if(needReturnInch){
                    if(mediaName.contains(size.inchValue)){
                        result = mediaName.replace(size.inchValue, size.getValue());
                    }
                }else{
                    if(mediaName.contains(size.mmValue)){
                        result = mediaName.replace(size.mmValue, size.getValue());
                    }
               }
            }
            // The QL branch runs only while result still equals the name, so it stops after the
            // first replacement that changes the text. A replacement that returns identical text
            // lets later sizes keep matching, as in mm mode where getValue gives the mm label
            // back.
            if (!isPTModel && size.name().startsWith("QL") && result.equals(mediaName)) {
                if(needReturnInch){
                    if(mediaName.contains(size.inchValue)){
                        result = mediaName.replace(size.inchValue, size.getValue());
                    }
                }else{
                    if(mediaName.contains(size.mmValue)){
                        result = mediaName.replace(size.mmValue, size.getValue());
                    }
               }
            }
        }
        return result;
    }
}

/*
 * Top-level cable label settings: a printer-font flag, font size and name, a cable type, and one
 * settings object per cable type. The constructor creates every per-type object and an empty font
 * name, so none of these fields is null after construction.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class CableProperties implements Serializable {
    private static final long serialVersionUID = -4387255787903085580L;
    /**
     * Serialised by name; renaming a constant breaks loading of existing streams.
     */
    @SuppressWarnings("CEnum")
    public enum CableType {
        GENERAL,
        FACE_PLATE,
        WRAP,
        SELF_LAMI,
        HEAT_SHRINK,
        FLAG,
        PATCH_PANEL,
        PUNCH_DOWN,
        DIECUTFLAG_LABEL,
        PVC_TUBE
    }

    public boolean					printerFont;
    public int						fontSize;
    public String					fontName;
    /**
     * Left null by the constructor; callers choose the type.
     */
    public CableType				cableType;
    public CableGeneralData			generalData;
    public CableFacePlateData		facePlateData;
    public CableWrapData			wrapData;
    public CableSelfLamiData		selfLamiData;
    public CableHeatShrinkData		heatShrinkData;
    public CableFlagData			flagData;
    public CablePatchPanelData		patchPanelData;
    public CablePunchDownData		punchDownData;
    public CablePvcTubeData		    pvcTubeData;
    public CableDiecutFlagLabelData    diecutFlagLabelData;

    /**
     * Builds all ten per-type objects, so switching cableType never needs new allocation or null
     * checks.
     */
    public CableProperties()
    {
        fontName            = new String();
        generalData         = new CableGeneralData();
        facePlateData       = new CableFacePlateData();
        wrapData            = new CableWrapData();
        selfLamiData        = new CableSelfLamiData();
        heatShrinkData      = new CableHeatShrinkData();
        flagData            = new CableFlagData();
        patchPanelData      = new CablePatchPanelData();
        punchDownData       = new CablePunchDownData();
        pvcTubeData         = new CablePvcTubeData();
        diecutFlagLabelData = new CableDiecutFlagLabelData();
    }
}

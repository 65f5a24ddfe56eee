/*
 * Top-level barcode settings: a chosen symbology, the encoded data string, and one settings object
 * per barcode family. The constructor builds every family object up front, so a caller can switch
 * protocol without allocating, and only the object matching the protocol is presumably consulted.
 */
package com.obvovan.pns.lbxcore;

import java.io.Serializable;

public class BcdProperties implements Serializable {
    private static final long   	serialVersionUID = 746237856278400L;

    @SuppressWarnings("CEnum")
    public enum BcdProtocol {
        CODE39,
        ITF25,
        UPCA,
        UPCE,
        EAN13,
        EAN8,
        CODABAR,
        CODE128,
        EAN128,
        POSTNET,
        LASER_BARCODE,
        ISBN2,
        ISBN5,
        NEWPOST,
        PDF417,
        QR_CODE,
        DATA_MATRIX,
        GS1_DATA_BAR,
        MAXI_CODE,
        GS1_COMPOSITE,
        AZTEC_CODE,
        IMB,
    }

    /**
     * Left null by the constructor, as is data; callers must assign both before use.
     */
    public BcdProtocol                  protocol;
    public String                       data;
    public Bcd1dProperties              oneDimensionlData;
    public BcdAzteccodeProperties       aztecData;
    public BcdDatabarProperties         databarData;
    public BcdDatamatrixProperties      datamatrixData;
    public BcdGs1compositeProperties    gs1compositeData;
    public BcdMaxicodeProperties        maxiData;
    public BcdPdf417Properties          pdf417Data;
    public BcdQrcodeProperties          qrcodeData;

    /**
     * Creates all eight family objects, so none of those fields is null after construction.
     */
    public BcdProperties()
    {
        oneDimensionlData   = new Bcd1dProperties();
        aztecData           = new BcdAzteccodeProperties();
        databarData         = new BcdDatabarProperties();
        datamatrixData      = new BcdDatamatrixProperties();
        gs1compositeData    = new BcdGs1compositeProperties();
        maxiData            = new BcdMaxicodeProperties();
        pdf417Data          = new BcdPdf417Properties();
        qrcodeData          = new BcdQrcodeProperties();
    }
}

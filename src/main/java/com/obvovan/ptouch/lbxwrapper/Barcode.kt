package com.obvovan.ptouch.lbxwrapper

import android.util.Log
import com.obvovan.pns.lbxcore.BcdProperties
import com.obvovan.pns.lbxcore.IBcdObj
import com.obvovan.pns.lbxcore.ILbx
import java.util.Locale

/**
 * This class controls Barcode object. Barcode class implements all operation of Barcode object.
 *
 * @property iBcdObj [IBcdObj] handler of barcode object in LBX Core.
 * @property barcodeProperties [BcdProperties] properties of barcode object in LBX Core.
 */
class Barcode(val iBcdObj: IBcdObj, iLbx: ILbx) : LbxObject(iBcdObj, iLbx) {
    private val TAG = "Barcode"
    private val barcodeProperties = BcdProperties()

    /**
     * The base refresh runs first, then the barcode fields are read again so the getters match the
     * core.
     */
    override fun updateProperties() {
        super.updateProperties()
        iBcdObj.getProperties(barcodeProperties)
    }

    /**
     * A QR code gets its encoding reset from the current locale and written back; a 1D code may
     * then get lengthAuto turned on.
     */
    init {
        iBcdObj.getProperties(barcodeProperties)
        if (barcodeProperties.protocol == BcdProperties.BcdProtocol.QR_CODE) {
            setEncode()
            iBcdObj.setProperties(barcodeProperties)
        }
        setLengthAuto()
    }

    /**
     * enum class [CodeProtocol] shows all barcode protocol type which is accepted. This enum is subset of [BcdProtocol]
   in LBX Core.
     */
    enum class CodeProtocol {
        CODE39,
        CODE128,
        EAN13,
        EAN128,
        QR_CODE,
        UnSupport,
    }

    /**
     * enum class [ECCLevel] shows all ECC level of QR code protocol.
     */
    enum class ECCLevel(internal val coreId: Int){
        L(0),
        M(1),
        Q(2),
        H(3),
        UnSupport(-1)
    }

    enum class QRCodeModel(internal val coreId: Int){
        Model1(0),
        Model2(1),
        UnSupport(-1)
    }
    /**
     * Control protocol of the barcode object according to [CodeProtocol].
     */
    var protocol: CodeProtocol
        get() {
            return when (barcodeProperties.protocol) {
                BcdProperties.BcdProtocol.CODE39 -> CodeProtocol.CODE39
                BcdProperties.BcdProtocol.CODE128 -> CodeProtocol.CODE128
                BcdProperties.BcdProtocol.EAN13 -> CodeProtocol.EAN13
                BcdProperties.BcdProtocol.EAN128 -> CodeProtocol.EAN128
                BcdProperties.BcdProtocol.QR_CODE -> {
                    // Only models 0 and 1 (Model1 and Model2) count as QR. Any other model makes
                    // the object UnSupport, so every QR setter refuses to run.
                    if (barcodeProperties.qrcodeData.model == 0 ||
                        barcodeProperties.qrcodeData.model == 1 ) {
                        CodeProtocol.QR_CODE
                    }else{
                        CodeProtocol.UnSupport
                    }
                }
                else -> CodeProtocol.UnSupport
            }
        }
        set(value) {
            if (value == CodeProtocol.UnSupport) {
                Log.e(TAG, "Protocol did NOT update because of unsupported value")
                return
            }
            // Reads from the core before editing, so the write does not overwrite other fields
            // with stale values.
            iBcdObj.getProperties(barcodeProperties)
            barcodeProperties.protocol = when (value) {
                CodeProtocol.CODE39 -> BcdProperties.BcdProtocol.CODE39
                CodeProtocol.CODE128 -> BcdProperties.BcdProtocol.CODE128
                CodeProtocol.EAN13 -> BcdProperties.BcdProtocol.EAN13
                CodeProtocol.EAN128 -> BcdProperties.BcdProtocol.EAN128
                CodeProtocol.QR_CODE -> BcdProperties.BcdProtocol.QR_CODE
                else -> return
            }
            // protocol reads barcodeProperties, which already holds the new value, so
            // setLengthAuto checks the new protocol.
            setLengthAuto()
            iBcdObj.setProperties(barcodeProperties)
            updatePosProperty()
        }

    /**
     * Only a 1D code with lengthAuto off and a stored length different from the data length is
     * changed. For example, length 5 with data "12345678" gets lengthAuto set to true. QR and
     * unsupported codes are left alone.
     */
    private fun setLengthAuto() {
        if ((protocol == CodeProtocol.UnSupport) ||
                (protocol == CodeProtocol.QR_CODE) ||
                barcodeProperties.oneDimensionlData.lengthAuto ||
                (barcodeProperties.oneDimensionlData.length == data.length)) {
            return
        }
        barcodeProperties.oneDimensionlData.lengthAuto = true
        iBcdObj.setProperties(barcodeProperties)
    }

    /**
     * Control data of the barcode object according to length of string.
     */
    var data : String
        get(){
            return  barcodeProperties.data
        }
        set(value) {
            iBcdObj.getProperties(barcodeProperties)
            barcodeProperties.data = value
            // A QR code's encoding is set again on every data write, so it follows the locale at
            // the time of the write.
            if (protocol == CodeProtocol.QR_CODE) {
                setEncode()
            }
            iBcdObj.setProperties(barcodeProperties)
            updatePosProperty()
        }


    /**
     * Control the visibility of the character below the barcode.
     */
    var showChar: Boolean
        get(){
            return  barcodeProperties.oneDimensionlData.showChar
        }
        set(value){
            iBcdObj.getProperties(barcodeProperties)
            barcodeProperties.oneDimensionlData.showChar = value
            iBcdObj.setProperties(barcodeProperties)
            updatePosProperty()
        }

    /**
     * Control the usage of the check digit
     */
    var checkDigit: Boolean
        get() {
            return barcodeProperties.oneDimensionlData.checkDigit
        }
        set(value) {
            iBcdObj.getProperties(barcodeProperties)
            barcodeProperties.oneDimensionlData.checkDigit = value
            iBcdObj.setProperties(barcodeProperties)
            updatePosProperty()
        }

    /**
     * Check whether the object barcode is supported format or not.
     */
    fun isSupportedFormat(): Boolean {
        return protocol != CodeProtocol.UnSupport
    }

    /**
     * Only asks the core whether the value is valid. The object is not changed.
     */
    fun checkData(value : String) : Boolean{
        return iBcdObj.checkData(value)
    }

    private fun setEncode() {
        val locale = Locale.getDefault()
        // Locale.JAPAN is ja_JP, so this matches only that exact language and country; plain "ja"
        // takes the other branch.
        if (locale == Locale.JAPAN) {
            barcodeProperties.qrcodeData.mbcs = 932
        } else {
            barcodeProperties.qrcodeData.mbcs = 65001
        }
    }

    var qrcodeModel : QRCodeModel
        get(){
            if(protocol == CodeProtocol.QR_CODE) {
                if (barcodeProperties.qrcodeData.model == QRCodeModel.Model1.coreId) {
                    return QRCodeModel.Model1
                } else if (barcodeProperties.qrcodeData.model == QRCodeModel.Model2.coreId) {
                    return QRCodeModel.Model2
                } else {
                    return QRCodeModel.UnSupport
                }
            }else{
                return QRCodeModel.UnSupport
            }
        }
        set(value) {
            if(protocol == CodeProtocol.QR_CODE) {
                // Passing UnSupport stores -1. After that, protocol reports UnSupport and the QR
                // setters stop working.
                barcodeProperties.qrcodeData.model = value.coreId
                iBcdObj.setProperties(barcodeProperties)
            }else{
                Log.e(TAG, "QRCodeModel did NOT update because of unsupported protocol")
            }
        }

    /**
     * Control the type of the QR code version.
     * @property isQRCodeVersionAuto [Boolean] TRUE: automatically select version from data FALSE: manually set by the user.
     */
    var isQRCodeVersionAuto: Boolean
        get() {
            return if (protocol == CodeProtocol.QR_CODE) {
                barcodeProperties.qrcodeData.verAuto
            } else false
        }
        set(value) {
            if (protocol == CodeProtocol.QR_CODE) {
                barcodeProperties.qrcodeData.verAuto = value
                iBcdObj.setProperties(barcodeProperties)
            }else{
                Log.e(TAG, "QRCodeVersionAuto did NOT update because of unsupported protocol")
            }
        }

    /**
     * Control the QR code version.
     * @property qrCodeVersion [Int] manual version of QR code, used when isQRCodeVersionAuto is false.
     */
    var qrCodeVersion: Int
        get() {
            return if (protocol == CodeProtocol.QR_CODE) {
                barcodeProperties.qrcodeData.version
            } else- 1
        }
        set(value) {
            if (protocol == CodeProtocol.QR_CODE) {
                barcodeProperties.qrcodeData.version = value
                iBcdObj.setProperties(barcodeProperties)
            }else{
                Log.e(TAG, "QRCodeVersion did NOT update because of unsupported protocol")
            }
        }

    /**
     * Control ECC Level of QR Code. Represent error correction degree of QR code.
     * @property eccLevel [ECCLevel] ECC Level of QR code.
     */
    var eccLevel: ECCLevel
        get() {
            return if (protocol == CodeProtocol.QR_CODE) {
                if (barcodeProperties.qrcodeData.eccLevel == ECCLevel.L.coreId) {
                    ECCLevel.L
                } else if (barcodeProperties.qrcodeData.eccLevel == ECCLevel.M.coreId) {
                    ECCLevel.M
                } else if (barcodeProperties.qrcodeData.eccLevel == ECCLevel.Q.coreId) {
                    ECCLevel.Q
                } else if (barcodeProperties.qrcodeData.eccLevel == ECCLevel.H.coreId) {
                    ECCLevel.H
                } else {
                    ECCLevel.UnSupport
                }
            } else ECCLevel.UnSupport
        }
        set(value) {
            if (protocol == CodeProtocol.QR_CODE) {
                // Passing UnSupport stores -1, which the getter reports back as UnSupport.
                barcodeProperties.qrcodeData.eccLevel = value.coreId
                iBcdObj.setProperties(barcodeProperties)
            }else{
                Log.e(TAG, "EccLevel did NOT update because of unsupported protocol")
            }
        }

    /**
     * Keep all property of barcode.
     * @property protocol [CodeProtocol] Type of protocol.
     * @property data [String] previous data.
     * @property showChar [Boolean] show character under 1d barcode.
     * @property checkDigit [Boolean] use checkdigit for 1d barcode.
     */
    data class Property(val barcode: com.obvovan.ptouch.lbxwrapper.Barcode) {
        /**
         * Values are copied when the snapshot is made. The data-class equality compares only the
         * barcode reference, so use hasChanged to find edits. QR settings are not part of the
         * comparison.
         */
        val protocol = barcode.protocol
        val data = barcode.data
        val showChar = barcode.showChar
        val checkDigit = barcode.checkDigit

        fun hasChanged(oldProperty: com.obvovan.ptouch.lbxwrapper.Barcode.Property): Boolean {
            return oldProperty.protocol != protocol || oldProperty.data != data || oldProperty.showChar != showChar || oldProperty.checkDigit != checkDigit
        }
    }
}

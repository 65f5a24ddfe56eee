/*
 * Wraps a core bitmap object behind Android-facing properties, keeping a local BitmapProperties
 * copy that every setter edits and then writes back whole through setProperties. Getters read only
 * that cached copy, which is refreshed from the core object at construction, in updateProperties
 * and after a successful makeObjectFromBinary. Construction and updateProperties both re-read the
 * core properties and then force grayscale with error diffusion. The bitmapData setter checks the
 * bytes, pushes them, resets trimming when imageName differs from the last name seen, and fits the
 * position rectangle to the picture's aspect ratio, so imageName should be set before bitmapData.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log

/**
 * The constructor is internal, so instances come only from code in this module; both core handles
 * are also passed to LbxObject.
 */
class Image internal constructor(
    val iImageObj: com.obvovan.pns.lbxcore.IBitmapObj,
    iLbx: com.obvovan.pns.lbxcore.ILbx,) : LbxObject(iImageObj, iLbx) {
    //Enum
    enum class Effects{
        /**
         * The wrapper enums are converted to and from the core enums by explicit when branches,
         * not by ordinal, so a new value needs a branch in the getter and the setter.
         */
        none,
        monochrome,
        grayscale,
        sepia,
        invert,
        watermark,
        photoEnhance,
    }
    enum class MonoBinarizationMethod { dither, errorDiffusion, edge, binary }
    enum class MonoDitherKind { standard, mesh, swirl }
    enum class TrimmingShapes {
        rectangle,
        ellipse,
        zigzagged,
        scalloped,
        banner,
        explosion,
        star,
        heart
    }

    //private fields
    private val TAG: String = "Image"
    /**
     * The single cached copy that every accessor reads and mutates; each setter pushes the whole
     * object, so any other field changed here goes out with it.
     */
    private var imageProperties: com.obvovan.pns.lbxcore.BitmapProperties =
        com.obvovan.pns.lbxcore.BitmapProperties()
    /**
     * The brightness and contrast setters accept only values in the inclusive range 0 to 100.
     */
    private val MAX_BRIGHTNESS = 100
    private val MAX_CONTRAST = 100
    private val MIN_BRIGHTNESS = 0
    private val MIN_CONTRAST = 0
    /**
     * Used to decide whether imageName is updated.
     * If imageName is unchanged, the trimming information is not reset.
     */
    private var oldImageName = ""

    init {
        iImageObj.getProperties(imageProperties)
        initMonochrome()
    }

    /**
     * Any effect or binarization method read back from the core object is replaced by grayscale
     * and error diffusion on each reload.
     */
    internal override fun updateProperties() {
        super.updateProperties()
        iImageObj.getProperties(imageProperties)
        initMonochrome()
    }

    /**
     * Writes the two settings into the cache and pushes them at once, so the core object matches
     * the cache after init and after each reload.
     */
    private fun initMonochrome() {
        imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.GRAYSCALE
        imageProperties.binarizationMethod =
            com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.ERROR_DIFFUSION
        iImageObj.setProperties(imageProperties)
    }

    /**
     * The setter only stores and pushes the name; trimming is reset later, when the bitmapData
     * setter finds the name differs from oldImageName.
     */
    var imageName : String
        get() = imageProperties.imageName
        set(imageName) {
            imageProperties.imageName = imageName
            iImageObj.setProperties(imageProperties)
        }

    var bitmapData: ByteArray?
        get() = imageProperties.bitmapData
        set(bmpData) {
            // A null array is logged and ignored; nothing is pushed.
            if (bmpData == null) {
                Log.e(TAG, "bitmapData did Not update because of invalid value")
                return
            }
            // With inJustDecodeBounds set, decodeByteArray returns no bitmap and only fills
            // outWidth, outHeight and outMimeType, so the header is read without allocating
            // pixels.
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeByteArray(bmpData, 0, bmpData.size, options)
            val dstWidth: Float = options.outWidth.toFloat()
            val dstHeight: Float = options.outHeight.toFloat()

            // Bytes that cannot be decoded leave outMimeType null, so only a recognized image with
            // non-zero sides is accepted.
            if (options.outMimeType != null && dstWidth != 0F && dstHeight != 0F) {
                // A copy of the current position, taken before the trimming setters below run; it
                // is reshaped and then written back as the new position.
                val trimmingRect = Rect(posProperty.pos)
                imageProperties.changeImage = true
                imageProperties.bitmapData = bmpData
                iImageObj.setProperties(imageProperties)

                // With an unchanged name, the copied rectangle is written back as it was and the
                // existing trimming is kept.
                if (imageName == oldImageName){
                    //not change trimming information.
                } else {
                    //change trimming information.
                    oldImageName = imageName
                    // Trimming is switched off and cleared through the properties, so each step
                    // pushes and calls updatePosProperty; the local copy named trimmingRect
                    // shadows the property, hence this.trimmingRect.
                    isTrimming = false
                    this.trimmingRect = Rect()
                    //Shrink so that the image is not displayed stretched.
                    if (dstWidth > dstHeight){
                        // Landscape keeps the width and shrinks the height. Example: a 200 by 200
                        // rectangle and a 400 by 100 image give a ratio of 4, so the height
                        // becomes 200 / 4 = 50.
                        val dstHeightPt = (trimmingRect.width()/(dstWidth/dstHeight)).toInt()
                        trimmingRect.bottom = trimmingRect.top + dstHeightPt
                    } else {
                        // Portrait or square keeps the height and shrinks the width. Example: a
                        // 200 by 200 rectangle and a 100 by 400 image give a width of 50; a square
                        // image leaves the width equal to the height.
                        val dstWidthPt = (trimmingRect.height()/(dstHeight/dstWidth)).toInt()
                        trimmingRect.right = trimmingRect.left + dstWidthPt
                    }
                }

                // The reshaped rectangle replaces the stored position and is then sent to the core
                // object so the drawn image follows it.
                this.posProperty.pos = trimmingRect

                iImageObj.moveToPosition(this.posProperty.pos)
            } else {
                Log.e(TAG, "bitmapData did Not update because of invalid value")
            }
        }



    /**
     * Each edge of the stored position is converted separately with Unit.PT.convertFromCorePixel,
     * so the result keeps the position's origin as well as its size.
     */
    override var size : RectF
        get() {
            val left = posProperty.pos.left
            val top = posProperty.pos.top
            val right = posProperty.pos.right
            val bottom = posProperty.pos.bottom
            return RectF(
                Unit.PT.convertFromCorePixel(left.toFloat()),
                Unit.PT.convertFromCorePixel(top.toFloat()),
                Unit.PT.convertFromCorePixel(right.toFloat()),
                Unit.PT.convertFromCorePixel(bottom.toFloat())
            )
        }

        set(value) {
            // Only the width and height of the given rectangle are used; its left and top are
            // ignored and the current origin is kept.
            val newW = Unit.CorePixel.convertFromPT(value.width()).toInt()
            val newH = Unit.CorePixel.convertFromPT(value.height()).toInt()

            val oldW = posProperty.pos.width()
            val oldH = posProperty.pos.height()

            val ratio: Float

            // The larger new side decides which one is kept; the other is derived from the old
            // aspect ratio. Example: old 200 by 100, new 300 by 120 core pixels gives height 120
            // and width 120 * 2 = 240.
            if (newW > newH) {

                ratio = oldW.toFloat() / oldH

                posProperty.pos.bottom = posProperty.pos.top + newH
                posProperty.pos.right = posProperty.pos.left + (newH * ratio).toInt()

            } else {
                // Example: old 100 by 200, new 80 by 300 gives width 80 and height 80 * 2 = 160.
                ratio = oldH.toFloat() / oldW

                posProperty.pos.right = posProperty.pos.left + newW
                posProperty.pos.bottom = posProperty.pos.top + (newW * ratio).toInt()

            }

            //need this to resize the actual image not only the selection rect
            iPtObj.moveToPosition(posProperty.pos)
        }

    /**
     * The bitmapData setter sets this to true whenever it accepts new image bytes.
     */
    var changeImage: Boolean
        get() {return imageProperties.changeImage }
        set(value) {
            imageProperties.changeImage = value
            iImageObj.setProperties(imageProperties)
        }

    var isTrimming: Boolean
        get() {return imageProperties.trimming}
        /**
         * The push comes before updatePosProperty, so that call runs after the new trimming flag
         * has been written.
         */
        set (value) {
            imageProperties.trimming = value
            iImageObj.setProperties(imageProperties)
            updatePosProperty()
        }

    /**
     * Reads return the cached rectangle itself; the bitmapData setter clears it with an empty Rect
     * when the image name changes.
     */
    var trimmingRect: Rect
        get() {return imageProperties.trimmingRect}
        set(rect) {
            imageProperties.trimmingRect = rect
            iImageObj.setProperties(imageProperties)
            updatePosProperty()
        }

    var trimmingShape: TrimmingShapes
        get() {
            // Core shapes without a branch here are reported as rectangle.
            return when (imageProperties.trimmingShape) {
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.RECTANGLE -> TrimmingShapes.rectangle
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.ELLIPSE -> TrimmingShapes.ellipse
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.ZIGZAGGED -> TrimmingShapes.zigzagged
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.SCALLOPED -> TrimmingShapes.scalloped
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.BANNER -> TrimmingShapes.banner
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.EXPLOSION -> TrimmingShapes.explosion
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.STAR -> TrimmingShapes.star
                com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.HEART -> TrimmingShapes.heart
                else -> TrimmingShapes.rectangle
            }
        }
        set(shape) {
            when(shape){
                TrimmingShapes.rectangle -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.RECTANGLE
                TrimmingShapes.ellipse -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.ELLIPSE
                TrimmingShapes.zigzagged -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.ZIGZAGGED
                TrimmingShapes.scalloped -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.SCALLOPED
                TrimmingShapes.banner -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.BANNER
                TrimmingShapes.explosion -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.EXPLOSION
                TrimmingShapes.star -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.STAR
                TrimmingShapes.heart -> imageProperties.trimmingShape = com.obvovan.pns.lbxcore.BitmapProperties.TrimmingShape.HEART
            }
            iImageObj.setProperties(imageProperties)
            updatePosProperty()
        }

    /**
     * Only toggles the flag; the colour itself comes from transparentColor.
     */
    var transparent: Boolean
        get() {return imageProperties.transparent}
        set(isTransparent) {
            imageProperties.transparent = isTransparent
            iImageObj.setProperties(imageProperties)
        }

    //this will return/reset the transparent color in a hex value i.e. #FFFFFF = white
    var transparentColor: String
        get() {
            // Formats each channel as two lowercase hex digits, e.g. red 255, green 0, blue 128
            // gives "#ff0080".
            return String.format("#%02x%02x%02x", imageProperties.transparentRed, imageProperties.transparentGreen, imageProperties.transparentBlue)
        }
        set(hexVal) {
            //check if hex value is valid
            if(hexVal.length == 7 && hexVal[0] == '#') {
                imageProperties.transparentRed = Integer.parseInt(hexVal.substring(1, 3), 16)
                imageProperties.transparentGreen  = Integer.parseInt(hexVal.substring(3, 5), 16)
                imageProperties.transparentBlue  = Integer.parseInt(hexVal.substring(5, 7), 16)
            }

            iImageObj.setProperties(imageProperties)
        }

    var effect : Effects
        get() {
            // Core effects without a branch here are reported as none.
            return when (imageProperties.effect) {
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.NONE -> Effects.none
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.MONOCHROME -> Effects.monochrome
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.GRAYSCALE -> Effects.grayscale
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.SEPIA -> Effects.sepia
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.INVERT -> Effects.invert
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.WATERMARK -> Effects.watermark
                com.obvovan.pns.lbxcore.BitmapProperties.Effect.PHOTO_ENHANCE -> Effects.photoEnhance
                else -> Effects.none
            }
        }
        set(effetcts) {
            when (effetcts) {
                Effects.none -> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.NONE
                Effects.monochrome -> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.MONOCHROME
                Effects.grayscale -> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.GRAYSCALE
                Effects.sepia-> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.SEPIA
                Effects.invert -> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.INVERT
                Effects.watermark -> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.WATERMARK
                Effects.photoEnhance -> imageProperties.effect = com.obvovan.pns.lbxcore.BitmapProperties.Effect.PHOTO_ENHANCE
            }
            iImageObj.setProperties(imageProperties)
        }

    var brightness: Int
        get() {return imageProperties.brightness}
        set(newVal) {
            // Out-of-range values are logged and the previous brightness is kept, e.g. 150 leaves
            // it unchanged; the cache is pushed either way.
            if (newVal >= MIN_BRIGHTNESS && newVal <= MAX_BRIGHTNESS) {
                imageProperties.brightness = newVal
            } else {
                Log.e("Image Class", "brightness is out of size.")
            }
            iImageObj.setProperties(imageProperties)
        }

    var contrast: Int
        get() {return imageProperties.contrast}
        set(newVal) {
            // Same rule as brightness: values outside 0 to 100 are logged and ignored, and the
            // push still happens.
            if (newVal >= MIN_CONTRAST && newVal <= MAX_CONTRAST) {
                imageProperties.contrast = newVal
            } else {
                Log.e("Image Class", "contrast is out of size.")
            }
            iImageObj.setProperties(imageProperties)
        }

    var binarizationMethod: MonoBinarizationMethod
        get(){
            // Core methods without a branch here are reported as binary.
            return when (imageProperties.binarizationMethod) {
                com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.DITHER-> MonoBinarizationMethod.dither
                com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.ERROR_DIFFUSION -> MonoBinarizationMethod.errorDiffusion
                com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.EDGE -> MonoBinarizationMethod.edge
                com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.BINARY -> MonoBinarizationMethod.binary
                else -> MonoBinarizationMethod.binary
            }
        }
        set(value){
            val method =
                when(value){
                    MonoBinarizationMethod.dither -> com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.DITHER
                    MonoBinarizationMethod.errorDiffusion -> com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.ERROR_DIFFUSION
                    MonoBinarizationMethod.edge -> com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.EDGE
                    MonoBinarizationMethod.binary -> com.obvovan.pns.lbxcore.BitmapProperties.MonoBinarizationMethod.BINARY
                }
            imageProperties.binarizationMethod =  method
            iImageObj.setProperties(imageProperties)
        }

    var ditherKind: MonoDitherKind
        get(){
            // Core kinds without a branch here are reported as mesh.
            return when (imageProperties.ditherKind) {
                com.obvovan.pns.lbxcore.BitmapProperties.MonoDitherKind.STANDARD -> MonoDitherKind.standard
                com.obvovan.pns.lbxcore.BitmapProperties.MonoDitherKind.MESH -> MonoDitherKind.mesh
                com.obvovan.pns.lbxcore.BitmapProperties.MonoDitherKind.SWIRL-> MonoDitherKind.swirl
                else -> MonoDitherKind.mesh
            }
        }
        set(value){
            val kind =
                when(value){
                    MonoDitherKind.standard -> com.obvovan.pns.lbxcore.BitmapProperties.MonoDitherKind.STANDARD
                    MonoDitherKind.mesh -> com.obvovan.pns.lbxcore.BitmapProperties.MonoDitherKind.MESH
                    MonoDitherKind.swirl -> com.obvovan.pns.lbxcore.BitmapProperties.MonoDitherKind.SWIRL
                }
            imageProperties.ditherKind = kind
            iImageObj.setProperties(imageProperties)
        }


    /**
     * Makes the image object from binary image data. On success the properties are
     * reloaded and the object is moved to its current position.
     * @param filename Image name.
     * @param bitmapData Byte array containing the image data.
     * @return true if the image object was made successfully
     */
    fun makeObjectFromBinary(filename: String, bitmapData: ByteArray): Boolean {
        // This path skips the bitmapData setter, so there is no bounds check, trimming reset or
        // aspect fit, and initMonochrome is not applied to the reloaded properties; on failure the
        // cache is left as it was.
        val success = iImageObj.makeObjectFromBinary(filename, bitmapData)
        if(success){
            iImageObj.getProperties(imageProperties)
            iImageObj.moveToPosition(posProperty.pos)
        }
        return success
    }

    /**
     * Returns the rectangle the core object reports for the image without trimming applied.
     */
    internal fun getUntrimmedPosition(): Rect {
        return iImageObj.getUntrimmedPosition()
    }
}

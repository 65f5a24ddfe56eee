/*
 * Turns a summary of the images placed on a label into a map from log keys to string values. toLog
 * always writes the count. Only when the count is nonzero does it add one entry for each non-null
 * list: image types, filters and trimming shapes by their sendValue, and rotations as decimal
 * text. Each of those lists is passed with its own key to InfoUtil.toSendString.
 */
package com.obvovan.ptouch.bolap.infos.objects

import com.obvovan.ptouch.bolap.InfoUtil

data class ImageEventInfo(val count: Int,
                          val imageType: List<ImageType>?,
                          val imageFilterType: List<ImageFilterType>?,
                          val imageTrimmingType: List<ImageTrimmingType>?,
                          val rotate: List<Int>?) {
    /**
     * sendValue is the text written to the log; toLog maps each element through it rather than
     * through the enum name.
     */
    enum class ImageType(val sendValue: String) {
        Local("Local"),
        Facebook("Facebook"),
        Instagram("Instagram"),
        Camera("Camera"),
    }

    enum class ImageFilterType(val sendValue: String) {
        None("None"),
        Chrome("Chrome"),
        Fade("Fade"),
        Process("Process"),
        Instant("Instant"),
        Monochrome("Monochrome"),
        WhiteTone("WhiteTone"),
        RedTone("RedTone"),
        BlueTone("BlueTone"),
        Polynominal("Polynominal"),
        Linear("Liner"),
        Spotlight("Spotlight"),
    }

    enum class ImageTrimmingType(val sendValue: String) {
        Rectangle("Rectangle"),
        Ellipse("Ellipse"),
        Zigzagged("Zigzagged"),
        Scalloped("Scalloped"),
        Banner("Banner"),
        Explosion("Explosion"),
        Star("Star"),
        Heart("Heart"),
    }

    /**
     * Example: count 2 with imageType [Local, Camera] and the other lists null yields
     * object.image=2 plus object.image.type from toSendString(["Local","Camera"], that key). Count
     * 0 yields only object.image=0, even when lists are set. Null lists are skipped rather than
     * written as empty.
     */
    fun toLog(): Map<String, String> {
        val imageInfo = mutableMapOf<String, String>()
        imageInfo[BfImageCountKey] = count.toString()
        if (count != 0) {
            imageType?.let {
                imageInfo[BfImageTypeKey] = InfoUtil.toSendString(it.map { it.sendValue }, BfImageTypeKey)
            }
            imageFilterType?.let {
                imageInfo[BfImageFilterTypeKey] = InfoUtil.toSendString(it.map { it.sendValue }, BfImageFilterTypeKey)
            }
            imageTrimmingType?.let {
                imageInfo[BfImageTrimmingTypeKey] = InfoUtil.toSendString(it.map { it.sendValue }, BfImageTrimmingTypeKey)
            }
            rotate?.let {
                imageInfo[BfImageRotateKey] = InfoUtil.toSendString(it.map { it.toString() }, BfImageRotateKey)
            }
        }

        return imageInfo
    }


    companion object {
        private const val BfImageCountKey = "object.image"
        private const val BfImageTypeKey = "object.image.type"
        private const val BfImageFilterTypeKey = "object.image.Filter.type"
        private const val BfImageTrimmingTypeKey = "object.image.Trimming.type"
        private const val BfImageRotateKey = "object.image.rotate"
    }
}

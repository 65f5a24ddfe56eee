/*
 * Flattens a summary of the shapes on a label into log key/value pairs. toLog always writes the
 * shape count. Only when that count is nonzero does it add one entry for each non-null list: shape
 * types by sendValue, colour flags as "true"/"false", and rotations as decimal text. Each list
 * goes with its key to InfoUtil.toSendString.
 */
package com.obvovan.ptouch.bolap.infos.objects

import com.obvovan.ptouch.bolap.InfoUtil

data class ShapeEventInfo(val count: Int,
                          val shapeType: List<ShapeType>?,
                          val shapeColor: List<Boolean>?,
                          val rotate: List<Int>?) {
    enum class ShapeType(val sendValue: String) {
        Line("Line"),
        Rectangle("Rectangle"),
        RoundedRectangle("RoundedRectangle"),
        Ellipse("Ellipse"),
        Triangle("Triangle"),
        Hexagon("Hexagon"),
        Star("Star"),
    }

    /**
     * With count 0 the result is just {object.shape=0}, whatever the lists hold.
     */
    fun toLog(): Map<String, String> {
        val shapeInfo: MutableMap<String, String> = mutableMapOf()
        shapeInfo[BfShapeCountKey] = count.toString()
        if (count != 0) {
            shapeType?.let {
                shapeInfo[BfShapeTypeKey] = InfoUtil.toSendString(it.map { it.sendValue } , BfShapeTypeKey)
            }
            shapeColor?.let {
                shapeInfo[BfShapeColorKey] = InfoUtil.toSendString(it.map { it.toString() }, BfShapeColorKey)
            }
            rotate?.let {
                shapeInfo[BfShapeRotateKey] = InfoUtil.toSendString(it.map { it.toString() }, BfShapeRotateKey)
            }
        }

        return shapeInfo
    }

    companion object {
        private const val BfShapeCountKey = "object.shape"
        private const val BfShapeTypeKey = "object.shape.type"
        private const val BfShapeColorKey = "object.shape.color"
        private const val BfShapeRotateKey = "object.shape.rotate"
    }
}

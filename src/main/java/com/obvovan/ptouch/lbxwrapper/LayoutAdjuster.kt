/*
 * Chooses where and how large newly added label objects land on the paper, and shifts objects back
 * onto it after layout changes. putAddingPosition, fitImageToPaper, updateLayout and
 * updatePosProperty are the entry points, and every other method is a private helper. Figures
 * (Rectangle, Poly) first get a square size and a spot after the right-most or lowest object on
 * the print area. On fixed-length paper, contact objects are instead packed next to existing
 * objects, while other objects still at the margin origin are centred when the print area is
 * already occupied. Orientation and special paper decide whether placement runs horizontally or
 * vertically, and it reads each object's objRect and posProperty.pos.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.abs

class LayoutAdjuster
{
    companion object{
        /**
         * Tolerance in core pixels: isPositionAtStart accepts a position whose left and top each
         * lie at most 2 away from the margin converted from points.
         */
        private const val TextPositionInaccuracy = 2
        /**
         * Figures are sized and placed first, so the contact branch and the centring check below
         * see the figure's new rect; a Poly that takes the contact branch returns before
         * initialize runs.
         */
        fun putAddingPosition(lbxObject: LbxObject, paper: Paper, objectManager: ObjectManager){
            if(lbxObject is Rectangle || lbxObject is Poly)
            {
                calculateFigureObjectInitialPosition(lbxObject, paper, objectManager)
            }
            // Contact objects are packed only on fixed-length paper; on auto-length paper they
            // fall through to the centring check.
            if(objectManager.isContactObject(lbxObject) && !paper.autoLength)
            {
                if (paper.isSpecialPaper && lbxObject is Text) // If Text object added to special paper set isVertical to false
                {
                    lbxObject.isVertical = false
                }
                // Packing runs horizontally on special paper regardless of orientation, and
                // otherwise only in landscape; the list is a fresh copy, so the removal inside
                // leaves objectManager unchanged.
                addContactObjWhenFixed(lbxObject, paper, objectManager.objectList.toMutableList(),
                    paper.isSpecialPaper || paper.orientation == PaperOrientation.LandScape)
                return
            }

            // Frames are never centred here.
            if (lbxObject !is Frame)
            {
                val pos = lbxObject.posProperty.pos
                // Centring happens only when the object still sits at the margin origin and at
                // least one other object touches the print area, so an object the caller placed
                // elsewhere keeps its spot.
                if (isPositionAtStart(pos, paper.margin))
                {
                    val objList = objectManager.objectList.filter { o -> o != lbxObject
                            && (paper.printRectCorePixel.contains(o.objRect) || paper.printRectCorePixel.intersect(o.objRect)) }
                    if (objList.isNotEmpty())
                    {
                        centerizeObject(lbxObject, paper, isAddingDirectionHorizontal(paper))
                    }
                }
            }
            if(lbxObject is Poly)
                lbxObject.initialize()
        }

        private fun isPositionAtStart(pos: Rect, margin: PointF): Boolean {
            return abs(pos.left - Unit.CorePixel.convertFromPT(margin.x).toInt()) <= TextPositionInaccuracy && abs(pos.top - Unit.CorePixel.convertFromPT(margin.y).toInt()) <= TextPositionInaccuracy
        }

        private fun addContactObjWhenFixed(lbxObject: LbxObject, paper: Paper, objList: MutableList<LbxObject>, isHorizontal: Boolean) {
            // Drops the last entry of the copy, so whatever objectManager holds last is not
            // treated as an obstacle; an empty list throws IndexOutOfBoundsException.
            objList.removeAt(objList.size - 1)
            if (isHorizontal)
            {
                addContactWhenHorizontal(lbxObject, paper, objList)
            }
            else
            {
                addContactWhenVertical(lbxObject, paper, objList)
            }
        }

        /**
         * Packs the object left to right, row by row, starting at the print area's top-left
         * corner, against non-Frame objects that touch the print area.
         */
        private fun addContactWhenHorizontal(lbxObject: LbxObject, paper: Paper, objList: List<LbxObject>) {
            val rect = paper.printRectCorePixel
            // Obstacles are visited from the largest right edge down, with ties broken by the
            // larger bottom first.
            val result = objList.filter { o -> o !is Frame && rect.intersects(o.objRect.left, o.objRect.top, o.objRect.right, o.objRect.bottom) }
                .sortedWith{o3, o4 ->
                    if (o3.objRect.right == o4.objRect.right)
                        o4.objRect.bottom - o3.objRect.bottom
                    else
                        o4.objRect.right - o3.objRect.right
                }
            val width = lbxObject.objRect.width()
            val height = lbxObject.objRect.height()
            var point = Point(rect.left, rect.top)
            for (obj in result)
            {
                // Obstacles lying wholly above the current row are ignored.
                if (obj.objRect.bottom <= point.y)
                    continue
                // If the gap right of this obstacle is wider than the object, it goes just after
                // the obstacle on the current row; otherwise the row drops to the obstacle's
                // bottom. Example: print area 0..100 by 0..50, object 30x20, obstacles A (right
                // 80, bottom 20) then B (right 40, bottom 40): A leaves 20, so y becomes 20; B
                // leaves 60, so the point is (40, 20).
                if (rect.right - obj.objRect.right > width)
                {
                    point.set(obj.objRect.right, point.y)
                    break
                }
                else
                    point.set(point.x, obj.objRect.bottom)
            }
            // Falls back to centring when the object does not fit below the point, unless it is
            // taller than the print area and the point never moved, in which case it keeps the
            // top-left point. In the example, 50 - 20 = 30 is at least 20, so (40, 20) is used.
            if (rect.bottom - point.y < height && (height <= rect.height() || point.y != rect.top))
            {
                if (width > rect.width()) // when lbxObject width is too big to put just focus on put it inside the rectangle
                {
                    lbxObject.position = Point(rect.left, rect.top + (rect.height() - height) / 2)
                }
                else
                {
                    lbxObject.position = Point(rect.left + (rect.width() - width) / 2, rect.top + (rect.height() - height) / 2)
                }
            }
            else
            {
                lbxObject.position = point
            }
        }

        /**
         * Mirror of the horizontal packer: starts at the print area's top-right corner and steps
         * left past obstacles until one leaves enough room below it.
         */
        private fun addContactWhenVertical(lbxObject: LbxObject, paper: Paper, objList: List<LbxObject>) {
            val rect = paper.printRectCorePixel
            // Obstacles are visited from the largest bottom edge up, with ties broken by the
            // larger left edge first.
            val result = objList.filter { o -> o !is Frame && rect.intersects(o.objRect.left, o.objRect.top, o.objRect.right, o.objRect.bottom) }
                .sortedWith{o5, o6 ->
                    if (o5.objRect.bottom == o6.objRect.bottom)
                        o6.objRect.left - o5.objRect.left
                    else
                        o6.objRect.bottom - o5.objRect.bottom
                }
            val width = lbxObject.objRect.width()
            val height = lbxObject.objRect.height()
            var point = Point(rect.right, rect.top)
            for (obj in result)
            {
                // Obstacles lying entirely right of the current column are ignored.
                if (obj.objRect.left >= point.x)
                    continue
                // Enough room below this obstacle moves the point down to its bottom and stops;
                // otherwise the column shifts to the obstacle's left edge.
                if (rect.bottom - obj.objRect.bottom > height)
                {
                    point.set(point.x, obj.objRect.bottom)
                    break
                }
                else
                    point.set(obj.objRect.left, point.y)
            }
            // Centres the object when it does not fit left of the point, except when it is wider
            // than the print area and the point never moved.
            if (point.x - rect.left < width && (width <= rect.width() || point.x != rect.right))
            {
                if (height > rect.height()) // when lbxObject is too big to put up just focus on put it inside the rectangle
                    lbxObject.position = Point(rect.left + (rect.width() - width) / 2, rect.top)
                else
                    lbxObject.position = Point(rect.left + (rect.width() - width) / 2, rect.top + (rect.height() - height) / 2)
            }
            else
            {
                // The point marks the top-right corner of the free space, so the object's left
                // edge sits one width to its left.
                lbxObject.position = Point(point.x - width, point.y)
            }
        }

        /**
         * Centres along the adding direction only and keeps the other coordinate: horizontally on
         * half the paper length, vertically on half the paper width, both converted from points.
         * For a centre of 300 and a width of 100, the left edge becomes 250.
         */
        private fun centerizeObject(lbxObject: LbxObject, paper: Paper, isHorizontal: Boolean) {
            if (isHorizontal)
            {
                val xRangeCenter = Unit.CorePixel.convertFromPT(paper.paperLength / 2).toInt()
                val width = lbxObject.posProperty.pos.width()
                lbxObject.position = Point(xRangeCenter - width / 2, lbxObject.posProperty.pos.top)
            }
            else
            {
                val yRangeCenter = Unit.CorePixel.convertFromPT(paper.paperWidth/ 2).toInt()
                val height = lbxObject.posProperty.pos.height()
                lbxObject.position = Point(lbxObject.posProperty.pos.left, yRangeCenter - height / 2)
            }
        }

        /**
         * Special paper swaps the rule: there portrait adds horizontally, while normal paper adds
         * horizontally only in landscape.
         */
        private fun isAddingDirectionHorizontal(paper: Paper): Boolean {
            if(paper.isSpecialPaper)
                return paper.orientation == PaperOrientation.Portrait
            return paper.orientation == PaperOrientation.LandScape
        }

        private fun calculateFigureObjectInitialPosition(lbxObject: LbxObject, paper: Paper, objectManager: ObjectManager) {
            //move figure object to top left corner
            lbxObject.moveTo(Point(paper.printRectCorePixel.left, paper.printRectCorePixel.top))
            // The names are crossed: rectWidth starts as the print rect height and rectHeight as
            // its width, and only rectWidth ends up used, as the side of a square.
            var rectWidth = paper.printRect.height()
            val rectHeight = paper.printRect.width()
            // Auto-length landscape keeps the height, auto-length portrait takes the width, and
            // fixed length takes the smaller of the two. Example: a fixed print rect 200 wide and
            // 60 high gives a 60 by 60 square, while auto-length portrait with the same rect gives
            // 200 by 200.
            when (paper.autoLength)
            {
                true -> {
                    when (paper.orientation == PaperOrientation.LandScape)
                    {
                        true -> {}
                        false -> rectWidth = rectHeight
                    }
                }
                false -> when (rectWidth > rectHeight)
                {
                    true -> rectWidth = rectHeight
                    false -> {}
                }
            }
            lbxObject.size = RectF(0f, 0f, rectWidth, rectWidth)
            if (isAddingDirectionHorizontal(paper))
            {
                calculateFigureObjectInitialPositionHorizontal(lbxObject, paper, objectManager)
            }
            else
            {
                calculateFigureObjectInitialPositionVertical(lbxObject, paper, objectManager)
            }
        }

        private fun calculateFigureObjectInitialPositionHorizontal(lbxObject: LbxObject,
                                                                   paper: Paper,
                                                                   objectManager: ObjectManager) {
            // Each candidate's posProperty is refreshed before its right edge is compared; the
            // figure then goes one pixel right of the right-most candidate, at the print area's
            // top.
            val result = objectManager.objectList.filter {
                o -> o != lbxObject && (paper.printRectCorePixel.contains(o.objRect) || paper.printRectCorePixel.intersect(
                o.objRect))}
            if (result.isNotEmpty())
            {
                var obj = result.first()

                result.forEach {
                    it.updatePosProperty()
                    if (it.posProperty.pos.right > obj.posProperty.pos.right)
                        obj = it
                }

                val objPos = obj.posProperty.pos
                lbxObject.moveTo(Point(objPos.right + 1,
                    paper.printRectCorePixel.top))
            }
            // If that pushes the figure past the sheet's right edge, it restarts at the
            // margin-offset top-left corner.
            if (lbxObject.posProperty.pos.right > paper.sheetRect.right)
            {
                lbxObject.moveTo(Point(Unit.CorePixel.convertFromPT(paper.margin.x).toInt(), Unit.CorePixel.convertFromPT(paper.margin.y).toInt())) //move to sheet top left corner with margin offset
            }
        }

        private fun calculateFigureObjectInitialPositionVertical(lbxObject: LbxObject,
                                                                 paper: Paper,
                                                                 objectManager: ObjectManager) {
            // Same search as the horizontal case but on bottom edges, placing the figure one pixel
            // below the lowest candidate at the print area's left.
            val result = objectManager.objectList.filter {
                o -> o != lbxObject && (paper.printRectCorePixel.contains(o.objRect) || paper.printRectCorePixel.intersect(
                o.objRect))}

            if (result.isNotEmpty())
            {
                var obj = result.first()

                result.forEach {
                    it.updatePosProperty()
                    if (it.posProperty.pos.bottom > obj.posProperty.pos.bottom)
                        obj = it
                }

                val objPos = obj.posProperty.pos
                lbxObject.moveTo(Point(paper.printRectCorePixel.left,
                    objPos.bottom + 1))
            }
            // Overflowing the sheet's bottom sends the figure back to the margin-offset top-left
            // corner.
            if (lbxObject.posProperty.pos.bottom > paper.sheetRect.bottom)
            {
                lbxObject.moveTo(Point(Unit.CorePixel.convertFromPT(paper.margin.x).toInt(), Unit.CorePixel.convertFromPT(paper.margin.y).toInt())) //move to sheet top left corner with margin offset
            }
        }

        /**
         * Shifts objects that stick out before the start edge: in landscape those with a negative
         * left, in portrait those with a negative top, and other orientations change nothing. An
         * object with left -15 has moveTo called with (15, 0).
         */
        fun updateLayout(paper: Paper, objectManager: ObjectManager){
            when(paper.orientation)
            {
                PaperOrientation.LandScape -> {
                    /* move all objects which are outside of print rect */
                    val objs = objectManager.objectList.filter{o -> o.posProperty.pos.left < 0}
                    objs.forEach { obj -> obj.iPtObj.moveTo(-obj.posProperty.pos.left, 0) }
                }
                PaperOrientation.Portrait -> {
                    val objs = objectManager.objectList.filter{o -> o.posProperty.pos.top < 0}
                    objs.forEach { obj -> obj.iPtObj.moveTo(0, -(obj.posProperty.pos.top)) }
                }
                else -> {}
            }
        }

        fun updatePosProperty(objectManager: ObjectManager){
            // Calls updateProperties on every object, whereas the figure helpers refresh only
            // posProperty of the candidates they compare.
            objectManager.objectList.forEach{ obj -> obj.updateProperties() }
        }

        fun fitImageToPaper(paper: Paper, image: Image, objectManager: ObjectManager){
            // The untrimmed position is read before resizing, so the margin check below uses where
            // the image was.
            val imageRect = image.getUntrimmedPosition()
            // Auto-length paper scales to the print height in landscape and to the print width
            // otherwise; fixed paper scales to the height when the print rect is wider than it is
            // tall.
            when(paper.autoLength)
            {
                true -> setImageSize(image, paper, paper.orientation == PaperOrientation.LandScape)
                false -> setImageSize(image, paper, paper.printRect.width() > paper.printRect.height())
            }

            // Unlike isPositionAtStart, this check compares exactly, with no tolerance.
            if (imageRect.left == Unit.CorePixel.convertFromPT(paper.margin.x).toInt() && imageRect.top == Unit.CorePixel.convertFromPT(paper.margin.y).toInt())
            {
                val objList = objectManager.objectList.filter{o -> o != image
                        && (paper.printRectCorePixel.contains(o.objRect) || paper.printRectCorePixel.intersect(o.objRect))}
                if (objList.isNotEmpty())
                    centerizeObject(image, paper, isAddingDirectionHorizontal(paper))
            }
        }

        /**
         * Keeps the aspect ratio. Example: basing on a print height of 60 with a 120 by 40 image
         * gives a ratio of 1.5 and a 180 by 60 size; an image side of zero gives an infinite or
         * NaN ratio.
         */
        private fun setImageSize(image: Image, paper: Paper, isBasedHeight: Boolean)
        {
            image.moveTo(Point(image.getUntrimmedPosition().left, image.getUntrimmedPosition().top))
            val rectWidth: Float
            val rectHeight: Float
            if (isBasedHeight)
            {
                rectHeight = paper.printRect.height()
                val ratio = rectHeight / image.size.height()
                rectWidth = ratio * image.size.width()
            }
            else
            {
                rectWidth = paper.printRect.width()
                val ratio = rectWidth / image.size.width()
                rectHeight = ratio * image.size.height()
            }
            image.size = RectF(0f, 0f, rectWidth, rectHeight)
        }
    }
}

/*
 * Keeps a list of wrapper objects in step with the layout objects held by an ILbx, and routes
 * loading, creation, adding, moving, deletion and hit testing through both. initObjects rebuilds
 * the list from iLbx by class name. newObject builds a wrapper that add then inserts into iLbx and
 * the list, and hands to layoutMediator for placement. Contact fields are Text objects tagged with
 * an attributeId, and a contact photo is an Image named by CONTACT_IMAGE; the contact query and
 * update methods recognise them by those marks. Pointer positions are converted from device to
 * logical coordinates through the canvas before use.
 */
package com.obvovan.ptouch.lbxwrapper

import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect

import com.obvovan.pns.lbxcore.FontProperties
import com.obvovan.pns.lbxcore.IArrangeObj
import com.obvovan.pns.lbxcore.IBcdObj
import com.obvovan.pns.lbxcore.IBitmapObj
import com.obvovan.pns.lbxcore.ICableObj
import com.obvovan.pns.lbxcore.ICalendarObj
import com.obvovan.pns.lbxcore.IClipartObj
import com.obvovan.pns.lbxcore.IDateTimeObj
import com.obvovan.pns.lbxcore.IFrameObj
import com.obvovan.pns.lbxcore.IGrpObj
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IMontageObj
import com.obvovan.pns.lbxcore.IPictObj
import com.obvovan.pns.lbxcore.IPolyObj
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.IRectObj
import com.obvovan.pns.lbxcore.ISymbolObj
import com.obvovan.pns.lbxcore.ITableObj
import com.obvovan.pns.lbxcore.ITextObj

import java.io.RandomAccessFile

class ObjectManager(val layoutMediator: LayoutMediator, val iLbx: ILbx) : ObjectMediator {

    /**
     * Object name that marks an Image as the contact photo; the contact methods below test for it
     * instead of an attributeId.
     */
    private val CONTACT_IMAGE = "#Photo"

    /**
     * Upper bound for the font size of contact texts on non-auto sheets: a larger size is lowered
     * to it, and a smaller one is kept.
     */
    private val FIXED_DEFAULT_CONTACT_TEXT_SIZE = 16

    /**
     * getObjectAt maps a layout object back to its wrapper by comparing iPtObj with ==, so an
     * object missing from this list cannot be hit-tested.
     */
    var objectList = ArrayList<LbxObject>()

    /**
     * Called after move and moveDis, but not after the handle moves.
     */
    override fun onPropertyChanged() {
    }

    /**
     * Clears objectList and rebuilds it by matching each object's className against ObjectType
     * names; an object whose class name matches none stays in iLbx but gets no wrapper.
     */
    fun initObjects() {
        val objects = iLbx.getObjects()
        objectList.clear()
        for (obj in objects) {
            when (obj.className) {
                ObjectType.TEXT.objectName -> {
                    val text = Text(obj as ITextObj, iLbx)
                    // A text holding only whitespace, such as "  ", is removed from the layout
                    // itself, not only left out of the list.
                    if (text.text.trim().isEmpty()) {
                        iLbx.remove(text.iPtObj, true)
                    } else {
                        objectList.add(text)

                    }
                }
                ObjectType.BARCODE.objectName -> {
                    val barcode = Barcode(obj as IBcdObj, iLbx)
                    // Barcodes go through updatePosPropertyIfLowPrinterDpi before being listed; no
                    // other loaded type is adjusted here.
                    barcode.updatePosPropertyIfLowPrinterDpi()
                    objectList.add(barcode)
                }
                ObjectType.SYMBOL.objectName -> objectList.add(Symbol(obj as ISymbolObj, iLbx))
                ObjectType.IMAGE.objectName -> objectList.add(Image(obj as IBitmapObj, iLbx))
                ObjectType.DATETIME.objectName -> objectList.add(Datetime(obj as IDateTimeObj, iLbx))
                ObjectType.FRAME.objectName -> objectList.add(Frame(obj as IFrameObj, iLbx))
                ObjectType.POLY.objectName -> objectList.add(Poly(obj as IPolyObj, iLbx))
                ObjectType.RECT.objectName -> objectList.add(Rectangle(obj as IRectObj, iLbx))
                ObjectType.ARRANGETEXT.objectName -> objectList.add(
                        ArrangeText(
                                obj as IArrangeObj,
                                iLbx))
                ObjectType.CABLE.objectName -> objectList.add(Cable(obj as ICableObj, iLbx))
                ObjectType.CALENDAR.objectName -> objectList.add(Calendar(obj as ICalendarObj, iLbx))
                ObjectType.CLIPART.objectName -> objectList.add(ClipArt(obj as IClipartObj, iLbx))
                ObjectType.MONTAGE.objectName -> objectList.add(Montage(obj as IMontageObj, iLbx))
                ObjectType.PICT.objectName -> objectList.add(Pict(obj as IPictObj, iLbx))
                ObjectType.TABLE.objectName -> objectList.add(Table(obj as ITableObj, iLbx))
                ObjectType.GROUP.objectName -> objectList.add(Group(obj as IGrpObj, iLbx))
            }
        }
    }

    /**
     * Only eight types produce a wrapper, and any other ObjectType gives null. The result is not
     * put into objectList; add does that.
     */
    fun newObject(type: ObjectType): LbxObject? {
        return when (type) {
            ObjectType.TEXT -> createText()
            ObjectType.SYMBOL -> createSymbol()
            ObjectType.DATETIME -> createDatetime()
            ObjectType.RECT -> createRect()
            ObjectType.POLY -> createPoly()
            ObjectType.FRAME -> createFrame()
            ObjectType.BARCODE -> createBarcode()
            ObjectType.IMAGE -> createImage()
            else -> null
        }
    }

    /**
     * Text gets init option TEXT1 before insertion. A Frame is inserted with the first existing
     * object as the last argument, which is null on an empty layout. Every other type runs
     * updateProperties twice, once in its branch and once after. Images are the only objects not
     * given to putAddingPosition.
     */
    fun add(obj: LbxObject) {
        if (obj is Text) {
            obj.iTextObj.setInitOption(ITextObj.TextInsOption.TEXT1, false)
            iLbx.add(obj.iPtObj, true, false, null)
        } else if (obj is Frame) {
            val objects = iLbx.getObjects()
            iLbx.add(obj.iPtObj, true, false, objects.firstOrNull())
        } else {
            iLbx.add(obj.iPtObj, true, false, null)
            obj.updateProperties()
        }
        obj.updateProperties()
        objectList.add(obj)
        if (obj !is Image)  layoutMediator.putAddingPosition(obj)
    }

    /**
     * Creates one object per key: a Text for each non-image id, and an Image loaded from the file
     * path stored under the image id. Returns the last element of objectList, which is the object
     * made for the last key in HashMap iteration order; with an empty map it returns the list's
     * previous last element, or throws if the list is empty.
     */
    fun newContactObject(contactData: HashMap<AttributeId, String>): LbxObject {
        for (id in contactData.keys) {
            if (id != ContactType.Image.attributeId) {
                val rect = iLbx.getInitialObjectPosition(IPtObj.ObjectType.TEXT)
                val obj = iLbx.createObject(IPtObj.ObjectType.TEXT, rect)
                val textObj = obj as ITextObj
                // Auto sheets use TEXT1 and fixed sheets use TEXT2.
                textObj.setInitOption(
                    if (iLbx.layoutSheet.isAuto)
                        ITextObj.TextInsOption.TEXT1
                    else
                        ITextObj.TextInsOption.TEXT2,
                    false
                )
                iLbx.add(textObj, true, false, null)
                val text = Text(obj, iLbx)
                // Text runs vertically on portrait sheets.
                text.isVertical = iLbx.layoutSheet.isPortrait
                text.text = contactData[id]!!
                if (!iLbx.layoutSheet.isAuto &&
                        text.fontSize > FIXED_DEFAULT_CONTACT_TEXT_SIZE) {
                    text.fontSize = FIXED_DEFAULT_CONTACT_TEXT_SIZE
                }
                // Each of the eight named contact ids is copied unchanged into the text's
                // attributeId.
                when (id) {
                    ContactType.Name.attributeId -> text.attributeId =
                            ContactType.Name.attributeId
                    ContactType.Company.attributeId -> text.attributeId =
                            ContactType.Company.attributeId
                    ContactType.Title.attributeId -> text.attributeId =
                            ContactType.Title.attributeId
                    ContactType.PostCode.attributeId -> text.attributeId =
                            ContactType.PostCode.attributeId
                    ContactType.Postal.attributeId -> text.attributeId =
                            ContactType.Postal.attributeId
                    ContactType.Phone.attributeId -> text.attributeId =
                            ContactType.Phone.attributeId
                    ContactType.Fax.attributeId -> text.attributeId =
                            ContactType.Fax.attributeId
                    ContactType.Mail.attributeId -> text.attributeId =
                            ContactType.Mail.attributeId
                    else -> text.attributeId = ContactType.Image.attributeId
                }
                text.iTextObj.setFontEffect(FontProperties.FontEffect.NO_EFFECT)
                text.control = TextControl.AUTOLEN
                // Runs after all the setters above, so the final text, size, effect and control
                // are what it sees.
                text.updateProperties()
                objectList.add(text)
                // Receives the text just appended, which is the list's last element.
                layoutMediator.putAddingPosition(objectList[objectList.size - 1])
            } else {
                // The photo object is created with a null rect and added to iLbx before its
                // wrapper is built.
                val obj = iLbx.createObject(IPtObj.ObjectType.BITMAP, null)
                iLbx.add(obj, true, false, null)
                val image = Image(obj as IBitmapObj, iLbx)
                image.attributeId = ContactType.Image.attributeId
                image.objectName = CONTACT_IMAGE
                val imagePath = contactData[id]
                // The buffer is sized from file.length() converted with toInt, so the whole file
                // is taken into one array.
                val file = RandomAccessFile(imagePath, "r")
                val buf = ByteArray(file.length().toInt())
                file.read(buf as ByteArray)
                image.bitmapData = buf
                image.imageName = imagePath!!
                image.changeImage = true

                objectList.add(image)
                layoutMediator.putAddingPosition(objectList[objectList.size - 1])
            }
        }
        return objectList[objectList.size - 1]
    }

    /**
     * Only Text objects are checked, and the loop stops at the first one with numbering enabled;
     * an empty list gives false.
     */
    fun hasNumberingObject(): Boolean {
        for (obj in objectList) {
            if (obj is Text && obj.isNumberingEnabled()) return true
        }
        return false
    }


    /**
     * Because && binds tighter than ||, this is two separate tests: a Text whose attributeId
     * matches some ContactType and is not NONE, or any Image named CONTACT_IMAGE. The Image test
     * does not depend on type, so a photo returns true on the first iteration.
     */
    fun isContactObject(lbxObject: LbxObject) : Boolean {
        for (type in ContactType.values()) {

            if (lbxObject.attributeId == type.attributeId && lbxObject is Text &&
                    lbxObject.attributeId != AttributeId.NONE ||
                    lbxObject is Image && lbxObject.objectName == CONTACT_IMAGE) {
                return true
            }
        }

        return false
    }

    /**
     * Same test as isContactObject applied to every object, returning at the first match.
     */
    fun hasContactObject(): Boolean {
        for (obj in objectList) {
            for (type in ContactType.values()) {
                if (obj.attributeId == type.attributeId && obj is Text
                        && obj.attributeId != AttributeId.NONE) {
                    return true
                } else if (obj is Image && obj.objectName == CONTACT_IMAGE) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The break makes each object add at most one entry, in list order. The attributeId test here
     * does not require a Text, so any object with a matching non-NONE id is listed as that type. A
     * photo Image that fails that test is listed as ContactType.Image.
     */
    fun getContactList(): ArrayList<ContactType> {
        val contactList = ArrayList<ContactType>()
        for (obj in objectList) {
            for (type in ContactType.values()) {
                if (obj.attributeId == type.attributeId && obj.attributeId != AttributeId.NONE) {
                    contactList.add(type)
                    break
                } else if (obj is Image && obj.objectName == CONTACT_IMAGE) {
                    contactList.add(ContactType.Image)
                    break
                }
            }
        }
        return contactList
    }

    /**
     * Images minus the contact photo; for example, three Images with one named CONTACT_IMAGE give
     * 2.
     */
    fun getImageCount(): Int {
        var count = objectList.filterIsInstance<Image>().size
        count -= objectList.filter { it is Image && it.objectName == CONTACT_IMAGE }.size
        return count
    }

    /**
     * All Texts minus objects tagged with a non-NONE contact attributeId; for example, five Texts
     * with two tagged give 3.
     */
    fun getTextCount(): Int {
        var count = 0
        for (obj in objectList) {
            for (type in ContactType.values()) {
                if (obj.attributeId == type.attributeId &&
                        obj.attributeId != AttributeId.NONE) {
                    count++
                    break
                }
            }
        }

        return objectList.filterIsInstance<Text>().size - count
    }

    /**
     * Counts tagged contact objects plus the photo Image, each object at most once because of the
     * break.
     */
    fun getContactDataCount(): Int {
        var count = 0
        for (obj in objectList) {
            for (type in ContactType.values()) {
                if (obj.attributeId == type.attributeId
                        && obj.attributeId != AttributeId.NONE ||
                        obj is Image && obj.objectName == CONTACT_IMAGE) {
                    count++
                    break
                }
            }
        }
        return count
    }

    /**
     * An object matched by attributeId is cast to Text, so only Texts may carry a non-NONE contact
     * id. The photo is stored under its own attributeId, with its path as the value.
     */
    fun getContactData(): HashMap<AttributeId, String> {
        val contactData = HashMap<AttributeId, String>()
        for (obj in objectList) {
            for (type in ContactType.values()) {
                if (obj.attributeId == type.attributeId && obj.attributeId != AttributeId.NONE) {

                    contactData[obj.attributeId] = (obj as Text).text
                    break
                } else if (obj is Image && obj.objectName == CONTACT_IMAGE) {
                    contactData[obj.attributeId] = obj.imageName
                    break
                }
            }
        }
        return contactData
    }

    /**
     * First updates or creates an object for each id in contactData. Then it deletes objects whose
     * id appears only in contactTmpData; the photo is matched when id is AttributeId.NONE.
     */
    fun changeNewContact(
            contactData: HashMap<AttributeId, String>,
            contactTmpData: HashMap<AttributeId, String>
    ) {

        for (id in contactData.keys) {
            changeNewContactData(contactData, id)
        }

        for (id in contactTmpData.keys) {
            if (!contactData.containsKey(id)) {
                for (obj in objectList) {
                    if ((obj.attributeId == id && obj is Text
                                    && obj.attributeId != AttributeId.NONE)
                            || obj is Image && obj.objectName == CONTACT_IMAGE &&
                            id == AttributeId.NONE
                    ) {
                        // The break is required: deleteObject removes from objectList while it is
                        // being iterated, and continuing the for loop would throw
                        // ConcurrentModificationException. As a result, at most one object is
                        // deleted per id.
                        deleteObject(obj)
                        break
                    }
                }
            }
        }

    }

    /**
     * Rewrites every Text tagged with contactId, or the photo Image when contactId is NONE. If
     * nothing matched, a new object is created for that id alone.
     */
    private fun changeNewContactData(
        contactData: HashMap<AttributeId, String>,
        contactId: AttributeId
    ) {
        var isChanged = false
        for (obj in objectList) {
            //change property
            if (obj is Text && obj.attributeId == contactId &&
                obj.attributeId != AttributeId.NONE) {
                val text = contactData[obj.attributeId]
                obj.text = text!!
                isChanged = true
            } else if (obj is Image && obj.objectName == CONTACT_IMAGE && contactId == AttributeId.NONE) {
                // The path is looked up with the image's own attributeId, not with contactId.
                val imagePath = contactData[obj.attributeId]

                val file = RandomAccessFile(imagePath, "r")
                val fileSize = file.length()
                val buf = ByteArray(fileSize.toInt())
                file.read(buf as ByteArray)
                obj.imageName = imagePath!!
                obj.bitmapData = buf
                obj.changeImage = true

                // GetSize
                val bfOption = BitmapFactory.Options()
                // With inJustDecodeBounds set, decodeByteArray only fills outWidth and outHeight
                // and allocates no pixels. The trim rect covers the whole image, so a 640x480 file
                // gives Rect(0, 0, 640, 480); if decoding fails, both values are -1.
                bfOption.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(buf, 0, buf.size, bfOption)
                val width: Int = bfOption.outWidth
                val height: Int = bfOption.outHeight
                obj.isTrimming = true
                obj.trimmingRect = Rect(0, 0, width, height)
                isChanged = true
            }
        }
        if (!isChanged) {
            val contactNodeData = HashMap<AttributeId, String>()
            // A single-entry map makes newContactObject build just this one object.
            contactNodeData[contactId] = contactData[contactId]!!
            newContactObject(contactNodeData)
        }
    }

    private fun createText(): Text {
        // Only Text asks iLbx for an initial position; rect and poly pass a fixed rect, and the
        // other types pass null.
        val rect = iLbx.getInitialObjectPosition(IPtObj.ObjectType.TEXT)
        val obj = iLbx.createObject(IPtObj.ObjectType.TEXT, rect)
        return Text(obj as ITextObj, iLbx)
    }

    private fun createSymbol(): Symbol {
        val obj = iLbx.createObject(IPtObj.ObjectType.SYMBOL, null)
        return Symbol(obj as ISymbolObj, iLbx)
    }

    private fun createDatetime(): Datetime {
        val obj = iLbx.createObject(IPtObj.ObjectType.DATE_TIME, null)
        return Datetime(obj as IDateTimeObj, iLbx)
    }

    private fun createRect(): Rectangle {
        // A rect with zero width and height, placed at (1, 1).
        val rect = Rect(1, 1, 1, 1)
        val obj = iLbx.createObject(IPtObj.ObjectType.RECT, rect)
        return Rectangle(obj as IRectObj, iLbx)
    }

    private fun createPoly(): Poly {
        val rect = Rect(1, 1, 1, 1)
        val obj = iLbx.createObject(IPtObj.ObjectType.POLY, rect)
        return Poly(obj as IPolyObj, iLbx)
    }

    private fun createFrame(): Frame {
        val obj = iLbx.createObject(IPtObj.ObjectType.FRAME, null)
        return Frame(obj as IFrameObj, iLbx)
    }

    private fun createBarcode(): Barcode {
        val obj = iLbx.createObject(IPtObj.ObjectType.BARCODE, null)
        return Barcode(obj as IBcdObj, iLbx)
    }

    private fun createImage(): Image {
        val obj = iLbx.createObject(IPtObj.ObjectType.BITMAP, null)
        return Image(obj as IBitmapObj, iLbx)
    }

    fun move(lbxObject: LbxObject, point: Point, lbxCanvas: LbxCanvas) {
        // Copied so that the in-place conversion leaves the caller's point unchanged.
        val dp = Point(point.x, point.y)
        // converted in place from device to logical coordinates
        lbxCanvas.iPtCanvas.dPtoLP(dp)
        lbxObject.moveTo(dp)
        iLbx.setModifiedFlag(true)
        onPropertyChanged()
    }

    fun moveDis(lbxObject: LbxObject, dis: Point) {
        // No device-to-logical conversion is done here, unlike in move.
        lbxObject.moveByDistance(dis)
        iLbx.setModifiedFlag(true)
        onPropertyChanged()
    }

    /**
     * Unlike move and moveDis, both handle moves refresh the wrapper with updateProperties and do
     * not call onPropertyChanged.
     */
    fun moveHandleToDis(
            lbxObject: LbxObject,
            canvas: LbxCanvas,
            dragPoint: LbxObject.DragPoint,
            dis: Point
    ) {
        iLbx.setModifiedFlag(true)
        lbxObject.moveHandleToDis(canvas, dragPoint, dis)
        lbxObject.updateProperties()
    }

    fun moveHandleTo(
            lbxObject: LbxObject,
            canvas: LbxCanvas,
            dragPoint: LbxObject.DragPoint,
            point: Point
    ) {
        iLbx.setModifiedFlag(true)
        lbxObject.moveHandleTo(canvas, dragPoint, point)
        lbxObject.updateProperties()
    }

    /**
     * Removes the object from both iLbx and objectList; an object not in the list is only removed
     * from iLbx.
     */
    fun deleteObject(lbxObject: LbxObject) {
        iLbx.remove(lbxObject.iPtObj, true)
        objectList.remove(lbxObject)
    }

    fun getObjectAt(point: Point, lbxCanvas: LbxCanvas): LbxObject? {
        val dp = Point(point.x, point.y)
        // converted in place from device to logical coordinates
        lbxCanvas.iPtCanvas.dPtoLP(dp)
        // Returns null when iLbx finds nothing at the point, and also when the found object has no
        // wrapper in objectList.
        val obj = iLbx.objectAt(dp, null) ?: return null
        return objectList.firstOrNull { it.iPtObj == obj }
    }

    fun getSelectedObjRect(obj: LbxObject, lbxCanvas: LbxCanvas): Rect {
        // Copies objRect before the in-place logical-to-device conversion, so the wrapper's own
        // rect stays in logical units.
        val rect = Rect(obj.objRect)
        lbxCanvas.iPtCanvas.lPtoDP(rect)
        return rect
    }

    /**
     * Builds the union of all position rects, or null for an empty list. For example, (0,0,10,10)
     * and (5,-2,20,8) give (0,-2,20,10); starting from the first object's rect leaves that
     * object's own comparison with no effect.
     */
    fun getObjectsRect(): Rect? {
        if (objectList.isEmpty()) return null
        val rect = Rect(objectList[0].getPositionRect())
        for (obj in objectList) {
            val positionRect = obj.getPositionRect()
            if (rect.left > positionRect.left) rect.left = positionRect.left
            if (rect.right < positionRect.right) rect.right = positionRect.right
            if (rect.top > positionRect.top) rect.top = positionRect.top
            if (rect.bottom < positionRect.bottom) rect.bottom = positionRect.bottom
        }
        return rect
    }

    fun fitImageToPaper(image: Image) {
        // Delegates the fitting to layoutMediator.
        layoutMediator.fitImageToPaper(image)
    }

}

/*
 * Exposes a date/time label object from the lbxcore layer as Kotlin properties with range checks.
 * The class keeps three mutable property buffers (date/time, text and font), and init fills them
 * from the wrapped object. Each setter edits one buffer and then writes the whole buffer back with
 * setProperties or setFontProperties, so the buffers must hold current values before any setter
 * runs. Font and text attributes are forwarded to two delegates that are handed the same font and
 * text buffers, so their writes and this class's color writes all land in shared state. The nested
 * Property and TextProperty classes snapshot the getters so callers can detect changes with
 * hasChanged.
 */
package com.obvovan.ptouch.lbxwrapper

import android.util.Log
import com.obvovan.pns.lbxcore.DateTimeProperties
import com.obvovan.pns.lbxcore.FontProperties
import com.obvovan.pns.lbxcore.IDateTimeObj
import com.obvovan.pns.lbxcore.ILbx
import com.obvovan.pns.lbxcore.IPtObj
import com.obvovan.pns.lbxcore.TextProperties

/**
 * Wrapper class for IDateTimeObj
 */
class Datetime(
        val iDateTimeObj: IDateTimeObj,
        iLbx: ILbx,
        val fontProperty: FontProperties = FontProperties(),
        val textProperty: TextProperties = TextProperties()
) : LbxObject(iDateTimeObj as IPtObj, iLbx), ModifiableFontPropertyInterface, ModifiableTextPropertyInterface {
    /**
     * The font delegate receives the same fontProperty instance that init fills and that the color
     * setter writes, so both paths work on one buffer.
     */
    private val fontDelegate = ModifiableFontObject(iDateTimeObj as IPtObj, fontProperty, iLbx)
    /**
     * The text delegate gets both textProperty and fontProperty, the same instances that init and
     * updateProperties reload.
     */
    private val textDelegate = ModifiableTextObject(iDateTimeObj as IPtObj, textProperty, fontProperty, iLbx)

    /**
     * Tag for every Log.e call made when a setter rejects a value below.
     */
    private val TAG = "Datetime"
    /**
     * Inclusive bounds for forwardPeriod: 99 and -99 are accepted, while 100 or -100 are logged
     * and dropped.
     */
    private val MAX_ADD_VALUE = 99
    private val MIN_ADD_VALUE = -99
    /**
     * Holds the format id, the mode flags, the offset and the date and time fields. Every
     * date/time setter changes one field here and then sends the whole object, so the other fields
     * go out with whatever was last read or written. It must stay declared above init, because
     * Kotlin runs initializers and init blocks in source order and init reads into it.
     */
    internal val dateTimeProperty = DateTimeProperties()

    init {
        // Loads the wrapped object's current state into the three buffers, so getters are correct
        // and setters don't write back default values.
        iDateTimeObj.getProperties(dateTimeProperty)
        iDateTimeObj.getTextProperties(textProperty)
        iDateTimeObj.getFontProperties(fontProperty)
    }

    override internal fun updateProperties() {
        // The base refresh runs first. Then the three buffers are reread so that later setters
        // don't send stale values.
        super.updateProperties()

        iDateTimeObj.getProperties(dateTimeProperty)
        iDateTimeObj.getTextProperties(textProperty)
        iDateTimeObj.getFontProperties(fontProperty)
    }

    /**
     * Data class of Datetime properties
     */
    data class Property(val datetime: Datetime) {
        /// Date format. This value type is [DateFormat]
        val dateFormat = datetime.dateFormat
        /// Time format. This value type is [TimeFormat]
        val timeFormat = datetime.timeFormat
        /// Auto mode.
        val isAuto = datetime.isAuto
        /// Date or Time mode
        val dateOrTime = datetime.dateOrTime
        /// Forward mode.
        val isForward = datetime.isForward
        /// Value for adjustment of date/time. This value is [DateUnit]
        val forwardUnit = datetime.forwardUnit
        /// Value for adjustment of date/time. This value is [-99..99]
        val forwardPeriod = datetime.forwardPeriod
        /// Year.
        val year = datetime.year
        /// Month.[1..12]
        val month = datetime.month
        /// Day.[1..31]
        val day = datetime.day
        /// Hour.[0..23]
        val hour = datetime.hour
        /// Minute.[0..59]
        val minute = datetime.minute

        /**
         * Compares this snapshot with an older one. The format is compared through the mapping
         * that matches the mode: only dateFormat when dateOrTime is true, otherwise only
         * timeFormat. A mode switch itself is caught by the dateOrTime comparison. Example: in
         * date mode, an old Y4M2D2_Slash and a new D2M2Y4_Dot give true. Two different ids that
         * both map to UnSupport compare equal here.
         */
        fun hasChanged(oldProperty: Datetime.Property): Boolean {
            if (this.dateOrTime) {
                return oldProperty.dateFormat != this@Property.dateFormat ||
                        oldProperty.isAuto != this@Property.isAuto ||
                        oldProperty.dateOrTime != this@Property.dateOrTime ||
                        oldProperty.isForward != this@Property.isForward ||
                        oldProperty.forwardUnit != this@Property.forwardUnit ||
                        oldProperty.forwardPeriod != this@Property.forwardPeriod ||
                        oldProperty.year != this@Property.year ||
                        oldProperty.month != this@Property.month ||
                        oldProperty.day != this@Property.day ||
                        oldProperty.hour != this@Property.hour ||
                        oldProperty.minute != this@Property.minute
            } else {
                return oldProperty.timeFormat != this@Property.timeFormat ||
                        oldProperty.isAuto != this@Property.isAuto ||
                        oldProperty.dateOrTime != this@Property.dateOrTime ||
                        oldProperty.isForward != this@Property.isForward ||
                        oldProperty.forwardUnit != this@Property.forwardUnit ||
                        oldProperty.forwardPeriod != this@Property.forwardPeriod ||
                        oldProperty.year != this@Property.year ||
                        oldProperty.month != this@Property.month ||
                        oldProperty.day != this@Property.day ||
                        oldProperty.hour != this@Property.hour ||
                        oldProperty.minute != this@Property.minute
            }
        }
    }

    /**
     * Data class of Text styles
     */
    data class TextProperty(val datetime: Datetime) {
        /// font name
        val fontName = datetime.fontName
        /// Bold
        val isBold = datetime.isBold
        /// Italic
        val isItalic = datetime.isItalic
        /// Font size
        val fontSize = datetime.fontSize
        /// printing orientation
        val isVertical = datetime.isVertical
        /// Vertical alignment
        val verticalAlign = datetime.verticalAlign
        /// Horizontal alignment
        val horizontalAlign = datetime.horizontalAlign
        /// Space between characters
        val charSpace = datetime.charSpace
        /// Space between lines
        val lineSpace = datetime.lineSpace
        /// Enable/Disable text automatic scaling
        val control = datetime.control
        /// Color of the text
        val color = datetime.color
        /// Black and White reversal
        val blackWhiteReversal = datetime.blackWhiteReversal

        /**
         * Returns true if any of the twelve snapshotted text or font fields differ. For example, a
         * change in fontSize alone gives true, and identical snapshots give false.
         */
        fun hasChanged(oldProperty: Datetime.TextProperty): Boolean {
            return oldProperty.fontName != this@TextProperty.fontName ||
                    oldProperty.isBold != this@TextProperty.isBold ||
                    oldProperty.isItalic != this@TextProperty.isItalic ||
                    oldProperty.fontSize != this@TextProperty.fontSize ||
                    oldProperty.isVertical != this@TextProperty.isVertical ||
                    oldProperty.verticalAlign != this@TextProperty.verticalAlign ||
                    oldProperty.horizontalAlign != this@TextProperty.horizontalAlign ||
                    oldProperty.charSpace != this@TextProperty.charSpace ||
                    oldProperty.lineSpace != this@TextProperty.lineSpace ||
                    oldProperty.control != this@TextProperty.control ||
                    oldProperty.color != this@TextProperty.color ||
                    oldProperty.blackWhiteReversal != this@TextProperty.blackWhiteReversal
        }
    }

    /// Date format. If you set the invalid format, The format does not change.
    var dateFormat: DateFormat
        get() {
            // Translates the raw numeric id by comparing it with each supported DateFormat's
            // formatId. The timeFormat getter reads the same format field, so one stored id is
            // interpreted by both mappings.
            when (dateTimeProperty.format) {
                DateFormat.Y4M1D1Jp.formatId -> return DateFormat.Y4M1D1Jp
                DateFormat.Y2M1D1Jp.formatId -> return DateFormat.Y2M1D1Jp
                DateFormat.Y4M1D1AdJp.formatId -> return DateFormat.Y4M1D1AdJp
                DateFormat.Y4M1D1KanJiJp.formatId -> return DateFormat.Y4M1D1KanJiJp
                DateFormat.Y2M1D1KanJiJp.formatId -> return DateFormat.Y2M1D1KanJiJp
                DateFormat.W2M1D1Jp.formatId -> return DateFormat.W2M1D1Jp
                DateFormat.Y4M2D2_Slash.formatId -> return DateFormat.Y4M2D2_Slash
                DateFormat.Y2M2D2_Slash.formatId -> return DateFormat.Y2M2D2_Slash
                DateFormat.Y4M2D2_Hyphen.formatId -> return DateFormat.Y4M2D2_Hyphen
                DateFormat.Y2M2D2_Hyphen.formatId -> return DateFormat.Y2M2D2_Hyphen
                DateFormat.Y4M1D1_Dot.formatId -> return DateFormat.Y4M1D1_Dot
                DateFormat.Y2M1D1_Dot.formatId -> return DateFormat.Y2M1D1_Dot
                DateFormat.M1D1Y4_Slash.formatId -> return DateFormat.M1D1Y4_Slash
                DateFormat.M1D1Y2_Slash.formatId -> return DateFormat.M1D1Y2_Slash
                DateFormat.M2D2Y2_Slash.formatId -> return DateFormat.M2D2Y2_Slash
                DateFormat.M3D1Y4.formatId -> return DateFormat.M3D1Y4
                DateFormat.M4D2Y4.formatId -> return DateFormat.M4D2Y4
                DateFormat.D2M4Y2.formatId -> return DateFormat.D2M4Y2
                DateFormat.D2M3Y2.formatId -> return DateFormat.D2M3Y2
                DateFormat.D2M2Y4_Slash.formatId -> return DateFormat.D2M2Y4_Slash
                DateFormat.D2M2Y2_Slash.formatId -> return DateFormat.D2M2Y2_Slash
                DateFormat.D2M2Y4_Hyphen.formatId -> return DateFormat.D2M2Y4_Hyphen
                DateFormat.D2M2Y2_Hyphen.formatId -> return DateFormat.D2M2Y2_Hyphen
                DateFormat.D2M2Y4_Dot.formatId -> return DateFormat.D2M2Y4_Dot
                DateFormat.D2M2Y2_Dot.formatId -> return DateFormat.D2M2Y2_Dot
                DateFormat.Y4M1Jp.formatId -> return DateFormat.Y4M1Jp
                DateFormat.Y2M1Jp.formatId -> return DateFormat.Y2M1Jp
                DateFormat.Y4M1_Dot.formatId -> return DateFormat.Y4M1_Dot
                DateFormat.Y2M1_Dot.formatId -> return DateFormat.Y2M1_Dot
            }
            // An id that matches none of the listed date formats yields UnSupport instead of
            // failing.
            return DateFormat.UnSupport
        }
        set(value) {
            // UnSupport is refused before the buffer is touched, so neither the buffer nor the
            // wrapped object changes.
            if (value === DateFormat.UnSupport) {
                Log.e(TAG, "TimeFormat did NOT update because of unsupported value")
                return
            }
            // Only the id is written and dateOrTime is left as it is. A date format set while in
            // time mode is therefore read through the timeFormat mapping until the mode flag
            // changes.
            dateTimeProperty.format = value.formatId
            iDateTimeObj.setProperties(dateTimeProperty)
        }

    /// Time format. If you set the invalid format, The format does not change.
    var timeFormat: TimeFormat
        get() {
            // Uses the same lookup as dateFormat, over the ten TimeFormat ids. An id that matches
            // none of them falls through to UnSupport.
            when (dateTimeProperty.format) {
                TimeFormat.N1h1m1Jp.formatId -> return TimeFormat.N1h1m1Jp
                TimeFormat.H1m1Jp.formatId -> return TimeFormat.H1m1Jp
                TimeFormat.hh_mm_a.formatId -> return TimeFormat.hh_mm_a
                TimeFormat.HH_mm.formatId -> return TimeFormat.HH_mm
                TimeFormat.hh_mm.formatId -> return TimeFormat.hh_mm
                TimeFormat.N1h2Jp.formatId -> return TimeFormat.N1h2Jp
                TimeFormat.H2Jp.formatId -> return TimeFormat.H2Jp
                TimeFormat.a_hh.formatId -> return TimeFormat.a_hh
                TimeFormat.hh_a.formatId -> return TimeFormat.hh_a
                TimeFormat.HH.formatId -> return TimeFormat.HH
            }
            return TimeFormat.UnSupport
        }
        set(value) {
            // Uses the same guard as the date setter: UnSupport leaves the stored id and the
            // wrapped object untouched.
            if (value === TimeFormat.UnSupport) {
                Log.e(TAG, "TimeFormat did NOT update because of unsupported value")
                return
            }
            // Writes into the same format field as the dateFormat setter, replacing any date
            // format id stored there.
            dateTimeProperty.format = value.formatId
            iDateTimeObj.setProperties(dateTimeProperty)
        }

    /// Auto mode. If this value is true, values of properties of this object are updated to current date and time automatically.
    var isAuto: Boolean
        get() {
            // Reads the buffer, not the wrapped object, so the value reflects the last init,
            // updateProperties or setter call.
            return dateTimeProperty.printCurrentDateTime
        }
        set(value) {
            // Boolean flags are not validated; the value is stored and the whole buffer is pushed
            // at once.
            dateTimeProperty.printCurrentDateTime = value

            iDateTimeObj.setProperties(dateTimeProperty)
        }

    /// Date or Time mode. If this value is true, this object sets the date. Otherwise sets the time.
    var dateOrTime: Boolean
        get() {
            return dateTimeProperty.dateOrTime
        }

        set(value) {
            // Changing the mode doesn't change the stored format id. Afterwards, isSupportedFormat
            // and hasChanged read that same id through the other mapping.
            dateTimeProperty.dateOrTime = value

            iDateTimeObj.setProperties(dateTimeProperty)
        }

    /// Forward mode.  If you use this option, you can adjust a previous or future date and time.
    var isForward: Boolean
        get() {
            return dateTimeProperty.forward
        }

        set(value) {
            // Sets the forward flag only. Unit and period are stored separately, so enabling it
            // uses whatever unit and period the buffer already holds.
            dateTimeProperty.forward = value

            iDateTimeObj.setProperties(dateTimeProperty)
        }

    /// Value for adjustment of date/time. This value is [DateUnit].
    var forwardUnit: DateUnit
        get() {
            // The unit is stored as a DateUnit ordinal and is mapped back by comparing it with
            // each constant's ordinal. Reordering the DateUnit constants would change what stored
            // values mean.
            when (dateTimeProperty.forwardUnit) {
                DateUnit.Minutes.ordinal -> return DateUnit.Minutes
                DateUnit.Hours.ordinal -> return DateUnit.Hours
                DateUnit.Days.ordinal -> return DateUnit.Days
                DateUnit.Weeks.ordinal -> return DateUnit.Weeks
                DateUnit.Months.ordinal -> return DateUnit.Months
                DateUnit.Years.ordinal -> return DateUnit.Years
            }
            // A stored number that matches no ordinal reads as Days, but the buffer itself is not
            // corrected.
            return DateUnit.Days // default value
        }

        set(value) {
            // Stored as the ordinal of the chosen constant.
            dateTimeProperty.forwardUnit = value.ordinal
            iDateTimeObj.setProperties(dateTimeProperty)
        }

    /// Value for adjustment of date/time. This value is [-99..99].
    var forwardPeriod: Int
        get() {
            return dateTimeProperty.forwardPeriod
        }

        set(value) {
            // The check is inclusive. For example, 99 is stored, while 100 is logged and ignored,
            // and the previous period stays in place.
            if (MIN_ADD_VALUE <= value && value <= MAX_ADD_VALUE) {
                dateTimeProperty.forwardPeriod = value
                iDateTimeObj.setProperties(dateTimeProperty)
            } else {
                Log.e(TAG, "forwardPeriod did NOT update because of invalid value")
            }
        }

    /// Year. Negative values are rejected.
    var year: Int
        get() {
            return dateTimeProperty.year
        }

        set(value) {
            // Only a lower bound is checked, so 0 and any positive year are stored.
            if (value >= 0) {
                dateTimeProperty.year = value
                iDateTimeObj.setProperties(dateTimeProperty)
            } else {
                Log.e(TAG, "Year did NOT update because of invalid value")
            }
        }

    /// Month. This value is [1..12].
    var month: Int
        get() {
            return dateTimeProperty.month
        }

        set(value) {
            // Accepts 1 through 12. Values such as 0 or 13 are logged and leave the month
            // unchanged.
            if (1 <= value && value <= 12) {
                dateTimeProperty.month = value
                iDateTimeObj.setProperties(dateTimeProperty)
            } else {
                Log.e(TAG, "Month did NOT update because of invalid value")
            }
        }

    /// Day. This value is [1..31].
    var day: Int
        get() {
            return dateTimeProperty.day
        }

        set(value) {
            // The day is not checked against the month or year, so 31 is stored even when month is
            // 2.
            if (1 <= value && value <= 31) {
                dateTimeProperty.day = value
                iDateTimeObj.setProperties(dateTimeProperty)
            } else {
                Log.e(TAG, "Day did NOT update because of invalid value")
            }
        }

    /// Hour. this value is [0..23].
    var hour: Int
        get() {
            return dateTimeProperty.hour
        }

        set(value) {
            // Accepts 0 through 23, so 24 is rejected.
            if (value >= 0 && value <= 23) {
                dateTimeProperty.hour = value
                iDateTimeObj.setProperties(dateTimeProperty)
            } else {
                Log.e(TAG, "Hour did NOT update because of invalid value")
            }
        }

    /// Minute. This value is [0..59].
    var minute: Int
        get() {
            return dateTimeProperty.minute
        }

        set(value) {
            // Accepts 0 through 59, so 60 is rejected and logged.
            if (value >= 0 && value <= 59) {
                dateTimeProperty.minute = value
                iDateTimeObj.setProperties(dateTimeProperty)
            } else {
                Log.e(TAG, "Minute did NOT update because of invalid value")
            }
        }

    /// This value is a boolean value that present true if the current object has the supported format, otherwise it is false.
    val isSupportedFormat: Boolean
        get() {
            // Chooses the mapping by the current mode. For example, in date mode an id that
            // matches no DateFormat gives false, even if it matches a TimeFormat.
            return if (dateOrTime) {
                dateFormat != DateFormat.UnSupport
            } else {
                timeFormat != TimeFormat.UnSupport
            }

        }

    /// Name of font.
    override var fontName: String
        get() {
            // Font reads and writes go through fontDelegate, which shares fontProperty with the
            // color getter and setter below.
            return fontDelegate.fontName
        }
        set(value) {
            fontDelegate.fontName = value
        }

    /**
     * Bold. If this value is true, the font style is to be bold.
     */
    override var isBold: Boolean
        get() = fontDelegate.isBold
        set(value) {
            fontDelegate.isBold = value
        }

    /**
     * Italic. If this value is true, the font style is to be italic
     */
    override var isItalic: Boolean
        get() = fontDelegate.isItalic
        set(value) {
            fontDelegate.isItalic = value
        }

    /**
     * Size of font
     */
    override var fontSize: Int
        get() {
            // Size reads and writes are passed to fontDelegate; no range check is applied here.
            return fontDelegate.fontSize
        }
        set(value) {
            fontDelegate.fontSize = value
        }

    /**
     * If this value is true, the object is printed vertically.
     */
    override var isVertical: Boolean
        get() {
            // Text layout attributes go through textDelegate, which shares textProperty with init
            // and updateProperties.
            return textDelegate.isVertical
        }
        set(value) {
            textDelegate.isVertical = value
        }

    /**
     * Vertical alignment.
     */
    override var verticalAlign: TextVerticalAlign
        get() {
            return textDelegate.verticalAlign
        }
        set(value) {
            textDelegate.verticalAlign = value
        }

    /**
     * Horizontal alignment
     */
    override var horizontalAlign: TextHorizontalAlign
        get() {
            return textDelegate.horizontalAlign
        }
        set(value) {
            textDelegate.horizontalAlign = value
        }

    /**
     * Space between characters
     */
    override var charSpace: Int
        get() {
            return textDelegate.charSpace
        }
        set(value) {
            textDelegate.charSpace = value
        }

    /**
     * Space between lines
     */
    override var lineSpace: Int
        get() {
            return textDelegate.lineSpace
        }
        set(value) {
            textDelegate.lineSpace = value
        }

    /**
     * Enable/Disable text automatic scaling
     */
    override var control: TextControl
        get() {
            // The scaling mode is read from and written through textDelegate, like the other
            // layout attributes.
            return textDelegate.control
        }
        set(value) {
            textDelegate.control = value
        }

    /**
     * Color of the text
     */
    var color: ObjectColor
        get() {
            // Builds a new ObjectColor from the three color components of fontProperty on each
            // read, so it reflects the last color write or reload.
            return ObjectColor(r = fontProperty.colorR, g = fontProperty.colorG, b = fontProperty.colorB)
        }
        /**
         * The setter is internal, so code outside the module changes the color through
         * objectColor.
         */
        internal set(value) {
            // All three channels must be within 0..255. For example, (255, 0, 256) is rejected as
            // a whole, and none of the three components is written.
            if (value.r in 0..255 && value.g in 0..255 && value.b in 0..255) {
                fontProperty.colorR = value.r
                fontProperty.colorG = value.g
                fontProperty.colorB = value.b

                // Sends the font buffer with setFontProperties rather than setProperties, because
                // the color components are stored in fontProperty.
                iDateTimeObj.setFontProperties(fontProperty)
            } else {
                Log.e(TAG, "color did NOT update because of invalid value")
            }
        }

    /**
     * Color of the text.
     *
     * @see LbxObject.Color
     */
    override var objectColor: Color
        get() {
            // Converts the current RGB value with Color.valueFromObjectColor.
            return Color.valueFromObjectColor(color)
        }
        set(value) {
            // Goes through the color setter, so the same 0..255 check and the same log message
            // apply.
            color = value.rgb
        }

    /**
     * Black and White reversal
     */
    override var blackWhiteReversal: Boolean
        get() {
            // The reversal flag is read from and written through fontDelegate, sharing
            // fontProperty with the color members.
            return fontDelegate.blackWhiteReversal
        }
        set(value) {
            fontDelegate.blackWhiteReversal = value
        }
}

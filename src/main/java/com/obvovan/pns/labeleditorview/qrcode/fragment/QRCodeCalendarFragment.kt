/*
 * Edits a calendar-event QR code: the event text, the location, an all-day flag, and begin and end
 * dates and times. The dates and times are kept only as locale-formatted strings in four
 * TextViews. initView finds the views and registers with the parent BarcodeInputFragment, then
 * fills in default times and overwrites them from any existing Calendar payload. The picker
 * listeners re-parse the TextView text so that begin never falls after end; when the times cross
 * on the same day, the other side moves by one hour. On Done, the text is parsed again into
 * compact UTC strings and passed out as a QRCodeCalendarObject string.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment

import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.dialog.DatePickerDialogFragment
import com.obvovan.pns.labeleditorview.dialog.TimePickerDialogFragment
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodeCalendarObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import com.obvovan.pns.labeleditorview.view.AbateSwitch

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class QRCodeCalendarFragment : Fragment(), BarcodeInputFragment.QRCodeTypeSwitchListener {

    /**
     * Parent set by a cast in initView. A parent of another type throws there, and a missing
     * parent throws at the later !! uses.
     */
    private var barcodeInputFragment: BarcodeInputFragment? = null

    private var editTxtEvent: AppCompatEditText? = null
    private var allDaySwitch: AbateSwitch? = null
    private var addDaySwitchLayout: LinearLayout? = null
    private var editTxtLocation: AppCompatEditText? = null

    /**
     * These four TextViews are the only store of the begin and end moments. Every listener reads
     * their text back through DateFormat, so they must always hold strings in the default-locale
     * formats.
     */
    private var beginDate: TextView? = null
    private var beginTime: TextView? = null
    private var endDate: TextView? = null
    private var endTime: TextView? = null

    private var textDescription: TextView? = null

    private val beginDateDialogTag = "begin.date.dialog"
    private val beginTimeDialogTag = "begin.time.dialog"
    private val endDateDialogTag = "end.date.dialog"
    private val endTimeDialogTag = "end.time.dialog"
    /**
     * Separator between the date and the time in the non-all-day form, yyyyMMdd + "T" + HHmm +
     * "00Z".
     */
    private val dateAndTimeMidPrefix = "T"
    /**
     * Appended after HHmm, so seconds are always written as 00 with the UTC marker;
     * parseDateAndTime strips exactly these three characters.
     */
    private val dateAndTimeEndPrefix = "00Z"
    private val dateFormatStr = "yyyyMMdd"
    private val timeFormatStr = "HHmm"
    private val hourFormatStr = "HH"
    private val minuteFormatStr = "mm"
    /**
     * Placeholder hours for all-day events: begin is shown at 08:00 and end at 09:00, while the
     * time views are hidden.
     */
    private val defaultTimeHour = 8
    private var defaultTimeMinute = 0

    /**
     * Attached only to the event field, so only a non-empty event name enables the toolbar; the
     * location may stay empty.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            barcodeInputFragment?.setToolbarEnable(isControlViewEnable())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.qrcode_calendar_fragment, container, false)
        initView(v)
        return v
    }

    /**
     * The order matters. Defaults are written before the switch listener is installed, and the
     * listener is installed before saved data is restored. Setting isChecked from that data then
     * hides the time views.
     */
    fun initView(v: View) {
        // A null parent gives null here, but the !! check below then throws.
        barcodeInputFragment = parentFragment as BarcodeInputFragment?
        editTxtEvent = v.findViewById(R.id.calendar_fragment_event)
        allDaySwitch = v.findViewById(R.id.calendar_all_day_switch)
        addDaySwitchLayout = v.findViewById(R.id.calendar_all_day_event_layout)
        editTxtLocation = v.findViewById(R.id.calendar_fragment_location)

        beginDate = v.findViewById(R.id.calendar_begin_date)
        beginTime = v.findViewById(R.id.calendar_begin_time)
        endDate = v.findViewById(R.id.calendar_end_date)
        endTime = v.findViewById(R.id.calendar_end_time)

        textDescription = v.findViewById(R.id.qr_code_description)
        textDescription?.text = resources.getString(R.string.calender_description)

        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)

        // Both text fields get the parent's standard QR-code input filters.
        editTxtEvent?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()
        editTxtLocation?.filters = BarcodeInputFragment.getStandardQRCodeFormFilters()

        barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        editTxtEvent?.addTextChangedListener(textWatcher)

        // Tapping anywhere on the all-day row toggles the switch and so fires its change listener.
        addDaySwitchLayout?.setOnClickListener {
            allDaySwitch?.performClick()
        }

        defaultDateAndTime()
        onDateAndTimePickerClicked()

        // check if data is exist, set the "Calendar" data
        if (0 < barcodeInputFragment!!.barcodeInputData.length
            && QRCodeTypeParse(barcodeInputFragment!!.barcodeInputData).qrCodeType == QRCodeTypeParse.QRCodeType.Calendar) {
            // The type check above makes the cast of the parse result to QRCodeCalendarObject
            // hold.
            setDataByObject(QRCodeCalendarObject().parseQRCodeData(barcodeInputFragment?.barcodeInputData!!) as QRCodeCalendarObject)
        }
    }

    /**
     * A missing switch counts as not all-day.
     */
    private fun isAllDay() = allDaySwitch?.isChecked ?: false

    /**
     * Used both to restore saved data and, with an empty object, to clear the form. An empty begin
     * string falls back to the rounded current hour. Otherwise the begin value is parsed, then the
     * end value.
     */
    private fun setDataByObject(obj: QRCodeCalendarObject) {
        editTxtEvent?.setText(obj.eventStr)
        editTxtLocation?.setText(obj.location)
        allDaySwitch?.isChecked = obj.isAllDay

        if (obj.dateTimeBegin.isEmpty()) {
            defaultDateAndTime()
        }
        else {
            parseDateAndTime(obj.dateTimeBegin, obj.isAllDay)
            parseDateAndTime(obj.dateTimeEnd, obj.isAllDay, true)
        }
    }

    /**
     * Each picker is seeded by parsing the TextView's current text. An unparseable value opens at
     * the current date or time. The dialog click listener does nothing.
     */
    private fun onDateAndTimePickerClicked() {
        beginDate?.setOnClickListener {
            activity?.let {
                DatePickerDialogFragment.newInstance(
                    getCalender(beginDate?.text.toString()),
                    createBeginDateSetListener(),
                    createDateTimeDialogClickListener(),
                    null
                ).show(it.supportFragmentManager, beginDateDialogTag)
            }
        }

        endDate?.setOnClickListener {
            activity?.let {
                DatePickerDialogFragment.newInstance(
                    getCalender(endDate?.text.toString()),
                    createEndDateSetListener(),
                    createDateTimeDialogClickListener(),
                    null
                ).show(it.supportFragmentManager, endDateDialogTag)
            }
        }

        beginTime?.setOnClickListener {
            activity?.let {
                TimePickerDialogFragment.newInstance(
                    getCalender(beginTime?.text.toString(), false),
                    createBeginTimeSetListener(),
                    createDateTimeDialogClickListener(),
                    null
                ).show(it.supportFragmentManager, beginTimeDialogTag)
            }
        }

        endTime?.setOnClickListener {
            activity?.let {
                TimePickerDialogFragment.newInstance(
                    getCalender(endTime?.text.toString(), false),
                    createEndTimeSetListener(),
                    createDateTimeDialogClickListener(),
                    null
                ).show(it.supportFragmentManager, endTimeDialogTag)
            }
        }

        // Hiding the time views leaves their text in place. createDateAndTime still parses that
        // hidden time for all-day events.
        allDaySwitch?.setOnCheckedChangeListener { _, checked ->
            if (!checked) {
                beginTime?.visibility = View.VISIBLE
                endTime?.visibility = View.VISIBLE
            } else {
                beginTime?.visibility = View.GONE
                endTime?.visibility = View.GONE
            }
        }
    }

    /**
     * Parses with the same default date format, or SHORT time format, that the views are written
     * in. A failed or null parse falls back to now.
     */
    private fun getCalender(dateString: String, isDate: Boolean = true): Calendar {
        val calender = Calendar.getInstance()
        calender.time = runCatching {
            if (isDate) {
                DateFormat.getDateInstance().parse(dateString)
            }
            else {
                DateFormat.getTimeInstance(DateFormat.SHORT).parse(dateString)
            }
        }.getOrNull() ?: Date()

        return calender
    }

    /**
     * DatePickerDialog gives a zero-based month, which Calendar.set also expects, so it passes
     * through unchanged. Example: begin set to a day after end makes end take that day. Then, if
     * begin is 10:00 and end is 09:00, end becomes 11:00.
     */
    private fun createBeginDateSetListener() = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        // get new begin date
        val beginDateStr = formatDate(year, month, day)
        beginDate?.text = beginDateStr

        // over begin date > end date, set end date is begin date
        if (checkDateOver(beginDateStr, endDate?.text.toString())) {
            endDate?.text = beginDate?.text.toString()
        }

        // set end time to match begin time
        if (checkTimeOver(beginTime?.text.toString(), endTime?.text.toString())) {
            resetEndTime(beginDateStr, beginTime?.text.toString())
        }
    }

    /**
     * The new time keeps the current begin date. If it passes the end time on the same day, end is
     * moved to one hour after it.
     */
    private fun createBeginTimeSetListener() = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
        val beginDateStr = beginDate?.text.toString()
        val beginTimeStr = formatTime(beginDateStr, hour, minute)
        beginTime?.text = beginTimeStr

        // over begin time > end time, reset end time
        if (checkTimeOver(beginTimeStr, endTime?.text.toString())) {
            resetEndTime(beginDate?.text.toString(), beginTimeStr)
        }
    }

    /**
     * Mirror of the begin-date listener. A later begin date is pulled back to the new end date,
     * and a begin time past the end time is set to one hour before end.
     */
    private fun createEndDateSetListener() = DatePickerDialog.OnDateSetListener { _, year, month, day ->
        val endDateStr = formatDate(year, month, day)
        endDate?.text = endDateStr

        // over begin date > end date, set begin date is end date
        if (checkDateOver(beginDate?.text.toString(), endDateStr)) {
            beginDate?.text = endDate?.text.toString()
        }

        // set begin time to match end time
        if (checkTimeOver(beginTime?.text.toString(), endTime?.text.toString())) {
            resetBeginTime(endDateStr, endTime?.text.toString())
        }
    }

    private fun createEndTimeSetListener() = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
        val endDateStr = endDate?.text.toString()
        val endTimeStr = formatTime(endDateStr, hour, minute)
        endTime?.text = endTimeStr

        // Example: begin 15:00, end chosen as 14:00 on the same day, so begin becomes 13:00.
        if (checkTimeOver(beginTime?.text.toString(), endTimeStr)) {
            resetBeginTime(endDate?.text.toString(), endTimeStr)
        }
    }

    /**
     * Each string parses to local midnight of its day, and an unparseable side counts as now.
     * Equal days give false.
     */
    private fun checkDateOver(beginDate : String, endDate: String) : Boolean {
        val beginDateTime = runCatching {
            DateFormat.getDateInstance().parse(beginDate)
        }.getOrNull() ?: Date()
        val endDateTime = runCatching {
            DateFormat.getDateInstance().parse(endDate) ?: Date()
        }.getOrNull() ?: Date()
        return beginDateTime.time > endDateTime.time
    }

    /**
     * The parameters carry only times of day. The date condition instead reads the begin and end
     * date views directly and requires their text to be identical. A listener that has just copied
     * one date onto the other therefore sees equal dates here.
     */
    private fun checkTimeOver(beginTime : String, endTime: String) : Boolean {
        val beginTimeDate = runCatching {
            DateFormat.getTimeInstance(DateFormat.SHORT).parse(beginTime)
        }.getOrNull() ?: Date()
        val endTimeDate = runCatching {
            DateFormat.getTimeInstance(DateFormat.SHORT).parse(endTime) ?: Date()
        }.getOrNull() ?: Date()
        return beginDate?.text.toString() == endDate?.text.toString() && beginTimeDate.time > endTimeDate.time
    }

    /**
     * Calendar.set leaves the current time of day in place, but only the date part is formatted.
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(year, month, day)
        val dateFormat = DateFormat.getDateInstance().format(calendar.time)
        return dateFormat
    }

    /**
     * The date string only supplies the day, and an unparseable one uses today. The hour and
     * minute are set on that day, and the result is formatted as a SHORT time.
     */
    private fun formatTime(dateStr: String, hour: Int, minute: Int): String {
        val date = runCatching {
            DateFormat.getDateInstance().parse(dateStr)
        }.getOrNull() ?: Date()

        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), hour, minute)

        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.time)
        return timeFormat
    }

    /**
     * Moves begin to one hour before the given moment. The date view changes too when this crosses
     * midnight backwards.
     */
    private fun resetBeginTime(dateStr: String, timeStr: String){
        val resultPair = addOrSubtractOneHour(dateStr, timeStr, false)
        beginDate?.text = resultPair.first
        beginTime?.text = resultPair.second
    }

    /**
     * Moves end to one hour after the given moment. For example, 23:30 becomes 00:30 on the next
     * date.
     */
    private fun resetEndTime(dateStr: String, timeStr: String){
        val resultPair = addOrSubtractOneHour(dateStr, timeStr, true)
        endDate?.text = resultPair.first
        endTime?.text = resultPair.second
    }

    /**
     * Joins the date and time with a space and parses them as MEDIUM date plus SHORT time. The
     * default date instance is MEDIUM, so the joined text matches this format. For all-day events,
     * the text is read as UTC. Empty input returns two nulls, which the reset methods write into
     * the views.
     */
    private fun addOrSubtractOneHour(dateStr: String, timeStr: String, isAdd: Boolean) : Pair<String?, String?> {
        if (dateStr.isNotEmpty() && timeStr.isNotEmpty()) {
            val date = runCatching {
                val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                if (isAllDay()) {
                    dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                }
                dateFormat.parse(dateStr + " " + timeStr)
            }.getOrNull() ?: Date()

            val calendar = Calendar.getInstance()
            calendar.time = date
            // Calendar.HOUR with ±1 moves the instant by one hour, carrying into the date when
            // needed.
            calendar.add(Calendar.HOUR, if (isAdd) 1 else -1)

            return Pair(DateFormat.getDateInstance().format(calendar.time),
                DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.time))
        }

        return Pair(null, null)
    }

    /**
     * Rounds up to the next whole hour. At 14:20, begin is 15:00 and end 16:00; at exactly 14:00,
     * begin is 14:00 and end 15:00. Only the hour is read, so the seconds don't matter.
     */
    private fun defaultDateAndTime() {
        val calendarBegin = Calendar.getInstance()
        val beginMinute = SimpleDateFormat(minuteFormatStr, Locale.getDefault()).format(calendarBegin.time)
        // if minute > 0, begin time add one hour and show time
        calendarBegin.add(Calendar.HOUR_OF_DAY, if (beginMinute.toInt() != 0) 1 else 0)
        val beginTimeDate = calendarBegin.time
        beginDate?.text = DateFormat.getDateInstance().format(calendarBegin.time)

        val beginHour = SimpleDateFormat(hourFormatStr, Locale.getDefault()).format(beginTimeDate)
        beginTime?.text = formatTime(beginDate?.text.toString(), beginHour.toInt(), 0)

        // default end time is begin time add one hour
        calendarBegin.add(Calendar.HOUR_OF_DAY, 1)
        val endTimeDate = calendarBegin.time
        endDate?.text = DateFormat.getDateInstance().format(calendarBegin.time)

        val endHour = SimpleDateFormat(hourFormatStr, Locale.getDefault()).format(endTimeDate)
        // The end time string is built on the begin date. Only the hour and minute appear in it.
        endTime?.text = formatTime(beginDate?.text.toString(), endHour.toInt(), 0)
    }

    /**
     * Reads everything back from the views, so the hidden time text and the all-day switch state
     * at this moment decide the output.
     */
    private fun createBarcodeData(): String {
        val eventStr = editTxtEvent?.text.toString()
        val locationStr = editTxtLocation?.text.toString()
        val dateTimeBegin = createDateAndTime(beginDate?.text.toString(), beginTime?.text.toString())
        val dateTimeEnd = createDateAndTime(endDate?.text.toString(), endTime?.text.toString(), true)
        return QRCodeCalendarObject(eventStr, dateTimeBegin, dateTimeEnd, locationStr, isAllDay()).toString()
    }

    /**
     * The text is parsed in the local zone, or in UTC for all-day events, and then formatted in
     * UTC. An unparseable value becomes now. Example in UTC+1: "Jan 30, 2023" "9:48 PM" gives
     * 20230130T204800Z. For all-day events, the UTC parse keeps the shown day: Jan 30 at the
     * placeholder 08:00 gives 20230130.
     */
    private fun createDateAndTime(date: String, time: String, isEndDate: Boolean = false): String {
        val dateTime = runCatching {
            val dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            if (isAllDay()) {
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            }
            dateFormat.parse(date + " " + time)
        }.getOrNull() ?: Date()

        val dateFormatUtc = SimpleDateFormat(dateFormatStr, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        var dateStr = dateFormatUtc.format(dateTime)
        val timeStr = SimpleDateFormat(timeFormatStr, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(dateTime)

        if (isAllDay()) {
            // the end date of an all-day event is written as the following day
            if (isEndDate) {
                // Example: an all-day end shown as Jan 31 is written as 20230201. A fixed 24 hours
                // is exact here because the format is UTC.
                dateStr = dateFormatUtc.format(Date(dateTime.time + 24 * 60 * 60 * 1000))
            }
        }
        else {
            dateStr += dateAndTimeMidPrefix + timeStr + dateAndTimeEndPrefix
        }

        return dateStr
    }

    /**
     * The inverse of createDateAndTime. The all-day form is read as yyyyMMdd in the local zone.
     * The timed form is read as yyyyMMddHHmm in UTC and shown in local time. An unparseable value
     * becomes now.
     */
    private fun parseDateAndTime(date: String, isAllDay: Boolean, isEndDay: Boolean = false) {
        if (isAllDay) {
            // the stored end date of an all-day event is the following day, so it is shown one day earlier
            val dateTimeLong = runCatching {
                SimpleDateFormat(dateFormatStr, Locale.getDefault()).parse(date)
            }.getOrNull() ?: Date()
            val dateTime = Calendar.getInstance().apply { time = dateTimeLong; add(Calendar.DAY_OF_MONTH, -1) }.time

            if (isEndDay) {
                endDate?.text = DateFormat.getDateInstance().format(dateTime)
                endTime?.text = parseTime(dateTime, defaultTimeHour + 1)
            }
            else {
                // The begin value uses the unshifted date; only the end is moved back a day.
                beginDate?.text = DateFormat.getDateInstance().format(dateTimeLong)
                beginTime?.text = parseTime(dateTimeLong, defaultTimeHour)
            }
        }
        else {
            // example: 20230130T204800Z
            val dateArr = date.split(dateAndTimeMidPrefix)
            val dateStr = dateArr[0]
            // Removes the trailing "00Z", leaving the four HHmm digits.
            val timeStr = dateArr.getOrNull(1).orEmpty().dropLast(dateAndTimeEndPrefix.length)

            val dateTime = runCatching {
                SimpleDateFormat(dateFormatStr + timeFormatStr, Locale.getDefault()).apply {
                    timeZone = TimeZone.getTimeZone("UTC")
                }.parse(dateStr + timeStr)
            }.getOrNull() ?: Date()

            if (isEndDay) {
                endDate?.text = DateFormat.getDateInstance().format(dateTime)
                endTime?.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime)
            }
            else {
                beginDate?.text = DateFormat.getDateInstance().format(dateTime)
                beginTime?.text = DateFormat.getTimeInstance(DateFormat.SHORT).format(dateTime)
            }
        }
    }

    /**
     * Keeps the day of the given date, sets the hour and minute, and formats them as a SHORT time.
     * By default the minute is 0.
     */
    private fun parseTime(date: Date, hour: Int, minute: Int = defaultTimeMinute): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
            hour, minute)

        val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT).format(calendar.time)
        return timeFormat
    }

    /**
     * The !! throws if the event view is missing. Otherwise, any non-empty text enables the
     * toolbar.
     */
    private fun isControlViewEnable(): Boolean {
        return editTxtEvent?.text?.isNotEmpty()!!
    }

    /**
     * Switching back to Calendar refreshes the toolbar state. Any other type resets the form: the
     * empty object clears both fields and the switch and restores the default times.
     */
    override fun onTypeChangedListener(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.Calendar) {
            barcodeInputFragment?.setToolbarEnableByEditTextStatus(isControlViewEnable())
        } else {
            // clear content when switch to other qr types
            setDataByObject(QRCodeCalendarObject())
        }
    }

    /**
     * Only reacts when Calendar is the active type. The UTF-8 encode and decode gives the string
     * that is then checked for length.
     */
    override fun onClickedDoneButton(type: QRCodeTypeParse.QRCodeType) {
        if (type == QRCodeTypeParse.QRCodeType.Calendar) {
            val data = createBarcodeData().toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8)

            // When the length dialog is not shown, the data goes to the input listener with the
            // parent's protocol and flags, and the parent is dismissed.
            if (!barcodeInputFragment!!.showLengthOverDialog(data)) {
                BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                    data, barcodeInputFragment?.protocol,
                    barcodeInputFragment!!.isCheckDigit, barcodeInputFragment!!.isWithTextShow
                )
                barcodeInputFragment?.dismiss()
            }
        }
    }


    /**
     * When the fragment becomes visible again, it makes itself the parent's type-switch listener
     * again.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }

    /**
     * A shared no-op listener handed to all four picker dialogs.
     */
    private fun createDateTimeDialogClickListener() = DialogInterface.OnClickListener { _, _ ->

    }
}

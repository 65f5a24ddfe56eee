/*
 * Builds and reads the text of a calendar QR code, a VEVENT block with one field per line. display
 * writes the lines in a fixed order, adding the summary and location only when they are non-empty.
 * parseQRCodeData does the reverse by matching line prefixes, and isAllDay chooses between the
 * date-only and date-time start and end prefixes.
 */
package com.obvovan.pns.labeleditorview.qrcode.`object`

import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse

class QRCodeCalendarObject(var eventStr: String = "", var dateTimeBegin: String = "", var dateTimeEnd: String = "", var location: String = "", var isAllDay: Boolean = false) : QRCodeObject(QRCodeTypeParse.QRCodeType.Calendar) {
  companion object {
    const val vCardPrefix = "BEGIN:VEVENT"
    const val vCardSuffix = "END:VEVENT"
    const val eventPrefix = "SUMMARY:"
    const val beginDateTimePrefix = "DTSTART:"
    const val beginDatePrefix = "DTSTART;VALUE=DATE:"
    const val endDateTimePrefix = "DTEND:"
    const val endDatePrefix = "DTEND;VALUE=DATE:"
    const val locationPrefix = "LOCATION:"
    const val lineFeedPrefix = "\n"
  }

  /**
   * Example: with summary "S", begin "B", end "E" and isAllDay true, the result is
   * "BEGIN:VEVENT\nSUMMARY:S\nDTSTART;VALUE=DATE:B\nDTEND;VALUE=DATE:E\nEND:VEVENT". Start and end
   * lines are always written, even when empty.
   */
  override val display: String get() {
    val retString = java.lang.StringBuilder()
    retString.append(vCardPrefix).append(lineFeedPrefix)
    if (this.eventStr.isNotEmpty()) {
      retString.append(eventPrefix).append(eventStr).append(lineFeedPrefix)
    }
    if (this.isAllDay) {
      retString.append(beginDatePrefix).append(dateTimeBegin).append(lineFeedPrefix)
          .append(endDatePrefix).append(dateTimeEnd).append(lineFeedPrefix)
    }
    else {
      retString.append(beginDateTimePrefix).append(dateTimeBegin).append(lineFeedPrefix)
          .append(endDateTimePrefix).append(dateTimeEnd).append(lineFeedPrefix)
    }

    if (this.location.isNotEmpty()) {
      retString.append(locationPrefix).append(location).append(lineFeedPrefix)
    }

    retString.append(vCardSuffix)

    return retString.toString()
  }

  /**
   * Writes into this object's own fields and returns it. Fields with no matching line keep their
   * previous values, and unmatched lines are ignored.
   */
  override fun parseQRCodeData(barcodeUri: String): QRCodeObject {
    val lines = barcodeUri.split(lineFeedPrefix)
    for (line in lines) {
              // Each start or end line resets isAllDay, so the last DTSTART or DTEND line in the
              // text decides it.
              if (line.startsWith(eventPrefix)) { eventStr = line.drop(eventPrefix.length) }
              else if (line.startsWith(beginDatePrefix)) { dateTimeBegin = line.drop(beginDatePrefix.length); isAllDay = true }
              else if (line.startsWith(beginDateTimePrefix)) { dateTimeBegin = line.drop(beginDateTimePrefix.length); isAllDay = false }
              else if (line.startsWith(endDatePrefix)) { dateTimeEnd = line.drop(endDatePrefix.length); isAllDay = true }
              else if (line.startsWith(endDateTimePrefix)) { dateTimeEnd = line.drop(endDateTimePrefix.length); isAllDay = false }
              else if (line.startsWith(locationPrefix)) { location = line.drop(locationPrefix.length) }
          }

    return this
  }
}

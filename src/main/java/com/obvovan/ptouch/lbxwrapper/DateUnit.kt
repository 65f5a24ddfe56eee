/*
 * Declares time units from Minutes to Years, ordered by increasing size.
 */
package com.obvovan.ptouch.lbxwrapper

enum class DateUnit {
    Minutes,
    Hours,
    Days,
    Weeks,
    Months,
    Years,
}

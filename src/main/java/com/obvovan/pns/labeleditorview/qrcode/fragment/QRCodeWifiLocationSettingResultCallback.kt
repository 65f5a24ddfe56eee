/*
 * Forwards the result of a location settings activity launch to the QRCodeWifiFragment it was
 * built with.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import androidx.activity.result.ActivityResult

internal class QRCodeWifiLocationSettingResultCallback(private val fragment: QRCodeWifiFragment) : (ActivityResult) -> Unit{
    override fun invoke(result: ActivityResult) {
        fragment.locationSettingForActivityResult(result)
    }

}

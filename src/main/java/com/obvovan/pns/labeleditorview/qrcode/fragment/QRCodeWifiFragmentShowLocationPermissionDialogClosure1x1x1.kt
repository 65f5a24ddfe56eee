package com.obvovan.pns.labeleditorview.qrcode.fragment

import androidx.activity.result.ActivityResult

internal class QRCodeWifiFragmentShowLocationPermissionDialogClosure1x1x1(private val fragment: QRCodeWifiFragment) : (ActivityResult) -> Unit{
    override fun invoke(result: ActivityResult) {
        fragment.locationSettingForActivityResult(result)
    }

}

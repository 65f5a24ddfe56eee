package com.obvovan.pns.labeleditorview.qrcode.fragment

import androidx.activity.result.ActivityResult

internal class QRCodeContactsFragmentInitViewClosure3x1x1(private val fragment: QRCodeContactsFragment) :
    (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        fragment.actionForActivityResult(result)
    }
}

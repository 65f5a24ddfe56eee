/*
 * Adapts a QRCodeContactsFragment into an ActivityResult callback by forwarding each result to its
 * actionForActivityResult.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import androidx.activity.result.ActivityResult

internal class QRCodeContactsPickResultCallback(private val fragment: QRCodeContactsFragment) :
    (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        fragment.actionForActivityResult(result)
    }
}

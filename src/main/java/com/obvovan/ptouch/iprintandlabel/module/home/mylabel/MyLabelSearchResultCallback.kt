/*
 * When the launched search screen returns RESULT_OK and the fragment still has a context, this
 * asks the fragment's presenter to read the search text again.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.mylabel

import android.app.Activity
import androidx.activity.result.ActivityResult
import android.content.Context

class MyLabelSearchResultCallback(private val fragment: MyLabelFragment) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.context?.also { context: Context ->
                fragment.presenter?.getCallBackText(context)
            }
        }
    }
}

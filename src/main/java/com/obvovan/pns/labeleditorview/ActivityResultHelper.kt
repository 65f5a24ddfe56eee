/*
 * Launches an Intent for a result and routes that result to a callback supplied at launch time.
 * The constructor registers a single StartActivityForResult launcher on the given Fragment or
 * ComponentActivity. Because registration happens at construction, the helper must be created
 * while its host is still being created. Each launchIntent call replaces the stored callback, so a
 * result goes to whichever callback was passed most recently.
 */
package com.obvovan.pns.labeleditorview

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

/**
 * Any param that is neither a Fragment nor a ComponentActivity leaves launcher null, so
 * launchIntent then stores the callback but launches nothing.
 */
@Suppress("unused")
class ActivityResultHelper<T> (param: T) {
    private var activityCallback: ((ActivityResult) -> Unit)? = null
    private var launcher: ActivityResultLauncher<Intent>? = null


    init {
        launcher = when (param) {
            is Fragment -> registerFragmentForActivityResult(param)
            is ComponentActivity -> registerActivityForActivityResult(param)
            else -> {
                null
            }
        }
    }

    fun launchIntent(intent: Intent, callback: (ActivityResult) -> Unit) {
        // The callback is stored before launching so that the registered result lambda finds it
        // when the result arrives.
        activityCallback = callback
        launcher?.launch(intent)
    }

    private fun registerFragmentForActivityResult(fragment: Fragment): ActivityResultLauncher<Intent> {
        return fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            activityCallback?.invoke(result)
        }
    }

    private fun registerActivityForActivityResult(activity: ComponentActivity): ActivityResultLauncher<Intent> {
        return activity.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            activityCallback?.invoke(result)
        }
    }


}

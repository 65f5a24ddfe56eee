/*
 * Process-wide singleton that starts the core at most once until unInitialize, which tears it down
 * only after a successful start.
 */
package com.obvovan.ptouch.lbxwrapper

import android.content.Context
import com.obvovan.pns.lbxcore.LbxCore

enum class LbxCoreManager {
    INSTANCE;

    private var isLbxCoreInitialized = false

    fun initialize(context: Context, countryCode: String, appName: String, resourcePath: String?) {
        with (INSTANCE) {
            if (!isLbxCoreInitialized) {
                // The flag takes the core's return value, so a failed start leaves it false and
                // the next call tries again.
                isLbxCoreInitialized = LbxCore.initializeLbxCore(context, countryCode, appName, resourcePath)
            }
        }
    }

    fun unInitialize() {
        with (INSTANCE) {
            if (isLbxCoreInitialized) {
                LbxCore.uninitializeLbxCore()
                isLbxCoreInitialized = false
            }
        }
    }
}

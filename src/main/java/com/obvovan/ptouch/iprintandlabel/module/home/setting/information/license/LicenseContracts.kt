/*
 * Declares the roles of the license screen and how results flow back. The presenter starts the
 * interaction in onCreate. The interaction reports the found files through InteractionCallback,
 * and the presenter hands them to the view through PresentionCallback. Every back-reference is a
 * WeakReference, so a finished screen is not kept alive by its helpers.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license

import android.content.Context
import android.content.res.AssetManager

import androidx.fragment.app.Fragment

import java.lang.ref.WeakReference

object LicenseContracts {
    interface Interaction {
        var presenter: WeakReference<InteractionCallback>?
        fun setup(context: Context)
        fun getFileContents(assetManager: AssetManager, filePath: String): String
    }

    interface InteractionCallback {
        fun onGetLicenseFiles(licenseFiles: MutableList<LicenseEntity>)
    }

    interface Presention {
        var view: WeakReference<PresentionCallback>?
        var interaction: Interaction?
        var router: Router?
        fun getFileContents(assetManager: AssetManager, filePath: String): String?
        fun onClickNavigation()
        /**
         * Lifecycle hooks default to doing nothing, so an implementer overrides only the ones it
         * needs.
         */
        fun onCreate(context: Context) {}
        fun onResume() {}
        fun onPause() {}
        fun onDestroy() {}
    }

    interface PresentionCallback {
        fun updateView(licenseFiles: MutableList<LicenseEntity>)
    }

    interface Router {
        var fragment: WeakReference<Fragment>?
        fun onClickNavigation()
    }
}

/*
 * Passes calls between the view, the interactor and the router without changing any data. onCreate
 * starts loading, results go to the view, and navigation goes to the router.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license

import android.content.Context
import android.content.res.AssetManager

import java.lang.ref.WeakReference

class LicensePresenter: LicenseContracts.Presention, LicenseContracts.InteractionCallback {
    override var view: WeakReference<LicenseContracts.PresentionCallback>? = null
    override var interaction: LicenseContracts.Interaction? = null
    override var router: LicenseContracts.Router? = null

    override fun onCreate(context: Context) {
        super.onCreate(context)
        interaction?.setup(context)
    }

    override fun onClickNavigation() {
        router?.onClickNavigation()
    }

    /**
     * Results are dropped if the view has already been collected.
     */
    override fun onGetLicenseFiles(licenseFiles: MutableList<LicenseEntity>) {
        view?.get()?.updateView(licenseFiles)
    }

    /**
     * Returns null when no interaction is set.
     */
    override fun getFileContents(assetManager: AssetManager, filePath: String): String? {
        return interaction?.getFileContents(assetManager, filePath)
    }

}

/*
 * Leaves the license screen by removing its fragment with a pop animation, and builds the screen's
 * objects and their links.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license

import androidx.fragment.app.Fragment

import com.obvovan.ptouch.iprintandlabel.R

import java.lang.ref.WeakReference

class LicenseRouter: LicenseContracts.Router {
    override var fragment: WeakReference<Fragment>? = null

    /**
     * Does nothing once the fragment has been collected.
     */
    override fun onClickNavigation() {
        fragment?.get()?.let {fragment ->
            fragment.parentFragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.horz_pop_enter_anim, R.anim.horz_pop_exit_anim)
                .remove(fragment)
                .commit()
        }
    }

    companion object {
        /**
         * The fragment holds the presenter strongly, and the presenter holds the interactor and
         * the router, while every link back toward the presenter or the fragment is weak. The
         * label lets code inside presenter.apply refer to the fragment rather than the presenter.
         */
        fun assembleModule(): LicenseFragment = LicenseFragment().apply licenseFragment@{
            val presenter = LicensePresenter()
            val interaction = LicenseInteractor()
            val router = LicenseRouter()
            this.presenter = presenter
            presenter.apply {
                this.interaction = interaction
                view = WeakReference<LicenseContracts.PresentionCallback>(this@licenseFragment)
                this.router = router
            }
            interaction.apply {
                this.presenter = WeakReference(presenter)
            }
            router.apply {
                fragment  = WeakReference(this@licenseFragment)
            }
        }
    }
}

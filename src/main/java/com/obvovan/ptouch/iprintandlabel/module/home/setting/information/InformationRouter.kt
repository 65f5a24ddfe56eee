/*
 * Carries out navigation for the information screen and assembles the module. Each show method
 * builds a sub-screen with that screen's own router, then adds it to the setting container in the
 * parent fragment manager with a slide-in animation. onClickNavigation removes this fragment with
 * the pop animation. The printer setting tool and the store page open through ACTION_VIEW intents
 * from the hosting activity. Once the weakly held fragment is gone, no transaction or intent is
 * started.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.information.PrinterSettingToolUri
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.about.AboutRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.agreement.AgreementRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license.LicenseRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.information.usage.UsageRouter

import java.lang.ref.WeakReference

class InformationRouter : InformationContracts.Router {

    /**
     * Held weakly so the router does not keep the fragment alive. It is assigned in
     * assembleModule.
     */
    override var fragment: WeakReference<Fragment>? = null

    override fun onClickNavigation() {
        val safeFragment = fragment?.get()
        // run returns the transaction from remove, so a single commit applies both the animation
        // and the removal.
        val transaction = safeFragment?.parentFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(R.anim.horz_pop_enter_anim, R.anim.horz_pop_exit_anim)
            remove(safeFragment)
        }
        transaction?.commit()
    }

    override fun showAbout() {
        val aboutFragment = AboutRouter.assembleModule()
        val fragment = fragment?.get()
        fragment?.parentFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(
                R.anim.horz_enter_anim,
                R.anim.horz_exit_anim
            )
            // Uses add rather than replace, so the information fragment stays in the manager
            // beneath the sub-screen. The tag allows the sub-screen to be looked up later.
            add(R.id.setting_container, aboutFragment, "AboutFragment")

        }?.commit()
    }

    override fun showAgreement() {
        val agreementFragment = AgreementRouter.assembleModule()
        val fragment = fragment?.get()
        fragment?.parentFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(
                R.anim.horz_enter_anim,
                R.anim.horz_exit_anim
            )
            add(R.id.setting_container, agreementFragment, "AgreementFragment")
        }?.commit()
    }

    override fun showUsage() {
        val usageFragment = UsageRouter.assembleModule()
        val fragment = fragment?.get()
        fragment?.parentFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(
                R.anim.horz_enter_anim,
                R.anim.horz_exit_anim
            )
            add(R.id.setting_container, usageFragment, "UsageFragment")
        }?.commit()
    }

    override fun showLicense() {
        val licenseFragment = LicenseRouter.assembleModule()
        val fragment = fragment?.get()
        fragment?.parentFragmentManager?.beginTransaction()?.run {
            setCustomAnimations(
                R.anim.horz_enter_anim,
                R.anim.horz_exit_anim
            )
            add(R.id.setting_container, licenseFragment, "LicenseFragment")
        }?.commit()
    }

    override fun showPrinterSettingTool() {
        // Returns early when the fragment is gone or not attached to an activity.
        val mContext = fragment?.get()?.activity ?: return

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = PrinterSettingToolUri.createUri()
        mContext.startActivity(intent)
    }

    override fun moveToGooglePlay() {
        fragment?.get()?.let {
            // Opens the store page for the same package name that checkInstallBrotherApp looks
            // for.
            it.activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.obvovan.ptouch.connectiontool")))
        }
    }

    companion object {
        /**
         * Creates the fragment, presenter, interactor and router and links them together. The
         * fragment holds the presenter strongly, and the presenter holds the router and interactor
         * strongly. Every reference back to the fragment or presenter is weak, so the whole module
         * lives exactly as long as the fragment. The caller has to add the returned fragment to a
         * manager.
         */
        fun assembleModule() : InformationFragment {
            val view = InformationFragment()
            val presenter = InformationPresenter()
            val interaction = InformationInteractor()
            val router = InformationRouter()

            // This is the only strong reference to the presenter, so the fragment owns the whole
            // chain.
            view.presenter = presenter

            presenter.router = router
            presenter.view = WeakReference(view)
            presenter.interaction = interaction

            interaction.presenter = WeakReference(presenter)

            router.fragment = WeakReference(view)
            return view
        }
    }
}

/*
 * Builds the home module and routes its navigation. assembleModule creates the presenter,
 * interactor and router and links them to the activity. gotoBuyLabel shows a SelectCountryDialog
 * over that activity.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.home

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.obvovan.ptouch.iprintandlabel.information.SelectCountryDialog
import java.lang.ref.WeakReference

class HomeRouter : HomeContracts.Router {

    override var activity: WeakReference<AppCompatActivity>? = null

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, HomeActivity::class.java)
            return intent
        }

        fun assembleModule(activity: HomeActivity) {

            val presenter = HomePresenter()
            val interaction = HomeInteractor()
            val router = HomeRouter()

            // The activity holds the presenter strongly, and the presenter holds the interactor
            // and router strongly; every link back to the activity or presenter is weak, so the
            // activity owns the chain.
            activity.presenter = presenter
            presenter.interaction = interaction
            presenter.view = WeakReference(activity)
            presenter.router = router
            interaction.presenter = WeakReference(presenter)
            router.activity = WeakReference(activity)
        }
    }

    override fun gotoBuyLabel() {
        // Shows nothing if the activity is unset or already collected; the tag lets the fragment
        // manager find the dialog later.
        activity?.get()?.supportFragmentManager?.let {
            SelectCountryDialog().show(it, "select.country.dialog")
        }
    }
}

package com.obvovan.ptouch.iprintandlabel.module.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

class SearchRouter : SearchContracts.Router {

    override var activity: WeakReference<AppCompatActivity>? = null

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SearchActivity::class.java)
        }

        fun assembleModule(activity: SearchActivity) {
            val presenter = SearchPresenter()
            val interaction = SearchInteractor()
            val router = SearchRouter()

            activity.presenter = presenter
            presenter.interaction = interaction
            presenter.view = WeakReference(activity)
            presenter.router = router
            interaction.presenter = WeakReference(presenter)
            router.activity = WeakReference(activity)
        }
    }

    override fun finish() {
        activity?.get()?.finish()
    }

    // The chosen text is in the search_content preference; the caller reads it on RESULT_OK.
    override fun callBackResult() {
        activity?.get()?.let { activity ->
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }
}

/*
 * Declares the roles of the search screen. Calls flow from the activity to the presenter, which
 * hands history work to the interaction. Results come back through InteractionCallback to the
 * presenter and through PresentionCallback to the activity. The router holds the activity weakly
 * for finish and callBackResult.
 */
package com.obvovan.ptouch.iprintandlabel.module.search

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

object SearchContracts {

    interface PresentionCallback {

        fun updateRecycleViewData(searchList: ArrayList<String>)

        fun updateSearchViewText(searchText: String)

    }

    interface Presention {

        var view: WeakReference<PresentionCallback>?
        var interaction: Interaction?
        var router: Router?

        fun onClickNavigation()

        /**
         * Lifecycle hooks have empty default bodies, and onResume is the only one that takes a
         * Context.
         */
        fun onCreate() {}
        fun onResume(context: Context) {}
        fun onPause() {}
        fun onDestroy() {}

        fun filterSearchHistory(context: Context, newText: String)

        fun updateSearchName(context: Context)

        fun saveSearchHistoryList(searchHistoryName: String, context: Context)

        fun onCallBackResult(searchName: String, context: Context)

        fun initData(searchHistory: ArrayList<String>)

        fun finish()

    }

    interface InteractionCallback {
        fun updateRecycleViewList(searchList: ArrayList<String>)

        fun updateSearchViewText(searchText: String)

    }

    interface Interaction {

        var presenter: WeakReference<InteractionCallback>?
        var searchList: ArrayList<String>?

        fun filterSearchHistory(context: Context, newText: String)

        fun setSearchName(searchName: String, context: Context)

        fun updateSearchName(context: Context)

        fun setSearchHistoryList(searchHistoryName: String, context: Context)

    }

    interface Router {
        var activity: WeakReference<AppCompatActivity>?
        fun finish()
        fun callBackResult()
    }
}

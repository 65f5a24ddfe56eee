package com.obvovan.ptouch.iprintandlabel.module.search

import android.content.Context
import java.lang.ref.WeakReference

class SearchPresenter : SearchContracts.Presention, SearchContracts.InteractionCallback {

    override var view: WeakReference<SearchContracts.PresentionCallback>? = null
    override var interaction: SearchContracts.Interaction? = null
    override var router: SearchContracts.Router? = null

    override fun onClickNavigation() {
        router?.finish()
    }

    override fun filterSearchHistory(context: Context, newText: String) {
        interaction?.filterSearchHistory(context, newText)
    }

    override fun updateSearchName(context: Context) {
        interaction?.updateSearchName(context)
    }

    override fun saveSearchHistoryList(searchHistoryName: String, context: Context) {
        interaction?.setSearchHistoryList(searchHistoryName, context)
    }

    override fun onCallBackResult(searchName: String, context: Context) {
        interaction?.setSearchName(searchName, context)
        router?.callBackResult()
    }

    override fun initData(searchHistory: ArrayList<String>) {
        interaction?.searchList = searchHistory
    }

    override fun finish() {
        router?.finish()
    }

    // InteractionCallback
    override fun updateRecycleViewList(searchList: ArrayList<String>) {
        view?.get()?.updateRecycleViewData(searchList)
    }

    override fun updateSearchViewText(searchText: String) {
        view?.get()?.updateSearchViewText(searchText)
    }
}

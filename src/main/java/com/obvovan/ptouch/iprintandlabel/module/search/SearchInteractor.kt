package com.obvovan.ptouch.iprintandlabel.module.search

import android.content.Context
import com.obvovan.ptouch.iprintandlabel.utils.PreferencesUtility
import java.lang.ref.WeakReference
import java.util.Locale

class SearchInteractor : SearchContracts.Interaction {

    override var presenter: WeakReference<SearchContracts.InteractionCallback>? = null
    override var searchList: ArrayList<String>? = null

    // The history (newest first) whose entries contain the typed text, case-insensitively.
    override fun filterSearchHistory(context: Context, newText: String) {
        val history = searchList ?: loadSearchHistory(context).also { searchList = it }
        val text = newText.lowercase(Locale.getDefault())
        val filtered = ArrayList(history.filter { it.lowercase(Locale.getDefault()).contains(text) })
        presenter?.get()?.updateRecycleViewList(filtered)
    }

    override fun setSearchName(searchName: String, context: Context) {
        PreferencesUtility.setSearchContent(context, searchName)
    }

    override fun updateSearchName(context: Context) {
        presenter?.get()?.updateSearchViewText(PreferencesUtility.getSearchContent(context))
    }

    // Puts the name at the top of the history, without a duplicate, and stores it.
    override fun setSearchHistoryList(searchHistoryName: String, context: Context) {
        if (searchHistoryName.isBlank()) return
        val history = loadSearchHistory(context)
        history.remove(searchHistoryName)
        history.add(0, searchHistoryName)
        PreferencesUtility.setSearchHistory(context, history)
        searchList = history
    }

    private fun loadSearchHistory(context: Context): ArrayList<String> {
        return PreferencesUtility.getSearchHistory(context) ?: ArrayList()
    }
}

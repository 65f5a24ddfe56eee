/*
 * Runs the search screen: typed text in the SearchView filters the saved search history, and a
 * submitted query or a tapped history row is saved and handed to the presenter as the result. The
 * activity keeps no history itself. It asks the presenter to load, filter and save, and the
 * presenter answers through updateRecycleViewData and updateSearchViewText. The magnifier icon
 * closes the screen through presenter.finish.
 */
package com.obvovan.ptouch.iprintandlabel.module.search

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obvovan.ptouch.iprintandlabel.R

class SearchActivity : AppCompatActivity(), SearchContracts.PresentionCallback {

    var presenter: SearchContracts.Presention? = null

    private var mSearchView: SearchView? = null

    private var searchRecycle: RecyclerView? = null
    private var mSearchEdit: EditText? = null
    private lateinit var adapter: SearchHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Called before the view lookups and updateView, so whatever wiring it does is in place
        // before the first presenter call.
        SearchRouter.assembleModule(this)

        mSearchView = findViewById(R.id.search_sv)
        searchRecycle = findViewById(R.id.search_my_label_recycleView)

        // Here the magnifier icon acts as a close button rather than as a search hint.
        mSearchView?.findViewById<ImageView>(androidx.appcompat.R.id.search_mag_icon)?.setOnClickListener {
            presenter?.finish()
        }
        // Clears the default background of the query field's plate.
        mSearchView?.findViewById<View>(androidx.appcompat.R.id.search_plate)?.setBackgroundColor(Color.TRANSPARENT)

        updateView()

        onSearchViewListener()
    }

    private fun updateView() {
        // Cached so that updateSearchViewText can write into the query field directly.
        mSearchEdit = mSearchView?.findViewById<View>(androidx.appcompat.R.id.search_src_text) as EditText
        presenter?.updateSearchName(applicationContext)
        mSearchView?.requestFocus()
    }

    override fun updateRecycleViewData(searchList: ArrayList<String>) {
        // Each call installs a fresh layout manager and adapter, so the list is refreshed by
        // replacing the adapter rather than by notify calls.
        searchRecycle?.layoutManager = LinearLayoutManager(this)
        if (searchList.isNotEmpty()) {
            adapter = SearchHistoryAdapter(searchList)
        } else {
            // An empty result is shown with a new empty list, which leaves the RecyclerView with
            // no rows.
            adapter = SearchHistoryAdapter(ArrayList())
        }
        searchRecycle?.adapter = adapter
    }

    override fun updateSearchViewText(searchText: String) {
        mSearchEdit?.setText(searchText)
        // After the restored text is shown, the history is filtered by it so the list matches the
        // field.
        presenter?.filterSearchHistory(applicationContext, searchText)
    }

    private fun onSearchViewListener() {
        mSearchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {

                query?.let {
                    // The query is saved before the result is handed on.
                    saveSearchHistory(it)
                    presenter?.onCallBackResult(it, this@SearchActivity.applicationContext)
                }

                // Returning false lets SearchView's own submit handling run as well.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                newText?.let {
                    presenter?.filterSearchHistory(this@SearchActivity.applicationContext, it)
                }

                return true
            }
        })
    }

    private fun saveSearchHistory(inputText: String) {
        presenter?.saveSearchHistoryList(inputText, applicationContext)
    }

    inner class SearchHistoryAdapter(private val historyList: List<String>) : RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val historyName: TextView = view.findViewById(R.id.search_title_item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.search_my_label_item, parent, false)
            val holder = ViewHolder(view)
            // The listener reads the holder's text at click time, so a recycled holder reports the
            // row it currently shows. That row is saved and returned the same way as a typed
            // query.
            holder.itemView.setOnClickListener {
                saveSearchHistory(holder.historyName.text.toString())
                presenter?.onCallBackResult(holder.historyName.text.toString(), this@SearchActivity.applicationContext)
            }
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val history = historyList[position]
            holder.historyName.text = history
        }

        override fun getItemCount(): Int {
            return historyList.size
        }
    }
}

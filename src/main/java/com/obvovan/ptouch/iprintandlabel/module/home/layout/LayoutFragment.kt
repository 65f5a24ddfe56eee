/*
 * Shows label template categories as tabs in a pager, with one page per category kept in
 * fragmentList and turned into pages and tab titles by a FragmentStateAdapter and a
 * TabLayoutMediator. When the view is created, a single placeholder template page is added; it is
 * replaced by one TemplateFragment per category as soon as CategoryControl reports categories. The
 * list is sorted by category name and reversed for right-to-left layouts. The fragment observes
 * CloudDownloader: progress events rebuild the pages on the main thread, and failures show a toast
 * or an alert dialog. On start, a change of language, printer name or label type clears the
 * template pages and asks the downloader to fetch again.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.layout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.Toast
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.obvovan.pns.labeleditorview.Common
import com.obvovan.ptouch.iprintandlabel.BaseFragment
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.TheDir
import com.obvovan.ptouch.iprintandlabel.cloud.CategorySynchronizer
import com.obvovan.ptouch.iprintandlabel.cloud.CloudDownloader
import com.obvovan.ptouch.iprintandlabel.device.presets.MediaSize
import com.obvovan.ptouch.iprintandlabel.dialog.DialogFactory
import com.obvovan.ptouch.iprintandlabel.launcher.CategoryControl
import com.obvovan.ptouch.iprintandlabel.launcher.LabelFragmentBase
import com.obvovan.ptouch.iprintandlabel.launcher.TemplateFragment
import com.obvovan.ptouch.iprintandlabel.`object`.CategoryItem
import com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterConnectionManager
import com.obvovan.ptouch.iprintandlabel.utils.FileUtility
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.File
import java.util.Observable
import java.util.Observer
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Receives download events from CloudDownloader as a java.util.Observer between onViewCreated and
 * onDestroy, and forwards the new-label button to presenter.
 */
class LayoutFragment : BaseFragment(), LayoutContracts.PresentionCallback, Observer {
    private var pager2Adapter: FragmentStateAdapter? = null
    /**
     * Tab titles, page selection and refreshIfNeed all index this list by pager position, so its
     * order is the visible tab order, including the reversal for right-to-left layouts.
     */
    internal val fragmentList = ArrayList<LabelFragmentBase>()
    /**
     * Placeholder page titled with R.string.template, shown while no categories exist;
     * showTemplateFragment removes it and sets this back to null.
     */
    private var defaultTemplateFragment: TemplateFragment? = null
    private var viewPager2: ViewPager2? = null
    private var tabLayout: TabLayout? = null
    private var actionButtonNewLabel: ExtendedFloatingActionButton? = null
    /**
     * Paper type whose templates are shown; update uses it to ignore download events for other
     * paper types, and restartDownloadIfPrinterChanged compares against it.
     */
    private var currentShowPaperType: String? = null
    /**
     * Printer name captured at view creation and updated when the printer changes; an unchanged
     * name makes restartDownloadIfPrinterChanged do nothing.
     */
    private var currentShowDeviceName: String? = null
    /**
     * Set by needRefresh and cleared by refreshIfNeed, so several requests lead to a single
     * adapter refresh.
     */
    private var needRefresh: Boolean = false
    /**
     * The one template page attached to the window, or null when the selected page is not a
     * TemplateFragment.
     */
    private var currentShowTemplateFragment: TemplateFragment? = null
    var presenter: LayoutContracts.Presention? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.onCreate()
        // findView must run before setupView, which uses the views it finds; the placeholder is
        // added first so the adapter has at least one page.
        findView(view)
        addDefaultTemplateFragment()
        setupView()

        // Baseline values for the change checks run later in onStart.
        currentShowPaperType = PrinterConnectionManager.getCurrentLabelType()
        BrPrintLabelApp.getInstance().currentDevice?.apply {
            currentShowDeviceName = printerItem.printerName
        }

        // Categories already on disk replace the placeholder at once, without waiting for a
        // download event.
        val list = CategoryControl().categoryItems
        list?.let {
            showTemplateFragment(it)
        }
        // Unregistered in onDestroy, together with cancelling any running download.
        CloudDownloader.getInstance().addObserver(this)

        actionButtonNewLabel?.setOnClickListener {
            // The click is ignored whenever Common.isQuickClick returns true.
            if (!Common.isQuickClick()) {
                presenter?.onClickNewLabel()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onCreateViewAfterAutoWire(savedInstanceState: Bundle?) {
        // nothing
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.launcher_top_bar_layout, parent, false)
    }

    @Synchronized
    private fun addDefaultTemplateFragment() {
        if (defaultTemplateFragment == null) {
            val categoryItem = CategoryItem()
            categoryItem.name = getString(R.string.template)
            defaultTemplateFragment = TemplateFragment.getInstanceTemplateFragment(categoryItem)
        }
        defaultTemplateFragment?.let { fragmentList.add(it) }

        // Reverses the whole list, so in right-to-left layouts the pages added most recently come
        // first.
        if (BrPrintLabelApp.getInstance().isRtl) {
            fragmentList.reverse()
        }

    }

    private fun findView(root: View) {
        viewPager2 = root.findViewById(R.id.viewPage)
        tabLayout = root.findViewById(R.id.tabLayout)
        actionButtonNewLabel = root.findViewById(R.id.actionButtonNewLabel)
    }

    private fun setupView() {
        if (BrPrintLabelApp.getInstance().isRtl) {
            viewPager2?.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        // The first color is used for unselected tabs and the second for the selected tab.
        val secondColor = resources.getColor(R.color.textColorSecondary, context?.theme)
        val accentColor = resources.getColor(R.color.textColorAccent, context?.theme)
        tabLayout?.setTabTextColors(secondColor, accentColor)

        pager2Adapter = createFragmentStateAdapter()
        viewPager2?.adapter = pager2Adapter
        // In right-to-left layouts the selection starts at the far end of the pages.
        if (BrPrintLabelApp.getInstance().isRtl) {
            viewPager2?.currentItem = pager2Adapter?.itemCount ?: 0
        } else {
            viewPager2?.currentItem = 0
        }

        tabLayout?.let { layout ->
            viewPager2?.let { pager ->
                TabLayoutMediator(layout, pager) { tab, position ->
                    val title = fragmentList[position].categoryItem?.name ?: ""
                    // A title containing digits followed by "mm", such as "12mm", is passed to
                    // getShowTitle as metric. Only when that fails is a digits-plus-double-quote
                    // title, such as 12", passed as inch. Titles matching neither pattern are
                    // shown unchanged.
                    val patternMm = Pattern.compile(RegexMM)
                    val patternInch = Pattern.compile(RegexInch)
                    val mMatcher: Matcher = patternMm.matcher(title)
                    val inchMatcher: Matcher = patternInch.matcher(title)
                    tab.text = when {
                        mMatcher.find() -> getShowTitle(title, false)
                        inchMatcher.find() -> getShowTitle(title, true)
                        else -> title
                    }
                }.attach()
            }
        }

        viewPager2?.registerOnPageChangeCallback(onPageChangeCallback)

    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Keeps exactly the selected template page attached; selecting any other kind of page
        // detaches the previous one and leaves none attached.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val current = fragmentList[position]
            if (current is TemplateFragment) {
                changeCurrentShowTemplateFragment(current)
            } else {
                changeCurrentShowTemplateFragment(null)
            }
        }
    }

    /**
     * Only marks the pages as stale; the work is done by the next refreshIfNeed call.
     */
    fun needRefresh() {
        needRefresh = true
    }

    fun refreshIfNeed() {
        if (needRefresh) {
            needRefresh = false
            pager2Adapter?.notifyDataSetChanged()
            if (fragmentList.isNotEmpty()) {
                // The selected page, or position 0 when there is no pager.
                val currentFragment = fragmentList[viewPager2?.currentItem ?: 0] as TemplateFragment
                currentFragment.updateList()
            }
            val reLayoutTab = tabLayout?.selectedTabPosition ?: 0
            // The tab strip scroll is restored 50 ms later, after the data change has laid out the
            // tabs again.
            tabLayout?.postDelayed(
                {
                    tabLayout?.setScrollPosition(reLayoutTab, 0f, true)
                },
                50
            )
        }
    }

    override fun onStart() {
        super.onStart()
        val context: Context = context ?: return
        // A language change takes priority and returns early, so on that start the printer check
        // is skipped and currentShowDeviceName keeps its old value.
        if (CategorySynchronizer.isLanguageChanged(context, "template")) {
            restartDownloadIfLanguageChanged()
            return
        }

        restartDownloadIfPrinterChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        CloudDownloader.getInstance().cancelDownload()
        CloudDownloader.getInstance().deleteObserver(this)
        viewPager2?.unregisterOnPageChangeCallback(onPageChangeCallback)
    }

    // --- FRAGMENT show view ----
    @Synchronized
    private fun showTemplateFragment(items: List<CategoryItem>) {
        // Removes the placeholder and adds a page for each category whose name is not already
        // shown, so duplicates are skipped. For example, with page "A" present and items A and B,
        // only B is added. The adapter is refreshed only if a page was removed or added, but the
        // list is re-sorted either way.
        var showChanged = false
        val defaultFragment = defaultTemplateFragment
        if (defaultFragment != null) {
            fragmentList.remove(defaultFragment)
            defaultTemplateFragment = null
            showChanged = true
        }

        for (e in items) {
            val folderName: String = e.name
            if (!hasTemplateFragment(folderName)) {
                fragmentList.add(TemplateFragment.getInstanceTemplateFragment(e))
                showChanged = true
            }
        }
        sortFragmentList()
        if (showChanged) {
            updateViewPager()
        }
    }

    private fun updateViewPager() {
        // After a refresh the selection jumps to the first visible tab: index 0, or itemCount - 1
        // in right-to-left layouts. For example, with 4 pages in right-to-left layout, position 3
        // is selected.
        pager2Adapter?.let { adapter ->
            adapter.notifyDataSetChanged()
            if (BrPrintLabelApp.getInstance().isRtl) {
                viewPager2?.currentItem = adapter.itemCount - 1
            } else {
                viewPager2?.currentItem = 0
            }
        }
        if (pager2Adapter == null) {
            viewPager2?.adapter = pager2Adapter
            tabLayout?.let { layout ->
                viewPager2?.let { pager ->
                    TabLayoutMediator(layout, pager) { tab, position ->
                        val title = fragmentList[position].categoryItem?.name ?: ""
                        val patternMm = Pattern.compile(RegexMM)
                        val patternInch = Pattern.compile(RegexInch)
                        val mMatcher: Matcher = patternMm.matcher(title)
                        val inchMatcher: Matcher = patternInch.matcher(title)
                        tab.text = when {
                            mMatcher.find() -> getShowTitle(title, false)
                            inchMatcher.find() -> getShowTitle(title, true)
                            else -> title
                        }
                    }.attach()
                }
            }
        }

    }

    @Synchronized
    private fun sortFragmentList() {
        // The list is sorted ascending by name and then reversed in right-to-left layouts, so
        // pages read in name order from the right.
        fragmentList.sortWith(CategoryNameComparator<LabelFragmentBase>())
        if (BrPrintLabelApp.getInstance().isRtl) {
            fragmentList.reverse()
        }
    }

    // --- Change Printer or Label Size
    fun restartDownloadIfPrinterChanged() {
        // Does nothing when there is no current device or the printer name has not changed. The
        // label type is compared only after a name change. A new label type resets the pages and
        // starts a download for the new printer. The same label type only rebuilds the pages from
        // the categories on disk.
        BrPrintLabelApp.getInstance().currentDevice?.run {
            val deviceName = this.printerItem.printerName
            if (deviceName == currentShowDeviceName) {
                return
            }
            currentShowDeviceName = deviceName

            if (PrinterConnectionManager.getCurrentLabelType() != currentShowPaperType) {
                currentShowPaperType = PrinterConnectionManager.getCurrentLabelType()
                resetTemplateFragment()
                CloudDownloader.getInstance().startDownloadWhileChangedPrinter()
            } else {
                resetTemplateFragment()
            }
        }
    }

    // --- Change Language
    private fun restartDownloadIfLanguageChanged() {
        // Deletes the downloaded label and roll template folders under the root path, so the reset
        // below rebuilds pages only from what CategoryControl still reports before the new
        // download runs.
        var dir = TheDir.getRootPath() + "template" + File.separator + "label" + File.separator
        FileUtility.deleteFile(File(dir))
        dir = TheDir.getRootPath() + "template" + File.separator + "roll" + File.separator
        FileUtility.deleteFile(File(dir))

        resetTemplateFragment()
        CloudDownloader.getInstance().autoDownloadIfLanguageChanged()
    }

    @Synchronized
    private fun resetTemplateFragment() {
        // Drops every page that IsTemplateFragment accepts before the pages are rebuilt from the
        // category list.
        fragmentList.removeIf {
            IsTemplateFragment.invoke(it)
        }

        val list = CategoryControl().categoryItems
        // With a null or empty category list the placeholder comes back, and the pager is
        // refreshed directly because showTemplateFragment is not called on that path.
        if (list != null && list.size > 0) {
            showTemplateFragment(list)
        } else {
            addDefaultTemplateFragment()
            updateViewPager()
        }
    }

    private fun hasTemplateFragment(templateName: String): Boolean {
        // Matches by category name; pages without a category item never match.
        for (fragment in fragmentList) {
            val categoryItem = fragment.categoryItem
            if (categoryItem != null) {
                val name = categoryItem.name
                if (name == templateName) {
                    return true
                }
            }
        }
        return false
    }

    // --- Templates: detach the previously shown one, attach the newly shown one
    private fun changeCurrentShowTemplateFragment(fragment: TemplateFragment?) {
        // Detaches the old page before attaching the new one, so at no point are two template
        // pages attached together.
        currentShowTemplateFragment?.detachToWindow()
        currentShowTemplateFragment = null
        fragment?.let {
            currentShowTemplateFragment = it
            it.attachToWindow()
        }
    }

    // --- ViewPager
    private fun createFragmentStateAdapter(): FragmentStateAdapter = LayoutFragmentStateAdapter(this)

    // --- Util
    private fun getShowTitle(title: String, isInch: Boolean): String {
        val jobTicket = BrPrintLabelApp.getInstance().printerJobTicket
        // The model name comes from a copy of the job ticket built through its builder. With no
        // ticket it is empty, which makes isPro false.
        val modelName = jobTicket?.toBuilder()?.create()?.modelName ?: ""
        val isPro = modelName.startsWith("PT")
        return MediaSize.replaceMediaName(isPro, title, isInch)
    }

    companion object {
        private const val AlertDialogFlag = "alert.dialog.tag"
        /**
         * Matches one or more digits followed by a double quote, the inch form tested after the
         * metric form.
         */
        private const val RegexInch = "\\d+\""
        private const val RegexMM = "\\d+mm"
    }

    override fun update(o: Observable?, arg: Any?) {
        (arg as? CloudDownloader.DownloadInfo)?.also {
            val contentType = it.contentType
            val paperType = it.paperType
            val categoryId = it.categoryId
            when (it.status) {
                CloudDownloader.DownloaderStatus.Running,
                CloudDownloader.DownloaderStatus.Complete -> {
                    if (contentType != null && paperType != null && categoryId == null &&
                        paperType == currentShowPaperType
                    ) {
                        updateUI(it.status)
                    }
                }

                else -> {
                    if (categoryId != null) {
                        val folder = currentShowTemplateFragment?.categoryItem?.folder
                        if (folder != null) {
                            val showCategoryId = currentShowTemplateFragment?.categoryItem?.folder?.name
                            if (showCategoryId == categoryId) return
                        }
                    }
                    updateUI(it.status)
                }
            }
        }
    }

    private fun updateUI(status: CloudDownloader.DownloaderStatus) {
        // Observer callbacks can arrive on any thread and after the fragment leaves its activity,
        // so the work moves to the main thread and stops when there is no activity.
        GlobalScope.launch(Dispatchers.Main) {
            if (activity == null) {
                return@launch
            }
            when (status) {
                CloudDownloader.DownloaderStatus.Running,
                CloudDownloader.DownloaderStatus.Complete -> {
                    // Progress may add categories, so the pages are rebuilt from the current list;
                    // pages that already exist are kept.
                    val list = CategoryControl().categoryItems
                    if (list != null) {
                        showTemplateFragment(list)
                    }
                }

                CloudDownloader.DownloaderStatus.Timeout,
                CloudDownloader.DownloaderStatus.NetworkError -> {
                    showErrorToast(R.string.please_connect_to_a_network)
                }

                CloudDownloader.DownloaderStatus.ServerError -> {
                    showErrorToast(R.string.could_not_find_the_server)
                }

                CloudDownloader.DownloaderStatus.SaveError -> {
                    // A return code of 0 shows the no-memory-card alert and codes 1 or 2 show the
                    // storage-full alert. Any other code shows nothing.
                    when (FileUtility.checkSdCard()) {
                        0 ->
                            DialogFactory.createAlertDialog(activity, R.string.no_memory_card_found)
                                .show(requireActivity().supportFragmentManager, AlertDialogFlag)

                        1, 2 ->
                            DialogFactory.createAlertDialog(activity, R.string.storage_full)
                                .show(requireActivity().supportFragmentManager, AlertDialogFlag)
                    }
                }

                else -> {}
            }
        }
    }

    private fun showErrorToast(messageID: Int) {
        val activity = activity
        // The toast is skipped while the host activity is finishing.
        if (activity != null && activity.isFinishing) {
            return
        }
        Toast.makeText(context, messageID, Toast.LENGTH_SHORT).show()
    }

    fun resetSelectTab() {
        // After 100 ms on the main thread, selects again whichever tab is selected at that moment,
        // or tab 0 when there is no tab layout.
        Handler(Looper.getMainLooper()).postDelayed({
            val selectTab = tabLayout?.selectedTabPosition ?: 0
            tabLayout?.getTabAt(selectTab)?.select()
        }, 100)
    }
}

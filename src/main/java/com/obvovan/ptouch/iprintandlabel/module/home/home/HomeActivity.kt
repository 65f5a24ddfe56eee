/*
 * Hosts the home screen: three tab fragments under a bottom navigation bar, plus launching the
 * label editor for new or shared label files. onCreate first sends the user to the splash or
 * welcome screen when the EULA is not agreed or no printer job ticket exists, and finishes itself
 * in either case. Otherwise the presenter and fragments are built, and tab taps go through
 * setSelectedFragment, which shows one fragment and hides the last one. Printer selection results
 * and unit changes are passed on to the Layout and Setting fragments. Destroying this activity
 * ends the whole process unless it left for splash or welcome.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.home

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.os.Process
import android.text.TextUtils
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.obvovan.pns.labeleditorview.Common
import com.obvovan.ptouch.iprintandlabel.BaseActivity
import com.obvovan.ptouch.iprintandlabel.BrPrintLabelApp
import com.obvovan.ptouch.iprintandlabel.R
import com.obvovan.ptouch.iprintandlabel.TheDir
import com.obvovan.ptouch.iprintandlabel.WelcomeActivity
import com.obvovan.ptouch.iprintandlabel.common.CommonUtility
import com.obvovan.ptouch.iprintandlabel.device.presets.Device
import com.obvovan.ptouch.iprintandlabel.edit.EditLabelActivity
import com.obvovan.ptouch.iprintandlabel.module.home.layout.LayoutFragment
import com.obvovan.ptouch.iprintandlabel.module.home.layout.LayoutRouter
import com.obvovan.ptouch.iprintandlabel.module.home.mylabel.MyLabelFragment
import com.obvovan.ptouch.iprintandlabel.module.home.mylabel.MyLabelRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.SettingFragment
import com.obvovan.ptouch.iprintandlabel.module.home.setting.SettingRouter
import com.obvovan.ptouch.iprintandlabel.module.home.setting.dialog.UnitDialogFragment
import com.obvovan.ptouch.iprintandlabel.`object`.CategoryItem
import com.obvovan.ptouch.iprintandlabel.`object`.IntentLabelObject
import com.obvovan.ptouch.iprintandlabel.printersetting.PrinterSettingUtility
import com.obvovan.ptouch.iprintandlabel.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.Serializable
import java.util.Locale
import kotlinx.coroutines.runBlocking

class HomeActivity : BaseActivity(), HomeContracts.PresentionCallback, BottomNavigationView.OnNavigationItemSelectedListener, UnitDialogFragment.UnitDialogListener {

    companion object {
        const val LastPositionKey = "LastPosition"
        /**
         * The three positions index mFragments and match the TabType ordinals, so initFragments
         * must keep the same order.
         */
        const val LayoutPosition = 0
        const val MyLabelPosition = 1
        const val SettingPosition = 2
        /**
         * Request code for the printer selection screen; onActivityResult acts on it only when the
         * result is RESULT_OK.
         */
        const val PrinterViewRequestCode = 2001

        const val SelectCountryDialogFlag = "select.country.dialog"
    }

    private enum class TabType {
        TabLayout,
        TabMyLabel,
        TabSetting
    }

    var presenter: HomeContracts.Presention? = null
    /**
     * Stays empty when onCreate takes the saved-state path, which is why setSelectedFragment
     * returns early on an empty list.
     */
    private var mFragments = ArrayList<Fragment>()
    /**
     * Index of the fragment currently shown; setSelectedFragment reads it to hide the previous tab
     * and then overwrites it.
     */
    private var lastPosition: Int = 0
    /**
     * Set only before leaving for splash or welcome, so that onDestroy does not kill the process
     * in that case.
     */
    private var isIntentToSplashOrWelcome: Boolean = false
    /**
     * True when the activity was recreated with saved state; onResume skips shared-file handling
     * and onConfigurationChanged returns at once.
     */
    private var isOffPermissionReCreate = false
    /**
     * Makes sure a shared file from one intent opens the editor only once; onNewIntent clears it.
     */
    private var isOpenShareFile = false
    /**
     * Printer chosen in the latest printer selection result; refresh passes it to the Setting
     * fragment each time that tab is selected.
     */
    private var printerDevice: Device? = null

    private var currentLocale: Locale? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR_OVERLAY)
        super.onCreate(savedInstanceState)

        isOffPermissionReCreate = false
        // Any recreation with saved state takes this path: existing fragments are removed, a
        // message is shown and no content view is set.
        if (savedInstanceState != null) {
            isOffPermissionReCreate = true
            closeAllFragments()
            CommonUtility.showOffPermissionForFinish(this, R.string.off_permission)
            return
        }

        if (!agreeEula()) return
        if(!isSelectedPrinter()) return

        setContentView(R.layout.activity_main)
        HomeRouter.assembleModule(this)
        presenter?.onCreate()
        initFragments()

        //正常启动第一次选中页面
        setSelectedFragment(TabType.TabLayout.ordinal)
        // Saved so that onConfigurationChanged can tell a locale change apart from other
        // configuration changes.
        currentLocale = resources.configuration.locales[0]
        BaseActivity.isProcessing = false
        val navigationView: BottomNavigationView = findViewById(R.id.bottomNavigationView)
        navigationView.setOnNavigationItemSelectedListener(this)

        // 导航栏item文本单行显示，过长时中间省略

        if (navigationView.childCount > 0) {
            // Reaches into the navigation bar's first child to set every item's small and large
            // labels to one line with middle ellipsis; if the child or item casts fail, labels are
            // left unchanged.
            val bottomNavigationView: BottomNavigationView = navigationView
            val menuView = bottomNavigationView.getChildAt(0) as? BottomNavigationMenuView

            menuView?.let {
                for (i in 0 until it.childCount) {
                    val itemView = it.getChildAt(i) as? BottomNavigationItemView
                    itemView?.let { item ->
                        val smallLabel = item.findViewById<TextView>(com.google.android.material.R.id.navigation_bar_item_small_label_view)
                        val largeLabel = item.findViewById<TextView>(com.google.android.material.R.id.navigation_bar_item_large_label_view)

                        if (smallLabel != null && largeLabel != null) {
                            listOf(smallLabel, largeLabel).forEach { textView ->
                                textView.apply {
                                    ellipsize = TextUtils.TruncateAt.MIDDLE
                                    setSingleLine(true)
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns false after starting SplashActivity and finishing, so onCreate stops before setting
     * any content.
     */
    private fun agreeEula(): Boolean{
        val instance= BrPrintLabelApp.getInstance()
        if (!instance.isEulaAgreed) {
            isIntentToSplashOrWelcome = true
            val intent = Intent(this@HomeActivity, SplashActivity::class.java)
            startActivity(intent)
            finish()
            return false
        }
        return true
    }

    /**
     * A missing printer job ticket sends the user to WelcomeActivity (single top) and finishes
     * this activity.
     */
    private fun isSelectedPrinter(): Boolean {
        val instance= BrPrintLabelApp.getInstance()
        if (instance.printerJobTicket == null) {
            isIntentToSplashOrWelcome = true
            val welcomeIntent= Intent(this@HomeActivity, WelcomeActivity::class.java)
            welcomeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(welcomeIntent)
            finish()
            return false
        }
        return true
    }

    override fun onNewIntent(intent: Intent?) {
        //正在处理中时, 不响应其他intent
        if (isProcessing) {
            return
        }

        setDisconnect(true)
        // Clearing the flag lets the next onResume open a shared file carried by the new intent.
        isOpenShareFile = false
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        BrPrintLabelApp.getInstance().setInEditing(false)
        if(!isOffPermissionReCreate) {
            // 打开分享/打开方式打开
            val labelFilePath = intent.getStringExtra("share_file_path")
            // The editor opens only when a share path is present and has not already been handled.
            // If thumbnail creation is running, isOpenShareFile stays false, so a later resume
            // tries again.
            if (labelFilePath != null && !isOpenShareFile) {
                // Shared files use the MAIL form type with both trailing flags false, unlike the
                // new-label path, which sets both true.
                val labelObject = IntentLabelObject(IntentLabelObject.FORM_TYPE.MAIL, labelFilePath,
                    "MyLabels", "MyLabels", "MyLabels", null, false, false)
                // 启动编辑界面前等待2秒
                try {
                    Thread.sleep(2000L)
                } catch (e: InterruptedException) {
                }
                if (!BrPrintLabelApp.getInstance().isCreateThumbnail) { // 防止未获取到创建图片时启动编辑界面
                    val intent = Intent(this@HomeActivity, EditLabelActivity::class.java)
                    intent.putExtra("extra_label_data", labelObject as Serializable)
                    BrPrintLabelApp.getInstance().setInEditing(true)
                    isOpenShareFile = true
                    startActivity(intent)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
        // Every other destroy, including the back press out of the home screen, ends the app
        // process.
        if (!isIntentToSplashOrWelcome) {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * Each fragment is removed in its own transaction; commitAllowingStateLoss is used because
     * this runs during recreation from saved state.
     */
    private fun closeAllFragments() {
        val fragments = supportFragmentManager.fragments
        for (f in fragments) {
            if (f != null) {
                supportFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putInt(LastPositionKey, lastPosition)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // After the saved-state path in onCreate, mFragments is empty, so this setSelectedFragment
        // call returns without changing anything.
        lastPosition = savedInstanceState.getInt(LastPositionKey)
        setSelectedFragment(lastPosition)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment in the container sees every result first, whatever the request code.
        val fragment = supportFragmentManager.findFragmentById(R.id.container)
        fragment?.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PrinterViewRequestCode -> {
                if (Activity.RESULT_OK == resultCode) {
                    // For a successful printer pick, the job ticket is reset when the model
                    // changes, the Setting fragment is updated when added, and the Layout fragment
                    // is told so it can restart downloads.
                    disconnectWidi()
                    val device = BrPrintLabelApp.getInstance().currentDevice
                    resetPrinterJobTicket(device)

                    val settingFragment = mFragments[SettingPosition] as SettingFragment
                    if (settingFragment.isAdded) {
                        settingFragment.updatePrinter(device)
                    }
                    printerDevice = device
                    val layoutFragment = mFragments[LayoutPosition] as LayoutFragment
                    layoutFragment.restartDownloadIfPrinterChanged()
                }
            }
        }
    }

    /**
     * Compares the device's printer model name with the job ticket's model name, using an empty
     * string for any null. For example, device model A and ticket model B differ, so the stored
     * settings are reset for A. Equal names leave everything as it is.
     */
    private fun resetPrinterJobTicket(device: Device?) {
        val oldModel = device?.printerModel?.name ?: ""
        val newModel = BrPrintLabelApp.getInstance().printerJobTicket?.modelName ?: ""
        if (newModel != oldModel) {
            PrinterSettingUtility.resetUserSettingPrintJobTicket(this, oldModel, false)
        }
    }

    override fun onBackPressed() {
        // The My Label and then the Setting fragment, when added, each get a chance to consume the
        // back press before the default handling.
        val myLabelFragment: MyLabelFragment = mFragments[MyLabelPosition] as MyLabelFragment
        val settingFragment: SettingFragment = mFragments[SettingPosition] as SettingFragment
        if (myLabelFragment.isAdded && myLabelFragment.onBackPressed()) {
            return
        }
        // The comparison with true treats a null result as not handled.
        if (settingFragment.isAdded && settingFragment.onBackPressed() == true) {
            return
        }
        super.onBackPressed()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Returning false for a quick repeated tap leaves the current tab selected.
        if (Common.isQuickClick()) {
            return false
        }
        when (item.itemId) {
            R.id.navigation_layout -> {
                setSelectedFragment(TabType.TabLayout.ordinal)
            }
            R.id.navigation_my_label -> {
                setSelectedFragment(TabType.TabMyLabel.ordinal)
            }
            R.id.navigation_setting -> {
                setSelectedFragment(TabType.TabSetting.ordinal)
            }

            // Buy does not switch tabs; returning false keeps the current item highlighted while
            // the presenter handles the tap.
            R.id.navigation_buy -> {
                presenter?.onClickedBuyLabel()
                return false
            }
        }
        return true
    }

    /**
     * Safe casts mean a unit change does nothing for a fragment of another type.
     */
    override fun onUnitSelected() {
        (mFragments[LayoutPosition] as? LayoutFragment)?.needRefresh()
        (mFragments[SettingPosition] as? SettingFragment)?.initUnit()
    }

    private fun initFragments() {
        val myLabelCategoryItem: CategoryItem = CategoryItem()
        myLabelCategoryItem.name = getString(R.string.my_label)

        // The list order must match LayoutPosition, MyLabelPosition and SettingPosition.
        mFragments = arrayListOf(
            LayoutRouter.assembleModule(),              // 第一个Fragment
            MyLabelRouter.assembleModule(),             // 第二个Fragment
            SettingRouter.assembleModule()              // 第三个Fragment
        )
    }

    //设置选中Fragment
    private fun setSelectedFragment(position: Int) {
        // Empty only on the saved-state path; returning here avoids indexing into an empty list.
        when {
            mFragments.size == 0 -> {
                return
            }
        }
        val manager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = manager.beginTransaction()
        // A fragment found under this tag that is not the cached instance (for example one left
        // from an earlier instance) is hidden and removed so the cached fragment takes its place.
        val find: Fragment? = manager.findFragmentByTag("fragment" + position)
        val fragment: Fragment = mFragments[position]
        val lastFragment: Fragment = mFragments[lastPosition]
        when {
            fragment != find && find != null -> {
                transaction.hide(find)
                transaction.remove(find)
            }
            else -> {

            }
        }
        // Example: lastPosition 0 and position 2 hide the Layout fragment, then add the Setting
        // fragment with tag fragment2 or show it if already added. With equal positions, only the
        // add or show step runs.
        if (position != lastPosition) {
            transaction.hide(lastFragment)
            when {
                !fragment.isAdded -> {
                    transaction.add(R.id.container, fragment, "fragment" + position)
                }
                else -> {
                    transaction.show(fragment)
                }
            }
        } else {
            when {
                !fragment.isAdded -> {
                    transaction.add(R.id.container, fragment, "fragment" + position)
                }
                else -> {
                    transaction.show(fragment)
                }
            }
        }
        transaction.commit()
        // The flag tells refresh whether the tab was tapped again; lastPosition is updated only
        // after refresh has compared the two positions.
        refresh(position, position == lastPosition)
        lastPosition = position
    }

    /**
     * Only fragments that are already added are refreshed. Tapping Settings again calls
     * goBackToSetting instead of refresh. In both cases the saved printerDevice, if any, is passed
     * to the Setting fragment.
     */
    private fun refresh(position: Int, isSamePosition: Boolean) {
        when (position) {
            LayoutPosition -> {
                val layoutFragment = mFragments[LayoutPosition] as LayoutFragment
                if (layoutFragment.isAdded) {
                    layoutFragment.refreshIfNeed()
                }
            }
            MyLabelPosition -> {
                val myLabelFragment = mFragments[MyLabelPosition] as MyLabelFragment
                if (myLabelFragment.isAdded) {
                    myLabelFragment.refresh()
                }
            }
            SettingPosition -> {
                val settingFragment = mFragments[SettingPosition] as SettingFragment
                if (settingFragment.isAdded) {
                    if (isSamePosition) {
                        settingFragment.goBackToSetting()
                    } else {
                        settingFragment.refresh()
                    }
                    printerDevice?.let {
                        settingFragment.updatePrinter(it)
                    }
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isOffPermissionReCreate) {
            return
        }
        // A locale different from the one captured in onCreate finishes the activity. The Layout
        // fragment's tab reset below still runs afterwards.
        if (newConfig.locales[0] != currentLocale) {
            finish()
        }
        val layoutFragment = mFragments[LayoutPosition] as LayoutFragment
        layoutFragment.resetSelectTab()
    }

    /**
     * runBlocking runs the block on the calling thread, and the call returns once the editor
     * intent has been started.
     */
    fun onClickedNewLabel() = runBlocking() {
        // While thumbnails are being created, the tap is ignored and the editor is not started.
        if (BrPrintLabelApp.getInstance().isCreateThumbnail) { // 缩略图创建中时不启动编辑界面
            return@runBlocking
        }

        // A new label starts from the simple label file path, with NEW form type and both trailing
        // flags true.
        val simpleLabelFilePath: String = TheDir.getSimpleLabelFilePath()
        val labelObject = IntentLabelObject(IntentLabelObject.FORM_TYPE.NEW,
            simpleLabelFilePath, "MyLabels", "MyLabels", "MyLabels", null, true, true)

        val intent = Intent(this@HomeActivity, EditLabelActivity::class.java)
        intent.putExtra("extra_label_data", labelObject as Serializable)
        BrPrintLabelApp.getInstance().setInEditing(true)
        startActivity(intent)
    }

    fun showErrorToast(messageID: Int) {
        // Skips the toast once the activity is finishing.
        if (isFinishing) {
            return
        }
        Toast.makeText(this, messageID, Toast.LENGTH_SHORT).show()
    }
}

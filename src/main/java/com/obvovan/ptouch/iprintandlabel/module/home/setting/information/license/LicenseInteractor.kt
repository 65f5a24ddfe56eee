/*
 * Finds license texts among the app assets and reads their contents. setup lists the assets on an
 * IO coroutine, then posts the list to the main thread, where the presenter receives it if it is
 * still alive. getFileContents is called separately and reads one asset as text on the caller's
 * thread.
 */
package com.obvovan.ptouch.iprintandlabel.module.home.setting.information.license

import android.content.Context
import android.content.res.AssetManager

import java.io.ByteArrayOutputStream
import java.lang.ref.WeakReference
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LicenseInteractor: LicenseContracts.Interaction {
    override var presenter: WeakReference<LicenseContracts.InteractionCallback>? = null

    override fun setup(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            getLicensesInAsset(context.assets).let { licensesList ->
                GlobalScope.launch(Dispatchers.Main) {
                    presenter?.get()?.onGetLicenseFiles(licensesList)
                }
            }
        }

    }

    /**
     * Files in the license folder ending in .license, in any letter case, become entries:
     * Foo.license gives the title Foo and the path license/Foo.license. Every other file is
     * attached as an extra path to each entry whose title appears in its name, so Foo-notice.txt
     * joins Foo. On any exception, the entries collected so far are returned.
     */
    private fun getLicensesInAsset(assetManager: AssetManager): MutableList<LicenseEntity> {
        val licensesList = mutableListOf<LicenseEntity>()
        try {
            val otherList = ArrayList<String>()
            assetManager.list("license")?.forEach { fileName ->
                if (fileName.lowercase(Locale.ENGLISH).endsWith(".license")) {
                    var title = fileName.substring(0, fileName.lastIndexOf("."))
                    licensesList.add(LicenseEntity(title, "license/${fileName}", null))
                } else {
                    otherList.add(fileName)
                }
            }

            licensesList.forEach { licensesEntity ->
                otherList.forEach { fileName ->
                    if (fileName.contains(licensesEntity.title)) {
                        if (licensesEntity.extraPath == null) licensesEntity.extraPath = ArrayList()
                        licensesEntity.extraPath?.add("license/${fileName}")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return licensesList
    }

    /**
     * Reads 4096-byte chunks until read returns 0 or less, then decodes the bytes with the
     * platform default charset. A missing asset throws to the caller.
     */
    override fun getFileContents(assetManager: AssetManager, filePath: String): String {
        return assetManager.open(filePath).use {
            val buffer = ByteArrayOutputStream()
            val readBuf = ByteArray(DefaultBufferSize)
            while (true) {
                val bytesRead = it.read(readBuf, 0, readBuf.size)
                if (bytesRead <= 0) {
                    break
                }
                buffer.apply { write(readBuf, 0, bytesRead) }
            }
            String(buffer.toByteArray(), 0, buffer.size())
        }
    }

    companion object {
        private const val DefaultBufferSize = 4096
    }
}

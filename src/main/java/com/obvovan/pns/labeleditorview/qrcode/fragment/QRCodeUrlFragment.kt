/*
 * Shows a web view inside a BarcodeInputFragment parent so the user can browse to a page and turn
 * its address into URL QR code data. initView wires the web view, the search box and the parent.
 * It loads a region-based start page, or the URL already parsed from the parent's barcode data.
 * The parent then calls back through the type switch listener: switching away from URL resets the
 * browser, and the done button delivers the current page address.
 */
package com.obvovan.pns.labeleditorview.qrcode.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import com.obvovan.pns.labeleditorview.R
import com.obvovan.pns.labeleditorview.labelobject.BarcodeInputFragment
import com.obvovan.pns.labeleditorview.qrcode.`object`.QRCodeURLObject
import com.obvovan.pns.labeleditorview.qrcode.utils.QRCodeTypeParse
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern

class QRCodeUrlFragment: Fragment(), BarcodeInputFragment.QRCodeTypeSwitchListener {

    private var webView: WebView? =null
    private var urlText: TextView? = null
    private var urlSearchTxt: AppCompatEditText? = null
    private var barcodeInputFragment: BarcodeInputFragment? = null
    private val googleUrl = "https://www.google.com"
    private val baiduUrl = "https://www.baidu.com"
    /**
     * Start page and base for search queries. setDefaultURLByLocation sets it before the first
     * load.
     */
    private var defaultUrl = googleUrl

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.qrcode_url_fragment, container, false)
        initView(view)
        return view
    }




    @SuppressLint("SetJavaScriptEnabled")
    fun initView(v: View) {
        // The parent must be a BarcodeInputFragment or null; any other parent type makes this cast
        // throw.
        barcodeInputFragment = parentFragment as BarcodeInputFragment?
        urlSearchTxt = v.findViewById(R.id.url_search_text)
        urlText = v.findViewById(R.id.url_text)
        webView = v.findViewById(R.id.url_webview)
        webView?.settings?.let {
            it.javaScriptEnabled = true
            it.loadWithOverviewMode = true
            it.useWideViewPort = true
            it.builtInZoomControls = true
            it.setSupportZoom(true)
            it.displayZoomControls = false
        }
        webView?.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val data = request?.url?.toString()
                if (data != null && (data.startsWith("http") || data.startsWith("https"))) {
                    view?.loadUrl(data)
                }
                // Returning true keeps every navigation inside this web view, and addresses not
                // starting with http are not loaded at all.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The label shows the address that finally loaded, so redirects after a typed
                // search are reflected here.
                urlText ?: return
                urlText?.text = url.toString()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

        }
        // This must run before the load below, or the field's initial value would be used whatever
        // the region.
        setDefaultURLByLocation()
        webView?.loadUrl(defaultUrl)
        urlText?.text = defaultUrl

        urlSearchTxt?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == 66) {
                val url = getURL(urlSearchTxt?.text.toString().trim())
                webView?.loadUrl(url)
                urlText?.text = url
                barcodeInputFragment?.hideSoftInput(urlSearchTxt)
            }
            // Returning false lets the edit text still handle the key itself after the page is
            // loaded.
            return@setOnKeyListener false
        }

        // Existing parent data replaces the start page only if it parses as the URL type with a
        // non-empty address.
        barcodeInputFragment?.barcodeInputData!!.let {
            if(it.isNotEmpty()) {
                if(QRCodeTypeParse(it).qrCodeType == QRCodeTypeParse.QRCodeType.URL) {
                    val urlObject = QRCodeURLObject().parseQRCodeData(barcodeInputFragment?.barcodeInputData!!) as QRCodeURLObject
                    if(urlObject.url.isNotEmpty()) {
                        webView?.loadUrl(urlObject.url)
                    }
                }
            }
        }
        // Registering lets type changes and done clicks reach this fragment, and onHiddenChanged
        // registers again when the fragment is shown after being hidden.
        barcodeInputFragment?.setQRCodeTypeSwitchListener(this)

        barcodeInputFragment?.setToolbarEnable(true)
    }


    private fun setDefaultURLByLocation() {
        val country = Locale.getDefault().country
        // Country code CN picks the baidu URL; any other value, including an empty one, picks the
        // google URL.
        defaultUrl = if(country.equals("CN", ignoreCase = true)) baiduUrl else googleUrl
    }

    /**
    * Returns the input as a URL if it looks like an address, otherwise a search URL for it.
    */
    private fun getURL(url:String): String {
        // Input counts as an address when it has at least one dotted part followed by more
        // characters: "example.com" matches, while "hello world" does not because it has no dot.
        val regex = "([\\w!~*'();?:@&=+\$,%#-/]+\\.)+([\\w!~*'();?:@&=+\$,%#-/])+"
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(url)
        if(matcher.matches()) {
            val r = Pattern.compile("^((https|http|file)?://).+")
            val urlMatcher = r.matcher(url)
            return if(urlMatcher.matches()) {
                url
            } else {
                "http://$url"
            }
        }
        val query: String
        try {
            query = URLEncoder.encode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // If encoding fails, the raw text is loaded as it is.
            return url
        }

        val lang = Locale.getDefault().language

        // The same country check as the start page picks the query format. For CN, "a b" becomes
        // defaultUrl/s?wd=a+b, and elsewhere with English it becomes
        // defaultUrl/search?hl=en&q=a+b.
        return if("cn".equals(Locale.getDefault().country, ignoreCase = true)) {
            "$defaultUrl/s?wd=$query"
        } else {
            "$defaultUrl/search?hl=$lang&q=$query"
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            barcodeInputFragment?.setToolbarEnable(true)
            barcodeInputFragment?.setQRCodeTypeSwitchListener(this)
        }
    }

    override fun onTypeChangedListener(type: QRCodeTypeParse.QRCodeType) {
        if(type == QRCodeTypeParse.QRCodeType.URL) {
            barcodeInputFragment?.setToolbarEnable(true)
        } else {
            // Both the page and the search box are reset so that earlier URL input is not carried
            // over.
            webView?.loadUrl(defaultUrl)
            urlText?.text = defaultUrl
            urlSearchTxt?.setText("")
        }
    }

    override fun onClickedDoneButton(type: QRCodeTypeParse.QRCodeType) {
        if(type == QRCodeTypeParse.QRCodeType.URL) {
            val data = createQrcodeData()
            // The data is delivered and the dialog dismissed only when showLengthOverDialog
            // returns false.
            if (!barcodeInputFragment!!.showLengthOverDialog(data)) {
                BarcodeInputFragment.getBarCodeInputListener().barcodeInputFinished(
                    data, barcodeInputFragment?.protocol,
                    barcodeInputFragment?.isCheckDigit!!,
                    barcodeInputFragment?.isWithTextShow!!
                )
                barcodeInputFragment?.dismiss()
            }
        }
    }

    private fun createQrcodeData(): String {
        // This uses the page currently shown in the web view, not the text typed in the search
        // box.
        val url = QRCodeURLObject(webView?.url.toString())
        return url.toString()
    }
}

package com.obvovan.pns.labeleditorview.qrcode.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.obvovan.pns.labeleditorview.R

/**
 * Lists the SSIDs of the Wi-Fi networks around, the one given in "ssid.key.request" checked, and returns the
 * one the user picks in "ssid.key".
 */
class WifiSSIDSelectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_ssid_select)
        val toolbar: Toolbar = findViewById(R.id.wifi_ssid_select_toolbar)
        toolbar.setNavigationOnClickListener { finish() }

        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssids = wifiManager.scanResults.map { it.SSID }.filter { it.isNotEmpty() }.distinct()
        val list: ListView = findViewById(android.R.id.list)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, ssids)
        list.setItemChecked(ssids.indexOf(intent.getStringExtra("ssid.key.request")), true)
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("ssid.key", ssids[position]))
            finish()
        }
    }
}

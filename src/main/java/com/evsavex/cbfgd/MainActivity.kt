/*
 * Swaps one of two fragments into a single container. Each tab click builds the chosen fragment
 * anew and recolours both tab labels. Permission results that reach this activity are passed on to
 * PermissionHelper.
 */
package com.evsavex.cbfgd

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.picker.dialog.month.BillFragment
import app.util.permission.PermissionHelper
import app.wifi.home.WifiHomeFragment
import com.evsavex.cbfgd.base.BaseActivity
import com.jf.wifi.palmatron.R

/**
 * The main screen: the WiFi home, and as its second tab ("index" 1) the bill list.
 */
class MainActivity : BaseActivity() {

    /**
     * A getter rather than a field, because the activity cannot read resources before it is
     * attached.
     */
    private val selected get() = ContextCompat.getColor(this, R.color.selected)

    override fun getLayoutId() = R.layout.activity_main

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        findViewById<View>(R.id.tv_tab_wifi).setOnClickListener { showTab(0) }
        findViewById<View>(R.id.tv_tab_bill).setOnClickListener { showTab(1) }
        // Any index other than 1 shows the WiFi home; for example, index 5 behaves like 0.
        showTab(intent.getIntExtra("index", 0))
    }

    private fun showTab(index: Int) {
        findViewById<View>(R.id.tv_tab_wifi).setBackgroundColor(if (index == 1) Color.TRANSPARENT else selected)
        findViewById<View>(R.id.tv_tab_bill).setBackgroundColor(if (index == 1) selected else Color.TRANSPARENT)
        // replace() creates a new fragment on every call, so tapping the current tab again
        // rebuilds it.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_main, if (index == 1) BillFragment() else WifiHomeFragment()).commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to PermissionHelper after the default handling.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }
}

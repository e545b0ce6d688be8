package com.evsavex.cbfgd

import android.os.Bundle
import app.util.permission.PermissionHelper
import app.wifi.home.WifiHomeFragment
import com.evsavex.cbfgd.base.BaseActivity
import com.jf.wifi.palmatron.R

/**
 * The main screen: the WiFi home.
 */
class MainActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_main

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        supportFragmentManager.beginTransaction().replace(R.id.fl_main, WifiHomeFragment()).commit()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults)
    }
}

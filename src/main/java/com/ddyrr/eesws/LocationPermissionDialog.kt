package com.ddyrr.eesws

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.wifi.core.PermissionCallback

/**
 * Explains why the app needs location before it asks for it; shown as soon as it is made.
 */
class LocationPermissionDialog(context: Context?, callback: PermissionCallback) {
    init {
        AlertDialog.Builder(context!!)
            .setTitle("需要定位权限")
            .setMessage("获取附近的WiFi列表需要定位权限，请允许。")
            .setPositiveButton("去开启") { _, _ -> callback.onGranted() }
            .setNegativeButton("取消", null)
            .show()
    }
}

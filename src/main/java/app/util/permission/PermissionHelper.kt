package app.util.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.ad.common.AdUtils

object PermissionHelper {

    private val pending = HashMap<Int, () -> Unit>()

    fun wifiScanPermission() = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * Runs onGranted at once when every permission is held; otherwise asks for them, and the
     * activity hands the answer to onRequestPermissionsResult.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int, onGranted: () -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        } else {
            pending[requestCode] = onGranted
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val onGranted = pending.remove(requestCode)
        if (onGranted != null && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        }
    }

    /**
     * Gate that would first show an ad.
     */
    fun runWithPermission(activity: Activity, block: () -> Unit) = AdUtils.runThen(activity, block)
}

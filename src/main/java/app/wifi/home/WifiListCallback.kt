/*
 * Turns WiFi scan and state events into updates of the home fragment's views. Scan results fill
 * the fragment's adapter and list, and state changes show or hide the list. Disconnection and the
 * location prompt reset the name label. The location prompt also sets up a click that requests
 * scan permissions and then restarts scanning and connecting.
 */
package app.wifi.home

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.permission.PermissionHelper
import app.wifi.scan.WifiStateListener
import com.ddyrr.eesws.WifiItem
import com.jf.wifi.palmatron.R

class WifiListCallback(val fragment: WifiHomeFragment) : WifiStateListener {
    override fun onScanResults(wifiList: List<WifiItem>?) {
        if (wifiList.isNullOrEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.tv_wifi_name).text = "WiFi未连接"
        } else {
            // wifiAdapter must already be set, because the !! throws otherwise; the adapter gets
            // the list before updateWifiList runs and is redrawn only after both steps.
            fragment.wifiAdapter!!.setList(wifiList)
            fragment.updateWifiList(wifiList)
            fragment.wifiAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onWifiStateChanged(isEnabled: Boolean) {
        fragment.updateWifiState(isEnabled)
        if (isEnabled) {
            fragment.showWifiList()
        } else {
            fragment.hideWifiList()
        }
    }

    override fun showDisconnected() {
        fragment.requireView().findViewById<TextView>(R.id.tv_wifi_name).text = "WiFi未连接"
        fragment.resetWifiList()
    }

    override fun showLocationPrompt() {
        fragment.setScanning(false)
        // Reads the nullable view, so if the fragment has no view the whole prompt is skipped
        // instead of throwing.
        val llWifiList = fragment.view?.findViewById<LinearLayout>(R.id.ll_wifi_list)

        if (llWifiList != null) {
            fragment.requireView().findViewById<TextView>(R.id.tv_wifi_name).text = "WiFi未连接"
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_open).visibility = View.GONE
            llWifiList.visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ll_wifi_no_loca).visibility = View.VISIBLE

            fragment.requireView().findViewById<TextView>(R.id.tv_wifi_loca).setOnClickListener {
                PermissionHelper.requestPermissions(
                    fragment.requireActivity(),
                    PermissionHelper.wifiScanPermission(),
                    3
                ) {
                    // Same order as EnableWifiConnectAction: the scanning flag is set before
                    // connectWifi is called.
                    PermissionHelper.runWithPermission(fragment.requireActivity()) {
                        fragment.setScanning(true)
                        fragment.connectWifi()
                    }
                }
            }
        }
    }
}

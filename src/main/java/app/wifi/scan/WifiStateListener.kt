/*
 * Callbacks a WiFi scan reports to; its result list may be null.
 */
package app.wifi.scan

import com.ddyrr.eesws.WifiItem

interface WifiStateListener {
    fun onScanResults(wifiList: List<WifiItem>?)

    fun onWifiStateChanged(isEnabled: Boolean)

    fun showDisconnected()

    fun showLocationPrompt()
}

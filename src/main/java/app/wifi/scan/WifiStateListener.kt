package app.wifi.scan

import com.ddyrr.eesws.PALMYT

interface WifiStateListener {
    fun onScanResults(wifiList: List<PALMYT>?)

    fun onWifiStateChanged(isEnabled: Boolean)

    fun showDisconnected()

    fun showLocationPrompt()
}

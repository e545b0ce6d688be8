/*
 * Receives WifiMonitor's connection-state names and WiFi on/off changes.
 */
package app.wifi.core

interface WifiStatusListener {
    fun onConnectStatus(status: String)

    fun onWifiStateChanged()
}

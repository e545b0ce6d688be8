/*
 * Snapshot from WifiMonitor.current(); the SSID is null unless connected.
 */
package app.wifi.core

class WifiState(private val connected: Boolean, private val name: String?) {
    fun isConnected() = connected

    fun ssid() = name
}

/*
 * Reads WiFi state from WifiManager each time current() is called and turns system broadcasts into
 * listener calls. current() needs the App context to exist already. register() makes one receiver
 * per listener. It keeps that receiver in the map, so unregister() with the same listener can find
 * it and remove it.
 */
package app.wifi.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import com.futjg.rredf.App

/**
 * Reads the current WiFi connection, and tells registered listeners when it changes.
 */
object WifiMonitor {

    /**
     * Keyed by listener so unregister can find the receiver that register made.
     */
    private val receivers = HashMap<WifiStatusListener, BroadcastReceiver>()

    fun current(): WifiState {
        val wifi = App.getContext()!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifi.connectionInfo
        // A networkId of -1 means no network is joined, so WiFi that is on but not associated
        // counts as disconnected.
        val connected = wifi.isWifiEnabled && info != null && info.networkId != -1
        return WifiState(connected, if (connected) info.ssid else null)
    }

    fun register(context: Context, listener: WifiStatusListener) {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The filter admits two actions, so every other broadcast here is a network-state
                // change.
                if (intent.action == WifiManager.WIFI_STATE_CHANGED_ACTION) {
                    listener.onWifiStateChanged()
                } else {
                    val info = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                    // The detailed state name, such as CONNECTED, or UNKNOWN when the extra is
                    // missing.
                    listener.onConnectStatus(info?.detailedState?.name ?: "UNKNOWN")
                }
            }
        }
        val filter = IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        context.applicationContext.registerReceiver(receiver, filter)
        receivers[listener] = receiver
    }

    fun unregister(context: Context, listener: WifiStatusListener) {
        // A listener that was never registered, or was already removed, is ignored.
        receivers.remove(listener)?.let { context.applicationContext.unregisterReceiver(it) }
    }
}

package app.wifi.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import app.wifi.scan.WifiStateListener
import com.ddyrr.eesws.WifiItem

/**
 * Scans for WiFi networks, which Android allows only with location on and granted, and reports
 * what it finds to the listener.
 */
object LocationHelper {

    fun request(context: Context, listener: WifiStateListener) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            listener.showLocationPrompt()
            return
        }
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // With location off the home shows its location panel instead of the list.
        listener.onWifiStateChanged(wifi.isWifiEnabled)
        if (!wifi.isWifiEnabled || !LocationManagerCompat.isLocationEnabled(locationManager)) return
        wifi.startScan()
        listener.onScanResults(wifi.scanResults.map { it.SSID }.filter { it.isNotEmpty() }.distinct().map { WifiItem(it) })
        if (!WifiMonitor.current().isConnected()) listener.showDisconnected()
    }
}

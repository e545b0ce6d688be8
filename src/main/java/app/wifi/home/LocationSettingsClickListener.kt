package app.wifi.home

import android.content.Intent
import android.provider.Settings
import android.view.View

/**
 * Opens the system location settings; on return the home asks for location again.
 */
class LocationSettingsClickListener(private val fragment: WifiHomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1000)
    }
}

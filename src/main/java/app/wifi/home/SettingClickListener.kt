/*
 * Click action that calls the home fragment's openWifiSettings().
 */
package app.wifi.home

import app.util.common.ClickUtils

class SettingClickListener(private val fragment: WifiHomeFragment) : ClickUtils.ActionCallback {
    override fun onAction() {
        fragment.openWifiSettings()
    }
}

/*
 * Invokable action that, in the block given to PermissionHelper.runWithPermission, puts the
 * owner's fragment into the scanning state and then calls its connectWifi.
 */
package app.wifi.home

import app.util.permission.PermissionHelper

class EnableWifiConnectAction(private val owner: WifiListCallback) : () -> Unit {
    override fun invoke() {
        enableWifiAndConnect()
    }

    private fun enableWifiAndConnect() {
        PermissionHelper.runWithPermission(owner.fragment.requireActivity()) {
            owner.fragment.setScanning(true)
            owner.fragment.connectWifi()
        }
    }
}

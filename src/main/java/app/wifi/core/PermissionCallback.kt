/*
 * Called by the location prompt when its confirm button is tapped.
 */
package app.wifi.core

interface PermissionCallback {
    fun onGranted()
}

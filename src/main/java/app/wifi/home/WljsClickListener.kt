/*
 * Passes through PermissionHelper's gate, then starts NetworkBoostActivity with no extras. The
 * activity is fetched twice: once for the gate, and again inside the block when it runs.
 */
package app.wifi.home

import app.util.permission.PermissionHelper
import app.util.common.ClickUtils
import com.app.ui.activity.NetworkBoostActivity
import lib.support.nav.intent.ActivityHelper

/**
 * Opens the network boost screen.
 */
class WljsClickListener(private val fragment: WifiHomeFragment) : ClickUtils.ActionCallback {
    override fun onAction() {
        PermissionHelper.runWithPermission(fragment.requireActivity()) {
            ActivityHelper.start(fragment.requireActivity(), NetworkBoostActivity::class.java)
        }
    }
}

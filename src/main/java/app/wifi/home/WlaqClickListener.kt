/*
 * Click callback that, in the block given to PermissionHelper.runWithPermission, starts
 * SecurityCheckActivity from the fragment's host activity through ActivityHelper.
 */
package app.wifi.home

import app.util.permission.PermissionHelper
import app.util.common.ClickUtils as ActionPrompt
import com.app.feature.check.SecurityCheckActivity
import lib.support.nav.intent.ActivityHelper as ActivityNavigator

/**
 * Opens the network security check.
 */
class WlaqClickListener(private val fragment: WifiHomeFragment) : ActionPrompt.ActionCallback {
    override fun onAction() {
        PermissionHelper.runWithPermission(fragment.requireActivity()) {
            ActivityNavigator.openActivity(fragment.requireActivity(), SecurityCheckActivity::class.java)
        }
    }
}

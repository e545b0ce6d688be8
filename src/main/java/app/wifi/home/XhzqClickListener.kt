/*
 * Same gate-then-start flow as the other home actions. It opens SpeedupActivity with fun_type 1,
 * where WfbbClickListener passes 2.
 */
package app.wifi.home

import app.util.permission.PermissionHelper
import app.util.common.ClickUtils
import com.evsavex.cbfgd.iiidf.SpeedupActivity
import lib.support.nav.intent.ActivityHelper

/**
 * Opens the signal boost screen.
 */
class XhzqClickListener(private val fragment: WifiHomeFragment) : ClickUtils.ActionCallback {
    override fun onAction() {
        PermissionHelper.runWithPermission(fragment.requireActivity()) {
            ActivityHelper.start(fragment.requireActivity(), SpeedupActivity::class.java, "fun_type" to 1)
        }
    }
}

package app.wifi.home

import app.util.permission.PermissionHelper
import app.view.action.ActionPrompt
import com.evsavex.cbfgd.iiidf.PALMSR
import common.core.ui.nav.ActivityNavigator

class LocationPermissionCallback(private val fragment: WifiHomeFragment) : ActionPrompt.ActionCallback {
    override fun onAction() {
        // The activity is re-read inside the block, so this throws if the fragment has detached by
        // then.
        PermissionHelper.runWithPermission(fragment.requireActivity()) {
            ActivityNavigator.openActivity(fragment.requireActivity(), PALMSR::class.java)
        }
    }
}

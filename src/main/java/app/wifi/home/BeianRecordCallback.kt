/*
 * Prompt action callback that, in the block given to PermissionHelper.runWithPermission, opens a
 * fixed web page with a fixed title through WebNavigator in the fragment's host activity.
 */
package app.wifi.home

import app.util.web.WebNavigator
import app.util.permission.PermissionHelper
import app.util.common.ClickUtils as ActionPrompt

class BeianRecordCallback(private val fragment: WifiHomeFragment) : ActionPrompt.ActionCallback {
    override fun onAction() {
        PermissionHelper.runWithPermission(fragment.requireActivity()) {
            WebNavigator.openWebPage(
                fragment.requireActivity(),
                "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                "备案"
            )
        }
    }
}

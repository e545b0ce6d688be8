package core.util.common

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtil {
    /**
     * Pads the view by the status bar height, so a title bar drawn under the status bar stays
     * readable.
     */
    fun adjustPadding(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    fun setLightStatusBar(activity: Activity, darkFont: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(darkFont).init()
    }
}

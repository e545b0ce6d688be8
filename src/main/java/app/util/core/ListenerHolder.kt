package app.util.core

import android.app.Activity
import android.view.View
import core.util.common.StatusBarUtil

object ListenerHolder {
    /**
     * Keeps the top bar below the status bar.
     */
    fun attach(activity: Activity, topBar: View) = StatusBarUtil.adjustPadding(activity, topBar)
}

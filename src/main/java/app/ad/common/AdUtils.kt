package app.ad.common

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * Stand-in for the ad service: every placement shows a plain placeholder in its container, and
 * every gate that would first show an ad runs its block at once.
 */
object AdUtils {

    fun loadAd(activity: Activity, container: ViewGroup) {
        container.removeAllViews()
        container.addView(TextView(activity).apply {
            text = "广告位"
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.GRAY)
        }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120))
    }

    fun showAd(activity: Activity, container: ViewGroup) = loadAd(activity, container)

    fun bind(activity: Activity, container: ViewGroup) = loadAd(activity, container)

    fun attachAd(activity: Activity, container: ViewGroup) = loadAd(activity, container)

    fun attach(activity: Activity, container: ViewGroup) = loadAd(activity, container)

    fun load(activity: Activity, container: ViewGroup, type: Int) = loadAd(activity, container)

    fun runThen(activity: Activity, block: () -> Unit) = block()

    fun runWithDialog(activity: Activity, block: () -> Unit) = block()

    fun runOnMain(activity: Activity, block: () -> Unit) = activity.runOnUiThread(block)
}

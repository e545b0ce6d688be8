package common.ext.click

import android.app.Activity
import app.ad.common.AdUtils

/**
 * Gate before a click's action runs.
 */
fun run(activity: Activity, action: () -> Unit) = AdUtils.runThen(activity, action)

package app.ext.core

import android.app.Activity
import android.view.ViewGroup
import app.ad.common.AdUtils
import kotlin.random.Random

/**
 * The home screen's ad placement.
 */
fun Activity.addHomeFragment(container: ViewGroup) = AdUtils.loadAd(this, container)

/**
 * Gate before the system settings open.
 */
fun showSettings(activity: Activity, block: () -> Unit) = AdUtils.runThen(activity, block)

/**
 * A random tag of lowercase letters, between minLength and maxLength long.
 */
fun createTag(minLength: Int, maxLength: Int) =
    (1..Random.nextInt(minLength, maxLength + 1)).map { ('a'..'z').random() }.joinToString("")

/*
 * Activity shortcuts into AdUtils: load fills a container, and post runs a block on the UI thread.
 */
package app.ext.activity

import android.app.Activity
import android.view.ViewGroup
import app.ad.common.AdUtils

fun Activity.load(container: ViewGroup) = AdUtils.loadAd(this, container)

fun Activity.post(block: () -> Unit) = AdUtils.runOnMain(this, block)

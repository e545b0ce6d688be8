/*
 * Stand-in for Umeng's analytics SDK, which no registry serves: it records the events it is
 * given once started, and sends nothing anywhere.
 */
package com.umeng.analytics

import android.content.Context

object MobclickAgent {

    var isStarted = false

    val events = mutableListOf<String>()

    fun init(context: Context) {
        isStarted = true
    }

    fun onEvent(context: Context?, eventId: String) {
        if (isStarted) events.add(eventId)
    }
}

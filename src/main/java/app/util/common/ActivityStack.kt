package app.util.common

import android.app.Activity

/**
 * Keeps the activities that are alive, in the order they were created.
 */
class ActivityStack private constructor() {

    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        private val instance = ActivityStack()

        fun getInstance() = instance
    }
}

/*
 * Builds an explicit Intent for the class, copies each extra by its runtime type, and starts it.
 * open and openActivity make the same call.
 */
package lib.support.nav.intent

import android.content.Context
import android.content.Intent
import java.io.Serializable

object ActivityHelper {

    fun start(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>) {
        val intent = Intent(context, cls)
        for ((key, value) in extras) {
            // Int is matched before Serializable so it is stored as an int that getIntExtra can
            // read. A null value, or one of none of these types, is left out without error.
            when (value) {
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
            }
        }
        context.startActivity(intent)
    }

    fun open(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>) = start(context, cls, *extras)

    fun openActivity(context: Context, cls: Class<*>, vararg extras: Pair<String, Any?>) = start(context, cls, *extras)
}

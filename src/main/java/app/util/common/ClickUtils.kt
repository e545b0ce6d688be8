package app.util.common

import android.view.View

/**
 * Binds a click on a view to one of the callback kinds the screens use.
 */
object ClickUtils {

    interface ActionCallback {
        fun onAction()
    }

    interface ClickListener {
        fun onClick()
    }

    interface ClickAction : ClickListener

    interface Callback {
        fun run()
    }

    fun bindClick(view: View, callback: ActionCallback) = view.setOnClickListener { callback.onAction() }

    fun bind(view: View, callback: ActionCallback) = bindClick(view, callback)

    fun bind(view: View, listener: ClickListener) = view.setOnClickListener { listener.onClick() }

    fun bind(view: View, callback: Callback) = view.setOnClickListener { callback.run() }
}

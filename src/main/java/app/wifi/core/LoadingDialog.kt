package app.wifi.core

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * A dialog whose only content is a default spinner, styled by the given theme.
 */
class LoadingDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    init {
        setContentView(ProgressBar(context))
    }
}

/*
 * Shows a short toast using the application's stored context.
 */
package common.util.toast

import android.widget.Toast
import com.futjg.rredf.App

object ToastUtil {
    fun show(message: String) = Toast.makeText(App.getContext(), message, Toast.LENGTH_SHORT).show()
}

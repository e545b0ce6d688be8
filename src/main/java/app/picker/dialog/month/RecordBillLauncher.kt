/*
 * Starts the bill editor activity for a result from the fragment, inside the block passed to
 * runWithPermission.
 */
package app.picker.dialog.month

import android.content.Intent
import app.util.common.ClickUtils as ActionItem
import app.util.permission.PermissionHelper.runWithPermission
import com.torrenix.app.ui.RecordBillActivity

/**
 * Opens the bill editor for a result.
 */
class RecordBillLauncher(private val fragment: BillFragment) : ActionItem.ActionCallback {

    override fun onAction() {
        val activity = fragment.requireActivity()
        runWithPermission(activity) {
            val intent = Intent(fragment.activity, RecordBillActivity::class.java)
            // The result comes back to this fragment tagged with request code 100.
            fragment.startActivityForResult(intent, 100)
        }
    }
}

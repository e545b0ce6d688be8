package app.dialog.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

/**
 * Offers a newer version; its button opens the download address. A required update can't be
 * dismissed.
 */
class UpdateDialog(
    activity: Activity,
    versionId: String?,
    versionBody: String?,
    downloadUrl: String?,
    mustUpdate: Boolean?
) : AlertDialog(activity) {
    init {
        setTitle("发现新版本 $versionId")
        setMessage(versionBody)
        setCancelable(mustUpdate != true)
        setButton(BUTTON_POSITIVE, "立即更新") { _, _ ->
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
        }
    }
}

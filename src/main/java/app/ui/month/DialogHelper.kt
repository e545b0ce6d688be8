/*
 * Shows simple confirm dialogs at once. Only the positive button runs onConfirm; the negative
 * button or a back press just closes the dialog.
 */
package app.ui.month

import android.app.Activity
import androidx.appcompat.app.AlertDialog

object DialogHelper {

    fun showConfirm(activity: Activity, onConfirm: () -> Unit) = confirm(activity, "确定删除吗？删除后无法恢复", onConfirm)

    fun showEditConfirm(activity: Activity, onConfirm: () -> Unit) = confirm(activity, "查看这笔账目的详情？", onConfirm)

    private fun confirm(activity: Activity, message: String, onConfirm: () -> Unit) = AlertDialog.Builder(activity)
        .setMessage(message)
        .setPositiveButton("确定") { _, _ -> onConfirm() }
        .setNegativeButton("取消", null)
        .show()
}

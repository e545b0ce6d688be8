/*
 * Builds the message as a spannable with two clickable agreement titles, shows it, and then
 * enables link taps. Each link reads its page address from stored settings only when tapped. The
 * page opens with the link text as its title. Back and outside taps do not close the dialog; each
 * of the two buttons reports to the callback.
 */
package core.widget.dialog.privacy.agreement.popup

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util.core.SpUtils
import app.util.web.WebNavigator

/**
 * The consent dialog. Its links open the stored agreement pages; it can only be answered.
 */
object PrivacyDialog {

    interface Callback {
        fun onAgree()

        fun onDisagree()
    }

    fun show(activity: Activity, callback: Callback): AlertDialog {
        val text = SpannableStringBuilder("欢迎使用！请您仔细阅读")
        appendLink(text, activity, "《用户协议》", "user_agreement")
        text.append("和")
        appendLink(text, activity, "《隐私政策》", "privacy_agreement")
        text.append("，同意后即可开始使用我们的服务。")
        val dialog = AlertDialog.Builder(activity)
            .setTitle("用户协议与隐私政策")
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton("同意") { _, _ -> callback.onAgree() }
            .setNegativeButton("不同意") { _, _ -> callback.onDisagree() }
            .show()
        // Must run after show(), because the message view exists only then. Without
        // LinkMovementMethod the spans would not respond to taps.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
        return dialog
    }

    private fun appendLink(text: SpannableStringBuilder, activity: Activity, label: String, key: String) {
        // Marks where the label starts, so only the label becomes clickable.
        val start = text.length
        text.append(label)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebNavigator.openWebPage(activity, SpUtils.getString(key), label)
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

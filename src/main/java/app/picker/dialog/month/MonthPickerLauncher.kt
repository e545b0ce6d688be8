/*
 * Opens a year-and-month picker starting at the fragment's current month and writes the user's
 * choice back to the fragment. Inside the block passed to runWithPermission it logs an analytics
 * event, parses the current "year-month" value and configures the picker with a range from 1900 to
 * 2100. On submit the date is formatted as yyyy-MM, saved through the fragment, read back and
 * split into the year and month text views, after which the fragment's flag and enabled state are
 * cleared and its label refreshed.
 */
package app.picker.dialog.month

import android.widget.TextView
import app.util.common.ClickUtils as ActionItem
import app.util.permission.PermissionHelper.runWithPermission
import app.widget.picker.DatePicker
import com.jf.wifi.palmatron.R
import com.umeng.analytics.MobclickAgent
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Shows the month picker and refreshes the fragment
 * when the user chooses a month.
 */
class MonthPickerLauncher(private val fragment: BillFragment) : ActionItem.ActionCallback {

    override fun onAction() {
        val activity = fragment.requireActivity()

        runWithPermission(activity) {
            MobclickAgent.onEvent(fragment.activity, "chooseMonth")

            // A value with no "-" leaves parts with one entry, so reading parts[1] below throws.
            val parts = fragment.selectedMonth().split("-")

            val startCal = Calendar.getInstance()
            startCal.set(1900, 0, 1)

            val endCal = Calendar.getInstance()
            endCal.set(2100, 0, 1)

            val selectedCal = Calendar.getInstance()
            // Calendar months are zero-based, so a month part of "03" becomes index 2; the day is
            // pinned to 1.
            selectedCal.set(parts[0].toInt(), parts[1].toInt() - 1, 1)

            val builder = DatePicker.PickerBuilder(fragment.activity) { date, _ ->
                val format = SimpleDateFormat("yyyy-MM")
                val newMonth = format.format(date)

                fragment.saveMonth(newMonth)
                // Reads back what saveMonth stored rather than reusing newMonth, so the views show
                // the fragment's own value.
                val updatedParts = fragment.selectedMonth().split("-")

                (fragment.findCachedViewById(R.id.tv_year) as TextView)
                    .text = updatedParts[0]

                (fragment.findCachedViewById(R.id.tv_month) as TextView)
                    .text = updatedParts[1]

                fragment.setFlag(false)
                fragment.setEnabled(false)
                fragment.refreshLabel()
            }

            // Only the first two of six wheels are on, matching the two non-empty labels set
            // below.
            builder.setType(booleanArrayOf(true, true, false, false, false, false))
            builder.setCancelText("取消")
            builder.setSubmitText("确定")
            builder.setSubmitSize(20)
            builder.setCancelSize(20)
            builder.setTitleText("选择月份")
            builder.setCyclic(false)
            builder.setDividerVisible(false)

            builder.setSubmitColor(
                fragment.resources.getColor(R.color.background)
            )
            builder.setCancelColor(
                fragment.resources.getColor(R.color.material_on_background_emphasis_medium)
            )
            builder.setTitleColor(
                fragment.resources.getColor(R.color.material_on_background_emphasis_medium)
            )
            builder.setTextColorCenter(
                fragment.resources.getColor(R.color.material_on_background_emphasis_medium)
            )
            builder.setBgColor(
                fragment.resources.getColor(R.color.background)
            )

            // The start month must fall inside the 1900 to 2100 range set on the next line.
            builder.setDate(selectedCal)
            builder.setRangeDate(startCal, endCal)
            builder.setLabel("年", "月", "", "", "", "")
            builder.setLinkage(false)
            builder.setOutSideCancelable(false)

            val dialog = builder.build()
            dialog.show()
        }
    }
}

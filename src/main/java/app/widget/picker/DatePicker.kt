/*
 * Builds a date-picker dialog in code. PickerBuilder collects options through chained setters, and
 * build puts a title bar above up to three NumberPicker wheels for year, month and day. The month
 * wheel shows 1–12 while Calendar counts 0–11, so the chosen helper converts back and falls back
 * to the start date for any hidden wheel. On submit, a Calendar is built from the chosen fields,
 * the day is clamped to the month's length, and its Date goes to the listener.
 */
package app.widget.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import java.util.Calendar
import java.util.Date

object DatePicker {

    /**
     * Builds a dialog with year, month and day wheels (as setType turns them on), a title bar with
     * cancel and submit, and hands the chosen date to the listener.
     */
    class PickerBuilder(private val context: Context?, private val listener: (Date, View?) -> Unit) {
        /**
         * build reads only indexes 0–2, which turn the year, month and day wheels on. An array
         * shorter than three makes build throw.
         */
        private var type = booleanArrayOf(true, true, true, false, false, false)
        private var cancelText = "取消"
        private var submitText = "确定"
        private var titleText = ""
        private var submitSize = 16
        private var cancelSize = 16
        private var cyclic = false
        private var dividerVisible = true
        private var linkage = true
        private var outSideCancelable = true
        private var submitColor = Color.BLUE
        private var cancelColor = Color.GRAY
        private var titleColor = Color.BLACK
        private var textColorCenter = Color.BLACK
        private var bgColor = Color.WHITE
        /**
         * Gives the wheels' starting values and stands in for any hidden wheel. setDate stores a
         * copy, so later changes to the caller's Calendar have no effect.
         */
        private var date: Calendar = Calendar.getInstance()
        /**
         * Only the YEAR of each is used, as the year wheel's bounds. Without them the range is
         * 1900 to 2100.
         */
        private var start: Calendar? = null
        private var end: Calendar? = null
        /**
         * Placed after each shown wheel by index. Fewer than three labels makes build throw once a
         * later wheel is on.
         */
        private var labels = arrayOf("年", "月", "日", "", "", "")

        fun setType(type: BooleanArray) = apply { this.type = type }
        fun setCancelText(text: String) = apply { cancelText = text }
        fun setSubmitText(text: String) = apply { submitText = text }
        fun setTitleText(text: String) = apply { titleText = text }
        fun setSubmitSize(size: Int) = apply { submitSize = size }
        fun setCancelSize(size: Int) = apply { cancelSize = size }
        fun setCyclic(cyclic: Boolean) = apply { this.cyclic = cyclic }
        fun setDividerVisible(visible: Boolean) = apply { dividerVisible = visible }
        fun setLinkage(linkage: Boolean) = apply { this.linkage = linkage }
        fun setOutSideCancelable(cancelable: Boolean) = apply { outSideCancelable = cancelable }
        fun setSubmitColor(color: Int) = apply { submitColor = color }
        fun setCancelColor(color: Int) = apply { cancelColor = color }
        fun setTitleColor(color: Int) = apply { titleColor = color }
        fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
        fun setBgColor(color: Int) = apply { bgColor = color }
        fun setDate(date: Calendar) = apply { this.date = date.clone() as Calendar }
        fun setRangeDate(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }
        fun setLabel(vararg labels: String) = apply { this.labels = arrayOf(*labels) }

        fun build(): Dialog {
            // A null context fails here with a NullPointerException.
            val context = context!!
            val dialog = Dialog(context)
            val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH)
            val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER; setBackgroundColor(bgColor) }
            val pickers = arrayOfNulls<NumberPicker>(3)
            // Returns wheel i's value as a Calendar field value. The month wheel's 3 becomes 2,
            // because Calendar counts months from 0. A hidden wheel gives date's own field.
            val chosen = { field: Int, i: Int -> pickers[i]?.value?.minus(if (field == Calendar.MONTH) 1 else 0) ?: date.get(field) }
            for (i in fields.indices) {
                if (!type[i]) continue
                val picker = NumberPicker(context)
                // Month and day wheels start at 1; only the year wheel takes its range from start
                // and end.
                picker.minValue = if (i == 0) start?.get(Calendar.YEAR) ?: 1900 else 1
                picker.maxValue = if (i == 0) end?.get(Calendar.YEAR) ?: 2100 else if (i == 1) 12 else 31
                // Calendar stores months from 0, so the month wheel shows one higher.
                picker.value = date.get(fields[i]) + if (i == 1) 1 else 0
                // cyclic lets a wheel roll from its maximum back to its minimum.
                picker.wrapSelectorWheel = cyclic
                // textColor and selectionDividerHeight exist only from API 29; older devices keep
                // the default look.
                if (Build.VERSION.SDK_INT >= 29) {
                    picker.textColor = textColorCenter
                    if (!dividerVisible) picker.selectionDividerHeight = 0
                }
                pickers[i] = picker
                wheels.addView(picker)
                // Each wheel's label sits right after it, such as 年 after the year.
                wheels.addView(TextView(context).apply { text = labels[i]; setTextColor(textColorCenter) })
            }
            // Linkage keeps the day wheel's maximum equal to the chosen month's length.
            if (linkage && pickers[2] != null) {
                val days = NumberPicker.OnValueChangeListener { _, _, _ ->
                    val month = Calendar.getInstance().apply { set(chosen(Calendar.YEAR, 0), chosen(Calendar.MONTH, 1), 1) }
                    // Lowering maxValue below the current value makes NumberPicker clamp the day,
                    // so 31 becomes 30 when April is chosen.
                    pickers[2]!!.maxValue = month.getActualMaximum(Calendar.DAY_OF_MONTH)
                }
                pickers[0]?.setOnValueChangedListener(days)
                pickers[1]?.setOnValueChangedListener(days)
                // Runs once at the start so the first maximum fits the starting month. The
                // listener ignores its arguments, so null and zeros are enough.
                days.onValueChange(null, 0, 0)
            }
            val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; setPadding(24, 24, 24, 24) }
            bar.addView(button(context, cancelText, cancelSize, cancelColor) { dialog.dismiss() })
            bar.addView(TextView(context).apply {
                text = titleText
                setTextColor(titleColor)
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            bar.addView(button(context, submitText, submitSize, submitColor) { view ->
                val picked = Calendar.getInstance().apply { set(chosen(Calendar.YEAR, 0), chosen(Calendar.MONTH, 1), 1, 0, 0, 0) }
                // Clamps the day to the month's length, so day 31 with February gives 28 or 29.
                // This matters when linkage is off or the day comes from date.
                picked.set(Calendar.DAY_OF_MONTH, minOf(chosen(Calendar.DAY_OF_MONTH, 2), picked.getActualMaximum(Calendar.DAY_OF_MONTH)))
                // The dialog is already closed when the listener runs.
                dialog.dismiss()
                listener(picked.time, view)
            })
            dialog.setContentView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(Color.WHITE)
                addView(bar)
                addView(wheels)
            })
            // Touching outside cancels only when outSideCancelable is set; the back key still
            // cancels either way.
            dialog.setCanceledOnTouchOutside(outSideCancelable)
            return dialog
        }

        /**
         * size is taken in sp, because setting textSize uses scaled pixels.
         */
        private fun button(context: Context, label: String, size: Int, color: Int, onClick: (View) -> Unit) =
            TextView(context).apply {
                text = label
                textSize = size.toFloat()
                setTextColor(color)
                setOnClickListener(onClick)
            }
    }
}

/*
 * Drives the bill-keeping screens under Robolectric and checks each result twice: once in the
 * MainActivity list and once in the "billInfoList" value held by BillCache. Bills are entered in
 * RecordBillActivity by clicking category and keypad views found by their text. Detail screens are
 * reached by clicking a list row and confirming the dialog that appears. Edits come back through
 * the shadow's receiveResult, the way a finished editor would return them. click() and confirm()
 * idle the main looper after acting, so posted work and dialog changes have run before the next
 * step looks at the views.
 */
package com.jf.wifi.palmatron

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evsavex.cbfgd.MainActivity
import com.torrenix.app.ui.RecordBillActivity
import com.torrenix.app.ui.bean.DateEntry
import com.torvovel.main.bill.BillDetailActivity
import common.data.storage.cache.local.BillCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BillsTest {

    /**
     * Same yyyy-MM-dd form as the stored day entries; take(7) gives the "yyyy-MM" key of the
     * current month, take(4) the year and substring(5, 7) the two-digit month.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
    /**
     * Assigned only by openList() and read by rows(), so a test must call openList() before
     * rows(), or the lateinit read throws.
     */
    private lateinit var main: MainActivity

    /**
     * Runs the tasks already due on the paused main looper, without moving its clock, so posted
     * click handling and dialog updates finish before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first walk that returns root and every descendant of type cls in tree order, root
     * first; pick() relies on this order to match wheels with values.
     */
    private fun <T : View> all(root: View, cls: Class<T>): List<T> =
        (if (cls.isInstance(root)) listOf(cls.cast(root)!!) else emptyList()) +
            ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it), cls) } } ?: emptyList())

    private fun click(root: View, text: String) {
        // Matches the exact text of any TextView subclass, buttons included; first() throws when
        // nothing matches, which fails the test with no further message.
        all(root, TextView::class.java).first { it.text.toString() == text }.performClick()
        idle()
    }

    /**
     * Decor view of the most recently shown dialog; the !! fails if that dialog has no window.
     */
    private fun dialogView() = ShadowDialog.getLatestDialog().window!!.decorView

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Sets the picker dialog's wheels (year, month[, day]) and submits it. */
    private fun pick(vararg values: Int) {
        // zip stops at the shorter list, so two values set only the first two wheels (year, month)
        // and leave a third wheel as it was.
        all(dialogView(), NumberPicker::class.java).zip(values.toList()).forEach { (picker, value) -> picker.value = value }
        click(dialogView(), "确定")
    }

    /**
     * setClass changes the intent it is given, which is why callers pass a copy of an intent they
     * still need; any extras it carries reach the editor.
     */
    private fun editor(intent: Intent = Intent()) =
        Robolectric.buildActivity(RecordBillActivity::class.java, intent.setClass(RuntimeEnvironment.getApplication(), RecordBillActivity::class.java)).setup().get()

    /** Types keys on the editor's keypad, then presses its finish button until it saves. */
    private fun save(editor: RecordBillActivity, keys: List<String>) {
        // Keys are looked up by their label inside the keypad grid, so each string must be exactly
        // a label shown there.
        keys.forEach { click(editor.findViewById(R.id.gl_keypad), it) }
        val finish = editor.findViewById<TextView>(R.id.tv_finish)
        // After an operator key the button reads "=": the first press evaluates and the second
        // saves, so keys 1, 2, +, 3 show "=", evaluate to 15, then save.
        if (finish.text == "=") finish.performClick()
        finish.performClick()
    }

    /**
     * Records one bill through a fresh editor. amount is split into one key per character, so
     * "25.5" becomes "2", "5", ".", "5".
     */
    private fun add(category: String, amount: String, income: Boolean = false, date: IntArray? = null) {
        val editor = editor()
        if (income) editor.findViewById<View>(R.id.tv_income_tab).performClick()
        click(editor.findViewById(R.id.gl_category), category)
        if (date != null) {
            editor.findViewById<View>(R.id.tv_date).performClick()
            pick(*date)
        }
        save(editor, amount.map { it.toString() })
        // The editor finishes only when the save is accepted, so a refused amount fails here.
        assertTrue(editor.isFinishing)
    }

    /**
     * Reads the persisted per-month list again on each call, so an assertion sees whatever the
     * screens last wrote.
     */
    private fun store() = BillCache.getInstance().get<List<DateEntry>>("billInfoList")

    /**
     * Selects the entry for a "yyyy-MM" key; single() throws if that month is missing or stored
     * twice.
     */
    private fun month(date: String) = store()!!.single { it.date == date }.jzHomeBillBean!!

    private fun openList(): RecyclerView {
        // The index extra is set to 1; the tests rely on this to get a screen that contains
        // rv_bill.
        main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 1)).setup().get()
        return rows()
    }

    private fun rows(): RecyclerView {
        idle()
        val list = main.findViewById<RecyclerView>(R.id.rv_bill)
        // An explicit measure and layout over 1080 by 4000 px makes the RecyclerView bind its rows
        // as child views, and the height fits every row these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /**
     * Children are in screen order, so index 0 is the first day header and index 1 the first entry
     * under it; a header has the date as its name and its totals as its amount.
     */
    private fun rowTexts(list: RecyclerView) = (0 until list.childCount).map { i ->
        val row = list.getChildAt(i)
        row.findViewById<TextView>(R.id.tv_name).text.toString() + " " + row.findViewById<TextView>(R.id.tv_amount).text
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Adds two bills for today and one on a picked earlier day. The list opens on the current
     * month, a month picked in the dialog shows only its own day, and a month with no bills shows
     * the empty view.
     */
    @Test
    fun listShowsTheChosenMonthWithItsDaysAndTotals() {
        add("工资", "800", income = true)
        add("餐饮", "25.5")
        add("交通", "6", date = intArrayOf(2025, 3, 9))
        val list = openList()
        assertEquals(today.take(4), text(main, R.id.tv_year))
        assertEquals(today.substring(5, 7), text(main, R.id.tv_month))
        // The entry added later (餐饮) is listed above the earlier one; expenses show with a minus
        // sign and income with a plus.
        assertEquals(listOf("$today 收入 800  支出 25.5", "餐饮 -25.5", "工资 +800"), rowTexts(list))
        assertEquals("收入 800", text(main, R.id.tv_income))
        assertEquals("支出 25.5", text(main, R.id.tv_expend))
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_empty).visibility)

        // ll_month opens the month picker; with two values, pick() sets the year and month wheels.
        main.findViewById<View>(R.id.ll_month).performClick()
        pick(2025, 3)
        assertEquals("2025" to "03", text(main, R.id.tv_year) to text(main, R.id.tv_month))
        assertEquals(listOf("2025-03-09 收入 0  支出 6", "交通 -6"), rowTexts(rows()))
        main.findViewById<View>(R.id.ll_month).performClick()
        pick(2024, 1)
        assertEquals(0, rows().childCount)
        // A month with no bills lays out no rows and shows tv_empty in their place.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_empty).visibility)
    }

    /**
     * Opens the editor from the list's add button and saves 12 + 3. Amounts of zero or below are
     * then refused with a toast, and nothing extra is stored.
     */
    @Test
    fun addFromTheListSavesTheBillAndRefusesAmountsNotAboveZero() {
        openList()
        click(main.findViewById(R.id.fl_main), "记一笔")
        // Robolectric records the start instead of launching, so the editor is built by hand from
        // a copy of the recorded intent.
        val started = shadowOf(main).nextStartedActivity
        val editor = editor(Intent(started))
        click(editor.findViewById(R.id.gl_category), "购物")
        listOf("1", "2", "+", "3").forEach { click(editor.findViewById(R.id.gl_keypad), it) }
        assertEquals("=", text(editor, R.id.tv_finish))
        editor.findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("15" to "完成", text(editor, R.id.tv_amount) to text(editor, R.id.tv_finish))
        editor.findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(editor.isFinishing)
        // The result code is RESULT_CANCELED, yet the rows checked next must already show the new
        // bill.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null)
        assertEquals(listOf("$today 收入 0  支出 15", "购物 -15"), rowTexts(rows()))
        assertEquals("15", month(today.take(7)).totalExpenditureAmount)

        // "0" is zero and 5 - 8 evaluates to -3; each must leave the month with its single earlier
        // entry.
        for (keys in listOf(listOf("0"), listOf("5", "-", "8"))) {
            val refused = editor()
            save(refused, keys)
            assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
            assertTrue(!refused.isFinishing && month(today.take(7)).dailyBillDetailList!!.single().userAccountBooks!!.size == 1)
        }
    }

    /**
     * Clicks the given row, confirms the dialog it shows, and builds BillDetailActivity from the
     * intent that main started; row 1 is the first entry under the first header.
     */
    private fun openDetail(row: Int): Pair<Intent, BillDetailActivity> {
        val list = openList()
        list.getChildAt(row).performClick()
        confirm()
        val intent = shadowOf(main).nextStartedActivity
        return intent to Robolectric.buildActivity(BillDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Opens an expense in the detail screen and edits it three times: first the amount, then the
     * switch to income on the same day, then a move to another month.
     */
    @Test
    fun detailShowsTheEntryAndEditsItInPlaceOrOnAnotherDay() {
        add("医疗", "30")
        val (_, detail) = openDetail(1)
        // The views are read in this order: type, category, amount, date.
        assertEquals(listOf("支出", "医疗", "30", today), listOf(R.id.tv_type_name, R.id.tv_bill_name, R.id.tv_amount, R.id.tv_time).map { text(detail, it) })
        assertEquals(ContextCompat.getColor(detail, R.color.bill_bg_35), (detail.findViewById<View>(R.id.rl_title).background as ColorDrawable).color)

        click(detail.findViewById(android.R.id.content), "编辑")
        var edit = shadowOf(detail).nextStartedActivity
        // The detail screen opens the editor with isAppend set to 2, and the editor keeps the bill
        // that was passed to it.
        assertEquals(2, edit.getIntExtra("isAppend", 0))
        var editor = editor(Intent(edit))
        // The two delete presses clear the 3 and the 0 of "30" before 42 is typed.
        save(editor, listOf("删除", "删除", "4", "2"))
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // Result code 100 with the editor's own intent hands the edited bill back, and the detail
        // screen redraws its amount from it.
        shadowOf(detail).receiveResult(edit, 100, editor.intent)
        assertEquals("42", text(detail, R.id.tv_amount))
        val month = month(today.take(7))
        assertEquals("42" to "42", month.totalExpenditureAmount to month.dailyBillDetailList!!.single().userAccountBooks!!.single().billAmount)

        // same day, switched to an income category: the amount moves over to the income totals
        click(detail.findViewById(android.R.id.content), "编辑")
        edit = shadowOf(detail).nextStartedActivity
        editor = editor(Intent(edit))
        editor.findViewById<View>(R.id.tv_income_tab).performClick()
        // With no keys the button does not read "=", so save() presses it once and the amount
        // stays at 42.
        save(editor, emptyList())
        shadowOf(detail).receiveResult(edit, 100, editor.intent)
        val switched = month(today.take(7))
        val day = switched.dailyBillDetailList!!.single()
        assertEquals(listOf("42", "0", "42", "0", "收入"), listOf(switched.totalIncomeAmount, switched.totalExpenditureAmount,
            day.incomeAmount, day.expenditureAmount, day.userAccountBooks!!.single().billTypeName))

        click(detail.findViewById(android.R.id.content), "编辑")
        edit = shadowOf(detail).nextStartedActivity
        editor = editor(Intent(edit))
        editor.findViewById<View>(R.id.tv_date).performClick()
        // Three values also set the day wheel, moving the bill out of the current month.
        pick(2025, 12, 31)
        save(editor, emptyList())
        // A move removes the old month's entry entirely, while deleting its last bill later leaves
        // the month with an empty day list.
        assertTrue(store()!!.none { it.date == today.take(7) })
        val moved = month("2025-12")
        assertEquals("2025-12-31" to "42", moved.dailyBillDetailList!!.single().date to moved.totalIncomeAmount)
    }

    /**
     * Cancelling the delete dialog keeps both bills (8 + 2 = 10). Confirming removes row 1, the
     * later-added 零食, and leaves 水果 at 8; removing the last bill clears the day.
     */
    @Test
    fun deleteFromTheDetailRemovesTheEntryAndItsEmptyDay() {
        add("水果", "8")
        add("零食", "2")
        val (_, detail) = openDetail(1)
        click(detail.findViewById(android.R.id.content), "删除")
        click(dialogView(), "取消")
        assertEquals("10", month(today.take(7)).totalExpenditureAmount)
        click(detail.findViewById(android.R.id.content), "删除")
        click(dialogView(), "删除")
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        val day = month(today.take(7)).dailyBillDetailList!!.single()
        assertEquals(listOf("水果"), day.userAccountBooks!!.map { it.billName })
        assertEquals("8" to "8", day.expenditureAmount to month(today.take(7)).totalExpenditureAmount)

        // openList() builds a new MainActivity, so row 1 is now the one remaining entry.
        val (_, last) = openDetail(1)
        click(last.findViewById(android.R.id.content), "删除")
        click(dialogView(), "删除")
        // The month entry stays, but its day list is empty once its only day is gone.
        assertTrue(month(today.take(7)).dailyBillDetailList!!.isEmpty())
    }

    /**
     * A long press shows a row's delete menu. On an entry row it removes one bill; on a day header
     * it removes the whole day and that day's amounts.
     */
    @Test
    fun rowMenuDeletesAnEntryOrAWholeDay() {
        add("理财", "100", income = true)
        add("书籍", "40")
        // Day 1, or day 2 when today is the 1st, so the third bill always falls on another day of
        // this month; both are single digits, which the "-0" suffix below needs.
        val otherDay = if (today.endsWith("-01")) 2 else 1
        add("礼物", "60", date = intArrayOf(today.take(4).toInt(), today.substring(5, 7).toInt(), otherDay))
        var list = openList()
        val entry = list.getChildAt(1)
        entry.performLongClick()
        assertEquals(View.VISIBLE, entry.findViewById<View>(R.id.tv_menu_delete).visibility)
        entry.findViewById<View>(R.id.tv_menu_delete).performClick()
        confirm()
        val month = today.take(7)
        // Totals of 60 and 100 out of the earlier 40 + 60 expenses show that the 40 entry was
        // removed.
        assertEquals("60" to "100", month(month).totalExpenditureAmount to month(month).totalIncomeAmount)
        list = rows()
        // Only day header rows have a date as their name, so this finds the other day's header.
        val dayRow = (0 until list.childCount).map { list.getChildAt(it) }.last { it.findViewById<TextView>(R.id.tv_name).text.endsWith("-0$otherDay") }
        dayRow.performLongClick()
        dayRow.findViewById<View>(R.id.tv_menu_delete).performClick()
        confirm()
        assertNull(month(month).dailyBillDetailList!!.firstOrNull { it.date.endsWith("-0$otherDay") })
        // Removing the day also drops its 60 from the month expense total, while income stays at
        // 100.
        assertEquals("0" to "100", month(month).totalExpenditureAmount to month(month).totalIncomeAmount)
        // In the new layout no row starts with its delete menu showing.
        assertEquals(View.GONE, rows().getChildAt(0).findViewById<View>(R.id.tv_menu_delete).visibility)
    }
}

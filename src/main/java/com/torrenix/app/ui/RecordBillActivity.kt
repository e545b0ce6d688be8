/*
 * Keeps the editor's state in fields: initData fills them from the intent, and taps change them.
 * In edit mode that state also includes the ids and the original date and month. initView builds
 * the keypad and category grid in code. It gives the finish button a FinishClickListener holding
 * this activity. The public methods below expose that state and apply it to a month's HomeBill.
 */
package com.torrenix.app.ui

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import android.widget.GridLayout
import android.widget.TextView
import app.widget.picker.DatePicker
import com.evsavex.cbfgd.base.BaseActivity
import com.jf.wifi.palmatron.R
import com.torrenix.app.ui.bean.HomeBill
import com.torrenix.app.ui.widget.RemarksEditText
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The bill editor: "isAppend" 1 adds a bill, 2 edits the one named by the other extras. The amount
 * is typed on a keypad where + and - build an expression; SaveBillAction stores the bill.
 */
class RecordBillActivity : BaseActivity() {

    /**
     * Also parses the date back for the picker, so the stored and picked dates share the
     * yyyy-MM-dd pattern.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Any value other than 2 acts as adding, because only the checks for 2 switch on edit
     * behaviour.
     */
    private var mode = 1
    private var income = false
    private var category = ""
    /**
     * Starts as today; edit mode and the date picker overwrite it.
     */
    private var date = dateFormat.format(Date())
    private var bookId = 0L
    private var detailId = 0L
    /**
     * Set only in edit mode; it stays empty when adding, as does recordedMonth.
     */
    private var recordedDate = ""
    private var recordedMonth = ""

    private val selected get() = ContextCompat.getColor(this, R.color.selected)

    override fun getLayoutId() = R.layout.activity_record_bill

    override fun initData(savedInstanceState: Bundle?) {
        mode = intent.getIntExtra("isAppend", 1)
        if (mode == 2) {
            bookId = intent.getLongExtra("billId", 0L)
            detailId = intent.getLongExtra("dailyBillId", 0L)
            // The type comes from the stored type name, so any name other than 收入 opens as an
            // expense.
            income = intent.getStringExtra("billTypeName") == "收入"
            category = intent.getStringExtra("billName") ?: ""
            recordedDate = intent.getStringExtra("billDate") ?: date
            // Without a chooseMonth extra, the month is the first seven characters of the date,
            // which is its yyyy-MM part.
            recordedMonth = intent.getStringExtra("chooseMonth") ?: recordedDate.take(7)
            date = recordedDate
        }
    }

    override fun initView() {
        // Adding starts from 0, which the first digit press replaces.
        findViewById<TextView>(R.id.tv_amount).text = if (mode == 2) intent.getStringExtra("billAmount") else "0"
        findViewById<RemarksEditText>(R.id.et_remarks).setText(intent.getStringExtra("remarks"))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_expend_tab).setOnClickListener { showCategories(false) }
        findViewById<TextView>(R.id.tv_income_tab).setOnClickListener { showCategories(true) }
        // Draws the grid for the loaded type; a stored category missing from that list falls back
        // to the first one.
        showCategories(income)
        val tvDate = findViewById<TextView>(R.id.tv_date)
        tvDate.text = date
        tvDate.setOnClickListener {
            DatePicker.PickerBuilder(this) { picked, _ ->
                date = dateFormat.format(picked)
                tvDate.text = date
            }.setTitleText("选择日期").setDate(Calendar.getInstance().apply { time = dateFormat.parse(date)!! }).build().show()
        }
        val keypad = findViewById<GridLayout>(R.id.gl_keypad)
        // Fourteen keys laid out in reading order; each press goes through press().
        for (key in listOf("7", "8", "9", "删除", "4", "5", "6", "+", "1", "2", "3", "-", ".", "0")) {
            keypad.addView(cell(key, Color.WHITE) { press(key) })
        }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener(FinishClickListener(this))
    }

    private fun cell(text: String, background: Int, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        setBackgroundColor(background)
        setOnClickListener { onClick() }
        // Weight 1 on both row and column lets each cell share the grid's space evenly.
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f))
    }

    private fun showCategories(income: Boolean) {
        this.income = income
        val names = if (income) INCOMES else EXPENSES
        // Switching type drops a category the other list lacks. 礼金 and 其他 are in both lists, so
        // they survive a switch.
        if (category !in names) category = names[0]
        findViewById<View>(R.id.tv_income_tab).setBackgroundColor(if (income) selected else Color.TRANSPARENT)
        findViewById<View>(R.id.tv_expend_tab).setBackgroundColor(if (income) Color.TRANSPARENT else selected)
        val grid = findViewById<GridLayout>(R.id.gl_category)
        // Rebuilt on every tap, so only the current category gets the selected colour.
        grid.removeAllViews()
        for (name in names) {
            grid.addView(cell(name, if (name == category) selected else Color.TRANSPARENT) {
                category = name
                // Redraws with the same type, moving the highlight to the tapped name.
                showCategories(income)
            })
        }
    }

    private fun press(key: String) {
        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        val amount = tvAmount.text.toString()
        // The number being typed after the last + or -. For example, 12+3.5 gives 3.5, and 12+
        // gives an empty string.
        val number = amount.substringAfterLast('+').substringAfterLast('-')
        // Delete falls back to 0 when it empties the text. A new operator replaces a trailing one,
        // so 12+ then - gives 12-. A second point in one number is ignored, and a point on an
        // empty number becomes 0.; a digit replaces a lone 0, so 3+0 then 7 gives 3+7.
        tvAmount.text = when (key) {
            "删除" -> amount.dropLast(1).ifEmpty { "0" }
            "+", "-" -> (if (amount.last() == '+' || amount.last() == '-') amount.dropLast(1) else amount) + key
            "." -> if ('.' in number) amount else amount + (if (number.isEmpty()) "0." else ".")
            else -> if (number == "0") amount.dropLast(1) + key else amount + key
        }
        // The first character is skipped so that a leading minus, which calculate() can produce,
        // does not count as pending. For example, -5 shows 完成, but -5+2 shows =.
        val pending = tvAmount.text.drop(1).any { it == '+' || it == '-' }
        findViewById<TextView>(R.id.tv_finish).text = if (pending) "=" else "完成"
    }

    /**
     * Evaluates the amount's expression from left to right.
     */
    fun calculate() {
        // Each match is an optional sign and its number: 12+3.5-4 yields 12, +3.5 and -4,
        // totalling 11.5.
        val tvAmount = findViewById<TextView>(R.id.tv_amount)
        var total = BigDecimal.ZERO
        Regex("([+-]?)([0-9.]+)").findAll(tvAmount.text).forEach {
            // A trailing point is dropped and a bare point counts as zero, so 3. is read as 3.
            val value = BigDecimal(it.groupValues[2].trimEnd('.').ifEmpty { "0" })
            total = if (it.groupValues[1] == "-") total.subtract(value) else total.add(value)
        }
        // Strips trailing zeros without exponent form, so 11.50 becomes 11.5 and 100 stays 100.
        tvAmount.text = total.stripTrailingZeros().toPlainString()
    }

    fun currentDate(): String = date

    fun billMode() = mode

    fun billName(): String = category

    /**
     * 1 for income and 2 for expense, matching BillRecord's rule that 1 is income.
     */
    fun billType() = if (income) 1 else 2

    fun recordedMonth() = recordedMonth

    fun recordedDate() = recordedDate

    fun selectedDetailId() = detailId

    fun selectedBookId() = bookId

    /**
     * Plain string order works for yyyy-MM-dd because each field is fixed-width and zero-padded.
     */
    fun isBefore(date: String, other: String) = date < other

    /**
     * Puts the bill on screen into the month's HomeBill: into its day (made if needed, days kept
     * newest first), adding to the day's and the month's totals.
     */
    fun setHomeBill(homeBill: HomeBill) {
        // A null list is replaced by a new one that is stored back on the month.
        val days = homeBill.dailyBillDetailList ?: ArrayList<HomeBill.DailyBillDetail>().also { homeBill.dailyBillDetailList = it }
        val day = days.firstOrNull { it.date == date } ?: HomeBill.DailyBillDetail().also {
            it.id = System.nanoTime()
            it.date = date
            // Finds the first older day; inserting before it keeps the newest first. When no day
            // is older, the new day goes at the end.
            val later = days.indexOfFirst { other -> other.date < date }
            days.add(if (later < 0) days.size else later, it)
        }
        // Reads the text as it is, so a pending expression such as 5+2 must be evaluated by
        // calculate() first, or BigDecimal throws.
        val amount = BigDecimal(findViewById<TextView>(R.id.tv_amount).text.toString())
        val book = HomeBill.DailyBillDetail.UserAccountBook()
        // Editing keeps the id from the billId extra; adding makes a new one.
        book.id = if (mode == 2) bookId else System.nanoTime()
        book.dailyBillId = day.id
        book.billTypeName = billTypeName()
        book.billName = category
        book.billAmount = amount.toString()
        book.billDate = date
        book.billType = billType()
        book.remarks = findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
        (day.userAccountBooks ?: ArrayList<HomeBill.DailyBillDetail.UserAccountBook>().also { day.userAccountBooks = it }).add(0, book)
        addToTotals(day, homeBill, amount)
    }

    fun billTypeName() = if (income) "收入" else "支出"

    /**
     * Adds the amount to the day's and the month's totals of the kind chosen on screen.
     */
    fun addToTotals(day: HomeBill.DailyBillDetail, homeBill: HomeBill, amount: BigDecimal) {
        if (income) {
            // Totals are decimal strings that are parsed and rewritten each time; for example, a
            // day income of 10.5 plus 2 becomes 12.5.
            day.incomeAmount = BigDecimal(day.incomeAmount).add(amount).toString()
            homeBill.totalIncomeAmount = BigDecimal(homeBill.totalIncomeAmount).add(amount).toString()
        } else {
            day.expenditureAmount = BigDecimal(day.expenditureAmount).add(amount).toString()
            homeBill.totalExpenditureAmount = BigDecimal(homeBill.totalExpenditureAmount).add(amount).toString()
        }
    }

    companion object {
        /**
         * The first entry of each list is the default when the current category is not in it.
         */
        val INCOMES = listOf("工资", "兼职", "理财", "礼金", "其他")
        val EXPENSES = listOf("餐饮", "购物", "日用", "交通", "蔬菜", "水果", "零食", "运动", "娱乐", "通讯", "服饰",
            "美容", "住房", "居家", "孩子", "长辈", "社交", "旅行", "烟酒", "数码", "汽车", "医疗", "书籍", "学习",
            "宠物", "礼金", "礼物", "办公", "维修", "捐赠", "快递", "亲友", "其他")
    }
}

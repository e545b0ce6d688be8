/*
 * Shows one month of bills read from BillCache's "billInfoList" entry. The data is flattened into
 * day headers, each followed by that day's entries. refreshLabel shows month and reloads only
 * while listLoaded is false. refreshList rebuilds billItems in place, and the adapter shares that
 * list. Returning from the bill editor with request code 100 reloads the list.
 */
package app.picker.dialog.month

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.month.BillAdapter
import app.ui.base.LazyLoadFragment
import app.util.common.ClickUtils
import com.evsavex.cbfgd.cbvgfd.vbcbd.BillItem
import com.jf.wifi.palmatron.R
import com.torrenix.app.ui.bean.DateEntry
import common.data.storage.cache.local.BillCache
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The bill list: the chosen month's days with their entries, and the month's totals.
 */
class BillFragment : LazyLoadFragment() {

    /**
     * Starts at the current month. refreshList compares it exactly against DateEntry.date, so both
     * need the "yyyy-MM" form.
     */
    private var month = SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date())
    private var listLoaded = false
    private val billItems = mutableListOf<BillItem>()
    /**
     * The adapter holds this same list object, so billItems must be changed in place and never
     * reassigned.
     */
    private val adapter = BillAdapter(billItems)

    override fun getLayoutId() = R.layout.fragment_bill

    override fun initData() {}

    override fun initView() {
        val list = findCachedViewById(R.id.rv_bill) as RecyclerView
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        adapter.onItemClick = EditBillAction(this)
        adapter.onMenuClickListener = BillMenuListener(this)
        ClickUtils.bind(findCachedViewById(R.id.ll_month)!!, MonthPickerLauncher(this))
        ClickUtils.bind(findCachedViewById(R.id.tv_add)!!, RecordBillLauncher(this))
        refreshLabel()
    }

    fun getBillItems(): List<BillItem> = billItems

    fun getCurrentMonth(): String = month

    fun selectedMonth(): String = month

    fun saveMonth(newMonth: String) {
        month = newMonth
    }

    fun setLoading(loading: Boolean) {
        findCachedViewById(R.id.pb_loading)!!.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setEmptyVisible(visible: Boolean) {
        findCachedViewById(R.id.tv_empty)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * false marks the list as out of date, so refreshLabel reloads it.
     */
    fun setFlag(loaded: Boolean) {
        listLoaded = loaded
    }

    fun setEnabled(enabled: Boolean) {
        findCachedViewById(R.id.ll_month)!!.isEnabled = enabled
    }

    fun refreshLabel() {
        // month must contain a dash; otherwise parts[1] throws.
        val parts = month.split("-")
        (findCachedViewById(R.id.tv_year) as TextView).text = parts[0]
        (findCachedViewById(R.id.tv_month) as TextView).text = parts[1]
        // Once listLoaded is true, only the labels change. A month stored through saveMonth
        // appears only after setFlag(false).
        if (!listLoaded) refreshList()
        setEnabled(true)
    }

    fun refreshList() {
        setLoading(true)
        billItems.clear()
        // Only the first cached entry for this month is used. A missing cache or month leaves
        // homeBill null, which gives an empty list and totals of 0.
        val homeBill = BillCache.getInstance().get<List<DateEntry>>("billInfoList")
            ?.firstOrNull { it.date == month }?.jzHomeBillBean
        homeBill?.dailyBillDetailList?.forEach { day ->
            billItems.add(BillItem(dailyBillDetail = day))
            // Entries follow their own day, so a day with two entries adds three rows: the header
            // and two entries.
            day.userAccountBooks?.forEach { billItems.add(BillItem(userAccountBook = it)) }
        }
        (findCachedViewById(R.id.tv_income) as TextView).text = "收入 ${homeBill?.totalIncomeAmount ?: "0"}"
        (findCachedViewById(R.id.tv_expend) as TextView).text = "支出 ${homeBill?.totalExpenditureAmount ?: "0"}"
        // The whole list was replaced, so every row is redrawn.
        adapter.notifyDataSetChanged()
        setEmptyVisible(billItems.isEmpty())
        setLoading(false)
        // Set last, so refreshLabel skips reloading until setFlag(false) is called.
        listLoaded = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so returning without saving also reloads.
        if (requestCode == 100) refreshList()
    }
}

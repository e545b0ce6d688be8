/*
 * Deletes a bill from the locally cached month list after the user confirms, then redraws the
 * fragment's list. A tapped row is either a whole-day summary or a single entry. Both paths find
 * the cached entry for the fragment's current month and subtract the removed amounts from the
 * stored running totals, which are strings worked as BigDecimal. They then drop the record and
 * write the full list back under the same key before refreshing.
 */
package app.picker.dialog.month

import app.adapter.month.BillViewHolder
import app.adapter.month.OnMenuClickListener
import common.data.storage.cache.local.BillCache as BillStore
import app.ui.month.DialogHelper
import com.torrenix.app.ui.bean.DateEntry
import com.umeng.analytics.MobclickAgent
import java.math.BigDecimal

/**
 * Handles the delete action from a swipe menu row. It reads the rows, the current month and the
 * view controls from the fragment it is given, so that fragment must already hold the list the
 * adapter shows.
 */
class BillMenuListener(private val fragment: BillFragment) : OnMenuClickListener {

    override fun onMenuClick(menuBridge: BillViewHolder, adapterPosition: Int) {
        // Everything inside this lambda runs only after the user confirms, so the cache is
        // untouched until then.
        DialogHelper.showConfirm(fragment.requireActivity()) {
            menuBridge.closeMenu()
            MobclickAgent.onEvent(fragment.activity, "deleteBill")
            // The position is read at confirmation time, so it indexes the fragment's list as it
            // stands at that moment.
            val billItem = fragment.getBillItems()[adapterPosition]
            // A row carrying a day summary deletes that whole day. Otherwise the row is taken to
            // be a single entry, and its account book must be non-null or the `!!` below throws.
            if (billItem.dailyBillDetail != null) {
                val deleteId = billItem.dailyBillDetail!!.id
                val billInfoList = BillStore.instance.getList<List<DateEntry>>("billInfoList")
                if (billInfoList != null) {
                    var isFind = false
                    for (billInfo in billInfoList) {
                        // The flag stops later month entries from being searched once a match has
                        // been removed, though the outer loop itself keeps running.
                        if (fragment.getCurrentMonth() == billInfo.date && !isFind) {
                            val jzHomeBillBean = billInfo.jzHomeBillBean!!
                            val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!
                            val totalIncomeAmount = jzHomeBillBean.totalIncomeAmount
                            val totalExpenditureAmount = jzHomeBillBean.totalExpenditureAmount
                            for (dailyBillDetail in dailyBillDetailList) {
                                if (dailyBillDetail.id == deleteId && !isFind) {
                                    val incomeAmount = dailyBillDetail.incomeAmount
                                    val expenditureAmount = dailyBillDetail.expenditureAmount
                                    // The day's totals come off the month's totals. For example,
                                    // month income "500.00" minus a day's "120.5" stores "379.50",
                                    // since BigDecimal subtraction keeps the larger scale. A
                                    // non-numeric string would throw NumberFormatException.
                                    val result =
                                        BigDecimal(totalIncomeAmount).subtract(BigDecimal(incomeAmount))
                                    val newIncome = result.toString()
                                    jzHomeBillBean.totalIncomeAmount = newIncome

                                    val resultE = BigDecimal(
                                        totalExpenditureAmount
                                    ).subtract(BigDecimal(expenditureAmount))
                                    val newExpenditure = resultE.toString()
                                    jzHomeBillBean.totalExpenditureAmount = newExpenditure

                                    // Removing from the list being iterated is followed at once by
                                    // break, so the iterator never advances past the change.
                                    dailyBillDetailList.remove(dailyBillDetail)
                                    isFind = true
                                    break
                                }
                            }
                        }
                    }
                    // The whole list is written back even when no matching day was found. If the
                    // cached list is absent, nothing is saved and the view is not refreshed.
                    BillStore.instance.putList<List<DateEntry>>("billInfoList", billInfoList)
                    fragment.setLoading(false)
                    fragment.setEmptyVisible(false)
                    fragment.refreshList()
                }
            } else {
                // An entry row holds its own id and the id of the day it belongs to. Both are
                // needed to reach it through two nested levels of the cache.
                val deleteId = billItem.userAccountBook!!.id
                val dailyBillId = billItem.userAccountBook!!.dailyBillId
                val deleteBillAmount = billItem.userAccountBook!!.billAmount
                val typeName = billItem.userAccountBook!!.billTypeName
                val billInfoList = BillStore.instance.getList<List<DateEntry>>("billInfoList")
                if (billInfoList != null) {
                    var removeAbb = false
                    for (billInfo in billInfoList) {
                        if (fragment.getCurrentMonth() == billInfo.date && !removeAbb) {
                            val jzHomeBillBean = billInfo.jzHomeBillBean!!
                            val dailyBillDetailList = jzHomeBillBean.dailyBillDetailList!!
                            for (dailyBillDetail in dailyBillDetailList) {
                                if (dailyBillDetail.id == dailyBillId && !removeAbb) {
                                    val userAccountBooks = dailyBillDetail.userAccountBooks!!
                                    for (userAccountBook in userAccountBooks) {
                                        if (userAccountBook.id == deleteId && !removeAbb) {
                                            val result: BigDecimal
                                            // The amount comes off both the day's and the month's
                                            // income only when the type name equals this exact
                                            // literal; any other type is treated as expenditure.
                                            // For example, with day expenditure 80 and month 900,
                                            // deleting 30 stores 50 and 870.
                                            if (typeName == "收入") {
                                                result = BigDecimal(dailyBillDetail.incomeAmount).subtract(
                                                    BigDecimal(
                                                        deleteBillAmount
                                                    )
                                                )
                                                dailyBillDetail.incomeAmount = result.toString()
                                                val resultD = BigDecimal(
                                                    jzHomeBillBean.totalIncomeAmount
                                                ).subtract(BigDecimal(deleteBillAmount))
                                                jzHomeBillBean.totalIncomeAmount = resultD.toString()
                                            } else {
                                                result = BigDecimal(
                                                    dailyBillDetail.expenditureAmount
                                                ).subtract(BigDecimal(deleteBillAmount))
                                                dailyBillDetail.expenditureAmount = result.toString()
                                                val resultD = BigDecimal(
                                                    jzHomeBillBean.totalExpenditureAmount
                                                ).subtract(BigDecimal(deleteBillAmount))
                                                jzHomeBillBean.totalExpenditureAmount =
                                                    resultD.toString()
                                            }
                                            userAccountBooks.remove(userAccountBook)
                                            removeAbb = true
                                            break
                                        }
                                    }
                                    // Once a day's last entry is gone, the day itself is removed
                                    // and the day loop ends. A matched day that still has entries
                                    // lets the loop continue, but the flag skips any further
                                    // matches.
                                    if (userAccountBooks.size == 0) {
                                        dailyBillDetailList.remove(dailyBillDetail)
                                        break
                                    }
                                }
                            }
                        }
                    }
                    BillStore.instance.putList<List<DateEntry>>("billInfoList", billInfoList)
                    fragment.setLoading(false)
                    fragment.setEmptyVisible(false)
                    fragment.refreshList()
                }
            }
        }
    }
}

/*
 * Handles the finish button of the bill entry screen. While the button reads "=", a tap only
 * evaluates the pending expression; otherwise the amount text is validated and the bill is written
 * into the month list cached under "billInfoList". In add mode it finds or creates the month entry
 * for the current date, inserting a new month before the first entry that activity.isBefore says
 * it precedes, then stores the list and closes the screen. In edit mode it finds the selected
 * record by month, daily detail id and book id, and takes its old amount out of the day and month
 * totals. On the same day it then updates the record in place; on a different day it removes the
 * record and makes sure a month entry for the new date exists. The list is mutated in place, put
 * back in the cache, and a BillRecord is returned to the caller with result code 100.
 */
package com.torrenix.app.ui

import android.widget.TextView
import com.torrenix.app.ui.bean.BillRecord
import com.torrenix.app.ui.bean.DateEntry
import com.torrenix.app.ui.bean.HomeBill
import com.torrenix.app.ui.widget.RemarksEditText
import com.jf.wifi.palmatron.R
import com.umeng.analytics.MobclickAgent
import common.data.storage.cache.local.BillCache
import common.util.toast.ToastUtil
import java.math.BigDecimal

/**
 * A new instance is built for each click, and it reads everything through owner.activity, so it
 * keeps no state between invocations.
 */
class SaveBillAction(private val owner: FinishClickListener) : () -> Unit {
    /**
     * Delegates to saveBill so the object can be passed anywhere a () -> Unit is expected.
     */
    override fun invoke() = saveBill()

    /**
     * Reads and writes views, so it must run on the UI thread.
     */
    fun saveBill() {
        val activity = owner.activity

        // The finish label doubles as a mode flag: "=" means an expression is still pending, so
        // this tap only computes it and relabels the button, and the next tap saves.
        if (activity.findViewById<TextView>(R.id.tv_finish).text == "=") {
            activity.calculate()
            activity.findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            // The event is logged before validation, so rejected amounts are counted as well.
            MobclickAgent.onEvent(activity, "appendBill")
            // Only these four exact spellings of zero are rejected; any other text, such as
            // "0.50", goes on to be saved.
            if (activity.findViewById<TextView>(R.id.tv_amount).text == "0" ||
                activity.findViewById<TextView>(R.id.tv_amount).text == "0.0" ||
                activity.findViewById<TextView>(R.id.tv_amount).text == "0.00" ||
                activity.findViewById<TextView>(R.id.tv_amount).text == "0.") {
                ToastUtil.show("输入金额必须大于0~")
            } else if (activity.findViewById<TextView>(R.id.tv_amount).text.contains("-")) {
                ToastUtil.show("输入金额必须大于0~")
            } else {
                // The cache may not hold a list yet, hence the nullable type; add mode replaces
                // null with an empty list, while edit mode does nothing when it is null.
                var bookInfoItem: MutableList<DateEntry>? =
                    BillCache.getInstance().get("billInfoList")

                // currentDate() must be at least seven characters long. Its first
                // seven characters form the month key compared with DateEntry.date.
                val lastDate = activity.currentDate()
                // substring(0, 7) keeps characters 0 to 6; a shorter string throws
                // StringIndexOutOfBoundsException before anything is changed.
                var date = lastDate.substring(0, 7)

                // Add record
                if (activity.billMode() == 1) {
                    // index ends as the position at which a new month is inserted, and isHas_1
                    // records whether such a position was found before the end of the list.
                    var index = 0
                    var isHas_1 = false
                    var homeBill: HomeBill? = null

                    if (bookInfoItem == null) {
                        bookInfoItem = ArrayList()
                    }

                    // Every entry is scanned. If several share the month, setHomeBill is called
                    // for each match and the last one wins; the !! requires every matching entry
                    // to carry a HomeBill.
                    for (user in bookInfoItem) {
                        val lastDate_1 = user.date
                        if (lastDate_1.equals(date)) {
                            homeBill = user.jzHomeBillBean
                            activity.setHomeBill(homeBill!!)
                        }
                    }

                    // No entry exists for this month yet: a DateEntry with an empty HomeBill is
                    // created, handed to the activity and inserted.
                    if (homeBill == null) {
                        val newMonth = DateEntry()
                        newMonth.date = date
                        homeBill = HomeBill()
                        activity.setHomeBill(homeBill)
                        newMonth.jzHomeBillBean = homeBill
                        if (bookInfoItem.size > 0) {
                            // Example: with three entries where isBefore(date, existing) is first
                            // true at position 1, the loop stops with index 1 and add(1, newMonth)
                            // shifts the old entry to position 2; if it is never true, the new
                            // month is appended.
                            for (userAccountBook1 in bookInfoItem) {
                                val date1 = userAccountBook1.date
                                if (activity.isBefore(date, date1)) {
                                    isHas_1 = true
                                    break
                                }
                                index++
                            }
                            if (isHas_1) {
                                bookInfoItem.add(index, newMonth)
                            } else {
                                bookInfoItem.add(newMonth)
                            }
                        } else {
                            bookInfoItem.add(newMonth)
                        }
                    }

                    // Writes back the list, which now holds an entry for this month, then closes
                    // the screen.
                    BillCache.getInstance().put("billInfoList", bookInfoItem)
                    activity.finish()
                } else {
                    // Modify an existing record
                    if (bookInfoItem != null) {
                        // Reads the same key again; this list is the one searched, mutated and
                        // stored in the rest of this branch.
                        var userAccountBookList: MutableList<DateEntry>? =
                            BillCache.getInstance().get("billInfoList")
                        if (userAccountBookList != null) {
                            var dailyBillDetailList: MutableList<HomeBill.DailyBillDetail>
                            var userAccountBooks: MutableList<HomeBill.DailyBillDetail.UserAccountBook>
                            var homeBill: HomeBill
                            // isHas_1 marks that the record moved to another day and was removed,
                            // which triggers the month lookup after the search.
                            var isHas_1 = false

                            // isHas stops every nested loop once the first matching record has
                            // been handled.
                            var isHas = false

                            for (userAccountBookList2 in userAccountBookList) {
                                val recordedMonth = activity.recordedMonth()
                                val date1 = userAccountBookList2.date
                                // The month test is a substring match: an entry matches when its
                                // date appears anywhere inside recordedMonth().
                                if (recordedMonth.contains(date1) && !isHas) {
                                    // A matched month must carry both a HomeBill and a daily list,
                                    // or the !! throws a NullPointerException.
                                    homeBill = userAccountBookList2.jzHomeBillBean!!
                                    dailyBillDetailList = homeBill.dailyBillDetailList!!
                                    for (dailyBillDetail1 in dailyBillDetailList) {
                                        val recordedConsumeBooksId = activity.selectedDetailId()
                                        val id = dailyBillDetail1.id
                                        // The day is picked by its id against selectedDetailId(),
                                        // and the record inside it by selectedBookId().
                                        if (id.equals(recordedConsumeBooksId) && !isHas) {
                                            userAccountBooks = dailyBillDetail1.userAccountBooks!!
                                            for (userAccountBook in userAccountBooks) {
                                                if (userAccountBook.id.equals(activity.selectedBookId()) && !isHas) {
                                                    // Whether the modification is on the same day
                                                    if (activity.recordedDate().contains(activity.currentDate())) {
                                                        val book =
                                                            activity.findViewById<TextView>(R.id.tv_amount).text.toString()
                                                        // Text that BigDecimal cannot parse throws
                                                        // NumberFormatException here, after the cached
                                                        // objects were found but before any of them is
                                                        // changed.
                                                        val newBillAmount = BigDecimal(book).toString()

                                                        // The old amount leaves the old kind's totals, and the
                                                        // new amount joins the kind now chosen.
                                                        // Income
                                                        if (userAccountBook.billTypeName.equals("收入")) {
                                                            val addIncomeAmount =
                                                                BigDecimal(dailyBillDetail1.incomeAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            dailyBillDetail1.incomeAmount = addIncomeAmount
                                                            val addTotalIncomeAmount =
                                                                BigDecimal(homeBill.totalIncomeAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            homeBill.totalIncomeAmount = addTotalIncomeAmount
                                                        } else {
                                                            val addExpenditureAmount =
                                                                BigDecimal(dailyBillDetail1.expenditureAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            dailyBillDetail1.expenditureAmount = addExpenditureAmount
                                                            val addTotalExpenditureAmount =
                                                                BigDecimal(homeBill.totalExpenditureAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            homeBill.totalExpenditureAmount = addTotalExpenditureAmount
                                                        }
                                                        activity.addToTotals(dailyBillDetail1, homeBill, BigDecimal(newBillAmount))

                                                        // The fields are overwritten only after the totals
                                                        // are adjusted, so the subtraction above uses the
                                                        // old amount; doing it the other way round would
                                                        // subtract the new amount instead.
                                                        userAccountBook.billAmount = newBillAmount
                                                        userAccountBook.billDate = activity.currentDate()
                                                        userAccountBook.billName = activity.billName()
                                                        userAccountBook.billType = activity.billType()
                                                        userAccountBook.billTypeName = activity.billTypeName()
                                                        userAccountBook.remarks = activity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                                                    } else { // Different days
                                                        // Income
                                                        if (userAccountBook.billTypeName.equals("收入")) {
                                                            val addIncomeAmount =
                                                                BigDecimal(dailyBillDetail1.incomeAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            dailyBillDetail1.incomeAmount = addIncomeAmount
                                                            val addTotalIncomeAmount =
                                                                BigDecimal(homeBill.totalIncomeAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            homeBill.totalIncomeAmount = addTotalIncomeAmount
                                                        } else {
                                                            val addExpenditureAmount =
                                                                BigDecimal(dailyBillDetail1.expenditureAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            dailyBillDetail1.expenditureAmount = addExpenditureAmount
                                                            val addTotalExpenditureAmount =
                                                                BigDecimal(homeBill.totalExpenditureAmount)
                                                                    .subtract(BigDecimal(userAccountBook.billAmount)).toString()
                                                            homeBill.totalExpenditureAmount = addTotalExpenditureAmount
                                                        }
                                                        // Removing while iterating is tolerated because the
                                                        // break below leaves the loop before its iterator
                                                        // advances again.
                                                        userAccountBooks.remove(userAccountBook)
                                                        if (userAccountBooks.size == 0) {
                                                            // A day left empty is dropped from the month; a
                                                            // month left empty is pruned later by the loop over
                                                            // the whole list.
                                                            dailyBillDetailList.remove(dailyBillDetail1)
                                                        }
                                                        isHas_1 = true
                                                    }
                                                    isHas = true
                                                    break
                                                }
                                            }
                                            // Passes the stop out of the daily loop, whose list
                                            // may just have shrunk, so that list is not iterated
                                            // any further.
                                            if (isHas_1) {
                                                isHas = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }
                            // The record's new date may fall in another month, so the same
                            // find-or-insert used in add mode runs here on userAccountBookList.
                            if (isHas_1) {
                                // This isHas shadows the outer flag; here it only marks that an
                                // insertion point was found.
                                var isHas = false
                                var index = 0
                                var homeBill: HomeBill? = null
                                for (userAccountBook0 in userAccountBookList) {
                                    val date1 = userAccountBook0.date
                                    if (date1.equals(date)) {
                                        homeBill = userAccountBook0.jzHomeBillBean
                                        activity.setHomeBill(homeBill!!)
                                    }
                                }

                                var newMonth: DateEntry
                                if (homeBill == null) {
                                    newMonth = DateEntry()
                                    newMonth.date = date
                                    homeBill = HomeBill()
                                    activity.setHomeBill(homeBill)
                                    newMonth.jzHomeBillBean = homeBill
                                    if (userAccountBookList.size > 0) {
                                        for (userAccountBook in userAccountBookList) {
                                            val date2 = userAccountBook.date
                                            if (activity.isBefore(date, date2)) {
                                                isHas = true
                                                break
                                            }
                                            index++
                                        }
                                        if (isHas) {
                                            userAccountBookList.add(index, newMonth)
                                        } else {
                                            userAccountBookList.add(newMonth)
                                        }
                                    } else {
                                        userAccountBookList.add(newMonth)
                                    }
                                }
                            }

                            // Entries whose daily list is null are skipped. At most one month with
                            // an empty daily list is removed, and the break right after the
                            // removal keeps the loop from continuing over the changed list.
                            for (homeBill in userAccountBookList) {
                                if (homeBill.jzHomeBillBean!!.dailyBillDetailList == null) {
                                    continue
                                } else {
                                    if (homeBill.jzHomeBillBean!!.dailyBillDetailList!!.size <= 0) {
                                        userAccountBookList.remove(homeBill)
                                        break
                                    }
                                }
                            }

                            // Stores the mutated list even when no matching record was found.
                            BillCache.getInstance().put("billInfoList", userAccountBookList)

                            // The record returned to the caller is built from the screen values;
                            // its amount is kept as a BigDecimal, while the cached record stores
                            // the amount as a string.
                            val singleBillBean = BillRecord()
                            val book =
                                activity.findViewById<TextView>(R.id.tv_amount).text.toString()
                            singleBillBean.billAmount = BigDecimal(book)
                            singleBillBean.billDate = activity.currentDate()
                            singleBillBean.billName = activity.billName()
                            singleBillBean.billType = activity.billType()
                            singleBillBean.remarks = activity.findViewById<RemarksEditText>(R.id.et_remarks).text.toString()
                            // The id reuses selectedBookId() so the caller can match the edited
                            // record.
                            singleBillBean.id = activity.selectedBookId()

                            ToastUtil.show("修改成功")
                            // The result rides on the activity's own intent and is returned with
                            // code 100 before the screen closes.
                            activity.intent.putExtra("singleBillBean", singleBillBean)
                            activity.setResult(100, activity.intent)
                            activity.finish()
                        }
                    }
                }
            }
        }
    }
}

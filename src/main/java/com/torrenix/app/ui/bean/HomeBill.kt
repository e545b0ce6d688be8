/*
 * Three levels, from month to day to entry, all Serializable, which lets BillCache's object
 * streams write a whole month. Each entry points back to its day through dailyBillId.
 */
package com.torrenix.app.ui.bean

import java.io.Serializable

/**
 * A month's bills: its totals and its days, newest day first. Amounts are decimal strings.
 */
class HomeBill : Serializable {
    var totalIncomeAmount = "0"
    var totalExpenditureAmount = "0"
    var dailyBillDetailList: MutableList<DailyBillDetail>? = ArrayList()

    class DailyBillDetail : Serializable {
        var id = 0L
        var date = ""
        var incomeAmount = "0"
        var expenditureAmount = "0"
        // Starts empty but is nullable; setHomeBill replaces a null list before adding.
        var userAccountBooks: MutableList<UserAccountBook>? = ArrayList()

        class UserAccountBook : Serializable {
            var id = 0L
            var dailyBillId = 0L
            var billTypeName = ""
            var billName = ""
            var billAmount = "0"
            var billDate = ""
            var billType: Int? = null
            var remarks = ""
        }
    }
}

package com.evsavex.cbfgd.cbvgfd.vbcbd

import com.torrenix.app.ui.bean.HomeBill

/**
 * A row of the bill list: a day (with its totals) or one of its entries.
 */
class BillItem(
    val dailyBillDetail: HomeBill.DailyBillDetail? = null,
    val userAccountBook: HomeBill.DailyBillDetail.UserAccountBook? = null
)

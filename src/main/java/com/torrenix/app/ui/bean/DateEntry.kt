package com.torrenix.app.ui.bean

import java.io.Serializable

/**
 * One month ("yyyy-MM") of the bill book.
 */
class DateEntry : Serializable {
    var date: String = ""
    var jzHomeBillBean: HomeBill? = null
}

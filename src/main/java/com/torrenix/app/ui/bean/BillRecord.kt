package com.torrenix.app.ui.bean

import java.io.Serializable
import java.math.BigDecimal

/**
 * A single bill as the editor hands it back; billType 1 is income.
 */
class BillRecord : Serializable {
    var id = 0L
    var billAmount: BigDecimal = BigDecimal.ZERO
    var billDate: String? = null
    var billName: String? = null
    var billType: Int? = null
    var remarks: String? = null
}

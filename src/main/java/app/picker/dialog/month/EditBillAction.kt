/*
 * Opens the bill detail screen to edit a single entry row, after the user confirms an edit prompt.
 * Every field of that entry, plus the fragment's current month, is passed as intent extras.
 */
package app.picker.dialog.month

import android.content.Intent
import app.ui.month.DialogHelper
import com.torvovel.main.bill.BillDetailActivity

class EditBillAction(private val fragment: BillFragment) : (Int) -> Unit {

    override fun invoke(position: Int) {
        // Rows without an account book do nothing.
        val billItem = fragment.getBillItems()[position]

        if (billItem.userAccountBook != null) {
            val userAccountBook = billItem.userAccountBook!!
            // The intent is built before the prompt and captured by the lambda, so it carries the
            // entry's values as they were at the tap. The amount is sent as a string.
            val intent = Intent(fragment.context, BillDetailActivity::class.java).apply {
                putExtra("billId", userAccountBook.id)
                putExtra("dailyBillId", userAccountBook.dailyBillId)
                putExtra("billTypeName", userAccountBook.billTypeName)
                putExtra("billName", userAccountBook.billName)
                putExtra("billAmount", userAccountBook.billAmount.toString())
                putExtra("billDate", userAccountBook.billDate)
                putExtra("remarks", userAccountBook.remarks)
                putExtra("chooseMonth", fragment.getCurrentMonth())
            }
            DialogHelper.showEditConfirm(fragment.requireActivity()) {
                // The screen is started for a result with request code 100, so its reply comes
                // back to the fragment tagged with that code.
                fragment.startActivityForResult(intent, 100)
            }
        }
    }
}

/*
 * Shows one month's bills in a RecyclerView with a single row type shared by day headers and
 * entries. Each BillItem carries either a dailyBillDetail or a userAccountBook, and the row shows
 * whichever is set. Taps and delete-menu presses go to optional callbacks with the row's current
 * adapter position. Each bind hides the delete view again.
 */
package app.adapter.month

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsavex.cbfgd.cbvgfd.vbcbd.BillItem
import com.jf.wifi.palmatron.R

interface OnMenuClickListener {
    fun onMenuClick(menuBridge: BillViewHolder, adapterPosition: Int)
}

/**
 * A bill row; a long press opens its delete menu.
 */
class BillViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val name: TextView = view.findViewById(R.id.tv_name)
    val amount: TextView = view.findViewById(R.id.tv_amount)
    val menu: View = view.findViewById(R.id.tv_menu_delete)

    fun openMenu() {
        menu.visibility = View.VISIBLE
    }

    fun closeMenu() {
        menu.visibility = View.GONE
    }
}

/**
 * The month's rows: each day with its income and expenditure, followed by its entries.
 */
class BillAdapter(private val items: List<BillItem>) : RecyclerView.Adapter<BillViewHolder>() {

    var onItemClick: ((Int) -> Unit)? = null
    var onMenuClickListener: OnMenuClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BillViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bill, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: BillViewHolder, position: Int) {
        val day = items[position].dailyBillDetail
        val book = items[position].userAccountBook
        // A day header wins when both parts are set. An item with neither part leaves the row's
        // texts as they were.
        if (day != null) {
            holder.name.text = day.date
            holder.amount.text = "收入 ${day.incomeAmount}  支出 ${day.expenditureAmount}"
        } else if (book != null) {
            holder.name.text = book.billName
            // Only the type name 收入 gets a plus sign. Any other type, null included, shows as
            // minus, so an amount of 12.5 shows as -12.5.
            holder.amount.text = (if (book.billTypeName == "收入") "+" else "-") + book.billAmount
        }
        // Rows are recycled, so a reused row could still have its menu open from an earlier item.
        holder.closeMenu()
        // adapterPosition is read when the click happens, not at bind time, so it still holds
        // after rows move. It is -1 while the row is being removed.
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.adapterPosition) }
        holder.itemView.setOnLongClickListener {
            holder.openMenu()
            true
        }
        holder.menu.setOnClickListener { onMenuClickListener?.onMenuClick(holder, holder.adapterPosition) }
    }
}

/*
 * Fills one row per StatusItem. The left slot shows the item's icon drawable, or a text view in
 * its place when there is no icon. The row also shows the label and a status that depends on
 * isComplete.
 */
package app.app.adapter

import android.content.Context
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import app.base.adapter.recycler.common.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.palmatron.R
import com.model.status.StatusItem

class IconStatusAdapter(mcontext:Context): BaseListAdapter<StatusItem, BaseViewHolder>(R.layout.adapter_item_common_info) {

    override fun convert(holder: BaseViewHolder, item: StatusItem) {

        // setGone(id, false) makes a view visible, so a null icon shows the text view and hides
        // the image view.
        if (item.icon == null)
        {
            holder.setGone(R.id.common_info_icon_tv, false)
            holder.setGone(R.id.common_info_icon_iv, true)
        }
        else
        {
            holder.setGone(R.id.common_info_icon_tv, true)
            holder.setGone(R.id.common_info_icon_iv, false)
            item.icon?.let { holder.setImageResource(R.id.common_info_icon_iv, it) }
        }

        holder.setText(R.id.common_info_name_tv, item.label)

        val ivStatus=holder.getView<AppCompatImageView>(R.id.common_info_success_iv)
        val pbStatus=holder.getView<ProgressBar>(R.id.common_info_loading_pb)

        // Both status views are set on every bind, so exactly one shows. A recycled holder
        // therefore keeps no mark or spinner from a previous item.
        if (item.isComplete)
        {
            ivStatus.visibility = View.VISIBLE
            pbStatus.visibility = View.GONE
        }
        else
        {
            ivStatus.visibility = View.GONE
            pbStatus.visibility = View.VISIBLE
        }

    }
}

/*
 * Lists status steps, each with its label and either a check mark or a spinner. Rows come from
 * item_status_step through BaseListAdapter's convert callback.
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

class StatusStepAdapter(mcontext:Context): BaseListAdapter<StatusItem, BaseViewHolder>(R.layout.item_status_step) {

    override fun convert(holder: BaseViewHolder, item: StatusItem) {

        holder.setText(R.id.common_info_name_tv,item.label)

        // getView reads from the row's view cache, so both ids must exist in item_status_step.
        val ivStatus=holder.getView<AppCompatImageView>(R.id.common_info_success_iv)
        val pbStatus=holder.getView<ProgressBar>(R.id.common_info_loading_pb)

        // Rows are reused, so both views are set on every bind. Exactly one shows: the check when
        // complete, the spinner otherwise.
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

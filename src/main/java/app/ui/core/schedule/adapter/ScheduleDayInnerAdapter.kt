/*
 * Binds each ScheduleBean row of item_schedule by writing a single time text.
 */
package app.ui.core.schedule.adapter

import android.app.Activity
import app.base.adapter.recycler.common.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.client.app.data.bean.ScheduleBean
import com.jf.wifi.palmatron.R

/**
 * A schedule day's inner list: each schedule's start time.
 */
class ScheduleDayInnerAdapter(activity: Activity) : BaseListAdapter<ScheduleBean, BaseViewHolder>(R.layout.item_schedule) {
    override fun convert(holder: BaseViewHolder, item: ScheduleBean) {
        // Each part is zero-padded to two digits, so 9, 5 and 0 show as 09:05:00.
        holder.setText(R.id.tv_time, String.format("%02d:%02d:%02d", item.beginHour, item.beginMinute, item.beginSecond))
    }
}

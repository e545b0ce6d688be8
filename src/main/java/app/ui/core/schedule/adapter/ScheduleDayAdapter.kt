/*
 * Binds one day of schedule entries per row: a title, then a nested vertical list. On each bind
 * the title is a fixed label when the item's date equals today's parts joined with hyphens, and
 * the date itself otherwise. The bind then creates a new inner adapter, sorts the day's entries by
 * start time and hands the list to it.
 */
package app.ui.core.schedule.adapter

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.core.schedule.util.getTodayDate
import app.base.adapter.recycler.common.BaseListAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jf.wifi.palmatron.R
import com.client.app.data.bean.ScheduleDay
import java.text.SimpleDateFormat

/**
 * 日程安排表外层适配器
 *
 */
class ScheduleDayAdapter(val activity: Activity) : BaseListAdapter<ScheduleDay, BaseViewHolder>(R.layout.item_schedule_day) {

    private var scheduleDayInnerAdapter: ScheduleDayInnerAdapter? = null

    private val today = getTodayDate()

    /**
     * Parses the hour, minute and second strings built from each entry, so start times compare as
     * Date values rather than as text.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss")

    override fun convert(holder: BaseViewHolder, item: ScheduleDay) {
        // This is plain string equality, so the item's date must use the same hyphen layout and
        // padding as the parts from getTodayDate.
        if (item.date == "${today!![0]}-${today!![1]}-${today!![2]}")
            holder.setText(R.id.tv_title, "今日")
        else
            holder.setText(R.id.tv_title, item.date)
        val rvInner = holder.getView<RecyclerView>(R.id.rv_schedule_inner)
        rvInner.layoutManager = LinearLayoutManager(context)
        scheduleDayInnerAdapter = ScheduleDayInnerAdapter(
            activity
        )
        rvInner.adapter = scheduleDayInnerAdapter

        // 排序
        val tempScheduleBeanList = item.tempScheduleBeanList
        // Sorts the item's own list in place. An earlier start returns 1 and the same start 0, so
        // rows run from latest start to earliest.
        tempScheduleBeanList.sortWith(Comparator { o1, o2 ->
            val date1 = timeFormat.parse("${o1?.beginHour}:${o1.beginMinute}:${o1.beginSecond}")
            val date2 = timeFormat.parse("${o2?.beginHour}:${o2.beginMinute}:${o2.beginSecond}")
            date2.compareTo(date1)
        })
        scheduleDayInnerAdapter?.setNewData(tempScheduleBeanList)

    }
}

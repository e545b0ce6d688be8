/*
 * A thin layer over BaseQuickAdapter. list exposes the live data list, and setData replaces it
 * through setList. setOnItemClick adapts the library's click callback to OnItemClick and passes
 * this adapter along.
 */
package app.base.adapter.recycler.common

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseListAdapter<T, VH : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, VH>(layoutResId) {

    val list: MutableList<T>
        get() = data

    fun setData(list: List<T>) = setList(list)

    fun setOnItemClick(listener: OnItemClick) =
        setOnItemClickListener { _, view, position -> listener.onItemClick(this, view, position) }

    interface OnItemClick {
        fun onItemClick(adapter: BaseListAdapter<*, *>, view: View, position: Int)
    }
}

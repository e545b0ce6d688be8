/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * pull to refresh is handed on to AndroidX's SwipeRefreshLayout.
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    fun setOnRefreshListener(listener: com.scwang.smartrefresh.layout.listener.OnRefreshListener) = setOnRefreshListener { listener.onRefresh(this) }

    fun finishRefresh() {
        isRefreshing = false
    }
}

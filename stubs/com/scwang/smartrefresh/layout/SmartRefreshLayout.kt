/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves:
 * pull to refresh is handed on to AndroidX's SwipeRefreshLayout. The listener setter keeps the
 * name the app calls it by.
 */
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SmartRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    fun 정손을통손정을정손(listener: com.scwang.smartrefresh.layout.listener.OnRefreshListener) = setOnRefreshListener { listener.onRefresh(this) }

    fun finishRefresh() {
        isRefreshing = false
    }
}

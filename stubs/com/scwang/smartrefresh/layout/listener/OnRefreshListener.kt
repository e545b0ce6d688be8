/*
 * Stand-in for SmartRefreshLayout 1.x's refresh listener (see SmartRefreshLayout.kt).
 */
package com.scwang.smartrefresh.layout.listener

import com.scwang.smartrefresh.layout.SmartRefreshLayout

interface OnRefreshListener {
    fun onRefresh(refreshLayout: SmartRefreshLayout)
}
